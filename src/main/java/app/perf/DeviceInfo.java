/*
 * Plain mutable holder for one labelled value, its detail text and a flag.
 */
package app.perf;

public final class DeviceInfo {
  public String label;
  public String value;
  public String detail;
  public boolean flagged;
}
