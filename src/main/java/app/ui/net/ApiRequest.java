/*
 * Sends HTTP POST requests to one URL and turns 200 responses into JSON, either by blocking
 * (sendSync) or on a background thread whose results are posted back through a Handler (sendAsync,
 * sendBody). Form parameters collected by addParam are used by all three send methods, while
 * setDelay sets a timeout for sendAsync alone. Each send creates a new client with a 5-second
 * connect and 10-second read timeout and shuts its connection manager down afterwards. Exceptions
 * and non-200 statuses are reported as FAILURE and never rethrown.
 */
package app.ui.net;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
 *  执行一次POST请求
 */

public class ApiRequest {

    public String url;
    /**
     * Created on demand by addParam; null means form posts are sent with no body.
     */
    public List<NameValuePair> params = null;
    /**
     * Shared by the success, failure and timeout callbacks of sendAsync. All of them run on the
     * same handler; the first one sets this flag and the later ones return, so the listener gets
     * one result per call.
     */
    public boolean finished;
    /**
     * Zero means sendAsync sets no timeout.
     */
    public int delayMillis = 0;

    public ApiRequest(String url){
        this.url = url;
    }

    /*
     *  同步发送请求，返回解析后的JSON
     */
    public JSONObject sendSync(RequestStatus rs) {
        DefaultHttpClient client = null;
        try {
            HttpPost post = new HttpPost(url);
            if(params != null) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                post.setEntity(entity);
            }
            // Both values are in milliseconds: 5 seconds to connect and 10 seconds to wait for
            // data.
            post.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(post);
            // A non-200 status falls through to FAILURE, and a body that is not valid JSON throws
            // into the catch, which ends the same way.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                byte[] buffer = EntityUtils.toByteArray(response.getEntity());
                String jsonStr = new String(buffer, "UTF-8");
                JSONObject jo = new JSONObject(jsonStr);
                if(rs != null) {
                    rs.setStatus(RequestStatus.SUCCESS);
                }
                return jo;
            }
        }
        catch (Exception e){
        }
        finally {
            // Runs after the return above as well, so the client is shut down on every path.
            if(client != null){
                client.getConnectionManager().shutdown();
            }
        }
        // Reached after any exception or non-200 status.
        if(rs != null){
            rs.setStatus(RequestStatus.FAILURE);
        }
        return null;
    }

    /*
     *  异步发送请求，必须照顾到主线程更新UI
     */
    public void sendAsync(final ResponseListener listener) {
        finished = false;
        // The Handler binds to the calling thread's Looper, so sendAsync must be called from a
        // thread that has one, normally the UI thread, and the listener runs there.
        final Handler uiHandler = new Handler();
        new Thread(){
            @Override
            public void run() {
                DefaultHttpClient client = null;
                try {
                    HttpPost post = new HttpPost(url);
                    if (params != null) {
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                        post.setEntity(entity);
                    }
                    post.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
                    client = new DefaultHttpClient();
                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        byte[] buffer = EntityUtils.toByteArray(response.getEntity());
                        final String str = new String(buffer, "UTF-8");
                        final JSONObject jo = new JSONObject(str);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(finished){
                                    return;
                                }
                                finished = true;
                                listener.onResponse(jo, str);
                            }
                        });
                        // Returning skips the failure post below, while finally still shuts the
                        // client down.
                        return;
                    }
                }
                catch (Exception e){
                }
                finally {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(finished){
                            return;
                        }
                        finished = true;
                        listener.onStatus(RequestStatus.FAILURE);
                    }
                });
            }
        }.start();
        // 超时检测
        if(delayMillis == 0){
            return;
        }
        // Counted from the moment sendAsync is called. For example, with setDelay(3000) and a
        // server that stays silent, TIMEOUT fires at 3 seconds, and the FAILURE posted once the
        // 10-second read timeout ends is ignored.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(finished){
                    return;
                }
                finished = true;
                listener.onStatus(RequestStatus.TIMEOUT);
            }
        }, delayMillis);
    }

    /*
     *  发送数据正文：0 为表单参数，1 为JSON正文
     */
    public void sendBody(final int contentType, final String body, final ResponseListener listener){
        final Handler uiHandler = new Handler();
        new Thread(){
            @Override
            public void run() {
                DefaultHttpClient client = null;
                try {
                    HttpPost post = new HttpPost(url);
                    switch (contentType){
                        case 0:
                            if (params != null) {
                                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
                                post.setEntity(entity);
                            }
                            break;
                        case 1:
                            StringEntity strEntity = new StringEntity(body, "utf-8");
                            Header contentHeader = new BasicHeader("Content-Type", "application/json");
                            strEntity.setContentType(contentHeader);
                            post.setEntity(strEntity);
                            break;
                    }
                    post.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10*1000);
                    client = new DefaultHttpClient();
                    HttpResponse response = client.execute(post);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(null, "");
                            }
                        });
                        return;
                    }
                }
                catch (Exception e){
                }
                finally {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatus(RequestStatus.FAILURE);
                    }
                });
            }
        }.start();
    }

    /**
     * A repeated key is kept as a separate pair, in the order added.
     */
    public void addParam(String key, String val) {
        if(params == null) {
            params = new ArrayList<NameValuePair>();
        }
        BasicNameValuePair nvp = new BasicNameValuePair(key, val);
        params.add(nvp);
    }

    public void setDelay(int milliseconds){
        delayMillis = milliseconds;
    }
}
