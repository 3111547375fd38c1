/*
 * Binds a list of video entries to full-height RecyclerView pages, one video per screen, each with
 * a looping SmallVideoPlayer, author info and like, follow and share controls. Playback starts in
 * bindItem for the item at autoPlayPosition, or for the next bound item when forceAutoPlay is set.
 * requestLikeUpdate and setFollowUpdatePending set one-shot flags that make the next bindItem call
 * refresh only that button and skip the player setup. Taps go to the VideoItemActionListener with
 * the position and entity captured at bind time. Outside HomeActivity, the finish button reports
 * to the FinishClickListener.
 */
package com.belvalix.answer.home.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.belvalix.answer.home.HomeActivity;
import com.belvalix.answer.home.video.SmallVideoPlayer;
import com.belvalix.answer.home.video.bean.SmallVideoEntity;
import com.belvalix.answer.home.video.bean.VideoAdEntity;

import app.util.ActivityTracker;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.DialogHelper;
import app.util.AccountManager;

import java.util.List;

/**
 * 视频
 */
public class ListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes a caller makes to this list show up on the next bind or count.
     */
    private List<VideoAdEntity> videoList;
    private Context context;
    /**
     * Defaults to 0, so the first item starts playing until a caller sets another position.
     */
    private int autoPlayPosition; // will auto play this video
    private FinishClickListener finishListener;
    /**
     * One-shot: consumed by whichever bindItem call runs next, whatever its position.
     */
    private boolean likeUpdatePending = false;
    /**
     * One-shot like likeUpdatePending, but for the follow button; checked only when no like update
     * is pending.
     */
    private boolean followUpdatePending;
    private VideoItemActionListener actionListener;
    private boolean pendingAnimation = false;
    /**
     * One-shot: makes the next bound item with a video play even when it is not at
     * autoPlayPosition, then resets.
     */
    private boolean forceAutoPlay;

    public interface FinishClickListener {
        void onFinishClick();
    }

    public ListVideoAdapter(Context context, List<VideoAdEntity> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    public void setFinishListener(FinishClickListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setActionListener(VideoItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setAutoPlayPosition(int position) {
        this.autoPlayPosition = position;
    }

    public void requestLikeUpdate() {
        likeUpdatePending = true;
    }

    public void setFollowUpdatePending(boolean followUpdatePending) {
        this.followUpdatePending = followUpdatePending;
    }

    public void setForceAutoPlay(boolean forceAutoPlay) {
        this.forceAutoPlay = forceAutoPlay;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.small_video_item_layout, parent, false);
        VideoItemHolder holder = new VideoItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Logger2.debug("SmallVideoActivity", "进入方法 2参数" + i);
        try {
            // A null or empty list binds nothing; other failures while binding are logged, so one
            // bad entry does not stop the RecyclerView.
            if(videoList == null || videoList.size() == 0) return;
            bindItem(viewHolder, i);
        } catch (Exception e) {
            Logger2.error("ListVideoAdapter", "ListVideoAdapter error:" + e.getMessage());
        }
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int i) {
        // smallVideoEntity may be null; such an entry still gets the height and margin setup but
        // no buttons, player or texts.
        SmallVideoEntity smallVideoEntity = videoList.get(i).smallVideoEntity;
        VideoItemHolder itemHolder = (VideoItemHolder) viewHolder;

        // Partial rebind: only the like button is refreshed, and the method returns before setUp,
        // so this holder's player and texts are left untouched.
        if(likeUpdatePending) {
            likeUpdatePending = false;
            if (smallVideoEntity != null) bindLikeButton(i, smallVideoEntity, itemHolder);
            return;
        }
        if(followUpdatePending) {
            followUpdatePending = false;
            if (smallVideoEntity != null) bindFollowButton(i, smallVideoEntity, itemHolder);
            return;
        }
        if (smallVideoEntity != null) {
            bindLikeButton(i, smallVideoEntity, itemHolder);
            bindFollowButton(i, smallVideoEntity, itemHolder);
            bindShareButton(i, smallVideoEntity, itemHolder);
        }
        bindPlaceholder(itemHolder);

        // Each page fills the RecyclerView's height, giving one video per screen.
        itemHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        applyUserMargin(itemHolder.userInfoLayout);
        if (smallVideoEntity != null && smallVideoEntity.getVideo_url() != null && smallVideoEntity.getVideo_url().size() > 0) {

            // The close button is hidden when the tracked foreground activity is HomeActivity; in
            // any other host it is shown and wired to finishListener.
            if (ActivityTracker.getInstance().getActivity() instanceof HomeActivity) {
                itemHolder.finishLayout.setVisibility(View.GONE);
            } else {
                itemHolder.finishLayout.setVisibility(View.VISIBLE);
                itemHolder.finishLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finishListener != null) finishListener.onFinishClick();
                    }
                });
            }

            itemHolder.videoPlayer.setDataSourceEntity(smallVideoEntity);

            // Only the first URL in the list is played, and looping restarts it when it ends.
            JZDataSource jzDataSource = new JZDataSource(smallVideoEntity.getVideo_url().get(0), "");
            jzDataSource.looping = true;
            itemHolder.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);

            // Starts playback at the chosen position, or once when forced. The WiFi tip shows only
            // when off WiFi and only if Jzvd has not shown it before, and startVideo is called in
            // either case.
            if (i == autoPlayPosition || forceAutoPlay) {
                forceAutoPlay = false;
                if (!NetworkUtils2.isWifiConnected(context) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                    itemHolder.videoPlayer.showWifiDialog();
                }
                itemHolder.videoPlayer.startVideo();
            }
            int width = 0, height = 0;
            if (smallVideoEntity.getVideo_info() != null) {
                width = smallVideoEntity.getVideo_info().getWidth();
                height = smallVideoEntity.getVideo_info().getHeight();
            }
            // The avatar is loaded only for a non-empty head URL, with the default avatar as
            // placeholder.
            if (!TextUtils.isEmpty(smallVideoEntity.getHead())) {
                ImageLoaderUtil.loadImageCachedWithPlaceholder(itemHolder.headIcon, smallVideoEntity.getHead(), R.drawable.avatar_default);
            }
            // The nickname is shown with a leading "@", for example "@name".
            itemHolder.nickNameText.setText("@" + smallVideoEntity.getNick());
            itemHolder.descText.setText(smallVideoEntity.getTitle());
        }

    }

    private void bindPlaceholder(VideoItemHolder itemHolder) {
    }

    /**
     * Builds fresh RelativeLayout params on every bind, so the user-info block is expected to sit
     * inside a RelativeLayout. It is pinned to the bottom, with the left margin taken from
     * video_user_margin.
     */
    private void applyUserMargin(LinearLayout userLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.video_user_margin);
        Logger2.debug("videoSize", "handleMargin isVideoHeightBig=" + HomeActivity.isVideoHeightBig);
        // The bottom margin switches to video_user_margin_bottom when
        // HomeActivity.isVideoHeightBig is set; otherwise it reuses video_user_margin.
        if (HomeActivity.isVideoHeightBig) {
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.video_user_margin_bottom);
        } else {
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.video_user_margin);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        userLayout.setLayoutParams(layoutParams);
    }

    private void bindFollowButton(final int pos, final SmallVideoEntity smallVideoEntity, VideoItemHolder holder) {
        // Already followed: only the followed text shows, and no click listener is attached here.
        if(smallVideoEntity.isIs_follow()) {
            holder.followIcon.setVisibility(View.GONE);
            holder.followedText.setVisibility(View.VISIBLE);
        } else {
            holder.followIcon.setVisibility(View.VISIBLE);
            holder.followedText.setVisibility(View.GONE);
            // pos and the entity are captured now, so the callback reports the values from this
            // bind.
            holder.followIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null)
                        actionListener.onFollow(pos, smallVideoEntity);
                }
            });
        }
    }

    private void bindShareButton(final int pos, final SmallVideoEntity smallVideoEntity, VideoItemHolder holder) {
        Logger2.debug("bobge", "smallVideoEntity.isCan_share() = " + smallVideoEntity.isCan_share());
        // The whole share block is hidden when sharing is not allowed for this entry.
        if (smallVideoEntity.isCan_share()) {
            holder.shareLayout.setVisibility(View.VISIBLE);
            int shareCount = smallVideoEntity.getShare_count();
            StringBuilder shareCountBuilder = new StringBuilder();
            // Counts of 10000 or more are shown in units of ten thousand with one truncated
            // decimal. For example, 12345 gives 1 and 2, shown as "1.2W", and 10999 gives "1.0W",
            // while 9999 stays "9999".
            if (shareCount < 10000) {
                shareCountBuilder.append(shareCount);
            } else {
                shareCountBuilder.append(shareCount / 10000);
                shareCountBuilder.append(".");
                shareCountBuilder.append(shareCount % 10000 / 1000);
                shareCountBuilder.append("W");
            }
            holder.shareCountText.setText(shareCountBuilder);
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sharing needs a login; a logged-out tap opens the login dialog and never
                    // reaches the listener.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogHelper.showWxLoginDialog(context);
                        return;
                    }
                    if (actionListener != null)
                        actionListener.onShare(pos, smallVideoEntity);
                }
            });
        } else {
            holder.shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the resting state without animating: full progress with the liked background, or zero
     * progress with the not-liked one.
     */
    private void updateLikeIcon(VideoItemHolder holder, boolean isLike) {
        if(holder == null || holder.likeAnimation == null) return;
        if (isLike) {
            holder.likeAnimation.setProgress(1.0f);
            holder.likeAnimation.setBackgroundResource(R.drawable.ic_like);
        } else {
            holder.likeAnimation.setProgress(0.f);
            holder.likeAnimation.setBackgroundResource(R.drawable.ic_like_not);
        }
    }

    /**
     * Animated change used by the like tap. It does nothing when logged out, so a logged-out tap
     * leaves the icon unchanged and only the listener is called.
     */
    public void setLikeState(VideoItemHolder holder, boolean isLike) {
        if(!AccountManager.getInstance().isLoggedIn()) return;
        if(holder != null && holder.likeAnimation != null) {
            if (isLike) {
                holder.likeAnimation.playAnimation();
                // The background is cleared so only the animation frames show while liked.
                holder.likeAnimation.setBackgroundDrawable(null);
            } else {
                // Unliking stops any running animation and rewinds it before restoring the
                // not-liked background.
                holder.likeAnimation.cancelAnimation();
                holder.likeAnimation.setProgress(0.f);
                holder.likeAnimation.setBackgroundResource(R.drawable.ic_like_not);
            }
        }
    }

    public void bindLikeButton(final int pos, final SmallVideoEntity smallVideoEntity, final VideoItemHolder holder) {
        Logger2.debug("bobge", "smallVideoEntity.isCan_like() = " + smallVideoEntity.isCan_like());
        if (smallVideoEntity.isCan_like()) {
            holder.likeLayout.setVisibility(View.VISIBLE);
            updateLikeIcon(holder, smallVideoEntity.isIs_like());
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon flips to the opposite of the entity's current state before the
                    // listener runs; the entity itself is not changed here.
                    setLikeState(holder, !smallVideoEntity.isIs_like());
                    if(actionListener != null) {
                        actionListener.onLike(pos, smallVideoEntity);
                    }
                }
            });
            Logger2.debug("bobge", "smallVideoEntity.getLike_count() = " + smallVideoEntity.getLike_count());
            int likeCount = smallVideoEntity.getLike_count();
            StringBuilder likeCountBuilder = new StringBuilder();
            // Same ten-thousand format as the share count; for example, 25600 is shown as "2.5W".
            if (likeCount < 10000) {
                likeCountBuilder.append(likeCount);
            } else {
                likeCountBuilder.append(likeCount / 10000);
                likeCountBuilder.append(".");
                likeCountBuilder.append(likeCount % 10000 / 1000);
                likeCountBuilder.append("W");
            }
            holder.likeCountText.setText(likeCountBuilder.toString());
        } else {
            holder.likeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, so a missing list shows no pages.
        return videoList == null ? 0 : videoList.size();
    }

    /**
     * Views are looked up once per holder and reused across binds; the Lottie like animation is
     * loaded from assets when the holder is created.
     */
    public final class VideoItemHolder extends RecyclerView.ViewHolder {
        public CircleImageView headIcon;
        public TextView nickNameText;
        public TextView descText;

        public LinearLayout finishLayout;

        public TextView shareCountText;
        public SmallVideoPlayer videoPlayer;
        public LottieAnimationView likeAnimation;
        public TextView likeCountText;
        public LinearLayout shareLayout;
        public ImageView followIcon;
        public TextView followedText;
        public LinearLayout likeLayout;
        public ImageView addIcon;
        public ImageView rewardAnimationIcon;
        public RelativeLayout rewardLayout;
        public TextView rewardTitleText;
        public TextView rewardDescText;
        public ImageView rewardCloseIcon;
        public LinearLayout userInfoLayout;
        public LinearLayout inviteLayout;

        public VideoItemHolder(View view) {
            super(view);
            shareCountText = (TextView) view.findViewById(R.id.tv_share_count);
            shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
            inviteLayout = view.findViewById(R.id.layout_invite);
            userInfoLayout = view.findViewById(R.id.layout_user_info);
            videoPlayer = (SmallVideoPlayer) view.findViewById(R.id.small_video);
            headIcon = (CircleImageView) view.findViewById(R.id.iv_head_icon);
            nickNameText = (TextView) view.findViewById(R.id.user_nick_name);
            descText = (TextView) view.findViewById(R.id.tv_desc);

            finishLayout = (LinearLayout) view.findViewById(R.id.icon_finish_layout);
            likeAnimation = (LottieAnimationView) view.findViewById(R.id.iv_like);
            // The animation's image assets are read from the images folder under assets.
            likeAnimation.setImageAssetsFolder("images/");
            likeAnimation.setAnimation("video_like_animal.json");
            likeCountText = (TextView) view.findViewById(R.id.tv_like_count);
            likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
            followIcon = (ImageView) view.findViewById(R.id.tv_attention);
            followedText = (TextView) view.findViewById(R.id.tv_your_attention);
            addIcon = (ImageView) view.findViewById(R.id.iv_add);
            rewardAnimationIcon = (ImageView) view.findViewById(R.id.iv_reward_animation);
            rewardLayout = (RelativeLayout) view.findViewById(R.id.rl_reward_small);
            rewardTitleText = (TextView) view.findViewById(R.id.tv_reward_title);
            rewardDescText = (TextView) view.findViewById(R.id.tv_reward_desc);
            rewardCloseIcon = (ImageView) view.findViewById(R.id.iv_reward_close);
        }
    }

    /**
     * Callbacks get the position and entity captured when the tapped button was last bound.
     */
    public interface VideoItemActionListener {
        void onLike(int pos, SmallVideoEntity smallVideoEntity);
        void onFollow(int pos, SmallVideoEntity smallVideoEntity);
        void onShare(int pos, SmallVideoEntity smallVideoEntity);
    }
}
