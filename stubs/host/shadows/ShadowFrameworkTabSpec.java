/*
 * Lets TabHost.TabSpec run its own framework code under Robolectric (see ShadowFrameworkTabHost).
 */
package shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowFrameworkTabSpec {
}
