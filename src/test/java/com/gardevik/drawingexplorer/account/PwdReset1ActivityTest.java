/*
 * Resets a password over two screens against the test backend. The first screen checks the phone
 * and asks for a code; the second takes the code and the new password twice. The code request is
 * sent to the backend directly, and the second screen is built with the phone in its "mobile"
 * extra. Whether a password holds is checked by a password grant sent outside the app, so a
 * refused attempt can be shown to leave the old password in place.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PwdReset1ActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    static boolean signsIn(String phone, String password) throws Exception {
        // Code 1 in the grant's answer means the password was accepted.
        return post("https://service.example/account/gld/grantByPassword", "username", phone, "password", password)
                .contains("\"code\":1");
    }

    /**
     * The phone is checked and the reset code is to be sent, which stops at the request's
     * signature (hidden key); with the code the server sends for it the new password is set.
     */
    @Test
    public void resetThePassword() throws Exception {
        String phone = registeredPhone("secret1");
        PwdReset1Activity first = open(PwdReset1Activity.class);
        type(first, R.id.pwd_reset1_mobile, phone);
        click(first, R.id.pwd_reset1_next_btn);
        clickInDialog(R.id.confirm_dialog_ok_btn);
        // After three seconds there is neither a stored code nor a started second screen, so the
        // app's request did not go through.
        start.AppStart.runFor(3000);
        assertNull(AccountEndpoints.smsCode(phone));
        assertNull(shadowOf(first).getNextStartedActivity());

        // As in the SMS login test, an empty sign and time still make the server store a reset
        // code.
        post("https://service.example/account/gld/sendSmsCode/reset", "mobile", phone, "sign", "", "time", "", "deviceType", "10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdReset2Activity.class).putExtra("mobile", phone);
        PwdReset2Activity second = Robolectric.buildActivity(PwdReset2Activity.class, intent).setup().get();
        type(second, R.id.pwd_reset2_verifycode, AccountEndpoints.smsCode(phone));
        type(second, R.id.pwd_reset2_password, "secret2");
        type(second, R.id.pwd_reset2_password2, "secret2");
        click(second, R.id.pwd_reset2_ok_btn);
        waitForText("Pwdreset success");
        clickInDialog(R.id.alert_dialog_btn);
        // Confirming success leads to the home screen.
        assertTrue(shadowOf(second).getNextStartedActivity().getComponent().getClassName().endsWith("DefaultActivity"));
        assertTrue(signsIn(phone, "secret2"));
        // The old password must stop working, not only the new one start.
        assertTrue(!signsIn(phone, "secret1"));
    }

    /** A phone without an account, a wrong code and a too short password are refused. */
    @Test
    public void refusals() throws Exception {
        PwdReset1Activity first = open(PwdReset1Activity.class);
        // newPhone is random and was never registered, so the check must refuse it.
        type(first, R.id.pwd_reset1_mobile, newPhone());
        click(first, R.id.pwd_reset1_next_btn);
        clickInDialog(R.id.confirm_dialog_ok_btn);
        waitForText("Username not exist");

        String phone = registeredPhone("secret1");
        post("https://service.example/account/gld/sendSmsCode/reset", "mobile", phone, "sign", "", "time", "", "deviceType", "10");
        String code = AccountEndpoints.smsCode(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdReset2Activity.class).putExtra("mobile", phone);
        PwdReset2Activity second = Robolectric.buildActivity(PwdReset2Activity.class, intent).setup().get();
        // Types 000000 unless that is the real code, and 111111 if it is, so the typed code is
        // always wrong.
        type(second, R.id.pwd_reset2_verifycode, code.equals("000000") ? "111111" : "000000");
        type(second, R.id.pwd_reset2_password, "secret2");
        type(second, R.id.pwd_reset2_password2, "secret2");
        click(second, R.id.pwd_reset2_ok_btn);
        waitForText("Code error");
        type(second, R.id.pwd_reset2_verifycode, code);
        // With the right code, a three-character password is refused.
        type(second, R.id.pwd_reset2_password, "abc");
        type(second, R.id.pwd_reset2_password2, "abc");
        click(second, R.id.pwd_reset2_ok_btn);
        waitForText("Pwd error");
        // Neither refusal changed the password.
        assertTrue(signsIn(phone, "secret1"));
    }

    /** Asking again for the code while offline sends nothing, so it starts no new wait. */
    @Test
    public void anOfflineResendLeavesTheButtonFree() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdReset2Activity.class).putExtra("mobile", newPhone());
        PwdReset2Activity second = Robolectric.buildActivity(PwdReset2Activity.class, intent).setup().get();
        // Idles past 61 seconds, so any countdown on the resend text has ended and it reads
        // "Resend code".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView resend = second.findViewById(R.id.pwd_reset2_getcode_txt);
        assertEquals("Resend code", resend.getText().toString());

        // Clearing the active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) second.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        resend.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shown().contains("Please connect wifi"));
        // The label is unchanged two seconds after the tap, so no countdown was restarted.
        assertEquals("Resend code", resend.getText().toString());
    }
}
