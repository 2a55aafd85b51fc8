/*
 * Builds each list row from a CacheItem and inflates the given layout only when no recycled view
 * is passed in. The ignore list is loaded from ModeStore once, in the constructor. getView checks
 * each item's process name against that list to choose the on or off switch image.
 */
package com.talrovik.batterysaverdoctorpower.model;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.R;
import com.talrovik.batterysaverdoctorpower.adapter.CacheItem;
import com.talrovik.batterysaverdoctorpower.data.ModeStore;

import java.util.ArrayList;

/**
 * The ignore list screen's rows: an app's icon, name and memory, and whether it is on the ignore
 * list.
 */
public class RunningAppAdapter extends ArrayAdapter<CacheItem> {

    /**
     * Read only at construction, so rows show later changes only if this field is replaced or
     * edited.
     */
    public ArrayList ignoreList;
    private final int layout;

    public RunningAppAdapter(Context context, int layout, ArrayList<CacheItem> apps) {
        super(context, layout, apps);
        this.layout = layout;
        ignoreList = new ModeStore(context).getIgnoreList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // The memory is multiplied by 1024L so the byte count is a long; for example, 2048 becomes
        // 2,097,152 bytes before formatting.
        CacheItem app = getItem(position);
        if (app.getIcon() != null)
            ((ImageView) convertView.findViewById(R.id.img_app_icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.getLabel());
        // memory is in KB
        ((TextView) convertView.findViewById(R.id.tv_app_memory)).setText(Formatter.formatShortFileSize(getContext(), app.getMemory() * 1024L));
        ((ImageView) convertView.findViewById(R.id.img_app_ignored)).setImageResource(ignoreList.contains(app.getProcessName()) ? R.drawable.setting_on : R.drawable.setting_off);
        return convertView;
    }
}
