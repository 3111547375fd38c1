// Stand-in for the launcher of the Meiqia customer-service chat SDK (not on Maven Central): the chat engine is not
// here, so opening the chat only tells the user on the current screen that the service can't be reached.
package app.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class CustomerServiceLauncher {

    /** The app key of the customer-service account (issued by Meiqia to the app's owner). */
    public static String meiqiaAppKey = "";

    public static void startCustomerService(String appKey) {
        Log.d("CustomerService", "start chat, appKey=" + appKey);
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity != null) {
            Toast.makeText(activity, "客服暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
