/*
 * Calls each method of the page's JS object directly, as a page script would, mostly on the help
 * page opened from settings, and checks what the app does: the client info and signature it
 * returns, the clipboard, account refresh and logout, the screens and dialogs it opens, the reward
 * video, WeChat sharing, and the back and lifecycle hooks. Each test gets the object through
 * js(view, "JSObj") and calls settle() to let queued work finish before reading results. Seed sets
 * the server's data, WeChatHost holds what is sent to WeChat, and page() shows the scripts the
 * screen ran on the view.
 */
package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import backend.Seed;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.wxapi.WeChatHost;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.math.BigInteger;
import java.security.MessageDigest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.util.AccountManager;
import app.util.WebJsInterface;

/** The page's calls on its JS object (JSObj), as a page script makes them. */
public class WebJsInterfaceTest extends WebPageSupport {

    @Test
    public void pageReadsTheUserSignsItsDataAndCopies() throws Exception {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        // getClientInfo returns JSON with the user's id, yid and nickname while logged in; after
        // logout it returns the bare string user_not_login, as the end of this test checks.
        JSONObject client = new JSONObject(js.getClientInfo());
        assertEquals(AccountManager.getInstance().getUserId(), client.getString("user_id"));
        assertEquals(yid(), client.getString("yid"));
        assertEquals(AccountManager.getInstance().getNickName(), client.getString("nick_name"));
        assertEquals(100, js.getClientVersion());
        // The expected signature is the MD5 of the data with the timestamp appended, written as 32
        // lowercase hex digits; %032x keeps the leading zeros BigInteger would drop.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("order=7&coins=30".concat("1700000000").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), js.getSignData("order=7&coins=30", "md5", "1700000000"));

        js.copyDataToClipboard("INVITE-42");
        ClipboardManager clip = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Seed puts 777 on the server for this yid; getUserCoin reports it only after
        // updateAccount has fetched the account again and settle() has let the reply land.
        Seed.user(server, yid(), 0, 0, 777);
        js.updateAccount();
        settle();
        assertEquals("the account is read again", 777, js.getUserCoin());

        js.logout();
        settle();
        assertEquals("user_not_login", js.getClientInfo());
    }

    @Test
    public void pageOpensPagesTheLoginTheChatAndTheWalletAndGoesHome() {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        // An x5_webview page with a url starts a new browser screen carrying that url and a
        // delayTime extra of 400.
        js.goToPage("{\"page\":\"x5_webview\",\"url\":\"http://static.example/rule.html\"}");
        Intent rule = nextScreen();
        assertEquals(X5WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("http://static.example/rule.html|400", rule.getStringExtra("url") + "|" + rule.getIntExtra("delayTime", 0));
        // Neither a JSON without url nor an empty string starts any screen.
        js.goToPage("{\"page\":\"x5_webview\"}");
        js.goToPage("");
        assertNull("no url, no page", nextScreen());

        // With need_login set, a tourist gets the WeChat login dialog instead of the page;
        // go_login then shows a new dialog of the same kind.
        js.goToPage("{\"page\":\"with_draw_page\",\"need_login\":true}");
        Dialog login = latestDialog();
        assertNotNull("a tourist logs in first", login.findViewById(R.id.ib_wx_login_btn));
        login.dismiss();
        js.goToPage("{\"page\":\"go_login\"}");
        assertNotSame(login, latestDialog());
        assertNotNull(latestDialog().findViewById(R.id.ib_wx_login_btn));

        // Counting toasts first makes the +2 below exact: each startMQ form, with and without a
        // title, shows one toast.
        int toasts = ShadowToast.shownToastCount();
        js.startMQ("http://kefu.example/chat");
        js.startMQ("客服", "http://kefu.example/chat");
        assertEquals("the chat opens twice", "客服暂不可用|" + (toasts + 2), latestToast() + "|" + ShadowToast.shownToastCount());

        // Starting on the answer tab shows that wallet_balance moves home's pager to the me tab
        // and finishes the page that asked.
        openTab("key_answer_page");
        X5WebViewActivity rulePage = show(X5WebViewActivity.class, rule);
        js(rulePage.webView, "JSObj").goToPage("{\"page\":\"wallet_balance\"}");
        assertEquals(home.bottomNavigationView.findTabIndex("key_my_page"), home.viewPager.getCurrentItem());
        assertTrue(rulePage.isFinishing());

        // jumpToHomeTab starts HomeActivity with from set to jump_home_from_x5 and finishes the
        // help page.
        js.jumpToHomeTab();
        Intent home = nextScreen();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("jump_home_from_x5", home.getStringExtra("from"));
        assertTrue(help.isFinishing());
    }

    @Test
    public void rewardVideoPaysTheUserAndCallsThePageBack() {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        long coins = js.getUserCoin();
        // showVideoAd toasts at once; after the 3000 ms settle the page is called through
        // window.countTime, wrapped in try/catch so a page without it only logs a warning.
        js.showVideoAd();
        assertEquals("看视频可获得大量分红提现进度", latestToast());
        settle(3000);
        assertEquals("javascript:try{window.countTime()}catch(e){console.warn(e)}", page(help.webView).getLastEvaluatedJavascript());
        // The 100 coins are credited on the server; updateUserInfo(true) refreshes the local
        // account so getUserCoin shows them.
        AccountManager.getInstance().updateUserInfo(true);
        settle();
        assertEquals(coins + 100, js.getUserCoin());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture sent is read back
    public void shareNeedsEveryFieldAndSendsThePageWithItsPoster() throws Exception {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        // An empty object has none of curl1, title, des and pic, so the share stops at the error
        // toast.
        js.showShare("{}");
        assertEquals("分享数据获得异常", latestToast());

        String invite = AccountManager.getInstance().getShareWebUrl();
        // The poster is served by the test server on its local port, chosen by the code parameter
        // of the invite link.
        String pic = "http://127.0.0.1:" + server.port() + "/friends/poster?code=" + Uri.parse(invite).getQueryParameter("code");
        js.showShare(new JSONObject().put("curl1", invite).put("title", "一起猜歌").put("des", "猜歌赢红包").put("pic", pic).toString());
        SendMessageToWX.Req share = null;
        // The share request appears only after the poster has been fetched, so this waits up to 20
        // × 250 ms = 5 s for it.
        for (int i = 0; i < 20 && (share = WeChatHost.shareRequest()) == null; i++) settle(250);
        assertEquals(invite + "|一起猜歌|猜歌赢红包", ((WXWebpageObject) share.message.mediaObject).webpageUrl
                + "|" + share.message.title + "|" + share.message.description);
        // thumbData is decoded back to a bitmap; a 360x640 size shows the poster went out as the
        // thumbnail.
        Bitmap thumb = BitmapFactory.decodeByteArray(share.message.thumbData, 0, share.message.thumbData.length);
        assertEquals("the poster is the picture", "360x640", thumb.getWidth() + "x" + thumb.getHeight());
    }

    @Test
    public void pageTakesOverBackAndHearsPauseAndResume() {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        // setBackVisible shows the floating back button once the posted work has run.
        js.setBackVisible(true);
        settle();
        assertEquals(View.VISIBLE, help.findViewById(R.id.btn_back).getVisibility());

        // With back intercepted and page history present, the system back goes back in the page
        // once and the screen stays open.
        js.setInterceptorBack(true);
        page(help.webView).setCanGoBack(true);
        help.onBackPressed();
        assertEquals(1, page(help.webView).getGoBackInvocations());
        assertFalse(help.isFinishing());
        assertTrue(js.canBack());

        // Mode 1 makes the screen call window.onPause and window.onResume on the page as its own
        // lifecycle runs.
        js.setResumePauseListener(1);
        help.onPause();
        assertEquals("javascript:try{window.onPause()}catch(e){console.warn(e)}", page(help.webView).getLastEvaluatedJavascript());
        help.onResume();
        assertEquals("javascript:try{window.onResume()}catch(e){console.warn(e)}", page(help.webView).getLastEvaluatedJavascript());
        js.closePage();
        assertTrue(help.isFinishing());
    }
}
