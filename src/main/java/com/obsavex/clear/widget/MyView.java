/*
 * Draws a circular scan/clean gauge: a ring with a rotating 120-degree white arc, a background
 * image, and a centred value split into a number and a unit, later replaced by a checkmark that
 * pops in. startAnimation() spins the arc indefinitely. startAnimation(long) spins it while
 * counting the shown value down to zero, then runs the checkmark animation. Animator callbacks
 * only write the fields index, text and offset and request a redraw, and draw() reads them every
 * frame. After setScanComplete(), draw() also paints a hint line and records its bounds in
 * scanCompleteR, which onTouchEvent uses to fire the custom click callback.
 */
package com.obsavex.clear.widget;

import android.animation.Animator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obsavex.clear.R;
import com.obsavex.clear.util.UnitConversionUtil;

public class MyView extends View {

    private Paint paint ;
    private Paint textPain;
    private int mWidth;
    private int mHeight;
    private int circleX;
    private int circleY;
    private int outerCircleRadius;
    private Bitmap completeBitmap;
    /**
     * Ten pixels: draw() insets its text-sizing rectangle by this on every side.
     */
    private int circleStorkeWidth =10 ;
    ValueAnimator valueAnimator  ;
    ValueAnimator valueAnimator2 ;
    ValueAnimator completeAnimator;
    String text = "0 B";
    /**
     * Degrees, from 0 to 720: the start angle of the progress arc, and also the number of ticks
     * drawLine2 draws.
     */
    private int index =0;
    private int sweepAngle =0;
    private int index2 =0 ;
    private boolean isFirse = false;
    private boolean isSecond = false;
    /**
     * Once true, draw() stops painting the ring and value text and paints the checkmark instead.
     * Only the no-argument startAnimation() resets it to false.
     */
    private boolean isComplete;
    private MyViewAnimatorListener listener;
    private static final String TAG = "MyView";
    private Rect scanCompleteR = new Rect();
    private OnClickListener onClickListener;
    /**
     * Fraction of mWidth used as the checkmark's inset on each side. At the resting 0.28 the image
     * is 0.44 * mWidth wide.
     */
    float offset = 0.28f ;
    /**
     * Set by setScanComplete() and never cleared here. It turns on both the hint text and its
     * touch area.
     */
    boolean scanComplete = false;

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
        // The radius is 0.45 * mWidth, so the ring has the same radius as the arc rectangle (0.05w
        // to 0.95w) in drawCircleProgress. The arc therefore lies on the ring.
        outerCircleRadius = (int) ((mWidth / 2) * 0.9);
        circleX=mWidth/2;
        // Both centre coordinates use the width, so the circle is placed in the top square of side
        // mWidth whatever the height is.
        circleY=mWidth/2;
    }
    protected  void drawPlate(Canvas canvas) {
        canvas.save();
        int center = mWidth / 2;
        // Runs 51 times, rotating 6 degrees each time, but draws only when i is a multiple of 3.
        // That gives 17 ticks spaced 18 degrees apart, each running from the right edge inward by
        // 5% of the width.
        for (int i= 0; i < 17 * 3; i++) {
            Log.d(TAG, "drawPlate: " + i / 3);
            if (i % 3 == 0) {
                paint.setColor(getResources().getColor(R.color.colorWhite));
                paint.setStrokeWidth(4);
                canvas.drawLine(mWidth, center, (float) (mWidth * 0.95), center, paint);
            }
            canvas.rotate(6, center, center);
        }
        canvas.restore();
    }
    protected  void drawLine(Canvas canvas) {
        int center = mWidth / 2;
        paint.setColor(getResources().getColor(R.color.colorCircle));
        paint.setStrokeWidth(4);
        canvas.save();
        // Starting at 126 degrees, the 17 ticks fall at 126, 144, ... up to 414 (that is, 54)
        // degrees. The rotations are restored afterwards by restore().
        canvas.rotate(126, center, center);
        for (int i= 17; i >0; i--) {
            canvas.drawLine(mWidth, center, (float) (mWidth * 0.95), center, paint);
            canvas.rotate(18, center, center);
        }
        canvas.restore();
    }
    protected void drawLine2(Canvas canvas) {
        int center = mWidth / 2;
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setStrokeWidth(4);
        canvas.save();
        canvas.rotate(126, center, center);
        // Uses the same 126-degree start and 18-degree spacing as drawLine. Twenty ticks close the
        // full circle, so larger index values draw over earlier ticks.
        for (int i = index; i > 0; i--) {
            canvas.drawLine(mWidth, center, (float) (mWidth * 0.95), center, paint);
            canvas.rotate(18, center, center);
        }
        canvas.restore();
    }

    //从0到720匀速循环旋转
     public void startAnimation() {
        isComplete = false;
        isFirse = true;
        // 0 to 720 in 600 ms with a linear interpolator and infinite repeat, so the arc makes two
        // turns per cycle without easing. postInvalidate() lets the redraw be requested from the
        // animator thread.
        valueAnimator = ValueAnimator.ofInt(0, 720);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                index = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.setDuration(600);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }
     //同时播放旋转动画和数值递减动画，结束后播放完成动画
    public void startAnimation(long  durations) {
        // isComplete is not reset here, so after one finished run this overload shows only the
        // checkmark until the no-argument startAnimation() runs.
        isFirse = true;
        valueAnimator = ValueAnimator.ofInt(0, 720);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                index = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        // Counts from durations down to 0. The animated Float is turned into a long through its
        // string form, then formatted into text, which draw() splits on a space.
        valueAnimator2 = ValueAnimator.ofFloat(durations, 0);
        valueAnimator2.setInterpolator(new LinearInterpolator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long durations = new Float(animation.getAnimatedValue().toString()).longValue();
                text = UnitConversionUtil.autoConversion2(durations);
                postInvalidate();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator,valueAnimator2);
        // AnimatorSet.setDuration applies to every child, so both animators run 2000 ms. The
        // rotation has no repeat here, so it turns 720 degrees once, one turn per second.
        animatorSet.setDuration(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set before the listener's end() so that any redraw from then on shows the
                // checkmark.
                isComplete =true;
                if(listener!=null){
                    listener.end();
                }
                // This local variable shadows the field of the same name, so the field is not
                // assigned. The offset goes 0.5 to 0.26 to 0.28: the image grows from zero width
                // (left equals right at 0.5w), overshoots to 0.48w, then settles at 0.44w.
                ValueAnimator completeAnimator = ValueAnimator.ofFloat(0.5f,0.26f,0.28f);
                completeAnimator.setInterpolator(new LinearInterpolator());
                completeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (Float) animation.getAnimatedValue();
                        postInvalidate();
                    }
                });
                completeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //清理完毕
                        if(listener!=null){
                            // end2() fires only after the 1000 ms checkmark animation, whereas
                            // end() fires when the rotation and countdown finish.
                            listener.end2();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                completeAnimator.setDuration(1000);
                completeAnimator.start();


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
    public void stop(){
        // Ends only the rotation animator; the countdown animator and the set are left alone.
        if(valueAnimator!=null){
            valueAnimator.end();
        }
    }
    private void drawCircle(Canvas canvas) {
        // 画外圈大圆
        paint.setColor(getResources().getColor(R.color.colorCircle));
        paint.setStrokeWidth(4);
        canvas.drawCircle(circleX, circleY, outerCircleRadius, paint);
    }
    private void  drawCircleProgress(Canvas canvas){
        //画进度弧
        RectF rectF2 = new RectF((float) (mWidth*0.05),(float)(mWidth*0.05),(float)(mWidth*0.95),(float)(mWidth*0.95));
        paint.setColor(getResources().getColor(R.color.colorWhite));
        // Start angle is index and sweep is a fixed 120 degrees. Values above 360 wrap around the
        // circle, so 720 looks the same as 0.
        canvas.drawArc(rectF2, index, 120,  false,paint);
    }
    /**
     * Runs every frame. Ring and arc come first, then the background image, then either the value
     * text (with an optional hint) or the checkmark. Both bitmaps are rebuilt from their drawables
     * on every call.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //定义矩形的坐标
        RectF rectF = new RectF(circleStorkeWidth, circleStorkeWidth, mWidth - circleStorkeWidth, mHeight - circleStorkeWidth);
        // The Paint was created with FILL, so STROKE is set here to make the ring and arc outlines
        // rather than discs.
        paint.setStyle(Paint.Style.STROKE);
        if(!isComplete) {
            drawCircle(canvas);
            drawCircleProgress(canvas);
        }
        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setStrokeWidth(circleStorkeWidth/2);
        //绘制背景图片
        Bitmap icon = drawableToBitmap(getResources().getDrawable(R.drawable.icon_scan_background));
        //根据控件的宽高确定绘制区域
        RectF imageRect = new RectF((float) (mWidth*0.1),(float)(mHeight*0.1),(float)(mWidth*0.9),(float)(mHeight*0.9));
        canvas.drawBitmap(icon,null,imageRect,null);
        //获取值和单位
        if(TextUtils.isEmpty(text)){
            // Returns after the background, so an empty text still shows the ring and the image.
            return;
        }
        String[] array = text.split(" ");
        String text1 =array[0];
        // The text must contain a space. "0 B" gives "0" and " B"; without a space, array[1]
        // throws an ArrayIndexOutOfBoundsException.
        String text2 =" "+ array[1];
        //给整个矩形画数值 数值大小=宽度的0.18 限定绘制文字边界
        float textSize =  (float) (rectF.width()*0.18);//数值的大小
        // The number is measured at full size and the unit at half size, so their widths together
        // centre the pair horizontally.
        Rect textRect = new Rect();
        textPain.setTextSize(textSize);
        textPain.getTextBounds(text1,0,text1.length(),textRect);
        int textLength =(int) textPain.measureText(text1);
        int textHeight = textRect.height();
        Rect textRect1 = new Rect();
        textPain.setTextSize((float)(textSize*0.5));
        textPain.getTextBounds(text2,0,text2.length(),textRect1);
        int textLength1 =(int) textPain.measureText(text2);
        int textHeight1 = textRect1.height();
            Rect  allRect =new Rect();
            // left = (mWidth - total width) / 2, and right and bottom mirror left and top. allRect
            // is therefore centred, and its bottom lies at mHeight / 2 + textHeight / 2.
            allRect.left = (mWidth-(textLength+textLength1))/2;
            allRect.top  = (mHeight -textHeight)/2;
            allRect.right  = mWidth-allRect.left;
            allRect.bottom = mHeight-allRect.top;
        if(!isComplete){
            //给数值画文字
            textPain.setTextAlign(Paint.Align.LEFT);
            float textSize2 =  (float) (rectF.width()*0.18);//数值的大小
            textPain.setTextSize(textSize2);
            // Baseline is centerY plus half the number's height, which puts the glyphs near the
            // vertical middle. The unit shares this baseline at half size.
            canvas.drawText(text1,allRect.left,rectF.centerY()+textHeight/2, textPain);
            //给单位画文字
            textPain.setTextSize((float)(textSize2*0.5));
            canvas.drawText(text2,allRect.left +textLength,rectF.centerY()+textHeight/2, textPain);
            // The hint keeps the unit's half size that was set just above. CENTER alignment lasts
            // only until the next frame sets LEFT again.
            if(scanComplete){
                textPain.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("查看垃圾详情 >",allRect.centerX(),(float) (mHeight/2+(textHeight*1.3)), textPain);
                float textWidth = textPain.measureText("查看垃圾详情 >");  //得到文字的宽
                float hintHeight = getTextHeight(textPain); //得到文字的高
                // The tap rectangle is as wide as the hint text. It starts at allRect.bottom and
                // is 1.2 times the font's line height tall, so it only matches the hint once a
                // frame has been drawn.
                scanCompleteR.left =(int) (allRect.centerX()-textWidth/2f);
                scanCompleteR.top = allRect.bottom ;
                scanCompleteR.right = (int) (scanCompleteR.left +textWidth);
                scanCompleteR.bottom = (int) (scanCompleteR.top+(hintHeight*1.2));
            }
        }else{
            //清理完毕 显示对号图片
            imageRect.left = mWidth*offset;
            // Every side uses mWidth, keeping the checkmark square and centred on the same point
            // as the ring.
            imageRect.top = mWidth*offset;
            imageRect.right = mWidth*(1-offset);//画个圖成功的图片代替背景
            imageRect.bottom =mWidth*(1-offset);//画个圖成功的图片代替背景
            completeBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.icon_clear_success_gou));
            canvas.drawBitmap(completeBitmap,null,imageRect,null);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Fires on ACTION_DOWN alone, with strict bounds, and consumes the event. Any
                // other touch goes to the View default.
                if(scanComplete&&x<scanCompleteR.right&& x>scanCompleteR.left&&y>scanCompleteR.top&&y<scanCompleteR.bottom){
                    if(onClickListener!=null){
                        onClickListener.onClick();
                    }
                    return true;
                }
                break;
        }   return super.onTouchEvent(event);
    }
    /**
     * ascent is negative, so descent minus ascent is the full line height of the paint's current
     * size.
     */
    private int getTextHeight(Paint paint) {
        // FontMetrics对象
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.descent - fm.ascent) ;
    }

    /**
     * Uses invalidate(), not postInvalidate(), so it belongs on the UI thread. The value must
     * contain a space, as draw() splits it into a number and a unit.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }
    public void setScanComplete() {
        scanComplete =true;
        invalidate();
    }
    public Bitmap drawableToBitmap(Drawable dr) {
        // Uses the drawable's intrinsic size. Bitmap.createBitmap throws if either size is zero or
        // less, as it is for drawables with no intrinsic size. An opaque drawable gets RGB_565,
        // anything else ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(
                dr.getIntrinsicWidth(),
                dr.getIntrinsicHeight(),
                dr.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        dr.draw(canvas);
        return bitmap;
    }
    //对外暴露一个接口 ，对外暴露一个方法
    public void setMyOnClickListener(OnClickListener onClickListener) {
        // 监听器
        if (this.onClickListener != null) {
            this.onClickListener = null;
        }
        // Replaces any earlier listener. Passing null turns the hint tap into a consumed touch
        // with no callback.
        this.onClickListener = onClickListener;
    }

    /**
     * Hides View.OnClickListener inside this class. onClick() receives no view argument.
     */
    public interface OnClickListener{
        void onClick();
    }

    public void setListener(MyViewAnimatorListener myViewAnimatorListener) {
        this.listener = myViewAnimatorListener;
    }

    /**
     * end() runs when the rotation and countdown finish; end2() runs after the checkmark
     * animation.
     */
    public  interface  MyViewAnimatorListener{
        void end();
        void end2();
    }
}
