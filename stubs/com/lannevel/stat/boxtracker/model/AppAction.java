// Stand-in for the maker's stats library (not on Maven Central): an app action record (the app declares a field of this type and uses none of it).
package com.lannevel.stat.boxtracker.model;

public class AppAction {
}
