/*
 * Bounces the battery gauge off the UI thread, going up to 20 steps forward at 5 ms each, then
 * back to startProgress at 20 ms each. Each step moves currentProgress, stores a percent string in
 * text and publishes progress, and onProgressUpdate copies text into percentText on the UI thread.
 * animating stays true for the whole run.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.os.AsyncTask;

public class BatteryPercentAnimTask extends AsyncTask {

    public BatteryPercentAnimTask(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    String text;
    final BatteryInfoActivity activity;

    protected Void animateProgress(Void... params) {
        activity.animating = true;
        int progress = 20;
        // Caps the rise at 360: with startProgress 350 the gauge moves only 10 steps.
        if (360 - activity.startProgress <= 20) {
            progress = 360 - activity.startProgress;
        }

        while (activity.currentProgress < activity.startProgress + progress) {
            activity.gauge.stepForward();
            activity.currentProgress += 1;
            this.publishProgress(new Void[0]);
            // 360 steps map to 100 percent, so 180 becomes 50%.
            this.setText(String.valueOf(Math.round((float) activity.currentProgress / 360 * 100)) + "%");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Walks back down to startProgress, so the gauge ends where the run started.
        while (activity.currentProgress > activity.startProgress) {
            activity.gauge.stepBackward();
            activity.currentProgress -= 1;
            this.publishProgress(new Void[0]);
            this.setText(String.valueOf(Math.round((float) activity.currentProgress / 360 * 100)) + "%");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.animating = false;
        return null;
    }

    public void setText(String string) {
        text = string;
    }

    protected void finish(Void results) {
        super.onPostExecute(results);
    }

    protected void showProgressText(Void... test) {
        activity.percentText.setText(text);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return animateProgress((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        finish((Void) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... test) {
        showProgressText((Void[]) test);
    }
}
