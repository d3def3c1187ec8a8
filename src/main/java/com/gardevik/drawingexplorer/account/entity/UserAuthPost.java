/*
 * Checks the logged-in user's VIP status as soon as it is constructed and reports one code with a
 * display message to a listener. The request is asynchronous, so a listener set with
 * setLoadDataComplete right after construction receives the result. Without a listener, or when
 * the user is not logged in, nothing is reported.
 */
package com.gardevik.drawingexplorer.account.entity;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.net.GHttpRequest;
import com.gardevik.drawingexplorer.net.GHttpRequstListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthPost {

	private isLoadDataListener loadListener;
	private GApplication app;

	public UserAuthPost() {
		app = GApplication.getInstance();
		if (app.isLoggedIn) {
			GHttpRequest request = new GHttpRequest(
					Constants.URL.VIP_AUTH);
			request.addParam("serviceId", "1");
			request.addParam("userId", app.userId);
			request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {

				@Override
				public void onSuccess(JSONObject retJson, String strResponse) {
					try {
						// Codes 1 and 0 are passed through unchanged, as are any other server
						// codes, which get the server-error text.
						int code = retJson.getInt("code");
						if (code == 1) {
							if (loadListener != null) {
								// endDate must be a string of at least ten characters; only its
								// first ten are appended to the valid-VIP text.
								loadListener.loadComplete(
										code,
										app.getString(R.string.vip_valid)
												+ ((String) retJson.get("endDate")).substring(0, 10));
							}
						} else if (code == 0) {
							if (loadListener != null) {
								loadListener.loadComplete(code,
										app.getString(R.string.vip_invalid));
							}
						} else {
							if (loadListener != null) {
								loadListener
										.loadComplete(
												code,
												app.getString(R.string.server_error));
							}
						}
					} catch (JSONException e) {
						// A malformed reply reports INVOKE_SERVICEFAIL (2) rather than the
						// server's own code.
						if (loadListener != null) {
							loadListener.loadComplete(
									ServiceInvokeUserAuth.INVOKE_SERVICEFAIL,
									app.getString(R.string.server_error));
						}
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {
					if (loadListener != null) {
						// A failed request reports INVOKE_NETWORKFAIL (4) with the connect-timeout
						// text.
						loadListener
								.loadComplete(
										ServiceInvokeUserAuth.INVOKE_NETWORKFAIL,
										app.getString(R.string.connect_timeout));
					}
				}
			});
		}
	}

	public interface isLoadDataListener {
		public void loadComplete(int code, String message);
	}

	public void setLoadDataComplete(isLoadDataListener dataComplete) {
		this.loadListener = dataComplete;
	}
}
