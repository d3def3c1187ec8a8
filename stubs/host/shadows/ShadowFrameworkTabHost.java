/*
 * Lets TabHost run its own framework code under Robolectric, as on a phone. Robolectric's built-in
 * TabHost shadow keeps the tabs in a list of its own, adds each tab indicator to the TabHost itself
 * (not to its TabWidget) and never shows or hides a tab's content, so the home screen's tabs could
 * be neither tapped nor seen switching. This shadow implements nothing, so every call reaches the
 * framework's TabHost; ShadowFrameworkTabSpec does the same for its TabSpec.
 */
package shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {
}
