/*
 * Full-screen dialog for browsing to a drawing. Level 0 lists the storage volumes; deeper levels
 * list the directories and CAD files of currentPath, which is null at level 0. Tapping a
 * directory, the back button and the path bar all change level and currentPath together and then
 * call refresh, which updates the path bar before rebuilding the list. Tapping a file broadcasts
 * it for opening, marks the dialog as picked and dismisses it; cancelling leaves picked false.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FilePathLevelScrollView;

import app.drawing.main.StatsReporter;
import app.display.Density;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilePickerDialog extends Dialog {
    public FilePathLevelScrollView pathView;
    public FileListAdapter adapter;
    public String currentPath;
    /**
     * Depth below the volume list. Each step back is one getParent on currentPath, so level and
     * currentPath must change together.
     */
    public int level;
    public Context context;
    /**
     * Volume roots shown at level 0, read once when the dialog is built.
     */
    public List<File> rootFiles;
    /**
     * Lets the caller tell after dismissal whether a file was chosen or the dialog was cancelled.
     */
    public boolean picked;

    public FilePickerDialog(Context context, String initPath) {
        super(context);
        this.context = context;
        picked = false;
        rootFiles = FileUtils.listStorageVolumes(context);
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		setCancelable(true);
        // Back and cancel can close the dialog, but a tap outside does not.
        setCanceledOnTouchOutside(false);

        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.path_picker, null);
        setContentView(view);
        // Clears the window's default background and stretches the window to full screen, so only
        // the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pathView = (FilePathLevelScrollView)findViewById(R.id.sub_path);
        pathView.setRootDisplayText("Storage");

        Button btnBack = (Button)view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goUp();
            }

        });

        ListView lv = (ListView)view.findViewById(R.id.files_list);
        adapter = new FileListAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every item is an absolute path string; whether it is a directory is checked
                // again on disk at tap time.
                String path = (String)adapter.getItem(position);
                File f = new File(path);
                if(f.isDirectory()) {
                    level++;
                    currentPath = f.getAbsolutePath();
                    refresh();
                } else {
                    // The file is handed off by broadcast rather than a return value, with the
                    // path under DrawingName, Type 1 and IsCloud false.
                    Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
                    intent.putExtra("Type", 1);
                    intent.putExtra("DrawingName", path);
                    intent.putExtra("IsCloud", false);
                    context.sendBroadcast(intent);
                    picked = true;
                    FilePickerDialog.this.dismiss();
                    StatsReporter.getInstance().reportFunction(10352);
                }
            }
        });

        btnBack = (Button)view.findViewById(R.id.btn_cancel);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilePickerDialog.this.dismiss();
            }

        });
        this.pathView.setOnLevelChangeListener(new FilePathLevelScrollView.OnLevelChangeListener() {
            @Override
            public void onLevelChange(int pos) {
                // Only moves toward the root; a tap at or deeper than the current level is
                // ignored.
                if (level <= pos) {
                    return;
                }
                if (pos == 0) {
                    level = 0;
                    currentPath = null;
                } else {
                    // Walks up level minus pos parents. Example: level 3 at
                    // /storage/emulated/0/Dwg, tap at pos 1: two getParent calls give
                    // /storage/emulated.
                    for(int i = level; i > pos; i--) {
                        File f = new File(currentPath);
                        currentPath = f.getParent();
                    }
                    level = pos;
                }
                refresh();
            }
        });
        initPath(initPath);
        refresh();
    }

    public boolean isPicked() {
        return picked;
    }

    /**
     * Row view built in code: a 32dp icon followed by a white name label.
     */
    public class PickerItemView extends LinearLayout {
        public ImageView icon;
        public TextView nameText;
        public PickerItemView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            icon = new ImageView(context);
            int iconWidth = Density.getInstance().toPixels(32);
            LinearLayout.LayoutParams params = new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);
            int margin = Density.getInstance().toPixels(5);
            params.setMargins(margin, 0, margin, 0);
            this.addView(icon, params);
            nameText =  new TextView(context);
            nameText.setTextSize(16);
            nameText.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            nameParams.setMargins(0, 0, margin, 0);
            this.addView(nameText, nameParams);
        }

        /**
         * isDir comes from the adapter list the path sits in, not from the disk; only the last
         * path segment is shown.
         */
        public void setItem(String fullPath, boolean isDir) {
            if (isDir) { // is directory
                this.icon.setImageResource(R.drawable.icon_folder);
            } else { //file
                this.icon.setImageResource(R.drawable.icon_common_file);
            }
            File file = new File(fullPath);
            String name = file.getName();
            this.nameText.setText(name);
        }
    }

    /**
     * Keeps directories and files in separate lists so directories always come first; positions
     * run through the directories, then the files.
     */
    public class FileListAdapter extends BaseAdapter {
        public List<String> directories;
        public List<String> files;
        public FileListAdapter() {
            this.directories = new ArrayList<>();
            this.files = new ArrayList<>();
        }

        public void addEntry(String name, boolean isDir) {
            if (isDir) {
                directories.add(name);
            } else {
                files.add(name);
            }
        }

        public void sortEntries() {
            // Directories sort by Chinese-locale collation, and files by NaturalFileComparator, so
            // numbered names follow numeric order.
            Collator collator = Collator.getInstance(Locale.CHINA);
            if( collator == null )
                collator = Collator.getInstance();
            Collections.sort(directories, collator);
            Collections.sort(files, new NaturalFileComparator());
        }

        @Override
        public int getCount() {
            return this.directories.size() + this.files.size();
        }

        @Override
        public Object getItem(int position) {
            int dirCount = this.directories.size();
            if(position < dirCount) {
                return this.directories.get(position);
            }
            // Example: with 2 directories and 3 files, position 3 gives files.get(1).
            return this.files.get(position - dirCount);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; only a newly built row gets the fixed 50dp height.
            if (convertView == null) {
                convertView = new PickerItemView(context);
                int height = Density.getInstance().toPixels(50);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            PickerItemView iv = (PickerItemView)convertView;
            String path = (String)getItem(position);
            int dirCount = this.directories.size();
            iv.setItem(path, position < dirCount);
            return iv;
        }

        public void clearEntries() {
            this.directories.clear();
            this.files.clear();
        }
    }

    /**
     * Rebuilds the adapter from scratch on every refresh; a null listing from listCadFiles shows
     * an empty list.
     */
    public final void populateList() {
        adapter.clearEntries();
        if (level == 0) {
            for (File path : rootFiles) {
                adapter.addEntry(path.getAbsolutePath(), path.isDirectory());
            }
        } else {
            File dir = new File(currentPath);
            List<File> children = FileUtils.listCadFiles(dir);
            if (children != null) {
                for (File file : children) {
                    adapter.addEntry(file.getAbsolutePath(), file.isDirectory());
                }
            }
        }
        adapter.sortEntries();
        adapter.notifyDataSetChanged();
    }

    public final void goUp() {
        // At level 0 there is no parent, so a toast is shown instead. Stepping down to level 0
        // drops currentPath and shows the volumes again.
        if (level == 0) {
            Toast.makeText(context, R.string.no_parent_path,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        level--;
        if (level == 0) {
            currentPath = null;
        } else {
            File current = new File(currentPath);
            currentPath = current.getParent();
        }
        refresh();
    }

    public final void refresh() {
        // Every navigation path updates level and currentPath first and then redraws through here.
        pathView.setPath(level, currentPath);
        populateList();
    }

    public final void initPath(String initPath) {
        // Sets level from the number of ancestors of initPath. Example: /storage/emulated/0/Dwg
        // has four ancestors up to /, so level counts to 5 and ends at 3; three goUp calls then
        // reach the volume list.
        currentPath = initPath;
        File parent = new File(initPath).getParentFile();
        level = 1;
        while(parent != null) {
            level++;
            parent = parent.getParentFile();
        }
        level -= 2;	// 根据父目录数量计算当前层级
    }
}
