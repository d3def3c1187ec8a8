/*
 * Completes getProjectRecords by copying each entry of the records array into the caller's map,
 * keyed by projectId with the record string as its value. The map is not cleared first. If an
 * entry lacks either field, the exception stops the loop, earlier entries stay in the map, and the
 * caller receives the JSON error text through onFailure.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import com.gardevik.drawingexplorer.network.RequestListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ProjectRecordMapCallback implements RequestListener {
    final CloudProjectApi owner;
    final Map map;
    final SyncCallback callback;
    
    ProjectRecordMapCallback(CloudProjectApi owner, Map map, SyncCallback callback) {
        this.owner = owner;
        this.map = map;
        this.callback = callback;
    }
    
    @Override
    public void onFailure() {
        callback.onFailure("", owner.networkErrorMessage);
    }
    
    @Override
    public void onSuccess(JSONObject response, String data) {
        try {
            String status_code = response.getString("");
            if (status_code.equals("0")) {
                JSONArray records = response.getJSONArray("records");
                for (int i = 0, count = records.length(); i < count; i++) {
                    JSONObject r = records.getJSONObject(i);
                    
                    String projectId = r.getString("projectId");
                    String record = r.getString("record");
                    // Map.put replaces any earlier value, so if projectId repeats, the last record
                    // in the array wins.
                    map.put(projectId, record);
                }
                
                callback.onSuccess(null);
            }
            else {
                String error_message = response.getString("errorMsg");
                callback.onFailure(status_code, error_message);
            }
        }
        catch (Exception ex) {
            callback.onFailure("", owner.jsonErrorMessage);
        }
    }
}
