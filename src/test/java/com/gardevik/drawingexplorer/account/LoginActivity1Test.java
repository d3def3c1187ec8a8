package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.DefaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity1Test {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /** Personal tab, its account row, the VIP page's login button, sign-in by password, sign-out. */
    @Test
    public void signInByPasswordFromThePersonalTab() throws Exception {
        String phone = registeredPhone("secret1");
        ActivityController<DefaultActivity> home = Robolectric.buildActivity(DefaultActivity.class).setup();
        assertTrue(shown().contains("Log in"));
        click(home.get(), R.id.account);
        VipinformationActivity vip = next(home.get(), VipinformationActivity.class);
        click(vip, R.id.btUserLogin);
        LoginActivity1 login = next(vip, LoginActivity1.class);
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.llCheckedTipsView).findViewById(R.id.check_privacy).performClick();
        click(login, R.id.login_button);
        waitFor("sign-in", login::isFinishing);

        GApplication app = GApplication.getInstance();
        assertTrue(app.isLoggedIn);
        waitForText("Switch account");
        assertTrue(shown().contains(phone));
        home.stop().start();
        assertFalse(home.get().findViewById(R.id.tv_loginEnjoyCloudServices).isShown());

        click(vip, R.id.btUserLogin);
        assertFalse(app.isLoggedIn);
        home.stop().start();
        assertTrue(home.get().findViewById(R.id.tv_loginEnjoyCloudServices).isShown());
    }

    /**
     * Sign-in by SMS code: the send button counts down and the code request stops at its
     * signature (hidden key); the code the server sends for it then signs the user in.
     */
    @Test
    public void signInBySmsCode() throws Exception {
        String phone = registeredPhone("secret1");
        LoginActivity1 login = open(LoginActivity1.class);
        type(login, R.id.sms_phone_number, phone);
        login.findViewById(R.id.llCheckedTipsViewAndSMS).findViewById(R.id.check_privacy).performClick();
        click(login, R.id.sms_send);
        start.AppStart.runFor(2000);
        assertTrue(((android.widget.Button) login.findViewById(R.id.sms_send)).getText().toString().contains("Sms resend"));
        assertEquals(null, server.AccountEndpoints.smsCode(phone));

        post("https://service.example/account/gld/sendSmsCode/login", "mobile", phone, "sign", "", "time", "", "deviceType", "10");
        type(login, R.id.sms_ver_code, server.AccountEndpoints.smsCode(phone));
        click(login, R.id.sms_login);
        waitFor("sign-in", login::isFinishing);
        assertTrue(GApplication.getInstance().isLoggedIn);
        assertEquals(phone, GApplication.getInstance().userName);
    }

    /** A wrong password, and a code the server did not send, are refused with the app's messages. */
    @Test
    public void aWrongPasswordOrCodeIsRefused() throws Exception {
        String phone = registeredPhone("secret1");
        LoginActivity1 login = open(LoginActivity1.class);
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "secret2");
        login.findViewById(R.id.llCheckedTipsView).findViewById(R.id.check_privacy).performClick();
        click(login, R.id.login_button);
        waitForText("Username password error");

        type(login, R.id.sms_phone_number, phone);
        type(login, R.id.sms_ver_code, "123456");
        login.findViewById(R.id.llCheckedTipsViewAndSMS).findViewById(R.id.check_privacy).performClick();
        click(login, R.id.sms_login);
        waitForText("Code error");
        assertFalse(GApplication.getInstance().isLoggedIn);
    }
}
