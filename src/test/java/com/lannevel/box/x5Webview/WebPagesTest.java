/*
 * Tests the app's browser screens. One test opens the plain WebView page from the welcome dialog's
 * agreement links. Others cover the invite page's pause and resume hooks and the download page's
 * bridge to the system DownloadManager. The last two check that the location page saves a GPS fix
 * into user-data preferences only when permission is granted. Each test opens its screen from a
 * start Intent, then drives it through the Java object registered on its web view or through
 * Robolectric shadows. It then checks what the page loaded or evaluated, or what was stored.
 */
package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.R;
import com.lannevel.box.WelcomeActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.DownloadHelper;
import app.util.PrefsUtils;
import app.util.WebJsInterface;

/** The other browsers: the plain one (system WebView), the invite page, the download page, the location page. */
public class WebPagesTest extends WebPageSupport {

    @Test
    public void agreementLinksOpenTheirPagesInThePlainBrowser() {
        show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // The third description of the welcome dialog holds both links; the same TextView is
        // reused for the second tap after the privacy page closes.
        TextView text = latestDialog().findViewById(R.id.dialog_description3);
        tapLink(text, "《隐私政策》");
        WebViewActivity privacy = show(WebViewActivity.class, nextScreen());
        assertEquals(served("/static/music_h5/index.html#/privacypolicy"), shadowOf(privacy.webView).getLastLoadedUrl());
        assertEquals("隐私政策", text(privacy, R.id.title));
        assertTrue("opening the privacy page records the agreement time",
                SharedPreferencesHelper.getInstance(privacy).getLong("agreement_time", 0) > 0);
        click(privacy.findViewById(R.id.back));
        assertTrue(privacy.isFinishing());

        tapLink(text, "《用户协议》");
        WebViewActivity terms = show(WebViewActivity.class, nextScreen());
        assertEquals(served("/static/music_h5/index.html#/useragreement"), shadowOf(terms.webView).getLastLoadedUrl());
        assertEquals("用户协议", text(terms, R.id.title));
    }

    @Test
    public void invitePageRunsThePageHooksOnPauseAndResume() {
        launch();
        // The invite URL carries yid() as its code and must be loaded unchanged.
        X5WebViewShareActivity.startWebViewActivity(home, "http://static.example/invite/index.html?code=" + yid(), null);
        X5WebViewShareActivity invite = show(X5WebViewShareActivity.class, nextScreen());
        assertEquals("http://static.example/invite/index.html?code=" + yid(), page(invite.webView).getLastLoadedUrl());
        WebJsInterface js = js(invite.webView, "JSObj");
        // With the listener flag at 1, each onPause and onResume evaluates a guarded call to the
        // page's same-named function. At 0, onPause evaluates nothing, so the last script is still
        // the resume hook.
        js.setResumePauseListener(1);
        invite.onPause();
        assertEquals("javascript:try{window.onPause()}catch(e){console.warn(e)}", page(invite.webView).getLastEvaluatedJavascript());
        invite.onResume();
        assertEquals("javascript:try{window.onResume()}catch(e){console.warn(e)}", page(invite.webView).getLastEvaluatedJavascript());
        js.setResumePauseListener(0);
        invite.onPause();
        assertEquals("javascript:try{window.onResume()}catch(e){console.warn(e)}", page(invite.webView).getLastEvaluatedJavascript());
    }

    @Test
    @Config(shadows = DownloadService.class)
    public void downloadPageHandsTheDownloadProgressToThePage() {
        launch();
        X5WebViewDLActivity dl = show(X5WebViewDLActivity.class, new Intent(home, X5WebViewDLActivity.class).putExtra("url", "http://static.example/games.html"));
        assertEquals("http://static.example/games.html", page(dl.webView).getLastLoadedUrl());
        // a link to another site opens in the system browser, away from the page's bridge
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Returning true means the web view does not load the link itself.
        assertTrue(page(dl.webView).getWebViewClient().shouldOverrideUrlLoading((WebView) dl.webView.getView(), "http://other.example/x.html"));
        assertEquals(Uri.parse("http://other.example/x.html"), nextStarted().getData());
        WebJsInterface js = js(dl.webView, "dysdk");
        // An empty URL is refused with a toast before any request is queued.
        js.downloadAndInstall("", "game");
        assertEquals("下载地址为空", latestToast());

        String apk = "http://static.example/app/word_game.apk";
        // Queues a DownloadManager request. DownloadHelper.taskIdByUrl maps the URL to its task id
        // so the request can be fetched from the shadow.
        js.downloadAndInstall(apk, "word_game");
        settle();
        assertEquals("当前任务正在下载中，可在通知栏查看", latestToast());
        DownloadManager.Request request = shadowOf((DownloadManager) dl.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(DownloadHelper.taskIdByUrl.get(apk));
        assertEquals(apk, shadowOf(request).getUri().toString());
        // The destination file name is the given name plus ".apk".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/word_game.apk"));

        downloaded(dl, request, DownloadManager.STATUS_RUNNING, 512, 2048);
        // The page gets onProgress(url, status, percent). For 512 of 2048 bytes that is 512 * 100
        // / 2048 = 25, with 2 being STATUS_RUNNING's value; success gives 8, STATUS_SUCCESSFUL,
        // and 100.
        assertEquals("javascript:onProgress('" + apk + "',2,25)", page(dl.webView).getLastLoadedUrl());
        downloaded(dl, request, DownloadManager.STATUS_SUCCESSFUL, 2048, 2048);
        assertEquals("javascript:onProgress('" + apk + "',8,100)", page(dl.webView).getLastLoadedUrl());
    }

    @Test
    public void locationPageStoresTheFirstPositionOnceAllowed() {
        launch();
        X5WebViewSimpleActivity.startWebViewActivity(home, "http://static.example/near.html");
        X5WebViewSimpleActivity near = show(X5WebViewSimpleActivity.class, nextScreen());
        ViewGroup parent = near.findViewById(R.id.web_view_parent);
        assertEquals("http://static.example/near.html", page((X5BaseWebView) parent.getChildAt(0)).getLastLoadedUrl());
        LocationManager gps = (LocationManager) near.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location permission is answered before any fix is simulated.
        answerPermissions(near, true, true);
        // Two fixes arrive, and only the first, 31.23 and 121.47, stays stored. Accuracy 12 reads
        // back as "12.0" and time 1700000000000 as "1.7E12".
        shadowOf(gps).simulateLocation(fix(31.23, 121.47));
        settle();
        shadowOf(gps).simulateLocation(fix(39.9, 116.4));
        settle();
        assertEquals("31.23|121.47|12.0|1.7E12", stored("location_latitude") + "|" + stored("location_longitude") + "|"
                + stored("location_accuracy") + "|" + stored("location_time"));
    }

    @Test
    public void locationPageDeniedStoresNoPosition() {
        launch();
        X5WebViewSimpleActivity.startWebViewActivity(home, "http://static.example/near.html");
        X5WebViewSimpleActivity near = show(X5WebViewSimpleActivity.class, nextScreen());
        LocationManager gps = (LocationManager) near.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With permission refused, no fix is stored and denied_location is set true.
        answerPermissions(near, false, true);
        shadowOf(gps).simulateLocation(fix(31.23, 121.47));
        settle();
        assertNull(stored("location_latitude"));
        assertTrue(PrefsUtils.getBoolean2("file_user_data", "denied_location", false));
    }

    /** The user taps the link shown with this text. */
    private static void tapLink(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span's covered text must equal label exactly, brackets included. The first such
            // span is clicked with the TextView as its widget.
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(label)) {
                link.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + label + " in " + text);
    }

    /** The system's download service has this much of the file and tells who listens. */
    private static void downloaded(Context context, DownloadManager.Request request, int status, long bytes, long total) {
        shadowOf(request).setStatus(status);
        shadowOf(request).setBytesSoFar(bytes);
        shadowOf(request).setTotalSize(total);
        // Notifying the downloads content URI makes observers registered on it query again, which
        // is how the page receives new progress.
        context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        settle();
    }

    private static Location fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Every fix shares accuracy 12 and time 1700000000000, so tests tell fixes apart by
        // latitude and longitude only.
        l.setAccuracy(12);
        l.setTime(1700000000000L);
        return l;
    }

    private static String stored(String key) {
        // Reads the file_user_data preferences with null as default, so an unwritten key gives
        // null.
        return PrefsUtils.getString2("file_user_data", key, null);
    }
}
