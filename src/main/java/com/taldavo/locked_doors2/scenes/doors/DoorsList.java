/*
 * Keeps the fixed roster of door scene classes and answers lookups against it. A door's position
 * in a static array is its id, and each class is also the key into a DoorsResources map of atlas
 * lists. A caller turns an id into a class with getDoorClassById, then passes that class to
 * getResourcesDataByClass. Both static collections are filled once when the class initializes, and
 * nothing here changes them afterwards.
 */
package com.taldavo.locked_doors2.scenes.doors;

import com.badlogic.gdx.utils.Array;
import com.taldavo.locked_doors2.managers.ResourcesManager;
import com.taldavo.locked_doors2.scenes.doors.list.Door001;
import com.taldavo.locked_doors2.scenes.doors.list.Door002;
import com.taldavo.locked_doors2.scenes.doors.list.Door003;
import com.taldavo.locked_doors2.scenes.doors.list.Door004;
import com.taldavo.locked_doors2.scenes.doors.list.Door005;
import com.taldavo.locked_doors2.scenes.doors.list.Door006;
import com.taldavo.locked_doors2.scenes.doors.list.Door007;
import com.taldavo.locked_doors2.scenes.doors.list.Door008;
import com.taldavo.locked_doors2.scenes.doors.list.Door009;
import com.taldavo.locked_doors2.scenes.doors.list.Door010;
import com.taldavo.locked_doors2.scenes.doors.list.Door011;
import com.taldavo.locked_doors2.scenes.doors.list.Door012;
import com.taldavo.locked_doors2.scenes.doors.list.Door013;
import com.taldavo.locked_doors2.scenes.doors.list.Door014;
import com.taldavo.locked_doors2.scenes.doors.list.Door015;
import com.taldavo.locked_doors2.scenes.doors.list.Door016;
import com.taldavo.locked_doors2.scenes.doors.list.Door017;
import com.taldavo.locked_doors2.scenes.doors.list.Door018;
import com.taldavo.locked_doors2.scenes.doors.list.Door019;
import com.taldavo.locked_doors2.scenes.doors.list.Door020;
import com.taldavo.locked_doors2.scenes.doors.list.Door021;
import com.taldavo.locked_doors2.scenes.doors.list.Door022;
import com.taldavo.locked_doors2.scenes.doors.list.Door023;
import com.taldavo.locked_doors2.scenes.doors.list.Door024;
import com.taldavo.locked_doors2.scenes.doors.list.Door025;
import com.taldavo.locked_doors2.scenes.doors.list.Door026;
import com.taldavo.locked_doors2.scenes.doors.list.Door027;
import com.taldavo.locked_doors2.scenes.doors.list.Door028;
import com.taldavo.locked_doors2.scenes.doors.list.Door029;
import com.taldavo.locked_doors2.scenes.doors.list.Door030;
import com.taldavo.locked_doors2.scenes.doors.list.Door031;
import com.taldavo.locked_doors2.scenes.doors.list.Door032;
import com.taldavo.locked_doors2.scenes.doors.list.Door033;
import com.taldavo.locked_doors2.scenes.doors.list.Door034;
import com.taldavo.locked_doors2.scenes.doors.list.Door035;
import com.taldavo.locked_doors2.scenes.doors.list.Door036;
import com.taldavo.locked_doors2.scenes.doors.list.Door037;
import com.taldavo.locked_doors2.scenes.doors.list.Door038;
import com.taldavo.locked_doors2.scenes.doors.list.Door039;
import com.taldavo.locked_doors2.scenes.doors.list.Door040;
import com.taldavo.locked_doors2.scenes.doors.list.Door041;
import com.taldavo.locked_doors2.scenes.doors.list.Door042;
import com.taldavo.locked_doors2.scenes.doors.list.Door043;
import com.taldavo.locked_doors2.scenes.doors.list.Door044;
import com.taldavo.locked_doors2.scenes.doors.list.Door045;
import com.taldavo.locked_doors2.scenes.doors.list.Door046;
import com.taldavo.locked_doors2.scenes.doors.list.Door047;
import com.taldavo.locked_doors2.scenes.doors.list.Door048;
import com.taldavo.locked_doors2.scenes.doors.list.Door049;
import com.taldavo.locked_doors2.scenes.doors.list.Door050;

import java.util.HashMap;

/**
 * Static-only holder; the two static fields below do not depend on each other, so their
 * initialization order does not matter.
 */
public class DoorsList {

    /**
     * Raw libGDX Array filled by the instance initializer of an anonymous subclass; insertion
     * order is the id scheme, so Door001 sits at index 0 and Door050 at index 49, and inserting or
     * reordering entries shifts every later id.
     */
    private static Array doors = new Array<Class>() {{
        add(Door001.class);
        add(Door002.class);
        add(Door003.class);
        add(Door004.class);
        add(Door005.class);
        add(Door006.class);
        add(Door007.class);
        add(Door008.class);
        add(Door009.class);
        add(Door010.class);
        add(Door011.class);
        add(Door012.class);
        add(Door013.class);
        add(Door014.class);
        add(Door015.class);
        add(Door016.class);
        add(Door017.class);
        add(Door018.class);
        add(Door019.class);
        add(Door020.class);
        add(Door021.class);
        add(Door022.class);
        add(Door023.class);
        add(Door024.class);
        add(Door025.class);
        add(Door026.class);
        add(Door027.class);
        add(Door028.class);
        add(Door029.class);
        add(Door030.class);
        add(Door031.class);
        add(Door032.class);
        add(Door033.class);
        add(Door034.class);
        add(Door035.class);
        add(Door036.class);
        add(Door037.class);
        add(Door038.class);
        add(Door039.class);
        add(Door040.class);
        add(Door041.class);
        add(Door042.class);
        add(Door043.class);
        add(Door044.class);
        add(Door045.class);
        add(Door046.class);
        add(Door047.class);
        add(Door048.class);
        add(Door049.class);
        add(Door050.class);
    }};

    /**
     * Created once at class initialization; its keys are the same 50 Class objects listed in
     * doors, one entry each.
     */
    private static HashMap<Class, ResourcesManager.ResourcesData> resources = new DoorsResources();

    /**
     * Plain HashMap lookup that returns null when the class has no entry, for example null or a
     * class absent from DoorsResources.
     */
    public static ResourcesManager.ResourcesData getResourcesDataByClass(Class doorClass) {
        return resources.get(doorClass);
    }

    /**
     * Maps a zero-based id to its class, e.g. 4 gives Door005. An id outside 0 to 49 makes
     * Array.get throw, the empty catch swallows it and null comes back, so callers test for null
     * rather than catch.
     */
    public static Class getDoorClassById(int doorId) {
        Class result = null;
        try {
            result = (Class) doors.get(doorId);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Currently 50, so valid ids run from 0 to 49.
     */
    public static int getDoorsCount() {
        return doors.size;
    }

    /**
     * Passing false makes Array compare with equals instead of ==, and for Class objects the two
     * agree.
     */
    public static boolean containsDoorByClass(Class doorClass) {
        return doors.contains(doorClass, false);
    }
}
