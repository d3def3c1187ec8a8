/*
 * Submits the new password with the mobile number and SMS captcha on a background thread, then
 * reports the outcome on the UI thread. The background step returns a map with the server's
 * top-level code and, when that code is 0, a StatusMessage taken from the nested err JSON.
 * Timeouts are carried separately in timedOut. Top-level code 1 shows a success dialog whose
 * confirm is handled by PwdResetSuccessCallback, which reaches the activity through this task's
 * activity field; every other outcome ends in an alert.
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
 * 重置密码
 *
 */
class PwdResetSubmitTask extends AsyncTask<String, Integer, Map>
{
    /**
     * Set on the worker thread for a null response or a connect or socket timeout, and checked
     * first in the UI step.
     */
    private boolean timedOut = false;
    private LoadingDialog loadingDialog;
    final PwdReset2Activity activity;

    PwdResetSubmitTask(PwdReset2Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Expects params in the order mobile, captcha value, new password.
     */
    protected Map requestPasswordReset(String... params)
    {
        Map result = null;
        String mobile = params[0];
        String captchaValue = params[1];
        String password = params[2];
        String url = ApiUrls.resetPasswordUrl;
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        param.put("captchaValue", captchaValue);
        param.put("password", password);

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
                    // err is a JSON string nested inside body, hence the second parse.
                    String err = new JSONObject(body).getString("err");
                    JSONObject errObj = new JSONObject(err);
                    
                    message.setCode(errObj.getInt("code"));
                    message.setMessage(errObj.getString("message"));
                    result.put("body", message);
                }
            }
            else
                timedOut = true;
        }
        catch(JSONException e){
            result = null;
            e.printStackTrace();
        } catch (ConnectTimeoutException e)
        {
            timedOut = true;
            e.printStackTrace();
        } catch (SocketTimeoutException e)
        {
            timedOut = true;
            e.printStackTrace();
        }

        return result;
    }

    protected void handlePasswordResetResult(Map result)
    {
        // Cancelled tasks return before the loading dialog is dismissed.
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
        
        // Only top-level code 1 counts as success. The callback is handed this task so it can
        // reach the activity after the dialog is confirmed.
        if (result != null){
            String message;
            int code = (Integer)result.get("code");
            if (code == 1)
            {
                AlertMessageDialog.newInstanceWithCallback(activity,
                    null, activity.getString(R.string.pwdreset_success), new PwdResetSuccessCallback(this))
                        .show();
            }
            else
            {
                StatusMessage sm = (StatusMessage)result.get("body");
                // A missing body, from any top-level code other than 0 or 1, maps to 0 and falls
                // to the default failure text. For example, err code 1005 becomes the code_error
                // message and 1007 becomes pwd_error.
                switch (sm == null ? 0 : sm.getCode())
                {
                    case 1005:
                        message = activity.getString(R.string.code_error);
                        break;
                    case 1007:
                        message = activity.getString(R.string.pwd_error);
                        break;
                    case 1044:
                        message = activity.getString(R.string.pwdreset_fail);
                        break;
                    default:
                        message = activity.getString(R.string.pwdreset_fail);
                }
                AlertMessageDialog.newInstance(activity, null, message)
                    .show();
            }
        }
        else
        {
            AlertMessageDialog.newInstance(activity, null,
                    activity.getString(R.string.pwdreset_fail)).show();
        }
        super.onPostExecute(result);
        
    }
    
    @Override
    protected Map doInBackground(String... params)
    {
        return requestPasswordReset(params);
    }

    @Override
    protected void onPostExecute(Map result)
    {
        handlePasswordResetResult(result);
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
