/*
 * Tests the first launch and the home screen. Accepting the agreement on WelcomeActivity logs in
 * and starts HomeActivity, while refusing it finishes the screen and starts nothing. Home shows a
 * question with four options and one pager page per bottom-bar tab. Pages are found by the
 * fragment tag ending in ":" and the pager position.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.home.HomeActivity;
import com.belvalix.answer.home.answer.AnswerFragment;
import com.belvalix.answer.home.me.PersonFragment;
import com.belvalix.answer.home.pk.PkMoneyFragment;
import com.belvalix.answer.home.task.TaskFragment;
import com.belvalix.answer.home.video.VideoTabFragment;
import com.belvalix.answer.home.virus.VirusFragment;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.util.AccountManager;

public class StartTest extends AppTestSupport {

    @Test
    public void agreeingOnFirstLaunchLogsInAndOpensHome() {
        WelcomeActivity welcome = show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        Dialog agreement = latestDialog();
        assertTrue(agreement.isShowing());
        click(agreement.findViewById(R.id.dialog_ok));
        // nextStarted takes the start intent off the queue; home is only checked by its class
        // name, not launched.
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        WelcomeActivity welcome = show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        click(latestDialog().findViewById(R.id.dialog_cancel));
        assertTrue(welcome.isFinishing());
        // null here means the refusal started no activity at all.
        assertEquals(null, nextStarted());
    }

    @Test
    public void homeShowsAQuestionAndEachTabItsOwnPage() {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.view_pager);
        Fragment answer = current(home, pager);
        assertTrue(answer instanceof AnswerFragment);
        RecyclerView options = answer.getView().findViewById(R.id.recycler_question);
        // A question has four options.
        assertEquals(4, options.getAdapter().getItemCount());
        assertTrue(((TextView) answer.getView().findViewById(R.id.tv_question_title)).getText().length() > 0);

        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        Class<?>[] pages = {AnswerFragment.class, VideoTabFragment.class, VirusFragment.class, PkMoneyFragment.class,
                TaskFragment.class, PersonFragment.class};
        assertEquals(pages.length, bar.getChildCount());
        // Tapping from the last tab down makes every tap change the page; the pager starts at 0,
        // so tapping 0 first would prove nothing.
        for (int i = pages.length - 1; i >= 0; i--) {
            click(bar.getChildAt(i));
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], current(home, pager).getClass());
        }
    }

    /**
     * Finds the fragment whose tag ends in ":" plus the pager's current position. If none matches,
     * it fails and lists all the fragments.
     */
    private static Fragment current(HomeActivity home, ViewPager pager) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f.getTag() != null && f.getTag().endsWith(":" + pager.getCurrentItem())) return f;
        }
        throw new AssertionError("no page " + pager.getCurrentItem() + " in " + fragments);
    }
}
