package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

/**
 * Animates the temperature ring e, which the refresh task also draws, and starts that refresh task
 * once it is done.
 */
public class LevelAnimTask extends AsyncTask<Void, Void, Void> {
	
	final BatteryInfoActivity activity;
	String percentText;
	
	public LevelAnimTask(BatteryInfoActivity activity) {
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
		activity.W = true;
		// l is the target angle; the overshoot is kept within 360 degrees.
		int nRemainCircle = (int) (360.0 - activity.l);
		if (nRemainCircle <= 20) anim_step = nRemainCircle;
		
		while (activity.i < (int)activity.l + anim_step) {
			// increasing
			activity.e.stepForward();
			activity.i++;
			// update texts.
			if (activity.S) {
				float f = activity.i;
				// Celsius scale: 360 degrees gives 100°C.
				double temp = (double) f * 100 / (double) 360.0f;
				setPercentText(String.format("%.1f°C", temp));
			} else {
				float f = activity.i;
				// Fahrenheit scale: 360 degrees gives 212°F.
				double temp = (double) f * 212 / (double) 360.0f;
				setPercentText(String.format("%.1f°F", temp));
			}
			publishProgress();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while (activity.i > (int)activity.l) {
			// decreasing
			activity.e.stepBackward();
			activity.i--;
			// update texts.
			if (activity.S) {
				float f = activity.i;
				double temp = (double) f * 100 / (double) 360.0f;
				setPercentText(String.format("%.1f°C", temp));
			} else {
				float f = activity.i;
				double temp = (double) f * 212 / (double) 360.0f;
				setPercentText(String.format("%.1f°F", temp));
			}
			publishProgress();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
		activity.W = false;
		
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
		activity.t.setText(percentText);
	}
	
	@Override
	protected void onPostExecute(Void v) {
		finishAndRestart();
		super.onPostExecute(v);
	}
	
	/**
	 * Starts the periodic refresh held in activity.au on the thread pool, so it runs alongside
	 * other tasks.
	 */
	protected void finishAndRestart() {
		if (activity.getApplicationContext() != null) {
			activity.au.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
