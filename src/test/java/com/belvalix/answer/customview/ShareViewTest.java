/*
 * Tests the share entry of the new home UI. It must be on screen with its invite texts, ask for
 * login on the first tap, open the invite page with the user's code after login, and show the
 * earned reward once a friend has used that code.
 */
package com.belvalix.answer.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import org.junit.Test;

public class ShareViewTest extends TaskJobsSupport {

    @Test
    public void shareEntryShowsTheInviteRewardAndOpensTheInvitePageForWeChatUsers() {
        // ui_flag 1 selects the layout that contains share_view.
        server.set("ui_flag", 1);
        HomeActivity home = startApp(() -> { });
        // Closes the dialog shown at start by pressing its right button.
        click(dialogWith(com.video.box.R.id.right).findViewById(com.video.box.R.id.right));
        View share = home.findViewById(R.id.share_view);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("邀请|邀请好友得现金|已邀请0位好友|", texts(share));
        int[] at = new int[2];
        share.getLocationOnScreen(at);
        // The entry's bottom edge must lie within the screen height.
        assertTrue("on the screen at " + at[1], at[1] + share.getHeight() <= home.getResources().getDisplayMetrics().heightPixels);

        click(share.findViewById(R.id.red_packet));
        dialogWith(R.id.ib_wx_login_btn);
        loginWithWeChat("wx-share");
        click(share.findViewById(R.id.red_packet));
        Intent page = nextStarted();
        assertEquals(X5WebViewShareActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(served("/static/invite/index.html?code=" + myCode()), page.getStringExtra("url"));

        // After a friend enters the code and home is shown again, the texts change to the reward
        // amount and the invite button.
        friendEnters(myCode());
        backHome();
        assertEquals("0.30元|去邀请|", texts(share));
    }
}
