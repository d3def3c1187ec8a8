/*
 * Lists the user's cloud projects and provides the buttons for new projects, super projects, the
 * recycle bin and search. loadProjects copies CloudFileManager's projects into CloudProject rows
 * and swaps the list for an intro panel when there are none. Server refreshes go through
 * refreshAll, autoRefresh and syncProjects, which hand off to CloudFileManager with a callback.
 * While refreshing is set, the dialog actions are refused with a toast and updateList only shows
 * the refreshing dialog. One RefreshingProgressDialog field is reused through showRefreshDialog
 * and hideRefreshDialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.Project;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.util.List;

/**
 * 
 * 云盘．展示项目界面.
 */
public class CloudProjectView extends LinearLayout {

    private ListView projectList;
    CloudProjectAdapter projectAdapter;

    ImageView refreshAllButton;
    private View introView;
    
    CloudViewListener viewSwitcher;    

    Context context;    
    /**
     * Volatile, so a change made on another thread is seen. While it is true, refreshAll and
     * autoRefresh return early and the dialog actions show a toast.
     */
    volatile boolean refreshing;
    /**
     * Kept so that hideRefreshDialog dismisses the same dialog that showRefreshDialog opened.
     */
    private RefreshingProgressDialog refreshDialog;    


    /**
     * 检查当前用户是否已经登录，如果没有登录，则弹出提示对话框，并返回false；
     * 否则返回true.
     * @return 用户是否已经登录.
     */
    final boolean checkLogin() {
        boolean logined = GApplication.getInstance().isLoggedIn;
        if (!logined) {
            AppUtils.showMessageDialog(context, R.string.needLogin, 
                    new ProjectViewLoginClickListener(this));
        }
        return logined;
    }
    
    /**
     * 点击“刷新”按钮后的行为.
     */
    final void refreshAll() {
        if (refreshing) { // 正在刷新？
            return;
        }
        // Also skipped while CloudView.visible is set, which CloudView raises during its daily
        // check.
        if (CloudView.visible) {
            return;
        }
        // The flag, the disabled button and the dialog are all set before loadAllProjects, so taps
        // during the request are ignored.
        refreshing = true;
        refreshAllButton.setEnabled(false);
        showRefreshDialog();
        CloudFileManager.getInstance().loadAllProjects(new ProjectListRefreshCallback(this));
    }
    
    final void showNewProjectDialog() {
        if (refreshing) {
            Toast.makeText(context, R.string.isRfreshing, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle(R.string.newProject);
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            final EditText nameEditor = new EditText(getContext());
            nameEditor.setHint(R.string.inputProjectName);
            nameEditor.setSingleLine();
            dialog.setView(nameEditor);
            dialog.setPositiveButton(R.string.ok, new AddProjectClickListener(this, nameEditor));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        }
    }

    final void showNewSuperProjectDialog() {
        if (refreshing) {
            Toast.makeText(context, R.string.isRfreshing, Toast.LENGTH_SHORT).show();
        } else {
            AddSuperProjectDialog dialog = new AddSuperProjectDialog(context);
            dialog.show();
        }
    }
    
    final void showProjectRecycleBin() {
        if (refreshing) {
            Toast.makeText(context, R.string.isRfreshing, Toast.LENGTH_SHORT).show();
        } else {
            RecycleBinDialog dialog = new RecycleBinDialog(context);
            dialog.show();
            dialog.setOnDismissListener(new AddProjectDismissListener(this, dialog));
        }
    }    
    
    final void showRefreshDialog() {
        // A new dialog is created only when none is showing, so repeated calls during one refresh
        // do not stack dialogs.
        if (refreshDialog == null || !refreshDialog.isShowing()) {
            refreshDialog = new RefreshingProgressDialog(context, context.getString(R.string.refreshing));
            refreshDialog.show();
        }
    }
    
    final void hideRefreshDialog() {
        if (refreshDialog != null && refreshDialog.isShowing()) {
            refreshDialog.dismiss();
        }
    }

    /**
     * 1、为控件设定监听事件.
     */
    private void initViews() {
        refreshAllButton = (ImageView)findViewById(R.id.ivRefreshAll);
        Button newProjButton = (Button)findViewById(R.id.btnNewProject);
        Button newSuperProjButton = (Button)findViewById(R.id.btnNewSuperProject);        
        projectList = (ListView)findViewById(R.id.lvProjects);
        ImageView recycleBinBiton = (ImageView)findViewById(R.id.ivProjectRecycleBin);
        
        projectAdapter = new CloudProjectAdapter(context);
        projectList.setAdapter(projectAdapter);
        
        introView = findViewById(R.id.viewCloudIntroduction);
        // The list starts hidden; loadProjects decides whether the list or the intro panel is
        // shown.
        projectList.setVisibility(INVISIBLE);
        
        ImageView searchButton = (ImageView)findViewById(R.id.ivSearch);
        
        refreshAllButton.setOnClickListener(new ProjectViewClickListener(this));
        
        newProjButton.setOnClickListener(new StartActionClickListener(this));
        
        newSuperProjButton.setOnClickListener(new StopActionClickListener(this));
        
        projectList.setOnItemClickListener(new OpenProjectClickListener(this));
        
        searchButton.setOnClickListener(new SearchClickListener(this));
        
        recycleBinBiton.setOnClickListener(new ItemActionClickListener(this));
    }
    
    /**
     * Copies each Project into a CloudProject. showRedPoint is true when CloudFileManager holds a
     * setting for that project id. The intro view replaces the list when no project is found.
     */
    public synchronized void loadProjects() {
        projectAdapter.clear();
        for (Project currentProject : (List<Project>) CloudFileManager.getInstance().getAllProjects()) {
            CloudProject cloudProject = new CloudProject();
            cloudProject.id = currentProject.id;
            cloudProject.name = currentProject.name;
            cloudProject.rootCatalogueId = currentProject.rootCatalogueId;
            cloudProject.createTime = currentProject.createTime;
            cloudProject.drawingCount = currentProject.drawingNumber;
            cloudProject.memberCount = currentProject.userNumber;
            cloudProject.maxDrawingCount = currentProject.drawingCapacity;
            cloudProject.maxMemberCount = currentProject.userCapacity;
            cloudProject.showRedPoint = CloudFileManager.getInstance().needsSync(currentProject.id);
            cloudProject.isSuperProject = currentProject.hasAuthorityEndDate(); 
            projectAdapter.addProject(cloudProject);
        }
        // Sorting runs once after all rows are added, and then a single change notice redraws the
        // list.
        projectAdapter.sortProjects();
        projectAdapter.notifyDataSetChanged();
        if (projectAdapter.isEmpty()) {
            introView.setVisibility(VISIBLE);
            projectList.setVisibility(INVISIBLE);
        } else {
            introView.setVisibility(INVISIBLE);
            projectList.setVisibility(VISIBLE);
        }
    }
    
    public void autoRefresh(boolean firstCheck) {
        if (refreshing) {
            return;
        }
        if (!GApplication.getInstance().isLoggedIn) {
            return;
        }
        
        // When CloudFileManager is offline, the project list is fetched again behind the
        // refreshing dialog. Otherwise loadProjects runs only when firstCheck is true;
        // showProjects passes false because it has just called loadProjects itself.
        if (CloudFileManager.getInstance().isOffline()) {
            showRefreshDialog();
            CloudFileManager.getInstance().listProjects(new ResetRefreshCallback(this));
        } else if (firstCheck) {
            loadProjects();
        }
    }
   
    public void syncProjects() {
        // Unlike refreshAll, this sets the flag without any checks, without a dialog, and without
        // disabling the button.
        refreshing = true;
        CloudFileManager.getInstance().reloadProjects(new StopRefreshCallback(this));
    }
    
    public void updateList() {
        // While a refresh runs the list is not rebuilt; only the dialog is shown.
        if (refreshing) {
            showRefreshDialog();
        } else {
            loadProjects();
        }
    }
    
    
    public void setViewSwitcher(CloudViewListener viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }

    public CloudProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.refreshing = false;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_cloud_project, this);
        
        initViews();
    }
}
