/*
 * Lets the user browse cloud projects and their folders to choose where a local drawing is
 * uploaded. currentDir holds the position: null means the project list, and otherwise it is an
 * item whose parent chain leads back to a project root. setCurrentDir and goUpOneLevel change it,
 * and refreshList rebuilds the adapter and toggles the button rows for that level.
 * uploadSelectedFile takes the file path from the launching intent, checks the name and size, and
 * starts the upload into currentDir with a progress dialog. When certain child activities return
 * OK, the project list is requested again.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.Project;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudDirSelectorActivity extends Activity {
    /**
     * Created in the constructor, so it is bound to the looper of the thread that constructs the
     * activity.
     */
    Handler handler;
    /**
     * Null while the project list is shown; otherwise this is the project root or folder being
     * browsed.
     */
    CloudDirItem currentDir;
    DirListAdapter adapter;

    private ImageButton btnUp;
    private ListView lvDirs;
    private TextView tvDirTitle;
    private TextView tvHint;
    private TextView tvSelected;
    private LinearLayout buttonsLayoutInProjectList;
    private LinearLayout buttonsLayoutInFileList;

    public CloudDirSelectorActivity() {
        super();
        handler = new Handler();
    }

    /**
     * Changing the directory always rebuilds the list, so the view never shows a stale level.
     */
    final void setCurrentDir(CloudDirItem dir) {
        currentDir = dir;
        refreshList();
    }

    /**
     * Wires the buttons and the list. The adapter created here must exist before refreshList runs.
     */
    private void initViews() {
        buttonsLayoutInProjectList = (LinearLayout) this.findViewById(R.id.buttonsLayoutInProjectList);
        buttonsLayoutInFileList = (LinearLayout) this.findViewById(R.id.buttonsLayoutInFileList);

        tvDirTitle = (TextView) this.findViewById(R.id.tvDirTitle);
        tvHint = (TextView) this.findViewById(R.id.tvHint);
        tvSelected = (TextView) this.findViewById(R.id.tvSelectState);

        btnUp = (ImageButton) this.findViewById(R.id.btnUpOneLevel);
        btnUp.setOnClickListener(new NewDirClickListener(this));

        Button btnCancel = (Button) this.findViewById(R.id.btnCancelSelect);
        btnCancel.setOnClickListener(new FinishClickListener(this));

        Button btnNewProject = (Button) this.findViewById(R.id.btnNewProject);
        btnNewProject.setOnClickListener(new ShowDirOptionsListener(this));

        Button btnNewSuperProject = (Button) this.findViewById(R.id.btnNewSuperProject);
        btnNewSuperProject.setOnClickListener(new NewSuperProjectClickListener(this));

        Button btnNewFolder = (Button) this.findViewById(R.id.btnNewFolder);
        btnNewFolder.setOnClickListener(new CreateDirClickListener(this));

        Button btnSelectDir = (Button) this.findViewById(R.id.btnSelectFolder);
        btnSelectDir.setOnClickListener(new CloudDirSelectorClickListener(this));

        lvDirs = (ListView) this.findViewById(R.id.lvDirList);
        adapter = new DirListAdapter(this);
        lvDirs.setAdapter(adapter);
        lvDirs.setOnItemClickListener(new CloudDirItemClickListener(this));
    }

    /**
     * Clears and refills the adapter for the current level, then sorts and notifies the list. Type
     * 0 marks project roots, 1 marks folders and 2 marks files.
     */
    final void refreshList() {
        adapter.clearAll();

        if (currentDir == null) {
            // The up button is hidden at the top level, where there is nothing to go up to.
            this.btnUp.setVisibility(View.INVISIBLE);
            buttonsLayoutInProjectList.setVisibility(View.VISIBLE);
            buttonsLayoutInFileList.setVisibility(View.GONE);

            tvDirTitle.setText(R.string.kkCloud);
            tvSelected.setText("");
            tvHint.setText(R.string.selectOneProject);

            CloudFileManager fm = CloudFileManager.getInstance();
            List projectList = fm.getAllProjects();

            List dirList = new ArrayList();

            for (Object projectEntry : projectList) {
                Project project = (Project) projectEntry;
                CloudDirItem item = new CloudDirItem();
                // For project entries, path holds the project id and id holds the root catalogue
                // id, the two values that listChildren takes when the project is opened.
                item.type = 0;
                item.path = project.id;
                item.id = project.rootCatalogueId;
                item.name = project.name;
                item.parent = null;
                dirList.add(item);
            }

            adapter.setProjectDirs(dirList);
        } else {
            this.btnUp.setVisibility(View.VISIBLE);
            buttonsLayoutInProjectList.setVisibility(View.GONE);
            buttonsLayoutInFileList.setVisibility(View.VISIBLE);

            tvDirTitle.setText(currentDir.name);
            tvHint.setText(R.string.selectDestDir);

            // At a project root (type 0) the selection text shows a fixed root label instead of
            // the project name.
            String name = currentDir.type == 0 ? this.getString(R.string.projectRootDir) : currentDir.name;
            String tmp = String.format("(%s: %s)", this.getString(R.string.hasSelected), name);
            tvSelected.setText(tmp);

            CloudFileManager fm = CloudFileManager.getInstance();
            List fileList = fm.listChildren(currentDir.path, currentDir.id);

            List dirList = new ArrayList();
            List drawingList = new ArrayList();

            for (Object projectEntry : fileList) {
                CloudFileInfo info = (CloudFileInfo) projectEntry;
                CloudDirItem item = new CloudDirItem();
                item.type = 1;
                // Children inherit the project id in path, so every level can call listChildren
                // and upload with the same project.
                item.path = currentDir.path;
                item.id = info.id;
                item.name = info.name;
                item.parent = currentDir;
                // Folders and files go to separate adapter lists and end with types 1 and 2.
                if (info.folder) {
                    item.type = 1;
                    dirList.add(item);
                } else {
                    item.type = 2;
                    drawingList.add(item);
                }
            }

            adapter.setProjectDirs(dirList);
            adapter.setFileItems(drawingList);
        }

        adapter.sortItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing at the project list. From a project root the parent is null, so the project
     * list is shown again.
     */
    final void goUpOneLevel() {
        if (currentDir != null) {
            setCurrentDir(currentDir.parent);
        }
    }

    final void showNewProjectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.newProject);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        EditText txtProjectName = new EditText(this);
        txtProjectName.setHint(R.string.inputProjectName);
        txtProjectName.setSingleLine();
        builder.setView(txtProjectName);

        // The text field is handed to the listener so that the entered name can be read when OK is
        // pressed.
        DialogInterface.OnClickListener btnOKListener = new CreateProjectDialogListener(this, txtProjectName, this);
        builder.setPositiveButton(R.string.ok, btnOKListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    final void showNewSuperProjectDialog(){
        AddSuperProjectDialog dialog = new AddSuperProjectDialog(this);
        dialog.show();
    }

    final void showNewDirDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.newDir);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        EditText txtProjectName = new EditText(this);
        txtProjectName.setHint(R.string.inputDirName);
        txtProjectName.setSingleLine();
        builder.setView(txtProjectName);

        DialogInterface.OnClickListener btnOKListener = new NewDirConfirmListener(this, txtProjectName, this);
        builder.setPositiveButton(R.string.ok, btnOKListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Reads the full path from the drawingFileName extra; without that extra nothing happens. The
     * upload is refused when a file with the same simple name is already listed or when the file
     * exceeds 100 MiB.
     */
    void uploadSelectedFile() {
        Intent intent = this.getIntent();
        String fileName = intent.getStringExtra("drawingFileName");
        if (fileName != null) {
            // With no separator, lastIndexOf gives -1 and substring(0) keeps the whole name; e.g.
            // "/sd/a/plan.dwg" gives "plan.dwg".
            int pos = fileName.lastIndexOf(File.separator);
            String simpleName = fileName.substring(pos + 1);
            if (adapter.containsFileItem(simpleName)) {
                AppUtils.showMessageDialog(this, R.string.cloudFileExistedInDir, null);
            } else {
                File file = new File(fileName);
                // File.length() returns 0 for a missing file, so such a path passes the size
                // check.
                long fileLen = file.length();
                // The limit is 104,857,600 bytes; a file of exactly that size is still allowed.
                if (fileLen > 100 * 1024 * 1024) {
                    AppUtils.showMessageDialog(this, R.string.fileSizeExteedsLimit, null);
                } else {
                    UploadProgressDialog progressDialog = new UploadProgressDialog(this);
                    // Neither back nor an outside touch can dismiss the dialog while the upload
                    // runs.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    CloudFileManager fm = CloudFileManager.getInstance();
                    UploadCallback callback = new UploadCallback(this, fileName, progressDialog, this);
                    // Assumes currentDir is non-null, which holds because the upload is started
                    // from a project or folder level.
                    fm.uploadLocalFile(currentDir.path, currentDir.id, fileName, callback);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_OK) {
            // Only these request codes trigger a reload of the project list; other codes and
            // cancelled results are ignored.
            if (requestCode == 10001 || requestCode == 10002 || requestCode == 10004) {
                CloudFileManager fm = CloudFileManager.getInstance();
                fm.listProjects(new CreateProjectCallback(this));
            }
        }
    }


    @Override
    public void onBackPressed(){
       super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cloud_activity_dirselector);

        // Starts at the project list; refreshList must follow initViews because it uses the
        // adapter and views set there.
        currentDir = null;
        initViews();
        refreshList();
    }
}
