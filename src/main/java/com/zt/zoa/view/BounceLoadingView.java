/*
 * Draws a loading animation that bounces one image at a time above an oval shadow. start() runs an
 * endless linear 0 to 1 animator: each update turns progress into a bounce height and redraws, and
 * each repeat moves index on to the next image. onDraw reads both values. Images appear only after
 * addBitmap, and onMeasure sizes the view from the largest one. stop(), also run on detach,
 * cancels the animator and puts the image back on the ground.
 */
package com.zt.zoa.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载动画：添加的图片轮流弹跳，下方的影子随高度缩放
 */
public class BounceLoadingView extends View {
    /**
     * Decoded images in the order added; onDraw cycles through them by index modulo size, so a
     * single image just bounces on its own.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowRect = new RectF();
    /**
     * Non-null only while running; start() uses it to ignore repeated calls, and stop() clears it
     * so start() can build a new one.
     */
    private ValueAnimator animator;
    private int duration = 700;
    /**
     * Counts finished bounces; only its remainder by the image count is used, so it needs no reset
     * when images are added.
     */
    private int index;
    // 0 = 落地，1 = 最高点
    private float height;

    public BounceLoadingView(Context context) {
        this(context, null);
    }

    public BounceLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint.setColor(Color.LTGRAY);
    }

    public void addBitmap(int drawableRes) {
        // requestLayout is needed because a larger image changes the measured size, not only the
        // drawing.
        bitmaps.add(BitmapFactory.decodeResource(getResources(), drawableRes));
        requestLayout();
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    /**
     * 一次弹跳（起跳到落地）的时长，毫秒
     */
    public void setDuration(int ms) {
        // Read only when start() builds the animator, so a change made while running takes effect
        // after stop() and start().
        duration = ms;
    }

    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example for the parabola below: t = 0.25 gives 1 - (-0.5)^2 = 0.75, t = 0.5
                // gives 1, and t = 0 or 1 gives 0, so the image lands at every repeat.
                float t = (Float) animation.getAnimatedValue();
                // 抛物线：两端落地，中间最高
                height = 1 - (2 * t - 1) * (2 * t - 1);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // 每次落地换下一张图
                index++;
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // Cancelled before the field is cleared so the update listener stops writing height;
            // height is then zeroed so the last frame shows the image on the ground.
            animator.cancel();
            animator = null;
        }
        height = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (Bitmap bitmap : bitmaps) {
            maxWidth = Math.max(maxWidth, bitmap.getWidth());
            maxHeight = Math.max(maxHeight, bitmap.getHeight());
        }
        // 图片高度 + 一倍图片高度的弹跳空间 + 影子
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        // Example: images 80 px tall give 160 + 20 = 180 px plus vertical padding, i.e. the image,
        // an equal bounce range and a quarter-height shadow band.
        int height = maxHeight * 2 + maxHeight / 4 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmaps.isEmpty()) {
            return;
        }
        // The modulo keeps the pick in range even when images are added during the animation.
        Bitmap bitmap = bitmaps.get(index % bitmaps.size());
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float centerX = (left + right) / 2;

        float shadowHeight = bitmap.getHeight() / 4f;
        // ground sits half a shadow height above the bottom, so a landed image covers the upper
        // half of the oval.
        float ground = bottom - shadowHeight / 2;
        // At the measured height with all images h tall, range is 2.25h - h/8 - h = 1.125h.
        float range = ground - top - bitmap.getHeight();

        // 影子：越高越小
        float shadowWidth = bitmap.getWidth() * (1 - 0.5f * height);
        shadowRect.set(centerX - shadowWidth / 2, bottom - shadowHeight,
                centerX + shadowWidth / 2, bottom);
        // The shadow width falls linearly from the full image width on the ground to half of it at
        // the top, e.g. 0.75 of it at height 0.5.
        canvas.drawOval(shadowRect, shadowPaint);

        // y is the image top: at height 0 the image bottom rests on ground, and at height 1 the
        // top reaches ground - h - range, which is the top padding.
        float y = ground - bitmap.getHeight() - range * height;
        canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, y, paint);
    }
}
