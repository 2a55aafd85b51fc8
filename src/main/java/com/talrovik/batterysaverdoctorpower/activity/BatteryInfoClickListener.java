/*
 * Dispatches taps on the battery info screen by view id, reading and writing the activity's fields
 * directly. The back and settings icons navigate away, and the settings screen is started for a
 * result. The saver button either opens the battery saver screen or, while saverRunning is set,
 * clears that flag and resets the saver panel. The current-clock row toggles clockExpanded, shows
 * as many detail rows as clockRowCount calls for, then scrolls to the bottom through a posted
 * ScrollToBottomRunnable.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Intent;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.R;

class BatteryInfoClickListener implements View.OnClickListener {

    final BatteryInfoActivity activity;

    BatteryInfoClickListener(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent activityIntent;
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.icon_setting:
                activityIntent = new Intent(activity.getApplicationContext(), SettingActivity.class);
                // Request code 2 is the value the activity's result callback receives when the
                // settings screen finishes.
                activity.startActivityForResult(activityIntent, 2);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.btn_save_battery:
                if (!activity.saverRunning) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), BatterySaverActivity.class));
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                } else {
                    // If saverPanel is a BatteryInfoSaverPanel, its reset() sets saverRunning back
                    // to true, so the flag is false only between these two calls.
                    activity.saverRunning = false;
                    activity.saverPanel.reset();
                }
                break;
            case R.id.btn_cool_down:
                activityIntent = new Intent(activity.getApplicationContext(), CoolDownCPUActivity.class);
                activityIntent.putExtra("KILL", false);
                activity.startActivity(activityIntent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.ll_current_clock_btn:
                if (!activity.clockExpanded) {
                    activity.clockArrow.setImageResource(R.drawable.viewe_up_icon);
                    // There is one row for every two in clockRowCount: 4 shows rows one and two,
                    // and 8 shows all four. Any other count shows no rows, yet the arrow still
                    // flips and clockExpanded still becomes true.
                    switch (activity.clockRowCount) {
                        case 2:
                            activity.clockRowOne.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            activity.clockRowOne.setVisibility(View.VISIBLE);
                            activity.clockRowTwo.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            activity.clockRowOne.setVisibility(View.VISIBLE);
                            activity.clockRowTwo.setVisibility(View.VISIBLE);
                            activity.clockRowThree.setVisibility(View.VISIBLE);
                            break;
                        case 8:
                            activity.clockRowOne.setVisibility(View.VISIBLE);
                            activity.clockRowTwo.setVisibility(View.VISIBLE);
                            activity.clockRowThree.setVisibility(View.VISIBLE);
                            activity.clockRowFour.setVisibility(View.VISIBLE);
                            break;
                    }
                    activity.clockExpanded = true;
                    // Posting waits until the newly visible rows are laid out, so the scroll
                    // reaches their bottom.
                    activity.scrollView.post(new ScrollToBottomRunnable(this));
                } else {
                    activity.clockArrow.setImageResource(R.drawable.view_down_icon);
                    // Collapsing hides all four rows whatever clockRowCount is, so it undoes any
                    // expand.
                    activity.clockRowOne.setVisibility(View.GONE);
                    activity.clockRowTwo.setVisibility(View.GONE);
                    activity.clockRowThree.setVisibility(View.GONE);
                    activity.clockRowFour.setVisibility(View.GONE);
                    activity.clockExpanded = false;
                }
                break;
            default:
                break;
        }
    }
}
