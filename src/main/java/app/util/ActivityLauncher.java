/*
 * Builds an explicit intent for the given activity class and starts it from the context; start
 * only forwards to launch.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Starts an activity of this app with a bundle of extras. */
public class ActivityLauncher {

    public static void launch(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        // A null bundle is skipped, leaving the intent without extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> activityClass, Bundle extras) {
        launch(context, activityClass, extras);
    }
}
