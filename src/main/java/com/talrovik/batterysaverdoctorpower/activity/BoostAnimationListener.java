/*
 * Runs the boost once the boost view's entry animation ends. It resets the activity's count and
 * done-progress view, starts a BoostTask on the thread pool, and plays the RAM boost frame
 * animation on ramBoostImage.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.animation.Animation;

import com.talrovik.batterysaverdoctorpower.R;

class BoostAnimationListener implements Animation.AnimationListener {

	final CleanClickListener clickHost;

	BoostAnimationListener(CleanClickListener clickHost) {
		this.clickHost = clickHost;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		clickHost.activity.count = 0;
		clickHost.activity.boostDoneProgress.resetProgress();

		// run the boost task
		BoostTask boostTask = new BoostTask(clickHost.activity);
		// On the thread pool the task runs alongside other AsyncTasks instead of queuing behind
		// them on the default serial executor.
		boostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// start the RAM boost animation
		clickHost.activity.ramBoostImage.setBackgroundResource(
				R.drawable.animation_boost_ram);
		((AnimationDrawable) clickHost.activity.ramBoostImage
				.getBackground()).start();
	}
}
