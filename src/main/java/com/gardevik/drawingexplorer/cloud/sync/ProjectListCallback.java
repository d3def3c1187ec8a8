package com.gardevik.drawingexplorer.cloud.sync;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardevik.drawingexplorer.network.RequestListener;

/**
 * Parses a project list response into the caller's list. Entries are appended, so anything already
 * in the list stays in front.
 */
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
        // Transport failure. The empty code separates local errors from codes sent by the server.
        callback.onFailure("", service.networkErrorMessage);
    }

    @Override
    public void onSuccess(JSONObject result, String requestTag) {
        try{
            String ret = result.getString("ret");
            if (ret.equals("0")){
                JSONArray array = result.getJSONArray("projects");
                int count = array.length();
                for(int i = 0; i < count; i++){
                    JSONObject obj = array.getJSONObject(i);
                    Project project = new Project();
                    project.id = obj.getString("id");
                    project.name = obj.getString("name");
                    project.createTime = obj.getString("createTime");
                    project.rootCatalogueId = obj.getString("rootCatalogueId");
                    project.drawingNumber = obj.getInt("drawingNumber");
                    project.userNumber = obj.getInt("userNumber");
                    // Without projectType the default of 1 stays, and the date and capacity fields
                    // keep their defaults.
                    if (obj.has("projectType")) {
                        project.projectType = obj.getInt("projectType");
                        if (project.hasAuthorityEndDate()) {
                            project.authorityEndDate = obj.getString("authorityEndDate");
                            project.drawingCapacity = obj.getInt("drawingCapacity");
                            project.userCapacity = obj.getInt("userCapacity");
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
            // A missing key, a wrong type, or an exception thrown from callback.onSuccess all land
            // here. Projects already added stay in the list.
            callback.onFailure("", service.jsonErrorMessage);
        }
    }
}
