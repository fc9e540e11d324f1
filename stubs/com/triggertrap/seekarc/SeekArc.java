/*
 * Stand-in for the SeekArc view library, which no package registry here serves. A small working
 * replacement written from how MainActivity uses it: a circular seek bar with progress 0 to 100,
 * 0 at the top and growing clockwise; a touch sets the progress from its angle.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * The maximum is fixed at 100 in this stub, whereas the SeekArc library lets it be set.
     */
    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mProgress;
    private OnSeekArcChangeListener mListener;

    /**
     * The attrs are only passed to View, so no SeekArc XML attributes such as max, sweep angle or
     * rotation are read here, unlike the library, which reads them from its styled attributes.
     */
    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        mArcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mArcRect, 0, 360, false, mPaint);
        mPaint.setColor(isEnabled() ? Color.rgb(0, 150, 136) : Color.GRAY);
        canvas.drawArc(mArcRect, -90, 360f * mProgress / MAX, false, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateFromTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void updateFromTouch(MotionEvent event) {
        // Angle from the top, clockwise, in degrees 0 to 360
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        updateProgress((int) Math.round(angle * MAX / 360), true);
    }
}
