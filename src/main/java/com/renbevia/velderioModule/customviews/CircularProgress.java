/*
 * Draws a gray arc with rounded ends that turns while started. start records the start time and
 * shows the view. Each onDraw fits a square into the padded area, derives the arc's angle from the
 * elapsed time and asks for another frame. end clears the flag, which stops that frame loop.
 */
package com.renbevia.velderioModule.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * A loader: a spinning arc, shown while started.
 */
public class CircularProgress extends View {

    /** Degrees the arc turns per second. */
    private static final float DEGREES_PER_SECOND = 360f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mIsStarted;
    private long mStartTime;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the 3dp stroke to pixels; at density 2 the stroke is 6px wide.
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(Color.GRAY);
    }

    /**
     * Shows the view and starts spinning.
     */
    public void start() {
        mIsStarted = true;
        // Resetting the start time makes each start begin with the arc at angle 0.
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Stops spinning and hides the view.
     */
    public void end() {
        // With the flag cleared, the next onDraw returns before posting another frame, so the
        // animation loop ends.
        mIsStarted = false;
        setVisibility(GONE);
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void setIsStarted(boolean isStarted) {
        // Sets only the flag. It changes neither visibility nor the start time, and it does not
        // trigger a redraw.
        mIsStarted = isStarted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsStarted) {
            return;
        }
        // The stroke is centered on the arc's path, so the bounds are pulled in by half its width
        // to keep the whole stroke inside the square.
        float inset = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Too small to hold a visible arc; for example, a 6px stroke needs more than 6px of
        // content.
        if (size <= 2 * inset) {
            return;
        }
        // Centers the square in the padded area along whichever axis has space left over.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
        // For example, 1500 ms after start gives 1500 * 360 / 1000 = 540, and 540 % 360 = 180
        // degrees.
        float startAngle = (elapsed * DEGREES_PER_SECOND / 1000f) % 360f;
        canvas.drawArc(mBounds, startAngle, SWEEP_ANGLE, false, mPaint);
        // the next frame turns the arc further
        postInvalidateOnAnimation();
    }
}
