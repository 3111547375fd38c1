/*
 * Callbacks that pass title-image visibility and user-info listening requests to the hosting
 * screen.
 */
package app.util;

public interface WebPageListener {
    void setTitleImageVisible(boolean visible);

    void registerUserInfoListener();

    void unRegisterUserInfoListener();
}
