/*
 * Draws a circular scan gauge made of a colorCircle ring, a 120° white arc whose start angle
 * follows the shared index field, a background image, and a centered label split into a large
 * number and a smaller unit. onMeasure derives all geometry from the measured width. The
 * startAnimation methods change index and text from ValueAnimator listeners that call
 * postInvalidate, and draw reads those fields each frame. The tick helpers rotate the canvas about
 * the center between save and restore and reuse the one stroke paint.
 */
package com.obsavex.clear;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.UnitConversionUtil;

public class MyView extends View {

    private Paint paint;
    private int mWidth;
    private int mHeight;
    private int circleX;//圆心横坐标
    private int circleY;//圆心纵坐标
    private int outerCircleRadius;//圆环半径
    private int circleStorkeWidth = 10;//圆环绘制线条宽度
    private Paint textPain;
    private static final String TAG = "MyView";
    ValueAnimator valueAnimator;
    ValueAnimator valueAnimator2;
    String text = "0 B";

    public MyView(Context context) {
        super(context);
        init();
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(circleStorkeWidth);
        textPain = new Paint();
        textPain.setColor(getResources().getColor(R.color.colorWhite));
        textPain.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The center and radius all come from the width, so the circle assumes a square view. For
        // width 400 this gives center (200, 200) and radius (int)(200 * 0.9) = 180; because mWidth
        // / 2 is an int division, width 401 gives the same values.
        outerCircleRadius = (int) (mWidth / 2 * 0.9);
        circleX = mWidth / 2;
        circleY = mWidth / 2;
    }


    /**
     * The loop runs index 0..50 (bound 51.0) and rotates 6° each step, 306° in all. Only every
     * third index draws a tick, giving 17 white ticks 18° apart. Before rotation, each tick is the
     * segment from x = mWidth to 0.95 * mWidth at y = mWidth / 2.
     */
    protected void drawPlate(Canvas canvas) {
        canvas.save();
        int mStartX = mWidth / 2;
        for (int index = 0; index < 30 * 1.7; index++) {
            Log.d(TAG, "drawPlate: " + (index / 3));
            if (index % 3 == 0) {
                paint.setColor(getResources().getColor(R.color.colorWhite));
                paint.setStrokeWidth(4);
                canvas.drawLine(mWidth, mStartX, (float) (mWidth * 0.95), mStartX, paint);

            }
            canvas.rotate(6, mStartX, mStartX);

        }
        canvas.restore();
    }

    /**
     * Draws 17 colorCircle ticks 18° apart, starting 126° clockwise from the right edge. They
     * cover 126° through 414° (54°), which leaves a gap across the bottom.
     */
    protected void drawLine(Canvas canvas) {
        int mStartX = mWidth / 2;
        paint.setColor(getResources().getColor(R.color.colorCircle));
        paint.setStrokeWidth(4);

        canvas.save();
        canvas.rotate(126, mStartX, mStartX);
        for (int index = 17; index > 0; index--) {
            canvas.drawLine(mWidth, mStartX, (float) (mWidth * 0.95), mStartX, paint);
            canvas.rotate(18, mStartX, mStartX);

        }
        canvas.restore();
    }

    /**
     * Written by the animator listeners and read by drawCircleProgress as the arc's start angle
     * and by drawLine2 as its tick count.
     */
    private int index = 0;
    private int sweepAngle = 0;
    private int index2 = 0;
    private boolean isFirse = false;
    private boolean isSecond = false;

    /**
     * Uses the same geometry as drawLine but draws index white ticks over that scale. An index of
     * zero or less draws none.
     */
    protected void drawLine2(Canvas canvas) {
        int mStartX = mWidth / 2;
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setStrokeWidth(4);

        canvas.save();
        canvas.rotate(126, mStartX, mStartX);
        for (int i = index; i > 0; i--) {
            canvas.drawLine(mWidth, mStartX, (float) (mWidth * 0.95), mStartX, paint);
            canvas.rotate(18, mStartX, mStartX);

        }
        canvas.restore();
    }

    /**
     * Makes index run 0..720 linearly in 600 ms and repeat without end, so the 120° arc turns
     * twice per cycle until stop is called.
     */
    public void startAnimation() {
        isFirse = true;
        valueAnimator = ValueAnimator.ofInt(0, 360 * 2);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                index = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        valueAnimator.setDuration(600);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    /**
     * The AnimatorSet duration overrides both animators, so index sweeps 0..360 once while the
     * label counts down from totalSize to 0 over 2 seconds. For totalSize 1000, the label formats
     * 500 at the halfway point.
     */
    public void startAnimation(long totalSize) {
        isFirse = true;
        valueAnimator = ValueAnimator.ofInt(0, 360);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                index = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        valueAnimator2 = ValueAnimator.ofFloat(totalSize, 0);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long currentSize = new Float(animation.getAnimatedValue().toString()).longValue();
                LogcatUtil.d(currentSize);
                text = UnitConversionUtil.autoConversion2(currentSize);
                postInvalidate();

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(valueAnimator, valueAnimator2);
        set.setDuration(2000);
        set.start();
    }

    /**
     * Ends only the sweep animator. end() jumps it to its final value and delivers a last update;
     * before any startAnimation call, nothing happens.
     */
    public void stop() {

        if (valueAnimator != null) {
            valueAnimator.end();
        }

    }

    private void drawCircle(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.colorCircle));
        paint.setStrokeWidth(4);
        canvas.drawCircle(circleX, circleY, outerCircleRadius, paint);


    }

    private void drawCircleProgress(Canvas canvas) {//圆环扫描
        // The bounds 0.05..0.95 of the width give a radius of 0.45 * width, equal to
        // outerCircleRadius, so the arc lies on the ring. For width 400 the box is 20..380 and the
        // radius 180.
        RectF rectF = new RectF((float) (mWidth * 0.05), (float) (mWidth * 0.05), (float) (mWidth * 0.95), (float) (mWidth * 0.95));
        paint.setColor(getResources().getColor(R.color.colorWhite));
        canvas.drawArc(rectF, index, 120, false, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // This text box is inset by the 10 px stroke width. For a 400 x 400 view its width is 380,
        // which sets the number size to 0.18 * 380 = 68.4 and the unit size to 34.2.
        RectF rectF = new RectF(circleStorkeWidth, circleStorkeWidth, mWidth - circleStorkeWidth, mHeight - circleStorkeWidth);
        paint.setStyle(Paint.Style.STROKE);
        //画外圆环
        drawCircle(canvas);
        //画扫描一圈进度条
        drawCircleProgress(canvas);
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setStrokeWidth(circleStorkeWidth / 2);

        // Converts the drawable into a new bitmap on each frame and scales it into the 0.1..0.9
        // box.
        Bitmap bitmap = drawableToBitmap(getResources().getDrawable(R.drawable.icon_scan_background));
        canvas.drawBitmap(bitmap, null, new RectF((float) (mWidth * 0.1), (float) (mHeight * 0.1), (float) (mWidth * 0.9), (float) (mHeight * 0.9)), null);


        if (TextUtils.isEmpty(text)) return;

        // The label is expected as a number and a unit separated by a space, like the default "0
        // B". The unit gets two leading spaces as a gap.
        String[] texts = text.split(" ");
        String t1 = texts[0];
        String t2 = "  " + texts[1];


        float textSize = (float) (rectF.width() * 0.18);
        Rect textInfo1 = new Rect();
        textPain.setTextSize(textSize);
        textPain.getTextBounds(t1, 0, t1.length(), textInfo1);

        int textWidth1 = textInfo1.width();
        int textHeight1 = textInfo1.height();

        Rect textInfo2 = new Rect();
        textPain.setTextSize((float) (textSize * 0.5));
        textPain.getTextBounds(t2, 0, t2.length(), textInfo2);
        int textWidth2 = textInfo2.width();

        // Measuring the unit left textPain at half size, so the full size is restored before
        // drawing the number.
        float textSize2 = (float) (rectF.width() * 0.18);
        textPain.setTextSize(textSize2);

        // Both parts are centered as one run and share a baseline that puts the number's bounds at
        // the box's vertical center. With w1 = 100 and w2 = 40 in a 400-wide view, the number
        // starts at x = 130 and the unit at x = 230.
        canvas.drawText(t1, (mWidth / 2) - (textWidth1 / 2) - (textWidth2 / 2), rectF.centerY() + (textHeight1 / 2), textPain);
        textPain.setTextSize((float) (textSize2 * 0.5));
        canvas.drawText(t2, (mWidth / 2) - (textWidth1 / 2) - (textWidth2 / 2) + textWidth1, rectF.centerY() + (textHeight1 / 2), textPain);


    }

    /**
     * Uses invalidate rather than postInvalidate, so it must be called on the UI thread.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Renders the drawable at its intrinsic size, using RGB_565 for opaque drawables and ARGB_8888
     * to keep alpha otherwise. createBitmap throws if that size is not positive.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
