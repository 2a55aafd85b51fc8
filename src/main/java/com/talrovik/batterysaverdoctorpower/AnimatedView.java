package com.talrovik.batterysaverdoctorpower;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * A ring that fills in 360 steps. A caller can step it (also from a background thread), or reset()
 * plays it by itself; onComplete() runs on the UI thread when a run reaches its end. It is also the
 * listener given to the interstitial ad, which never has an ad to show.
 */
public class AnimatedView extends View implements AdListener {

    /**
     * One step is one degree, so onDraw passes progress straight to drawArc as the sweep angle.
     */
    private static final int STEPS = 360;
    /**
     * A self-played run takes at least 360 × 7 ms, about 2.5 s.
     */
    private static final int STEP_DELAY_MS = 7;

    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This reposts itself until progress reaches STEPS.
     */
    private final Runnable selfStep = new Runnable() {
        @Override
        public void run() {
            step();
            if (progress < STEPS)
                handler.postDelayed(this, STEP_DELAY_MS);
        }
    };

    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            onComplete();
        }
    };

    public AnimatedView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xffffffff);
    }

    // shows the view from the start; the caller steps it
    public void start() {
        // Cancels any self-play still pending, so from here on only the caller steps the ring.
        handler.removeCallbacks(selfStep);
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    // one of 360 steps; the step that reaches the end runs onComplete
    public void step() {
        // Steps past the end are ignored, so onComplete runs once per run.
        if (progress >= STEPS)
            return;
        progress++;
        // postInvalidate rather than invalidate, because step() may be called off the UI thread.
        postInvalidate();
        // Posted so that onComplete runs on the UI thread even when stepped from a background
        // thread.
        if (progress == STEPS)
            handler.post(completed);
    }

    public void update(int percent) {
        // For example, 50 gives 180 degrees. The value is not clamped, and reaching 360 this way
        // does not run onComplete.
        progress = percent * STEPS / 100;
        postInvalidate();
    }

    // runs again from the start by itself
    public void reset() {
        start();
        handler.postDelayed(selfStep, STEP_DELAY_MS);
    }

    // called when a run reaches its end
    public void onComplete() {
    }

    // an ad is ready: there is never one to show
    @Override
    public void onAdLoaded() {
    }

    // the ad failed to load: nothing to do
    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by the stroke width so the stroke is not clipped. In a 200×100 view
        // with an 8 px stroke the circle is 84 px across, centred.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        ringBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // -90 starts the arc at the top, and it sweeps clockwise.
        canvas.drawArc(ringBounds, -90, progress, false, ringPaint);
    }
}
