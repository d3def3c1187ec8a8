/*
 * Checks an identity on a background thread before a registration SMS code is sent. The request
 * step posts the identity to the identity-check URL. It returns a map with the server's top-level
 * code and, when that code is 0, a StatusMessage parsed from the nested err JSON; timeouts go
 * through timedOut instead. The UI step continues only on top-level code 1, asking the activity to
 * request the sign-up SMS, so code 1 has the opposite effect from the password-reset check.
 */
package com.gardevik.drawingexplorer.account;

import android.os.AsyncTask;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.model.StatusMessage;
import com.gardevik.drawingexplorer.account.api.HttpUtil;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码前的网络请求
 *
 */
class RegisterUserCheckTask extends AsyncTask<String, Integer, Map>
{
    /**
     * Kept so the UI step can pass the same identity to requestPayment.
     */
    private String identity;
    /**
     * Written by the worker step on a null response or a timeout, and read after it completes.
     */
    private boolean timedOut = false;
    private LoadingDialog loadingDialog;
    final Register1Activity activity;

    RegisterUserCheckTask(Register1Activity activity)
    {
        this.activity = activity;
    }

    /**
     * A non-null result always has code; body exists only when code is 0. Null means no response,
     * a timeout or unparseable JSON.
     */
    protected Map requestUserCheck(String... params)
    {
        Map result = null;
        identity = params[0];
        String url = ApiUrls.checkIdentityUrl;
        Map<String, String> param = new HashMap<String, String>();
        param.put("identity", identity);

        try
        {
            String res = HttpUtil.postRequest(url, param);
            if (res != null)
            {
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.getInt("code");
                String body = jsonObject.getString("body");
                result = new HashMap<String, Object>();
                result.put("code", code);
                
                if (code==0)
                {
                    StatusMessage message = new StatusMessage();
                    // body holds err as a JSON string, so it needs a second parse.
                    String err = new JSONObject(body).getString("err");
                    JSONObject errObj = new JSONObject(err);
                    
                    message.setCode(errObj.getInt("code"));
                    message.setMessage(errObj.getString("message"));
                    result.put("body", message);
                }
            }
            else
                timedOut = true;
        } catch(JSONException e){
            result = null;
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            timedOut = true;
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            timedOut = true;
            e.printStackTrace();
        }
        return result;
    }

    protected void handleUserCheckResult(Map result)
    {
        // A cancelled task returns before the loading dialog is dismissed.
        if (this.isCancelled())
            return;
        
        if (loadingDialog != null)
            loadingDialog.dismiss();
        
        if (timedOut)
        {
            AlertMessageDialog.newInstance(activity, null,
                    activity.getString(R.string.time_out)).show();
            return;
        }
        
        // With timedOut false, null means the response JSON could not be parsed.
        if (result == null)
        {
            AlertMessageDialog.newInstance(activity, null,
                    activity.getString(R.string.post_error)).show();
            return;
        }
        
        // result is non-null from here, since the null case already returned above.
        if (result != null) {
            int code = (Integer)result.get("code");
            if (code == 1)
            {
                activity.requestPayment(identity, ApiUrls.signupSmsUrl);
            }
            else
            {
                StatusMessage sm = (StatusMessage)result.get("body");
                // Top-level codes other than 0 and 1 carry no body and end here.
                if (sm == null)
                {
                    AlertMessageDialog.newInstance(activity, null,
                        activity.getString(R.string.post_error)).show();
                    return;
                }
                // For example, err code 1003 shows the username_exist text and 1002 shows
                // user_error. Codes without a case show the server's own message.
                switch (sm.getCode())
                {
                    case 1002:
                        AlertMessageDialog.newInstance(activity, null,
                            activity.getString(R.string.user_error)).show();
                        break;
                    case 1003:
                        AlertMessageDialog.newInstance(activity, null,
                            activity.getString(R.string.username_exist)).show();
                        break;
                    case 1044:
                        AlertMessageDialog.newInstance(activity, null,
                            activity.getString(R.string.post_error)).show();
                        break;
                    default:
                        AlertMessageDialog.newInstance(activity, null, sm.getMessage())
                            .show();
                        break;
                }
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected Map doInBackground(String... params)
    {
        return requestUserCheck(params);
    }

    @Override
    protected void onPostExecute(Map result)
    {
        handleUserCheckResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        loadingDialog = LoadingDialog.create(activity,
                activity.getString(R.string.pwdreset_loading));
        loadingDialog.show();
        super.onPreExecute();
    }

}
