/*
 * Holds the latest CPU, memory and thermal readings and turns them into a 0 to 100 dynamic score.
 * While running, PerfSampler writes the volatile fields. When it is not running, getDynamicScore
 * takes a fresh sample through refreshSample if the cached one is more than a second old. The
 * score is a weighted mix of three banded sub-scores. If any sub-score falls to minScore or lower,
 * the result is minScore itself.
 */
package app.perf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.varbto.utils.performance.DevicePerformanceGrader;

import app.perf.common.LogConfig;

public final class PerformanceMonitor {
  public final DevicePerformanceGrader grader;
  /**
   * Bound to the main looper; PerfSampler reposts itself through it.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public boolean running = false;
  /**
   * Set by PerfSampler to five seconds past the moment the state first turns high; nothing in this
   * class reads it.
   */
  public volatile long cooldownUntil = 0;
  public volatile long lastSampleTime = 0;
  public volatile float cpuUsage = 0f;
  public volatile float memUsage = 0f;
  public volatile int thermalStatus = 0;
  public volatile boolean lastHigh = false;
  /**
   * Both the per-metric threshold and the floor value returned when any metric is at or below it.
   */
  public int minScore = 50;
  /**
   * Total-memory limit in bytes; 0 or less turns off the memory-size check.
   */
  public long memThreshold = 0;

  public PerformanceMonitor(DevicePerformanceGrader grader) {
    this.grader = grader;
  }

  public int getDynamicScore() {
    if (!running) {
      long age = System.currentTimeMillis() - lastSampleTime;
      if (age > 1000) {
        refreshSample();
      }
    }
    int cpuScore = cpuScore(cpuUsage);
    int memScore = memScore(memUsage);
    int thermalScore;
    switch (thermalStatus) {
      case PowerManager.THERMAL_STATUS_LIGHT: thermalScore = 80; break;
      case PowerManager.THERMAL_STATUS_MODERATE: thermalScore = 50; break;
      case PowerManager.THERMAL_STATUS_SEVERE: thermalScore = 25; break;
      case PowerManager.THERMAL_STATUS_CRITICAL: thermalScore = 10; break;
      case PowerManager.THERMAL_STATUS_EMERGENCY: thermalScore = 5; break;
      case PowerManager.THERMAL_STATUS_SHUTDOWN: thermalScore = 0; break;
      default: thermalScore = 100;
    }

    // With the default 50, CPU at 85% scores 30, so 50 is returned whatever the others are. A
    // sub-score of exactly 50 also trips this check.
    if (cpuScore <= minScore || memScore <= minScore || thermalScore <= minScore) {
      if (LogConfig.enabled) Log.d("PerformanceMonitor", "getDynamicScore: low score guard triggered"
          + " cpu=" + cpuScore + " mem=" + memScore + " thermal=" + thermalScore);
      return minScore;
    }

    // CPU 40% scores 75, memory 0.6 scores 75 and no throttling scores 100, giving 30 + 26.25 + 25
    // = 81.25, which truncates to 81.
    int result = (int) (cpuScore * 0.4f + memScore * 0.35f + thermalScore * 0.25f);
    if (LogConfig.enabled) Log.d("PerformanceMonitor", "getDynamicScore:"
        + " cpu=" + cpuScore + " mem=" + memScore + " thermal=" + thermalScore
        + " result=" + result);
    return result;
  }

  /**
   * Lower bounds are inclusive, so 95.0 already scores 5. A NaN fails every comparison and scores
   * 100.
   */
  public static int cpuScore(float usage) {
    if (usage >= 95f) return 5;
    if (usage >= 90f) return 15;
    if (usage >= 80f) return 30;
    if (usage >= 60f) return 50;
    if (usage >= 30f) return 75;
    return 100;
  }

  public static int memScore(float ratio) {
    if (ratio >= 0.95f) return 5;
    if (ratio >= 0.9f) return 15;
    if (ratio >= 0.85f) return 30;
    if (ratio >= 0.7f) return 50;
    if (ratio >= 0.5f) return 75;
    return 100;
  }

  /**
   * Compares the device's total RAM with the threshold, not its free RAM. It prefers the grader's
   * cached total and otherwise asks ActivityManager. If both sources give 0, then 0 <= threshold
   * and the result is true.
   */
  public boolean isMemoryBelowThreshold() {
    if (memThreshold <= 0) return false;
    DevicePerformanceGrader.PerformanceData data = grader.performanceData;
    long totalMem = 0;
    if (data != null && data.totalMemory > 0) {
      totalMem = data.totalMemory;
    } else {
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      ActivityManager am = (ActivityManager) grader.context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am != null) am.getMemoryInfo(mi);
      totalMem = mi.totalMem;
    }
    boolean below = totalMem <= memThreshold;
    if (LogConfig.enabled) Log.d("PerformanceMonitor", "isMemoryBelowThreshold:"
        + " totalMem=" + (totalMem / 1024 / 1024) + "MB"
        + ", threshold=" + (memThreshold / 1024 / 1024) + "MB");
    return below;
  }

  /**
   * Takes the same measurements as PerfSampler, but invokes no callbacks and does not touch
   * lastHigh or cooldownUntil.
   */
  public void refreshSample() {
    float cpu = DevicePerformanceGrader.getCpuUsage();
    if (cpu < 0 || cpu > 100) {
      if (LogConfig.enabled) Log.w("CPU", "Abnormal CPU usage: " + cpu + ", using fallback value");
      cpu = 0f;
    }
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ActivityManager am = (ActivityManager) grader.context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null) am.getMemoryInfo(mi);
    float memRatio = 0f;
    long totalMem = mi.totalMem;
    if (totalMem > 0) {
      memRatio = (float) (totalMem - mi.availMem) / (float) totalMem;
    }
    cpuUsage = cpu;
    memUsage = memRatio;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      PowerManager pm = (PowerManager) grader.context.getSystemService(Context.POWER_SERVICE);
      thermalStatus = pm.getCurrentThermalStatus();
    }
    lastSampleTime = System.currentTimeMillis();
  }
}
