/*
 * After the boost view's fade-out ends, makes the activity's status view visible and fades it in.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrovik.batterysaverdoctorpower.R;

class BoostFadeInListener implements Animation.AnimationListener {

    final BoostAnimationTask task;

    BoostFadeInListener(BoostAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is made visible first, because an animation on a hidden view is not drawn.
        task.activity.statusView.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.fade_in);
        task.activity.statusView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
