/*
 * Turns a projects reply into new Project objects, appended to the caller's list in reply order,
 * and then reports success. The reply carries no records, so each project's record stays empty.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class ProjectListCallback implements RequestListener {
    final CloudProjectApi service;
    final List projects;
    final SyncCallback callback;

    ProjectListCallback(CloudProjectApi service, List projects, SyncCallback callback){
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
                int count = array.length();
                // Each element needs id, name, createTime, rootCatalogueId, drawingNumber and
                // userNumber. A single missing key stops the loop, keeps the projects already
                // added and reports the JSON error.
                for(int i = 0; i < count; i++){
                    JSONObject projectJson = array.getJSONObject(i);
                    Project project = new Project();
                    project.id = projectJson.getString("id");
                    project.name = projectJson.getString("name");
                    project.createTime = projectJson.getString("createTime");
                    project.rootCatalogueId = projectJson.getString("rootCatalogueId");
                    project.drawingNumber = projectJson.getInt("drawingNumber");
                    project.userNumber = projectJson.getInt("userNumber");
                    // Without projectType the default of 1 stands, and the end date and capacities
                    // are not read. A projectType of 2 makes authorityEndDate, drawingCapacity and
                    // userCapacity required, so an element with projectType 2 and drawingCapacity
                    // 50 gives a project whose hasAuthorityEndDate is true and whose
                    // drawingCapacity is 50.
                    if (projectJson.has("projectType")) {
                        project.projectType = projectJson.getInt("projectType");
                        if (project.hasAuthorityEndDate()) {
                            project.authorityEndDate = projectJson.getString("authorityEndDate");
                            project.drawingCapacity = projectJson.getInt("drawingCapacity");
                            project.userCapacity = projectJson.getInt("userCapacity");
                        }
                    }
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
