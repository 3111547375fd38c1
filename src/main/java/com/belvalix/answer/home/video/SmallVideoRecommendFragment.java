/*
 * A paged vertical feed of recommended short videos in which each fling snaps to one item and that
 * item's player starts. onCreate reads the optional starting list, start index and source from the
 * arguments, and onViewCreated starts the first list request. parseVideoList wraps each fetched
 * item, and refreshList merges the starting list (once) and the fetched page into videoList, which
 * the adapter shares. When scrolling goes idle, playSnappedVideo starts the snapped item and
 * checkLoadMore may fetch more. isRequesting keeps list requests one at a time and blocks touches
 * while one is running; like and follow taps post to the server, then update the entities and
 * rebind.
 */
package com.belvalix.answer.home.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import app.util.IdGenerator;
import app.util.ShareDialogHelper;
import app.util.Logger2;
import app.util.NetworkUtils2;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐小视频列表
 */
public class SmallVideoRecommendFragment extends BaseFragment {

    private VSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    /**
     * The view whose player was last started. playSnappedVideo compares against it to avoid
     * restarting, and it is cleared when the page is hidden or destroyed so the next play starts
     * fresh.
     */
    public View snapView;
    private CustomLinearLayoutManager layoutManager;

    /**
     * Passed by reference to ListVideoAdapter in initViews, so the adapter shows whatever this
     * list holds after notifyDataSetChanged.
     */
    private List<VideoAdEntity> videoList;
    /**
     * The caller's list from the arguments; refreshList merges it in once and then clears it.
     */
    private List<VideoAdEntity> initialVideoList;
    private int initPosition;
    /**
     * Holds only the page parsed from the latest response; it is cleared at each parse.
     */
    private ArrayList<VideoAdEntity> newVideoList;
    private ListVideoAdapter videoAdapter;
    private AutoLoadMoreAdapter loadMoreAdapter;
    /**
     * True while a list request is in flight. loadVideos returns early while it is set, and the
     * touch listener uses it to swallow touches.
     */
    private boolean isRequesting;
    private String clickFrom;

    /**
     * Only ever increased, and never reset between loads.
     */
    private int tallVideoCount = 0;
    /**
     * Set by checkLoadMore to suppress repeat triggers; it is cleared together with isRequesting
     * in setLoading.
     */
    private boolean isLoadingMore = false;
    private int lastPlayedPosition = 0;
    private long lastTime = 0L;
    private int selectedIndex = -1;

    /**
     * NoOpHandler ignores every message; any pending callbacks are removed in onDestroyView.
     */
    public Handler handler = new NoOpHandler();
    private CancelableTask playTask;
    private int currentPlayIndex = 0;
    private boolean refreshRequested;
    private int loadStartIndex = 0;

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws.
     */
    public static SmallVideoRecommendFragment newInstance(int position, List<VideoAdEntity> list, String from) {
        SmallVideoRecommendFragment fragment = new SmallVideoRecommendFragment();
        Bundle args = new Bundle();

        args.putInt("initPosition", position);
        args.putSerializable("tempVideoList", (Serializable) list);
        args.putString("click_from", from);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_video_fragment, container, false);
        initViews(view);
        return view;
    }

    /**
     * The player first leaves fullscreen if it is in it, then teardown runs, including releasing
     * videos and clearing the handler.
     */
    @Override
    public void onDestroyView() {
        Jzvd.backPress();

        super.onDestroyView();
        // Runs after super.onDestroyView, so no player keeps playing once the view is gone.
        Jzvd.releaseAllVideos();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        if (snapView != null) {
            snapView = null;
        }
    }

    private void initViews(View view) {
        swipeRefreshLayout = (VSwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);
        recyclerView = (RecyclerView) view.findViewById(R.id.small_video_recycler);

        // PagerSnapHelper makes each fling settle on exactly one item. playSnappedVideo reads that
        // snapped view to decide which item plays.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // An existing videoList survives view recreation, and the new adapter wraps the same list.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        newVideoList = new ArrayList<>();
        videoAdapter = new ListVideoAdapter(getContext(), videoList);
        // The RecyclerView holds the load-more wrapper, not videoAdapter, which is why rebinds go
        // through recyclerView.getAdapter().
        loadMoreAdapter = new AutoLoadMoreAdapter(getContext(), videoAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.i("bobge", "request getInitPosition :" + initPosition);   //当前索引
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        initPosition = getArguments().getInt("initPosition", 0);
        initialVideoList = (List<VideoAdEntity>) getArguments().getSerializable("tempVideoList");
        clickFrom = getArguments().getString("click_from");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a starting list, the first request runs as a load-more: nothing is cleared, and the
        // fetched page is appended after the starting list. Without one, it runs as a refresh with
        // the spinner shown.
        if (hasVideos()) {
            loadVideos(true);
        } else {
            loadVideos(false);
        }

        initListeners();
    }

    private void initListeners() {
        loadMoreAdapter.setOnLoadMoreListener(new AutoLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onRetry() {
                Logger2.d("SmallVideoRecommendFragment", "onRetry ");
                loadVideos(true);
            }

            @Override
            public void onLoadMore() {
                Logger2.d("bobge", "onLoadMore ");
                loadVideos(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Work happens only once scrolling settles: first the snapped item is played, then
                // the distance to the end is checked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playSnappedVideo();
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Logger2.e("SmallVideoRecommendFragment", "onChildViewAttachedToWindow");
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Logger2.e("SmallVideoRecommendFragment", "onChildViewDetachedFromWindow");
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event, so the feed cannot be scrolled while a list
                // request is running.
                return isRequesting;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Read and cleared in refreshList, which passes it to the adapter as a forced
                // autoplay.
                refreshRequested = true;
                loadVideos(false);
            }
        });

        videoAdapter.setFinishListener(new ListVideoAdapter.FinishClickListener() {
            @Override
            public void onFinishClick() {
                getActivity().finish();
            }
        });

        videoAdapter.setActionListener(new ListVideoAdapter.VideoItemActionListener() {
            @Override
            public void onLike(int position, SmallVideoEntity entity) {
                toggleLike(position, entity);
            }

            @Override
            public void onFollow(int position, SmallVideoEntity entity) {
                toggleFollow(position, entity);
            }

            @Override
            public void onShare(int position, SmallVideoEntity entity) {
                ShareDialogHelper.shareVideo(entity);
            }
        });
    }

    private void toggleFollow(final int position, final SmallVideoEntity entity) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(getActivity());
        } else {
            // The action is the opposite of the current flag: 1 follows and 0 unfollows.
            final int action = entity.isIs_follow() ? 0 : 1;
            Logger2.i("AttentionVideoOnSucceed action", action + "");
            final String authorId = entity.getAuthor_id();
            PostRequest request = (PostRequest) RetrofitHttpManager.post("https://api.videoapp.example/content/user/follow")
                    .params("action", action + "")
                    .params("follow_id", authorId)
                    .params("from_item_id", entity.get_id());

            request.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    String response = (String) o;
                    handleFollowResponse(response);
                }

                @Override
                public void onError(ApiException e) {
                    Logger2.i("attentionVideoOnFailed", e.getMessage());
                    ToastUtils.showToast(BaseApplication.getContext(), "请求失败,请稍后再试", Toast.LENGTH_SHORT);
                }

                public void handleFollowResponse(final String response) {
                    Logger2.i("attentionVideoOnSucceed", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int errCode = object.optInt("code");
                        String msg = object.optString("msg");
                        if (errCode == 0) {
                            // On success every item by the same author is updated, not just
                            // the tapped one. The flag follows the action that was sent.
                            for (VideoAdEntity adEntity : videoList) {
                                //更新是否关注
                                if (adEntity.smallVideoEntity != null
                                        && adEntity.smallVideoEntity.getAuthor_id().equals(authorId)) {
                                    adEntity.smallVideoEntity.setIs_follow(action == 1);
                                }
                            }
                            // The adapter is flagged before the full rebind that follows.
                            videoAdapter.setFollowUpdatePending(true);
                            recyclerView.getAdapter().notifyDataSetChanged();
                            ToastUtils.showToast(BaseApplication.getContext(), action == 1 ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT);
                        } else {
                            Toast.makeText(BaseApplication.getContext(), "请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void toggleLike(final int position, final SmallVideoEntity entity) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogHelper.showWxLoginDialog(getActivity());
        } else {
            // Same rule as follow: 1 likes an unliked video and 0 unlikes a liked one.
            final int action = entity.isIs_like() ? 0 : 1;
            Logger2.i("likeVideoOnSucceed action", action + "");
            PostRequest request = (PostRequest) RetrofitHttpManager.post("https://api.videoapp.example/content/video/like")
                    .params("action", action + "")
                    .params("video_id", entity.get_id());

            request.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    String response = (String) o;
                    handleLikeResponse(response);
                }

                @Override
                public void onError(ApiException e) {
                    // Unlike follow, a failed like request is only logged, with no toast.
                    Logger2.i("likeVideoOnFailed", e.getMessage());
                }

                public void handleLikeResponse(String response) {
                    Logger2.i("likeVideoOnSucceed", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int errCode = object.optInt("code");
                        String msg = object.optString("msg");
                        if (errCode == 0) {
                            //更新点赞数，是否点赞
                            int likeCount = entity.getLike_count();
                            // The count moves in the direction of the toggle. For example, 10
                            // likes while liked becomes 9 with is_like false, and 10 while not
                            // liked becomes 11 with is_like true. The tapped entity object itself
                            // is changed.
                            if (entity.isIs_like()) {
                                likeCount--;
                            } else {
                                likeCount++;
                            }
                            Logger2.i("likeVideoOnSucceed like_count", likeCount + "");
                            entity.setLike_count(likeCount);
                            entity.setIs_like(!entity.isIs_like());
                        } else {
                            Toast.makeText(BaseApplication.getContext(), "请重试", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for both success and non-zero codes, so the item is rebound either
                        // way.
                        videoAdapter.requestLikeUpdate();
                        Logger2.i("SmallVideoRecommendFragment", "like position=" + position);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void checkLoadMore() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();

        Logger2.i("bobge", "isLoadMore: " + (lastVisibleItemPosition >= itemCount - 5) + "isLoadingMore:" + isLoadingMore);
        // Loads when the last visible index is within five of the end; for example, with 20 items
        // it loads once index 15 is visible. isLoadingMore blocks repeats until setLoading(false).
        if (lastVisibleItemPosition >= itemCount - 5 && !isLoadingMore) {
            isLoadingMore = true;
            Logger2.i("bobge", "addOnScrollListener onLoadMore ");
            loadVideos(true);
        }
    }

    private void loadVideos(final boolean isLoadMore) {
        // Overlapping calls, whether from scroll, footer or pull-to-refresh, are dropped rather
        // than queued.
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        // A refresh restarts autoplay from position 0 and shows the spinner; load-more leaves both
        // alone.
        if (!isLoadMore) {
            videoAdapter.setAutoPlayPosition(0);
            swipeRefreshLayout.setRefreshing(true);
        }
        try {
            JSONObject object = new JSONObject();
            // The body carries no page or offset, so refresh and load-more send identical
            // requests; only the merge in refreshList differs.
            object.put("app_name", "魔音");
            String args = object.toString();
            Logger2.i("bobge", "request getSmallVideoList :" + args);

            PostRequest request = (PostRequest) RetrofitHttpManager.post("https://api.videoapp.example/content/video/list").upJson(args);
            request.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    String response = (String) o;
                    handleListResponse(response);
                }

                @Override
                public void onError(ApiException e) {
                    onLoadFailed(e);
                }

                public void handleListResponse(String response) {
                    parseVideoList(isLoadMore, response);
                }
            });
        } catch (Exception e) {
            // Covers failures while building or sending the request, resetting both loading flags
            // and the spinner.
            setLoading(false);
            Logger2.e("bobge", "getSmallVideoList error:" + e.getMessage());
        }
    }

    private void onLoadFailed(ApiException e) {
        Logger2.i("bobge", "getSmallVideoList OnFailed:" + e.getMessage());
        // On a failed response, all players are stopped, the list is hidden until a later success
        // makes it visible, and the loading state and footer are reset.
        Jzvd.releaseAllVideos();
        recyclerView.setVisibility(View.GONE);
        setLoading(false);
        loadMoreAdapter.finishLoading();
    }

    private void parseVideoList(boolean isLoadMore, String response) {
        Logger2.i("bobge", "getSmallVideoList E OnSucceed:" + response);
        try {
            recyclerView.setVisibility(View.VISIBLE);
            JSONArray data = new JSONObject(response).getJSONArray("data") ;

            Type listType = new TypeToken<List<SmallVideoEntity>>() {
            }.getType();
            List<SmallVideoEntity> tempVideoList = new Gson().fromJson(data.toString(), listType);
            if (tempVideoList == null) {
                return;
            }

            Logger2.i("SmallVideoRecommendFragment", "tempVideoList.size()=" + tempVideoList.size());
            if (isLoadMore) {
                // Records where this page starts: the old list size when appending, or 0 when
                // replacing.
                loadStartIndex = videoList.size();
            } else {
                loadStartIndex = 0;
            }

            newVideoList.clear();
            for (int i = 0; i < tempVideoList.size(); i++) {
                countTallVideo(tempVideoList.get(i).getVideo_info());
                // Each item is tagged with the "recommend" tab option and wrapped as
                // SHORT_VIDEO_TYPE before being merged.
                tempVideoList.get(i).setTab_option("recommend");
                newVideoList.add(new VideoAdEntity(tempVideoList.get(i),VideoAdEntity.SHORT_VIDEO_TYPE));
            }

            Logger2.i("videoSize", "videoMoreHeightCount=" + tallVideoCount
                    + " isVideoHeightBig=" + (tallVideoCount >= tempVideoList.size() / 2));
            setLoading(false);
            refreshList(isLoadMore);
        } catch (Exception e) {
            setLoading(false);
            Logger2.e("SmallVideoRecommendFragment", "loadData error:" + e.getMessage());
        }
    }

    /**
     * Estimates how tall the video is when fitted to the screen and counts it if it nearly fills
     * the screen. Zero width or height returns early, which also avoids dividing by zero. For
     * example, on a 1080x2340 screen a 720x1280 video is narrower and shorter than the screen,
     * giving 1080*1280/720 = 1920, while a 1080x2400 video is at least screen width, giving 2400.
     * A video at least as tall as the screen but narrower is capped at 2340.
     */
    private void countTallVideo(SmallVideoEntity.VideoInfoBean videoInfo) {
        if (videoInfo == null) {
            return;
        }

        int videoWidth = videoInfo.getWidth();
        int videoHeight = videoInfo.getHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int dh = IdGenerator.getScreenHeight(getContext());
        int dw = IdGenerator.getScreenWidth(getContext());

        int videoViewHeight = dh;
        int videoViewWidth = dw;
        if (videoWidth >= dw) {
            videoViewHeight = videoViewWidth * videoHeight / videoWidth;
        } else {
            if (videoHeight >= dh) {
                videoViewHeight = dh;
            } else {
                videoViewHeight = videoViewWidth * videoHeight / videoWidth;
            }
        }
        // Division binds first, so only a fifth of the tab height is subtracted; for a 150px tab
        // the limit is 2340-30 = 2310. That counts the 2400 video but not the 1920 one.
        int realHeight = dh - getResources().getDimensionPixelOffset(R.dimen.bottom_tab_height) / 5;
        if (videoViewHeight >= realHeight) {
            tallVideoCount++;
        }
    }

    /**
     * Both request flags and the spinner always change together here, so one call ends both a
     * refresh and a load-more.
     */
    private void setLoading(boolean isRequesting) {
        this.isRequesting = isRequesting;
        this.isLoadingMore = isRequesting;
        swipeRefreshLayout.setRefreshing(isRequesting);
    }

    private boolean hasVideos() {
        return this.initialVideoList != null && this.initialVideoList.size() != 0;
    }

    public void playSnappedVideo() {
        try {
            Logger2.i("bobge", "handlePlay");
            // Without a layout manager, snap helper or network, all playback stops and nothing new
            // starts.
            if (layoutManager == null || snapHelper == null || !NetworkUtils2.isNetworkAvailable(getActivity())) {
                Jzvd.releaseAllVideos();
                return;
            }

            View mSnapView = snapHelper.findSnapView(layoutManager);
            // The same snapped view means the current item is already playing, so repeated idle
            // events do not restart it.
            if (mSnapView == snapView) {
                return;
            } else {
                snapView = mSnapView;
            }

            //停掉上一次发的停掉播放的消息
            stopPlayTask();

            // Every player is released before the new one starts, so at most one video plays.
            Jzvd.releaseAllVideos();
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(snapView);
            if (viewHolder == null) {
                return;
            }

            if (viewHolder instanceof ListVideoAdapter.VideoItemHolder) {
                // On a non-wifi network the item's player shows its one-time tip before starting;
                // the base flag avoids repeating it after the base dialog has been shown.
                if (!NetworkUtils2.isWifi(getActivity())) {
                    if (!Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                        ((ListVideoAdapter.VideoItemHolder) viewHolder).videoPlayer.showWifiDialog();
                    }
                }
                ((ListVideoAdapter.VideoItemHolder) viewHolder).videoPlayer.startVideo();
                // Guards against a layout position beyond the data list before indexing it.
                if (viewHolder.getLayoutPosition() < videoList.size()) {
                    SmallVideoEntity videoEntity = videoList.get(viewHolder.getLayoutPosition()).smallVideoEntity;

                    int previous = lastPlayedPosition;
                    String videoId = videoList.get(previous).smallVideoEntity.get_id();
                    // Updated only after a video item has been started.
                    lastPlayedPosition = viewHolder.getLayoutPosition();
                }
            }
        } catch (Exception e) {
            Logger2.e("SmallVideoRecommendFragment", "handlePlay error:" + e.getMessage());
        }
    }

    private void refreshList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                // Only a refresh replaces the contents; load-more keeps the existing items and
                // appends.
                videoList.clear();
            }

            if (refreshRequested) {
                videoAdapter.setForceAutoPlay(refreshRequested);
                refreshRequested = false;
            }

            // The starting list goes ahead of the fetched page, and autoplay is aimed at the
            // caller's chosen index.
            if (initialVideoList != null && initialVideoList.size() > 0) {
                videoList.addAll(initialVideoList);
                videoAdapter.setAutoPlayPosition(initPosition);
            }
            videoList.addAll(newVideoList);

            recyclerView.getAdapter().notifyDataSetChanged();
            // Jumps to that index with no offset, then clears the starting list so later loads do
            // not add it again.
            if (initialVideoList != null && initialVideoList.size() > 0) {
                layoutManager.scrollToPositionWithOffset(initPosition, 0);
                initialVideoList.clear();
            }
            loadMoreAdapter.finishLoading();
        } catch (Exception e) {
            Logger2.e("bobge", "handleDataList error:" + e.getMessage());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.i("SmallVideoRecommendFragment", " isVisible" + isVisibleToUser);
        stopPlayTask();
        if (isVisibleToUser) {
            playSnappedVideo();
        } else {
            snapView = null;
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            Logger2.i("SmallVideoRecommendFragment", "recommend onResume");
            // The player library resumes whatever it paused in onPause.
            Jzvd.goOnPlayOnResume();
        } catch (Exception e) {
            Logger2.e("SmallVideoRecommendFragment", "onResume error:" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        // As in onDestroyView, the player first leaves fullscreen if it is in it, then the normal
        // pause handling, including super.onPause, runs.
        Jzvd.backPress();

        super.onPause();
        // The pending play task is cancelled before the library pauses playback.
        stopPlayTask();
        try {
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            Logger2.e("SmallVideoRecommendFragment", "Jzvd.goOnPlayOnPause() error:" + e.getMessage());
        }
    }

    /**
     * Cancels and drops any pending play task and resets currentPlayIndex; it does nothing when no
     * task is set.
     */
    private void stopPlayTask() {
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
            currentPlayIndex = 0;
        }
    }

    @Override
    public String getPageName() {
        return "p_feed_smallvideo";
    }

    /**
     * Overrides handleMessage with an empty body, so messages sent to the public handler are
     * discarded.
     */
    class NoOpHandler extends Handler {
        private NoOpHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
