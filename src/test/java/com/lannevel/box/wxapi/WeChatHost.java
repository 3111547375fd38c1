/*
 * Plays the WeChat app for the tests. install() adds a package under WeChat's name, signed with
 * CERT, so the SDK sees WeChat as installed. authRequest and shareRequest drain the
 * started-activity queue until they meet an intent for that package of the right kind, and rebuild
 * the SDK request from its extras. answer sends a SendAuth response back through MMessageActV2,
 * builds the WXEntryActivity it starts, and settles. All state lives in Robolectric's package
 * manager and start queue, which AppTestSupport.nextStarted also reads, so the order of calls on
 * the queue matters.
 */
package com.lannevel.box.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import com.lannevel.box.AppTestSupport;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The WeChat app as a phone has it: installed under the certificate the SDK checks; it reads the app's
 *  SendAuth request and answers through the SDK's own channel to the app's WXEntryActivity. */
public final class WeChatHost {
    /**
     * Certificate bytes in hex, the form Signature(String) takes; the SDK checks the installed
     * package against it, so it must stay as it is.
     */
    private static final String CERT =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * No instances; only static steps.
     */
    private WeChatHost() {
    }

    public static void install() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(CERT)};
        // Must run before the app checks for WeChat. Tests that skip it see WeChat as absent, as
        // VirusFragmentTest's poster test expects.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The next auth request the app sent to WeChat (the activities started before it are passed over), or null. */
    public static SendAuth.Req authRequest() {
        // Every nextStarted call consumes an intent, so unrelated starts queued before the request
        // are gone for later calls.
        for (Intent i; (i = AppTestSupport.nextStarted()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName()) && i.getExtras() != null) {
                SendAuth.Req req = new SendAuth.Req(i.getExtras());
                // Only requests with the snsapi_userinfo scope are returned; other intents for the
                // package are consumed and passed over.
                if ("snsapi_userinfo".equals(req.scope)) {
                    return req;
                }
            }
        }
        return null;
    }

    /** The next message the app sent to WeChat to share (the activities started before it are passed over), or null. */
    public static SendMessageToWX.Req shareRequest() {
        for (Intent i; (i = AppTestSupport.nextStarted()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())
                    && i.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                return new SendMessageToWX.Req(i.getExtras());
            }
        }
        return null;
    }

    /** WeChat's answer to the request: the user allowed it, with this authorisation code. */
    public static void answer(SendAuth.Req req, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The request's state is echoed back, so the app can match the answer to its request.
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key in the bundle is what marks the message as coming from WeChat to the SDK
        // in the app.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // Addresses the answer to WXEntryActivity by name.
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send() only queues the start; building the activity from the queued intent runs it, and
        // settle lets the requests it makes be answered.
        Robolectric.buildActivity(WXEntryActivity.class, AppTestSupport.nextStarted()).setup();
        AppTestSupport.settle();
    }
}
