/*
 * Runs a password login off the main thread. onPreExecute shows a loading dialog stored on the
 * activity. doInBackground posts the credentials to the token endpoint and hands the decoded code
 * and body to the activity's parser. onPostExecute then dismisses the dialog or passes the result
 * on. Timeouts and a null response are signalled through the activity's shared pending flag, not
 * the returned map, so the UI step checks that flag before using the result.
 */
package com.gardevik.drawingexplorer.account;

import android.os.AsyncTask;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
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
 * 网络请求，登录
 *
 */
class LoginTask extends AsyncTask<String, Integer, Map>
{
    /**
     * Kept from the background call so the UI-thread step can pass it on together with the result.
     */
    private String username;
    final LoginActivity1 activity;

    LoginTask(LoginActivity1 activity)
    {
        this.activity = activity;
    }

    /**
     * Expects params[0] as user name and params[1] as password. Returns null when the response is
     * missing, times out or cannot be parsed.
     */
    protected Map requestLogin(String... params){
        Map result = null;
        username = params[0];
        String password = params[1];
        String url = ApiUrls.grantByPasswordUrl;
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", username);
        param.put("password", password);
        param.put("type", "10");
        param.put("deviceid", activity.deviceId);

        try {
            String res = HttpUtil.requestToken(url,param);
            if(res!=null){
                JSONObject jsonObject = new JSONObject(res);
                int code = jsonObject.getInt("code");
                String body = jsonObject.getString("body");
                result = activity.parseLoginResponse(code, body);
            }else{
                activity.pending = true;
            }

        } catch (ConnectTimeoutException e) {
            activity.pending = true;
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            activity.pending = true;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void handleLoginResult(Map result){
        if (this.isCancelled()){
            if (activity.loadingDialog!=null){
                activity.loadingDialog.dismiss();
            }

        } else if(activity.pending){
            if (activity.loadingDialog!=null){
                activity.loadingDialog.dismiss();
            }
            AlertMessageDialog.newInstance(activity, null, activity.getString(R.string.time_out))
                    .show();
        } else {
            activity.handleLoginResult(result, username);
            super.onPostExecute(result);
        }
    }

    @Override
    protected Map doInBackground(String... params)
    {
        return requestLogin(params);
    }

    @Override
    protected void onPostExecute(Map result)
    {
        handleLoginResult(result);
    }

    @Override
    protected void onPreExecute()
    {
        activity.loadingDialog = LoadingDialog.create(activity,
                activity.getString(R.string.login_loading));
        activity.loadingDialog.show();
        super.onPreExecute();
    }

}
