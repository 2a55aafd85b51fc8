/*
 * When run, scrolls the battery info screen's scroll view to its bottom, reaching the activity
 * through the click listener that posted it.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {

    final BatteryInfoClickListener clickListener;

    ScrollToBottomRunnable(BatteryInfoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
