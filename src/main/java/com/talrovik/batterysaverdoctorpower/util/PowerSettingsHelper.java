/*
 * Each method gets a platform service, or the system settings, from the stored context and writes
 * one value to it, with no checks of its own. The Settings.System writes need the permission to
 * change system settings; without it the platform throws a SecurityException.
 */
package com.talrovik.batterysaverdoctorpower.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Pushes the settings of a power mode to the device through the platform services.
 */
public class PowerSettingsHelper {

    private final Context context;

    public PowerSettingsHelper(Context context) {
        this.context = context;
    }

    public void setWifiEnabled(boolean enabled) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
    }

    public void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // devices without bluetooth have no adapter
        if (adapter == null)
            return;
        // These calls only ask the adapter to change state; they do not wait for the change to
        // finish.
        if (enabled)
            adapter.enable();
        else
            adapter.disable();
    }

    public void setSyncEnabled(boolean enabled) {
        // This switch covers every account on the device, not just one.
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    public void setMobileDataEnabled(boolean enabled) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.setDataEnabled(enabled);
    }

    // 0 silent, 1 vibrate, 2 normal, as AudioManager's RINGER_MODE_* values
    public void setRingerMode(int mode) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(mode);
    }

    /**
     * 1 turns haptic feedback on and 0 turns it off.
     */
    public void setHapticFeedback(int enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled);
    }

    /**
     * Takes milliseconds, so 30 s is passed as 30000.
     */
    public void setScreenTimeout(int milliseconds) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, milliseconds);
    }

    // 1 automatic, 0 manual
    public void setBrightnessMode(int mode) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    // a fixed level only shows in manual mode; the platform scale is 0..255
    public void setBrightnessLevel(int percent) {
        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Integer division rounds down: 50 percent becomes 12750 / 100 = 127, and 100 percent
        // becomes 255.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, percent * 255 / 100);
    }
}
