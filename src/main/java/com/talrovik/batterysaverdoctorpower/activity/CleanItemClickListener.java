/*
 * Toggles the selection of a tapped cache item. Deselecting subtracts its memory from junkSize and
 * adds its process name to the settings' ignore list; selecting reverses both. Long clicks do
 * nothing.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;

import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;

class CleanItemClickListener implements RecyclerItemClickListener {
	
	final CleanActivity activity;
	
	CleanItemClickListener(CleanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		if (((CacheItem) activity.processedItems.get(position)).isSelected() == true) {
			((CacheItem) activity.processedItems.get(position)).setSelected(false);
			activity.junkSize -= ((CacheItem) activity.processedItems.get(position)).getMemory();
			activity.settings.addToIgnoreList(((CacheItem) activity.processedItems.get(position)).getProcessName());
		} else {
			((CacheItem) activity.processedItems.get(position)).setSelected(true);
			activity.junkSize += ((CacheItem) activity.processedItems.get(position)).getMemory();
			activity.settings.removeFromIgnoreList(((CacheItem) activity.processedItems.get(position)).getProcessName());
		}
		// Refreshed after junkSize changes so that the total shown matches the current selection.
		activity.updateCleanupText();
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemLongClick(View view, int position) {
		
	}
}
