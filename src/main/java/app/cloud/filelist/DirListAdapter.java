/*
 * Feeds a list view with cloud directory entries, keeping folders and files in two lists and
 * presenting them as one sequence with folders before files. getItem maps each position onto the
 * right list, and getView binds the entry to a CloudDirItemView that the list may reuse. sortAll
 * orders each list by name with NameComparator.
 */
package app.cloud.filelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.cloud.ui.CloudDirItemView;

import app.display.Density;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirListAdapter extends BaseAdapter {
    public Context context;
    public List<FileEntry> folders;
    public List<FileEntry> files;

    public DirListAdapter(Context context) {
        this.context = context;
        this.folders = new ArrayList<FileEntry>();
        this.files = new ArrayList<FileEntry>();
    }

    public void clear() {
        this.folders.clear();
        this.files.clear();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list, and clear,
     * act on the same object.
     */
    public void setFiles(List<FileEntry> files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        // For example, 3 folders and 5 files give 8 rows.
        return this.folders.size() + this.files.size();
    }

    // Folders come first, then files
    @Override
    public Object getItem(int i) {
        if (i < this.folders.size())
            return this.folders.get(i);
        else {
            // With 3 folders, position 4 maps to files index 1.
            return this.files.get(i - this.folders.size());
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A recycled view already carries its layout params, so only newly created views get them.
        if (view == null) {
            view = new CloudDirItemView(this.context);
            int height = Density.getInstance().toPixels(50F);
            // Full width; rows are 50 dp tall.
            view.setLayoutParams(new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        CloudDirItemView listItem = (CloudDirItemView) view;
        FileEntry item = (FileEntry) getItem(i);
        listItem.setDirItem(item);
        return view;
    }

    /**
     * Case-insensitive, so "Docs" matches an existing folder named "docs".
     */
    public boolean containsFolder(String s) {
        for (FileEntry entry : this.folders) {
            if (entry.name.equalsIgnoreCase(s))
                return true;
        }
        return false;
    }

    public void setFolders(List<FileEntry> folders) {
        this.folders = folders;
    }

    public boolean containsFile(String s) {
        for (FileEntry entry : this.files) {
            if (entry.name.equalsIgnoreCase(s))
                return true;
        }
        return false;
    }

    /**
     * Each list is sorted on its own, so folders never mix in among files.
     */
    public void sortAll() {
        Collections.sort(this.folders, new NameComparator());
        Collections.sort(this.files, new NameComparator());
    }
}
