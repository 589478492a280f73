/*
 * A custom view that draws a circular progress ring with a percentage label. startAnimation clamps
 * the fraction to 0..1 and runs a one-second ValueAnimator; each update stores the current value
 * in progress and calls invalidate. onDraw reads progress to size the arc and print the
 * percentage. The animator is cancelled on a restart and when the view leaves its window.
 */
package com.obsavex.clear.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.obsavex.clear.R;

/**
 * Ring showing a used fraction of the storage: a grey track and an arc in the accent colour, with
 * the percentage in the middle. startAnimation(fraction) sweeps the arc from 0 to the fraction.
 */
public class MyCircleView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The current arc fraction, 0..1, written by the animator and read by onDraw.
     */
    private float progress;
    private ValueAnimator animator;

    public MyCircleView(Context context) {
        this(context, null);
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are 5 dp converted to pixels, so 15 px at density 3.
        trackPaint.setStrokeWidth(5 * density);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.colorCircleTrack));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(5 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        textPaint.setColor(ContextCompat.getColor(context, R.color.colorBlack));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /** Sweeps the arc from 0 to fraction (0..1); a value that is no number shows as 0. */
    public void startAnimation(float fraction) {
        if (Float.isNaN(fraction)) {
            fraction = 0;
        }
        // Clamps the fraction: 1.4 becomes 1 and -0.2 becomes 0. NaN is handled above because
        // Math.min and Math.max would pass NaN through unchanged.
        fraction = Math.max(0, Math.min(1, fraction));
        if (animator != null) {
            // Cancelling the earlier run stops its updates from overwriting progress during the
            // new sweep.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, fraction);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke width, because a stroke is centred on its path and
        // would otherwise be clipped at the padded edges.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 draws 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress, false, arcPaint);
        // Shifting the baseline by half of descent plus ascent centres the text vertically on the
        // oval.
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Rounds to a whole percent: 0.456 shows "46%".
        canvas.drawText(Math.round(progress * 100) + "%", oval.centerX(), y, textPaint);
    }
}
