package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;

import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;

/**
 * Toggles an item's checked state, adjusts the junk total and records the choice in settings.
 */
class CleanItemClickListener implements RecyclerItemListener {
	
	final CleanActivity activity;
	
	CleanItemClickListener(CleanActivity f) {
		this.activity = f;
	}

	@Override
	public void onItemClick(View view, int position) {
		if (((CacheItem) activity.processedItems.get(position)).g() == true) {
			((CacheItem) activity.processedItems.get(position)).a(false);
			// The item's size is subtracted when it is unchecked and added back when it is
			// checked, so junkSize always matches the checked items.
			activity.junkSize -= ((CacheItem) activity.processedItems.get(position)).e();
			activity.settings.a(((CacheItem) activity.processedItems.get(position)).d());
		} else {
			((CacheItem) activity.processedItems.get(position)).a(true);
			activity.junkSize += ((CacheItem) activity.processedItems.get(position)).e();
			activity.settings.b(((CacheItem) activity.processedItems.get(position)).d());
		}
		activity.updateCleanupText();
		activity.adapter.c();
	}

	@Override
	public void onItemLongClick(View view, int position) {
		
	}
}
