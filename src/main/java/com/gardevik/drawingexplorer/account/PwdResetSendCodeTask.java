/*
 * Checks an identity on a background thread before a password-reset SMS code is requested. The
 * request step builds a map holding the server's top-level code and, when that code is 0, a
 * StatusMessage parsed from the nested err object. The UI step turns that map into an alert, or,
 * for error code 1003, asks the activity to go on with the reset SMS URL. Timeouts travel through
 * the timedOut field, set on the worker thread and read in onPostExecute, so the map alone never
 * shows a timeout.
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
class PwdResetSendCodeTask extends AsyncTask<String, Integer, Map>
{
    /**
     * Saved from params so the UI step can forward the same identity to requestPayment.
     */
    private String identity;
    /**
     * Set by the background step on a null response or a connect or socket timeout; read only
     * after that step finishes.
     */
    private boolean timedOut = false;
    private LoadingDialog loadingDialog;
    final PwdReset1Activity activity;

    PwdResetSendCodeTask(PwdReset1Activity activity)
    {
        this.activity = activity;
    }

    /**
     * A non-null result always holds key code as an Integer, plus key body as a StatusMessage only
     * when code is 0. Null means no response, a timeout or bad JSON.
     */
    protected Map requestIdentityCheck(String... params)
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
                // A raw Map holds Integer and StatusMessage values, which the UI step casts back
                // by key.
                result = new HashMap<String, Object>();
                result.put("code", code);
                
                if (code==0)
                {
                    StatusMessage message = new StatusMessage();
                    // The err field is itself a JSON string, so it is parsed a second time to
                    // reach its code and message.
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
        }catch (ConnectTimeoutException e)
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

    protected void handleIdentityResult(Map result)
    {
        // A cancelled task shows nothing and leaves the loading dialog as it is.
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
        
        // Null here with timedOut false means the response JSON could not be parsed.
        if (result == null)
        {
            AlertMessageDialog.newInstance(activity, null,
                    activity.getString(R.string.post_error)).show();
        }
        
        if (result != null){
            int code = (Integer)result.get("code");
            // Top-level code 1 is answered with the username_not_exist alert, and no SMS step
            // follows.
            if (code == 1)
            {
                AlertMessageDialog.newInstance(activity, null,
                        activity.getString(R.string.username_not_exist)).show();
            }
            else
            {
                StatusMessage sm = (StatusMessage)result.get("body");
                // Any top-level code other than 0 or 1 carries no body and lands here.
                if (sm == null)
                {
                    AlertMessageDialog.newInstance(activity, null,
                        activity.getString(R.string.post_error)).show();
                    return;
                }
                // Only err code 1003 continues the flow, by asking the activity to request the
                // reset SMS for this identity. 1002 and 1044 show fixed strings, and any other
                // code shows the server's own message.
                switch (sm.getCode())
                {
                    case 1002:
                        AlertMessageDialog.newInstance(activity, null,
                            activity.getString(R.string.username_not_error)).show();
                        break;
                    case 1003:
                        activity.requestPayment(identity, ApiUrls.resetSmsUrl);
                        break;
                    case 1044:
                        AlertMessageDialog.newInstance(activity, null,
                            activity.getString(R.string.post_error)).show();
                        break;
                    default:
                        AlertMessageDialog.newInstance(activity, null, sm.getMessage())
                            .show();
                }
            }
        }
        super.onPostExecute(result);
        
    }

    @Override
    protected Map doInBackground(String... params)
    {
        return requestIdentityCheck(params);
    }

    @Override
    protected void onPostExecute(Map result)
    {
        handleIdentityResult(result);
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
