/*
 * Drives the two sign-up screens with Robolectric against the backend started before each test.
 * The first screen takes the phone, the privacy tick and a confirm dialog. The second screen is
 * built from an intent carrying the phone as "mobile", and it takes the code and the password
 * twice. AccountEndpoints exposes the code recorded for each phone, which the test reads to type a
 * wrong code first and then the right one.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Register1ActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /**
     * Sign-up: the phone is checked and the code is to be sent, which stops at the request's
     * signature (its key is hidden), so the code the server sends is asked for as that request
     * would; the second step then signs up with it.
     */
    @Test
    public void signUpWithPhoneCodeAndPassword() throws Exception {
        String phone = newPhone();
        Register1Activity first = open(Register1Activity.class);
        type(first, R.id.register1_mobile, phone);
        click(first, R.id.check_privacy);
        click(first, R.id.register1_next_btn);
        clickInDialog(R.id.confirm_dialog_ok_btn);
        start.AppStart.runFor(3000);
        // No code is recorded for this phone and no next screen has started, so the first screen's
        // own send did not get through.
        assertNull(AccountEndpoints.smsCode(phone));
        assertNull(shadowOf(first).getNextStartedActivity());

        // Asks for the sign-up code with the same form fields the first screen sends, so the
        // server records a code for this phone.
        post("https://service.example/account/gld/sendSmsCode/signup", "mobile", phone, "sign", "", "time", "", "deviceType", "10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class).putExtra("mobile", phone);
        Register2Activity second = Robolectric.buildActivity(Register2Activity.class, intent).setup().get();
        // Types a code that cannot match: "111111" when the server's code happens to be "000000",
        // otherwise "000000".
        type(second, R.id.register2_verifycode, "000000".equals(AccountEndpoints.smsCode(phone)) ? "111111" : "000000");
        type(second, R.id.register2_password, "secret1");
        type(second, R.id.register2_password2, "secret1");
        click(second, R.id.register2_ok_btn);
        waitForText("Code error");

        // Only after the wrong code has been refused is the recorded code typed.
        type(second, R.id.register2_verifycode, AccountEndpoints.smsCode(phone));
        click(second, R.id.register2_ok_btn);
        waitForText("Register succeed tologin");
        assertTrue(shadowOf(second).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity1"));
        // Signing in by password with the new account must answer with "code":1, showing the
        // password typed twice was stored.
        assertTrue(post("https://service.example/account/gld/grantByPassword", "username", phone, "password", "secret1")
                .contains("\"code\":1"));
    }

    /** A phone that has an account is refused before any code is sent. */
    @Test
    public void aTakenPhoneIsRefused() throws Exception {
        String phone = registeredPhone("secret1");
        Register1Activity first = open(Register1Activity.class);
        type(first, R.id.register1_mobile, phone);
        click(first, R.id.check_privacy);
        click(first, R.id.register1_next_btn);
        clickInDialog(R.id.confirm_dialog_ok_btn);
        // The refusal shows on the first screen right after the confirm dialog, so no second
        // screen is built.
        waitForText("Username exist");
    }
}
