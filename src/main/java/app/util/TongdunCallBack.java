/*
 * Serves as the shared base callback for the account requests. Its onError does nothing, and its
 * onSuccess looks for a non-empty data.tongdun_info string in the reply. If one is found, it is
 * handed to ActionConstants.dispatch on a new thread after a 500 ms pause. Subclasses call
 * super.onSuccess before parsing the reply themselves.
 */
package app.util;

import android.text.TextUtils;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;

import org.json.JSONObject;

public abstract class TongdunCallBack<T> extends SimpleCallBack<T> {

    @Override
    public void onError(ApiException e) {

    }

    @Override
    public void onSuccess(T t) {
        try {
            // getJSONObject throws when data is missing; the catch only logs, and the subclass
            // still parses the reply afterwards.
            JSONObject jsonObject=new JSONObject(t.toString()).getJSONObject("data");
            if (jsonObject != null) {
                final String tongdun_info = jsonObject.optString("tongdun_info");
                Logger2.log("bobge","tongdun_info="+tongdun_info);
                if (!TextUtils.isEmpty(tongdun_info)) {
                    PriorityThreadFactory.createThread("initFMAgent", new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ActionConstants.dispatch(BaseApplication.getContext().getApplicationContext(), tongdun_info);

                        }
                    }).start();
                }
            }
        }catch (Exception e){
            Logger2.log("bobge","BaseSimpleCallBack error:"+e.getMessage());
        }
    }
}
