package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.BatteryStats;

/**
 * Polls battery level and temperature once a second until cancelled, then updates the rings and
 * text views.
 */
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
		// This loop only stops on cancel; the cancel check comes before each sleep, so a cancel
		// can take up to a second to be seen.
		while (true) {
			// quit if task has cancelled
			if (this.isCancelled()) {
				break;
			}
			// sleep for 1000 ms
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// get battery level percent
			activity.ac = BatteryStats.o();
			// Percent becomes a ring angle, for example 50% gives 180 degrees.
			activity.m = (float) activity.ac * 360.0f / 100.0f;
			activity.h = (int) activity.m;
			// get battery temperature
			activity.ab = (float) BatteryStats.a();
			// ab is in tenths of a degree Celsius, so the Celsius scale maps 1000 (100.0°C) to a
			// full ring.
			if (activity.S) {
				activity.l = (float) activity.ab * (float)360.0f / 1000.0f;
			} else {
				// The Fahrenheit scale maps 2120 tenths (212.0°F) to a full ring, for example ab
				// 250 gives 77.0°F, which is 770 tenths and about 130 degrees.
				activity.l = ((double)(320.0 + (double)activity.ab * 1.8) * 360.0) / 2120.0;
			}
			activity.i = (int) activity.l;
			// update texts
			if (activity.S) {
				// temperature as celcius value unit
				setTexts(String.format("%.1f°C",
						activity.ab / 10.0),
						(new StringBuilder(String.format("%.1f", activity.ac)).append("%")).toString());
			} else {
				// temperature as fahrenheit value unit
				setTexts(String
						.format("%.1f°F", (32.0 + (double)activity.ab * 1.8 / 10.0)),
						(new StringBuilder(String.format("%.1f", activity.ac)).append("%")).toString());
			}
			// The text fields are set before publishProgress so that onProgressUpdate reads the
			// current values.
			publishProgress();
		}
		return null;
	}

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
		activity.e.setProgress(activity.i);
		activity.d.setProgress(activity.h);
		activity.t.setText(temperatureText);
		activity.s.setText(percentText);
		activity.A.setText(BatteryStats.c());
		activity.B.setText(BatteryStats.d());
		activity.C.setText(BatteryStats.e());
		activity.D.setText(BatteryStats.f());
		activity.E.setText(BatteryStats.g());
		activity.F.setText(BatteryStats.h());
		activity.G.setText(BatteryStats.i());
		activity.H.setText(BatteryStats.j());

		// At 60.0°C or above, the temperature ring and text switch to the orange warning colours.
		if (activity.ab/(float)10.0f >= 60.0f) {
			activity.e.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));
			activity.e.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
			activity.t.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
		} else {
			activity.e.setBarColor(activity.getResources().getColor(R.color.color_blue_1));
			activity.e.setRimColor(activity.getResources().getColor(R.color.color_blue_1_dim));
			activity.t.setTextColor(activity.getResources().getColor(R.color.color_blue_1));
		}

		// At 80% charge or above, the level ring switches to orange.
		if (activity.ac >= (float) 80.0) {
			activity.d.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));
			activity.d.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
			activity.s.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
		} else {
			activity.d.setBarColor(activity.getResources().getColor(R.color.color_idigo_1));
			activity.d.setRimColor(activity.getResources().getColor(R.color.color_idigo_1_dim));
			activity.s.setTextColor(activity.getResources().getColor(R.color.color_tv_battery_normal));
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// This also cancels whatever task activity.au holds at that time.
		activity.au.cancel(true);
	}

	@Override
	protected void onPostExecute(Void v) {
		finish();
		super.onPostExecute(v);
	}

	protected void finish() {
		// The reference is cleared so that a finished task is not reused.
		activity.au = null;
	}

}
