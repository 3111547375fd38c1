/*
 * Draws a fixed-size 3x3 lottery grid in which the centre cell is the start button and the eight
 * outer cells are lit one at a time, clockwise, until a chosen stop cell is reached. A tap on the
 * centre card notifies the OnLuckyClickListener, and startLottery then sets the number of 100 ms
 * steps from the lucky number and starts redrawing. Each onDraw rebuilds the image tables, paints
 * all nine cards and, while the run is active, schedules the next frame. When the step count hits
 * its target, LotteryEndTask waits about 1.3 s in total, marks the run done and calls the
 * OnLotteryFinishListener. The setters, resetLottery and resetClickState prepare the next round.
 */
package com.belvalix.answer.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.FragmentPhoneEntry;

import app.util.AppContextHolder;
import app.util.DensityUtils;
import app.util.Logger2;
import app.util.RemoteConfig;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions run 0 to 8, row by row, so position / 3 is the row and position % 3 the column;
 * position 4 is the centre button.
 */
public class LotteryFragmentView extends View {

    private Paint                                                         bitmapPaint;
    private Rect                                                          textBounds;
    /**
     * One entry per drawn card in position order, stored as ((left, right), (top, bottom)) in view
     * pixels; findCardIndex uses the list index as the card position.
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> cardRects;
    private float                                                         innerTextSize;
    private float                                                         bottomTextSize;
    private int                                                           innerCardTextColor;
    private int                                                           bottomItemOnColor;
    private int                                                           innerCardText2Color;
    private int                                                           outerCircleColor;
    private int                                                           innerGap;
    /**
     * viewWidth and viewHeight are fixed in initView from the screen and returned as-is by
     * onMeasure.
     */
    private int                                                           viewWidth;
    private int                                                           viewHeight;
    private int                                                           screenWidth;
    private int                                                           screenHeight;
    private Paint                                                         outerCirclePaint;
    private int[]                                                         cardBgResIds;
    private int[]                                                         cardFrameResIds;
    //抽奖显示滚动次数
    private int                                                           invalidateInnerCardCount;
    //是否开始滚动
    private boolean                                                       isInnerRoundRunning;
    //开奖是否完成
    private boolean                                                       isLotteryDone;
    //记录抽奖总滚动次数
    private int                                                           lotteryInvalidateTimes;
    //记录抽奖的次数
    private int                                                           lotteryCount;
    //滚动圈数
    private int                                                           lotteryTimes                   = 3;
    // 记录手指按下时的横坐标。
    private float                                                         xDown;
    //记录手指按下时的纵坐标。
    private float                                                         yDown;
    // 记录手指移动时的横坐标。
    private float                                                         xMove;
    // 记录手指移动时的纵坐标。
    private float                                                         yMove;
    /**
     * Computed in initView from viewWidth, padding, innerGap and cardBlank3 but not read by the
     * drawing code shown.
     */
    private int                                                           cardSpacing;
    private int                                                           cardBlank3;
    private int                                                           cardBlank4;
    private Context                                                       context;
    //视图缩放比例
    private static float sizeScale = 0.8f;
    /**
     * Set through setDraw; when true, a centre tap does not start a new round.
     */
    private boolean isDraw;
    //luck所在位置
    private int                                                           mLuckNum;
    //点击红包后开始滚动标志
    private boolean                                                       isRunning                      = false;
    /**
     * Indexed by grid position when labels are drawn, so once non-empty it must hold at least nine
     * entries or drawCard throws for the higher positions.
     */
    private List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoList             = new ArrayList<>();
    /**
     * Both shorter constructors end here, so the density check runs before every initView.
     */
    public LotteryFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics   d   = getResources().getDisplayMetrics();
        final int        dpi = d.densityDpi;
        Logger2.debug("cyh", ">>>densityDpi " + dpi);
        // sizeScale is static, so after one instance on a 320 or 480 dpi screen sets 0.9, later
        // instances in the same process keep 0.9 even if they would otherwise stay at 0.8.
        switch (dpi) {
            case 480:
            case 320:
                sizeScale = 0.9f;
                break;
        }
        initView(context);
    }
    public LotteryFragmentView(final Context context) {
        this(context, null);
    }
    public LotteryFragmentView(final Context context,
                               final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * 初始化
     */
    private void initView(final Context context) {
        this.context = context;
        textBounds = new Rect();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics outMetrics   = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // Using the shorter screen side keeps the view size the same in portrait and landscape.
        int shorterSide = screenWidth < screenHeight ? screenWidth : screenHeight;
        // Example: a 1080 px shorter side at 0.9 gives viewWidth 972, and viewHeight 1.15 * 972 =
        // 1117.8, cast to 1117.
        viewWidth = (int) (shorterSide * sizeScale);
        viewHeight = (int) (1.15 * viewWidth);
        innerTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size_3);
        bottomTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_bottom_size);
        cardBlank3 = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_3);
        cardBlank4 = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_4);
        // Splits the space left after three card backgrounds and two cardBlank3 gaps into two
        // equal side margins, so the row is centred; the same width is also the outer paint's
        // stroke width.
        innerGap = (viewWidth - 3 *
                BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fragment_phone_bg)
                        .getWidth() - 2 * cardBlank3) / 2;
        cardSpacing =
                (viewWidth - getPaddingLeft() - getPaddingRight() - 2 * innerGap - 4 * cardBlank3) / 3;
        Logger2.debug("LotteryView", innerGap + "    " + getPaddingRight() + "   " + getPaddingLeft());
        Logger2.debug("LotteryView",
                  screenWidth + "   " + BitmapFactory.decodeResource(getContext().getResources(),
                                                                     R.drawable.fragment_draw_bg2).getWidth() + "   " + cardBlank3 + "  " + DensityUtils.dp2px(this.context,
                                                                                                                                                           40f));
        innerCardTextColor = context.getResources().getColor(R.color.inner_card_text_color);
        bottomItemOnColor = context.getResources().getColor(R.color.bottom_view_item_on);
        innerCardText2Color = context.getResources().getColor(R.color.inner_card_text2_color);
        outerCircleColor = context.getResources().getColor(R.color.outer_circle_bg_color);
        outerCirclePaint = new Paint();
        outerCirclePaint.setColor(outerCircleColor);
        outerCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStrokeWidth(innerGap);
        outerCirclePaint.setStyle(Paint.Style.FILL);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // Starts empty and is filled only on the first pass through drawCards.
        cardRects = new ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>>();
    }
    //初始化索引
    private void initResIds() {
        Log.d("LotteryView", "initResId: " + isDrawEnabled());
        // Both branches build the same frame table; position 4 uses a different frame from the
        // eight outer cards.
        if (isDrawEnabled()) {
            cardFrameResIds = new int[]{R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.lottery_bg_null,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2};
        }else {
            cardFrameResIds = new int[]{R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.lottery_bg_null,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2,
                    R.drawable.fragment_draw_bg2};
        }

        // RemoteConfig.luckyPhone2 equal to 1 switches positions 0, 2, 6 and 8 to the _12
        // background variants; because onDraw rebuilds these arrays every frame, a change shows on
        // the next redraw.
        if (RemoteConfig.luckyPhone2 == 1) {
            cardBgResIds = new int[]{R.drawable.fragment_phone_bg_12, R.drawable.fragment_red_bg,
                    R.drawable.fragment_phone_bg_12, R.drawable.fragment_phone3_bg,
                    R.drawable.fragment_lottery_btn, R.drawable.fragment_red_bg,
                    R.drawable.fragment_phone2_bg_12, R.drawable.fragment_red_bg,
                    R.drawable.fragment_phone_bg_12};
        } else {
            cardBgResIds = new int[]{R.drawable.fragment_phone_bg, R.drawable.fragment_red_bg,
                    R.drawable.fragment_phone_bg, R.drawable.fragment_phone3_bg,
                    R.drawable.fragment_lottery_btn, R.drawable.fragment_red_bg,
                    R.drawable.fragment_phone2_bg, R.drawable.fragment_red_bg,
                    R.drawable.fragment_phone_bg};
        }
    }

    /**
     * A null or empty list is ignored and keeps the previous labels; otherwise the contents are
     * replaced, not appended.
     */
    public void setLuckConfs(List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoListBeans) {
        if (luckyInfoListBeans != null && luckyInfoListBeans.size() > 0) {
            luckyInfoList.clear();
            luckyInfoList.addAll(luckyInfoListBeans);
        }
    }

    /**
     * The listener is called from onTouchEvent with true when a centre tap is accepted.
     */
    public void setOnLuckyClickListener(LotteryDialogView.OnLuckyClickListener listener) {
        luckyClickListener = listener;
    }

    //测量
    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // The measure specs are ignored, so a parent layout cannot shrink or stretch the view.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // initResIds must run before drawCards, because drawCard indexes both arrays and paints
        // nothing when cardBgResIds is null.
        initResIds();
        drawCards(canvas);
        //开奖完成后不再循环绘制卡片
        if (!isLotteryDone) {
            // Each call either advances the step counter and posts the next frame, or starts the
            // end sequence; once isLotteryDone is set the loop stops until resetLottery clears it.
            loopInnerRoundAnimation();//绘图
        }
    }

    /**
     * 绘制
     *
     */
    private void drawCards(final Canvas canvas) {
        // The left, top, right and bottom arguments are passed as 0; drawCard computes the real
        // position from the bitmap size and the position.
        for (int i = 0; i < 9; i++) {
            drawCard(canvas, 0, 0, 0, 0, i);
        }
        // After the first full pass the hit rectangles are frozen, so later frames do not add
        // duplicates to cardRects.
        cardsLaidOut = true;
    }
    private boolean cardsLaidOut = false;
    private void drawCard(final Canvas canvas,
                          int left, int top,
                          final int right, final int bottom,//控件大小无用
                          final int position) {
        //绘制背景图片
        Bitmap       cardBgBitmap = null;
        Bitmap       cardFrameBitmap;//卡片边框
        Bitmap       scale_scr;//缩放后的滚动框
        // isHighlightCard never returns true for position 4, so the centre card always takes the
        // non-highlighted branch.
        final boolean current = isHighlightCard(position);//是否选中，是否绘制边框
        final int     i       = position % 3;
        // With a null table or a zero resource id, no bitmap is drawn and cardBgBitmap stays null,
        // so the label code below would fail for that card.
        if (cardBgResIds != null && cardBgResIds[position] != 0) {
            if (isInnerRoundRunning && current) {
                //滚动框
                cardFrameBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        R.drawable.frament_draw_bg1);
                //背景图
                cardBgBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        cardBgResIds[position]);
                // The target size passed is the bitmap's own size, so both scale factors are 1.0
                // and the frame keeps its size.
                scale_scr = scaleBitmap(cardFrameBitmap, cardFrameBitmap.getWidth(),
                        cardFrameBitmap.getHeight());
            } else {
                //背景图
                scale_scr = null;
                cardBgBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        cardBgResIds[position]);
                //边框图
                cardFrameBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        cardFrameResIds[position]);
            }
            final int height = cardBgBitmap.getHeight();
            // The centre card sits 4 dp left of the plain column offset and gets no cardBlank3
            // term. Outer cards add one cardBlank3 per column, and every row adds one more
            // cardBlank4 above it.
            if (position == 4) {//如果是幸运大转盘
                left = innerGap + cardBgBitmap.getWidth() * i -
                        DensityUtils.dp2px(context, 4f);
                top = innerGap + cardBgBitmap.getHeight() * (position / 3) +
                        cardBlank4 * ((position ) / 3 + 1) + getPaddingTop();
            } else {
                // Example: column 2 with a 200 px card and a 20 px cardBlank3 gives left =
                // innerGap + 400 + 40.
                left = innerGap + cardBgBitmap.getWidth() * i +
                        cardBlank3 * i;
                top = innerGap + cardBgBitmap.getHeight() * (position / 3) +
                        cardBlank4 * ((position ) / 3 + 1) + getPaddingTop();
            }
            // The hit rectangle uses left, not left1, so the 3 dp drawing shift of the centre card
            // does not move its touch area.
            int right1  = cardBgBitmap.getWidth() + left;
            int bottom1 = cardBgBitmap.getHeight() + top;
            int left1   = left;
            // Only a card that is not lit in a running round is shifted, which in practice means
            // the centre card, moved 3 dp further left.
            if (!(isInnerRoundRunning & current) ) {
                if (position == 4) {
                    left1 -= DensityUtils.dp2px(context, 3f);
                }
            }
            Logger2.debug("LotteryView", left1 + "   " + top);
            // Rectangles are added in position order only while cardsLaidOut is false, which keeps
            // list indexes equal to grid positions.
            if (!cardsLaidOut ) {
                cardRects.add(new Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>(
                        new Pair<Integer, Integer>(left, right1),
                        new Pair<Integer, Integer>(top, bottom1)));
            }
            // A lit card paints its background first and then the rolling frame 3 dp up and left,
            // so the frame overlaps the card. Unlit cards paint their frame underneath the
            // background.
            if (isInnerRoundRunning && current) {
                canvas.drawBitmap(cardBgBitmap, left1, top, bitmapPaint);
                if (scale_scr != null) {
                    //在卡片上绘制滚动框
                    canvas.drawBitmap(scale_scr,
                            left1 - DensityUtils.dp2px(this.context, 3f),
                            top - DensityUtils.dp2px(this.context, 3f), bitmapPaint);
                }
            } else {
                //绘制框
                canvas.drawBitmap(cardFrameBitmap, left1, top, bitmapPaint);
                //绘制中奖背景
                canvas.drawBitmap(cardBgBitmap, left1, top, bitmapPaint);
            }
        }
        //绘制文字
        if (luckyInfoList.size() > 0) {
            // Outer cards use the grid position as the list index; the centre label is
            // luckyInfoList.get(4).
            if (position != 4) {
                bitmapPaint.setColor(innerCardText2Color);
                bitmapPaint.setFakeBoldText(true);
                bitmapPaint.setTextSize(innerTextSize);
                // Centres the text horizontally: half of the card width minus the measured text
                // width is added to left.
                final int text_x =
                        left + (cardBgBitmap.getWidth() - measureTextWidth(luckyInfoList.get(position).getLabel(),
                                                                           bitmapPaint)) / 2;
                // The baseline is placed one text-bounds height above the card's bottom edge.
                final int text_y =
                        top + cardBgBitmap.getHeight() - measureTextHeight(luckyInfoList.get(position).getLabel(),
                                                                           bitmapPaint);
                Logger2.debug("LotteryView",
                          text_x + "  " + text_y + "  text  " + position + "    -----" + luckyInfoList.get(position).getLabel());
                canvas.drawText(luckyInfoList.get(position).getLabel(), text_x, text_y, bitmapPaint);
            } else {
                bitmapPaint.setColor(innerCardText2Color);
                bitmapPaint.setFakeBoldText(true);
                bitmapPaint.setTextSize(innerTextSize);
                // The centre label is centred like the others, shifted 3 dp left to match the
                // shifted bitmap, with its baseline at 70 % of the card height.
                final String name = luckyInfoList.get(position).getLabel();
                final int    text = left + (cardBgBitmap.getWidth() -
                        measureTextWidth(name, bitmapPaint)) / 2 -
                        DensityUtils.dp2px(this.context, 3f);
                int text1 = (int) (top + cardBgBitmap.getHeight() * 0.7);
                // This overrides the colour set above, so the centre label always uses this fixed
                // light colour.
                bitmapPaint.setColor(Color.rgb(255, 243, 202));
                Logger2.debug("LotteryView", text + " text " + text1);
                canvas.drawText(name, text, text1, bitmapPaint);
            }
        }
    }
    /**
     * Builds a new bitmap from the whole source through a scale matrix, with factors newWidth /
     * width and newHeight / height; filtering is on.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float   height  = origin.getHeight();
        float   width   = origin.getWidth();
        float   scaleWidth  = ((float) newWidth) / width;
        float   scaleHeight = ((float) newHeight) / height;
        Matrix  matrix  = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width,
                                           (int) height, matrix, true);
        return newBM;
    }
    /**
     * 是否是当前滚动到的卡片
     *
     */
    private boolean isHighlightCard(final int position) {
        // Maps the step counter, modulo 8, onto the outer ring clockwise: steps 0 to 7 light
        // positions 0, 1, 2, 5, 8, 7, 6, 3. Position 4 is never matched. Example: step 11 gives 11
        // % 8 = 3, so position 5 is lit.
        boolean isCurrent = false;
        //滚动轨迹
        final int step = invalidateInnerCardCount % 8;
        if ((step == 0 && position == 0)
                || (step == 1 && position == 1)
                || (step == 2 && position == 2)
                || (step == 6 && position == 6)) {
            isCurrent = true;
        } else if ((step == 3 && position == 5)
                || (step == 4 && position == 8)
                || (step == 5 && position == 7)
                || (step == 7 && position == 3)) {
            isCurrent = true;
        }
        return isCurrent;
    }
    //绘制滚动
    private boolean lotteryInvalidateEndRunned = false;
    private void loopInnerRoundAnimation() {
        // Runs only while a round is rolling; the end flag stops frames drawn after the target
        // from scheduling the end task a second time.
        if (isInnerRoundRunning && !lotteryInvalidateEndRunned) {
            // The counter starts at 0 and only increases by one, so this equality ends the run
            // exactly at the target set by startLottery.
            if (invalidateInnerCardCount == lotteryInvalidateTimes) {
                lotteryInvalidateEndRunned = true;
                // The extra redraw after reaching the target draws the final highlighted card; its
                // onDraw returns early because the end flag is now set.
                this.postInvalidate();
                // Waits 300 ms, then LotteryEndTask adds its own 1 s delay before the finish
                // callback.
                postDelayed(new LotteryEndTask(lotteryInvalidateTimes), 300);
                return;
            }
            Log.d("LotteryView",
                  "loopInnerRoundCardAnimation: mInvalidateInnerCardCount" + invalidateInnerCardCount);
            Log.d("LotteryView",
                  "loopInnerRoundCardAnimation: mLotteryInvalidateTimes" + lotteryInvalidateTimes);
            // One step per frame with a 100 ms delay. Example: a 29-step target takes about 2.9 s
            // before the end sequence.
            invalidateInnerCardCount++;
            postInvalidateDelayed(100);
        }
    }

    /**
     * 返回是否设置为可抽奖状态
     *
     */
    public boolean isDrawEnabled() {
        return isDraw;
    }

    /**
     * 设置当前可抽奖状态
     *
     * @param enabled 是否可抽奖
     */
    public void setDraw(final boolean enabled) {
        isDraw = enabled;
    }

    /**
     * 测量视图大小时回调
     *
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x      = (int) event.getX();
        final int y      = (int) event.getY();
        final int action = event.getAction();
        Log.d("LotteryView", "onTouchEvent: action" + action);
        // Touch points are matched against rectangles stored on the first draw; a point outside
        // every card gives 0, the same as position 0, which the code below never acts on.
        final int i = findCardIndex(x, y);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Down coordinates are recorded only when the press starts on the centre card;
                // they are screen coordinates from getRawX and getRawY.
                if (i == 4) {
                    xDown = event.getRawX();
                    yDown = event.getRawY();
                    xMove = event.getRawX();
                    yMove = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                yMove = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 坐标差大于最小滑动距离认为正在滑动，不做处理
                if (Math.abs(xDown - xMove) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(yDown - yMove) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                // Only a release on the centre card counts, and it must be within the touch slop
                // of the recorded down point.
                if (i == 4) {
                    // 未在开奖且未处于抽奖状态时才开始，开奖中点击给出提示
                    if (isRunning || isDrawEnabled()) {
                        // While a round is in progress a centered toast is shown; when only isDraw
                        // is set, the tap is ignored silently.
                        if (isRunning) {
                            ToastUtils.showToastCentered(AppContextHolder.getContext(),"正在开奖，请稍后～",1);
                        }
                    } else {
                        // isRunning is set before the listener call, so repeated taps are blocked
                        // until the finish callback or resetClickState clears it.
                        isRunning = true;
                        // The listener fires on the first round, when the target is still 0, or
                        // once startLottery has set lotteryActive; resetLottery clears
                        // lotteryActive and resetClickState zeroes the target.
                        if (lotteryActive || lotteryInvalidateTimes == 0) {
                            if (luckyClickListener != null) {
                                luckyClickListener.onLuckyClick(true);

                            }
                        }
                    }
                    Log.d("LotteryView", "onTouchEvent: " + lotteryInvalidateTimes);
                    Log.d("LotteryView", "onTouchEvent:getLuckNum " + getLuckNum());
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the view receiving the rest of each gesture,
        // including the release.
        return true;
    }

    private LotteryDialogView.OnLuckyClickListener luckyClickListener;

    private boolean lotteryActive = false;
    /**
     * 开始抽奖滚动并请求重绘
     *
     */
    public void startLottery() {
        // getLuckNum is read here, so setmLuckNum must be called before this for the stop card to
        // match.
        lotteryActive = true;
        // The target step count is laps times 8 plus the lucky step, and mLuckNum is read as a
        // step index, not a grid position. Example: 3 laps and mLuckNum 5 give 29 steps; 29 % 8 =
        // 5, so the run stops on position 7.
        lotteryInvalidateTimes = lotteryTimes * 8 + getLuckNum();
        isInnerRoundRunning = true;
        invalidate();
    }
    /**
     * 重置绘制参数
     *
     */
    public void resetLottery() {
        // Clears the run state and isLotteryDone so the next onDraw draws the grid at rest and the
        // loop can run again; isRunning and the target are left to resetClickState.
        isInnerRoundRunning = false;
        invalidateInnerCardCount = 0;
        lotteryInvalidateEndRunned = false;
        lotteryActive = false;
        isLotteryDone = false;
        invalidate();
    }
    /**
     * 重置点击状态
     *
     */
    public void resetClickState() {
        // Zeroing the target also lets the next accepted centre tap call the listener even while
        // lotteryActive is false.
        isRunning = false;
        lotteryInvalidateTimes = 0;
    }

    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rolling state so the loop stops scheduling frames, but isRunning and
        // isLotteryDone keep their values.
        isInnerRoundRunning = false;
        invalidateInnerCardCount = 0;
        lotteryActive = false;
    }
    /**
     * 找到点击的是第几个Card
     *
     */
    private int findCardIndex(final int x,
                              final int y) {
        // Strict comparisons mean a point exactly on a card edge matches no card.
        if (cardRects != null) {
            int i = 0;
            for (final Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> cardRect : cardRects) {
                if (x > cardRect.first.first && x < cardRect.first.second &&
                        y > cardRect.second.first && y < cardRect.second.second) {
                    return i;
                }
                i++;
            }
        }
        // 0 is returned both for a miss and for a hit on position 0.
        return 0;
    }
    /**
     * 测量宽度
     *
     */
    private int measureTextWidth(final String text,
                                 final Paint paint) {
        // Uses the shared textBounds rect, so each measurement overwrites the previous one; only
        // the width of the inked bounds is returned.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }
    /**
     * 测量高度
     *
     */
    private int measureTextHeight(final String text,
                                  final Paint paint) {
        // Returns the height of the tight bounds of the given text, not the font's full line
        // height.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    /**
     * Called from LotteryEndTask once the run has paused on the winning card.
     */
    public LotteryDialogView.OnLotteryFinishListener finishCallback;
    /**
     * Posted from loopInnerRoundAnimation through postDelayed, so run and the CountDownTimer it
     * creates start on the view's UI thread.
     */
    class LotteryEndTask implements Runnable {
        int   mLotteryInvalidateTimes;
        public LotteryEndTask(int lotteryInvalidateTimes) {
            mLotteryInvalidateTimes = lotteryInvalidateTimes;
        }
        @Override
        public void run() {
            // The counter keeps its final value through the 1 s pause, so redraws keep
            // highlighting the winning card while isInnerRoundRunning stays true.
            // 停顿1秒后结束
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // 结束后通知处理
                    if (!isLotteryDone) {
                        isLotteryDone = true;
                        isRunning = false;
                    }
                    // The callback fires on every finish, even if isLotteryDone was already true.
                    if (finishCallback != null) {
                        finishCallback.onLotteryFinish();
                    }
                }
            }.start();
        }
    }
    /**
     * Read as a step offset, 0 to 7 within a lap, not as a grid position; startLottery adds it to
     * whole laps of 8 steps.
     */
    public int getLuckNum() {
        return mLuckNum;
    }

    public void setmLuckNum(int mLuckNum) {
        this.mLuckNum = mLuckNum;
    }
    /**
     * Replaces any earlier listener; only one finish listener is held.
     */
    public void setOnLotteryFinishCallBack(LotteryDialogView.OnLotteryFinishListener callBack){
        this.finishCallback = callBack;
    }
}
