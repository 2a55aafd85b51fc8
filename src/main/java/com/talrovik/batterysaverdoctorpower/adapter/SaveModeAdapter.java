package com.talrovik.batterysaverdoctorpower.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.util.PowerMode;

import java.util.ArrayList;

/**
 * The rows of the power saver list: each mode's name and whether it is the active one.
 */
public class SaveModeAdapter extends BaseAdapter {

    private final Context context;
    private final int layout;
    private final ArrayList modes;

    // the last argument is the caller's -1 (no extra row marked): the rows follow each mode's active flag
    public SaveModeAdapter(Context context, int layout, ArrayList modes, int unused) {
        this.context = context;
        this.layout = layout;
        this.modes = modes;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, so every field in it is set again below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        // modes must hold PowerMode objects. The radio follows getActive() == 1, and modes loaded
        // from ModeStore all start at 0, so the caller marks the active one.
        PowerMode mode = (PowerMode) modes.get(position);
        ((TextView) convertView.findViewById(R.id.tv_mode_name)).setText(mode.getName());
        ((RadioButton) convertView.findViewById(R.id.rb_mode_active)).setChecked(mode.getActive() == 1);
        return convertView;
    }
}
