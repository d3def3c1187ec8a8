/*
 * Fills a Project supplied by the caller from a project detail reply, including its record, and
 * reports success only after every required field has been read; other ret values fail with
 * errorMsg.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

class ProjectDetailCallback implements RequestListener {
    final CloudProjectApi service;
    final Project project;
    final SyncCallback callback;

    ProjectDetailCallback(CloudProjectApi service, Project project, SyncCallback callback){
        this.service = service;
        this.project = project;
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
                // The record is written first, so it is already replaced when a later project
                // field turns out to be missing and the JSON error is reported.
                project.record = result.getString("record");
                JSONObject projectJson = result.getJSONObject("project");
                project.id = projectJson.getString("id");
                project.name = projectJson.getString("name");
                project.createTime = projectJson.getString("createTime");
                project.rootCatalogueId = projectJson.getString("rootCatalogueId");
                project.userNumber = projectJson.getInt("userNumber");
                project.drawingNumber = projectJson.getInt("drawingNumber");
                // projectType is optional. Without it the object keeps its current type (1 on a
                // new Project), and the three fields below are left untouched.
                if (projectJson.has("projectType")) {
                    project.projectType = projectJson.getInt("projectType");
                    // Only type 2 reads authorityEndDate, drawingCapacity and userCapacity, and
                    // under type 2 each of them is required; any other type keeps their earlier
                    // values.
                    if (project.hasAuthorityEndDate()) {
                        project.authorityEndDate = projectJson.getString("authorityEndDate");
                        project.drawingCapacity = projectJson.getInt("drawingCapacity");
                        project.userCapacity = projectJson.getInt("userCapacity");
                    }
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
