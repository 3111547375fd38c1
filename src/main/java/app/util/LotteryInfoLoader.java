/*
 * Fetches the lucky-draw prize list from the reward endpoint and stores it in a public static
 * list, which LotteryDialog reads and can also fill itself. load() starts the request and returns
 * at once, and the list is assigned later from the callback. It is replaced only when a response
 * with code 1 parses. Network errors and parse failures leave the previous value in place.
 */
package app.util;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvalix.answer.lottery.LotteryInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LotteryInfoLoader {

    /**
     * Null until the first successful parse. Each later success replaces the whole list.
     */
    public static List<LotteryInfoEntity> luckyDrawInfos;

    public static void load() {

        RetrofitHttpManager.post("http://api.example/reward/lucky_draw_info").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void handleResponse(final String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 1 is treated as success. Other codes keep whatever list was there
                    // before.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        Type type = new TypeToken<ArrayList<LotteryInfoEntity>>() {
                        }.getType();
                        // Deserializes the data.info array into LotteryInfoEntity objects through
                        // Gson, using the ArrayList type token.
                        luckyDrawInfos = new Gson().fromJson(data.optJSONArray("info").toString(), type);

                    }
                } catch (Exception e) {

                }

                // The raw response is logged after every attempt, including failed parses.
                Logger2.log("LOTTERY_URL", "result=" + result);
            }
        });
    }
}
