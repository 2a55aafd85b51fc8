package com.talrovik.batterysaverdoctorpower.adapter;

import android.graphics.drawable.Drawable;

/**
 * One app in the clean and boost lists: its package (process) name, label and icon, its pid, the
 * memory or cache size in KB, and whether it is ticked, may be cleaned or killed, and its type text.
 */
public class CacheItem {

    /**
     * IgnoreAppActivity stores this name on the ignore list as the package name.
     */
    private String processName;
    private CharSequence label;
    private Drawable icon;
    private int pid;
    /**
     * KB in an int, which tops out near 2^31 KB, about 2 TB.
     */
    private int memory;
    /**
     * The tick state the lists show.
     */
    private boolean selected;
    private boolean cleanable;
    private boolean killable;
    private String type;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCleanable(boolean cleanable) {
        this.cleanable = cleanable;
    }

    public void setKillable(boolean killable) {
        this.killable = killable;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
