/*
 * Queries the server for the current user's license as soon as it is constructed and reports the
 * outcome through a single ResultListener. The request runs asynchronously, so setListener must be
 * called right after construction, before the response arrives; results are reported only while
 * listener is set and are otherwise dropped. Outcomes also update the shared user state through
 * AppUtils.setUserState.
 */
package app.account.api;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import app.ui.dialog.AppUtils;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseChecker {

    public GApplication app;
    public app.account.api.LicenseChecker.ResultListener listener;

    public interface ResultListener {
        void onResult(int code, String message, boolean perpetual);
    }

    /**
     * Nothing is sent when networking is off, and in that case the listener is never called.
     */
    public LicenseChecker() {
        app = GApplication.getInstance();
        // 未开启时不查询授权
        if (!app.networkEnabled) {
            return;
        }
        ApiRequest request = new ApiRequest(ApiUrls.authorizeQueryUrl);
        request.addParam("serviceId", "1");
        request.addParam("userId", app.userId);
        request.addParam("deviceType", "10");
        // Sends "1" for enterprise installs and "0" otherwise.
        request.addParam("isEnt", !GApplication.getInstance().isEnterprise ? "0" : "1");
        request.sendAsync(new ResponseListener() {
            @Override
            public void onResponse(JSONObject response, String originalData) {
                try {
                    int code = response.getInt("code");
                    // Code 1 means licensed. If no listener is set, this branch returns before
                    // setUserState runs, whereas the code 0 branch updates state even with no
                    // listener.
                    if (code == 1) {
                        boolean isPerpetual = response.getBoolean("perpetual");
                        if (listener == null) {
                            return;
                        }
                        if (isPerpetual) {
                            // 永久授权
                            AppUtils.setUserState(true);
                            String desc = app.getString(R.string.TXT_LICENSE_PERPETUAL);
                            listener.onResult(code, desc, true);
                        } else {
                            // 非永久授权
                            AppUtils.setUserState(true);
                            try {
                                // Reports only the first ten characters of endDate; a missing or
                                // shorter value throws, the exception is caught, and no result
                                // reaches the listener.
                                String endDate = (String) response.get("endDate");
                                endDate = endDate.substring(0, 10);
                                listener.onResult(code, endDate, false);
                            } catch (Exception e) {
                            }
                        }
                    } else if (code == 0) {
                        // 未授权
                        AppUtils.setUserState(false);
                        if (listener != null) {
                            listener.onResult(code, app.getString(R.string.TXT_LICENSE_NOLICENSE), false);
                        }
                    } else {
                        // Any other server code is passed through unchanged, together with the
                        // generic error text.
                        if (listener != null) {
                            listener.onResult(code, app.getString(R.string.TXT_LICENSE_ERROR), false);
                        }
                    }
                } catch (JSONException e) {
                    // Unreadable response fields are reported as code 2 with the same error text.
                    if (listener != null) {
                        listener.onResult(2, app.getString(R.string.TXT_LICENSE_ERROR), false);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(int status) {
                // 请求失败
                if (listener != null) {
                    // Transport failures are reported as code 4 with the exception text; the
                    // status value itself is not passed on.
                    listener.onResult(4, app.getString(R.string.TXT_LICENSE_EXCEPTION), false);
                }
            }
        });
    }

    public void setListener(app.account.api.LicenseChecker.ResultListener listener) {
        this.listener = listener;
    }
}
