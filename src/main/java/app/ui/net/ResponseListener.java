/*
 * Request callbacks: parsed JSON with the raw body on success, or a status code otherwise.
 */
package app.ui.net;

import org.json.JSONObject;

public interface ResponseListener {
    void onResponse(JSONObject jo, String body);
    void onStatus(int status);
}
