package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.AccountEndpoints;
import server.BackendServer;
import start.AppStart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the backend, a user's taps and typing, and what the screen shows. */
public class AccountTestSupport {

    public static void startBackend() throws Exception {
        BackendServer.start();
        AppStart.phoneStorage();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Every text the windows show now (an empty field shows its hint), and the last toast. */
    public static String shown() {
        StringBuilder out = new StringBuilder();
        for (View root : AppStart.rootViews()) collect(root, out);
        if (ShadowToast.getTextOfLatestToast() != null) out.append("[toast] ").append(ShadowToast.getTextOfLatestToast());
        return out.toString();
    }

    /** The texts one screen shows. */
    public static String shownIn(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Lets the app and the backend work until the condition holds, at most 15 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (condition.getAsBoolean()) return;
            AppStart.runFor(100);
        }
        fail("Waited in vain for " + what + "; the screen shows:\n" + shown());
    }

    public static void waitForText(String text) throws InterruptedException {
        waitFor("\"" + text + "\"", () -> shown().contains(text));
    }

    public static void waitForTextIn(Activity activity, String text) throws InterruptedException {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> shownIn(activity).contains(text));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps a view of the dialog shown last. */
    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Starts the screen the activity asked for, with the intent it gave. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("Expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** A form post to the backend, as another phone or the service's own staff would send it. */
    public static String post(String url, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An account made through the server's draw_mobile sign-up, with the SMS code it sends. */
    public static String registeredPhone(String password) throws Exception {
        String phone = newPhone();
        post("http://api.example/draw_mobile/user!sendSMS.do", "mobilphone", phone, "device_id", "test");
        post("http://api.example/draw_mobile/user!checkSMS.do", "mobilphone", phone, "device_id", "test",
                "sms_str", AccountEndpoints.smsCode(phone));
        post("http://api.example/draw_mobile/user!addUser.do", "user.mobilephone", phone, "user.name", "user" + phone,
                "user.password", password);
        return phone;
    }

    /** Signs in on the login screen by password, as the user does. */
    public static void signIn(String phone, String password) throws Exception {
        LoginActivity1 login = open(LoginActivity1.class);
        type(login, com.gardevik.drawingexplorer.R.id.login_username, phone);
        type(login, com.gardevik.drawingexplorer.R.id.login_password, password);
        login.findViewById(com.gardevik.drawingexplorer.R.id.llCheckedTipsView)
                .findViewById(com.gardevik.drawingexplorer.R.id.check_privacy).performClick();
        click(login, com.gardevik.drawingexplorer.R.id.login_button);
        waitFor("sign-in", login::isFinishing);
    }
}
