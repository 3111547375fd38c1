// Stand-in for the maker's stats library configuration (not on Maven Central): debug off, every event uploaded.
package com.lannevel.stat.boxtracker.constants;

public class StaticsConfig {
    public static final boolean DEBUG = false;

    /** The names of the events to upload; empty means all of them. */
    public static String[] getEventsArray() {
        return new String[0];
    }
}
