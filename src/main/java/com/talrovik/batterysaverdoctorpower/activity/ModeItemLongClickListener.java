/*
 * On a long press, looks up the power mode at that position in BatterySaverActivity.saveModes. For
 * a fixed mode it shows a short snackbar with a close action; otherwise it opens the mode actions
 * dialog for that position.
 */
package com.talrovik.batterysaverdoctorpower.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.talrovik.batterysaverdoctorpower.ModeEditDialog;
import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

class ModeItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BatterySaverActivity activity;

	ModeItemLongClickListener(BatterySaverActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		// The row position indexes saveModes directly, so the list must keep the same order.
		PowerMode item = (PowerMode) BatterySaverActivity.saveModes.get(position);
		// A getEditable() value of "false" marks a fixed mode; the user is shown a short message and
		// no editor opens.
		if (item.getEditable().equals("false")) {
			SnackbarManager.show(Snackbar.with(activity)
					.text(R.string.it_is_fixed_mode).actionLabel(R.string.close)
					.actionColor(Color.parseColor("#FF8A80"))
					.duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
		} else {
			ModeEditDialog dialog = new ModeEditDialog(activity);
			dialog.showModeActionsDialog(activity, position);
		}
		// Returning true consumes the long press, so no ordinary item click fires for it.
		return true;
	}
}
