/*
 * Checks that a saved login survives a restart of the application and that logout clears it;
 * onCreate is called again by hand to restart it.
 */
package com.gardevik.drawingexplorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GApplicationTest {

    @Test
    public void savedLoginComesBackOnStartAndLogoutClearsIt() {
        GApplication app = (GApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isLoggedIn);

        app.saveLoginInfo("42", "alice", "{}", "1", "token-42");
        // isVip is set by hand so the final checks show that logout resets it; a userId of -1 is
        // the logged-out value.
        app.isVip = true;
        app.onCreate();
        assertTrue(GApplication.getInstance().isLoggedIn);
        assertEquals("42", GApplication.getInstance().userId);
        assertEquals("token-42", GApplication.getInstance().cadToken);

        app.logout();
        app.onCreate();
        assertFalse(app.isLoggedIn);
        assertFalse(app.isVip);
        assertEquals("-1", app.userId);
    }
}
