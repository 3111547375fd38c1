/*
 * Wraps one of three ad objects (a self-rendered TTDrawFeedAd, a TTNativeExpressAd or a
 * LiquidDrawVideoAd) behind UnionDrawVideoAd. Each method picks its branch from the adSource
 * string set by the constructor and from which ad field is non-null. setInteractionListener is the
 * step that builds or starts rendering the view and wires click, show, video and download
 * callbacks to UnionAdTracker and to the caller's listeners. render then starts ADX playback or
 * the self-rendered entry animation, and getDrawView hands out the view. exposureTime is shared by
 * the video callbacks, so a pause reports how long play ran since the last start or resume.
 */
package com.lannevel.union.sdk.model;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Exactly one of these three ad fields is set, by whichever constructor was used; the others
     * stay null.
     */
    private LiquidDrawVideoAd liquidDrawVideoAd;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    /**
     * Created by getTTDrawFeedAdView and nulled by release; the delayed runnables and the
     * close-card animation end check it for null, because they can run after release.
     */
    private DrawVideoAdViewHolder adViewHolder;
    /**
     * Returned by getDrawView for a TTDrawFeedAd; it stays null until setInteractionListener has
     * built the self-rendered layout.
     */
    private View adView;
    /**
     * Holds the running entry animation, so animate can cancel it before starting a new one and
     * release can cancel it.
     */
    private Animator adViewAnimator;
    /**
     * Defaults to "tt"; only the LiquidDrawVideoAd constructor changes it to "adx", and every
     * branch compares it with equalsIgnoreCase.
     */
    private String adSource = "tt";
    private AdInfo adInfo;
    /**
     * render returns at once when this flag is true.
     */
    private boolean rendered;
    /**
     * Set only by setInteractionListener, which ignores later calls while this is non-null.
     */
    private UnionDrawVideoAd.InteractionListener interactionListener;
    private VideoListener videoListener;
    /**
     * Wall-clock milliseconds of the last play start or resume, reset to zero after each pause
     * report.
     */
    private long exposureTime = 0L;


    /**
     * Self-rendered draw feed ad; adSource keeps its "tt" default.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo) {
        this.ttDrawFeedAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * Template (express) ad; adSource keeps its "tt" default.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
    }

    public UnionDrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo) {
        adSource = "adx";
        this.liquidDrawVideoAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * Resets the self-rendered overlay and plays R.animator.draw_video_detail_anim on
     * ll_ad_detail, then slides the detail card in when that animation ends. It dereferences
     * adViewHolder, so setInteractionListener must already have built the layout, and the Handlers
     * created in onAnimationStart need a thread with a looper.
     */
    private void animate() {
        // 头条Draw视频流广告自渲染动画
        if (adViewAnimator != null) {
            adViewAnimator.cancel();
            adViewAnimator = null;
        }
        // Puts every overlay view back to its starting state, so a replay looks the same whether
        // the last run finished or the close button moved the card.
        adViewHolder.btn_video_ad_action.setVisibility(View.GONE);
        adViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
        adViewHolder.rl_ad_detail_card.setTranslationX(-1000);
        adViewHolder.rl_ad_detail_card.clearAnimation();
        adViewHolder.ll_ad_detail.setTranslationX(0);
        adViewHolder.ll_ad_detail.clearAnimation();
        adViewHolder.btn_video_ad_action.setSelected(false);
        // The animator is inflated with the AdTool context, while the layout itself is inflated
        // with the AdUnionTool context.
        adViewAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
        adViewAnimator.setTarget(adViewHolder.ll_ad_detail);
        adViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // new Handler() binds to the calling thread's looper, so this must run on a thread
                // with a looper. The two delayed posts reveal the action button 3 s after the
                // animation starts and mark it selected 5 s after. They are not removed by
                // cancel() or release(), so they still run later and do nothing once adViewHolder
                // is null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adViewHolder != null) {
                            adViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }
                }, 3000L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adViewHolder != null) {
                            adViewHolder.btn_video_ad_action.setSelected(true);
                        }
                    }
                }, 5000L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 显示卡片
                adViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // Slides the card from its parked -1000 px offset to 0 over 300 ms.
                adViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300L).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        adViewAnimator.start();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates; for example density
     * 3.0 and 28 dp give 84.5, so 84 px. The rounding is exact only for non-negative results.
     */
    private int dip2Px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inflates the self-rendered layout, fills it from the ad's icon, cover, title, description
     * and button text, and registers click, video and download callbacks. It returns null for a
     * null ad, and as a side effect replaces adViewHolder.
     */
    private View getTTDrawFeedAdView(final TTDrawFeedAd ad) {
        if (ad == null) {
            return null;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        ad.setCanInterruptVideoPlay(true);
        // 头条Draw视频流广告自渲染
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
        adViewHolder = new DrawVideoAdViewHolder(view);
        adViewHolder.video_layout.setVisibility(View.VISIBLE);
        // This is the SDK's own video view; it is placed into video_layout further down.
        View ttView = ad.getAdView();
        ad.setCanInterruptVideoPlay(true);
        // Both icon views use the icon URL through Glide when one exists; otherwise both fall back
        // to the ad logo bitmap.
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
            Glide.with(context).load(ad.getIcon().getImageUrl()).into(adViewHolder.iv_head_icon);
            Glide.with(context).load(ad.getIcon().getImageUrl()).into(adViewHolder.iv_app_icon);
        } else {
            adViewHolder.iv_head_icon.setImageBitmap(ad.getAdLogo());
            adViewHolder.iv_app_icon.setImageBitmap(ad.getAdLogo());
        }
        // Without a cover URL, img_thumb keeps whatever the layout gives it.
        if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(adViewHolder.img_thumb);
        }
        adViewHolder.user_nick_name.setText(ad.getTitle());
        adViewHolder.tv_app_name.setText(ad.getTitle());
        adViewHolder.tv_desc.setText(ad.getDescription());
        adViewHolder.tv_app_desc.setText(ad.getDescription());
        // The logo drawable is sized to 28 x 16 dp before it goes into the span, because an
        // ImageSpan draws its drawable at its current bounds.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        drawable.setBounds(0, 0, dip2Px(context, 28F), dip2Px(context, 16F));
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString(" ad");
        // The span covers indices 1 to 3, the letters "ad", so tv_desc gets the description, a
        // space and the logo image in place of those two letters.
        spannableString.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        adViewHolder.tv_desc.append(spannableString);
        // Clears any earlier child so video_layout holds only the current SDK view.
        adViewHolder.video_layout.removeAllViews();
        adViewHolder.video_layout.addView(ttView);
        // The SDK gives seconds; the progress bar max is set in milliseconds, so 15.2 s becomes
        // 15200.
        int duration = (int) (ad.getVideoDuration() * 1000D);
        adViewHolder.pb_ad.setMax(duration);
        // 广告详情卡片关闭按钮点击
        adViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing slides the card back out to -1000 over 300 ms; the end listener then
                // brings ll_ad_detail back to 0.
                adViewHolder.rl_ad_detail_card
                        .animate()
                        .translationX(-1000)
                        .setDuration(300L)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Runs only if release has not cleared the holder and the card
                                // really ended at its parked -1000 offset.
                                if (adViewHolder != null && adViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                    // 开始动画
                                    adViewHolder.ll_ad_detail
                                            .animate()
                                            .translationX(0)
                                            .setDuration(300L)
                                            .start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .start();
            }
        });
        adViewHolder.tv_video_ad_action.setSelected(true);
        // When the button text equals the view_detail string resource, both action views get " >"
        // appended; any other text is shown as it is.
        if (context.getResources().getString(R.string.view_detail).equals(ad.getButtonText())) {
            adViewHolder.btn_video_ad_action.setText(ad.getButtonText() + " >");
            adViewHolder.tv_video_ad_action.setText(ad.getButtonText() + " >");
        } else {
            adViewHolder.btn_video_ad_action.setText(ad.getButtonText());
            adViewHolder.tv_video_ad_action.setText(ad.getButtonText());
        }

        // 可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        // The SDK gets layout_container_ad and both action views as click views, and an empty
        // creative view list.
        clickViewList.add(adViewHolder.layout_container_ad);

        // 触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        clickViewList.add(adViewHolder.btn_video_ad_action);
        clickViewList.add(adViewHolder.tv_video_ad_action);

        // SDK callbacks report every click and impression to UnionAdTracker before forwarding to
        // the interaction listener, which may still be null.
        ad.registerViewForInteraction(adViewHolder.layout_container_ad, clickViewList, creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Tracking runs even when no interaction listener is set.
                        UnionAdTracker.click(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        // Clicks are tracked through onAdClicked and onAdCreativeClick, impressions
                        // through onAdShow. The listener is given type 0
                        // because this path has no type value.
                        UnionAdTracker.click(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        // The listener gets a null view here, because this callback supplies only
                        // the ad.
                        UnionAdTracker.impress(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                    }
                });

        // Each video event is forwarded only if a video listener is set; setVideoListener can be
        // called at any time and release clears it.
        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(current, duration);
                }
            }

            @Override
            public void onVideoError(int i, int i1) {
                if (videoListener != null) {
                    videoListener.onVideoError(i, i1);
                }
                // The error report carries the slot id, source "tt", code 60009 and the two SDK
                // codes joined by a colon; for example 3 and 7 become "3:7".
                UnionAdTracker.error(adInfo.getSlotId(), "tt", 60009, i + ":" + i1);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                // Exposure is measured from the latest play start or resume; onVideoAdContinuePlay
                // resets it too, so a pause after a resume measures from the resume.
                exposureTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                // 上报视频暂停事件
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                // Zeroed so the next report is measured only from the next start or resume; for
                // example play from 10000 to 13500 ms reports 3500.
                exposureTime = 0L;
                if (videoListener != null) {
                    videoListener.onVideoAdPaused();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                exposureTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdContinuePlay();
                }
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                // 上报视频播放完成事件
                UnionAdTracker.complete(adInfo);
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }
        });

        // A download listener is attached only when the ad's interaction type is 4.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                // The flags belong to this listener instance, so downloadStart and installStart
                // are each tracked once per ad even though onDownloadActive fires repeatedly.
                private boolean downloadStarted;
                private boolean downloadFinished;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                        // installStart is tracked even when adInfo is null; only the package
                        // registration below needs adInfo.
                        UnionAdTracker.installStart(adInfo);
                        if (adInfo != null) {
                            String pkgName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkgName);
                            TTHelper.registerInstallingApp(pkgName, adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
        return view;
    }

    /**
     * Returns the ADX view, the self-rendered adView (null until setInteractionListener), or the
     * express view, chosen by adSource and which ad field is set; otherwise null.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getView();
        }
        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            return adView;
        }
        if ("tt".equalsIgnoreCase(adSource) && ttNativeExpressAd != null) {
            return ttNativeExpressAd.getExpressAdView();
        }
        return null;
    }

    /**
     * ADX ads supply their own id; TT ads use the uuid in adInfo. An empty string comes back when
     * neither applies.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getId();
        }
        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.getUuid();
        }
        return "";
    }

    @Override
    public String getSource() {
        return adSource;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.getTitle();
        }
        return "";
    }

    /**
     * ADX duration is returned as the ad gives it. For TT the adInfo value is divided by 1000, so
     * 15000 becomes 15.0; with neither, 0.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            // Dividing by 1000D keeps the fraction; for example 15250 gives 15.25, not 15.
            return adInfo.getDuration() / 1000D;
        }
        return 0;
    }

    /**
     * Destroys the ADX and express ads, drops the draw feed ad, cancels the animator and clears
     * the holder, view and both listeners. Afterwards the ADX and draw feed branches of render and
     * getDrawView no longer match, since their ad fields are null.
     */
    @Override
    public void release() {
        if (liquidDrawVideoAd != null) {
            liquidDrawVideoAd.destroy();
            liquidDrawVideoAd = null;
        }
        if (ttDrawFeedAd != null) {
            // The draw feed ad is only dereferenced here; no destroy call is made on it.
            ttDrawFeedAd = null;
        }
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
        if (adViewAnimator != null) {
            adViewAnimator.cancel();
            adViewAnimator = null;
        }
        // Nulling the holder makes the pending delayed runnables and the close-card end listener
        // do nothing.
        adViewHolder = null;
        adView = null;
        interactionListener = null;
        videoListener = null;
    }

    /**
     * Does nothing for express ads, whose rendering begins in setInteractionListener. ADX playback
     * is posted to the main looper, so it can be requested from any thread. The draw feed
     * animation runs on the calling thread and needs the layout built first.
     */
    @Override
    public void render() {
        if (rendered) {
            return;
        }
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            // startVideo runs on the main thread after this call returns, not inside it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    liquidDrawVideoAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            // 头条Draw视频流广告自渲染
            animate();
        }
    }

    /**
     * Must come before render and getDrawView, since it builds or starts rendering the view. For
     * ADX and self-rendered ads it also calls onRenderSuccess or onRenderFail; express ads report
     * through their own listener when their render finishes.
     */
    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener interactionListener) {
        // The first non-null listener wins; later calls return without rewiring or rendering
        // again.
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = interactionListener;
        // ADX ads forward only render results; their show and click callbacks do nothing here, so
        // ADX clicks and impressions reach neither UnionAdTracker nor the caller.
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // This uses the captured parameter rather than the field, so it still reaches
                    // the caller after release has cleared the field.
                    interactionListener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    interactionListener.onRenderFail(view, msg, code);
                }
            });
            // Rendering starts only after the listener is in place, so its result cannot be
            // missed.
            liquidDrawVideoAd.render();
            return;
        }
        // The self-rendered view is built synchronously here, so success is reported right away.
        if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            adView = getTTDrawFeedAdView(ttDrawFeedAd);
            // The size is given as 0 x 0 because the new view has not been measured yet.
            interactionListener.onRenderSuccess(adView, 0, 0);
            return;
        }
        // Express ads forward show, click and render results to the caller and track clicks and
        // impressions, forwarding first and tracking after.
        if ("tt".equalsIgnoreCase(adSource) && ttNativeExpressAd != null) {
            ttNativeExpressAd.setCanInterruptVideoPlay(true);
            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    UnionAdTracker.click(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    UnionAdTracker.impress(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // The video callbacks match the self-rendered ones: forward if a video listener is
            // set, measure exposure between start or resume and pause, and track completion and
            // errors.
            ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int i, int i1) {
                    if (videoListener != null) {
                        videoListener.onVideoError(i, i1);
                    }
                    // Error report uses the same fields as the self-rendered path: slot id, "tt",
                    // 60009 and the two SDK codes joined by a colon.
                    UnionAdTracker.error(adInfo.getSlotId(), "tt", 60009, i + ":" + i1);
                }

                @Override
                public void onVideoAdStartPlay() {
                    exposureTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    // 上报视频暂停事件
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    // Reset after reporting so each pause measures only the most recent play
                    // stretch.
                    exposureTime = 0L;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    exposureTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    // 上报视频播放完成事件
                    UnionAdTracker.complete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });
            // Same rule as the self-rendered path: only interaction type 4 gets a download
            // listener.
            if (ttNativeExpressAd.getInteractionType() == 4) {
                ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    // Per-listener flags keep downloadStart and installStart to a single report
                    // each.
                    private boolean downloadStarted;
                    private boolean downloadFinished;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            UnionAdTracker.downloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            UnionAdTracker.installStart(adInfo);
                            if (adInfo != null) {
                                String pkgName = adInfo.getPackageName();
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + pkgName);
                                TTHelper.registerInstallingApp(pkgName, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Rendering is asynchronous; the outcome arrives through the onRenderSuccess or
            // onRenderFail callbacks set above.
            ttNativeExpressAd.render();
            return;
        }
    }

    /**
     * Replaces any earlier listener with no guard. Every video callback reads this field at call
     * time, so a change takes effect from the next event.
     */
    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }
}
