package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;

/**
 * Callbacks for a tap or a long press on a list row, given its position.
 */
public interface RecyclerItemListener {
	
	void onItemClick(View view, int position);
	
	void onItemLongClick(View view, int position);
}
