/*
 * Buys and prices the super project pages against the test backend, which records each order so
 * the tests can read its type, amount and paid flag. The home screen opens each page from a
 * broadcast that names the action and the project. Numbers are chosen through the page's grid
 * dialog, and each payment is expected to end cancelled, so an order stays unpaid unless the test
 * pays it through the backend. The first purchase is paid that way so that its project id can be
 * handed to the renewal, upgrade and expansion pages.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.DefaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddSuperProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /**
     * Returns the newest order; with no orders yet, get(-1) throws IndexOutOfBoundsException.
     */
    static AccountEndpoints.Order lastOrder() {
        List<AccountEndpoints.Order> orders = AccountEndpoints.orders();
        return orders.get(orders.size() - 1);
    }

    /** The home screen opens the page a cloud screen's broadcast asks for. */
    static <T extends Activity> T openFromHome(DefaultActivity home, String action, String projectId, Class<T> type)
            throws Exception {
        // The action name is appended to a fixed prefix; with a null projectId the extra is still
        // put, holding null.
        home.sendBroadcast(new Intent("com.gardevik.drawingviewer." + action).putExtra("projectId", projectId));
        // Gives the home screen's receiver time to start the page before next() looks for it.
        start.AppStart.runFor(200);
        return next(home, type);
    }

    /** Picks the n-th number of the number dialog the row opens, and confirms it. */
    static void chooseNumber(Activity page, int row, int n) throws Exception {
        click(page, row);
        start.AppStart.runFor(100);
        GridView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.gv_number);
        // n counts from 0, so n = 1 ticks the grid's second number cell; the pauses around it let
        // the dialog open and the tick register before OK is pressed.
        numbers.getChildAt(n).findViewById(R.id.cb_selected).performClick();
        start.AppStart.runFor(100);
        clickInDialog(R.id.confirm_dialog_ok_btn);
    }

    static AccountEndpoints.Order payCancelled(Activity page, String type) throws Exception {
        // shown() includes the latest toast, so resetting first stops a "Pay cancel" toast from an
        // earlier payment from ending the wait at once.
        org.robolectric.shadows.ShadowToast.reset();
        click(page, R.id.bt_pay);
        waitForText("Pay cancel");
        AccountEndpoints.Order order = lastOrder();
        assertEquals(type, order.type);
        // A cancelled payment must leave the order unpaid.
        assertFalse(order.paid);
        return order;
    }

    /**
     * A new super project, then (once a test pays for it) its renewal, upgrade and expansion: each
     * shows its price and reaches the payment, which ends cancelled.
     */
    @Test
    public void eachPurchaseShowsItsPriceAndEndsCancelled() throws Exception {
        signIn(registeredPhone("secret1"), "secret1");
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        AddSuperProjectActivity add = openFromHome(home, "superProjectNew", null, AddSuperProjectActivity.class);
        // Before any choice, the new project totals 50.00 with a 365-day validity.
        waitForTextIn(add, "Total50.00Yuan");
        assertTrue(shownIn(add).contains("Super project validity: 365"));
        chooseNumber(add, R.id.rl_drawingFiles, 1);
        click(add, R.id.rl_projectName);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_edittext)).setText("Tower A");
        clickInDialog(R.id.confirm_dialog_ok_btn);
        // After the second drawing count and the name Tower A are set, the page must total 70.00.
        waitForTextIn(add, "Total70.00Yuan");
        AccountEndpoints.Order order = payCancelled(add, "add");
        // Joining the four fields into one string checks the amount 70.00, 200 drawings, 5 users
        // and the name in a single assertion.
        assertEquals("70.00 200 5 Tower A", order.amount + " " + order.drawingCapacity + " " + order.userCapacity + " " + order.projectName);
        // Paying marks the order paid in the backend; its project id then addresses the three
        // later pages.
        AccountEndpoints.payOrder(order.orderNo);
        String project = lastOrder().projectId;

        // The renewal repeats the purchase price, 70.00, and shows the project's name.
        RenewSuperProjectActivity renew = openFromHome(home, "superProjectRenew", project, RenewSuperProjectActivity.class);
        waitForTextIn(renew, "Total70.00Yuan");
        assertTrue(shownIn(renew).contains("Tower A"));
        assertEquals("70.00", payCancelled(renew, "renew").amount);

        UpgradeSuperProjectActivity upgrade = openFromHome(home, "superProjectUpgrade", project, UpgradeSuperProjectActivity.class);
        waitForTextIn(upgrade, "Tower A");
        chooseNumber(upgrade, R.id.rl_drawingFiles, 1);
        // An upgrade by the second drawing count costs 19.95; the expansion below, by the second
        // member count, costs 29.92.
        waitForTextIn(upgrade, "Total19.95Yuan");
        assertEquals("19.95", payCancelled(upgrade, "upgrade").amount);

        ExpandSuperProjectActivity expand = openFromHome(home, "superProjectExpand", project, ExpandSuperProjectActivity.class);
        waitForTextIn(expand, "Tower A");
        chooseNumber(expand, R.id.rl_members, 1);
        waitForTextIn(expand, "Total29.92Yuan");
        assertEquals("29.92", payCancelled(expand, "expand").amount);
    }

    /** Signed out, the page orders nothing and asks for the login; signed in there, it loads. */
    @Test
    public void signedOutItAsksForTheLogin() throws Exception {
        String phone = registeredPhone("secret1");
        // Counts the orders before the page opens, so the test can show that the pay tap adds
        // none.
        int orders = AccountEndpoints.orders().size();
        AddSuperProjectActivity add = open(AddSuperProjectActivity.class);
        waitForText("Need login");
        click(add, R.id.bt_pay);
        assertEquals(orders, AccountEndpoints.orders().size());
        clickInDialog(R.id.alert_dialog_btn);
        // The alert asks for the login with startActivityForResult; its intent is reused to build
        // the login screen.
        Intent request = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class, request).setup().get();
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.llCheckedTipsView).findViewById(R.id.check_privacy).performClick();
        click(login, R.id.login_button);
        waitFor("sign-in", login::isFinishing);
        // Hands the login's result code back to the waiting page, as the system would on return,
        // so the page loads and shows the new-project total.
        org.robolectric.Shadows.shadowOf(add).receiveResult(request, org.robolectric.Shadows.shadowOf(login).getResultCode(), null);
        waitForTextIn(add, "Total50.00Yuan");
    }
}
