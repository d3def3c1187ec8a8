/*
 * Full-screen dialog for browsing cloud projects and their folders and opening a drawing,
 * downloading it first when no local copy exists. selectedEntry is the shared cursor: null shows
 * the project list, otherwise refresh() lists the children of that project or folder through
 * EntryAdapter. Item clicks and goUp() move the cursor and call refresh() again. Tapping a file
 * either broadcasts an open request at once or starts downloadFile, whose callbacks push
 * percentages into the clicked row through updateProgress. While downloading is true, item clicks,
 * Up and the cancel button are refused with a toast; done and finished report the outcome to the
 * caller.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import app.display.Density;
import app.cache.tree.CloudFileInfo;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.DrawingInfo;
import app.cache.tree.ProgressCallback;
import app.cloud.filelist.NameComparator;
import app.cloud.filelist.NamedItem;
import app.drawing.main.StatsReporter;
import app.ui.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudDownloadDialog extends Dialog
{
    /**
     * One row of the browser; type decides how a click is handled: 0 and 1 are navigated into, and
     * any other value is treated as a file to open or download. For project entries, projectId
     * holds DrawingInfo.name and fileId holds DrawingInfo.checksum, the same mapping used in
     * selectEntry, goUp and refresh.
     */
    public class CloudEntry implements NamedItem {
        public String projectId;
        public String fileId;
        public String parentId;
        public String displayName;
        public int type; // 0=project, 1=folder, 2=file
        
        public CloudEntry()
        {
            type = 0;
        }
        
        @Override
        public String getName() {
            return displayName;
        }
    }
    
    /**
     * Presents folderEntries followed by fileEntries as one list. In a folder view, subfolders go
     * in folderEntries and files in fileEntries, so folders always list before files.
     */
    public class EntryAdapter extends BaseAdapter
    {
        /**
         * Both lists start empty, so getCount is 0 before the first refresh; the setters replace
         * the list objects instead of copying into them.
         */
        public List<CloudEntry> folderEntries = new ArrayList<CloudEntry>();
        public List<CloudEntry> fileEntries = new ArrayList<CloudEntry>();
        
        public void setFolderEntries(List<CloudEntry> entries) {
            folderEntries = entries;
        }
        
        public void setFileEntries(List<CloudEntry> entries) {
            fileEntries = entries;
        }
        
        @Override
        public int getCount()
        {
            return folderEntries.size() + fileEntries.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            // Positions below the folder count map to folderEntries; the rest are offset. With 3
            // folder and 2 file entries, position 4 is fileEntries[1].
            int folderCount = folderEntries.size();
            if (position < folderCount) {
                return folderEntries.get(position);
            } else {
                return fileEntries.get(position - folderCount);
            }
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // A recycled row is reused as is and only rebound below; a new row gets a fixed height
            // of 50 converted to pixels by Density.
            if (view == null) {
                view = new DownloadItemView(context);
                int rowHeight = Density.getInstance().toPixels(50.0f);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            
            DownloadItemView itemView = (DownloadItemView)view;
            // getItem picks the folder or file list by position, and bind resets icon, text and
            // progress, so a recycled row never keeps another entry's state.
            itemView.bind((CloudEntry)getItem(position));
            return itemView;
        }
        
        /**
         * clear() empties whichever list objects are currently held, including those handed in
         * through the setters.
         */
        public void clear() {
            folderEntries.clear();
            fileEntries.clear();
        }
        
        /**
         * Sorting each list on its own keeps every folder ahead of every file while ordering names
         * inside each group.
         */
        public void sort() {
            Collections.sort(folderEntries, new NameComparator());
            Collections.sort(fileEntries, new NameComparator());
        }
    }
    
    public class DownloadItemView extends LinearLayout
    {
        public ImageView iconView;
        public TextView nameView;
        public ProgressBar progressBar;
        
        public DownloadItemView(Context context)
        {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.list_cell_download, this);
            iconView = (ImageView)findViewById(R.id.Icon);
            nameView = (TextView)findViewById(R.id.Name);
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
            hideProgress();
        }
        
        public void bind(CloudEntry entry) {
            // Hide first because ListView recycles rows: a row that showed download progress for
            // one entry may be rebound to another.
            hideProgress();
            if (entry.type == 0) {
                iconView.setImageResource(R.drawable.cloud);
            } else if (entry.type == 1) {
                iconView.setImageResource(R.drawable.file_dir);
            } else {
                // For files the icon depends on whether a local copy exists at the path
                // CloudProjectManager reports, the same check download() uses to choose between
                // opening and downloading.
                String localPath = CloudProjectManager.getInstance().getLocalFilePath(
                        entry.projectId, entry.fileId);
                File file = new File(localPath);
                if (file.exists()) {
                    iconView.setImageResource(R.drawable.downloadable_file);
                } else {
                    iconView.setImageResource(R.drawable.file_drawing);
                }
            }
            nameView.setTextColor(Color.WHITE);
            nameView.setText(entry.displayName);
        }
        
        public void setProgress(int progress) {
            // Reaching the bar's maximum hides it, so when the maximum is 100 the final 100 sent
            // by onSuccess and onError clears the bar. Example: 40 shows the bar at 40, 100 hides
            // it.
            if (progress == progressBar.getMax()) {
                hideProgress();
            } else {
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
        }
        
        public void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    public Context context;
    /**
     * Set in download() before the background request and cleared in onSuccess or onError; item
     * clicks, the cancel button and goUp check it.
     */
    public boolean downloading = false;
    /**
     * Becomes true once an open request has been broadcast, from a local copy or after a download.
     */
    public boolean done;
    public boolean finished = false;
    
    /**
     * Current project or folder whose children are listed; null means the project list is shown.
     */
    public CloudEntry selectedEntry;
    
    public EntryAdapter adapter;
    public RelativeLayout detailPanel;
    public TextView titleView;
    public ListView listView;
    
    public CloudDownloadDialog(Context context, String projectId, String fileId)
    {
        super(context);
        
        this.context = context;
        selectedEntry = null;
        done = false;
        
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cloud_download, null);
        setContentView(view);
        
        // Transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        
        detailPanel = (RelativeLayout)view.findViewById(R.id.detailPanel);
        titleView = (TextView)view.findViewById(R.id.Headline);
        
        // The Up button (layout id newFolderButton) steps the view up to the parent entry.
        Button btnUp = (Button)view.findViewById(R.id.newFolderButton);
        btnUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goUp();
            }
        });
        
        listView = (ListView)view.findViewById(R.id.projectListView);
        adapter = new EntryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks are refused during a download because a refresh would re-sort the rows
                // and the position kept by the running callback would then point at another entry.
                if (isDownloading()) {
                    Toast.makeText(context, R.string.text_downloading, Toast.LENGTH_SHORT).show();
                    return;
                }
                CloudEntry entry = (CloudEntry)adapter.getItem(position);
                // Projects and folders become the new cursor and the list is rebuilt from their
                // children; anything else is treated as a file.
                if (entry.type == 0 || entry.type == 1) {
                    selectedEntry = entry;
                    refresh();
                } else {
                    download(entry, position);
                }
            }
        });
        
        Button btnCancel = (Button)view.findViewById(R.id.cancelButton);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (isDownloading()) {
                    Toast.makeText(context, R.string.text_downloading, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
            }
        });
        
        // Order matters: selectEntry may set the cursor from the ids passed in, and refresh needs
        // adapter, detailPanel and titleView to exist already. With null or unknown ids the
        // project list is shown.
        selectEntry(projectId, fileId);
        refresh();
    }
    
    public boolean isDone()
    {
        return done;
    }
    
    public final void goUp()
    {
        // At the project list there is no level above, so nothing changes.
        if (selectedEntry == null) {
            return;
        }
        if (downloading) {
            Toast.makeText(context, R.string.text_downloading, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Step to the entry referenced by parentId; without one, go back to the project list
        String fileId = selectedEntry.parentId;
        // If the referenced entry is not a known file, the selection falls back to its project,
        // or to the project list when the project is gone too.
        // The same CloudEntry object is changed in place.
        if (fileId == null) {
            selectedEntry = null;
        } else {
            CloudFileInfo fileInfo = CloudProjectManager.getInstance().getFileInfo(
                    selectedEntry.projectId, fileId);
            if (fileInfo == null) {
                DrawingInfo projectInfo = CloudProjectManager.getInstance().getProjectInfo(
                        selectedEntry.projectId);
                if (projectInfo == null) {
                    selectedEntry = null;
                    refresh();
                    return;
                }
                // Rebuilds the entry as a project entry with the same field mapping as
                // selectEntry; its null parentId makes the next goUp return to the project list.
                selectedEntry.type = 0;
                selectedEntry.projectId = projectInfo.name;
                selectedEntry.fileId = projectInfo.checksum;
                selectedEntry.displayName = projectInfo.path;
                selectedEntry.parentId = null;
            } else {
                // projectId and type keep their values. Example: from folder C whose parent is B,
                // and B's parentId has no file info, goUp shows B, then the project entry, then
                // the project list.
                selectedEntry.fileId = fileId;
                selectedEntry.displayName = fileInfo.name;
                selectedEntry.parentId = fileInfo.parentId;
            }
        }
        
        refresh();
    }
    
    public boolean isDownloading()
    {
        return downloading;
    }
    
    public boolean isFinished()
    {
        return finished;
    }
    
    /**
     * Sets the starting cursor: a known file id gives a type 1 entry, otherwise a known project id
     * gives a project entry, and in any other case selectedEntry is left as it was.
     */
    public final void selectEntry(String projectId, String fileId)
    {
        if (projectId == null || fileId == null) {
            return;
        }
        
        CloudFileInfo fileInfo = CloudProjectManager.getInstance().getFileInfo(projectId, fileId);
        if (fileInfo != null) {
            selectedEntry = new CloudEntry();
            selectedEntry.type = 1;
            selectedEntry.projectId = projectId;
            selectedEntry.fileId = fileId;
            selectedEntry.displayName = fileInfo.name;
            selectedEntry.parentId = fileInfo.parentId;
        } else {
            DrawingInfo projectInfo = CloudProjectManager.getInstance().getProjectInfo(projectId);
            if (projectInfo == null) {
                return;
            }
            
            selectedEntry = new CloudEntry();
            selectedEntry.type = 0;
            selectedEntry.projectId = projectInfo.name;
            selectedEntry.fileId = projectInfo.checksum;
            selectedEntry.displayName = projectInfo.path;
            selectedEntry.parentId = null;
        }
    }
    
    public final void refresh()
    {
        // Clear first: the project-list branch replaces only folderEntries, so without this the
        // files of the previous folder would still be listed after the projects.
        adapter.clear();
        if (selectedEntry == null) {
            // Show the project list
            detailPanel.setVisibility(View.GONE);
            List<DrawingInfo> projects = CloudProjectManager.getInstance().listProjectInfos();
            List<CloudEntry> entryList = new ArrayList<CloudEntry>();
            for (DrawingInfo projectInfo : projects) {
                CloudEntry entry = new CloudEntry();
                entry.type = 0;
                entry.projectId = projectInfo.name;
                entry.fileId = projectInfo.checksum;
                entry.displayName = projectInfo.path;
                entry.parentId = null;
                entryList.add(entry);
            }
            adapter.setFolderEntries(entryList);
        } else {
            detailPanel.setVisibility(View.VISIBLE);
            DrawingInfo projectInfo = CloudProjectManager.getInstance().getProjectInfo(
                    selectedEntry.projectId);
            // The heading is updated only while the project is known; otherwise the previous text
            // stays.
            if (projectInfo != null) {
                String projectName = context.getString(R.string.text_project)
                        + ":" + projectInfo.path;
                titleView.setText(projectName);
            }
            
            // For a project entry fileId is the project's checksum, so that value is the parent id
            // passed to listChildren at the top level.
            List<CloudFileInfo> fileInfos = CloudProjectManager.getInstance().listChildren(
                    selectedEntry.projectId, selectedEntry.fileId);
            List<CloudEntry> folderEntries = new ArrayList<CloudEntry>();
            List<CloudEntry> fileEntries = new ArrayList<CloudEntry>();
            for (CloudFileInfo fileInfo : fileInfos) {
                CloudEntry entry = new CloudEntry();
                // The type set here is overwritten by the folder flag below: folders go into
                // folderEntries with type 1, everything else into fileEntries with type 2.
                entry.type = 1;
                entry.projectId = selectedEntry.projectId;
                entry.fileId = fileInfo.id;
                entry.displayName = fileInfo.name;
                entry.parentId = fileInfo.parentId;
                if (fileInfo.folder) {
                    entry.type = 1;
                    folderEntries.add(entry);
                } else {
                    entry.type = 2;
                    fileEntries.add(entry);
                }
            }
            adapter.setFolderEntries(folderEntries);
            adapter.setFileEntries(fileEntries);
        }
        // Sorting after both branches orders the project list too; notifyDataSetChanged then
        // rebinds the visible rows.
        adapter.sort();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * position is the adapter position of the clicked row; the callbacks keep it to find that
     * row's view later.
     */
    public final void download(CloudEntry entry, int position) {
        String localFilePath = CloudProjectManager.getInstance().getLocalFilePath(entry.projectId,
                entry.fileId);
        File file = new File(localFilePath);
        // An existing local copy skips the network; onSuccess sends the same broadcast after a
        // download.
        if (file.exists()) {
            // Open the drawing directly
            // The extras carry the local path and the cloud ids of the drawing.
            Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
            intent.putExtra("Type", 1);
            intent.putExtra("DrawingName", localFilePath);
            intent.putExtra("IsCloud", true);
            intent.putExtra("CloudProjectId", entry.projectId);
            intent.putExtra("CloudFileId", entry.fileId);
            context.sendBroadcast(intent);
            done = true;
            dismiss();
            StatsReporter.getInstance().reportFunction(10353);
        } else {
            // Download in background
            downloading = true;
            updateProgress(position, 0);
            CloudProjectManager.getInstance().downloadFile(entry.projectId, entry.fileId,
                    new ProgressCallback() {
                @Override
                public void onSuccess(String filePath) {
                    // The broadcast below carries localFilePath computed before the request, not
                    // the filePath argument, so the drawing is opened from the path
                    // getLocalFilePath returned.
                    updateProgress(position, 100);
                    adapter.notifyDataSetChanged();
                    downloading = false;
                    
                    Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
                    intent.putExtra("Type", 1);
                    intent.putExtra("DrawingName", localFilePath);
                    intent.putExtra("IsCloud", true);
                    intent.putExtra("CloudProjectId", entry.projectId);
                    intent.putExtra("CloudFileId", entry.fileId);
                    context.sendBroadcast(intent);
                    done = true;
                    dismiss();
                    StatsReporter.getInstance().reportFunction(10353);
                }

                @Override
                public void onError(String code, String message) {
                    // The bar is hidden and downloading cleared before the message, so the dialog
                    // stays open and another entry can be picked.
                    updateProgress(position, 100);
                    downloading = false;
                    StringBuffer sb = new StringBuffer(context.getString(R.string.message_fail));
                    sb.append(context.getString(R.string.title_tip));
                    sb.append(": ");
                    // The message is message_fail, then title_tip, then ": " and the detail; error
                    // code "1" also sets finished and uses text_311_limit, any other code uses the
                    // message passed in.
                    if (code.equals("1")) {
                        finished = true;
                        sb.append(context.getString(R.string.text_311_limit));
                    } else {
                        sb.append(message);
                    }
                    MessageDialog.showMessage(context, sb.toString());
                }

                @Override
                public void onProgress(int percent) {
                    updateProgress(position, percent);
                }
                
            });
        }
    }
    
    /**
     * Only visible positions have child views, so the adapter position is shifted by the first
     * visible position. Example: position 12 with first visible 10 and 6 children updates child 2;
     * positions 9 or 16 are off screen and the update is dropped until a later percent arrives
     * while the row is shown.
     */
    public final void updateProgress(int position, int progress)
    {
        int visibleCount = listView.getChildCount();
        int visibleIndex = position - listView.getFirstVisiblePosition();
        if (visibleIndex < 0 || visibleIndex >= visibleCount) {
            // Not visible
            return;
        }
        DownloadItemView itemView = (DownloadItemView)listView.getChildAt(visibleIndex);
        itemView.setProgress(progress);
    }
}
