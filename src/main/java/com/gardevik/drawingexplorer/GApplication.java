/*
 * Keeps the process-wide application object and the signed-in user's state in public fields that
 * other screens read through getInstance. Login goes through setLogin, which fills the user fields
 * and marks the user logged in. saveLoginInfo then writes them to the private "user" preferences
 * with store, and onCreate reads the same keys back. logout removes those keys and resets the user
 * and paid fields, and refreshUserState's listeners update the VIP and licence flags from the
 * codes they receive.
 */
package com.gardevik.drawingexplorer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.gardevik.drawingexplorer.account.model.ProductBundle;
import com.gardevik.drawingexplorer.account.model.StatusListener;
import com.gardevik.drawingexplorer.account.model.VipStatusChecker;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import app.account.api.Container;
import app.account.api.LicenseChecker;
import app.display.Density;

/**
 * Holds the application context and the logged-in user. Login info is kept in the "user"
 * preferences and read back on start; logout clears it.
 */
public class GApplication extends Application {

    /**
     * Null until onCreate runs; getInstance and getUserInfo both return this same object.
     */
    private static GApplication instance;
    public static Context appContext;

    // Set by the old LoginActivity and RegisterActivity, read by ScoreActivity and LoginActivity.
    public static String uid;
    public static String user_name;
    public static String user_phone;
    public static String phonenum;

    /**
     * Only setLogin sets this to true; logout sets it back to false.
     */
    public boolean isLoggedIn = false;
    /** "-1" marks a user without a real id (see LoginApi and AccountApi). */
    public String userId = "-1";
    public String userName;
    public String mobile;
    public String cadToken;
    public boolean isEnterprise = false;
    /** "-1" for the personal identity, otherwise the chosen enterprise's id. */
    public String entId;
    public String loginIdentity;
    public String loginBody;
    public String userInfo;

    // Paid state: only the server's answer in refreshUserState changes it.
    public boolean isVip = false;
    public boolean isAuthorized = false;
    public boolean isExpired = true;
    public boolean productPurchased = false;
    public boolean premium = false;
    public boolean adFree = false;
    public String balance;

    public boolean networkEnabled = true;
    public boolean isEnterpriseVersion = false;
    public boolean upgradeHidden = false;
    public boolean multiUserComments = false;

    public Container container;
    public ProductBundle productBundle;

    public boolean initialized = false;
    public boolean deviceStatsStarted = false;
    public boolean userInfoReported = false;
    public boolean defaultLayoutCreated = false;

    public static GApplication getInstance() {
        return instance;
    }

    /**
     * Returns the application object, not the userInfo string.
     */
    public static GApplication getUserInfo() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // The screen density the app's dp-to-pixel helpers convert with.
        Density.getInstance().density = getResources().getDisplayMetrics().density;
        DisplayScale.getInstance().density = getResources().getDisplayMetrics().density;

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // A saved cadToken is what counts as a saved login; without one the defaults stay,
        // including userId "-1" and isLoggedIn false. A token saved without a uid restores userId
        // as "-1".
        if (sp.getString("cadToken", null) != null) {
            setLogin(sp.getString("uid", "-1"), sp.getString("name", null),
                    sp.getString("mobilephone", null), sp.getString("userInfo", null),
                    sp.getString("loginBody", null), sp.getString("loginIdentity", null),
                    sp.getString("cadToken", null), sp.getString("entId", null),
                    sp.getBoolean("isEnt", false));
        }
    }

    /**
     * Login through the one-key or enterprise flow. The mobile number is the account name here
     * (LoginApi.selectEnterprise sends it as such). hasEnt and the authority dates stay in
     * loginBody, which ChooseEnterpriseActivity reads.
     */
    public void saveLoginInfo(String userId, String mobile, String loginBody, String loginIdentity,
                              String cadToken, boolean hasEnt, String entId, boolean isEnterprise,
                              String authorityEndDate, boolean authorityIsPerpetual) {
        // The mobile number fills both userName and mobile, so store saves it under both "name"
        // and "mobilephone"; userInfo is null here.
        setLogin(userId, mobile, mobile, null, loginBody, loginIdentity, cadToken, entId, isEnterprise);
        store();
    }

    /** Login through the account/password or SMS screen. */
    public void saveLoginInfo(String userId, String userName, String userInfo, String loginIdentity,
                              String cadToken) {
        // mobile, loginBody and entId are null and isEnterprise is false here. store then writes
        // those nulls, and putString with null removes the key, so values from an earlier
        // enterprise login do not survive.
        setLogin(userId, userName, null, userInfo, null, loginIdentity, cadToken, null, false);
        store();
    }

    private void setLogin(String userId, String userName, String mobile, String userInfo,
                          String loginBody, String loginIdentity, String cadToken, String entId,
                          boolean isEnterprise) {
        this.isLoggedIn = true;
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.userInfo = userInfo;
        this.loginBody = loginBody;
        this.loginIdentity = loginIdentity;
        this.cadToken = cadToken;
        this.entId = entId;
        this.isEnterprise = isEnterprise;
    }

    private void store() {
        // The keys must match those onCreate reads and logout removes; commit writes
        // synchronously, so the login is on disk before saveLoginInfo returns.
        getSharedPreferences("user", MODE_PRIVATE).edit()
                .putString("uid", userId)
                .putString("name", userName)
                .putString("mobilephone", mobile)
                .putString("userInfo", userInfo)
                .putString("loginBody", loginBody)
                .putString("loginIdentity", loginIdentity)
                .putString("cadToken", cadToken)
                .putString("entId", entId)
                .putBoolean("isEnt", isEnterprise)
                .commit();
    }

    public void logout() {
        getSharedPreferences("user", MODE_PRIVATE).edit()
                .remove("uid").remove("name").remove("mobilephone").remove("userInfo")
                .remove("loginBody").remove("loginIdentity").remove("cadToken")
                .remove("entId").remove("isEnt")
                .commit();
        // setLogin always sets isLoggedIn to true, so the false below must follow it; userId ends
        // as "-1", the id for no real user.
        setLogin("-1", null, null, null, null, null, null, null, false);
        isLoggedIn = false;
        // Paid state goes back to the same defaults the fields start with.
        isVip = false;
        isAuthorized = false;
        isExpired = true;
        productPurchased = false;
        premium = false;
        adFree = false;
        balance = null;
    }

    /** Asks the server for the user's VIP and licence state; only its answer changes them. */
    public void refreshUserState() {
        new VipStatusChecker().setListener(new StatusListener() {
            @Override
            public void onResult(int code, String message) {
                // Codes other than 1 and 0 leave isVip as it was: 1 gives true, 0 gives false, 2
                // changes nothing.
                if (code == 1 || code == 0)
                    isVip = code == 1;
            }
        });
        new LicenseChecker().setListener(new LicenseChecker.ResultListener() {
            @Override
            public void onResult(int code, String desc, boolean perpetual) {
                // Both flags move together: code 1 gives authorized and not expired, code 0 gives
                // not authorized and expired; any other code leaves both unchanged.
                if (code == 1 || code == 0) {
                    isAuthorized = code == 1;
                    isExpired = code == 0;
                }
            }
        });
    }

    public void release() {
        // Clears only initialized; the login and paid fields stay as they are.
        initialized = false;
    }

    public void setAppMessage(Container container) {
        this.container = container;
    }

    public void setProductBundle(ProductBundle productBundle) {
        this.productBundle = productBundle;
    }
}
