/*
 * Holds one mode's values as plain fields with getters and setters, and does no checks, so any
 * text can be stored. A new object starts with automatic brightness, a 30 s timeout, and every
 * radio on except airplane mode. Two setters are named differently from their getters: setTimeout
 * writes what getScreenTimeout returns, and setVibrate writes what getHaptic returns.
 */
package com.talrovik.batterysaverdoctorpower.util;

import java.io.Serializable;

/**
 * One power saving mode. Switches hold "1" (on) or "0" (off); brightness holds "1000" for auto or
 * "N%"; the screen timeout holds a code such as "15s" or "10m". It travels between screens as the
 * EDIT_MODE extra, so it is Serializable.
 */
public class PowerMode implements Serializable {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    /**
     * Empty rather than null until a name is set.
     */
    private String name = "";
    /**
     * The default "1000" is the automatic value, not a percent.
     */
    private String brightness = "1000";
    private String screenTimeout = "30s";
    private String wifi = "1";
    private String bluetooth = "1";
    private String gps = "1";
    private String sync = "1";
    /**
     * Off by default, unlike the other switches.
     */
    private String airplane = "0";
    private String mobileData = "1";
    private String ringerMode = "";
    private String haptic = "1";
    private int active;
    // "false" marks a preset that cannot be edited or deleted
    private String editable = "true";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getScreenTimeout() {
        return screenTimeout;
    }

    public void setTimeout(String screenTimeout) {
        this.screenTimeout = screenTimeout;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getAirplane() {
        return airplane;
    }

    public void setAirplane(String airplane) {
        this.airplane = airplane;
    }

    public String getMobileData() {
        return mobileData;
    }

    public void setMobileData(String mobileData) {
        this.mobileData = mobileData;
    }

    public String getRingerMode() {
        return ringerMode;
    }

    public void setRingerMode(String ringerMode) {
        this.ringerMode = ringerMode;
    }

    public String getHaptic() {
        return haptic;
    }

    public void setVibrate(String haptic) {
        this.haptic = haptic;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    /**
     * Returns the text "true" or "false", not a boolean, so callers must compare strings.
     */
    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }
}
