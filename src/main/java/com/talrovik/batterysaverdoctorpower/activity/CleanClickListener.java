/*
 * Handles the clean screen's buttons. Back and done both set RESULT_OK with a RESULT_MODE extra of
 * 11 and go back. Boost kills the background processes of each selected item in processedItems,
 * then slides in the boost view; BoostAnimationListener carries on when that animation ends.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;

class CleanClickListener implements View.OnClickListener {
	
	final CleanActivity activity;
	
	CleanClickListener(CleanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
		case R.id.ll_btn_done: {
			Intent intent = new Intent();
			intent.putExtra("RESULT_MODE", 11);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.onBackPressed();
			break;
		}
		case R.id.btn_boost: {
			// Disabled first so that a second tap can't repeat the kills and the animation.
			activity.boostButton.setClickable(false);
			// get instance of Android activity manager
			ActivityManager activityManager = 
					(ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			// kill background processes of the checked items
			for (int i = 0; i < activity.processedItems.size(); i++) {
				if (((CacheItem) activity.processedItems.get(i)).isSelected() == true)
					activityManager.killBackgroundProcesses(((CacheItem) activity.processedItems.get(i))
							.getProcessName());
			}
			// final boost stage animation
			activity.boostView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.makeInChildBottomAnimation(activity.getApplicationContext());
			activity.boostView.startAnimation(anim);
			// When this animation ends, its listener starts the BoostTask.
			anim.setAnimationListener(new BoostAnimationListener(this));
			break;
		}
		}
	}
}
