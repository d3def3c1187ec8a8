/*
 * Starts the splash screen under Robolectric in a state where the registration check refuses, and
 * checks that it raises its own message dialog instead of the privacy dialog. Confirming that
 * dialog is what finishes the activity, so the click comes before the finishing checks.
 */
package com.gardevik.drawingexplorer.activity;

import com.gardevik.drawingexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.MessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GSplashActivityTest {

    /** The registration check refuses here, so the splash shows its own message and goes no further. */
    @Test
    public void refusedRegistrationShowsUnregisteredMessageAndFinishesOnConfirm() {
        GSplashActivity activity = Robolectric.buildActivity(GSplashActivity.class).setup().get();

        // The cast holds only if the newest dialog Robolectric recorded is the splash's message
        // dialog; any later dialog shown during setup would break it.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.privacy_policy_cancel_dlg_msg_app_unregistered),
                dialog.messageView.getText().toString());
        assertEquals(null, activity.privacyDialog);

        dialog.positiveButton.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
