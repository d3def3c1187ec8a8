/*
 * All three public entry points only forward their map to one private post. The difference is the
 * map's value type, not the request. post turns each entry into a form pair, encodes the body as
 * UTF-8 and sends it with a new DefaultHttpClient on every call. The client's connection manager
 * is shut down on every exit path. No state is shared between calls.
 */
package com.gardevik.drawingexplorer.account.api;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Blocking form POSTs for the account tasks; run them off the main thread. Each answers the
 * response body on status 200 and null on any other status or I/O error. A connect or read time-out
 * is thrown, so the tasks can tell it apart.
 */
public class HttpUtil {

    /** Login: posts the user name and password. */
    public static String requestToken(String url, Map<String, String> params)
            throws ConnectTimeoutException, SocketTimeoutException {
        return post(url, params);
    }

    /**
     * Same request as requestToken, for callers with string parameters.
     */
    public static String postRequest(String url, Map<String, String> params)
            throws ConnectTimeoutException, SocketTimeoutException {
        return post(url, params);
    }

    /**
     * Accepts any value type. Each non-null value is sent as its String.valueOf text, so 3 becomes
     * "3".
     */
    public static String request(String url, Map<String, Object> params)
            throws ConnectTimeoutException, SocketTimeoutException {
        return post(url, params);
    }

    private static String post(String url, Map<String, ?> params)
            throws ConnectTimeoutException, SocketTimeoutException {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A null value is passed on as a null pair value instead of being converted to the
            // text "null".
            pairs.add(new BasicNameValuePair(entry.getKey(), value == null ? null : String.valueOf(value)));
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost request = new HttpPost(url);
            request.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
            // Waits up to 5 000 ms to connect and up to 10 000 ms between reads. Either limit ends
            // in one of the time-out exceptions rethrown below.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
            HttpResponse response = client.execute(request);
            // On a non-200 status the body is not read, and the caller gets the same null as for
            // an I/O error.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the body has been read into a string or after any exception, and releases
            // the connections of this call's client.
            client.getConnectionManager().shutdown();
        }
    }
}
