/*
 * When the boost intro animation ends, resets the shared progress counter, starts the animated
 * view and the stepping task, and starts the RAM frame animation.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.animation.Animation;

import com.talrovik.batterysaverdoctorpower.R;

class BoostAnimationEndListener implements Animation.AnimationListener {

    final BoostAnimationHost host;

    BoostAnimationEndListener(BoostAnimationHost host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset to 0 so BoostAnimationTask runs its full 360 steps again.
        host.activity.boostProgress = 0;
        host.activity.animatedView.start();

        BoostAnimationTask boostAnimationTask = new BoostAnimationTask(host.activity);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        boostAnimationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        host.activity.ramAnimView.setBackgroundResource(R.drawable.animation_boost_ram);
        ((AnimationDrawable) host.activity.ramAnimView.getBackground()).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
