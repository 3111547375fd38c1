/*
 * Shows the user's settings screen: onCreate fills the avatar, nickname and user id from
 * AccountManager, then wires each row. Four rows open X5WebViewActivity with a URL from
 * RemoteConfig or AppConfig. Each of those intents carries "from" = p_user, a fixed title and the
 * black title flag. Two rows start AboutUsActivity and PersonalizedActivity, and the logout row
 * branches on whether the account is a tourist.
 */
package com.belvalix.answer.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import app.util.AccountManager;
import app.util.AppConfig;
import app.util.DialogHelper;
import app.util.ImageLoaderUtil;
import app.util.RemoteConfig;
import app.util.StatusBarManager;

public class PersonalSettingsActivity extends AppBoxBaseActivity {
    /**
     * These three views are bound in showUserInfo and are null until it runs.
     */
    ImageView avatarView;
    TextView nickNameView;
    TextView userIdView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        // showUserInfo must run before setClickListeners because it binds the view fields. Account data is
        // read only here, so changes made elsewhere appear only when the activity is recreated.
        showUserInfo();
        setClickListeners();
    }

    /**
     * The web rows differ only in URL source and title. Each builds its intent through an
     * IntentConfigurer that adds the same "from" and title-color extras.
     */
    private void setClickListeners() {
        findViewById(R.id.item_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // helpCenterUrl is read when the row is clicked, not when the listener is set, so
                // a value changed while the screen is open is still picked up.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, RemoteConfig.helpCenterUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title","常见问题");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user agreement URL is fetched from AppConfig on each click.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title","用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy policy row follows the same pattern, with the URL from
                // AppConfig.getPrivacyPolicyUrl.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title","隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account deletion page opens as a web page like the rows above; nothing here
                // changes account state directly.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.getUnregisterAccountUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title","账号注销");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        // About and personalized rows start plain activities with no extras.
        findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalSettingsActivity.this, AboutUsActivity.class));
            }
        });
        findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalSettingsActivity.this, PersonalizedActivity.class));
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tourist account gets the login dialog and stays on this screen. Any other
                // account is logged out with logout(true) and the screen closes.
                if (AccountManager.getInstance().isTourist()) {
                    DialogHelper.showWxLoginDialog(PersonalSettingsActivity.this);
                } else {
                    AccountManager.getInstance().logout(true);
                    finish();
                }

            }
        });


    }

    /**
     * Binds the three view fields and fills them once from the AccountManager singleton. The
     * avatar shows the avatar_default drawable as its placeholder.
     */
    private void showUserInfo() {
        avatarView = (ImageView) findViewById(R.id.img_user_avatar);
        nickNameView = (TextView) findViewById(R.id.txt_user_nick_name);
        userIdView = (TextView) findViewById(R.id.txt_user_id);
        ImageLoaderUtil.loadImageWithPlaceholder(avatarView,
                AccountManager.getInstance().getAvatarImage(),
                R.drawable.avatar_default);
        // Nickname and user id are set exactly as AccountManager returns them, with no formatting.
        nickNameView.setText(AccountManager.getInstance().getNickName());
        userIdView.setText(AccountManager.getInstance().getUserId());
        if(RemoteConfig.likeMusicRule.equals("s")) {
            findViewById(R.id.personalized).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.personalized).setVisibility(View.GONE);
        }
        if(RemoteConfig.answerConf != null) {
            findViewById(R.id.personalized).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.personalized).setVisibility(View.GONE);
        }
    }

    /**
     * Status bar setup shared with the other settings screens: setting_title_bg color, dark icons,
     * fitted system windows.
     */
    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * The page id identifies this screen to the base activity.
     */
    @Override
    public String getPageId() {
        return "p_personal_settings";
    }
}
