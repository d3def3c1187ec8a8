/*
 * Declares one contract: an implementer exposes a name as a string.
 */
package app.cloud.filelist;

public interface NamedItem {
    String getName();
}
