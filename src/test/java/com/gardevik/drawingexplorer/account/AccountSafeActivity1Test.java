/*
 * Drives the account-closing screen through Robolectric against the test backend, after
 * registering and signing in a fresh account. One test shows that the close button does nothing
 * until its confirmation row is ticked, and that closing signs the app out and stops password
 * grants for the account. The other test sends a grant for the same account from outside the app
 * before closing, then expects a sign-in prompt, a move to the login screen and an account that
 * still works.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivity1Test {

    @Before
    public void setUp() throws Exception {
        // Each test needs the backend running, since registration, sign-in and closing all go
        // through it.
        startBackend();
    }

    /** The security centre closes the account once its box is ticked; it can no longer sign in. */
    @Test
    public void closeTheAccount() throws Exception {
        String phone = registeredPhone("secret1");
        signIn(phone, "secret1");
        AccountSafeActivity safe = open(AccountSafeActivity.class);
        click(safe, R.id.safe_layout);
        AccountSafeActivity1 close = next(safe, AccountSafeActivity1.class);
        click(close, R.id.btDeleteAccount);
        // Lets the app and backend work for about a second; with the confirmation row still
        // unticked, the user must stay signed in.
        start.AppStart.runFor(1000);
        assertTrue(GApplication.getInstance().isLoggedIn);

        click(close, R.id.llAccountDeleteChecked);
        click(close, R.id.btDeleteAccount);
        waitForText("The account is closed");
        assertFalse(GApplication.getInstance().isLoggedIn);
        // A password grant that no longer answers code 1 shows the server closed the account, not
        // only the app's session.
        assertFalse(post("https://service.example/account/gld/grantByPassword", "username", phone, "password", "secret1")
                .contains("\"code\":1"));
    }

    /** A sign-in the server no longer knows is told to sign in again, and the account stays. */
    @Test
    public void anExpiredSignInIsSentToTheLogin() throws Exception {
        String phone = registeredPhone("secret1");
        signIn(phone, "secret1");
        // This grant, sent for the same account from outside the app, comes before the app's close
        // request; the rest of the test expects that request to be refused.
        post("https://service.example/account/gld/grantByPassword", "username", phone, "password", "secret1");
        AccountSafeActivity1 close = open(AccountSafeActivity1.class);
        click(close, R.id.llAccountDeleteChecked);
        click(close, R.id.btDeleteAccount);
        waitForText("please sign in again");
        clickInDialog(R.id.alert_dialog_btn);
        // next fails unless the dialog's button started the login screen.
        next(close, LoginActivity1.class);
        assertTrue(post("https://service.example/account/gld/grantByPassword", "username", phone, "password", "secret1")
                .contains("\"code\":1"));
    }
}
