/*
 * Drives the invite page (tab key "key_virus_page") end to end against the local BackendServer,
 * going through the splash and login steps of TaskJobsSupport. The first test has a friend enter
 * the user's own code before home opens. It then checks the progress, the friend list and the
 * all-friends dialog, and walks the bind-master dialog from its WeChat login, through an unknown
 * code, to a real master who has two friends. The second test taps the invite button with external
 * storage mounted and no WeChat installed, then checks the poster file saved under "wuliu".
 */
package com.belvalix.answer.home.virus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class VirusFragmentTest extends TaskJobsSupport {

    @Test
    public void friendsShowOnThePageAndAnInviterCodeBindsAMaster() {
        // The friend enters the code inside the Runnable, so the bind is on the server before home
        // first loads; myCode() works here because accepting the agreement has already logged the
        // tourist in.
        HomeActivity home = startApp(() -> friendEnters(myCode()));
        openTab(home, "key_virus_page");
        View page = currentPage(home);
        // One friend gives 50 of the 100 energy shown, the same 50 per friend that the master case
        // below counts on.
        assertEquals("50/100", text(page, R.id.tv_progress));
        assertEquals("徒弟(1)", text(page, R.id.tv_friend_one));
        assertTrue(texts(page.findViewById(R.id.recyvlerview)).contains("游客0002"));
        click(page.findViewById(R.id.img_all_friend));
        String all = texts(latestDialog().getWindow().getDecorView());
        assertTrue(all.contains("游客0002") && !all.contains("还没有收到徒弟"));
        latestDialog().dismiss();

        assertEquals("绑定师傅", text(page, R.id.img_invite));
        click(page.findViewById(R.id.img_invite));
        Dialog bind = latestDialog();
        assertEquals("我的邀请码:M10000001", text(bind.getWindow().getDecorView(), R.id.tv_invite));
        // This first tap leads to the WeChat authorisation that the next line answers; a code can
        // be submitted only after it.
        click(bind.findViewById(R.id.btn_invite));
        loginWithWeChatAnswer("wx-virus");
        ((EditText) bind.findViewById(R.id.tv_invite_input)).setText("M1");
        click(bind.findViewById(R.id.btn_invite));
        // "M1" is a code that no tourist on the server has, so the bind is refused and the dialog
        // shows the error text.
        assertEquals("邀请码不存在", text(bind.getWindow().getDecorView(), R.id.tv_error));

        // this master has two friends (100 energy): the bind takes it to 150, whose next step pays 5元 (a new inviter's: 2元)
        String master = friendEnters("");
        friendEnters(master);
        friendEnters(master);
        ((EditText) bind.findViewById(R.id.tv_invite_input)).setText(master);
        // Half a second between taps, so the tap filter does not drop the second tap on btn_invite
        // as a double tap.
        settle(500);
        click(bind.findViewById(R.id.btn_invite));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("您的师傅获得50能量,预计提现5元"));
        latestDialog().dismiss();
        click(page.findViewById(R.id.img_invite));
        // texts() joins every shown TextView with '|'. This pins the whole bound dialog: the
        // master's name (the third tourist on the server, after the user and the first friend),
        // its code, the copy button, 5.00元 and the user's own code.
        assertEquals("游客0003|" + master + "|复制|5.00元|我的邀请码:M10000001|", texts(latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void invitingSavesTheServersPosterForWeChatWhichIsNotInstalled() {
        HomeActivity home = startApp(() -> { });
        openTab(home, "key_virus_page");
        // Storage must be mounted before the tap, so the app can write the poster to external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("邀请好友", text(currentPage(home), R.id.img_withdraw));
        click(currentPage(home).findViewById(R.id.img_withdraw));
        // Two seconds of clock (and real time for the replies) for the server's poster to arrive
        // and be saved.
        settle(2000);
        assertEquals("您还没有安装微信", latestToast());
        File[] posters = new File(Environment.getExternalStorageDirectory(), "wuliu").listFiles();
        assertEquals(1, posters.length);
        Bitmap poster = BitmapFactory.decodeFile(posters[0].getPath());
        // Decoding the saved file proves it holds a whole image of the expected size, not just an
        // entry in the directory.
        assertEquals(180, poster.getWidth());
        assertEquals(320, poster.getHeight());
    }

    /**
     * Casts without a check: the id must name a TextView or a subclass such as a Button under
     * root, or the call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
