/*
 * Starts the MSA device-identifier SDK and relays the OAID it reports to an OaidCallback supplied
 * at construction. initSdk times the SDK init call, logs the returned code and calls
 * GlobalConfig.a with true or false for recognised codes. The OAID itself arrives later through
 * OnSupport, because this object registers itself as the SDK's listener.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private OaidCallback callback;

    public MiitHelper(OaidCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化 Msa Sdk
     *
     * @param cxt 上下文
     * @return 错误码
     */
    public int initSdk(Context cxt) {
        long startTime = System.currentTimeMillis();
        int npres = callMdidSdk(cxt);
        long offset = System.currentTimeMillis() - startTime;
        Logger2.log("MiitHelper", "return value: " + npres + "   offset=" + offset);
        // Of the five codes handled, only 1008614 passes true; the code's own log describes it as
        // the asynchronous result path. Unlisted codes skip GlobalConfig.a entirely, including the
        // 0 that callMdidSdk returns after an exception.
        if (npres == 1008612) {
            GlobalConfig.a(false);
            Logger2.log("MiitHelper", "不支持的设备 npres=" + npres);
        } else if (npres == 1008613) {
            GlobalConfig.a(false);
            Logger2.log("MiitHelper", "加载配置文件出错 npres=" + npres);
        } else if (npres == 1008611) {
            GlobalConfig.a(false);
            Logger2.log("MiitHelper", "不支持的设备厂商 npres=" + npres);
        } else if (npres == 1008614) {
            GlobalConfig.a(true);
            Logger2.log("MiitHelper", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程 npres=" + npres);
        } else if (npres == 1008615) {
            GlobalConfig.a(false);
            Logger2.log("MiitHelper", "反射调用出错 npres=" + npres);
        }
        return npres;
    }

    private int callMdidSdk(Context cxt) {
        int errCode;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, true, this);
            return errCode;
        } catch (Exception e) {
            Log.d("MiitHelper", "CallFromReflect e: " + e);
        }
        return 0;
    }

    /**
     *  OAID 回调
     * @param b 状态
     * @param supplierIn IdSupplier
     */
    @Override
    public void OnSupport(boolean b, IdSupplier supplierIn) {
        // The boolean is ignored. A null supplier ends the call without invoking the callback, and
        // the callback may run on an SDK worker thread.
        if (supplierIn == null) {
            return;
        }
        try {
            String oaid = supplierIn.getOAID();
            if (callback != null) {
                callback.onOaidReceived(oaid);
            }
        } catch (Exception e) {
            Log.d("MiitHelper", "OnSupport e: " + e);
        }
    }

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }
}
