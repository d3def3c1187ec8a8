/*
 * Drives the VIP purchase page with Robolectric. A fresh account is signed in, a product is chosen
 * from the grid, a pay type is picked and the pay button is pressed. The order the backend
 * recorded is then read back through AccountEndpoints. Payment ends in "Pay cancel" or "Weixin
 * uninstalled", so the orders checked here are never paid. The coupon test adds a round trip
 * through CouponsActivity, whose result is fed back to the page.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipinformationActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /**
     * Registers a new phone with a password and signs it in. It then opens the page and waits
     * until "VIP 1 month" shows, so callers find the grid filled.
     */
    static VipinformationActivity signedInVipPage() throws Exception {
        String phone = registeredPhone("secret1");
        signIn(phone, "secret1");
        VipinformationActivity vip = open(VipinformationActivity.class);
        waitForText("VIP 1 month");
        return vip;
    }

    /**
     * The index is the grid's child position, so it reaches only products the grid has laid out;
     * clicking the row's checkbox selects that product.
     */
    static void chooseProduct(VipinformationActivity vip, int index) {
        GridView products = vip.findViewById(R.id.products);
        products.getChildAt(index).findViewById(R.id.money_pay_cb).performClick();
    }

    /**
     * The last order AccountEndpoints returns is taken as the newest; the result is null when no
     * order was made.
     */
    static AccountEndpoints.Order lastOrder() {
        List<AccountEndpoints.Order> orders = AccountEndpoints.orders();
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    /** Products with prices, Alipay chosen, the order made, the payment cancelled, still unpaid. */
    @Test
    public void buyVipEndsCancelledAndUnpaid() throws Exception {
        VipinformationActivity vip = signedInVipPage();
        assertTrue(shown().contains("Vip invalid"));
        assertTrue(shown().contains("VIP 1 year"));
        chooseProduct(vip, 0);
        // Product 0 costs 18, which is below the coupon threshold of 100, so the total carries no
        // discount.
        waitForText("Total18Yuan");
        click(vip, R.id.bt_pay);
        waitForText("Pay cancel");
        AccountEndpoints.Order order = lastOrder();
        assertEquals("vip", order.type);
        assertEquals("1", order.productId);
        assertEquals("18", order.amount);
        assertFalse(order.paid);
        assertTrue(shown().contains("Vip invalid"));

        ViewGroup payTypes = vip.findViewById(R.id.genderGroup);
        // Child 1 of the pay-type group is the second pay type. After paying with it, the last
        // recorded order still has the number of the first order.
        payTypes.getChildAt(1).performClick();
        click(vip, R.id.bt_pay);
        waitForText("Weixin uninstalled");
        assertEquals(order.orderNo, lastOrder().orderNo);
    }

    /** A coupon is collected, offered only for a price that reaches its threshold, and lowers the order. */
    @Test
    public void collectAndUseACoupon() throws Exception {
        VipinformationActivity vip = signedInVipPage();
        waitForText("For orders of 100 or more");
        clickInDialog(R.id.bt_click_to_collect);
        // The offer lists the collected coupon with its 10 Yuan discount before the dialog is
        // closed.
        waitFor("the coupon offer", () -> shown().contains("Alipay") && shown().contains("-10Yuan"));
        clickInDialog(R.id.img_displaycoupons_close);

        chooseProduct(vip, 0);
        // Product 0 costs 18, which is below the threshold, so no coupon is offered; product 1
        // reaches the threshold and gets the -10 offer.
        waitForText("No coupons");
        chooseProduct(vip, 1);
        waitForText("-10Yuan");
        click(vip, R.id.rl_Couponlayout);
        Intent request = shadowOf(vip).getNextStartedActivityForResult().intent;
        // The coupon screen is built from the intent the page started it with. Its result is
        // handed back under request code 10010, as the system would deliver it.
        CouponsActivity coupons = org.robolectric.Robolectric.buildActivity(CouponsActivity.class, request).setup().get();
        ListView list = coupons.findViewById(R.id.lv_coupons);
        assertTrue(shown().contains("New user coupon"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(vip).receiveResult(request, 10010, shadowOf(coupons).getResultIntent());
        // The total drops by the coupon's 10, so product 1 costs 168 before the coupon: 168 − 10 =
        // 158.
        waitForText("Total158Yuan");

        click(vip, R.id.bt_pay);
        waitForText("Pay cancel");
        assertEquals("158", lastOrder().amount);
        // The order keeps the lowered amount and the id of the coupon used.
        assertTrue(lastOrder().couponId != null);
    }

    /** Signed out, the page offers no coupons and buying leads to the login first. */
    @Test
    public void buyingSignedOutAsksToSignIn() throws Exception {
        VipinformationActivity vip = open(VipinformationActivity.class);
        waitForText("VIP 1 month");
        assertTrue(shownIn(vip).contains("Login to see coupon"));
        // The order count taken before paying. It must not grow, because the signed-out page sends
        // the user to LoginActivity1 instead.
        int orders = AccountEndpoints.orders().size();
        click(vip, R.id.bt_pay);
        next(vip, LoginActivity1.class);
        assertEquals(orders, AccountEndpoints.orders().size());
    }
}
