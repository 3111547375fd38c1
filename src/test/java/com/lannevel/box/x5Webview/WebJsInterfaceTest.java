package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import org.json.JSONObject;
import org.junit.Test;

import app.util.AccountManager;
import app.util.WebJsInterface;

/** The page's calls on its JS object (JSObj), as a page script makes them. */
public class WebJsInterfaceTest extends WebPageSupport {

    @Test
    public void pageReadsTheUserSignsItsDataAndCopies() throws Exception {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        JSONObject client = new JSONObject(js.getClientInfo());
        assertEquals(AccountManager.getInstance().getUserId(), client.getString("user_id"));
        assertEquals(yid(), client.getString("yid"));
        assertEquals(AccountManager.getInstance().getNickName(), client.getString("nick_name"));
        assertEquals(100, js.getClientVersion());
        byte[] md5 = MessageDigest.getInstance("MD5").digest("order=7&coins=30".concat("1700000000").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), js.getSignData("order=7&coins=30", "md5", "1700000000"));

        js.copyDataToClipboard("INVITE-42");
        ClipboardManager clip = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        js.logout();
        settle();
        assertEquals("user_not_login", js.getClientInfo());
    }

    @Test
    public void pageOpensAnotherPageAndGoesHome() {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        js.goToPage("{\"page\":\"x5_webview\",\"url\":\"http://static.example/rule.html\"}");
        Intent rule = nextScreen();
        assertEquals(X5WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("http://static.example/rule.html|400", rule.getStringExtra("url") + "|" + rule.getIntExtra("delayTime", 0));
        js.goToPage("{\"page\":\"x5_webview\"}");
        js.goToPage("");
        assertNull("no url, no page", nextScreen());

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
        js.showVideoAd();
        assertEquals("看视频可获得大量分红提现进度", latestToast());
        settle(3000);
        assertEquals("javascript:try{window.countTime()}catch(e){console.warn(e)}", page(help.webView).getLastEvaluatedJavascript());
        AccountManager.getInstance().updateUserInfo(true);
        settle();
        assertEquals(coins + 100, js.getUserCoin());
    }

    @Test
    public void shareNeedsEveryFieldAndFetchesItsPicture() throws Exception {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        js.showShare("{}");
        assertEquals("分享数据获得异常", latestToast());

        String pic = "http://127.0.0.1:" + server.port() + "/friends/poster?code=A1";
        js.showShare(new JSONObject().put("curl1", "http://static.example/invite.html").put("title", "一起猜歌")
                .put("des", "猜歌赢红包").put("pic", pic).toString());
        Field shareBitmap = X5WebViewActivity.class.getDeclaredField("shareBitmap");
        shareBitmap.setAccessible(true);
        for (int i = 0; i < 20 && shareBitmap.get(help) == null; i++) settle(250);
        assertTrue("the share picture is fetched", ((Bitmap) shareBitmap.get(help)).getWidth() > 0);
    }

    @Test
    public void pageTakesOverBackAndHearsPauseAndResume() {
        X5WebViewActivity help = openHelpPage();
        WebJsInterface js = js(help.webView, "JSObj");
        js.setBackVisible(true);
        settle();
        assertEquals(View.VISIBLE, help.findViewById(R.id.btn_back).getVisibility());

        js.setInterceptorBack(true);
        page(help.webView).setCanGoBack(true);
        help.onBackPressed();
        assertEquals(1, page(help.webView).getGoBackInvocations());
        assertFalse(help.isFinishing());
        assertTrue(js.canBack());

        js.setResumePauseListener(1);
        help.onPause();
        assertEquals("javascript:try{window.onPause()}catch(e){console.warn(e)}", page(help.webView).getLastEvaluatedJavascript());
        help.onResume();
        assertEquals("javascript:try{window.onResume()}catch(e){console.warn(e)}", page(help.webView).getLastEvaluatedJavascript());
        js.closePage();
        assertTrue(help.isFinishing());
    }
}
