/*
 * Shows the current account's avatar, nickname and id on a profile page and wires its menu entries
 * to customer service, three web pages opened in X5WebViewActivity, the about screen and a
 * login/logout button. onCreateView inflates the layout, binds the views, draws the account state,
 * and registers the click handlers together with the AccountManager listener, which onDestroyView
 * removes. The profile is redrawn through showAccountState from three paths: setUserVisibleHint
 * when the page becomes visible, an accountStateChange callback, and a logout click.
 * setUserVisibleHint and onResume style the status bar, but only while the page is the one the
 * user sees.
 */
package com.belvalix.answer.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.home.me.setting.AboutUsActivity;

import app.util.AccountManager;
import app.util.AppConfig;
import app.util.BoxTrackerReporter;
import app.util.CustomerServiceLauncher;
import app.util.DialogHelper;
import app.util.ImageLoaderUtil;
import app.util.StatusBarManager;

/**
 * Listens to AccountManager so account changes redraw the profile; updateAccountInfo is left
 * empty, and only accountStateChange reacts.
 */
public class PersonFragment2 extends BaseFragment implements AccountManager.AccountListener {
    private View rootView;
    ImageView avatarImage;
    TextView  nickNameText;
    TextView  userIdText;
    TextView logoutButton;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_person_market,viewGroup,false);
        // initViews must run before showAccountState: it looks up the views that showAccountState reads, and
        // showAccountState returns early while logoutButton is still null.
        initViews();
        showAccountState();
        setClickListeners();
        return rootView;
    }

    private void showAccountState(){
        // setUserVisibleHint and accountStateChange can reach this before onCreateView has bound
        // the views. A null logoutButton marks that case, and the method then does nothing,
        // leaving the first draw to onCreateView.
        if(logoutButton == null) return;
        // Only isLoggedIn is tested here. A tourist account that counts as logged in is therefore
        // drawn with its profile and the logout drawable, while the click handlers below send
        // tourists to the login dialog.
        if(AccountManager.getInstance().isLoggedIn()){
            logoutButton.setBackgroundResource(R.drawable.logout_btn);
            ImageLoaderUtil.loadImageWithPlaceholder(avatarImage,AccountManager.getInstance().getAvatarImage(),R.drawable.avatar_default);
            nickNameText.setText(AccountManager.getInstance().getNickName());
            // The logged-in branch prefixes the id with "id:", while initViews sets the bare id.
            userIdText.setText("id:"+AccountManager.getInstance().getUserId());
        }else{
            //未登录
            nickNameText.setText("未登录");
            userIdText.setText("");
            logoutButton.setBackgroundResource(R.drawable.log_btn);
            avatarImage.setImageResource(R.drawable.avatar_default);
        }
    }


    /**
     * Binds the view fields and fills avatar, nickname and id once. It must
     * run before setClickListeners, which dereferences logoutButton.
     */
    private void initViews(){
        avatarImage = rootView.findViewById(R.id.img_user_avatar);
        logoutButton = rootView.findViewById(R.id.tv_logout);
        nickNameText = rootView.findViewById(R.id.txt_user_nick_name);
        userIdText = rootView.findViewById(R.id.txt_user_id);
        // These values are written without any login check; showAccountState, which onCreateView
        // calls next, replaces them to match the current login state.
        ImageLoaderUtil.loadImageWithPlaceholder(avatarImage,AccountManager.getInstance().getAvatarImage(),R.drawable.avatar_default);
        nickNameText.setText(AccountManager.getInstance().getNickName());
        userIdText.setText(AccountManager.getInstance().getUserId());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible does work here: the status bar is reapplied and the profile
        // is redrawn, since the account may have changed while another page was shown.
        if (isVisibleToUser) {
            initImmersionBar();
            showAccountState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for pages that are not the visible one; initImmersionBar filters
        // that case itself.
        initImmersionBar();
    }

    @Override
    public void initImmersionBar() {
        // Skipped when the page is not the one the user sees, so a hidden page does not override
        // the status bar set by the visible one.
        if (getUserVisibleHint()) {
            StatusBarManager.with(this)
                    .statusBarColor(R.color.task_title_bg)
                    .fitsSystemWindows(true).statusBarDarkFont(true).init();
        }
    }

    private void setClickListeners() {
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view. accountStateChange calls showAccountState, which touches these views.
        AccountManager.getInstance().addAccountListener(this);

        // Opens customer service and records the click under the event name below.
        rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.meiqiaAppKey);
                BoxTrackerReporter.reportEvent("b_click_customer_service", null);
            }
        });
        rootView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tourists and logged-out users get the login dialog; a tap on the header by a
                // full logged-in account does nothing.
                if (AccountManager.getInstance().isTourist() || !AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getActivity());
                }
            }
        });
        rootView.findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user agreement, privacy policy and unregister entries open the same web
                // activity with the same extras except the title. The "from" value matches
                // getPageName.
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        rootView.findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getPrivacyPolicyUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        rootView.findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUnregisterAccountUrl(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "账号注销");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        rootView.findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full account is logged out and redrawn right away rather than waiting for a
                // listener callback. Tourists and logged-out users are offered login instead, the
                // same test the header uses.
                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                    AccountManager.getInstance().logout(true);
                    showAccountState();
                } else {
                    DialogHelper.showWxLoginDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addAccountListener in setClickListeners, so the listener is dropped together
        // with the views it redraws.
        AccountManager.getInstance().removeAccountListener(this);
    }

    @Override
    public String getPageName() {
        // The web entries above also send this name as their "from" extra.
        return "p_user";
    }

    @Override
    public void updateAccountInfo() {

    }

    @Override
    public void accountStateChange() {
        showAccountState();
    }
}
