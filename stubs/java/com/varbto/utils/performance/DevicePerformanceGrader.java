/*
 * Stand-in for the device performance grading library the app's performance monitor reads (not
 * served by any registry): holds the context and the device's total memory, measures CPU use from
 * /proc/stat over a short interval and reads the one-minute load average from /proc/loadavg, and
 * declares the callback the monitor reports its samples to.
 */
package com.varbto.utils.performance;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DevicePerformanceGrader {

    public interface PerformanceMonitorCallback {
        void onCpuUpdate(float cpuPercent, float loadAverage);

        void onMemoryUpdate(float usedRatio);

        void onThermalUpdate(int thermalStatus);
    }

    public static class PerformanceData {
        // bytes; 0 when unknown
        public long totalMemory;
    }

    public final Context context;
    public final PerformanceData performanceData = new PerformanceData();

    public DevicePerformanceGrader(Context context) {
        this.context = context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            performanceData.totalMemory = mi.totalMem;
        }
    }

    /**
     * Percentage of CPU time spent busy over about 100 ms, or -1 when /proc/stat cannot be read.
     */
    public static float getCpuUsage() {
        long[] first = readCpuTimes();
        if (first == null) {
            return -1f;
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1f;
        }
        long[] second = readCpuTimes();
        if (second == null) {
            return -1f;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        if (total <= 0) {
            return -1f;
        }
        return 100f * (total - idle) / total;
    }

    /**
     * The one-minute load average, or -1 when /proc/loadavg cannot be read.
     */
    public static float getCpuMetric() {
        String line = readFirstLine("/proc/loadavg");
        if (line == null) {
            return -1f;
        }
        try {
            return Float.parseFloat(line.trim().split("\\s+")[0]);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    // total and idle jiffies from the "cpu" line of /proc/stat
    private static long[] readCpuTimes() {
        String line = readFirstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu")) {
            return null;
        }
        String[] parts = line.trim().split("\\s+");
        long total = 0;
        long idle = 0;
        try {
            for (int i = 1; i < parts.length; i++) {
                long v = Long.parseLong(parts[i]);
                total += v;
                // idle and iowait
                if (i == 4 || i == 5) {
                    idle += v;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new long[] { total, idle };
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
