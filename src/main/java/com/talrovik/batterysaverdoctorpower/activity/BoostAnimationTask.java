/*
 * Drives the boost animation. A background loop advances CleanRAMActivity's boostProgress from its
 * current value up to 360, stepping the animated view each time. Afterwards, on the UI thread, it
 * fades out the progress views and chains BoostFadeInListener and BoostResultListener to show the
 * status and freed-memory views. The finish callback fires at most once, guarded by the activity's
 * boostFinished flag.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrovik.batterysaverdoctorpower.R;

public class BoostAnimationTask extends AsyncTask {

    final CleanRAMActivity activity;
    String progress;

    public BoostAnimationTask(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return animateBoost((Void[]) params);
    }

    protected Void animateBoost(Void... empty) {
        // With boostProgress reset to 0, this makes 360 steps of about 7 ms each, so roughly 2.5
        // seconds in all.
        while (activity.boostProgress < 360) {

            activity.animatedView.step();
            activity.boostProgress++;

            publishProgress(new Void[0]);
            // The percent is boostProgress/360 rounded, so 90 steps gives 25%. The string is only
            // stored, since onBoostProgress does nothing with it.
            setProgress(String.valueOf(Math.round((float) activity.boostProgress / 360 * 100)) + "%");

            try {
                Thread.sleep(7);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    public void setProgress(String num) {
        progress = num;
    }

    protected void onBoostProgress(Void[] num) {

    }

    protected void finishBoost(Void v) {

        super.onPostExecute(v);

        activity.boostView.setVisibility(View.GONE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.boostView.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new BoostFadeInListener(this));

        activity.boostedText.setVisibility(View.INVISIBLE);
        Animation slideOutAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.boostedText.startAnimation(slideOutAnimation);
        slideOutAnimation.setAnimationListener(new BoostResultListener(this));

        // The boostFinished flag makes later boosts skip onFinish after it has run once.
        if (activity.boostFinishListener != null && !activity.boostFinished) {
            activity.boostFinishListener.onFinish();
            activity.boostFinished = true;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        onBoostProgress((Void[]) progress);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishBoost((Void) result);
    }
}
