/*
 * Singleton that loads a list of small red packs from the server, keeps it in a shared static
 * list, shows it in a five-column grid popup under an anchor view and counts down each pack's
 * wait. requestData and fetchData both replace the list after a successful reply and broadcast the
 * shortest wait; only requestData also refreshes or opens the popup and restarts the timer.
 * restartCountDown runs one CountDownTimer toward the nearest positive wait, decrementing every
 * pack each second and notifying listeners. Tapping a pack closes the popup, asks the server to
 * open it, then reloads.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.belvalix.answer.tinyredpacket.RedData;
import com.belvalix.answer.tinyredpacket.TinyRedPack;
import com.belvalix.answer.tinyredpacket.TinyRedPackItemView;

import java.util.HashMap;
import java.util.LinkedList;

public class TinyRedPackManager {
    private static TinyRedPackManager instance;

    /**
     * The anchor's screen position and height are captured only when the popup is built, then
     * reused to place it on later shows.
     */
    private int anchorX;
    private int anchorY;
    private int anchorHeight;
    private PopupWindow popupWindow = null;
    private RedPackAdapter adapter;

    private boolean pending = false;
    private CountDownListener listener;
    private CountDownListener extraListener;

    private View anchorView;
    private View contentView = null;
    private Toast toast = null;
    private RedData redData;
    private String text = "";

    /**
     * The adapter, the timer and both fetches all share this static list; each successful fetch
     * swaps in a new list instead of changing this one.
     */
    private static LinkedList<TinyRedPack> redPacks = new LinkedList<>();

    private static CountDownTimer countDownTimer = null;
    /**
     * totalTime is set from the pack that restartCountDown chooses; remainingTime holds the
     * milliseconds left at the latest tick.
     */
    public static long totalTime = Long.MAX_VALUE;
    public static long remainingTime = 0;
    public boolean hasRefreshed = false;

    private TinyRedPackManager() {


    }

    public int getRedPackCount(){
        return redPacks.size();
    }

    /**
     * Returns the live list itself; a later successful fetch swaps in a new list, and an earlier
     * reference keeps pointing at the old one.
     */
    public LinkedList<TinyRedPack> getRedPacks() {
        return redPacks;
    }

    public static TinyRedPackManager getInstance() {
        if (instance == null) {
            instance = new TinyRedPackManager();
        }
        return instance;
    }

    public void showPopup(final Context context, View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // When popupWindow is null (the first show, or after its dismiss listener cleared it), the
        // content view, grid, adapter and anchor position are built anew.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_tiny_red_pack_content, null);

            View otherRedPackView = contentView.findViewById(R.id.other_red_pack);
            otherRedPackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            final RecyclerView itemGrid = ((RecyclerView) contentView.findViewById(R.id.tiny_pack_gird_item));
            // Five columns, so 7 packs lay out as a row of 5 and a row of 2.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            itemGrid.setLayoutManager(layoutManager);
            adapter = new RedPackAdapter(context);
            itemGrid.setAdapter(adapter);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorX = location[0];
            anchorY = location[1];
            anchorHeight = anchor.getHeight();

            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            // However the popup is dismissed, this nulls the popup, the adapter and the main
            // listener, so ticks stop refreshing a grid that is gone and the next show starts
            // fresh.
            popupWindow.setOnDismissListener((new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    clearListener();
                    adapter = null;
                }
            }));
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // The popup's top is the anchor's bottom edge raised by the feed_item_line_height
        // dimension: an anchor at y 400 with height 120 and a 2 px dimension gives y 518.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorX, anchorY + anchorHeight - context.getResources().getDimensionPixelSize(R.dimen.feed_item_line_height));
        popupWindow.update();


        // Replaces any earlier listener. Each tick refreshes the grid so the shown waits follow
        // the decremented packs, and the finish restarts the timer toward the next pending pack.
        setListener(new CountDownListener() {
            @Override
            public void onTick4(long millisUntilFinished) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish4() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                restartCountDown();
            }
        });
        // Restarted on every show so the timer matches the current list.
        restartCountDown();


        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                int width = contentView == null ? 0 : contentView.getWidth();
                int height = contentView == null ? 0 : contentView.getHeight();
                // Touch coordinates are relative to the content, so a press outside its bounds,
                // such as y = -10 above it, closes the popup and consumes the event; an
                // ACTION_OUTSIDE event does the same.
                if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= width || y < 0 || y >= height)) {
                    dismissPopup();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissPopup();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissPopup() {
        // Any exception from dismiss is swallowed, and with no popup showing the call does
        // nothing.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {

        }
    }

    class RedPackAdapter extends RecyclerView.Adapter {
        private Context context;

        public RedPackAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((RedPackViewHolder) holder, position);
        }


        public RedPackViewHolder inflateItem(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.tiny_red_pack_item_content, parent, false);
            return new RedPackViewHolder(itemView);
        }

        public void bindItem(@NonNull final RedPackViewHolder holder, final int position) {
            holder.setIsRecyclable(false);     //设置item view不能从列表中复用
            TinyRedPack item = redPacks.get(position);
            holder.packView.setTime(redPacks.get(position).getNeed_time(), redPacks.get(position).getTotal_time());
            // A pack still waiting (need_time above 0) shows the unopened image; at 0 or below it
            // shows the open one.
            holder.packView.setRedPackImg(item.getNeed_time() > 0 ? R.drawable.unopen : R.drawable.small_red_open);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    // The position is reported on every tap, even a repeat that the filter below
                    // then blocks.
                    params.put("position", position + "");
                    BoxTrackerReporter.reportEvent("b_click_small_red", params);

                    // Only a tap that ClickFilter lets through sends the open request, and any
                    // exception from that request is swallowed.
                    if (!ClickFilter.isDuplicateClick()) {
                        try {
                            requestOpenRedPack(position, context);
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return redPacks.size();
        }
    }

    class RedPackViewHolder extends RecyclerView.ViewHolder {
        TinyRedPackItemView packView;

        public RedPackViewHolder(@NonNull View itemView) {
            super(itemView);
            packView = itemView.findViewById(R.id.tiny_red_pack_item);
        }
    }

    private void broadcastMinNeedTime() {
        // An empty list broadcasts 0. Packs whose wait is already 0 or less count here, unlike in
        // restartCountDown, so waits [5,0,3] broadcast 0.
        int minTime = 0;
        if (redPacks.size() > 0) {
            minTime = redPacks.get(0).getNeed_time();                //取最小剩余秒数
            // Every item takes part: times [5,3,9,1] give 1.
            for (int i = 0; i < redPacks.size() - 1; i++) {
                minTime = minTime > redPacks.get(i + 1).getNeed_time() ? redPacks.get(i + 1).getNeed_time() : minTime;
            }
        }

        Intent intent = new Intent();
        intent.setAction("action_refresh_red_count_state");
        intent.putExtra("count_time", minTime);
        // Sent through the app-wide LocalBroadcastManager, so only receivers in this process
        // registered for the action get count_time.
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }

    private void requestOpenRedPack(int position, final Context context) {
        Logger2.log("TinyRedPackManager", "position>>" + position + "mContext " + context);
        // The popup is closed before the request goes out; the reply path below reloads the list
        // and may reopen it.
        dismissPopup();
        RewardApi.getSmallExtractData(position, new RewardApi.ResponseCallback() {
            @Override
            public void onResult(String result) {
                Logger2.log("TinyRedPackManager", "result>>" + result);
                hasRefreshed = true;
                // Reloads with showPopup true and the anchor stored by an earlier requestData, so
                // the popup reopens there if its adapter has been cleared.
                requestData(context, anchorView, true);
            }
        });
    }


    /**
     * 网络请求
     */
    public void requestData(final Context context, View anchor, boolean showPopup) {
        // A null anchor keeps the stored one, which lets the open-reply path call this without a
        // view.
        if (anchor != null) {
            anchorView = anchor;
        }
        RetrofitHttpManager.post("http://api.example/tasks/small_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.d("TinyRedPackManager", "requestData onError ");
                        // A failure shows a long toast on the given context; fetchData only logs
                        // in the same case.
                        Toast toast = ToastUtils.makeText(context, "数据加载失败，请重试！", Toast.LENGTH_LONG);
                        toast.show();
                    }

                    public void parseResponse(String result) {
                        Log.d("TinyRedPackManager", ("requestData OnSucceed " + result));
                        Gson gson = new Gson();
                        redData = gson.fromJson(result, RedData.class);
                        // Only a non-null reply with data and code 1 changes anything; any other
                        // reply leaves the list, popup and timer as they were. Null entries are
                        // dropped from the new list.
                        if (redData != null && redData.getData() != null && redData.getCode() == 1) {
                            LinkedList<TinyRedPack> red_pack = new LinkedList<>();
                            for (int i = 0; i < redData.getData().getRed_envelope_list().size(); i++) {
                                TinyRedPack redPack = redData.getData().getRed_envelope_list().get(i);
                                if (redPack != null) {
                                    red_pack.add(redPack);
                                }
                            }
                            // Swapping the reference means the adapter and the timer read the new
                            // list on their next access.
                            redPacks = red_pack;
                            broadcastMinNeedTime();


                            // A live adapter is refreshed; otherwise the popup opens only when
                            // showPopup is true.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else if (showPopup) {
                                TinyRedPackManager.getInstance().showPopup(context, anchorView);
                            }
                            // Restarted after each refresh so the timer aims at the nearest wait
                            // in the new list.
                            restartCountDown();
                        }
                    }
                });

    }

    /**
     * 网络请求
     */
    public void fetchData() {
        // Same parsing as requestData but sent as a GET, and it touches neither the popup nor the
        // timer: only the list and the broadcast are updated.
        RetrofitHttpManager.get("http://api.example/tasks/small_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger2.log("TinyRedPackManager", "requestData onError ");
                    }

                    public void parseResponse(String result) {
                        Logger2.log("TinyRedPackManager", ("requestData OnSucceed " + result));
                        Gson gson = new Gson();
                        redData = gson.fromJson(result, RedData.class);
                        if (redData != null && redData.getData() != null && redData.getCode() == 1) {
                            LinkedList<TinyRedPack> red_pack = new LinkedList<>();
                            for (int i = 0; i < redData.getData().getRed_envelope_list().size(); i++) {
                                TinyRedPack redPack = redData.getData().getRed_envelope_list().get(i);
                                if (redPack != null) {
                                    red_pack.add(redPack);
                                }
                            }
                            redPacks = red_pack;
                            broadcastMinNeedTime();
                        }
                    }
                });

    }

    public interface CountDownListener {
        void onTick4(long millisUntilFinished);

        void onFinish4();
    }


    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }


    public void restartCountDown() {
        // Picks the smallest positive need_time and takes totalTime from that pack, so waits
        // [0,8,3] choose 3. Packs at 0 or below are skipped. If no wait is positive, leftTime
        // stays Long.MAX_VALUE and the return below starts no timer, after the old one has been
        // cancelled.
        long leftTime = Long.MAX_VALUE;
        for (int i = 0; i < redPacks.size(); i++) {
            long currentLeftTime = redPacks.get(i).getNeed_time();
            if (currentLeftTime < leftTime && currentLeftTime > 0) {
                leftTime = currentLeftTime;
                totalTime = redPacks.get(i).getTotal_time();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (leftTime <= 0 || leftTime == Long.MAX_VALUE) return;
        Logger2.log("TinyRedPackManager", "startCountTimer leftTime " + leftTime);
        // Runs leftTime seconds with one-second ticks. Skipping the first tick and decrementing
        // once more in onFinish keep the number of decrements close to the seconds that pass.
        countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {
            // The first tick fires at start, before any time has passed, so it decrements nothing.
            private boolean firstTick = true;

            @Override
            public void onTick(long millisUntilFinished) {
                // Every pack is decremented, not only the one being timed, and each call holds the
                // list's monitor.
                for (int i = 0; !firstTick && i < redPacks.size(); i++) {
                    synchronized (redPacks) {
                        redPacks.get(i).countDownTime();
                    }
                }
                firstTick = false;
                remainingTime = millisUntilFinished;
                if (listener != null) {
                    listener.onTick4(millisUntilFinished);
                }
                if (extraListener != null) {
                    extraListener.onTick4(millisUntilFinished);
                }
                Logger2.log("TinyRedPackManager", "CountDownTimer countdown");

            }

            @Override
            public void onFinish() {
                for (int i = 0; i < redPacks.size(); i++) {
                    synchronized (redPacks) {
                        redPacks.get(i).countDownTime();
                    }
                }
                // With no listener, as after the popup is dismissed, the timer restarts itself
                // toward the next pending pack; with a listener, that listener's onFinish4 is left
                // to do it.
                if (listener != null) {
                    listener.onFinish4();
                } else {
                    restartCountDown();
                }
                if (extraListener != null) {
                    extraListener.onFinish4();
                }

            }
        };
        countDownTimer.start();
    }


}
