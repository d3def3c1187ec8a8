/*
 * Gathers the request URLs as interface constants. All but the two policy pages are built by
 * appending a path to accountHost, so changing that one string moves all of those endpoints at
 * once. The groups cover sign-in and sign-up, payment orders, coupons, super-project purchases,
 * and session and time queries. Interface fields are implicitly public, static and final, so each
 * value is computed once, when the interface is initialised.
 */
package com.gardevik.drawingexplorer.account.model;

public interface ApiUrls {
    /**
     * The only host used below, except for the two policy pages.
     */
    public static final String accountHost = "https://service.example";

    String grantByPasswordUrl = ApiUrls.accountHost + "/account/gld/grantByPassword";
    String checkIdentityUrl = ApiUrls.accountHost + "/account/gld/checkIdentity2";
    String signupSmsUrl = ApiUrls.accountHost + "/account/gld/sendSmsCode/signup";
    String resetSmsUrl = ApiUrls.accountHost + "/account/gld/sendSmsCode/reset";
    String signupUrl = ApiUrls.accountHost + "/account/gld/signup2";
    String resetPasswordUrl =  ApiUrls.accountHost + "/account/gld/resetPassword2";

    String productsUrl = ApiUrls.accountHost + "/alipay/products";
    String alipayAuthUrl = ApiUrls.accountHost + "/alipay/auth";
    String alipayListOrderUrl = ApiUrls.accountHost + "/alipay/listOrder";
    String alipayOrderUrl = ApiUrls.accountHost + "/alipay/order";
    String wxPayAppOrderUrl = ApiUrls.accountHost + "/wxPay/appOrder2";
    String loginSmsUrl =  ApiUrls.accountHost + "/account/gld/sendSmsCode/login";
    String grantByCodeUrl = ApiUrls.accountHost + "/account/gld/grantByCode";

    String couponsUrl = ApiUrls.accountHost + "/coupon/getCoupons";
    String customerServiceLinkUrl = ApiUrls.accountHost + "/account/gld/getCustomerServiceLinkForApp";

    /**
     * Each super-project action (add, renew, upgrade, expand) has three endpoints following one
     * path pattern: an app one and one for each of the two payment channels.
     */
    String addProjectAppUrl = ApiUrls.accountHost + "/superproject/add/app";
    String addProjectAlipayUrl = ApiUrls.accountHost + "/superproject/add/alipay/appOrder";
    String addProjectWxpayUrl = ApiUrls.accountHost + "/superproject/add/wxpay/appOrder";
    String renewProjectAppUrl = ApiUrls.accountHost + "/superproject/renew/app";
    String renewProjectAlipayUrl = ApiUrls.accountHost + "/superproject/renew/alipay/appOrder";
    String renewProjectWxpayUrl = ApiUrls.accountHost + "/superproject/renew/wxpay/appOrder";
    String upgradeProjectAppUrl = ApiUrls.accountHost + "/superproject/upgrade/app";
    String upgradeProjectAlipayUrl = ApiUrls.accountHost + "/superproject/upgrade/alipay/appOrder";
    String upgradeProjectWxpayUrl = ApiUrls.accountHost + "/superproject/upgrade/wxpay/appOrder";
    String expandProjectAppUrl = ApiUrls.accountHost + "/superproject/expand/app";
    String expandProjectAlipayUrl = ApiUrls.accountHost + "/superproject/expand/alipay/appOrder";
    String expandProjectWxpayUrl = ApiUrls.accountHost + "/superproject/expand/wxpay/appOrder";

    String projectMoneyUrl = ApiUrls.accountHost + "/superproject/getMoney";

    String recommendAppsUrl = ApiUrls.accountHost + "/recommendAppsForAndroid";

    String couponInfoUrl = ApiUrls.accountHost + "/coupon/mobile/getCouponInfo";
    String collectCouponUrl = ApiUrls.accountHost + "/coupon/mobile/collectActivityCoupon";
    String activityInfoUrl = ApiUrls.accountHost + "/activity/mobile/getActivityInfo";

    String tempSessionUrl = ApiUrls.accountHost + "/user/getTempSession3";
    String skipUrl = ApiUrls.accountHost + "/user/skip";
    String currentTimeUrl = ApiUrls.accountHost + "/query/getCurrentTime";

    // 隐私和协议政策
    String privacyPolicyUrl = "http://static.example/policy/privacypolicy.html?t=" + System.currentTimeMillis();
    /**
     * Like the line above, this appends a timestamp taken when the interface is initialised. The
     * query value therefore stays the same for every use within one process and differs between
     * runs.
     */
    String userProtocolUrl = "http://static.example/policy/userprotocol.html?t=" + System.currentTimeMillis();

    // 注销帐号
    String closeAccountUrl = ApiUrls.accountHost + "/account/gld/closeAccount";

}
