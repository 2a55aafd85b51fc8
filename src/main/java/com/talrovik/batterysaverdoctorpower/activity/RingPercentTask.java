/*
 * Animates levelRing on a background thread from levelRingDegrees up past levelAngle and back down
 * to it, one degree per step. Each step publishes the matching percent to levelText.
 * levelAnimating is true while the task runs.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

public class RingPercentTask extends AsyncTask<Void, Void, Void> {
	
	final BatteryInfoActivity activity;
	String percentText;
	
	public RingPercentTask(BatteryInfoActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... vs) {
		
		int anim_step = 20;
		activity.levelAnimating = true;
		// levelAngle is the target angle in degrees (0 to 360); the overshoot is capped so the ring never
		// passes 360.
		int nRemainCircle = (int) (360.0 - activity.levelAngle);
		if (nRemainCircle <= 20) anim_step = nRemainCircle;
		// levelAngle is compared without a cast here. A target of 270.5 with a step of 20 climbs
		// to 291, then the loop below brings it down to 270.
		while (activity.levelRingDegrees < activity.levelAngle + anim_step) {
			// increasing
			activity.levelRing.stepForward();
			activity.levelRingDegrees++;
			// update texts.
			// The angle is turned back into a percent, for example 270 degrees gives 75%.
			int percent = Math.round(activity.levelRingDegrees / 360.0f * 100);
			setPercentText(percent + "%");
			publishProgress();
			try {
				// Climbing sleeps 5 ms a step and falling sleeps 20 ms.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while (activity.levelRingDegrees > activity.levelAngle) {
			// decreasing
			activity.levelRing.stepBackward();
			activity.levelRingDegrees--;
			// update texts.
			int percent = Math.round(activity.levelRingDegrees / 360.0f * 100);
			setPercentText(percent + "%");
			publishProgress();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
		activity.levelAnimating = false;
		
		return null;
	}
	
	public void setPercentText(String s) {
		percentText = s;
	}
	
	@Override
	protected void onProgressUpdate(Void... vs) {
		updateText();
	}
	
	protected void updateText() {
		activity.levelText.setText(percentText);
	}
	
	@Override
	protected void onPostExecute(Void v) {
		finish();
		super.onPostExecute(v);
	}
	
	protected void finish() {
	}

}
