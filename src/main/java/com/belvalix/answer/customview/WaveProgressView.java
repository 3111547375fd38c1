/*
 * Draws a circular progress indicator whose lower part is filled by two sine waves scrolling
 * sideways at different speeds. onSizeChanged builds one sine table a single period wide, the
 * circular clip path and the wave speeds; each onDraw copies that table rotated by each wave's
 * offset, fills vertical lines from the wave down to the bottom, then advances the offsets and
 * schedules the next frame. setProgress only records a target, and onDraw moves the shown progress
 * toward it. onSizeChanged must run before the first onDraw, because the arrays are created there.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lannevel.box.R;

public class WaveProgressView extends View {

    private Paint wavePaint;

    private float amplitude; //振幅

    private float[] baseWave; //基础水波

    private float[] firstWave; //第一道波浪
    private float[] secondWave; //第二道波浪

    private int firstSpeed;  //第一道波浪的移动速度
    private int secondSpeed;  //第二道的移动速度

    private int firstOffset; //第一道波浪的偏移量
    private int secondOffset; //第二道波浪的偏移量

    private DrawFilter drawFilter;

    private int max; //最大进度
    private int progress = 0; //当前进度

    /**
     * Value requested through setProgress, already clamped to max; progress chases it one frame at
     * a time in onDraw.
     */
    private int targetProgress; //目标进度

    private int waveColor;

    private Path circlePath;

    /**
     * Side of the drawn square, the smaller of width and height; it is also the length of the wave
     * arrays, so each array index is one pixel column.
     */
    private int size;
    private int height;
    protected Context context;

    public WaveProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // attrs is null from the one-argument constructor, and then each read below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);

        //获取进度条颜色
        waveColor = typedArray.getColor(2, 0xC8FFA709);
        //获取最大进度
        max = typedArray.getInt(0, 100);
        //获取振幅大小
        amplitude = typedArray.getDimension(3, 15f);

        //初始化画笔
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);

        //设置画笔风格为实心
        wavePaint.setStyle(Paint.Style.FILL);

        wavePaint.setColor(waveColor);

        //抗拒齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //设置进度值
        setProgress(typedArray.getInt(1, 0));

        circlePath = new Path();


        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode  = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Both sides wrap_content gives a 150 dp square.
        if ((widthMode == MeasureSpec.AT_MOST) && (heightMode == MeasureSpec.AT_MOST)) {
            setMeasuredDimension(this.dipToPx(context, 150f),
                    this.dipToPx(context, 150f));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
            // An UNSPECIFIED height, as in a vertical scroll container, has no size to take.
            setMeasuredDimension(this.dipToPx(context, 150f),
                    heightMode == MeasureSpec.UNSPECIFIED ? this.dipToPx(context, 150f) : heightSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Height wrap_content takes the offered width for both sides, giving a square.
            int widthSpec  = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(widthSpec, widthSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        if (w < h) {
            height = w;
            size = w;
        } else {
            height = h;
            size = h;
        }


        baseWave = new float[size];
        firstWave = new float[size];
        secondWave = new float[size];

        // 正玄函数周期
        float period = (float) (Math.PI * 2 / size);

        for (int i = 0; i < size; i++) {
            //产生基础水波
            baseWave[i] = (float) (amplitude * Math.sin(i * period) - amplitude);
        }

        circlePath.addCircle(size / 2f, height / 2f, size / 2f, Path.Direction.CW);

        //水波移动的偏移量
        firstSpeed = this.dipToPx(context, 5f) * size / this.dipToPx(context, 330f);
        secondSpeed = this.dipToPx(context, 3f) * size / this.dipToPx(context, 330f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);
        canvas.save();
        // The clip turns the square of filled columns into a disc; save and restore keep it from
        // affecting later drawing.
        canvas.clipPath(circlePath);
        //设置两个波浪的取值
        shiftWaves();

        //当前波浪最高处，并非进度最高处
        float waveHigh = height - ((float) progress / max) * height;

        //画两个波的水波
        for (int x = 0; x < size; x++) {
            // waveHigh = height * (1 - progress/max); height 300 at 40 of 100 gives 180, and each
            // column is filled from about there down to the bottom. Where the two fills overlap, a
            // translucent colour such as the default looks denser.
            float first = x;
            float firstY = waveHigh - firstWave[x]; //加上基础水面高度，填充
            float y = height;
            canvas.drawLine(first, firstY, first, y, wavePaint);


            float second = x;
            //当超出基础水面高度就绘制，填充
            float secondY = waveHigh - secondWave[x];
            canvas.drawLine(second, secondY, second, height, wavePaint);
        }

        canvas.restore();

        //偏移量更新
        firstOffset = firstOffset + firstSpeed;
        secondOffset = secondOffset + secondSpeed;
        //偏移量归零
        if (firstOffset >= size) {
            // Wrapping keeps offsets within the array for shiftWaves.
            firstOffset = 0;
        }

        if (secondOffset > size) {
            secondOffset = 0;
        }
        //重绘
        if (amplitude > 0) {
            // setProgress leaves amplitude at 15 or 5, so a new frame is always requested and the
            // waves keep moving.
            postInvalidate();
        }
        // More than 10 away, progress moves by 1 per frame; target 80 from 50 gives 51. Within 10
        // it jumps straight to the target.
        if (Math.abs(targetProgress - progress) > 10) {
            progress = targetProgress > progress ? progress+1 : progress-1;
            postInvalidateDelayed(50);
        } else {
            progress = targetProgress;
            postInvalidate();
        }
    }

    private void shiftWaves() {
        // Rotates baseWave left by the offset: with size 300 and offset 10, firstWave[0] is
        // baseWave[10] and firstWave[290] is baseWave[0].
        int length1 = baseWave.length - firstOffset;
        System.arraycopy(baseWave, firstOffset, firstWave, 0, length1);
        System.arraycopy(baseWave, 0, firstWave, length1, firstOffset);

        int length2 = baseWave.length - secondOffset;
        System.arraycopy(baseWave, secondOffset, secondWave, 0, length2);
        System.arraycopy(baseWave, 0, secondWave, length2, secondOffset);
    }

    /**
     * dip转px
     */
    private int dipToPx(Context context, float dipValue) {
        // The cast truncates the pixel value toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 获得最大进度
     */
    public int getMax() {
        return this.max;
    }

    /**
     * 设置最大进度
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * 获得当前进度
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * 设置当前进度
     */
    public void setProgress(int progress) {
        // A target at or above max is clamped to max and the waves are flattened to amplitude 5.
        this.targetProgress = progress;
        amplitude = 15f;

        if (progress >= max) {
            targetProgress = max;
            amplitude = 5f;
        }
        invalidate();
    }

    /**
     * 获得波浪的颜色
     */
    public int getWaveColor() {
        return this.waveColor;
    }

    /**
     * 设置波浪的颜色
     */
    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        // onDraw reads colour only from the paint, so the paint has to change too.
        wavePaint.setColor(waveColor);
        invalidate();
    }
}
