/*
 * Collects the endpoint addresses the app calls for accounts, purchases, projects, coupons,
 * sessions, logging and feedback as string constants. Each one joins a host and a path with a
 * slash, so the path "account/gld/signup2" on the service host becomes the host followed by
 * "/account/gld/signup2". Interface fields are implicitly public static final, so every value is
 * computed once, when the interface is first initialized, and is then shared by all users.
 */
package app.account.api;

public interface ApiUrls {
    // Accounts
    String checkIdentityUrl = String.format("%s/%s", "https://service.example", "account/gld/checkIdentity2");
    String signupSmsCodeUrl = String.format("%s/%s", "https://service.example", "account/gld/sendSmsCode/signup");
    String resetSmsCodeUrl = String.format("%s/%s", "https://service.example", "account/gld/sendSmsCode/reset");
    String signupUrl = String.format("%s/%s", "https://service.example", "account/gld/signup2");
    String resetPasswordUrl = String.format("%s/%s", "https://service.example", "account/gld/resetPassword2");

    // Purchases
    String alipayProductsUrl = String.format("%s/%s", "https://service.example", "alipay/products");
    String authorizeQueryUrl = String.format("%s/%s", "https://service.example", "authorize/query");
    /**
     * Filled by a private static interface helper that returns the order endpoint, so callers see
     * a constant like the rest.
     */
    String alipayOrderUrl = buildAlipayOrderUrl();


    private static String buildAlipayOrderUrl() {
        String alipayListOrderUrl = String.format("%s/%s", "https://service.example", "alipay/listOrder");
        return String.format("%s/%s", "https://service.example", "alipay/order");
    }

    /**
     * Order endpoint for the second payment route; the Project section below repeats this pairing
     * of an app path with one order path per payment route.
     */
    String wxPayOrderUrl = String.format("%s/%s", "https://service.example", "wxPay/appOrder2");

    // Account
    String loginSmsCodeUrl = String.format("%s/%s", "https://service.example", "account/gld/sendSmsCode/login");

    /**
     * Like alipayOrderUrl, this is resolved through a helper when the interface is initialized;
     * the result is the coupon list endpoint.
     */
    String couponsUrl = buildCouponsUrl();

    private static String buildCouponsUrl() {
        String grantByCodeUrl = String.format("%s/%s", "https://service.example", "account/gld/grantByCode");
        return String.format("%s/%s", "https://service.example", "coupon/getCoupons");
    }

    String customerServiceUrl = String.format("%s/%s", "https://service.example", "account/gld/customerServiceInfo");


    // Project
    String addProjectUrl = String.format("%s/%s", "https://service.example", "superproject/add/app");
    String addProjectAlipayUrl = String.format("%s/%s", "https://service.example", "superproject/add/alipay/appOrder");
    String addProjectWxpayUrl = String.format("%s/%s", "https://service.example", "superproject/add/wxpay/appOrder");
    String renewProjectUrl = String.format("%s/%s", "https://service.example", "superproject/renew/app");
    String renewProjectAlipayUrl = String.format("%s/%s", "https://service.example", "superproject/renew/alipay/appOrder");
    String renewProjectWxpayUrl = String.format("%s/%s", "https://service.example", "superproject/renew/wxpay/appOrder");
    String upgradeProjectUrl = String.format("%s/%s", "https://service.example", "superproject/upgrade/app");
    String upgradeProjectAlipayUrl = String.format("%s/%s", "https://service.example", "superproject/upgrade/alipay/appOrder");
    String upgradeProjectWxpayUrl = String.format("%s/%s", "https://service.example", "superproject/upgrade/wxpay/appOrder");
    String expandProjectUrl = String.format("%s/%s", "https://service.example", "superproject/expand/app");
    String expandProjectAlipayUrl = String.format("%s/%s", "https://service.example", "superproject/expand/alipay/appOrder");
    String expandProjectWxpayUrl = String.format("%s/%s", "https://service.example", "superproject/expand/wxpay/appOrder");
    String projectMoneyUrl = String.format("%s/%s", "https://service.example", "superproject/getMoney");

    //coupon
    String couponInfoUrl = buildCouponInfoUrl();

    private static String buildCouponInfoUrl() {
        String recommendAppsUrl = String.format("%s/%s", "https://service.example", "recommendAppsForAndroid");
        return String.format("%s/%s", "https://service.example", "coupon/mobile/getCouponInfo");
    }

    String collectCouponUrl = String.format("%s/%s", "https://service.example", "coupon/mobile/collectActivityCoupon");
    String activityInfoUrl = String.format("%s/%s", "https://service.example", "activity/mobile/getActivityInfo");
    String tempSessionUrl = String.format("%s/%s", "https://service.example", "user/getTempSession3");
    String skipUrl = String.format("%s/%s", "https://service.example", "user/skip");
    String currentTimeUrl = String.format("%s/%s", "https://service.example", "query/getCurrentTime");

    /**
     * The timestamp is appended once, when the interface is initialized, so the query value stays
     * fixed for the life of the process and changes only on the next start; each of the three
     * policy pages reads the clock separately, so their values may differ slightly.
     */
    String privacyPolicyUrl = "https://static.example/policy/privacypolicy.html?t=" + System.currentTimeMillis();
    String userProtocolUrl = "https://static.example/policy/userprotocol.html?t=" + System.currentTimeMillis();
    String vipServiceUrl = "https://static.example/policy/cadvipservice.html?t=" + System.currentTimeMillis();

    //注销cad云账号
    String closeAccountUrl = String.format("%s/%s", "https://service.example", "account/gld/closeAccount");


    String oneKeyLoginUrl = String.format("%s/%s", "https://service.example", "account/gld/loginByOnekey");

    String passwordLoginUrl = String.format("%s/%s", "https://service.example", "account/gld/loginByPassword");


    String codeLoginUrl = String.format("%s/%s", "https://service.example", "account/gld/loginByCode");

    String chooseAccountUrl = String.format("%s/%s", "https://service.example", "account/gld/chooseAccount");

    String switchAccountUrl = String.format("%s/%s", "https://service.example", "account/gld/switchAccount");

    String versionInfoUrl = String.format("%s/%s", "https://service.example", "update/version/info/cadandr");

    /**
     * The logging endpoints use the separate stats host rather than the service host.
     */
    String logUrl = String.format("%s/%s", "https://stats.example", "log/su");

    String logSumUrl = String.format("%s/%s", "https://stats.example", "log/sum");

    String feedbackUrl = String.format("%s/%s", "https://service.example", "collect/feedback/receiver");
}
