/*
 * Feeds the member management list: row 0 is always the current user, and the remaining rows map
 * one to one onto the viewports of the scene's render document, captured once at construction.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.EntityLayer;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class CloudMemberListAdapter extends BaseAdapter {

    final CloudMemberManagePopup memberPopup;

    private DrawingDocument members;

    CloudMemberListAdapter(CloudMemberManagePopup popup) {
        memberPopup = popup;
        members = popup.scene.renderScene();
    }

    // The first row is the current user.
    @Override
    public int getCount() {
        // Example: a document with 3 viewports gives 4 rows, and row 2 maps to viewport 1.
        return members.getViewportCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns null, matching the null member that CloudMemberItemView treats as the
        // current user.
        if (position == 0)
            return null;
        else
            return members.getViewport(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudMemberItemView itemView = (CloudMemberItemView) convertView;
        // Recycled rows keep their view and layout params; only new rows are created with a fixed
        // 60 dp height, and every row is rebound below.
        if (itemView == null) {
            itemView = new CloudMemberItemView(memberPopup.context);
            int itemHeight = DisplayScale.getInstance().dpToPx(60F);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, itemHeight);
            itemView.setLayoutParams(params);
        }
        if (position == 0)
            itemView.setCurrentUserItem(memberPopup.scene);
        else {
            EntityLayer member = members.getViewport(position - 1);
            itemView.bindMember(member, memberPopup.scene);
        }
        return itemView;
    }
}
