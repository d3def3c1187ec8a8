/*
 * Browses one folder of a cloud project. setProject starts at the project's root folder, and
 * setCurrentDir changes folder and rebuilds the list from CloudFileManager.listChildren. goUp
 * moves to the parent folder or, from the root, asks the view switcher to show the projects.
 * refresh and syncFiles ask CloudFileManager to sync and hand control to callbacks; the refreshing
 * flag and the static CloudView.visible flag stop a second refresh from starting. While the
 * adapter reports a download, navigation, refresh, new-folder and recycle-bin actions are refused
 * with a toast, and loadFiles leaves the list as it is. An empty folder swaps the list for an
 * intro panel.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import java.util.List;

public class CloudFileView extends LinearLayout {    
    /**
     * Id of the folder on screen. It is compared with project.rootCatalogueId to tell whether the
     * root is shown.
     */
    String currentDir;
    
    private TextView titleText;
    private ListView fileList;

    CloudFileListAdapter fileAdapter;    
    ImageView refreshButton;
    
    private View introView;
    private TextView newDirIntroText;    
    private TextView uploadIntroText;    
    private TextView pcIntroText;
    
    private CloudViewListener viewSwitcher;    

    CloudProject project;    
    Context context;
    /**
     * Set by refresh before a sync starts; syncFiles returns early while it is true. It is
     * volatile, so a write made on another thread is seen here.
     */
    volatile boolean refreshing;

    /**
     * pos is an adapter position. It becomes a child index by subtracting the first visible
     * position, and rows scrolled off screen are skipped.
     */
    final void setItemProgress(int pos, int progress) {
        int count = fileList.getChildCount();
        int first = fileList.getFirstVisiblePosition();
        if (pos - first >= 0 && pos - first < count) {
            ((CloudFileItemView)fileList.getChildAt(pos - first)).setProgress(progress);
        }
    }
    
    private void bindViews() {
        titleText = (TextView)findViewById(R.id.tvTitle);
        ImageView backButton = (ImageView)findViewById(R.id.ivBack);
        refreshButton = (ImageView)findViewById(R.id.ivRefresh);
        ImageView newDirButton = (ImageView)findViewById(R.id.ivNewFolder);
        fileList = (ListView)findViewById(R.id.lvFiles);
        //加入适配器
        fileAdapter = new CloudFileListAdapter(context);
        fileList.setAdapter(fileAdapter);
        introView = findViewById(R.id.viewCloudFileIntroduction);
        ImageView recycleBinBiton = (ImageView)findViewById(R.id.ivFileRecycleBin);
        
        setupIntroText();
        
        backButton.setOnClickListener(new CloudFileViewRefreshListener(this));
        
        refreshButton.setOnClickListener(new CloudFileViewActionListener(this));
        
        newDirButton.setOnClickListener(new CloudFileViewSyncListener(this));
        
        fileList.setOnItemClickListener(new CloudFileItemClickListener(this));
        
        recycleBinBiton.setOnClickListener(new CloudFileRefreshClickListener(this));
    }
    
    @SuppressWarnings("deprecation")
    private void setupIntroText() {
        newDirIntroText = (TextView) findViewById(R.id.tvNewDirIntro);
        uploadIntroText = (TextView) findViewById(R.id.tvUploadFileIntro);
        pcIntroText = (TextView) findViewById(R.id.tvPCIntro);
        
        // Each img tag's src is a resource id written as a decimal number. Html.fromHtml hands
        // that string to CloudImageGetter when it meets the tag.
        ImageGetter imgGetter = new CloudImageGetter(this);        
        String part1 = this.context.getString(R.string.newDirIntroPart1);
        String part2 = this.context.getString(R.string.newDirIntroPart2);
        // append places the parsed text after any text the layout already gave these views, while
        // pcIntroText uses setText and replaces its text.
        newDirIntroText.append(Html.fromHtml(
                part1 
                + " <img src=\"" + R.mipmap.ic_intro_new_folder + "\"> " 
                + part2, 
                imgGetter, null));
        
        part1 = this.context.getString(R.string.uploadFileIntroPart1);
        part2 = this.context.getString(R.string.uploadFileIntroPart2);
        uploadIntroText.append(Html.fromHtml(
                part1 
                + " <img src=\"" + R.mipmap.ic_intro_upload + "\"> " 
                + part2, 
                imgGetter, null));
        
        part1 = this.context.getString(R.string.pcIntroPart1);
        part2 = this.context.getString(R.string.pcIntroPart2);
        String part3 = this.context.getString(R.string.pcIntroPart3);
        String part4 = this.context.getString(R.string.officialWebsite);
        pcIntroText.setText(Html.fromHtml(
                part1 
                + " <img src=\"" + R.mipmap.ic_intro_pc + "\"> " 
                + part2 
                + part3
                + "<a href=\"http://cad.example\">" 
                + part4
                + "</a>", 
                imgGetter, null));
        
        // LinkMovementMethod makes the anchor tappable; without it the link is only styled.
        pcIntroText.setMovementMethod(LinkMovementMethod.getInstance());      
    }

    /**
     * Synchronized on this view, so two loads cannot interleave their clear and add steps.
     */
    final synchronized void loadFiles() {
        if (fileAdapter.isDownloading()) {
            return;
        }
        fileAdapter.clear();
        // Each sync-layer entry is copied into the UI's own CloudFileInfo class of the same simple
        // name, with the folder flag stored in selected.
        for (com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo file : 
            (List<com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo>) CloudFileManager.getInstance()
                    .listChildren(project.id, currentDir)) {
            CloudFileInfo info = new CloudFileInfo();
            
            info.selected = file.folder;
            info.cloudFileId = file.id;
            info.name = file.name;
            info.projectName = file.parentId;
            info.projectId = project.id;
            info.path = file.remotePath;
            info.modifiedTime = file.createTime;
            info.setSizeText(file.fileSize);
            // Only files get a local path; folders leave localPath unset.
            if (!info.selected) {
                info.localPath = CloudFileManager.getInstance().resolveLocalPath(
                        project.id, file.id);
            }
            
            fileAdapter.addItem(info);
        }
        // Sorting runs once after all items are added, and then a single change notice redraws the
        // list.
        fileAdapter.sortItems();
        fileAdapter.notifyDataSetChanged();
        
        if (fileAdapter.isEmpty()) {
            introView.setVisibility(VISIBLE);
            fileList.setVisibility(INVISIBLE);
            
            // The three help texts appear only at the project root; an empty subfolder shows the
            // intro panel without them.
            if (currentDir.equals(project.rootCatalogueId)) {
                newDirIntroText.setVisibility(VISIBLE);
                uploadIntroText.setVisibility(VISIBLE);
                pcIntroText.setVisibility(VISIBLE);
            } else {
                newDirIntroText.setVisibility(INVISIBLE);
                uploadIntroText.setVisibility(INVISIBLE);
                pcIntroText.setVisibility(INVISIBLE);
            }         
        } else {
            introView.setVisibility(INVISIBLE);
            fileList.setVisibility(VISIBLE);
        }
    }

    final void goUp() {
        if (fileAdapter.isDownloading()) {
            Toast.makeText(context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
        } else {
            if (currentDir.equals(project.rootCatalogueId)) {
                viewSwitcher.showProjects();
            } else {
                // If CloudFileManager has no entry for the current folder, navigation falls back
                // to the root.
                com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo file = CloudFileManager.getInstance().getFileEntry(project.id, 
                        this.currentDir);
                if (file == null) {
                    setCurrentDir(project.rootCatalogueId);
                } else {
                    setCurrentDir(file.parentId);
                }
            }
        }
    }

    final void refresh() {
        // A refresh is skipped silently while one is running or while CloudView.visible is set.
        // Only the download case tells the user.
        if (!refreshing && !CloudView.visible) {
            if (fileAdapter.isDownloading()) {
                Toast.makeText(context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
            } else {
                // The flag and the disabled button are set before syncChildren, so a second tap
                // during the request does nothing.
                refreshing = true;
                refreshButton.setEnabled(false);
                CloudFileManager.getInstance().syncChildren(project.id, currentDir, new CloudRefreshCallback(this));
            }                    
        }
    }

    final void showNewDirDialog() {
        if (fileAdapter.isDownloading()) {
            Toast.makeText(context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle(R.string.newDir);
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            final EditText nameEditor = new EditText(getContext());
            nameEditor.setHint(R.string.inputDirName);
            nameEditor.setSingleLine();
            dialog.setView(nameEditor);
            dialog.setPositiveButton(R.string.ok, new NewDirDialogListener(this, nameEditor));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
        }
    }

    final void showRecycleBin() {
        if (fileAdapter.isDownloading()) {
            Toast.makeText(context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
        } else {
            CloudRecycleBinDialog dialog = new CloudRecycleBinDialog(context, project.id);
            dialog.show();
            dialog.setOnDismissListener(new RefreshOnDismissListener(this, dialog));
        }
    }

    final void setCurrentDir(final String newDir) {
        currentDir = newDir;
        // Only entering the root calls syncFiles; a subfolder is just rebuilt through loadFiles.
        if (currentDir.equals(project.rootCatalogueId)) {
            titleText.setText(project.name);
            loadFiles();
            syncFiles();
        } else {
            // Precondition: newDir must have an entry in CloudFileManager, because a null result
            // would throw at file.name. goUp, by contrast, checks for null.
            com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo file = CloudFileManager.getInstance().getFileEntry(
                    project.id, currentDir);
            titleText.setText(file.name);
            loadFiles();
        }
    }

    public void reloadFiles() {
        loadFiles();
    }


    public void setProject(CloudProject newProject) {
        project = newProject;
        setCurrentDir(project.rootCatalogueId);
    }
    
    public boolean isDownloading() {
        return this.fileAdapter.isDownloading();
    }
    
    /**
     * Syncs from the project root, not the folder on screen. It runs only when logged in, not
     * refreshing, not downloading, and when needsSync reports true for the project; the progress
     * dialog is handed to the callback.
     */
    public void syncFiles() {
        if (refreshing || fileAdapter.isDownloading()) {
            return;
        }
        if (!GApplication.getInstance().isLoggedIn) {
            return;
        }
        
        if (!CloudFileManager.getInstance().needsSync(project.id)) {
            return;
        }
        
        RefreshingProgressDialog progressDialog = new RefreshingProgressDialog(
                context, context.getString(R.string.refreshing));        
        progressDialog.show();
        CloudFileManager.getInstance().syncChildren(
                project.id, project.rootCatalogueId, 
                new ProgressDialogCallback(this, progressDialog));        
    }
    
    public CloudProject getCurrentProject() {
        return project;
    }
    
    /**
     * Forwards to the adapter's editable setting. CloudView sets it to true when its tab is
     * selected and to false on pause.
     */
    public void setCanOpenFileAfterDownload(boolean value) {
        fileAdapter.setEditable(value);
    }

    public void setViewSwitcher(CloudViewListener viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }
    
    /**
     * The layout is inflated into this view before bindViews, because the findViewById calls need
     * the children to exist.
     */
    public CloudFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        this.refreshing = false;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_cloud_file, this);
        bindViews();
    }
}
