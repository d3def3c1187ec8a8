/*
 * Checks the enterprise chooser and the enterprise page after a sign-in, and checks the licence
 * query's answer. loginBody signs in through LoginApi and polls until its callback stores a body.
 * That body goes to the chooser in an intent, together with the phone number. Choosing the
 * enterprise row must finish the chooser, set the application's enterprise fields and start the
 * enterprise information screen.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.account.api.LicenseChecker;
import app.login.LoginApi;
import app.login.ResultCallback;
import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseEnterpriseActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /** The sign-in that lists enterprises, as LoginApi asks the server for it. */
    static String loginBody(String phone, String password) throws Exception {
        // The callback may run on another thread, so the result passes through an AtomicReference
        // that the polling loop reads.
        AtomicReference<String> body = new AtomicReference<>();
        new LoginApi().loginWithUsername(phone, password, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                body.set(result);
            }

            @Override
            public void onFailure(String code, String message) {
                // A failure also stores text, so the wait still ends and the returned body starts
                // with "failed".
                body.set("failed " + message);
            }
        });
        waitFor("the sign-in", () -> body.get() != null);
        return body.get();
    }

    /**
     * The enterprise chooser gets the sign-in one-key login hands it (that login stops here at the
     * phone number's decryption, whose key is hidden); choosing the enterprise signs in as its
     * staff, and the enterprise page shows it, with the unlicensed answer of the licence query.
     */
    @Test
    public void chooseAnEnterpriseAndSeeIt() throws Exception {
        String phone = registeredPhone("secret1");
        // Adds an enterprise for the phone in the backend and keeps its id, to compare later with
        // the one the app stores.
        String entId = AccountEndpoints.addEnterprise(phone, "Acme Builders", "Ann Site");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseEnterpriseActivity.class)
                .putExtra("body", loginBody(phone, "secret1")).putExtra("mobile", phone)
                .putExtra("isShowVipOrEntActivity", true);
        ChooseEnterpriseActivity chooser = Robolectric.buildActivity(ChooseEnterpriseActivity.class, intent).setup().get();
        assertTrue(shown().contains("Personal account"));
        assertTrue(shown().contains("Acme Builders"));
        LinearLayout rows = chooser.findViewById(R.id.enterprise_list);
        // Child 1 of the list, the row after the first, is tapped as the enterprise's row.
        rows.getChildAt(1).findViewById(R.id.enterprise_item_layout).performClick();
        waitFor("the enterprise sign-in", chooser::isFinishing);

        GApplication app = GApplication.getInstance();
        assertTrue(app.isLoggedIn && app.isEnterprise);
        assertEquals(entId, app.entId);
        EnsinformationActivity info = next(chooser, EnsinformationActivity.class);
        assertTrue(shown().contains("Ann Site"));
        assertTrue(shown().contains("Acme Builders"));
        assertTrue(shown().contains(phone));
        // The enterprise page must show the expired VIP state once the backend's answer arrives.
        waitForText("Vipinformation expired");
    }

    /** The licence query's listener gets the stand-in's answer: not licensed. */
    @Test
    public void theLicenceQueryAnswersUnlicensed() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The listener gets a code, a message and a perpetual flag; only the first two make up the
        // compared string.
        new LicenseChecker().setListener((code, message, perpetual) -> answer.set(code + " " + message));
        waitFor("the licence answer", () -> answer.get() != null);
        assertEquals("0 Txt license nolicense", answer.get());
    }
}
