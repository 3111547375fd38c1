/*
 * Receives an ad request's parsed JSON response or an error message.
 */
package app.util;

import org.json.JSONObject;

public interface AdRequestCallback {
    void onSuccess(JSONObject jsonResponse);

    void onError(String errorMessage);
}
