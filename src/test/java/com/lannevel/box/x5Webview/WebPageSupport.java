/*
 * Shared steps for the web page tests on top of MyTabSupport: clearing FileProvider's cached roots
 * before each test, reaching the help page through settings, getting the WebView shadow behind an
 * X5 view and the JS object registered on it, answering runtime permission requests, and picking
 * started intents from the queue. page() and js() both unwrap the X5 view with getView() and cast
 * it to the system WebView. The intent readers consume the queue they read, so each call sees only
 * intents started after those already taken.
 */
package com.lannevel.box.x5Webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import androidx.core.content.FileProvider;
import com.belvalix.answer.home.me.MyTabSupport;
import com.belvalix.answer.home.me.setting.PersonalSettingsActivity;
import com.lannevel.box.R;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.util.WebJsInterface;

/** Steps of the web page tests: the app's own ways into its pages, the page's side of the web view (the X5 view falls
 *  back to the system WebView without its core: the page's loads, scripts and callbacks go through that view), and the
 *  system's answer to a permission request. */
public abstract class WebPageSupport extends MyTabSupport {

    /** A new process starts with FileProvider's roots unread (the host gives each test other folders). */
    @Before
    public void forgetFileRoots() throws ReflectiveOperationException {
        // A private static field, read reflectively with get(null); once cleared, FileProvider
        // reads its roots again against this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The user opens the help page from the settings (an in-app browser page of the server's URL). */
    protected X5WebViewActivity openHelpPage() {
        launch();
        PersonalSettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.item_kefu));
        // nextScreen passes over intents for other packages, so only the in-app browser screen
        // opened from help is shown.
        return show(X5WebViewActivity.class, nextScreen());
    }

    /** The page as the engine shows it: what it loaded and ran, and the clients the screen gave it. */
    protected static ShadowWebView page(com.tencent.smtt.sdk.WebView x5) {
        // The cast holds only while X5 returns a system WebView; any other view would throw
        // ClassCastException.
        return shadowOf((WebView) x5.getView());
    }

    /** The object a page script reaches under this name. */
    protected static WebJsInterface js(com.tencent.smtt.sdk.WebView x5, String name) {
        return (WebJsInterface) page(x5).getJavascriptInterface(name);
    }

    /** The system answers the screen's last permission request: granted, or denied (askable again or for good). */
    protected static void answerPermissions(Activity a, boolean granted, boolean askAgain) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // Every requested permission gets the same answer, index for index with
        // requestedPermissions.
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // The application's grant state is set as well, so later permission checks agree with
            // the result delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(req.requestedPermissions);
            for (String p : req.requestedPermissions) {
                // askAgain sets shouldShowRequestPermissionRationale; false stands for a denial
                // the user asked not to see again.
                shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(p, askAgain);
            }
        }
        // the system's answer also ends the pending request, as Activity.dispatchRequestPermissionsResult does
        ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        // Delivered straight to the activity, then settled so anything it posts in response has
        // run.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        settle();
    }

    /** The next screen the app started for a result with this action (those started before it passed over), or null. */
    protected static Intent startedForResult(Activity a, String action) {
        // Each call takes intents off the queue, so non-matching ones skipped here are gone for
        // later calls.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(i.intent.getAction())) return i.intent;
        }
        return null;
    }

    /** The next of the app's own screens started (the system's permission dialogs passed over), or null. */
    protected static Intent nextScreen() {
        for (Intent i; (i = nextStarted()) != null; ) {
            // Intents without a component, such as implicit ones, fail the first check and are
            // skipped as well.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return i;
        }
        return null;
    }
}
