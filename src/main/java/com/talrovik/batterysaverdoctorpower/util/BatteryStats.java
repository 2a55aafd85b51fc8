package com.talrovik.batterysaverdoctorpower.util;

import android.app.ActivityManager;
import android.content.Context;

import com.talrovik.batterysaverdoctorpower.ActivityQC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Battery, RAM and CPU readings: the battery values come from what ServiceEventReceiver stored in
 * ActivityQC, RAM from the ActivityManager, CPU temperature and clocks from the kernel's files.
 */
public class BatteryStats {

    private static final String THERMAL_DIR = "/sys/class/thermal";
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";

    // Last CPU temperature read, in tenths of a degree Celsius.
    private static int cpuTemperature = 0;

    /** Battery level in percent. */
    public static int getBatteryLevel() {
        return ActivityQC.batteryLevel;
    }

    /** Battery temperature in tenths of a degree Celsius. */
    public static int getBatteryTemperature() {
        return ActivityQC.batteryTemperature;
    }

    /** Percent of RAM in use. */
    public static int getRamUsage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Avoids a division by zero.
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        // Long arithmetic, so *100 cannot overflow: 4,000,000,000 total and 1,000,000,000
        // available give 75.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    /**
     * Reads the CPU temperature from the thermal zone whose type names the CPU, else from the
     * first zone that can be read; the last value stays when none can.
     */
    public static void readCpuTemperature() {
        // null when the directory cannot be listed; the last value then stays.
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones == null) {
            return;
        }
        String firstTemp = null;
        // The listing order is not fixed, so the fallback is the first zone listed.
        for (File zone : zones) {
            // Other entries in the directory are skipped.
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String temp = readLine(new File(zone, "temp"));
            // A zone whose temp cannot be read is skipped, even if its type names the CPU.
            if (temp == null) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu")) {
                firstTemp = temp;
                break;
            }
            if (firstTemp == null) {
                firstTemp = temp;
            }
        }
        if (firstTemp == null) {
            return;
        }
        // 45000 becomes 450 and 45 becomes 450, both 45.0°C. Text that is not a number leaves the
        // old value.
        try {
            int value = Integer.parseInt(firstTemp);
            // Most kernels give millidegrees, some whole degrees.
            cpuTemperature = value > 1000 ? value / 100 : value * 10;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** The CPU temperature last read, in tenths of a degree Celsius. */
    public static int getCpuTemperature() {
        return cpuTemperature;
    }

    /** Current clock of a CPU core as text, or a plain text when the core's file is missing. */
    static String getCoreClock(int core) {
        // The file holds kHz; 1804800 becomes "1804 MHz", with the remainder cut off.
        String khz = readLine(new File(CPU_DIR + core + "/cpufreq/scaling_cur_freq"));
        try {
            if (khz != null) {
                return "CPU" + core + ": " + (Integer.parseInt(khz) / 1000) + " MHz";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "CPU" + core + ": offline";
    }

    public static String getCpuClock0() {
        return getCoreClock(0);
    }

    public static String getCpuClock1() {
        return getCoreClock(1);
    }

    public static String getCpuClock2() {
        return getCoreClock(2);
    }

    public static String getCpuClock3() {
        return getCoreClock(3);
    }

    public static String getCpuClock4() {
        return getCoreClock(4);
    }

    public static String getCpuClock5() {
        return getCoreClock(5);
    }

    public static String getCpuClock6() {
        return getCoreClock(6);
    }

    public static String getCpuClock7() {
        return getCoreClock(7);
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // The first line, trimmed; an empty file or any read error gives null.
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        } finally {
            // reader is null when opening the file failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
