/*
 * When the scan's percent text finishes sliding out, shows the result view and slides it in.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrovik.batterysaverdoctorpower.R;

class ScanFadeOutListener implements Animation.AnimationListener {

    final ScanRunningAppsTask task;

    ScanFadeOutListener(ScanRunningAppsTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is made visible first so the slide-in animation is drawn.
        task.activity.resultView.setVisibility(View.VISIBLE);
        Animation slideInAnimation = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.slide_in);
        task.activity.resultView.startAnimation(slideInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
