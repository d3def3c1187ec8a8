/*
 * Reads CPU usage, a CPU metric, memory use and, on Android 10 and later, thermal status, then
 * writes them into the shared PerformanceMonitor fields and passes them to the optional callback.
 * It then recomputes the three banded sub-scores to detect the moment the device enters a
 * low-score state, which starts a five-second cooldown on the monitor. Each run is reposted
 * through the monitor's main-looper handler, so every sample runs on the main thread and the chain
 * ends once running is false.
 */
package app.perf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.varbto.utils.performance.DevicePerformanceGrader;

import app.perf.common.LogConfig;

/**
 * Periodic CPU / memory / thermal sampler that reposts itself every {@code intervalMs}.
 * Updates the cached fields on {@link PerformanceMonitor} and dispatches the callbacks. Stops itself
 * via the monitor's {@code running} flag.
 */
public final class PerfSampler implements Runnable {

  public final PerformanceMonitor monitor;
  public final DevicePerformanceGrader.PerformanceMonitorCallback cb;
  public final long intervalMs;

  public PerfSampler(PerformanceMonitor monitor, DevicePerformanceGrader.PerformanceMonitorCallback cb, long intervalMs) {
    this.monitor = monitor;
    this.cb = cb;
    this.intervalMs = intervalMs;
  }

  @Override
  public void run() {
    // Checked first so that a run already queued when the monitor stops does no sampling and does
    // not repost.
    if (!monitor.running) return;

    float cpuPercent = DevicePerformanceGrader.getCpuUsage();
    // Readings outside 0 to 100 become 0, which cpuScore maps to the best band of 100.
    if (cpuPercent < 0 || cpuPercent > 100) {
      if (LogConfig.enabled) Log.w("CPU", "Abnormal CPU usage: " + cpuPercent + ", using fallback value");
      cpuPercent = 0f;
    }

    float err = DevicePerformanceGrader.getCpuMetric();

    DevicePerformanceGrader g = monitor.grader;
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ActivityManager am = (ActivityManager) g.context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null) am.getMemoryInfo(mi);

    float memRatio = 0f;
    long totalMem = mi.totalMem;
    if (totalMem > 0) {
      // Used fraction of total RAM: 8 GB total with 2 GB available gives 0.75. If the
      // ActivityManager is missing, totalMem stays 0 and the ratio stays 0.
      memRatio = (float) (totalMem - mi.availMem) / (float) totalMem;
    }

    monitor.cpuUsage = cpuPercent;
    monitor.memUsage = memRatio;
    monitor.lastSampleTime = System.currentTimeMillis();

    if (cb != null) {
      cb.onCpuUpdate(cpuPercent, err);
      cb.onMemoryUpdate(memRatio);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      PowerManager pm = (PowerManager) monitor.grader.context.getSystemService(Context.POWER_SERVICE);
      // Below Android 10 this block is skipped and thermalStatus keeps its last value, which
      // starts at 0 and scores 100.
      monitor.thermalStatus = pm.getCurrentThermalStatus();
      if (cb != null) cb.onThermalUpdate(monitor.thermalStatus);
    }

    {
      // running is true here, so getDynamicScore only reads the fields written above and does not
      // refresh them; ds is used only in the log line.
      int ds = monitor.getDynamicScore();
      int cpuScore = PerformanceMonitor.cpuScore(monitor.cpuUsage);
      int memScore = PerformanceMonitor.memScore(monitor.memUsage);
      int thermal = monitor.thermalStatus;
      int thermalScore;
      switch (thermal) {
        case PowerManager.THERMAL_STATUS_LIGHT: thermalScore = 80; break;
        case PowerManager.THERMAL_STATUS_MODERATE: thermalScore = 50; break;
        case PowerManager.THERMAL_STATUS_SEVERE: thermalScore = 25; break;
        case PowerManager.THERMAL_STATUS_CRITICAL: thermalScore = 10; break;
        case PowerManager.THERMAL_STATUS_EMERGENCY: thermalScore = 5; break;
        case PowerManager.THERMAL_STATUS_SHUTDOWN: thermalScore = 0; break;
        default: thermalScore = 100;
      }
      // High if any sub-score is at or under minScore, or if the device's total memory is at or
      // under the configured threshold.
      boolean highNow = cpuScore <= monitor.minScore || memScore <= monitor.minScore
          || thermalScore <= monitor.minScore || monitor.isMemoryBelowThreshold();
      // Cooldown is set only on the false-to-true edge, so staying high across samples does not
      // push cooldownUntil further out.
      if (highNow && !monitor.lastHigh) {
        monitor.cooldownUntil = System.currentTimeMillis() + 5000;
      }
      monitor.lastHigh = highNow;
      if (LogConfig.enabled) Log.d("PerformanceMonitor", "sample:"
          + " cpuUsage=" + monitor.cpuUsage + " memRatio=" + monitor.memUsage
          + " thermal=" + monitor.thermalStatus
          + " dyn(cpu/mem/therm)=" + cpuScore + "/" + memScore + "/" + thermalScore
          + " dynamicScore=" + ds + " high=" + highNow);
    }

    // Checked again because a callback above may have cleared running during this run.
    if (monitor.running) {
      monitor.handler.postDelayed(this, intervalMs);
    }
  }
}
