/*
 * Draws a three-by-three prize grid as a square view and spins a highlight around the eight outer
 * cards. A centre tap, when not locked and not in draw mode, locks the view and may call the click
 * listener; setmLuckNum and startLottery then set the target and start the spin. Each onDraw
 * paints all nine cards, and while spinning, loopAnimation advances animCount and schedules the
 * next frame, so drawing and stepping form one loop. At the target, a delayed runnable and a
 * one-second timer mark the spin finished, unlock taps and notify the finish listener; reset
 * prepares another spin.
 */
package com.belvalix.answer.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import android.view.WindowManager;

import com.lannevel.box.R;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class LotteryDialogView extends View {
    private Paint bgPaint;
    private Paint cardPaint;
    private Context context;
    private Rect textBounds = new Rect();

    private int screenWidth;
    private int screenHeight;

    private float textSize;
    private float bottomTextSize;
    private int innerCardTextColor;
    private int bottomTextColor;
    private int innerCardText1Color;

    private int outerCircleBgColor;
    private int outerCircleWidth;
    private int cardWidth;
    private int cardGap;
    private boolean spinPending = false;   //是否执行动画

    private boolean touchLocked;//是否已锁定点击
    private OnLuckyClickListener luckyClickListener;

    private boolean spinning = false;
    /**
     * Set when the target step is reached, so later frames stop advancing the highlight.
     */
    private boolean animFinishing = false;

    private boolean boundsRecorded = false;
    /**
     * Hit boxes per card index in draw order, each as ((left, right), (top, bottom)), filled only
     * while boundsRecorded is false.
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> cardBounds;

    /**
     * Static, so a 0.9 ratio set by one constructor stays for every later instance in the process.
     */
    private static float screenRatio = 0.8f;
    private int animCount;      // 绘制的次数

    private int viewSize;
    private boolean drawEnabled;
    /**
     * Zero until startLottery runs; a zero value also lets a centre tap reach the click listener.
     */
    private int animTotal; // 动画轮数
    /**
     * Set by the finish timer; while true, onDraw skips loopAnimation.
     */
    private boolean finished;
    private int spinRounds = 3;//外层转几圈
    private int[] cardResIds;
    private int luckNum; // 中间九宫格中奖的位置
    private List<LotteryInfoEntity> luckInfos = new ArrayList<>();
    public OnLotteryFinishListener lotteryFinishListener;

    public interface OnLuckyClickListener {
        void onLuckyClick(boolean clickable);
    }

    public LotteryDialogView(Context context) {
        this(context, null);
    }

    public LotteryDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        Logger2.log("devlog", ">>>densityDpi " + densityDpi);
        // Only the exact densities 320 and 480 widen the view; any other density keeps the current
        // ratio.
        if (densityDpi == 480 || densityDpi == 320) {
            screenRatio = 0.9f;
        }
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: a 1080 by 1920 screen at ratio 0.9 gives a viewSize of 972 pixels.
        viewSize = (int) (Math.min(screenWidth, screenHeight) * screenRatio);
        textSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size_2);
        bottomTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_bottom_size);
        outerCircleWidth = (int) context.getResources().getDimension(R.dimen.lotteryview_outer_circle_width_2);
        cardGap = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_2);
        cardWidth = (viewSize  - getPaddingLeft() - getPaddingRight() - 2* outerCircleWidth - 4 * cardGap) / 3;
        innerCardTextColor = context.getResources().getColor(R.color.inner_card_text_color);
        bottomTextColor = context.getResources().getColor(R.color.bottom_view_item_on);
        innerCardText1Color = context.getResources().getColor(R.color.inner_card_text1_color);
        outerCircleBgColor = context.getResources().getColor(R.color.outer_circle_bg_color);
        // 画外边框的paint
        bgPaint = new Paint();
        bgPaint.setColor(outerCircleBgColor);
        bgPaint.setAntiAlias (true);
        bgPaint.setStrokeWidth(outerCircleWidth);
        bgPaint.setStyle(Paint.Style.FILL);
        // 画卡片和文字的paint
        cardPaint = new Paint();
        cardPaint.setAntiAlias (true);
        cardPaint.setStyle(Paint.Style.FILL);
        cardBounds = new ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>>();
    }

    /**
     * Rebuilt on every draw so a setDraw change shows on the next frame; only the centre entry
     * differs between the two modes.
     */
    private void initCardResIds() {
        Log.d("LotteryView", "initResId: " + isDraw());
        if (isDraw()) {
            cardResIds = new int[]{R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.lucky_no_draw,
                    R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg};
        } else {
            cardResIds = new int[]{R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.lucky_draw,
                    R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg, R.drawable.luck_bg};
        }
    }

    /**
     * Copies the entries into the view's own list; null or empty input leaves the previous list in
     * place.
     */
    public void setLuckConfs(List<LotteryInfoEntity> luckInfos) {
        if (luckInfos != null && luckInfos.size() > 0) {
            this.luckInfos.clear();
            this.luckInfos.addAll(luckInfos);
        }
    }

    public void setOnLuckyClickListener(OnLuckyClickListener listener) {
        this.luckyClickListener = listener;
    }

    /**
     * Ignores the parent's measure specs and always asks for a square of viewSize pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LotteryView
        // 的实际大小
        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame decodes and draws the grid, then, unless finished, loopAnimation may queue
        // the next frame, which makes onDraw the engine of the spin.
        initCardResIds();
        drawCards(canvas);
        if (!finished)
            loopAnimation();

    }

    private void drawCards(Canvas canvas) {
        for (int i = 0; i < 9; i++)
            drawCard(canvas, 0, 0, 0, 0, i);
        // Bounds come from the bitmap sizes of the first frame only; later frames reuse them for
        // hit testing even when the highlight changes a card's size.
        boundsRecorded = true;
    }

    /**
     * Places card index in a row-major grid (row index / 3, column index % 3). viewLeft, viewTop
     * and width are not read, and height is replaced by the bitmap height.
     */
    private void drawCard(Canvas canvas, int viewLeft, int viewTop, int width, int height, int index) {

        boolean selected = this.isSelected(index);
        int seq = index % 3 + 1;
        int top = 0, left = 0, right = 0, bottom = 0;
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;
        if (cardResIds != null && cardResIds[index] != 0) {
            // The highlighted card uses the selection image, enlarged by 50 pixels to a square
            // sized from its width.
            if (spinning && selected) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_select);
                bitmap2 = scaleBitmap(bitmap, bitmap.getWidth() + 50, bitmap.getWidth() + 50);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), cardResIds[index]);
                // The centre card shrinks by 10 pixels and, below, shifts 30 pixels right and down
                // when not highlighted.
                if (index == 4) {
                    bitmap = scaleBitmap(bitmap, bitmap.getWidth() - 10, bitmap.getWidth() - 10);
                }
            }
            height = bitmap.getHeight();

            // Example: with bitmap width 200, outerCircleWidth 10, cardGap 8 and no padding, index
            // 5 (row 1, column 2) gets left 10 + 400 + 24 = 434 and top 10 + 200 + 16 = 226.
            left = outerCircleWidth + bitmap.getWidth() * (seq - 1) + cardGap * seq + getPaddingLeft();
            top = outerCircleWidth + bitmap.getWidth() * (index / 3) + cardGap * (index / 3 + 1) + getPaddingTop();
            right = left + bitmap.getWidth();
            // Bottom is also derived from the width, so each card is treated as square.
            bottom = top + bitmap.getWidth();
            int left_ = left;
            int top_ = top;

            if (!spinning || !selected) {
                if (index == 4) {
                    left_ += 30;
                    top_ += 30;
                }
            }
            if (!boundsRecorded)
                cardBounds.add(new Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>(
                        new Pair<Integer, Integer>(left, right),
                        new Pair<Integer, Integer>(top, bottom)));
            if (spinning && selected) {
                // Moving back 25 pixels on each axis centres the 50-pixel-larger highlight over
                // the card's normal spot.
                left_ -= 25;
                top_ -= 25;
                canvas.drawBitmap(bitmap2, left_, top_, cardPaint);
            } else {
                canvas.drawBitmap(bitmap, left_, top_, cardPaint);
            }
        }

        // Text needs an entry at every index up to 8 in luckInfos and a bitmap decoded above for
        // its width; each label is centred by half the gap between bitmap width and text width.
        if (luckInfos.size() > 0) {
            // The centre card shows only msg1; the others show msg2 a third of the way down, 30
            // pixels lower on cards 1 and 7 and 20 lower elsewhere.
            if (index != 4) {
                if (index == 1 || index == 7) {
                    cardPaint.setColor(innerCardText1Color);
                    cardPaint.setFakeBoldText(true);
                    cardPaint.setTextSize(textSize);
                    int left_ = left + (bitmap.getWidth() - measureTextWidth(luckInfos.get(index).getMsg2(), cardPaint)) / 2;
                    int top_ = top + (height / 3 + 30);
                    canvas.drawText(luckInfos.get(index).getMsg2(), left_, top_, cardPaint);
                } else {
                    cardPaint.setColor(innerCardTextColor);
                    cardPaint.setFakeBoldText(true);
                    cardPaint.setTextSize(textSize);
                    int left_ = left + (bitmap.getWidth() - measureTextWidth(luckInfos.get(index).getMsg2(), cardPaint)) / 2;
                    int top_ = top + (height / 3 + 20);
                    canvas.drawText(luckInfos.get(index).getMsg2(), left_, top_, cardPaint);
                }
            }
            // Cards 1 and 7 draw msg1 in the inner text colour at textSize, 40 pixels below the
            // middle; every other card, the centre included, uses the bottom colour and size, 50
            // pixels below.
            if (index == 1 || index == 7) {
                cardPaint.setColor(innerCardText1Color);
                cardPaint.setFakeBoldText(true);
                cardPaint.setTextSize(textSize);
                int left_ = left + (bitmap.getWidth() - measureTextWidth(luckInfos.get(index).getMsg1(), cardPaint)) / 2;
                int top_ = top + (height / 2 + 40);
                canvas.drawText(luckInfos.get(index).getMsg1(), left_, top_, cardPaint);
            } else {
                cardPaint.setColor(bottomTextColor);
                cardPaint.setFakeBoldText(true);
                cardPaint.setTextSize(bottomTextSize);
                int left_ = left + (bitmap.getWidth() - measureTextWidth(luckInfos.get(index).getMsg1(), cardPaint)) / 2;
                int top_ = top + (height / 2 + 50);
                canvas.drawText(luckInfos.get(index).getMsg1(), left_, top_, cardPaint);
            }
        }
    }

    /**
     * 按新的宽高缩放图片
     */
    public Bitmap scaleBitmap(Bitmap bm, double newWidth, double newHeight) {
        // 得到图片的宽，高
        float width = bm.getWidth();
        float height = bm.getHeight();
        // 创建操作图片用的 matrix 对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
        return bmp;
    }

    private boolean isSelected(int index) {
        // animCount walks the eight outer cards clockwise, one step per frame: residues 0,1,2 map
        // to indices 0,1,2, then 3→5, 4→8, 5→7, 6→6, 7→3. The centre card (index 4) is never
        // highlighted and each lap takes eight frames.
        int step = animCount % 8;
        if ((step == 0 && index == 0)
                || (step == 1 && index == 1)
                || (step == 2 && index == 2)
                || (step == 6 && index == 6)) {
            return true;
        }
        if ((step == 3 && index == 5)
                || (step == 4 && index == 8)
                || (step == 5 && index == 7)
                || (step == 7 && index == 3)) {
            return true;
        }
        return false;

    }

    /**
     * Runs once per drawn frame while spinning; each call advances one step and queues a redraw in
     * 50 ms, so a 28-step spin takes about 1.4 seconds plus drawing time.
     */
    private void loopAnimation() {
        if (spinning && !animFinishing) {
            // On reaching the target, it draws once more with the winning highlight, stops queuing
            // frames and hands off to FinishRunnable after 300 ms.
            if (animCount == animTotal) {
                animFinishing = true;
                postInvalidate();
                postDelayed(new FinishRunnable(animTotal), 300);
                return;
            }
            Log.d("LotteryView", "loopInnerRoundCardAnimation: mInvalidateInnerCardCount" + animCount);
            Log.d("LotteryView", "loopInnerRoundCardAnimation: mLotteryInvalidateTimes" + animTotal);
            animCount++;  //绘制的总次数
            postInvalidateDelayed(50);
        }
    }

    /*
    一秒后解除点击锁定并通知抽奖结束
     */
    class FinishRunnable implements Runnable {
        int index;

        public FinishRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // animCount keeps its final value through the pause, so redraws keep highlighting the
            // winning card until reset(). The lock is released and the finish listener is notified
            // one second after the spin stops. finished keeps onDraw from restarting loopAnimation
            // until reset() clears it.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    if (!finished) {
                        finished = true;
                        touchLocked = false;
                    }
                    if (lotteryFinishListener != null) {
                        lotteryFinishListener.onLotteryFinish();
                    }
                }
            }.start();

        }
    }

    public boolean isDraw() {
        return drawEnabled;
    }

    /**
     * When true, the centre card shows the no-draw image and centre taps are ignored.
     */
    public void setDraw(boolean enabled) {
        drawEnabled = enabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        Log.d("LotteryView", "onTouchEvent: action" + action);
        // Only a press is acted on; returning true for every event keeps the rest of the gesture
        // coming to this view.
        if (action == MotionEvent.ACTION_DOWN) {
            // getCardIndex returns 0 for a touch outside every card, so such touches never count
            // as the centre.
            int onCardIndex = getCardIndex(x, y);
            if (onCardIndex == 4) {
                // touchLocked stays set until the finish timer clears it, and reset does not clear
                // it, so centre taps between the lock and the finish are ignored.
                if (!touchLocked && !isDraw()) {
                    touchLocked = true;
                    // The listener fires only in a fresh state (animTotal 0, as after reset) or
                    // after startLottery has run; otherwise the tap only locks the view.
                    if (spinPending || animTotal == 0) {
                        if (luckyClickListener != null)
                            luckyClickListener.onLuckyClick(true);
                    }
                }
                Log.d("LotteryView", "onTouchEvent: " + animTotal);
                Log.d("LotteryView", "onTouchEvent:getLuckNum " + getLuckNum());
            }
        }
        return true;
    }

    public void startLottery() {
        // The spin stops when animCount reaches spinRounds * 8 + luckNum, so it lands on residue
        // luckNum. Example: with 3 rounds and luckNum 4, animTotal is 28, 28 % 8 is 4, and the
        // highlight ends on index 8.
        this.animTotal = this.spinRounds * 8 + getLuckNum();

        // spinning lets loopAnimation step and drawCard highlight; invalidate starts the frame
        // loop.
        spinPending = true;
        spinning = true;
        invalidate();
    }

    public void reset() {
        // Clears the spin state so the next frame draws without a highlight and does not animate;
        // touchLocked and the prize list are kept.
        this.spinning = false;
        this.animCount = 0;
        this.animFinishing = false;

        this.spinPending = false;
        this.finished = false;
        this.animTotal = 0;

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further stepping if the view is attached again; finished, animFinishing and
        // animTotal keep their values.
        this.spinning = false;
        this.animCount = 0;
        this.spinPending = false;
    }

    /**
     * 获取点击在第几个圈里
     */
    private int getCardIndex(int x, int y) {
        // Scans bounds in index order with strict comparisons, so edge pixels miss; before the
        // first draw, the list is empty and the result is 0.
        if (cardBounds != null) {
            int index = 0;
            for (Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> bound : cardBounds) {
                if (x > bound.first.first && x < bound.first.second &&
                        y > bound.second.first && y < bound.second.second)
                    return index;
                else
                    index++;
            }
        }
        return 0;
    }

    private int measureTextWidth(String s, Paint paint) {
        // Uses the tight ink bounds of the glyphs, which can be narrower than the advance width,
        // for centring.
        paint.getTextBounds(s, 0, s.length(), textBounds);
        return textBounds.width();
    }

    public int getLuckNum() {
        return luckNum;
    }

    /**
     * Read only by startLottery, so set it before that call; values 0 to 7 map to outer cards
     * through isSelected, and larger values add whole laps before wrapping.
     */
    public void setmLuckNum(int mLuckNum) {
        this.luckNum = mLuckNum;
    }

    public interface OnLotteryFinishListener {
        void onLotteryFinish();
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishListener onLotteryFinishCallBack) {
        this.lotteryFinishListener = onLotteryFinishCallBack;
    }
}
