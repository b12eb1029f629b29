package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service (see README, stubs/). Nothing leaves the device: sessions and
 * events are recorded in memory for a test to read.
 */
public class FlurryAgent {

    public static class Event {
        public final String name;
        public final Map<String, String> parameters;
        public final boolean timed;
        public boolean ended;

        Event(String name, Map<String, String> parameters, boolean timed) {
            this.name = name;
            this.parameters = parameters == null ? Collections.<String, String>emptyMap() : parameters;
            this.timed = timed;
        }
    }

    private static final List<Event> events = new ArrayList<Event>();
    private static String apiKey;
    private static int openSessions;

    public static void init(Context context, String key) {
        apiKey = key;
        // Calling init again wipes everything recorded so far, which the real agent never does.
        events.clear();
        openSessions = 0;
    }

    public static void onStartSession(Context context, String key) {
        if (key.equals(apiKey)) {
            openSessions++;
        }
    }

    public static void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void logEvent(String name) {
        logEvent(name, null, false);
    }

    public static void logEvent(String name, boolean timed) {
        logEvent(name, null, timed);
    }

    public static void logEvent(String name, Map<String, String> parameters) {
        logEvent(name, parameters, false);
    }

    public static void logEvent(String name, Map<String, String> parameters, boolean timed) {
        events.add(new Event(name, parameters, timed));
    }

    /**
     * Ends the latest open timed event of that name.
     */
    public static void endTimedEvent(String name) {
        // No duration is ever measured for a timed event here; ending one only sets its ended
        // flag.
        for (int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            if (event.timed && !event.ended && event.name.equals(name)) {
                event.ended = true;
                return;
            }
        }
    }

    public static List<Event> getEvents() {
        return Collections.unmodifiableList(events);
    }

    public static int getOpenSessions() {
        return openSessions;
    }
}
