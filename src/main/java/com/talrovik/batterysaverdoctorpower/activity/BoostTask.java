package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;
import android.view.View;

import com.talrovik.batterysaverdoctorpower.R;

/**
 * The junk screen's finish: asks the system to clear app caches, steps the done wheel to 360, then
 * shows the amount cleaned and the done button.
 */
class BoostTask extends AsyncTask<Void, Void, Void> {

	final CleanActivity activity;

	BoostTask(CleanActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... vs) {
		try {
			// Asking for more space than the device has makes the system clear every app cache.
			activity.freeStorageMethod.invoke(activity.getPackageManager(), Long.MAX_VALUE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// count lives on the activity, so the wheel continues from wherever count stands rather
		// than from 0. From 0 the loop takes 360 steps at 5 ms, about 1.8 s.
		while (activity.count < 360) {
			activity.boostDoneProgress.stepForward();
			activity.count++;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground returns, so the views can be changed here.
	 */
	@Override
	protected void onPostExecute(Void v) {
		// the header already shows the ticked amount in its unit
		activity.boostCompleteText.setText(activity.getString(R.string.clean_cleaned) + " "
				+ activity.ramScanFinishText.getText() + " " + activity.ramUnitText.getText());
		activity.ramBoostImage.setVisibility(View.GONE);
		activity.boostDoneImage.setVisibility(View.VISIBLE);
		activity.boostCompleteText.setVisibility(View.VISIBLE);
		activity.doneButton.setVisibility(View.VISIBLE);
	}
}
