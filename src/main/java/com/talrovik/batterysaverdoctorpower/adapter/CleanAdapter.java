/*
 * Binds CacheItem rows into one of two row layouts for a RecyclerView. The layout id given to the
 * constructor is inflated for every row, and ViewHolder looks up each row's views once.
 * onBindViewHolder then fills those views from the item at that position. The adapter keeps the
 * list it is given, so after the owner reports a change the rows follow that list.
 */
package com.talrovik.batterysaverdoctorpower.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.batterysaverdoctorpower.R;

import java.util.ArrayList;

/**
 * Rows of the junk clean list (clean_item) and the RAM boost list (clean_ram_item): icon, label,
 * size, type (clean_ram_item only) and whether the app is ticked.
 */
public class CleanAdapter extends RecyclerView.Adapter<CleanAdapter.ViewHolder> {

    private final Context context;
    private final int layout;
    /**
     * A raw list; each element is cast to CacheItem when bound, so it must hold only CacheItem
     * objects.
     */
    private final ArrayList items;

    public CleanAdapter(Context context, int layout, ArrayList items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CacheItem item = (CacheItem) items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.getLabel());
        // memory is in KB, shown in MB of 1024 KB like the screens' totals
        holder.size.setText(String.format("%.1f", item.getMemory() / 1024D) + context.getString(R.string.mb));
        // clean_item has no tv_app_type, so the holder's type is null there and the type text is
        // skipped.
        if (holder.type != null)
            holder.type.setText(item.getType());
        // The checkbox only mirrors the item's flag; binding sets no listener on it.
        holder.selected.setChecked(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView label;
        final TextView size;
        final TextView type;
        final CheckBox selected;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_app_icon);
            label = (TextView) view.findViewById(R.id.tv_app_label);
            size = (TextView) view.findViewById(R.id.tv_app_size);
            type = (TextView) view.findViewById(R.id.tv_app_type);
            selected = (CheckBox) view.findViewById(R.id.cb_app_selected);
        }
    }
}
