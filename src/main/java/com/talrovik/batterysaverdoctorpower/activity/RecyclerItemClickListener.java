/*
 * Callback for taps and long presses on a RecyclerView row, identified by position.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;

public interface RecyclerItemClickListener {

    void onItemClick(View childView, int position);

    void onItemLongClick(View childView, int position);
}
