/*
 * Renders one row of a cloud file list: the constructor inflates the row layout and looks up its
 * child views, setFileItem fills the icon, name, date and size from a FileItem, and
 * setFilterKeyWord then highlights a search match in the name already shown. setProgress and
 * hideProgress drive a transfer progress bar that starts hidden. Tapping the trailing icon opens
 * an item editor or a file menu, depending on which adapter backs the parent list.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import app.cloud.filelist.CloudFileMenu;
import app.cloud.filelist.FileItem;
import app.cloud.filelist.FileListAdapter;

import java.io.File;
import java.util.Locale;

/**
 * One row of a cloud file list. parent must be a ListView whose adapter is a FileListAdapter or a
 * CloudProjectFileListAdapter; the menu click opens the menu of that list.
 */
public class CloudProjectFileItemView extends RelativeLayout
{
    private ImageView statusIcon;
    private ImageView actionIcon;
    private TextView nameText;
    private TextView detailText;
    private TextView dateText;
    private ProgressBar progressBar;
    private FileItem fileItem;
    /**
     * Kept only for the click handler, which casts it to ListView, so a parent of any other type
     * fails on the first tap.
     */
    private ViewGroup parent;

    public CloudProjectFileItemView(Context context, ViewGroup parent)
    {
        super(context);
        this.parent = parent;
        // Passing this as the root attaches the inflated children to this view, so bindViews must
        // run after this call to find them.
        LayoutInflater.from(context).inflate(R.layout.cloud_project_file_item, this);
        bindViews();
    }

    public FileItem getItem()
    {
        return this.fileItem;
    }

    public void setFileItem(FileItem fileItem)
    {
        this.fileItem = fileItem;
        // Folders hide the size field with INVISIBLE rather than GONE, so it still takes up room
        // and rows keep one layout.
        if (this.fileItem.isFolder)
        {
            statusIcon.setImageResource(R.drawable.folder_filelist_icon);
            dateText.setVisibility(INVISIBLE);
        }
        else
        {
            // thumbnailUrl is treated as a local path: if a file exists there, the image icon is
            // shown instead of the plain file icon.
            File thumbFile = new File(fileItem.thumbnailUrl);
            if (thumbFile.exists())
                statusIcon.setImageResource(R.drawable.img_file_icon);
            else
                statusIcon.setImageResource(R.drawable.filelist_icon);

            dateText.setVisibility(VISIBLE);
            // The size text goes into the view held as dateText, while the modified time below
            // goes into detailText.
            dateText.setText(this.fileItem.sizeText);
        }
        this.nameText.setText(this.fileItem.name);
        this.detailText.setText(this.fileItem.modifiedTime);
    }

    public void setFilterKeyWord(String keyWord)
    {
        // Reads the name already set, so call this after setFileItem. Only the first match is
        // wrapped. For the name "Plan.dwg" and key "plan", the index is 0 and the end is 4, giving
        // <font color='red'>Plan</font>.dwg.
        String text = nameText.getText().toString();
        String textLower = text.toLowerCase(Locale.getDefault());
        int firstIndex = textLower.indexOf(keyWord, 0);
        // No match leaves the name exactly as setFileItem set it.
        if (firstIndex == -1)
        {
            return;
        }
        int endIndex = firstIndex + keyWord.length();
        text = text.substring(0, firstIndex) + "<font color='red'>" + text.substring(firstIndex, endIndex) + "</font>"
                + text.substring(endIndex, text.length());
        nameText.setText(Html.fromHtml(text));
    }

    public void setProgress(int progress)
    {
        // Reaching the maximum hides the bar. With a max of 100, a value of 40 shows the bar at
        // 40, and 100 hides it.
        if (progress == progressBar.getMax())
        {
            progressBar.setVisibility(INVISIBLE);
        }
        else
        {
            if (!progressBar.isShown())
            {
                progressBar.setVisibility(VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    public void hideProgress()
    {
        progressBar.setVisibility(INVISIBLE);
    }

    private void bindViews()
    {
        statusIcon = (ImageView) findViewById(R.id.image_view);

        actionIcon = (ImageView) this.findViewById(R.id.more_icon);
        nameText = (TextView) findViewById(R.id.file_name_text);
        detailText = (TextView) findViewById(R.id.file_detail_text);
        dateText = (TextView) this.findViewById(R.id.file_size_text);
        progressBar = (ProgressBar) this.findViewById(R.id.prog_bar);
        this.progressBar.setVisibility(INVISIBLE);
        this.actionIcon.setImageResource(R.drawable.more_icon);
        // A focusable child in a ListView row would keep the row from receiving item clicks.
        this.actionIcon.setFocusable(false);
        this.actionIcon.setBackgroundColor(Color.TRANSPARENT);
        this.actionIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ListView list = (ListView) parent;
                // The project file list's rows open that list's own menu for the item shown here.
                if (list.getAdapter() instanceof CloudProjectFileListAdapter)
                {
                    // The position is looked up from this view, since rows are reused and the
                    // stored fileItem is not used on this path.
                    int position = list.getPositionForView(CloudProjectFileItemView.this);
                    CloudProjectFileItem item = (CloudProjectFileItem) list.getAdapter().getItem(position);
                    new CloudProjectFileItemEditorView(getContext(), list, item).show();
                    return;
                }
                FileListAdapter adapter = (FileListAdapter) list.getAdapter();
                // While the adapter is loading, only a hint is shown and no menu opens.
                if (adapter.isLoading())
                {
                    Toast.makeText(getContext(), R.string.fetching_data_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The icon stays swapped while the menu is open, and the dismiss listener puts the
                // normal icon back.
                actionIcon.setImageResource(R.drawable.along_right_icon);
                CloudFileMenu menu = new CloudFileMenu(getContext(), (ListView) parent, fileItem);
                menu.setOnDismissListener(new PopupWindow.OnDismissListener()
                {

                    @Override
                    public void onDismiss()
                    {
                        actionIcon.setImageResource(R.drawable.more_icon);
                    }
                });
                menu.showAtCenter();
            }
        });
    }
}
