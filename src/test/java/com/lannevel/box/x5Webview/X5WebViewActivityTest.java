/*
 * Checks X5WebViewActivity's own behaviour: how the help page loads and draws its title bar,
 * progress bar and back button; how url parameters such as hide_title and extra_params change
 * pages that a page opens; and how the page's file input is served by camera or gallery after the
 * runtime permission step, including both kinds of denial. Tests drive the screen through the
 * WebChromeClient it set on the underlying WebView, use answerPermissions in place of the system,
 * and find the camera or gallery intent with startedForResult.
 */
package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import com.lannevel.box.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class X5WebViewActivityTest extends WebPageSupport {

    @Test
    public void helpPageLoadsUnderItsTitleShowsProgressAndBackStepsThroughThePage() {
        X5WebViewActivity help = openHelpPage();
        ShadowWebView page = page(help.webView);
        assertEquals(help.getIntent().getStringExtra("url"), page.getLastLoadedUrl());
        // The help url carries back_page=1 and the user's yid in its hash part.
        assertTrue(page.getLastLoadedUrl().contains("#/help_center?back_page=1&yid=" + yid()));
        assertEquals("常见问题", text(help, R.id.title));
        // The bar's solid color is read from its ColorDrawable background; calculateContrast gives
        // a ratio from 1 to 21, and 2.5 is the asserted floor.
        int bar = ((ColorDrawable) help.findViewById(R.id.title_toot).getBackground()).getColor();
        assertTrue("the title reads on its bar", ColorUtils.calculateContrast(((TextView) help.findViewById(R.id.title)).getCurrentTextColor(), bar) > 2.5);
        assertEquals(View.VISIBLE, help.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.btn_back).getVisibility());

        ProgressBar progress = help.findViewById(R.id.progress_bar);
        // Progress below 100 shows the bar at that value; 100 hides it as INVISIBLE, which keeps
        // its space in the layout.
        page.getWebChromeClient().onProgressChanged((WebView) help.webView.getView(), 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        page.getWebChromeClient().onProgressChanged((WebView) help.webView.getView(), 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // With page history, back goes back in the page; without it, the screen finishes.
        page.setCanGoBack(true);
        click(help.findViewById(R.id.back));
        assertEquals("back_page=1: back steps back in the page", 1, page.getGoBackInvocations());
        assertFalse(help.isFinishing());
        page.setCanGoBack(false);
        click(help.findViewById(R.id.back));
        assertTrue(help.isFinishing());
    }

    @Test
    public void pagesOpenedByAPageFollowTheirUrlParameters() {
        X5WebViewActivity help = openHelpPage();
        // extra_params is URL-encoded JSON; the screen decodes it into getPageParams(), giving
        // act_id g7.
        js(help.webView, "JSObj").goToPage("{\"page\":\"x5_webview\",\"url\":\"http://static.example/game.html?hide_title=2"
                + "&extra_params=%7B%22act_id%22%3A%22g7%22%7D\"}");
        X5WebViewActivity game = show(X5WebViewActivity.class, nextStarted());
        assertEquals("http://static.example/game.html?hide_title=2&extra_params=%7B%22act_id%22%3A%22g7%22%7D",
                page(game.webView).getLastLoadedUrl());
        assertEquals("hide_title=2: a floating back instead of the title bar", View.GONE,
                game.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_back).getVisibility());
        assertEquals("g7", game.getPageParams().get("act_id"));
        click(game.findViewById(R.id.btn_back));
        assertTrue(game.isFinishing());

        // hide_title=1, read from after the hash, hides both the title bar and the floating back,
        // unlike 2.
        js(help.webView, "JSObj").goToPage("{\"page\":\"x5_webview\",\"url\":\"http://static.example/rank.html#/?hide_title=1\"}");
        X5WebViewActivity rank = show(X5WebViewActivity.class, nextStarted());
        assertEquals("http://static.example/rank.html#/?hide_title=1", page(rank.webView).getLastLoadedUrl());
        assertEquals(View.GONE, rank.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void fileInputGetsAPhotoOrAPictureOnceThePermissionIsGiven() {
        X5WebViewActivity help = openHelpPage();
        List<Uri[]> chosen = new ArrayList<>();
        // chosen keeps each answer the page gets in order: index 0 the camera, 1 the gallery, 2
        // the cancel.
        chooseFile(help, chosen::add);
        click(latestDialog().findViewById(R.id.item_popupwindows_camera));
        // Choosing the camera first asks for CAMERA alone, before any capture intent starts.
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, shadowOf(help).getLastRequestedPermission().requestedPermissions);
        answerPermissions(help, true, true);
        // The camera writes to the EXTRA_OUTPUT uri the app chose, so a null result intent still
        // hands the page that uri.
        Intent camera = startedForResult(help, MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(help).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, chosen.get(0));

        chooseFile(help, chosen::add);
        click(latestDialog().findViewById(R.id.item_popupwindows_Photo));
        answerPermissions(help, true, true);
        Intent gallery = startedForResult(help, Intent.ACTION_PICK);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The gallery answer carries the picture as the result intent's data.
        shadowOf(help).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen.get(1));

        chooseFile(help, chosen::add);
        // Cancelling the chooser still answers the callback, with null.
        latestDialog().cancel();
        settle();
        assertNull("a closed chooser answers the page with nothing", chosen.get(2));
    }

    @Test
    public void aDeniedCameraOpensNothingAndADenialForGoodOffersTheSettings() {
        X5WebViewActivity help = openHelpPage();
        chooseFile(help, uris -> { });
        click(latestDialog().findViewById(R.id.item_popupwindows_camera));
        // Denied but askable again: no camera intent starts and the chooser dialog is closed.
        answerPermissions(help, false, true);
        assertNull(startedForResult(help, MediaStore.ACTION_IMAGE_CAPTURE));
        assertFalse(latestDialog().isShowing());

        chooseFile(help, uris -> { });
        click(latestDialog().findViewById(R.id.item_popupwindows_camera));
        // Denied for good: a dialog stays up offering the settings, and its button opens the app's
        // details screen.
        answerPermissions(help, false, false);
        assertTrue(latestDialog().isShowing());
        assertEquals("去设置", ((TextView) latestDialog().findViewById(R.id.btn_ok)).getText().toString());
        click(latestDialog().findViewById(R.id.btn_ok));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
    }

    /** The page's file input: the engine asks the screen for a file and hands the answer to the page. */
    private static void chooseFile(X5WebViewActivity a, ValueCallback<Uri[]> pageCallback) {
        // The chrome client is the one the screen installed on the underlying WebView; the file
        // chooser params are passed as null.
        page(a.webView).getWebChromeClient().onShowFileChooser((WebView) a.webView.getView(), pageCallback, null);
        settle();
    }
}
