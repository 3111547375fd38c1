/*
 * A marker type with no members, used as the element type of RemoteConfig's observer list.
 */
package app.util;

public interface ConfigObserver {
}
