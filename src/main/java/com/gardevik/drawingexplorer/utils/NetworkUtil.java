package com.gardevik.drawingexplorer.utils;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Connection check and a blocking form POST that answers JSON. Run getInfoFromServer off the main
 * thread.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Posts the fields as a UTF-8 form and parses the body. A status other than 200, a network
     * error or a body that is not a JSON object gives null.
     */
    public static JSONObject getInfoFromServer(String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(url);
            if (params != null) {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
