/*
 * Drives the video tab of the home screen. Views are drawn for real, and a shadow accepts toasts
 * made with null text. openVideoTab keeps the tab fragment in a field; the feed helpers find a
 * page's fragment, the row whose top is at 0, and the Jzvd player now playing. Touch drags,
 * tab-label clicks and share-sheet taps drive the pages: refresh, paging, like and follow, the
 * followed feed, login prompts, sharing to WeChat or the clipboard, and downloads. Downloads need
 * the recorded service requests run by hand, and the WeChat share needs a package whose signature
 * comes from the SDK's own class. The tab's account listener is removed after each test.
 */
package com.belvalix.answer.home.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.jzvd.Jzvd;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.AppTestSupport;
import com.lannevel.box.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import app.util.AccountManager;
import app.util.VideoProgressDialog;

/** The video tab: its two pages, the feeds, like and follow, share and download (stand-in catalogue v01..v12, 4 authors). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShortVideoTest.ToastWithNullText.class)
public class ShortVideoTest extends AppTestSupport {
    /**
     * The share address the tests expect before the video id and user id are inserted. served()
     * gives its full form.
     */
    private static final String SHARE_PAGE = "/static/video_app/share_video/index.html?package_name=com.example.quiz";

    /**
     * Set by openVideoTab and used by closeTab, so it is null in any test that never opened the
     * tab.
     */
    private VideoTabFragment tab;

    /** Views are drawn as on a device: the pull-to-refresh spinner tells its end through the drawn view. */
    @Before
    public void drawViews() {
        // This switch is static, so the @After method turns it back off for the tests that follow.
        ShadowView.setUseRealDrawTraversals(true);
    }

    /** The tab of this test stops following the account (it would reload its pages in the next test). */
    @After
    public void closeTab() {
        ShadowView.setUseRealDrawTraversals(false);
        if (tab != null) {
            // Removes the tab's account listener, then lets queued work run with zero clock
            // advance.
            AccountManager.getInstance().removeAccountListener(tab);
            settle(0);
        }
    }

    @Test
    public void videoTabShowsFollowedAndRecommendedPages() throws Exception {
        openVideoTab();
        settle();
        // The video tab is the bottom bar's second child, and its icon must not be the game
        // drawable.
        ImageView icon = ((ViewGroup) tab.getActivity().findViewById(R.id.bottom_navigation)).getChildAt(1).findViewById(R.id.tab_image);
        assertNotEquals("the video tab's own icon, not the answer tab's", R.drawable.game, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ViewPager pages = tab.getView().findViewById(R.id.vp_container);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tabLayout).getVisibility());
        // The pager opens on index 1, the recommended page, and index 0 is the followed page.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("@音乐小站", text(row(feed(SmallVideoRecommendFragment.class)), R.id.user_nick_name));
        assertPlaying(feed(SmallVideoRecommendFragment.class), "v01");
        try (InputStream clip = new URL(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString()).openStream()) {
            byte[] bytes = clip.readAllBytes();
            // The served clip is 80 KB and begins with its id repeated, so the expected string is
            // "80|v01v01". The download test relies on the same fill pattern.
            assertEquals("80|v01v01", bytes.length / 1024 + "|" + new String(bytes, 0, 6, StandardCharsets.US_ASCII));
        }

        click(withText(tab.getView(), "关注"));
        // Tapping the 关注 label moves the pager to page 0. With nothing followed, that page shows
        // its empty-state text.
        assertEquals(0, pages.getCurrentItem());
        TextView empty = feed(SmallVideoAttentionFragment.class).getView().findViewById(R.id.tv_no_content);
        assertEquals("还没有关注的视频", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        click(withText(tab.getView(), "推荐"));
        // Returning to the 推荐 page makes v01 current again.
        assertPlaying(feed(SmallVideoRecommendFragment.class), "v01");

        // the pager lets go of the tab while its video is fullscreen: the pages pause and close
        Jzvd.CURRENT_JZVD.gotoFullscreen();
        settle(0);
        // The tab is detached while the player is fullscreen, and its view must be gone
        // afterwards.
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        assertNull(tab.getView());
    }

    @Test
    public void recommendedFeedRefreshesPagesAndPlaysTheVisibleVideo() {
        openVideoTab();
        Fragment feed = feed(SmallVideoRecommendFragment.class);
        View list = feed.getView().findViewById(R.id.swipeRefresh);
        // Dragging down from y 100 to 900 pulls the list to refresh. The new first row is the
        // sixth video, with 60 likes, and its player is still preparing.
        swipe(list, 100, 900);
        assertEquals("翻唱达人的第2支视频", text(row(feed), R.id.tv_desc));
        assertEquals("60", text(row(feed), R.id.tv_like_count));
        assertPlaying(feed, "v06");
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);

        // Two upward drags from y 900 to 200 move two rows down, from v06 to v08.
        swipe(list, 900, 200);
        swipe(list, 900, 200);
        assertEquals("老歌新听的第2支视频", text(row(feed), R.id.tv_desc));
        assertPlaying(feed, "v08");
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
        RecyclerView rv = feed.getView().findViewById(R.id.small_video_recycler);
        // After the refresh the adapter holds ten videos plus one extra item.
        assertEquals(10 + 1, rv.getAdapter().getItemCount());
    }

    @Test
    public void likeAndFollowChangeTheRow() {
        openVideoTab();
        Fragment feed = feed(SmallVideoRecommendFragment.class);
        assertTrue(row(feed).findViewById(R.id.layout_like).isShown());
        click(row(feed).findViewById(R.id.layout_like));
        // A like raises the count from 10 to 11, and a second tap takes it back to 10.
        assertEquals("11", text(row(feed), R.id.tv_like_count));
        click(row(feed).findViewById(R.id.layout_like));
        assertEquals("10", text(row(feed), R.id.tv_like_count));

        click(row(feed).findViewById(R.id.tv_attention));
        assertEquals("关注成功", latestToast());
        // After a follow, the follow button is hidden and the followed label is shown in its
        // place.
        assertEquals(View.GONE, row(feed).findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.VISIBLE, row(feed).findViewById(R.id.tv_your_attention).getVisibility());
    }

    @Test
    public void followedFeedShowsTheFollowedAuthorsVideos() {
        openVideoTab();
        Fragment feed = feed(SmallVideoRecommendFragment.class);
        click(row(feed).findViewById(R.id.layout_like));
        click(row(feed).findViewById(R.id.tv_attention));
        // Likes v01 and follows its author, then swipes to the next row and follows that author
        // too.
        swipe(feed.getView().findViewById(R.id.swipeRefresh), 900, 200);
        click(row(feed).findViewById(R.id.tv_attention));

        click(withText(tab.getView(), "关注"));
        Fragment followed = feed(SmallVideoAttentionFragment.class);
        RecyclerView rv = followed.getView().findViewById(R.id.small_video_recycler);
        // Two followed authors give six videos here, plus one extra item in the adapter.
        assertEquals(6 + 1, rv.getAdapter().getItemCount());
        assertEquals("音乐小站的第1支视频", text(row(followed), R.id.tv_desc));
        // The like given in the recommended feed still shows here as 11.
        assertEquals("11", text(row(followed), R.id.tv_like_count));
        assertPlaying(followed, "v01");

        click(row(followed).findViewById(R.id.layout_like));
        assertEquals("取消成功", latestToast());
        assertEquals("10", text(row(followed), R.id.tv_like_count));
        // The next followed row belongs to the second author. Liking it takes its count from 20 to
        // 21.
        swipe(followed.getView().findViewById(R.id.swipeRefresh), 900, 200);
        assertEquals("翻唱达人的第1支视频", text(row(followed), R.id.tv_desc));
        click(row(followed).findViewById(R.id.layout_like));
        assertEquals("点赞成功", latestToast());
        assertEquals("21", text(row(followed), R.id.tv_like_count));
    }

    @Test
    public void loggedOutUserIsAskedToLogInToLikeOrShare() {
        openVideoTab();
        // Logs out the same way the settings do, after which the follow and recommend tabs are
        // hidden.
        AccountManager.getInstance().logout(true);  // as the settings' logout button does
        settle();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tabLayout).getVisibility());
        Fragment feed = feed(SmallVideoRecommendFragment.class);
        click(row(feed).findViewById(R.id.layout_like));
        assertNotNull(latestDialog().findViewById(R.id.ib_wx_login_btn));
        // The like tap opened the login dialog and left the count at 10.
        assertEquals("10", text(row(feed), R.id.tv_like_count));
        latestDialog().dismiss();
        click(row(feed).findViewById(R.id.layout_share));
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.ib_wx_login_btn));
        // A logged-out share tap asks for login and opens no share popup.
        assertEquals(null, shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void shareSheetSendsTheVideoPageToWeChatOrTheClipboard() throws Exception {
        installWeChat();
        openVideoTab();
        Fragment feed = feed(SmallVideoRecommendFragment.class);
        // user_id comes after the share page's package name. Each share inserts video_id ahead of
        // it, as the replace calls below do.
        String page = served(SHARE_PAGE) + "&user_id=" + AccountManager.getInstance().getUserId();
        click(shareSheet(feed).findViewById(R.id.share_to_wx));
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(page.replace("&user_id", "&video_id=v01&user_id"), toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("音乐小站的第1支视频", toWeChat.getStringExtra("_wxobject_title"));
        // Scene 0 is the chat share. The moments share below, made after swiping to v02, uses
        // scene 1.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        swipe(feed.getView().findViewById(R.id.swipeRefresh), 900, 200);
        click(shareSheet(feed).findViewById(R.id.share_to_pyq));
        toWeChat = nextStarted();
        assertEquals(page.replace("&user_id", "&video_id=v02&user_id"), toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        click(shareSheet(feed).findViewById(R.id.share_to_url));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy-link option puts the same address on the clipboard as a URI, not as text.
        assertEquals(page.replace("&user_id", "&video_id=v02&user_id"), clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals("已复制到剪贴板", latestToast());
    }

    @Test
    public void downloadSavesTheVideoWithProgressAndOffersItToWeChat() throws Exception {
        // Marks external storage as mounted, so the first tap fails only on the missing
        // permissions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openVideoTab();
        Fragment feed = feed(SmallVideoRecommendFragment.class);
        click(shareSheet(feed).findViewById(R.id.share_to_local));
        // Without permissions, the download tap starts a permission request and shows no progress
        // dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertFalse(latestDialog() instanceof VideoProgressDialog);

        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        assertDownloads(feed, "v01", 80);
        swipe(feed.getView().findViewById(R.id.swipeRefresh), 900, 200);
        // The second video's clip is 96 KB, against 80 KB for the first.
        assertDownloads(feed, "v02", 96);
    }

    private void assertDownloads(Fragment feed, String video, int kilobytes) throws Exception {
        // Drops earlier recorded starts, so nextStarted below returns the share offered after this
        // download.
        shadowOf(app()).clearNextStartedActivities();
        assertTrue(shareSheet(feed).findViewById(R.id.share_to_local).performClick());
        Dialog progress = latestDialog();
        TextView message = progress.findViewById(R.id.tvShow);
        assertTrue(progress.isShowing());
        assertEquals("正在下载,仅需3s哦", message.getText().toString());
        settle();
        // Runs the download service the app asked for, then advances 3 s so the transfer and save
        // can finish.
        runStartedServices();
        settle(3000);
        // The message ends at the full size, for example "80.0KB保存中" for an 80 KB clip.
        assertEquals(kilobytes + ".0KB保存中", message.getText().toString());
        assertFalse(progress.isShowing());
        assertEquals("视频已保存至DCIM/Camera相册中", latestToast());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + video + ".mp4");
        byte[] expected = new byte[kilobytes * 1024];
        for (int i = 0; i < expected.length; i++) {
            // Rebuilds the clip's contents by repeating the id's characters. For "v01", bytes 0 to
            // 5 are v,0,1,v,0,1, and so on through 80 × 1024 bytes.
            expected[i] = (byte) video.charAt(i % video.length());
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(Uri.parse("file://" + file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---- the steps ----

    private void openVideoTab() {
        // Tapping the bottom bar's second child opens the video tab. If several VideoTabFragments
        // are found, the last one in the manager's list is kept.
        HomeActivity home = startHome();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        click(bar.getChildAt(1));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoTabFragment) {
                tab = (VideoTabFragment) f;
            }
        }
    }

    private Fragment feed(Class<? extends Fragment> page) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Skips instances with no view, which a pager can keep for pages it is not showing.
            if (page.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The row filling the feed's screen. */
    private static View row(Fragment feed) {
        RecyclerView rv = feed.getView().findViewById(R.id.small_video_recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each row fills the screen, so the row whose top is exactly 0 is the one settled into
            // view. A drag left halfway matches no row and fails.
            if (rv.getChildAt(i).getTop() == 0) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row on screen");
    }

    /** The visible row's player is the one playing, with that video's clip. */
    private static void assertPlaying(Fragment feed, String video) {
        // The row's own player must be the one Jzvd holds as current, and its address must be the
        // served clip of that video.
        assertSame(row(feed).findViewById(R.id.small_video), Jzvd.CURRENT_JZVD);
        assertEquals(served("/media/video/" + video + ".mp4"), Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
    }

    private static View shareSheet(Fragment feed) {
        // Opens the sheet from the visible row's share button. The assertion below fails if the
        // latest popup is not showing.
        click(row(feed).findViewById(R.id.layout_share));
        PopupWindow sheet = shadowOf(app()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        return sheet.getContentView();
    }

    private static View withText(View root, String text) {
        // Searches depth first and returns the first TextView whose whole text matches, or null
        // when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drawn across the view from fromY to toY, then the feed settles. */
    private static void swipe(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten move events 10 ms apart split the drag evenly. From 900 to 200, each step moves
            // 70 pixels up, and the up event comes at 110 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
        // Advances the clock 3 s so the list can snap to a row and any refresh can end.
        settle(3000);
    }

    /** The system's part: a service the app started is created and started (Robolectric only records the request). */
    private static void runStartedServices() {
        Intent started;
        // Drains every recorded request and runs each one as SharedMainProcessService, whatever
        // component its intent names.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
        }
    }

    /** WeChat on the device: a package com.tencent.mm signed with the certificate the SDK checks for. */
    private static void installWeChat() throws Exception {
        String sdk;
        try (InputStream in = ShortVideoTest.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            // ISO-8859-1 maps each byte to one character, so the regular expression can search the
            // raw class bytes.
            sdk = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The matched hex text becomes the package's signature, and the package is then installed
        // as com.tencent.mm.
        weChat.signatures = new Signature[] {new Signature(certificate.group())};
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The host's toast takes a null text as a device's does (the followed feed makes one and sets its text after). */
    @Implements(Toast.class)
    public static class ToastWithNullText extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text is passed on as an empty string, and any other text is passed on
            // unchanged.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }
}
