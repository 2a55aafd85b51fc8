/*
 * Ties an AnimatedView to the battery info screen: reset() marks the saver as running, and
 * onComplete() opens the battery saver screen with the same slide-in transition the other launches
 * use.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Context;
import android.content.Intent;

import com.talrovik.batterysaverdoctorpower.AnimatedView;
import com.talrovik.batterysaverdoctorpower.R;

class BatteryInfoSaverPanel extends AnimatedView {

    final BatteryInfoActivity activity;

    BatteryInfoSaverPanel(BatteryInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void reset() {
        super.reset();
        // This is set after super.reset(), so BatteryInfoClickListener sees the saver as running
        // from here on.
        activity.saverRunning = true;
    }

    @Override
    public void update(int code) {
        super.update(code);
    }

    @Override
    public void onComplete() {
        final Intent activityIntent = new Intent(activity.getApplicationContext(), BatterySaverActivity.class);
        activity.startActivity(activityIntent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
    }
}
