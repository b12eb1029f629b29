/*
 * Builds the map from each door scene class to the atlas files it uses, filling a HashMap subclass
 * in its own constructor. Each value is a ResourcesData filled through putResource calls, all of
 * type ATLAS under gfx/floors/. Each entry lists at least one shared atlas such as classic.atlas
 * or space.atlas plus the door's own floorNNN_ atlas, and some add another door's floor atlas.
 * DoorsList keeps an instance in a static field and reads it only through get, so the keys here
 * must match the classes in its doors array.
 */
package com.taldavo.locked_doors2.scenes.doors;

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
 * Package-private and final, so only code in this package can create it; keys are raw Class
 * objects, so looking up any class compiles and an unknown one simply misses.
 */
final class DoorsResources extends HashMap<Class, ResourcesManager.ResourcesData> {
    /**
     * Each door class is put exactly once; a second put for the same class would replace the
     * earlier ResourcesData, since a HashMap keeps one value per key.
     */
    DoorsResources() {
        // Calls HashMap's no-argument constructor, so the map starts empty with default capacity
        // before the 50 puts below.
        super();

        // floor001
        put(Door001.class, new ResourcesManager.ResourcesData() {{
            // The inner braces are the instance initializer of an anonymous ResourcesData
            // subclass, so these putResource calls run while the object is constructed, before put
            // stores it; every entry below has this form.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            // Door001's own floor001_ atlas is listed again by Door008 and Door035, each time
            // after classic.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor001_.atlas");
        }});

        // floor002
        put(Door002.class, new ResourcesManager.ResourcesData() {{
            // floor002_ is listed again by Door009, also after baroque.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/baroque.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor002_.atlas");
        }});

        // floor003
        put(Door003.class, new ResourcesManager.ResourcesData() {{
            // Doors 001 to 007 each start with a different shared atlas (classic, baroque, space,
            // laboratory, underwater, magic, industrial), and doors 008 to 014 use them again in
            // the same order.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor003_.atlas");
        }});

        // floor004
        put(Door004.class, new ResourcesManager.ResourcesData() {{
            // laboratory.atlas alone with a door's own atlas appears for doors 004, 011, 018 and
            // 033; doors 015, 022, 041, 043 and 049 pair it with a second shared atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor004_.atlas");
        }});

        // floor005
        put(Door005.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            // floor005_ is the most reused own atlas: doors 012, 019, 026, 029, 034 and 045 list
            // it together with underwater.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
        }});

        // floor006
        put(Door006.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            // floor006_ is listed again only by Door013, also with magic.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor006_.atlas");
        }});

        // floor007
        put(Door007.class, new ResourcesManager.ResourcesData() {{
            // industrial.atlas is listed by doors 007, 014, 021, 025, 028, 038 and 044.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor007_.atlas");
        }});

        // floor008
        put(Door008.class, new ResourcesManager.ResourcesData() {{
            // First three-atlas entry: classic.atlas, then Door001's floor001_, then its own
            // floor008_, with the borrowed atlases ahead of its own.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor001_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor008_.atlas");
        }});

        // floor009
        put(Door009.class, new ResourcesManager.ResourcesData() {{
            // Same three-part layout as Door008, built on Door002's pair: baroque.atlas and
            // floor002_ come before floor009_.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/baroque.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor002_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor009_.atlas");
        }});

        // floor010
        put(Door010.class, new ResourcesManager.ResourcesData() {{
            // Back to two entries: space.atlas and the door's own atlas, with no atlas borrowed
            // from another door.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor010_.atlas");
        }});

        // floor011
        put(Door011.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor011_.atlas");
        }});

        // floor012
        put(Door012.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            // Door012 repeats Door005's two atlases exactly, then adds floor012_.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor012_.atlas");
        }});

        // floor013
        put(Door013.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            // Door013 likewise repeats Door006's pair, magic.atlas and floor006_, before its own
            // atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor006_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor013_.atlas");
        }});

        // floor014
        put(Door014.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            // floor014_ is borrowed later by Door028 together with the same industrial.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor014_.atlas");
        }});

        // floor015
        put(Door015.class, new ResourcesManager.ResourcesData() {{
            // Door015 lists two shared atlases, classic then laboratory, before its own atlas;
            // doors 022, 041, 043 and 049 also list two shared atlases.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor015_.atlas");
        }});

        // floor016
        put(Door016.class, new ResourcesManager.ResourcesData() {{
            // From here on, the only entries that borrow another door's floor atlas are doors 019,
            // 026, 028, 029, 034, 035 and 045.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/baroque.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor016_.atlas");
        }});

        // floor017
        put(Door017.class, new ResourcesManager.ResourcesData() {{
            // None of the space.atlas doors (003, 010, 017, 024, 030, 036, 042, 049) list another
            // door's floor atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor017_.atlas");
        }});

        // floor018
        put(Door018.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor018_.atlas");
        }});

        // floor019
        put(Door019.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            // Same underwater.atlas and floor005_ prefix as Door012, followed by the door's own
            // atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor019_.atlas");
        }});

        // floor020
        put(Door020.class, new ResourcesManager.ResourcesData() {{
            // Among the magic.atlas doors (006, 013, 020, 027, 031, 037, 048), only Door013 also
            // lists another door's floor atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor020_.atlas");
        }});

        // floor021
        put(Door021.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor021_.atlas");
        }});

        // floor022
        put(Door022.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            // Same pair of shared atlases as Door015, classic then laboratory, ahead of floor022_.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor022_.atlas");
        }});

        // floor023
        put(Door023.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/baroque.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor023_.atlas");
        }});

        // floor024
        put(Door024.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor024_.atlas");
        }});

        // floor025
        put(Door025.class, new ResourcesManager.ResourcesData() {{
            // The seven-door rotation of shared atlases does not hold here: Door025 lists
            // industrial.atlas where laboratory would fall. Which shared atlas a door uses has to
            // be read from its own entry.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor025_.atlas");
        }});

        // floor026
        put(Door026.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor026_.atlas");
        }});

        // floor027
        put(Door027.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor027_.atlas");
        }});

        // floor028
        put(Door028.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            // Door028 borrows Door014's floor014_ after the same industrial.atlas, and it is the
            // only door that lists floor014_ besides Door014.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor014_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor028_.atlas");
        }});

        // floor029
        put(Door029.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            // Same underwater.atlas and floor005_ prefix as doors 012, 019 and 026.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor029_.atlas");
        }});

        // floor030
        put(Door030.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor030_.atlas");
        }});

        // floor031
        put(Door031.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor031_.atlas");
        }});

        // floor032
        put(Door032.class, new ResourcesManager.ResourcesData() {{
            // The baroque.atlas doors after Door009 (016, 023, 032, 046) list only that atlas and
            // their own.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/baroque.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor032_.atlas");
        }});

        // floor033
        put(Door033.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor033_.atlas");
        }});

        // floor034
        put(Door034.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor034_.atlas");
        }});

        // floor035
        put(Door035.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            // Repeats Door008's layout: classic.atlas and floor001_ ahead of the door's own
            // floor035_.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor001_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor035_.atlas");
        }});

        // floor036
        put(Door036.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor036_.atlas");
        }});

        // floor037
        put(Door037.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor037_.atlas");
        }});

        // floor038
        put(Door038.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor038_.atlas");
        }});

        // floor039
        put(Door039.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            // classic.atlas with only the door's own atlas; doors 015, 022, 041 and 043 add
            // laboratory.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor039_.atlas");
        }});

        // floor040
        put(Door040.class, new ResourcesManager.ResourcesData() {{
            // Door040 pairs underwater.atlas only with floor040_; floor005_ is not listed in this
            // entry.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor040_.atlas");
        }});

        // floor041
        put(Door041.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            // Same two shared atlases as Door015, but laboratory is listed before classic.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor041_.atlas");
        }});

        // floor042
        put(Door042.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor042_.atlas");
        }});

        // floor043
        put(Door043.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor043_.atlas");
        }});

        // floor044
        put(Door044.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/industrial.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor044_.atlas");
        }});

        // floor045
        put(Door045.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            // Door045 lists the borrowed floor005_ after its own floor045_, while doors 012 to 034
            // put the borrowed atlas first.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor045_.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor005_.atlas");
        }});

        // floor046
        put(Door046.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/baroque.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor046_.atlas");
        }});

        // floor047
        put(Door047.class, new ResourcesManager.ResourcesData() {{
            // classic.atlas with only the door's own atlas, as in Door039.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/classic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor047_.atlas");
        }});

        // floor048
        put(Door048.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/magic.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor048_.atlas");
        }});

        // floor049
        put(Door049.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/space.atlas");
            // The only entry that combines space.atlas with laboratory.atlas.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/laboratory.atlas");
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor049_.atlas");
        }});

        // floor050
        put(Door050.class, new ResourcesManager.ResourcesData() {{
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/underwater.atlas");
            // Door050 is the last key, matching the last element of DoorsList's array. A new door
            // needs both an entry here and a slot there, or getResourcesDataByClass returns null
            // for it.
            putResource(ResourcesManager.ResourceType.ATLAS, "gfx/floors/floor050_.atlas");
        }});
    }
}
