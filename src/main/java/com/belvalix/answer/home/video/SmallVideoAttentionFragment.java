/*
 * Shows a vertical, page-snapping feed of short videos from followed authors, loaded page by page
 * from the server into a list that an adapter displays through an auto-load-more wrapper. A
 * refresh resets paging and replaces the list, while a load-more keeps the list and appends the
 * next page. Any cached items passed in the arguments are put first and scrolled to once. When a
 * scroll settles, the snapped item's player is started, and the next page is requested when the
 * end is near. A connectivity receiver, registered in onResume and unregistered in onPause, starts
 * or releases playback as the network changes, and like and follow actions post to the server,
 * then update the shared entities and rebind the rows.
 */
package com.belvalix.answer.home.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.baseloader.VSwipeRefreshLayout;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.customview.CustomLinearLayoutManager;
import com.belvalix.answer.home.video.adapter.ListVideoAdapter;
import com.belvalix.answer.home.video.bean.SmallVideoEntity;
import com.belvalix.answer.home.video.bean.VideoAdEntity;
import com.belvalix.answer.loadmore.AutoLoadMoreAdapter;

import app.util.AccountManager;
import app.util.DialogHelper;
import app.util.CancelableTask;
import app.util.ToastUtils;
import app.util.ShareDialogHelper;
import app.util.Logger2;
import app.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallVideoAttentionFragment extends BaseFragment {

    /**
     * Set by loadMoreIfNeeded before it requests a page and cleared together with isLoading in
     * setLoading, so scrolls that settle while a page is still loading do not start another
     * request.
     */
    private boolean isLoadingMore = false;
    /**
     * Adapter position of the item last started by playSnappedVideo; it starts at 0 and changes
     * only when the snapped position lies inside videoList.
     */
    private int lastPlayedPosition = 0;
    private long lastUpdateTime = 0;
    private int pendingPosition = -1;

    private TextView emptyText;
    private VSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    private CustomLinearLayoutManager layoutManager;

    private Toast noticeToast;
    public View playingView;
    /**
     * The same list object is handed to ListVideoAdapter, so the clear and addAll calls below
     * change what the adapter shows. initViews creates it only when it is null, so its items
     * survive a view being recreated.
     */
    private List<VideoAdEntity> videoList;
    private ListVideoAdapter videoAdapter;
    /**
     * Holds only the wrapped items of the latest response; it is cleared on each parse and
     * appended to videoList by updateVideoList.
     */
    private ArrayList<VideoAdEntity> newVideoList;//数据集
    private AutoLoadMoreAdapter loadMoreAdapter;
    private boolean isPrepared = false;
    /**
     * Its handleMessage is empty, so any message delivered to it has no effect; onDestroyView
     * removes whatever is still queued.
     */
    public Handler handler = new MessageHandler();
    /**
     * cancelPendingPlay cancels this task, drops it and resets pendingSeekCount along with it.
     */
    private CancelableTask autoPlayTask;
    private int pendingSeekCount = 0;
    private int pageSize = 10;
    /**
     * Sent as the "page" parameter. It is reset to 1 on a refresh and whenever the fragment
     * becomes visible, and is incremented only after a load-more response parses, so the request
     * that just finished used the old value.
     */
    private int pageNumber = 1;
    /**
     * Set by loadMoreIfNeeded when the very last item is visible; an empty response then shows the
     * "no more" notice once and clears it.
     */
    private boolean hasNoMoreData;
    private int loadedOffset;//偏移量
    private int loadedCount;//加载数量
    /**
     * Guards requestVideoList against overlapping requests; while it is true the touch listener
     * also consumes every touch on the list.
     */
    private boolean isLoading ;

    /**
     * initPosition and tempVideoList come from the arguments: the cached items are put at the
     * front on the next update and then cleared, and initPosition is the position scrolled to and
     * auto-played.
     */
    private int initPosition;
    private List<VideoAdEntity> tempVideoList;
    private String clickFrom;
    /**
     * Index in videoList where the latest page starts: the old list size for a load-more, 0 for a
     * refresh. For example, with 12 items shown, a load-more sets it to 12.
     */
    private int loadedStartIndex = 0;

    /**
     * While true, playSnappedVideo starts nothing, and the next refreshAttentionList call or
     * becoming visible reloads from page 1 and clears it.
     */
    private boolean needRefresh; // 刷新标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("devtag", "request getInitPosition :" + initPosition);
        initPosition = getArguments().getInt("initPosition", 0);
        tempVideoList = (List<VideoAdEntity>) getArguments().getSerializable("tempVideoList");
        clickFrom = getArguments().getString("click_from");
        initNetworkState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(com.lannevel.box.R.layout.attention_fragment, container, false);
        // Views and adapters must exist before onViewCreated, because initListeners attaches to
        // them there.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
    }

    /**
     * Builds the adapter chain: videoAdapter wraps videoList, and loadMoreAdapter wraps
     * videoAdapter and is the one set on the RecyclerView. That is why
     * recyclerView.getAdapter().notifyDataSetChanged() elsewhere goes through the wrapper.
     * PagerSnapHelper makes each fling settle on a single item.
     */
    private void initViews(@NonNull View view) {
        emptyText = view.findViewById(com.lannevel.box.R.id.tv_no_content);

        refreshLayout = view.findViewById(com.lannevel.box.R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(com.lannevel.box.R.color.swiperefreshcolor);

        recyclerView = view.findViewById(com.lannevel.box.R.id.small_video_recycler);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        newVideoList = new ArrayList<>();
        videoAdapter = new ListVideoAdapter(getContext(), videoList);
        loadMoreAdapter = new AutoLoadMoreAdapter(getContext(), videoAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // One toast is created here and reused with setText, so a new notice replaces the old one
        // instead of stacking.
        noticeToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * Called on every onResume and paired with the unregister in onPause. The action string
     * matches ConnectivityManager.CONNECTIVITY_ACTION, which onReceive checks.
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        //网络状态改变时,系统发送广播
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(netReceiver, filter);
    }

    /**
     * Any exception here, for example from a fragment without a context or a list without a
     * snapped child, is logged and swallowed. With a network, a change of type restarts the
     * snapped player. Without one, all players are released and the empty text is hidden.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();

                    //根据view找对应的ViewHolder
                    View playView = snapHelper.findSnapView(layoutManager);
                    RecyclerView.ViewHolder currHolder = recyclerView.getChildViewHolder(playView);
                    if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                        int type = mNetworkInfo.getType();
                        String name = mNetworkInfo.getTypeName();

                        checkNetwork();

                        // For example, if the network was Wi-Fi at creation, networkType already
                        // holds TYPE_WIFI, so a Wi-Fi broadcast returns here without restarting
                        // playback. A later switch to mobile updates networkType and goes on to
                        // the mobile case.
                        if (networkType == mNetworkInfo.getType()) {
                            return;
                        }

                        networkType = mNetworkInfo.getType();

                        switch (type) {
                            case ConnectivityManager.TYPE_MOBILE:
                                Logger2.info("devtag", "有网络");
                                // On mobile data the player starts only when Wi-Fi is off and the
                                // Wi-Fi warning has not been shown yet, and the warning is shown
                                // first. Once it has been shown, nothing is started here.
                                if (currHolder != null && currHolder instanceof ListVideoAdapter.VideoItemHolder &&
                                        ((ListVideoAdapter.VideoItemHolder) currHolder).videoPlayer != null
                                        && !(NetworkUtils2.isWifiConnected(getContext())) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                                    ((ListVideoAdapter.VideoItemHolder) currHolder).videoPlayer.showWifiDialog();
                                    ((ListVideoAdapter.VideoItemHolder) currHolder).videoPlayer.startVideo();
                                }
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                Logger2.info("devtag", "wifi");
                                if (currHolder != null && currHolder instanceof ListVideoAdapter.VideoItemHolder &&
                                        ((ListVideoAdapter.VideoItemHolder) currHolder).videoPlayer != null) {
                                     ((ListVideoAdapter.VideoItemHolder) currHolder).videoPlayer.startVideo();
                                }
                                break;
                        }
                    } else {
                        Logger2.info("devtag", "无网络");
                        Jzvd.releaseAllVideos();
                        checkNetwork();
                    }

                }
            } catch (Exception e) {
                Logger2.error("SmallVideoAttentionFragment", "netReceiver error:" + e.getMessage());
            }
        }
    };

    /**
     * Last active network type seen; it keeps the int default until initNetworkState or the
     * receiver sets it.
     */
    private int networkType;

    /**
     * Returns whether any network is available. When none is, it hides the empty-state text so the
     * no-follow message is not shown while offline.
     */
    private boolean checkNetwork() {
        if (!(NetworkUtils2.isNetworkAvailable(getContext()))) {
            emptyText.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * True when the arguments carried a non-empty list. setUserVisibleHint uses it to load in
     * load-more mode, which keeps the auto-play position that updateVideoList sets from
     * initPosition.
     */
    private boolean hasCachedVideos() {
        return  tempVideoList != null && tempVideoList.size() != 0;
    }

    /**
     * Set by onRetry and by becoming visible with an empty list; updateVideoList uses it once to
     * force auto-play and then clears it.
     */
    private boolean retryFlag;

    /**
     * Returns at once while another request is in flight. A refresh sets auto-play to position 0,
     * shows the spinner and resets the paging fields, while a load-more keeps them. Every
     * parameter is sent as a string (count 10 becomes "10"). Success goes to onVideoListLoaded
     * with the same mode, and failure goes to onVideoListFailed.
     */
    public void requestVideoList(final boolean isLoadMore) {
        if (isLoading) return;
        isLoading = true;
        if (!isLoadMore) {
            videoAdapter.setAutoPlayPosition(0);
            refreshLayout.setRefreshing(true);
            loadedCount = 0;
            loadedOffset = 0;
            pageNumber = 1;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("count", pageSize);
        paramsMap.put("page", pageNumber);

        String url = "http://api.example/content/video/follow/list";
        PostRequest request = RetrofitHttpManager.post(url);
        for (java.util.Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            request.params(entry.getKey(), String.valueOf(entry.getValue()));
        }
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                onVideoListFailed(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                onVideoListLoaded(isLoadMore, response);
            }
        });
    }

    /**
     * Expects a JSON object whose "data" array holds SmallVideoEntity objects. A missing key or
     * bad JSON throws, and the catch clears the loading flags while leaving the list untouched.
     * Each item is tagged with the "attention" tab option and wrapped as a short-video entry.
     */
    private void onVideoListLoaded(boolean isLoadMore, String response) {
        Logger2.info("devtag", "getSmallAttentionVideoList E OnSucceed:" + response);
        try {
            recyclerView.setVisibility(View.VISIBLE);
            JSONObject json = new JSONObject(response);
            JSONArray data = json.getJSONArray("data");
            java.lang.reflect.Type type = new TypeToken<List<SmallVideoEntity>>() {
            }.getType();
            List<SmallVideoEntity> attentionVideos = new Gson().fromJson(data.toString(), type);
            if (attentionVideos == null) {
                return;
            }
            if (isLoadMore) {
                loadedStartIndex = videoList.size();
            } else {
                loadedStartIndex = 0;
            }

            newVideoList.clear();
            for (int i = 0; i < attentionVideos.size(); i++) {
                attentionVideos.get(i).setTab_option("attention");
                newVideoList.add(new VideoAdEntity(attentionVideos.get(i), VideoAdEntity.SHORT_VIDEO_TYPE));
            }
            // An empty page on a refresh shows the no-follow text. On a load-more that was
            // triggered with the last item visible, it shows the "no more" toast once. The list is
            // still updated afterwards, so an empty refresh leaves videoList empty.
            if (attentionVideos.size() <= 0) {
                if(!isLoadMore){
                    emptyText.setText(getString(com.lannevel.box.R.string.small_video_no_attention));
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (hasNoMoreData) {
                    hasNoMoreData=false;
                    noticeToast.setText("暂无更多关注内容");
                    noticeToast.show();
                }

            } else {
                emptyText.setText("");
                emptyText.setVisibility(View.GONE);
            }
            if (isLoadMore) {
                pageNumber++;
            }
            // Clears isLoading, isLoadingMore and the spinner before the list is rebuilt.
            setLoading(false);
            updateVideoList(isLoadMore);
        } catch (Exception e) {
            setLoading(false);
            Logger2.error("SmallVideoAttentionFragment", "loadData error:" + e.getMessage());
        }
    }

    /**
     * Hides both the list and the empty text, leaving a blank page, and takes the load-more footer
     * out of its loading state.
     */
    private void onVideoListFailed(String e) {
        Logger2.info("devtag", "getSmallAttentionVideoList OnFailed:" + e);
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        setLoading(false);
        loadMoreAdapter.finishLoading();
    }

    /**
     * Both flags and the spinner move together, so ending any request also releases the load-more
     * guard and stops the spinner.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        isLoadingMore = loading;
        refreshLayout.setRefreshing(loading);
    }

    /**
     * Order matters: clear on a refresh, put the cached items first, append the new page, notify,
     * then scroll. For example, with 3 cached items, initPosition 2 and a first page of 10,
     * videoList ends with 13 items, auto-play targets 2 and the list scrolls so item 2 is at the
     * top.
     */
    private void updateVideoList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                videoList.clear();
            }
          
            if (retryFlag) {
                videoAdapter.setForceAutoPlay(retryFlag);
                retryFlag = false;
            }
            if(tempVideoList != null && tempVideoList.size()>0){
                videoList.addAll(tempVideoList);
                videoAdapter.setAutoPlayPosition(initPosition);
            }
            videoList.addAll(newVideoList);

            recyclerView.getAdapter().notifyDataSetChanged();
            // The scroll comes after the notify so the target position exists. Clearing the cached
            // list makes this scroll run once, and later updates and hasCachedVideos then see the
            // list as empty.
            if(tempVideoList != null && tempVideoList.size()>0){
                layoutManager.scrollToPositionWithOffset(initPosition, 0);
                tempVideoList.clear();
            }


            loadMoreAdapter.finishLoading();
        } catch (Exception e) {
            Logger2.error("devtag", "handleDataList error:" + e.getMessage());
        }
    }

    /**
     * Connects load-more, retry, scroll, touch, pull-to-refresh and the item callbacks to the
     * request, play, like and follow methods of this fragment.
     */
    private void initListeners() {
        loadMoreAdapter.setOnLoadMoreListener(new AutoLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger2.debug("devtag", "onLoadMore ");
                requestVideoList(true);
            }

            @Override
            public void onRetry() {
                Logger2.debug("SmallVideoAttentionFragment", "onRetry ");
                // A retry forces auto-play when the next page arrives.
                retryFlag = true;
                requestVideoList(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Work waits for the idle state, after PagerSnapHelper has settled on one item, so
                // playback starts only once per page turn.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSnappedVideo();
                    loadMoreIfNeeded();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Logger2.error("SmallVideoAttentionFragment", "onChildViewAttachedToWindow");
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Logger2.error("SmallVideoAttentionFragment", "onChildViewDetachedFromWindow");
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list cannot be scrolled while any
                // request is in flight.
                if (isLoading) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestVideoList(false);
            }
        });

        // The finish button closes the whole hosting activity, not just this fragment.
        videoAdapter.setFinishListener(new ListVideoAdapter.FinishClickListener() {
            @Override
            public void onFinishClick() {
                getActivity().finish();
            }
        });

        videoAdapter.setActionListener(new ListVideoAdapter.VideoItemActionListener() {
            @Override
            public void onLike(int position, SmallVideoEntity entity) {
                likeVideo(position, entity);
            }

            @Override
            public void onFollow(int position, SmallVideoEntity entity) {
                followAuthor(position, entity);
            }

            @Override
            public void onShare(int position, SmallVideoEntity entity) {
                ShareDialogHelper.shareVideo(entity);
            }
        });
    }

    /**
     * Needs a logged-in account, and otherwise shows the login dialog. The action flips the
     * current state: an author already followed sends 0 (unfollow), any other sends 1. On code 0,
     * every entry by that author is updated, so if an author has 3 videos in the list, all 3
     * change.
     */
    private void followAuthor(int position, SmallVideoEntity videoDataBean) {
        //判断是否登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(getContext());
            return;
        }
        if (noticeToast != null) {
            noticeToast.cancel();
        }
        //0 取消关注    1 关注
        final int action = videoDataBean.isIs_follow() ? 0 : 1;
        Logger2.info("AttentionVideoOnSucceed action", action + "");
        final String fid = videoDataBean.getAuthor_id();
        String url = "http://api.example/content/user/follow";
        PostRequest request = RetrofitHttpManager.post(url);
        request.params("action", action + "");
        request.params("follow_id", fid);
        request.params("from_item_id", videoDataBean.get_id());
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger2.info("attentionVideoOnFailed", e.getMessage());
                ToastUtils.showToast(getContext(), "请求失败,请稍后再试", 0);
            }

            @Override
            public void onSuccess(String o) {
                Logger2.info("attentionVideoOnSucceed", o);
                try {
                    JSONObject j = new JSONObject(o);
                    int code = j.optInt("code");
                    String msg = j.optString("msg");
                    if (code == 0) {
                        for (VideoAdEntity smallVideoEntity : videoList) {
                            // Entries without a smallVideoEntity are skipped.
                            if (smallVideoEntity.smallVideoEntity != null && smallVideoEntity.smallVideoEntity.getAuthor_id().equals(fid)) {
                                smallVideoEntity.smallVideoEntity.setIs_follow(action == 1);
                            }
                        }
                        // The adapter is told this rebind is a follow update before every row is
                        // rebound.
                        videoAdapter.setFollowUpdatePending(true);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), action == 1 ? "关注成功" : "取消成功", 0);
                    } else {
                        Toast.makeText(BaseApplication.getContext(), "请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs a logged-in account, with the dialog shown from the activity otherwise. On code 0 the
     * entity is changed in place from its current state: a liked video with 5 likes becomes
     * unliked with 4, and an unliked one with 5 becomes liked with 6.
     */
    private void likeVideo(int position, SmallVideoEntity videoDataBean) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(getActivity());
            return;
        }

        //0 取消    1 点赞
        int action = videoDataBean.isIs_like() ? 0 : 1;
        Logger2.info("likeVideoOnSucceed action", action + "");
        String url = "http://api.example/content/video/like";
        PostRequest RePOST = RetrofitHttpManager.post(url);
        RePOST.params("action", action + "");
        RePOST.params("video_id", videoDataBean.get_id());
        RePOST.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // A failed request is only logged: no toast and no rebind.
                Logger2.info("likeVideoOnFailed", e.getMessage());
            }

            @Override
            public void onSuccess(String o) {
                Logger2.info("likeVideoOnSucceed", o);
                try {
                    JSONObject j = new JSONObject(o);
                    int code = j.optInt("code");
                    String msg = j.optString("msg");
                    // One toast is created with no text and given its message in each branch
                    // below.
                    Toast toast = Toast.makeText(BaseApplication.getContext(), null, Toast.LENGTH_SHORT);
                    if (code == 0) {
                        int likeCount = videoDataBean.getLike_count();
                        if (videoDataBean.isIs_like()) {
                            --likeCount;
                            toast.setText("取消成功");
                            toast.show();
                        } else {
                            ++likeCount;
                            toast.setText("点赞成功");
                            toast.show();
                        }
                        Logger2.info("likeVideoOnSucceed like_count", likeCount + "");
                        videoDataBean.setLike_count(likeCount);
                        videoDataBean.setIs_like(!videoDataBean.isIs_like());
                    } else {
                        Toast.makeText(BaseApplication.getContext(), "请重试", Toast.LENGTH_SHORT).show();
                    }
                    // Rebinds the shown row, whose next bind updates only its like button (as the
                    // recommend page does). A notifyItemChanged would lay out the next row first and
                    // hand it that one-shot update instead. This also happens when the server
                    // rejects the request.
                    videoAdapter.requestLikeUpdate();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when the views are not set up, when a refresh is pending, when there is no
     * network, or when the snapped view is already the playing one. Otherwise it releases every
     * player, cancels pending work, and starts the snapped holder's player, showing the Wi-Fi
     * warning first when on mobile data and not yet shown. Errors are logged.
     */
    public void playSnappedVideo() {
        try {
            Logger2.info("devtag", "handlePlay" +needRefresh);
            if (layoutManager == null || snapHelper == null) {
                return;
            }
            if(needRefresh || !NetworkUtils2.isNetworkAvailable(getActivity())){
                return;
            }

            View view = snapHelper.findSnapView(layoutManager);
            // Compared by identity, so settling again on the same item does not restart it; the
            // hidden path of setUserVisibleHint nulls playingView to allow a restart.
            if (view == playingView) {
                return;
            }
            playingView = view;
            // Releasing first leaves at most one player running.
            Jzvd.releaseAllVideos();
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(playingView);
            cancelPendingPlay();
            if (viewHolder != null && viewHolder instanceof ListVideoAdapter.VideoItemHolder) {
                if (!(NetworkUtils2.isWifiConnected(getActivity())) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                    ((ListVideoAdapter.VideoItemHolder) viewHolder).videoPlayer.showWifiDialog();
                }
                ((ListVideoAdapter.VideoItemHolder) viewHolder).videoPlayer.startVideo();

                // Positions outside videoList skip the bookkeeping, so lastPlayedPosition always
                // indexes an item.
                if(viewHolder.getLayoutPosition()<videoList.size()){
                    SmallVideoEntity smallVideoEntity = videoList.get(viewHolder.getLayoutPosition()).smallVideoEntity;

                    int startPosition = lastPlayedPosition;
                    int endPosition = viewHolder.getLayoutPosition();
                    String endItemId = videoList.get(lastPlayedPosition).smallVideoEntity.get_id();
                    lastPlayedPosition = viewHolder.getLayoutPosition();
                }
            }
        } catch (Exception e) {
            Logger2.error("SmallVideoAttentionFragment", "handlePlay error:" + e.getMessage());
        }
    }

    /**
     * Does nothing when no task is pending.
     */
    private void cancelPendingPlay() {
        if (autoPlayTask != null) {
            autoPlayTask.cancel();
            autoPlayTask = null;
            pendingSeekCount = 0;
        }
    }


    /**
     * Loads when the last visible position is within 5 of the end of the adapter's item count. For
     * example, with 20 items, last visible 15 triggers (15 >= 15), but hasNoMoreData becomes true
     * only at position 19.
     */
    private void loadMoreIfNeeded() {
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        Logger2.info("devtag", "isLoadMore: "+ (lastVisiblePosition >= itemCount - 5) + "isLoadingMore:"+isLoadingMore);
        if (lastVisiblePosition >= itemCount - 5) {
            hasNoMoreData =  lastVisiblePosition >= itemCount - 1;
            if (!isLoadingMore) {
                isLoadingMore = true;
                Logger2.info("devtag", "addOnScrollListener onLoadMore ");
                requestVideoList(true);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment.
     */
    class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("devtag", "AttentionFragment onResume");
        try {
            registerNetReceiver();
            Jzvd.goOnPlayOnResume();
        } catch (Exception e) {
            Logger2.error("SmallVideoAttentionFragment", "onResume error:" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A true result from Jzvd.backPress() ends the method here, skipping the cancel, the pause
        // and the unregister below.
        if (Jzvd.backPress()) {
            return;
        }
        cancelPendingPlay();
        try {
            Jzvd.goOnPlayOnPause();
            if (netReceiver != null) {
                getContext().unregisterReceiver(netReceiver);
            }
        } catch (Exception e) {
            Logger2.error("SmallVideoAttentionFragment", "Jzvd.goOnPlayOnPause() error:" + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Jzvd.backPress()) {
            Jzvd.releaseAllVideos();
            return;
        }
        Jzvd.releaseAllVideos();
        if (noticeToast != null) {
            noticeToast.cancel();
        }

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // 释放视图引用
        if (playingView != null) {
            playingView = null;
        }
    }

    /**
     * Runs from onCreate and needs a context. Without an active network, or on an error,
     * networkType keeps its previous value.
     */
    private void initNetworkState() {
        try {
            ConnectivityManager conMan = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = conMan.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                int type = mNetworkInfo.getType();
                networkType = type;
            }
        } catch (Exception e) {
            Logger2.error("devtag", "getCurrentNetStatus error:" + e.getMessage());
        }
    }

    /**
     * Public entry point: it reloads from page 1 only when needRefresh is set, and clears the flag
     * after issuing the request.
     */
    public void refreshAttentionList() {
        Logger2.info("devtag", "refreshAttentionList:"+needRefresh);
        if(needRefresh){
            requestVideoList(false );
            needRefresh=false;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        cancelPendingPlay();
        Logger2.info("SmallVideoAttentionFragment", " isVisible"+isVisibleToUser);
        // Before initViews has created videoList, even a visible call falls through to the hidden
        // branch below.
        if (isVisibleToUser && videoList != null) {
            pageNumber = 1;
            if (videoList.size() <= 0) {
                retryFlag = true;
                requestVideoList(hasCachedVideos());
            }

            if (needRefresh) {
                needRefresh = false;
                requestVideoList(false);
            }else{
                playSnappedVideo();
            }
            return;
        }
        // When hidden, the playing view is forgotten, so playSnappedVideo restarts it when the fragment
        // becomes visible again.
        playingView = null;
        Jzvd.releaseAllVideos();
    }

    @Override
    public String getPageName() {
        return "p_feed_smallvideo_attention";
    }

}
