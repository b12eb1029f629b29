/*
 * Runs queued tasks one at a time, advancing at most one task per update call, and keeps input
 * switched off while a task is current. A task's update returns true when done; until then the
 * same task is called again on later updates. When no task is current and the queue is empty, the
 * screen's input processor is restored.
 */
package com.taldavo.locked_doors2.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.AtomicQueue;
import com.taldavo.locked_doors2.Game;
import com.taldavo.locked_doors2.Screen;

public class TaskManager {

    private static TaskManager instance;

    /**
     * Bounded queue created with capacity 100.
     */
    private AtomicQueue<ITask> queue = new AtomicQueue<ITask>(100);
    private ITask currentTask = null;

    private TaskManager() {}

    public static TaskManager getInstance() {

        if (instance == null) {
            instance = new TaskManager();
        }

        return instance;
    }

    /** Methods **/

    public void addCommand(ITask task) {
       queue.put(task);
    }

    public void update(float timeDelta) {

        if(currentTask == null) {
            // A task queued from inside another task starts no earlier than the next update,
            // because polling happens only when no task is current.
            currentTask = queue.poll();
        }

        if(currentTask != null) {

            if(Gdx.input.getInputProcessor() != null) {
                Gdx.input.setInputProcessor(null);
            }

            boolean isTaskFullyExecuted = currentTask.update(timeDelta);

            if(isTaskFullyExecuted) {
                currentTask = null;
            }
        }
        else {
            Gdx.input.setInputProcessor(((Screen)Game.getInstance().getScreen()).getInputProcessor());
        }

    }

    /*** ITask ***/
    public interface ITask {
        // Return true if task is fully executed
        // Return false if long job for few update
        boolean update(float timeDelta);
    }

    public static class RunOnLoadResources implements ITask {

        private float FULLY_LOADED = 1f;
        private Runnable runnable;

        public RunOnLoadResources(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean update(float timeDelta) {

            // Exact comparison: the runnable waits until progress reports exactly 1 and then runs
            // once.
            if(ResourcesManager.getInstance().getLoadingProgress() == FULLY_LOADED) {
                runnable.run();
                return true;
            }

           return false;
        }
    }
}
