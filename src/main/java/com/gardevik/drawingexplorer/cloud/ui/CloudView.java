/*
 * Cloud tab that stacks three child views (projects, files and members) and switches between them
 * as the CloudViewListener they all share. When the tab is selected it reloads the visible child.
 * Once a day while logged in, it starts a check through CloudFileManager.commitValues; the static
 * visible flag is raised for that check and makes the project and file views skip their refreshes.
 * Static helpers turn server error codes into a login screen or a purchase dialog. pause and
 * onItemSelected toggle whether the file list may open a file after it downloads.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.activity.GuideItemView;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 
 * 云盘．项目主界面.
 */
public class CloudView extends GuideItemView implements CloudViewListener {
    
    CloudProjectView projectView;
    CloudFileView fileView;
    CloudMemberView memberView;
    Button memberButton;
    
    boolean resumed = false;
    /**
     * Day of the last check as yyyy-MM-dd. It starts empty, so the first selection while logged in
     * and not visible always starts a check.
     */
    String lastCheckDate = "";

    @Override
    public void onItemSelected() {
        resumed = true;
        
        if (projectView.getVisibility() == VISIBLE) {
            projectView.updateList();
        }
        if (fileView.getVisibility() == VISIBLE) {
            fileView.reloadFiles();
        }
        
        fileView.setCanOpenFileAfterDownload(true);
        if (GApplication.getInstance().isLoggedIn && !visible) {
            // The fixed Locale keeps the date string's format independent of the device language.
            // On a second selection the same day, only the file view is synced, and only if it is
            // on screen.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String today = format.format(new Date());
            if (!today.equals(lastCheckDate)) {
                // visible is raised before commitValues, and the callback receives today's string
                // and the same values map.
                visible = true;
                HashMap values = new HashMap();
                CloudFileManager.getInstance().commitValues(values, new ProjectVersionCheckCallback(this, today, values));
            } else if (fileView.getVisibility() == VISIBLE) {
                fileView.syncFiles();
            }
        }
    }
    
    @Override
    public int getTitle() {
        return R.string.kkCloud;
    }

    @Override
    public int getImage() {
        return R.drawable.tab_cloud_selector;
    }
    
    public static void showLoginForCode(Context context, String errorCode) {
        // Only code "1" opens the login screen; any other code does nothing.
        if (errorCode.equals("1")) {
            context.startActivity(new Intent(context, LoginActivity1.class));
        }
    }
    
    public static boolean showErrorForCode(Context context, 
            String projectId, 
            String errorCode, 
            String errorMessage) {
        // Returns whether a purchase dialog was shown; codes outside the list return false and
        // show nothing.
        boolean showed = false;
        if (errorCode.equals("5") ||
                errorCode.equals("6") ||
                errorCode.equals("9") ||
                errorCode.equals("10") ||
                errorCode.equals("103") || 
                errorCode.equals("11")) {
            boolean canCreate = errorCode.equals("5") ||
                                errorCode.equals("11");
            // type defaults to 2. An empty projectId gives 1 for any listed code; otherwise code
            // "9" gives 3 and "10" gives 4. For example, "5" with project id "p" yields type 2
            // with canCreate true, and "9" with an empty id yields type 1 with canCreate false.
            int type = 2;
            if (projectId.length() == 0) {
                type = 1;
            } else if (errorCode.equals("9")) {
                type = 3;
            } else if (errorCode.equals("10")) {
                type = 4;
            }
            SuperProjectPurchaseDialog dialog = new SuperProjectPurchaseDialog(
                    context, errorMessage, 
                    canCreate, type, projectId);
            dialog.show();
            showed = true;
        }
        return showed;
    }

    @Override
    public void showFiles(CloudProject project) {
        fileView.setVisibility(VISIBLE);
        memberButton.setVisibility(VISIBLE);
        
        projectView.setVisibility(INVISIBLE);
        memberView.setVisibility(INVISIBLE);
        
        // setProject runs after the visibility switch and moves the file view to the project's
        // root folder.
        fileView.setProject(project);
    }

    @Override
    public void showProjects() {
        projectView.setVisibility(VISIBLE);
        
        fileView.setVisibility(INVISIBLE);
        memberView.setVisibility(INVISIBLE);
        
        memberButton.setVisibility(INVISIBLE);
        
        // Loads rows from CloudFileManager first; autoRefresh(false) then fetches again only if
        // CloudFileManager is offline.
        projectView.loadProjects();
        projectView.autoRefresh(false);
    }

    @Override
    public void showMembers() {
        fileView.setVisibility(VISIBLE);
        memberView.setVisibility(INVISIBLE);
        projectView.setVisibility(INVISIBLE);
        memberButton.setVisibility(VISIBLE);
        
        // Reloads the file list, then calls syncFiles, which runs only when its own conditions
        // hold.
        fileView.reloadFiles();
        fileView.syncFiles();
    }

    public void showProjectsRefreshing() {
        projectView.setVisibility(VISIBLE);
        
        fileView.setVisibility(INVISIBLE);
        memberView.setVisibility(INVISIBLE);
        
        memberButton.setVisibility(INVISIBLE);
        
        // syncProjects sets the refreshing flag, so updateList calls made meanwhile only show the
        // dialog.
        projectView.syncProjects();
    }
    
    public void reloadViews() {
        projectView.loadProjects();
        if (fileView.getVisibility() == VISIBLE) {
            fileView.reloadFiles();
        }
    }
    
    public void pause() {
        resumed = false;
        fileView.setCanOpenFileAfterDownload(false);
    }
    
    public void forceRefresh() {
        // Marking CloudFileManager offline makes the next autoRefresh fetch the project list
        // again. That fetch starts here only if the project view is on screen.
        CloudFileManager.getInstance().setOffline(true);
        if (projectView.getVisibility() == VISIBLE) {
            projectView.autoRefresh(false);
        }
    }
    
    /**
     * Static and volatile, so every CloudView and the child views read one flag across threads.
     */
    public static volatile boolean visible = false;
    
    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_kkcloud, this);
        
        projectView = (CloudProjectView)findViewById(R.id.viewCloudProject);
        fileView = (CloudFileView)findViewById(R.id.viewCloudFile);
        memberView = (CloudMemberView)findViewById(R.id.viewCloudMember);
        
        // Starts on the project view; the file and member views stay hidden until a switch.
        fileView.setVisibility(INVISIBLE);
        memberView.setVisibility(INVISIBLE);
        
        memberButton = (Button)findViewById(R.id.btnCloudMember);
        
        projectView.setViewSwitcher(this);
        fileView.setViewSwitcher(this); 
        memberView.setViewSwitcher(this);
        
        memberButton.setOnClickListener(new CloudViewSwitchListener(this));
    }
}
