/*
 * Turns a projects reply into new Project objects appended to the caller's list, taking each
 * project's record from a records object keyed by project id, and then reports success; other ret
 * values fail with errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class ProjectListWithRecordsCallback implements RequestListener {
    final CloudProjectApi service;
    final List projects;
    final SyncCallback callback;

    ProjectListWithRecordsCallback(CloudProjectApi service, List projects, SyncCallback callback){
        this.service = service;
        this.projects = projects;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        callback.onFailure("", service.networkErrorMessage);
    }

    @Override
    public void onSuccess(JSONObject result, String requestTag) {
        try{
            String ret = result.getString("ret");
            if (ret.equals("0")){
                JSONArray array = result.getJSONArray("projects");
                // The records object is required even when projects is empty; without it the reply
                // fails before any project is added.
                JSONObject records = result.getJSONObject("records");
                int count = array.length();
                for(int i = 0; i < count; i++){
                    JSONObject projectJson = array.getJSONObject(i);
                    Project project = new Project();
                    project.id = projectJson.getString("id");
                    project.name = projectJson.getString("name");
                    project.createTime = projectJson.getString("createTime");
                    project.rootCatalogueId = projectJson.getString("rootCatalogueId");
                    project.drawingNumber = projectJson.getInt("drawingNumber");
                    project.userNumber = projectJson.getInt("userNumber");
                    // A project with no entry in records keeps its empty record. With records
                    // {"p1":"r9"}, project p1 gets "r9" and project p2 keeps "".
                    if(records.has(project.id))
                        project.record = records.getString(project.id);
                    // Without projectType the default of 1 stands; only type 2 reads
                    // authorityEndDate and the two capacities, and then each of them is required.
                    if (projectJson.has("projectType")) {
                        project.projectType = projectJson.getInt("projectType");
                        if (project.hasAuthorityEndDate()) {
                            project.authorityEndDate = projectJson.getString("authorityEndDate");
                            project.drawingCapacity = projectJson.getInt("drawingCapacity");
                            project.userCapacity = projectJson.getInt("userCapacity");
                        }
                    }
                    // A failure on a later element still leaves the earlier projects in the list.
                    projects.add(project);
                }
                callback.onSuccess(null);
            }
            else{
                String errorMsg = result.getString("errorMsg");
                callback.onFailure(ret, errorMsg);
            }
        } catch(Exception e){
            callback.onFailure("", service.jsonErrorMessage);
        }
    }
}
