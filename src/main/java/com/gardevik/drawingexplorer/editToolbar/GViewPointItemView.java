/*
 * Shows one saved viewpoint as a list row: it inflates view_point_item into itself, displays the
 * viewpoint label, and forwards edit and delete taps to the owning GViewPointsView. The adapter
 * reuses rows, so the click handlers read pointName and viewpoint when tapped, which gives the
 * values from the latest bind call.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.viewpoint.ui.ViewpointStore;

public class GViewPointItemView extends RelativeLayout {
    public GViewPointsView pointsView;
    public TextView nameView;

    public String pointName;
    public ViewpointStore.Viewpoint viewpoint;

    public GViewPointItemView(Context context, final GViewPointsView pointsView) {
        super(context);

        this.pointsView = pointsView;

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_point_item, this);
        nameView = (TextView) view.findViewById(R.id.ti_name);

        ImageView editButton = (ImageView) view.findViewById(R.id.btn_edit);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.btn_delete);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pointsView.showRenameDialog(pointName, viewpoint);
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pointsView.showDeleteDialog(pointName, viewpoint);
            }
        });
    }

    /**
     * pointName receives the layout tag of the row's group, not the label. The viewpoint must be
     * non-null because its label is read at once.
     */
    public void bind(String pointName, ViewpointStore.Viewpoint viewpoint) {
        nameView.setText(viewpoint.label);

        this.pointName = pointName;
        this.viewpoint = viewpoint;
    }
}
