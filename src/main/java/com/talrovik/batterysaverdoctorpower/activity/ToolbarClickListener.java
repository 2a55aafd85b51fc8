/*
 * Routes toolbar taps. Back goes back; the add button opens AddModeActivity with request code 6,
 * and the settings icon opens SaveModeSettingActivity with request code 2. The activity gets that
 * code back with each result.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.content.Intent;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.R;

class ToolbarClickListener implements View.OnClickListener {

	final BatterySaverActivity activity;

	ToolbarClickListener(BatterySaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			// go back
			activity.onBackPressed();
			break;
		case R.id.fab_add:
			// add a new power saver mode
			Intent ii = new Intent(activity.getApplicationContext(),
					AddModeActivity.class);
			activity.startActivityForResult(ii, 6);
			// Called right after startActivityForResult so that the new screen enters with this
			// slide-in transition.
			activity.overridePendingTransition(R.anim.slide_in_left,
					R.anim.fade_out);
			break;
		case R.id.icon_setting:
			// open save mode settings
			Intent i = new Intent(activity.getApplicationContext(),
					SaveModeSettingActivity.class);
			activity.startActivityForResult(i, 2);
			activity.overridePendingTransition(R.anim.slide_in_left,
					R.anim.fade_out);
			break;
		}
	}
}
