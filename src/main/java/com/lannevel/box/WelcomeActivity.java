/*
 * Launch screen that either shows a one-time agreement dialog or runs a splash ad, then opens
 * HomeActivity. onCreate calls initSdks, which fires config and guest-login requests and then
 * branches on the stored is_first_enter flag. Every exit path goes through jumpToHome: the dialog
 * being accepted, the ad being dismissed, failing, timing out or clicked, or the 5-second fallback
 * message. jumpToHome works with onResume and onPause through canJump as a two-step latch, so a
 * jump requested while paused is held until the next resume. Tracking events report milliseconds
 * since BaseApplication.firstTime at each stage.
 */
package com.lannevel.box;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.belvalix.answer.home.HomeActivity;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.SafeHandler;
import app.util.Logger2;
import app.util.PrefsUtils;
import app.util.RemoteConfig;
import app.util.AdManager2;
import app.util.StatParams;
import app.util.TabIndexManager;

import java.util.HashMap;

public class WelcomeActivity extends AppBoxBaseActivity implements SafeHandler.MessageListener {
    /**
     * Set once the splash ad has been shown or clicked; after that the 5-second fallback message
     * no longer jumps.
     */
    private boolean adHandled = false;
    private RelativeLayout rootView;
    private Dialog agreementDialog;
    /**
     * Carries only the what==1 fallback message, delivered to handleMsg. It is cleared on pause,
     * destroy, ad shown and ad click, and never re-posted, so after a pause no fallback remains.
     */
    private SafeHandler jumpHandler = new SafeHandler(this);
    /**
     * Two-step latch for jumpToHome: while false, the next call only arms it; while true, the next
     * call starts HomeActivity. onResume sets it true and onPause resets it to false.
     */
    public boolean canJump = false;

    private void showAgreementOrStart() {
        // Defaults to true, so a fresh install or cleared prefs shows the dialog; it is written
        // false only when the dialog is dismissed without cancel.
        boolean isFirstEnter = PrefsUtils.getBoolean2("file_user_data", "is_first_enter", true);
        if (isFirstEnter) {

            HashMap<String, String> extra1 = new HashMap<>();
            extra1.put("duration", System.currentTimeMillis() - BaseApplication.firstTime + "");
            BoxTrackerReporter.reportEvent("b_first_show_agreement", extra1);

            // One-element array so the anonymous listeners can share a mutable flag; only
            // onCancelClick sets it, marking a dismissal that came from cancel.
            final boolean[] agree = {false};
            agreementDialog = DialogHelper.showInfoProtectedDialog(WelcomeActivity.this, new DialogHelper.OpenInfoListener() {
                @Override
                public void onCancelClick() {
                    agree[0] = true;
                    if (null != agreementDialog) {
                        agreementDialog.dismiss();
                    }
                    // Cancelling finishes the activity without jumping and without clearing
                    // is_first_enter. The dismiss listener above skips its branch here because
                    // agree[0] is already true.
                    finish();
                }

            });
            agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal not caused by cancel counts as acceptance: the flag is
                    // persisted so later launches go to startSplash. This path jumps home without
                    // showing a splash ad.
                    if (!agree[0]) {
                        PrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
                        jumpToHome();
                    }
                }
            });

            agreementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first Back press so Back cannot dismiss the dialog, since the
                    // dismiss listener above would treat that as acceptance.
                    if (keyCode == KeyEvent.KEYCODE_BACK &&
                            event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            BoxTrackerReporter.reportEvent("b_provicy_show", StatParams.buildParams(null, null, null, null, null));
            agreementDialog.show();
        } else {
            startSplash();
        }
    }

    private void startSplash() {
        Logger2.log("WelcomeActivityTag", "initData");
        // Clears any agreement dialog still on screen before the ad flow begins.
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }

        // Milliseconds from app start to splash start, kept so onAdShown can report the ad's own
        // load time. Example: the splash starts 800 ms after firstTime and the ad shows at 2300
        // ms, giving duration 2300 and wait_time 1500.
        final long waitTime = System.currentTimeMillis() - BaseApplication.firstTime;
        HashMap<String, String> extra1 = new HashMap<>();
        extra1.put("duration", "" + waitTime);
        extra1.put("wait_time", "" + waitTime);
        BoxTrackerReporter.reportEvent("b_splash_ad_start", extra1);

        // When the remote flag is on, requests one banner ad using the splash slot id.
        if (RemoteConfig.bannerAd) {
            UnionAdSlot adSlot = new UnionAdSlot.Builder()
                    .setSlotId(AdManager2.getInstance().getSplashSlotId())
                    .setAdCount(1)
                    .setExpressViewSize(600, 0)
                    .setTemplate(100)
                    .build();
            AdUnionTool.getAdTool().getAdManager().loadBannerAd(adSlot);
        }

        // Fallback: if no ad has been shown within 5 seconds, handleMsg requests the jump.
        jumpHandler.sendEmptyMessageDelayed(1, 5000);

        // Posted on a separate plain Handler, so clearing jumpHandler on pause or destroy does not
        // cancel this 500 ms step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.log("WelcomeActivityTag", "reviewing_splash_ad=" + RemoteConfig.reviewingSplashAd);
                // With the reviewing flag on, the ad is skipped and the jump is requested
                // directly.
                if(RemoteConfig.reviewingSplashAd) {
                    jumpToHome();
                    return;
                }
                AdManager2.getInstance().loadSplashAd2(rootView, new AdManager2.SplashAdListener() {
                    @Override
                    public void onAdDismissed() {
                        jumpToHome();
                    }

                    @Override
                    public void onAdFailed() {
                        jumpToHome();
                    }

                    @Override
                    public void onAdTimeout() {
                        jumpToHome();
                    }

                    @Override
                    public void onAdClicked() {
                        jumpHandler.removeCallbacksAndMessages(null);
                        adHandled = true;
                        jumpToHome();
                    }

                    @Override
                    public void onAdShown() {
                        HashMap<String, String> extra2 = new HashMap<>();
                        extra2.put("duration", "" + (System.currentTimeMillis() - BaseApplication.firstTime));
                        extra2.put("wait_time", "" + (System.currentTimeMillis() - BaseApplication.firstTime - waitTime));
                        BoxTrackerReporter.reportEvent("b_splash_ad_show", extra2);
                        // Once the ad is visible the fallback is dropped, leaving the ad's
                        // dismiss, fail or timeout callback to drive the jump.
                        jumpHandler.removeCallbacksAndMessages(null);
                        adHandled = true;
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("WelcomeActivityTag", "onCreate");
        HashMap<String, String> extra1 = new HashMap<>();
        extra1.put("duration", System.currentTimeMillis() - BaseApplication.firstTime + "");
        BoxTrackerReporter.reportEvent("b_welcome_oncreate", extra1);

        setContentView(R.layout.activity_welcome);
        rootView = findViewById(R.id.root_view);
        // initSdks ends in showAgreementOrStart, so the dialog or the ad flow starts during onCreate.
        initSdks();
    }

    private void initSdks() {
        TabIndexManager.requestTabConfig();
        RemoteConfig.requestBehaviorConfig(null);
        AccountManager.getInstance().loginAsTourists();
        showAgreementOrStart();
    }

    /**
     * Opens HomeActivity and finishes only if canJump is already true; otherwise it just arms the
     * latch. Example: the ad is dismissed after onResume set canJump, so the first call jumps; a
     * call made while paused arms canJump and the following onResume performs the jump.
     */
    private void jumpToHome() {
        if (canJump) {
            startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 is the 5-second fallback; it is ignored once adHandled is true.
                if (!adHandled) {
                    Logger2.log("WelcomeActivityTag", "jump to plugin main activity");
                    jumpToHome();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageId() {
        return "p_splash";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        jumpHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Disarms the latch and drops the pending fallback, so a jump requested while another
        // screen is on top only arms canJump.
        canJump = false;
        jumpHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A jump armed while paused is performed here; otherwise the latch is armed for the next
        // jumpToHome call. On the first resume after onCreate canJump is normally still false, so
        // this only arms it.
        if(canJump) {
            jumpToHome();
        }
        canJump=true;
    }
}
