/*
 * Runs the sign-up and sign-in screens against the backend started by startBackend, reading the
 * SMS code the server recorded through AccountEndpoints.smsCode. The open, type, click, waitFor
 * and waitForText helpers come from AccountTestSupport, and the waits poll because the screens get
 * server replies later. A successful sign-up is expected to finish the register screen and set
 * GApplication.phonenum, which the login screen then shows filled in.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /** The older sign-up: the server sends the code, the user types it, then signs in. */
    @Test
    public void signUpWithTheSmsCodeThenSignIn() throws Exception {
        String phone = newPhone();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.sign_phone, phone);
        click(register, R.id.get_code);
        // The code is only known once the server has handled the request, so it is polled for by
        // phone number before being typed.
        waitFor("the SMS code", () -> AccountEndpoints.smsCode(phone) != null);
        type(register, R.id.smsCode, AccountEndpoints.smsCode(phone));
        type(register, R.id.sign_name, "Ann");
        type(register, R.id.sign_password, "secret1");
        type(register, R.id.resign_password, "secret1");
        click(register, R.id.sign_in_button);
        waitFor("sign-up", register::isFinishing);
        assertEquals(phone, GApplication.phonenum);

        LoginActivity login = open(LoginActivity.class);
        assertEquals(phone, ((EditText) login.findViewById(R.id.phonenum)).getText().toString());
        type(login, R.id.password, "wrong11");
        click(login, R.id.login_button);
        // A wrong password is reported as an error on the password field, so the test waits until
        // that error is set.
        waitFor("the refusal", () -> ((EditText) login.findViewById(R.id.password)).getError() != null);
        assertTrue(((EditText) login.findViewById(R.id.password)).getError().toString().contains("Error incorrect password"));

        type(login, R.id.password, "secret1");
        click(login, R.id.login_button);
        waitFor("sign-in", login::isFinishing);
        assertEquals("Ann", GApplication.user_name);
    }

    /** A wrong code and a phone already taken are refused with the app's messages. */
    @Test
    public void aWrongCodeAndATakenPhoneAreRefused() throws Exception {
        // registeredPhone gives a number already signed up with this password, so even the correct
        // code must end in the taken-phone refusal.
        String phone = registeredPhone("secret1");
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.sign_phone, phone);
        click(register, R.id.get_code);
        waitFor("the SMS code", () -> AccountEndpoints.smsCode(phone) != null);
        String code = AccountEndpoints.smsCode(phone);
        // Chooses a six-digit code that surely differs from the real one: 111111 if the server
        // sent 000000, otherwise 000000.
        type(register, R.id.smsCode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.sign_name, "Bob");
        type(register, R.id.sign_password, "secret1");
        type(register, R.id.resign_password, "secret1");
        click(register, R.id.sign_in_button);
        EditText codeField = register.findViewById(R.id.smsCode);
        waitFor("the code refusal", () -> codeField.getError() != null);
        assertTrue(codeField.getError().toString().contains("Error security code"));

        // With the real code the code check passes and sign-up fails on the phone already
        // registered.
        type(register, R.id.smsCode, code);
        click(register, R.id.sign_in_button);
        waitForText("Phone number has registed");
    }

    /** A code asked for while offline is not sent, so the button is free again at once. */
    @Test
    public void anOfflineCodeRequestLeavesTheButtonFree() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        // No active network makes the app see itself offline before the code is requested.
        shadowOf((ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(register, R.id.sign_phone, newPhone());
        click(register, R.id.get_code);
        waitForText("Network has problem");
        // With no code sent, the button is expected to read its retry label right after the
        // network message.
        assertEquals("Btn get code again", ((Button) register.findViewById(R.id.get_code)).getText().toString());
    }
}
