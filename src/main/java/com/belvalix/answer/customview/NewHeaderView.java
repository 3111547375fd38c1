/*
 * Answer-screen header that sizes its background and progress block from the screen width, then
 * fills in level counts and a progress bar from a QuestionEntity. initView inflates
 * answer_header_new, caches the children and sets the layout parameters once. bindData then picks
 * between a lottery-ready state and a progress-toward-withdrawal state. hideRewardViews and
 * hideAllViews let the host hide the tip text and the red icon and animation afterwards.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.BoxTrackerReporter;
import app.util.DensityUtils;
import app.util.SpanBuilder;
import app.util.TaskActions;

import java.util.ArrayList;
import java.util.List;

public class NewHeaderView extends LinearLayout {

    public TextView totalText;
    public TextView levelText;
    public TextView tipsText;
    public TextView extraText;
    public TextView progressText;
    public TextView progressAllText;

    private ProgressBar progressBar;
    private LottieAnimationView redAnimation;
    private ImageView redIcon;

    private Context context;

    public NewHeaderView(Context context) {
        this(context, null);
    }

    public NewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // 加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.answer_header_new, this);

        // 查找子控件
        levelText = findViewById(R.id.tv_music_level);
        totalText = findViewById(R.id.tv_total_music);
        tipsText = findViewById(R.id.tv_guess_tips);
        progressBar = findViewById(R.id.progress_bar_cg);
        redAnimation = findViewById(R.id.red_cg_anim);
        progressText = findViewById(R.id.tv_progress);
        progressAllText = findViewById(R.id.tv_progress_all);
        redIcon = findViewById(R.id.red_cg_icon);

        ImageView huBg = findViewById(R.id.hu_bg);
        RelativeLayout progressView = findViewById(R.id.progress_view);

        // Sizes are computed from the display width in pixels. With a width of 1080, the
        // background gets height 1177 (1080 * 1.09, truncated) and top margin 520. The progress
        // block gets top margin 540 with 108 on each side.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;//屏幕的宽度
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 1.09));
        // The background's top edge is placed 20 pixels above the progress block's top margin.
        rl.topMargin = (int) (width * 0.5) - 20;
        huBg.setLayoutParams(rl);

        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLp.topMargin = (int) (width * 0.5);
        progressLp.leftMargin = progressLp.rightMargin = (int) (width * 0.10);
        progressLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressView.setLayoutParams(progressLp);
    }

    public void bindData(Context context, QuestionEntity data) {
        // Expects non-null data. A null video URL leaves every view as it was.
        if (data.getVideo_url() == null) return;
        levelText.setText(data.getTotal_game_count() + "");
        // levelText shows the total game count, as AnswerFragment's tv_music_level does, and
        // totalText shows the game level.
        totalText.setText(data.getGame_level() + "");
        // Both branches hide the red animation and icon, so the click listener set on the
        // animation in this branch only fires if something shows the animation again.
        if (data.getCan_luck() == 1) {//可抽奖
            redAnimation.setVisibility(GONE);
            redIcon.setVisibility(GONE);
            //重新绑定点击
            redAnimation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskActions.postMessageEvent("key_my_page");
                }
            });
            // Lottery-ready state: the bar and the "x/y" texts show can_luck_level out of
            // next_luck_level.
            progressAllText.setText("/" + data.getNext_luck_level());
            progressText.setText(data.getCan_luck_level() + "");
            tipsText.setText(getResources().getString(R.string.tips_song_2));
            progressBar.setMax(data.getNext_luck_level());
            progressBar.setProgress(data.getCan_luck_level());
        } else {//未到提现金额
            redAnimation.setVisibility(GONE);
            redIcon.setVisibility(GONE);
            // The tip is the tips_song format filled with next_extract and "提现" (withdraw), and
            // both inserted values are highlighted in orange through SpanBuilder.
            String text = String.format(getResources().getString(R.string.tips_song), data.getNext_extract() + "", "提现");
            // If building the spans throws, the plain formatted text is shown instead. The
            // progress texts and bar then keep their previous values, because those calls come
            // after the span step.
            try {
                List<SpanBuilder.SpanItem> spanItems = new ArrayList<>();
                spanItems.add(new SpanBuilder.SpanItem("" + data.getNext_extract(), DensityUtils.toPixels(context, 14f), Color.parseColor("#FA6400"), true));
                spanItems.add(new SpanBuilder.SpanItem("提现", DensityUtils.toPixels(context, 14f), Color.parseColor("#FA6400"), true));
                tipsText.setText(SpanBuilder.build(context, text, spanItems));
                progressAllText.setText("/" + data.getNext_luck_level());
                progressText.setText(data.getGame_level() + "");
                progressBar.setMax(data.getNext_luck_level());
                progressBar.setProgress(data.getGame_level());
            } catch (Exception e) {
                tipsText.setText(text);
            }
        }
    }

    /**
     * Hides the tip text and the red icon and animation but leaves the progress views visible.
     * hideAllViews hides the same set plus extraText.
     */
    public void hideRewardViews() {
        tipsText.setVisibility(GONE);
        redIcon.setVisibility(GONE);
        redAnimation.setVisibility(GONE);
    }

    public void hideAllViews() {
        tipsText.setVisibility(GONE);
        redIcon.setVisibility(GONE);
        // extraText is never looked up in initView, so it is only hidden when it has been assigned.
        if (extraText != null) {
            extraText.setVisibility(GONE);
        }
        redAnimation.setVisibility(GONE);
    }
}
