/*
 * Hides the add button when the list scrolls down and shows it when it scrolls up. It does this by
 * comparing the first visible row with the one stored in activity.spareIndex on the previous call;
 * an equal row leaves the button as it is.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
	
	final BatterySaverActivity activity;
	
	ListScrollListener(BatterySaverActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

		// hide or show 'add new mode' button
        if (firstVisibleItem > activity.spareIndex) {
        	activity.addButton.hide(true);
        }
        else if (firstVisibleItem < activity.spareIndex) {
        	activity.addButton.show(true);
        }
        activity.spareIndex = firstVisibleItem;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
}
