/*
 * Toggles a process row's selection on tap, keeping the activity's releasedMemory total and
 * selectionTracker in step, then refreshes the summary and the list.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;

class CleanRamItemClickListener implements RecyclerItemClickListener {

    final CleanRAMActivity activity;

    CleanRamItemClickListener(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (activity.sortedList.get(position).isSelected() == true) {
            activity.sortedList.get(position).setSelected(false);
            // Subtracting on deselect and adding on select keeps releasedMemory equal to the
            // memory of the selected rows, as long as it started that way.
            activity.releasedMemory -= activity.sortedList.get(position).getMemory();
            activity.selectionTracker.remove(activity.sortedList.get(position).getProcessName());
        } else {
            activity.sortedList.get(position).setSelected(true);
            activity.releasedMemory += activity.sortedList.get(position).getMemory();
            activity.selectionTracker.add(activity.sortedList.get(position).getProcessName());
        }
        activity.updateSummary();
        activity.cleanAdapter.notifyDataSetChanged();
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }
}
