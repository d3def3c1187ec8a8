package app.perf.common;

/**
 * Switch for the performance monitor's diagnostic log lines; off unless a debugging session turns
 * it on.
 */
public final class LogConfig {
  public static boolean enabled = false;

  private LogConfig() {
  }
}
