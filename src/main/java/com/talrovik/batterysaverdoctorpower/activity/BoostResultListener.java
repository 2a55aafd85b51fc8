/*
 * After the boosted text fades out, rewrites it with the amount of freed memory and fades it and
 * the done view back in.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrovik.batterysaverdoctorpower.R;

class BoostResultListener implements Animation.AnimationListener {

    final BoostAnimationTask task;

    BoostResultListener(BoostAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // releasedMemory is summed from PSS values in kilobytes, so dividing by 1024 gives whole
        // megabytes, with the remainder truncated.
        long memory = task.activity.releasedMemory / 1024L;
        // Below 1024 MB the amount is shown in MB as an integer. Otherwise it is shown in GB with
        // two decimals, so 1536 MB becomes 1.50 GB. String.format uses the default locale, so the
        // decimal separator can vary.
        if (memory < 1024L) {
            task.activity.boostedText.setText(task.activity.getString(R.string.boosted) + " " + (int) memory + task.activity.getString(R.string.mb));
        } else {
            task.activity.boostedText.setText(task.activity.getString(R.string.boosted) + " " + String.format("%.2f", Double.valueOf(memory / 1024.0)) + task.activity.getString(R.string.gb));
        }
        task.activity.boostedText.setVisibility(View.VISIBLE);
        Animation slideInAnimation = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.fade_in);
        task.activity.boostedText.startAnimation(slideInAnimation);

        task.activity.doneView.setVisibility(View.VISIBLE);
        Animation slideInAnimation2 = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.fade_in);
        task.activity.doneView.startAnimation(slideInAnimation2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
