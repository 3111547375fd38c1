// Stand-in for the Yomob ad SDK (not on Maven Central): the result of TGSDK.initialize.
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onSuccess(Object sdk, Map<String, String> result);

    void onFailure(Object sdk, String message);
}
