package com.lannevel.box.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.AccountManager;
import app.util.AppConfig;
import app.util.FileProviderConfig;
import app.util.Logger2;

/**
 * Receives WeChat's answers. An authorisation for the WeChat login (requested with the action
 * "login_weChat") hands its code to the account: a tourist binds WeChat to the tourist account,
 * anyone else logs in with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.getWeChatAppId(), false);
        // an intent that is not WeChat's answer has nothing to hand on
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.log("WXEntryActivity", "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "login_weChat".equals(FileProviderConfig.placeholderPath)) {
            String code = ((SendAuth.Resp) resp).code;
            if (AccountManager.getInstance().isTourist()) {
                AccountManager.getInstance().bindWeChatForTourists(code);
            } else {
                AccountManager.getInstance().loginWithWeChat(code);
            }
        }
        finish();
    }
}
