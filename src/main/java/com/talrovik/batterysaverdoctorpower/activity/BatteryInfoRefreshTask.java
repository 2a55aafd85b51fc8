/*
 * Refreshes the battery readings on BatteryInfoActivity about once a second until the task is
 * cancelled. Each pass of doInBackground reads the level and temperature from BatteryStats, turns
 * them into ring angles and formatted strings, and stores them in the activity's fields and in
 * temperatureText and percentText. It then calls publishProgress. On the UI thread,
 * onProgressUpdate applies those values to the two rings, their texts and colors, and to the eight
 * CPU clock labels.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.BatteryStats;

public class BatteryInfoRefreshTask extends AsyncTask<Void, Void, Void> {

	final BatteryInfoActivity activity;
	String temperatureText;
	String percentText;

	public BatteryInfoRefreshTask(BatteryInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... vs) {
		// The loop has no other exit. It ends only once isCancelled() is true, which is checked at
		// the top of each pass.
		while (true) {
			// quit if task has cancelled
			if (this.isCancelled()) {
				break;
			}
			// sleep for 1000 ms
			try {
				// cancel(true) may interrupt this sleep. The exception is caught and the pass
				// still runs to its end before the next isCancelled() check.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// get battery level percent
			activity.batteryLevel = BatteryStats.getBatteryLevel();
			// Maps 0 to 100 percent onto 0 to 360 degrees, so 75 gives 270. The cast below drops
			// the fraction, so 42.7 gives 153.
			activity.levelAngle = activity.batteryLevel * 360.0f / 100.0f;
			activity.levelRingDegrees = (int) activity.levelAngle;
			// get battery temperature
			activity.batteryTemperature = BatteryStats.getBatteryTemperature();
			// batteryTemperature is in tenths of a degree Celsius, so the Celsius scale maps 1000
			// (100.0°C) to a full ring.
			if (activity.celsius) {
				activity.batteryTempAngle = activity.batteryTemperature * 360.0f / 1000.0f;
			} else {
				// The Fahrenheit scale maps 2120 tenths (212.0°F) to a full ring, for example a
				// batteryTemperature of 250 gives 77.0°F, which is 770 tenths and about 130 degrees.
				activity.batteryTempAngle = (320.0 + activity.batteryTemperature * 1.8) * 360.0 / 2120.0;
			}
			// Truncated to whole degrees because setProgress in updateViews takes this int.
			activity.batteryTempRingDegrees = (int) activity.batteryTempAngle;
			// update texts
			if (activity.celsius) {
				// temperature as celcius value unit
				setTexts(String.format("%.1f°C",
						activity.batteryTemperature / 10.0),
						(new StringBuilder(String.format("%.1f", activity.batteryLevel)).append("%")).toString());
			} else {
				// temperature as fahrenheit value unit
				setTexts(String
						.format("%.1f°F", (32.0 + activity.batteryTemperature * 1.8 / 10.0)),
						(new StringBuilder(String.format("%.1f", activity.batteryLevel)).append("%")).toString());
			}
			// Queues onProgressUpdate on the UI thread, which reads the values stored above; views
			// are only touched there.
			publishProgress();
		}
		return null;
	}

	/**
	 * Written on the background thread just before publishProgress and read by updateViews on the
	 * UI thread.
	 */
	public void setTexts(String s1, String s2) {
		temperatureText = s1;
		percentText = s2;
	}

	@Override
	protected void onProgressUpdate(Void... vs) {
		updateViews();
	}

	protected void updateViews() {
		// update rings
		activity.batteryTempRing.setProgress(activity.batteryTempRingDegrees);
		activity.levelRing.setProgress(activity.levelRingDegrees);
		activity.batteryTempText.setText(temperatureText);
		activity.levelText.setText(percentText);
		// The CPU clock values are read on the UI thread at each tick, not in the background pass.
		activity.clockText0.setText(BatteryStats.getCpuClock0());
		activity.clockText1.setText(BatteryStats.getCpuClock1());
		activity.clockText2.setText(BatteryStats.getCpuClock2());
		activity.clockText3.setText(BatteryStats.getCpuClock3());
		activity.clockText4.setText(BatteryStats.getCpuClock4());
		activity.clockText5.setText(BatteryStats.getCpuClock5());
		activity.clockText6.setText(BatteryStats.getCpuClock6());
		activity.clockText7.setText(BatteryStats.getCpuClock7());

		// The threshold is in Celsius whatever the display scale. 600 tenths (60.0°C) or more
		// turns the temperature ring and text deep orange; anything lower is blue.
		if (activity.batteryTemperature / 10.0f >= 60.0f) {
			activity.batteryTempRing.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));
			activity.batteryTempRing.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
			activity.batteryTempText.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
		} else {
			activity.batteryTempRing.setBarColor(activity.getResources().getColor(R.color.color_blue_1));
			activity.batteryTempRing.setRimColor(activity.getResources().getColor(R.color.color_blue_1_dim));
			activity.batteryTempText.setTextColor(activity.getResources().getColor(R.color.color_blue_1));
		}

		// A level of 80 or more is drawn deep orange, and anything lower is indigo with its own
		// text color.
		if (activity.batteryLevel >= 80.0f) {
			activity.levelRing.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));
			activity.levelRing.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
			activity.levelText.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
		} else {
			activity.levelRing.setBarColor(activity.getResources().getColor(R.color.color_idigo_1));
			activity.levelRing.setRimColor(activity.getResources().getColor(R.color.color_idigo_1_dim));
			activity.levelText.setTextColor(activity.getResources().getColor(R.color.color_tv_battery_normal));
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// This also cancels whatever task activity.refreshTask holds at that time.
		activity.refreshTask.cancel(true);
	}

	@Override
	protected void onPostExecute(Void v) {
		finish();
		super.onPostExecute(v);
	}

	protected void finish() {
		activity.refreshTask = null;
	}

}
