/*
 * Covers the settings screen, the VIP-only customer service row of the home screen, and the web
 * pages that load a given address, against the backend from AccountTestSupport. Switch settings
 * are kept through SettingsStore; clearing its static instance makes the next getInstance read
 * them again, as after a restart. The service test moves one user in order through signed out,
 * signed in unpaid and paid, each answered by a different message or by the started service page.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.CommonWebViewActivity;
import com.gardevik.drawingexplorer.account.WebBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.settings.SettingsStore;
import com.gardevik.drawingexplorer.setting.SettingSwitchItemView;
import server.AccountEndpoints;

import static com.gardevik.drawingexplorer.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        startBackend();
    }

    /**
     * findViewById is generic, so this return type fixes the cast to SettingSwitchItemView.
     */
    static SettingSwitchItemView item(SettingActivity settings, int id) {
        return settings.findViewById(id);
    }

    /** Each setting the user switches is kept when the app starts again. */
    @Test
    public void settingsAreKeptAcrossARestart() {
        SettingActivity settings = open(SettingActivity.class);
        // Both switches start checked on a fresh store.
        assertTrue(item(settings, R.id.item_line_type_switch).switchView.isChecked());
        assertTrue(item(settings, R.id.item_load_ole_switch).switchView.isChecked());
        item(settings, R.id.item_line_type_switch).switchView.performClick();
        item(settings, R.id.item_load_ole_switch).switchView.performClick();
        settings.finish();

        // Dropping the cached instance makes the next screen and getInstance load from what was
        // saved, so only kept values survive.
        SettingsStore.instance = null;
        settings = open(SettingActivity.class);
        assertFalse(item(settings, R.id.item_line_type_switch).switchView.isChecked());
        assertFalse(item(settings, R.id.item_load_ole_switch).switchView.isChecked());
        assertFalse(SettingsStore.getInstance().getOpenLineType());
        // This toggle is checked against a freshly read store without leaving the screen, so the
        // change must be kept at once.
        item(settings, R.id.item_load_ole_switch).switchView.performClick();
        SettingsStore.instance = null;
        assertTrue(SettingsStore.getInstance().getLoadOle());
    }

    /**
     * The personal tab's service row asks a signed-out user to sign in and an unpaid one to buy
     * VIP; a VIP (paid by the test's own call) gets the service page, which opens the given link.
     */
    @Test
    public void customerServiceIsForVipUsers() throws Exception {
        // The home screen starts signed out here, so the first click must ask for login.
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        click(home, R.id.llQQService);
        waitForText("Vip need login");

        String phone = registeredPhone("secret1");
        signIn(phone, "secret1");
        click(home, R.id.llQQService);
        waitForText("Vip verification");

        // Creates an order for the signed-in user, then pays the newest one, taken from the end of
        // the list, which makes the user VIP before the third click.
        post("https://service.example/alipay/order", "deviceType", "10", "productId", "1", "couponId", "",
                "userId", com.gardevik.drawingexplorer.GApplication.getInstance().userId);
        List<AccountEndpoints.Order> orders = AccountEndpoints.orders();
        AccountEndpoints.payOrder(orders.get(orders.size() - 1).orderNo);
        click(home, R.id.llQQService);
        waitFor("the service page", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The service page gets its link in the customerServiceLink extra; only the service host
        // prefix of the link is checked.
        String link = shadowOf(home).getNextStartedActivity().getStringExtra("customerServiceLink");
        assertTrue(link.startsWith("https://service.example/"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)
                .putExtra("customerServiceLink", link);
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        assertEquals(link, shadowOf(service.webView).getLastLoadedUrl());
    }

    /** The service page stays open when the volume is turned up, and closes on back. */
    @Test
    public void onlyBackClosesTheServicePage() {
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)
                        .putExtra("customerServiceLink", "https://service.example/help")).setup().get();
        // A key other than back must leave the page open; dispatchKeyEvent drives the activity's
        // own key handling.
        service.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(service.isFinishing());
        service.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(service.isFinishing());
    }

    /** The web pages open the address they are given. */
    @Test
    public void webPagesOpenTheirUrl() {
        String url = "https://static.example/policy/userprotocol.html";
        CommonWebViewActivity common = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView page = common.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                        .putExtra("web_url", url).putExtra("web_title", "User protocol")).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.web_browser_webview)).getLastLoadedUrl());
        // The web_title extra is expected somewhere in the browser screen's shown text.
        assertTrue(shownIn(browser).contains("User protocol"));
    }

    /** A download link of the browser page, over https too, is handed to an outside app. */
    @Test
    public void aSecureDownloadLinkOpensOutside() {
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                        .putExtra("web_url", "https://static.example/download.html")).setup().get();
        String file = "https://static.example/files/viewer.apk";
        // Calls the download listener the page set on its WebView directly, with an https .apk
        // address and a content length of 100.
        shadowOf((WebView) browser.findViewById(R.id.web_browser_webview)).getDownloadListener()
                .onDownloadStart(file, "", "", "application/vnd.android.package-archive", 100);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        // The address must be handed on as an ACTION_VIEW intent with the same data string.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(file, opened.getDataString());
    }
}
