/*
 * Hosts the lucky-guess flow as fragments in one container, switching between a red-number picker,
 * a blue-number picker and a draw page. The status in the start intent picks the first page: 0
 * opens red selection, any other value the draw page. Each fragment's listener callback calls
 * addFragment, which posts to the main thread, reuses a fragment found by its class-name tag or
 * creates one, hides every other visible fragment and commits.
 */
package com.belvalix.answer.home.joy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.home.joy.entry.LotteryGuessChooseEnter;
import com.belvalix.answer.home.joy.fragment.ChooseNumberkBlueFragment;
import com.belvalix.answer.home.joy.fragment.ChooseNumberkRedFragment;
import com.belvalix.answer.home.joy.fragment.LotteryDrawFragment;

import app.util.Logger2;

import java.io.Serializable;
import java.util.List;

public class LotteryGuessActivity extends AppBoxBaseActivity implements ChooseNumberkBlueFragment.FinishListener, ChooseNumberkBlueFragment.SubmitListener, ChooseNumberkRedFragment.FinishListener, ChooseNumberkRedFragment.ChooseResultListener, LotteryDrawFragment.BackListener, LotteryDrawFragment.FinishListener, LotteryDrawFragment.ChooseListener {

    private int luckyGuessStatus;
    private String logTag = "LotteryGuessActivity";
    /**
     * Main-looper handler, so transactions run on the UI thread after the caller returns;
     * onDestroy removes any still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static void startLotteryGuessActivity(Context context, int lucky_guess_status) {
        Intent intent = new Intent(context, LotteryGuessActivity.class);
        // The status travels as an intent extra; onCreate reads 0 when it is absent.
        intent.putExtra("lucky_guess_status", lucky_guess_status);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_guess);
        luckyGuessStatus = getIntent().getIntExtra("lucky_guess_status", 0);
        if (luckyGuessStatus == 0) {
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());

        } else {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());

        }

    }


    /**
     * 添加Fragment,如果已经存在了，就不再添加了
     *
     * @param fragmentManager FragmentManager
     * @param cls             BaseFragment的子类
     * @param frameLayoutId   FrameLayout Id
     * @param bundle          传递的Bundle
     */
    public void addFragment(final FragmentManager fragmentManager, final Class<? extends BaseFragment> cls, final int frameLayoutId, final Bundle bundle) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The class name is the tag, so this method keeps one instance per fragment class.
                String name = cls.getName();
                Logger2.d("lottery_debug", "addFragment:" + name);
                Fragment fragment = fragmentManager.findFragmentByTag(name);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragment == null) {
                    try {
                        Logger2.d("lottery_debug", "addFragment");
                        // newInstance needs a public no-argument constructor; on failure the
                        // exception is logged, fragment stays null and nothing is committed.
                        fragment = cls.newInstance();
                        fragmentTransaction.add(frameLayoutId, fragment, name);
                    } catch (Exception e) {
                        Logger2.d(logTag, e.getMessage());
                    }
                } else {
                    //可以判断出，当前fragment已经存在
                    if (fragment.isAdded()) {
                        //可以判断出，当前fragment已经被隐藏
                        if (fragment.isHidden()) {
                            Logger2.d("lottery_debug", "showFragment");
                            if (fragment instanceof LotteryDrawFragment) {
                                LotteryDrawFragment guessCompleteFragment = (LotteryDrawFragment) fragment;
                                // On re-showing, refresh() refreshes the page. The draw page skips
                                // it once rewardShown is true.
                                if (!guessCompleteFragment.rewardShown) {
                                    guessCompleteFragment.refresh();
                                }
                            }
                            // A reshown number picker clears its earlier picks.
                            if (fragment instanceof ChooseNumberkRedFragment) {
                                ((ChooseNumberkRedFragment) fragment).resetNumbers();
                            }
                            if (fragment instanceof ChooseNumberkBlueFragment) {
                                ((ChooseNumberkBlueFragment) fragment).resetNumbers();
                            }

                            fragmentTransaction.show(fragment);
                        }
                    } else {
                        // A fragment found by tag but not currently added is added again under the
                        // same tag.
                        Logger2.d("lottery_debug", "addFragment2");
                        fragmentTransaction.add(frameLayoutId, fragment, name);
                    }
                }

                if (fragment != null) {
                    // Every fragment passed through here gets isStart=true in its arguments.
                    bundle.putBoolean("isStart", true);
                    fragment.setArguments(bundle);

                    //隐藏其他的Fragment
                    hideOtherFragments(fragmentManager, fragmentTransaction, fragment);
                    // commitAllowingStateLoss commits even after the activity's state is saved, so
                    // such a change is lost on restore rather than throwing.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 隐藏除当前Fragment以外的所有Fragment
     *
     * @param fragmentManager     FragmentManager
     * @param fragmentTransaction FragmentTransaction
     */
    private void hideOtherFragments(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, Fragment fragment) {
        Logger2.d("lottery_debug", "hideBeforeFragment");
        List<Fragment> fragments = fragmentManager.getFragments();
        // Skips the target fragment and fragments that are already hidden.
        for (Fragment fragment1 : fragments) {
            if (fragment1 == fragment) {
                continue;
            }
            if (!fragment1.isHidden()) {
                fragmentTransaction.hide(fragment1);
            }
        }
    }

    @Override
    public void onNext(boolean isChooseRed, List<LotteryGuessChooseEnter> redNumberList) {
        if (redNumberList == null) {
            return;
        }
        // Moves to blue selection only when red was chosen with exactly five numbers; the picks
        // travel under "redList".
        if(isChooseRed&&redNumberList.size()==5) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("redList", (Serializable) redNumberList);
            addFragment(getSupportFragmentManager(), ChooseNumberkBlueFragment.class, R.id.fragment_container, bundle);
        }

    }

    @Override
    public void onSubmit(boolean isChooseBlue) {
        // The blue picker's submit opens the draw page only when its flag is true.
        if (isChooseBlue) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onChooseNum(boolean back) {
        // The draw page returns to red selection only when back is true, with empty arguments.
        if (back) {
            Log.d("guess_debug", "onChooseNum: ");
            Bundle bundle = new Bundle();
                addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, bundle);
        }
    }

    /**
     * 移除尚未执行的消息和回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBack(boolean back) {
        // Returns to the draw page only when back is true.
        if (back) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }


    @Override
    public String getPageId() {
        return "p_lottery_scratch_draw";
    }
}
