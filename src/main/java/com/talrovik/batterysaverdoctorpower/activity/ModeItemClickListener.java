/*
 * Opens the mode edit dialog for a tapped power mode. The position is stored in
 * activity.selectedPosition and also indexes BatterySaverActivity.saveModes, so the list rows must
 * stay in saveModes order.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

class ModeItemClickListener implements AdapterView.OnItemClickListener {

	final BatterySaverActivity activity;

	ModeItemClickListener(BatterySaverActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		activity.selectedPosition = position;

		ModeEditDialog dialog = new ModeEditDialog(activity);
		dialog.showModeDialog(activity, (PowerMode) BatterySaverActivity.saveModes.get(position));
	}
}
