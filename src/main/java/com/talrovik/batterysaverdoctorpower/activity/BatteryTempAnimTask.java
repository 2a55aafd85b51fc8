package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

/**
 * Animates the battery temperature ring, which the refresh task also draws, and starts that refresh
 * task once it is done.
 */
public class BatteryTempAnimTask extends AsyncTask<Void, Void, Void> {
	
	final BatteryInfoActivity activity;
	String percentText;
	
	public BatteryTempAnimTask(BatteryInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... vs) {
		
		// The ring overshoots its target by this many degrees and then settles back.
		int anim_step = 20;
		activity.batteryTempAnimating = true;
		// batteryTempAngle is the target angle; the overshoot is kept within 360 degrees.
		int nRemainCircle = (int) (360.0 - activity.batteryTempAngle);
		// This keeps the peak at or below 360 degrees. For example, a target of 350 gives a step
		// of 10.
		if (nRemainCircle <= 20) anim_step = nRemainCircle;
		
		// The ring starts at 0 degrees and rises fast, 5 ms per degree. The second loop falls back
		// slower, 20 ms per degree.
		while (activity.batteryTempRingDegrees < (int)activity.batteryTempAngle + anim_step) {
			// increasing
			activity.batteryTempRing.stepForward();
			activity.batteryTempRingDegrees++;
			// update texts.
			if (activity.celsius) {
				// Celsius scale: 360 degrees gives 100°C.
				double temp = activity.batteryTempRingDegrees * 100 / 360.0;
				setPercentText(String.format("%.1f°C", temp));
			} else {
				// Fahrenheit scale: 360 degrees gives 212°F.
				double temp = activity.batteryTempRingDegrees * 212 / 360.0;
				setPercentText(String.format("%.1f°F", temp));
			}
			// The text is set on the UI thread in onProgressUpdate, from the last value written
			// here.
			publishProgress();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while (activity.batteryTempRingDegrees > (int)activity.batteryTempAngle) {
			// decreasing
			activity.batteryTempRing.stepBackward();
			activity.batteryTempRingDegrees--;
			// update texts.
			if (activity.celsius) {
				double temp = activity.batteryTempRingDegrees * 100 / 360.0;
				setPercentText(String.format("%.1f°C", temp));
			} else {
				double temp = activity.batteryTempRingDegrees * 212 / 360.0;
				setPercentText(String.format("%.1f°F", temp));
			}
			publishProgress();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
		activity.batteryTempAnimating = false;
		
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
		activity.batteryTempText.setText(percentText);
	}
	
	@Override
	protected void onPostExecute(Void v) {
		// AsyncTask skips onPostExecute for a cancelled task, so a task cancelled in onDestroy
		// never starts the refresh.
		finishAndRestart();
		super.onPostExecute(v);
	}
	
	/**
	 * Starts the periodic refresh held in activity.refreshTask on the thread pool, so it runs
	 * alongside other tasks.
	 */
	protected void finishAndRestart() {
		if (activity.getApplicationContext() != null) {
			activity.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
