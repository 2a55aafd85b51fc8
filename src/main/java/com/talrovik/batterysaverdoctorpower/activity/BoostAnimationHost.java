/*
 * Click handler shared by CleanRAMActivity's back, done and clean buttons; back and done both call
 * the activity's onBackPressed. Clean kills the ticked processes from the activity's sortedList,
 * then slides in the boost view. When that animation ends, BoostAnimationEndListener takes over.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrovik.batterysaverdoctorpower.R;

/**
 * Handles the back, done and clean buttons on the RAM boost screen.
 */
class BoostAnimationHost implements View.OnClickListener {

    final CleanRAMActivity activity;

    BoostAnimationHost(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
            case R.id.ll_btn_done:
                activity.onBackPressed();
                break;
            case R.id.btn_clean_ram: {
                // one kill pass and one boost per screen
                activity.cleanButton.setClickable(false);
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Only items ticked in sortedList are killed. killBackgroundProcesses needs the
                // KILL_BACKGROUND_PROCESSES permission and does not stop foreground apps.
                for (int i = 0; i < activity.sortedList.size(); i++) {
                    if (activity.sortedList.get(i).isSelected())
                        activityManager.killBackgroundProcesses(activity.sortedList.get(i).getProcessName());
                }
                activity.boostView.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.makeInChildBottomAnimation(activity.getApplicationContext());
                activity.boostView.startAnimation(anim);
                // The end listener gets this host, through which it reaches the activity to carry
                // on the boost.
                anim.setAnimationListener(new BoostAnimationEndListener(this));
                break;
            }
        }
    }
}
