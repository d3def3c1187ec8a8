/*
 * Shows a signed-in user across the person centre, the VIP page and the person page, and signs out
 * from the centre. A fresh account is registered and signed in first, so its phone number is the
 * name each page shows.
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
public class PersonCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /** The signed-in user's name and VIP state, the person page, and sign-out from the centre. */
    @Test
    public void showsTheSignedInUser() throws Exception {
        String phone = registeredPhone("secret1");
        signIn(phone, "secret1");
        PersonCenterActivity center = open(PersonCenterActivity.class);
        assertTrue(shown().contains(phone));
        click(center, R.id.user_infor);
        VipinformationActivity vip = next(center, VipinformationActivity.class);
        // A new account has no VIP, so the VIP page reports it invalid once the backend answers.
        waitForText("Vip invalid");
        assertTrue(shown().contains(phone));

        PersonActivity person = open(PersonActivity.class);
        assertTrue(shown().contains("Username: " + phone));
        click(center, R.id.person_exit_btn);
        assertFalse(GApplication.getInstance().isLoggedIn);
        // shown() reads every open window, so the signed-out text may come from any screen still
        // open.
        assertTrue(shown().contains("User no login"));
    }
}
