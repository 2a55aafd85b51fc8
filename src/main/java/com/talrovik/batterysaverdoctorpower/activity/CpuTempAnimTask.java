/*
 * Runs once on a background thread, moving cpuTempRing one degree per step from cpuTempRingDegrees
 * up to cpuTempAngle plus an overshoot, then back down to cpuTempAngle. Each step publishes a text
 * that cpuTempText shows on the UI thread. cpuTempAnimating is true for the whole run.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

/**
 * Animates the CPU temperature ring past its target and back, with a matching text readout.
 */
public class CpuTempAnimTask extends AsyncTask<Void, Void, Void> {

	final BatteryInfoActivity activity;
	String percentText;

	public CpuTempAnimTask(BatteryInfoActivity activity) {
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
		activity.cpuTempAnimating = true;
		// cpuTempAngle is the target angle; the overshoot is kept within 360 degrees.
		int nRemainCircle = (int) (360.0 - activity.cpuTempAngle);
		// The overshoot is 20 degrees unless less is left before 360. A target of 350 leaves 10,
		// so the ring climbs to 360 and comes back.
		if (nRemainCircle <= 20) anim_step = nRemainCircle;
		
		while (activity.cpuTempRingDegrees < (int)activity.cpuTempAngle + anim_step) {
			// increasing
			activity.cpuTempRing.stepForward();
			activity.cpuTempRingDegrees++;
			// update texts.
			if (activity.celsius) {
				// Reads the ring angle back on a 0 to 100 scale, so 180 degrees shows 50.0°C.
				double temp = activity.cpuTempRingDegrees * 100 / 360.0;
				setPercentText(String.format("%.1f°C", temp));
			} else {
				// Spreads 0 to 212 over the circle, so 180 degrees shows 106.0°F.
				double temp = activity.cpuTempRingDegrees * 212 / 360.0;
				setPercentText(String.format("%.1f°F", temp));
			}
			publishProgress();
			try {
				// Climbing sleeps 5 ms a step and falling sleeps 20 ms, so the way up is quicker
				// than the way back.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while (activity.cpuTempRingDegrees > (int)activity.cpuTempAngle) {
			// decreasing
			activity.cpuTempRing.stepBackward();
			activity.cpuTempRingDegrees--;
			// update texts.
			if (activity.celsius) {
				double temp = activity.cpuTempRingDegrees * 100 / 360.0;
				setPercentText(String.format("%.1f°C", temp));
			} else {
				double temp = activity.cpuTempRingDegrees * 212 / 360.0;
				setPercentText(String.format("%.1f°F", temp));
			}
			publishProgress();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
		activity.cpuTempAnimating = false;
		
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
		activity.cpuTempText.setText(percentText);
	}

	@Override
	protected void onPostExecute(Void v) {
		finish();
		super.onPostExecute(v);
	}

	protected void finish() {
	}
}
