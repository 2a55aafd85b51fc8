/*
 * The setters change the volatile progress and spinning fields from any thread and ask for a
 * redraw, and onDraw reads them on the UI thread. While spinning, progress is reused as the bar's
 * start angle and onDraw schedules its own next frame. setProgress and stopAnimation both end the
 * spin by clearing spinning.
 */
package com.talrovik.batterysaverdoctorpower.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring view: a dim rim with a bar drawn over it for progress from 0 to 360 degrees, or a
 * short bar going round while it spins. Tasks call it from background threads, so it redraws
 * with postInvalidate.
 */
public class ProgressWheel extends View {

    private static final int SPIN_LENGTH = 60;
    private static final int SPIN_STEP = 8;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private volatile int progress = 0;
    private volatile boolean spinning = false;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels, used as the width of both rings.
        float ringWidth = 6 * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(ringWidth);
        barPaint.setColor(Color.BLUE);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(ringWidth);
        rimPaint.setColor(Color.LTGRAY);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        postInvalidate();
    }

    public void setProgress(int degrees) {
        spinning = false;
        progress = degrees;
        postInvalidate();
    }

    public void stepForward() {
        // Not clamped; stepping during a spin stops the spin and steps from the current spin
        // angle.
        setProgress(progress + 1);
    }

    public void stepBackward() {
        setProgress(progress - 1);
    }

    public void resetProgress() {
        setProgress(0);
    }

    public void spin() {
        spinning = true;
        postInvalidate();
    }

    public void stopAnimation() {
        spinning = false;
        progress = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke, which is centred on the arc, is not clipped at
        // the view's edges.
        float inset = barPaint.getStrokeWidth() / 2;
        ringBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(ringBounds, 0, 360, false, rimPaint);
        if (spinning) {
            // The spinning bar moves on by a few degrees each frame.
            canvas.drawArc(ringBounds, progress - 90, SPIN_LENGTH, false, barPaint);
            // For example, a start at 0 draws 60 degrees from the top, then moves 8 degrees
            // further each frame and wraps at 360.
            progress = (progress + SPIN_STEP) % 360;
            // Runs at about 60 frames a second; the loop stops at the first draw after spinning is
            // cleared.
            postInvalidateDelayed(16);
        } else {
            // Sweeps clockwise from the top, so a progress of 180 fills the right half of the
            // ring.
            canvas.drawArc(ringBounds, -90, progress, false, barPaint);
        }
    }
}
