package app.lib.core.common;

/**
 * Made once per process by the splash screen when it first hands over to the next screen. The
 * app has no work left to start at that point, so making it is all there is.
 */
public class LaunchInitializer {
}
