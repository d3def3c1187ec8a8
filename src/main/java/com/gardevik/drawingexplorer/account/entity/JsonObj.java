/*
 * Holds two reply body shapes: BodyObj01 carries a token with user info, and BodyObj02 carries an
 * error object.
 */
package com.gardevik.drawingexplorer.account.entity;

public class JsonObj {

	/**
	 * The inner classes are not static, so each instance needs an enclosing JsonObj.
	 */
	public class BodyObj01 {

		private String token;
		private UserBean userinfo;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public UserBean getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(UserBean userinfo) {
			this.userinfo = userinfo;
		}

	}

	public class BodyObj02 {
		private ErrObj err;

		public ErrObj getErr() {
			return err;
		}

		public void setErr(ErrObj err) {
			this.err = err;
		}

	}
}
