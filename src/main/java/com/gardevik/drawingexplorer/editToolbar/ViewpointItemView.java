/*
 * Row in the viewpoint list that shows a viewpoint's name with rename and delete icons. bind
 * attaches the id and viewpoint that the icon listeners act on later.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class ViewpointItemView extends RelativeLayout {
    Viewpoint viewpoint;
    String viewpointId;

    private TextView nameText;
    ViewpointLayout viewpointList;

    public ViewpointItemView(Context context, ViewpointLayout viewpointList) {
        super(context);
        this.viewpointList = viewpointList;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this row itself, so the returned view is this row.
        View view = inflater.inflate(R.layout.item_viewpoint, this);

        nameText = (TextView) view.findViewById(R.id.tvViewpointName);
        ImageView renameIcon = (ImageView) view.findViewById(R.id.ivRename);
        ImageView delIcon = (ImageView) view.findViewById(R.id.ivDelete);

        renameIcon.setOnClickListener(new RenameViewpointClickListener(this));
        delIcon.setOnClickListener(new DeleteViewpointListener(this));
    }

    /**
     * Must be called before the rename icon is used, because that icon passes viewpointId and
     * viewpoint to the list's rename dialog.
     */
    public void bind(String viewpointId, Viewpoint viewpoint) {
        nameText.setText(viewpoint.name);
        this.viewpointId = viewpointId;
        this.viewpoint = viewpoint;
    }
}
