/*
 * Renders one file-list row: it inflates the row layout, then binds a FileEntry to its icon, name,
 * time, size and mark icons. The adapter calls setItem on each bind and may then call
 * ellipsizeFilename or setFilterKeyWord, which act on the text setItem just wrote. The star and
 * more buttons get listeners at construction that read item and listView back from this view, so
 * item has to be set before either is tapped.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;

import java.util.Locale;

public class FileListItemView extends RelativeLayout 
{
    /**
     * Entry currently shown; replaced on every setItem when the adapter reuses the row.
     */
    FileEntry item;

    /**
     * List this row was created for; the more-button listener casts it to FileBrowserListView.
     */
    View listView;

    private ImageView fileIcon;

    ImageView selectIcon;	    	//收藏

    ImageView moreIcon;	            //更多

    private LinearLayout dimLayout;				// 标识层（批注、录音、照片）

    private RelativeLayout detailLayout;	    // 细节展示层

    private TextView filenameView;				// 显示文件名

    private TextView modifyTimeView;  	        // 显示修改时间

    private TextView fileSizeView; 	            // 显示文件大小

    public FileListItemView(Context context, View list) 
    {
        super(context);
        this.listView = list;
        addView(LayoutInflater.from(context).inflate(R.layout.view_fileitem, null));
        findViews();
    }

    /**
     * DrawingPaths.collectFileFlags fills a four-slot flag array for the item's path, and slots 0
     * to 2 drive the postil, photo and record icons. Old icons are cleared first so reused rows do
     * not pile them up. Photo and record icons are added only inside the postil branch, so without
     * that flag the layout stays empty.
     */
    private void addMarkIcons(LinearLayout layout) 
    {
    	boolean[] hasContents = new boolean[]{false, false, false, false};
    	DrawingPaths.collectFileFlags(item.path, hasContents);
    	Boolean hasPostil = hasContents[0];
    	Boolean hasPhoto = hasContents[1];
    	Boolean hasRecord = hasContents[2];
    	
        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (hasPostil) 
        {	
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.icon_postil);
            layout.addView(imageView, params);

            if (hasPhoto) 
            {
                imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.icon_photo);
                layout.addView(imageView, params);
            }

            if (hasRecord) 
            {
                imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.icon_record);
                layout.addView(imageView, params);
            }
        }
    }

    private void findViews() 
    {
        fileIcon = (ImageView) findViewById(R.id.ivIcon);
        selectIcon = (ImageView) findViewById(R.id.ivSelect);
        moreIcon = (ImageView) findViewById(R.id.ivMore);     //显示小点的imageview
        dimLayout = (LinearLayout) findViewById(R.id.dimLayout);
        detailLayout = (RelativeLayout) findViewById(R.id.detailLayout);
        filenameView = (TextView) findViewById(R.id.tvFilename);
        modifyTimeView = (TextView) findViewById(R.id.tvModifyTime);
        fileSizeView = (TextView) findViewById(R.id.tvFileSize);
        initSelectIcon();
        initMoreIcon();
    }

    /**
     * Directories show the detail layer but hide the size text and marks. Other entries are cast
     * to RegularFileItem, and their mark and size layers follow its showDetails and showSize
     * flags.
     */
    private void bindItemData() 
    {
        filenameView.setText(item.name);
        modifyTimeView.setText(item.modifiedText);

        if (item.type == 0)
        {
            detailLayout.setVisibility(View.VISIBLE);
            fileSizeView.setVisibility(View.INVISIBLE);
            dimLayout.setVisibility(View.INVISIBLE);
        }
        else 
        {
            RegularFileItem file = (RegularFileItem) item;
            if (file.getShowDetails()) 
            {	
                // only show dim icons for details
                dimLayout.setVisibility(View.VISIBLE);
                addMarkIcons(dimLayout);
            } 
            else
                dimLayout.setVisibility(View.INVISIBLE);

            if (file.getShowSize())
            {
                detailLayout.setVisibility(View.VISIBLE);
                fileSizeView.setVisibility(View.VISIBLE);
                fileSizeView.setText(file.getSizeText());
            } 
            else 
                detailLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Made non-focusable so the row itself can still receive the list's item clicks.
     */
    private void initSelectIcon() 
    {
        selectIcon.setFocusable(false);
        selectIcon.setBackgroundColor(Color.TRANSPARENT);
        selectIcon.setOnClickListener(new FavoriteToggleListener(this));
    }

    /**
     * Sets up the "more" button that opens the file action popup.
     */
    private void initMoreIcon() 
    {
        moreIcon.setImageResource(R.drawable.ic_more);
        moreIcon.setFocusable(false);
        moreIcon.setBackgroundColor(Color.TRANSPARENT);
        moreIcon.setOnClickListener(new MoreButtonClickListener(this));
    }

    /**
     * A middle cut keeps both the start of the name and its extension visible on one line.
     */
    public void ellipsizeFilename() 
    {
        filenameView.setSingleLine();
        filenameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }


    /**
     * The lower-cased name is searched for keyword as given, so keyword is expected in lower case;
     * the highlighted slice is cut from the original name and keeps its case. Example: "PlanA.dwg"
     * with "plana" gives index 0, so "PlanA" goes in red and ".dwg" follows. Each part is
     * HTML-escaped so characters such as < or & render literally.
     */
    public void setFilterKeyWord(String keyword) 
    {
        String filename = filenameView.getText().toString();
        int index = filename.toLowerCase(Locale.getDefault()).indexOf(keyword, 0);
        if (index != -1) 
        {
            String before = filename.substring(0, index);
            String str = filename.substring(index, index + keyword.length());
            String after = filename.substring(index + keyword.length(), filename.length());
            filename = TextUtils.htmlEncode(before) + "<font color='red'>" + TextUtils.htmlEncode(str) + "</font>" + TextUtils.htmlEncode(after);
            filenameView.setText(Html.fromHtml(filename));
        }
    }

    /**
     * The icon resource is whatever getFileCount returns; RegularFileItem's constructor stores
     * R.drawable.icon_file in fileCount. The more button shows for every type but 0, and the star
     * only when isDirectory is true.
     */
    public void setItem(FileEntry item) 
    {
        this.item = item;
        fileIcon.setImageResource(item.getFileCount());
        bindItemData();
        if(item.getType() == 0)
            moreIcon.setVisibility(View.INVISIBLE);
        else
            moreIcon.setVisibility(View.VISIBLE);
   
        if (!item.isDirectory)
        {
            selectIcon.setVisibility(View.GONE);
        } 
        else 
        {
            selectIcon.setVisibility(View.VISIBLE);
            if (item.selected)
                selectIcon.setImageResource(R.drawable.ic_star_selected);
            else 
                selectIcon.setImageResource(R.drawable.ic_star_unselected);
        }
    }
}
