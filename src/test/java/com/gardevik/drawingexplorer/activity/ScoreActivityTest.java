/*
 * Exercises the score and shake-to-sign-in screens against BackendServer, chaining activities by
 * hand: each started intent is taken from the shadow and used to build the next screen. Before
 * each test a fake accelerometer is added to the sensor manager, and shake() feeds it two readings
 * so the shake screen sees a jump in acceleration. The user is chosen through the uid entry of the
 * user shared preferences, and a second sign-in on the same day is expected to be refused with the
 * credits unchanged.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the score shown from the stand-in, and a shake that signs in for the day's credits. */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp; shake() sends its events through the shadow sensor manager to the
     * listeners the screens registered.
     */
    Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks up to 100 times with AppStart.runFor(100) between checks, and returns silently if
        // the condition never holds, leaving the following assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppStart.runFor(100);
    }

    String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void shake() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // A resting reading of gravity alone, then one with 15 and 12 added on x and y; the change
        // between them, about 19.2 in the x-y plane (the square root of 225 + 144), is the jump
        // the shake screen must detect.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{15, 12, 9.8f}).build());
    }

    @Test
    public void shakeSignsInOnceADayAndScoreShowsCredits() throws Exception {
        app.getSharedPreferences("user", 0).edit().putString("uid", "user-7").commit();
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        waitFor(() -> text(score, R.id.jf_valid_total).length() > 0);
        assertEquals("0", text(score, R.id.jf_valid_total));

        score.findViewById(R.id.shake_image).performClick();
        Intent toShake = shadowOf(score).getNextStartedActivity();
        ShakeActivity shakeScreen = Robolectric.buildActivity(ShakeActivity.class, toShake).setup().get();
        shake();
        // peekNextStartedActivity only looks, so the loop polls without consuming the intent the
        // next line pops.
        waitFor(() -> shadowOf(shakeScreen).peekNextStartedActivity() != null);
        Intent toResult = shadowOf(shakeScreen).getNextStartedActivity();
        ShakeScoreActivity result = Robolectric.buildActivity(ShakeScoreActivity.class, toResult).setup().get();
        // The first shake of the day gives the 5-credit text; the repeat below must give the
        // already-signed-in text instead.
        assertEquals("恭喜您,获取了5积分!", text(result, R.id.youcore));

        ShakeActivity shakeAgain = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shake();
        waitFor(() -> shadowOf(shakeAgain).peekNextStartedActivity() != null);
        ShakeScoreActivity second = Robolectric.buildActivity(ShakeScoreActivity.class,
                shadowOf(shakeAgain).getNextStartedActivity()).setup().get();
        assertEquals("你已经签到了,欢迎明天再来", text(second, R.id.youcore));

        ScoreActivity later = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        waitFor(() -> text(later, R.id.jf_today).length() > 0);
        assertEquals("5", text(later, R.id.jf_today));
        assertEquals("5", text(later, R.id.jf_valid_total));
    }

    /** A second shake on the same screen opens the result page once, after the server's answer. */
    @Test
    public void secondShakeOnTheSameScreenOpensTheResultOnce() throws Exception {
        app.getSharedPreferences("user", 0).edit().putString("uid", "user-8").commit();
        ShakeActivity shakeScreen = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shake();
        waitFor(() -> shadowOf(shakeScreen).peekNextStartedActivity() != null);
        assertEquals("5", shadowOf(shakeScreen).getNextStartedActivity().getStringExtra("credits"));

        Thread.sleep(1100);
        shake();
        waitFor(() -> shadowOf(shakeScreen).peekNextStartedActivity() != null);
        Intent again = shadowOf(shakeScreen).getNextStartedActivity();
        // Runs the app a further 1000 after taking the intent, so a duplicate start from the same
        // shake has time to appear before the null check.
        AppStart.runFor(1000);
        // On the repeat sign-in qiandao is false, while credits still read the 5 from the first
        // shake.
        assertFalse(again.getBooleanExtra("qiandao", true));
        assertEquals("5", again.getStringExtra("credits"));
        assertNull(shadowOf(shakeScreen).getNextStartedActivity());
    }

    /** Without a signed-in user the server refuses the score: the fields show 0 and its error shows. */
    @Test
    public void scoreWithoutUserShowsZeroAndTheServersError() throws Exception {
        // Both the in-memory uid and the stored one are cleared, so neither can name a user.
        GApplication.uid = null;
        app.getSharedPreferences("user", 0).edit().remove("uid").commit();
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        AppStart.runFor(1500);
        assertEquals("0", text(score, R.id.jf_valid_total));
        // The server's error text is shown unchanged as the toast, while the fields keep 0 and the
        // default name.
        assertEquals("no user", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.jfen_person_name), text(score, R.id.person_name));
    }
}
