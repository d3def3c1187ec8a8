/*
 * Feeds the expandable list: groups are layout tags that have stored viewpoints, and children are
 * those viewpoints. Group tags are cached by reload, while child lookups and counts read the
 * ViewpointManager live. So reload must run before use, and again whenever a layout gains its
 * first viewpoint or loses its last. Group and child ids are plain positions.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ViewpointListAdapter extends BaseExpandableListAdapter {
    private List groupNames; // list of strings
    final ViewpointLayout owner;

    ViewpointListAdapter(ViewpointLayout owner) {
        this.owner = owner;
    }

    /**
     * Linear scan that returns the position of the tag, or -1 when it is not a group; groupNames
     * must already have been set by reload.
     */
    public int indexOfGroup(String layoutTag) {
        int index = -1;
        for (int i = 0; i < groupNames.size(); ++i) {
            String tag = (String) groupNames.get(i);
            if (tag.equals(layoutTag)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void reload() {
        // Fill layout tab names
        if (groupNames == null) {
            groupNames = new ArrayList();
        } else {
            groupNames.clear();
        }
        Set allLayoutTags = owner.getViewpointManager().getLayoutTags();
        // With no stored viewpoints the list stays empty and getGroupCount returns 0.
        if (allLayoutTags == null || allLayoutTags.size() <= 0) return;

        String currentLayoutTag = owner.getCurrentLayoutTag();
        // The current layout is added first, so it appears at the top and is the group that reset
        // expands.
        if (allLayoutTags.contains(currentLayoutTag)) {
            groupNames.add(currentLayoutTag);
        }

        // The remaining tags follow in the key set's iteration order, which HashMap does not
        // define.
        for (Iterator iter = allLayoutTags.iterator(); iter.hasNext(); ) {
            String tag = (String) iter.next();
            if (tag.equals(currentLayoutTag)) continue;

            if (tag.equals("Model_Space")) {
                groupNames.add(tag);
            } else {
                DrawingScene scene = (DrawingScene) owner.drawingView.getScene();
                // A layout tag whose handle the scene no longer finds (index -1) is left out,
                // while Model_Space is always kept.
                if (scene.findLayoutIndexByHandle(tag) != -1) {
                    groupNames.add(tag);
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Viewpoint result = null;
        // Returns null when the layout has no list; a childPosition past the end makes List.get
        // throw.
        String layoutTag = (String) groupNames.get(groupPosition);
        List viewpoints = owner.getViewpointManager().getViewpoints(layoutTag);
        if (viewpoints != null) {
            result = (Viewpoint) viewpoints.get(childPosition);
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewpointItemView itemView = null;
        // A recycled row is reused as is and only rebound, so it must be a ViewpointItemView
        // created here.
        if (convertView != null) {
            itemView = (ViewpointItemView) convertView;
        } else {
            itemView = new ViewpointItemView(owner.getContext(), owner);
        }

        String viewpointId = (String) getGroup(groupPosition);
        Viewpoint viewpoint = (Viewpoint) getChild(groupPosition, childPosition);
        itemView.bind(viewpointId, viewpoint);
        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        String layoutTag = (String) groupNames.get(groupPosition);
        List viewpoints = owner.getViewpointManager().getViewpoints(layoutTag);
        if (viewpoints != null) {
            result = viewpoints.size();
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groupNames != null) {
            return groupNames.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View result = convertView;
        if (null == result) {
            Context c = owner.getContext();
            LayoutInflater inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            result = inflater.inflate(R.layout.item_viewpoint_group, null);
        }
        ImageView arrow = (ImageView) (result.findViewById(R.id.ivIcon));
        // The arrow image is set from the expanded state each time the row is drawn, since rows
        // are recycled.
        if (isExpanded) {
            arrow.setImageResource(R.drawable.arrow_up);
        } else {
            arrow.setImageResource(R.drawable.arrow_dowm);
        }
        TextView tvItemGroup = (TextView) result.findViewById(R.id.tvItemGroup);
        String layoutTag = (String) groupNames.get(groupPosition);
        // Model_Space is shown with the fixed label Model; layout groups show the scene's layout
        // name for the handle.
        if (layoutTag.equals("Model_Space")) {
            tvItemGroup.setText("Model");
        } else {
            DrawingScene scene = (DrawingScene) owner.drawingView.getScene();
            tvItemGroup.setText(scene.layoutNameAt(scene.findLayoutIndexByHandle(layoutTag)));
        }
        return result;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when items are added or removed, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
