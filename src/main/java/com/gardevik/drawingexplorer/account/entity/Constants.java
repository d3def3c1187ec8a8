/*
 * Endpoint URLs under one host for password sign-in, identity checks, verification codes, signup,
 * password reset, product listing, VIP authorization, order listing and Alipay and WeChat orders.
 */
package com.gardevik.drawingexplorer.account.entity;

public interface Constants {

	public interface URL {

		String HOST = "https://cad.vendor.example";

		/**
		 * String.format gets no arguments here, so each value is just HOST followed by the path,
		 * as long as the path holds no percent sign.
		 */
		String GRANT_BY_PASSWORD = String
				.format(HOST + "/account/gld/grantByPassword");

		String CHECK_IDENTITY2 = String.format(HOST
				+ "/account/gld/checkIdentity2");

		String SEND_VERIFICATION_CODE20 = String.format(HOST
				+ "/account/gld/sendVerificationCode2/signup");

		String SEND_VERIFICATION_CODE21 = String.format(HOST
				+ "/account/gld/sendVerificationCode2/reset");

		String SINGUP2 = String.format(HOST + "/account/gld/signup2");

		String PWD_RESET2 = String.format(HOST + "/account/gld/resetPassword2");

        String PRODUCT_LIST = String.format(HOST+"/alipay/products");

        String VIP_AUTH = String.format(HOST+"/alipay/auth");

        String PRODUCT_ORDERLIST = String.format(HOST+"/alipay/listOrder");

        String PRODUCT_PAY = String.format(HOST+"/alipay/order");
		
		String PRODUCT_WEIXIN_PAY = String.format(HOST+"/wxPay/appOrder");
	}
}
