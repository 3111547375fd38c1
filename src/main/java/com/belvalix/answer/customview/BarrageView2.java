/*
 * Runs a "barrage" of message rows that slide across the screen and refills itself from the
 * server. loadScrollMessages posts a request and parses a JSON reply whose code is 1 into message
 * beans. addBarrageView inflates one child per message, and startBarrage fades the container in
 * and queues one handler message per child, keyed by its list index. The handler animates that
 * child across screenWidth plus its own width; when the animation ends the child is removed, and a
 * new fetch starts once no children remain and the view is still attached. onLayout parks children
 * just off the entry edge, and onDetachedFromWindow drops queued messages and cancels animations.
 */
package com.belvalix.answer.customview;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.ScrollMsgEntity;

import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.RemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BarrageView2 extends RelativeLayout {
	/**
	 * Latest list from a successful fetch; replaced wholesale by each parsed reply.
	 */
	private List<ScrollMsgEntity.DataBean.MsgListBean> msgList;
	private Context context;
	private boolean started = false;
	/**
	 * barrageViews holds children in the order they were added, and a handler message's what value
	 * indexes it; pendingViews is read only when what is -1.
	 */
	private List<View> barrageViews, pendingViews;
	/**
	 * Number of vertical lanes; it must not exceed topMargins.length, and it must be at least 2 or
	 * the reroll loop in addBarrageView cannot leave lastRow's lane.
	 */
	private int rowCount = 4;
	/**
	 * Animation durations in milliseconds; one entry is picked per child, and fixedDurations is
	 * used instead when RemoteConfig.scrollMsgShowFlag is 2.
	 */
	private int[] randomDurations = {9000};
	private int[] fixedDurations = {6000};
	/**
	 * Start stagger used when the flag is neither 1 nor 2: child i is queued at i * 6000 ms.
	 */
	private int intervalMillis = 6000;
	/**
	 * Top margin in pixels for each lane, indexed by the lane number chosen in addBarrageView.
	 */
	private int[] topMargins = {0, 300, 100, 200};
	private Random random;
	/**
	 * Captured once at construction, so a later rotation or resize does not change travel distance
	 * or parking position.
	 */
	private int screenWidth;
	private XCDirection direction = XCDirection.FROM_RIGHT_TO_LEFT;

	public enum XCDirection {
		FROM_RIGHT_TO_LEFT, FORM_LEFT_TO_RIGHT
	}

	/**
	 * Overwritten by every handled message, so it only refers to the most recently started child
	 * animation.
	 */
	ViewPropertyAnimator currentAnimator;
	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that constructs
	 * the view. A what of -1 picks the first pendingViews entry; any other value indexes
	 * barrageViews.
	 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 消息在回调前会被回收，先记下序号
			final int what = msg.what;
			if (msg.what == -1) {
				if (direction == XCDirection.FROM_RIGHT_TO_LEFT) {
					// Moving by -(screenWidth + width) takes a child parked at x = screenWidth
					// fully past the left edge: a 400 px child on a 1080 px screen moves 1480 px
					// and ends at x = -400.
					currentAnimator = pendingViews.get(0).animate()
							.translationXBy(-(screenWidth + pendingViews.get(0).getWidth()));
				} else {
					currentAnimator = pendingViews.get(0).animate()
							.translationXBy((screenWidth + pendingViews.get(0).getWidth()));
				}
			} else {
				if (direction == XCDirection.FROM_RIGHT_TO_LEFT) {
					currentAnimator = barrageViews.get(msg.what).animate()
							.translationXBy(-(screenWidth + barrageViews.get(msg.what).getWidth()));
				} else {
					currentAnimator = barrageViews.get(msg.what).animate()
							.translationXBy((screenWidth + barrageViews.get(msg.what).getWidth()));
				}
			}

			// Reseeded from the clock for each message; the duration pick only needs variety, not
			// independent sequences.
			Random random1 = new Random(System.currentTimeMillis());

			if (RemoteConfig.scrollMsgShowFlag == 2) {
				// nextInt(100) % length picks an index; with the single-entry arrays the result is
				// always 0, giving 6000 ms here or 9000 ms below.
				int n = random1.nextInt(100) % (fixedDurations.length);
				currentAnimator.setDuration(fixedDurations[n]);
			} else {
				int n = random1.nextInt(100) % (randomDurations.length);
				currentAnimator.setDuration(randomDurations[n]);
			}

			// Linear timing keeps a constant speed, so rows in the same lane keep their spacing.
			currentAnimator.setInterpolator(new LinearInterpolator());
			currentAnimator.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Uses the captured what rather than msg, because the message has been
					// recycled by the time the animation ends.
					if (what == -1) {
						removeView(pendingViews.get(0));
						barrageViews.get(0).clearAnimation();
					} else {
						removeView(barrageViews.get(what));
						barrageViews.get(what).clearAnimation();
						// When the last child has finished, a fresh batch is requested, so the
						// barrage loops for as long as fetches succeed and the view is attached.
						if (getChildCount() == 0 && isAttachedToWindow()) {
							loadScrollMessages();
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			currentAnimator.start();
		}
	};

	/**
	 * Inflation from XML goes through this constructor, passing defStyleAttr 0.
	 */
	public BarrageView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView2(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initState();
	}

	private void initState() {
		screenWidth = getScreenWidth();
		barrageViews = new ArrayList<>();
		pendingViews = new ArrayList<>();
		random = new Random();
	}

	public void setDirection(XCDirection direction) {
		this.direction = direction;
	}

	/**
	 * Returns silently without a network connection and schedules no retry, so the barrage stays
	 * empty until someone calls again.
	 */
	public void loadScrollMessages() {

		if (!NetworkUtils2.isNetworkConnected(context)) {
			return;
		}

		RetrofitHttpManager.post("http://api.example/behaviors/scroll_msg")
				.execute(new SimpleCallBack() {
							 @Override
							 public void onSuccess(final Object t) {
								 parseMessages((String) t);
							 }

							 @Override
							 public void onError(final ApiException e) {
								 // Only logs; because nothing is rescheduled, a failed refetch
								 // ends the looping barrage.
								 Logger2.e(e);
								 Logger2.d("BarrageView2", "onError question=e " + e);
							 }

							 public void parseMessages(String s) {
								 Logger2.d("BarrageView2", "scroll info" + s);
								 try {
									 JSONObject jo = new JSONObject(s);
									 // optInt yields 0 when "code" is absent, so such replies are
									 // ignored just like any other non-1 code.
									 int code = jo.optInt("code");
									 if (code == 1) {
										 ScrollMsgEntity scrollMsgEntity = GsonUtils.getGson().fromJson(s, ScrollMsgEntity.class);
										 ScrollMsgEntity.DataBean data = scrollMsgEntity.getData();

										 List<ScrollMsgEntity.DataBean.MsgListBean> scrollMsgs = data.getMsg_list();
										 msgList = scrollMsgs;
										 // Clearing restarts indices at 0, so the new handler
										 // messages address this batch's views.
										 barrageViews.clear();
										 for (int i = 0; i < scrollMsgs.size(); i++) {
											 addBarrageView(i, scrollMsgs.get(i));
										 }

										 // Re-arms startBarrage so it schedules this new batch.
										 firstRun = true;
										 startBarrage();
									 }
								 } catch (Exception e) {
									 Logger2.e("BarrageView2", e);
								 }
							 }
						 }
				);
	}

	/**
	 * Fills both texts through Html.fromHtml, loads the avatar with a white border, and picks the
	 * icon placeholder by type; any other type leaves the icon view as inflated.
	 */
	public void addBarrageView(final int index, final ScrollMsgEntity.DataBean.MsgListBean msgListBean) {
		// 加载自定义的布局
		View view = inflate(getContext(), R.layout.barrage_view2, null);
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
		tvName.setText(Html.fromHtml(msgListBean.getMsg1()));
		tvInfo.setText(Html.fromHtml(msgListBean.getMsg2()));

		ImageLoaderUtil.loadImageWithBorder(imgIcon, msgListBean.getHead(), R.drawable.avatar_default, "#ffffff");

		String type = msgListBean.getType();
		if ("normal".equals(type)) {
			ImageLoaderUtil.loadImageCachedWithPlaceholder(ivIcon, msgListBean.getIcon(), R.drawable.barrage_normal);
		} else if ("daily".equals(type)) {
			ImageLoaderUtil.loadImageCachedWithPlaceholder(ivIcon, msgListBean.getIcon(), R.drawable.barrage_daily);
		} else if ("lucky_draw".equals(type)) {
			ImageLoaderUtil.loadImageCachedWithPlaceholder(ivIcon, msgListBean.getIcon(), R.drawable.barrage_lucky_draw);
		}

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 随机选一行，避免与上一条相同
		int row = (random.nextInt(100)) % rowCount;

		// Rerolls until the lane differs from the previous child's. For example, nextInt gives 57,
		// 57 % 4 = 1, so topMargin becomes 300; if lastRow were 1 it would roll again.
		while (row == lastRow) {
			row = (random.nextInt(100)) % rowCount;
		}

		params.topMargin = topMargins[row];
		lastRow = row;

		view.setLayoutParams(params);
		// Padding is in raw pixels, not dp.
		view.setPadding(40, 2, 40, 2);
		addView(view);
		barrageViews.add(view);
	}

	/**
	 * Starts at 0, so the first child of the first batch never uses lane 0.
	 */
	int lastRow = 0;
	/**
	 * Guards scheduling so each batch is queued only once.
	 */
	boolean firstRun = true;


	/**
	 * Child 0 always starts after 500 ms. Later children start at i * 2000 ms when the flag is 1
	 * or 2, or at i * intervalMillis otherwise; child 3 therefore starts at 6000 ms or 18000 ms.
	 */
	public void startBarrage() {
		animateVisibility(XCAction.SHOW);
		if (firstRun) {
			for (int i = 0; i < barrageViews.size(); i++) {

				if (i == 0) {
					animationHandler.sendEmptyMessageDelayed(i, 500L);
				} else {

					if ((RemoteConfig.scrollMsgShowFlag == 1) || (RemoteConfig.scrollMsgShowFlag == 2)) {
						animationHandler.sendEmptyMessageDelayed(i, i * 2000);
					} else {
						animationHandler.sendEmptyMessageDelayed(i,
								(i * (intervalMillis)));
					}
				}
			}
			// Later calls only replay the fade-in without queuing duplicate messages.
			firstRun = false;
		}

		started = true;
	}

	/**
	 * After RelativeLayout places children, each one with leftMargin <= 0 is moved off screen.
	 * That covers every barrage child, since addBarrageView leaves leftMargin at 0, and the
	 * translation animation then starts from this parked position.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childView
					.getLayoutParams();
			if (layoutParams.leftMargin <= 0) {
				if (direction == XCDirection.FORM_LEFT_TO_RIGHT) {
					// Left-to-right: the child's right edge sits at x = 0, just outside the left
					// side.
					childView.layout(-childView.getMeasuredWidth(),
							layoutParams.topMargin, 0, layoutParams.topMargin
									+ childView.getMeasuredHeight());
				} else {
					// Right-to-left: the child's left edge sits at screenWidth, just outside the
					// right side.
					childView
							.layout(screenWidth, layoutParams.topMargin,
									screenWidth + childView.getMeasuredWidth(),
									layoutParams.topMargin
											+ childView.getMeasuredHeight());
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 离开窗口后不再排播：清掉待发消息，停下动画且不回调
		animationHandler.removeCallbacksAndMessages(null);
		for (View view : barrageViews) {
			view.animate().setListener(null).cancel();
		}
	}

	public enum XCAction {
		SHOW, HIDE
	}

	/**
	 * A hide fades over 400 ms and then sets GONE; a show fades in over 1000 ms and sets VISIBLE.
	 * Attaching the listener after startAnimation still works, because the animation only advances
	 * on later draw frames.
	 */
	private void animateVisibility(final XCAction action) {
		AlphaAnimation animation;
		if (action == XCAction.HIDE) {
			animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(400);

		} else {
			animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1000);
		}
		startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (action == XCAction.HIDE) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 屏幕宽度
	private int getScreenWidth() {
		// Reads the default display's full width in pixels, not this view's measured width.
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
