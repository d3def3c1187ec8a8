/*
 * Panel listing saved camera viewpoints of the current drawing, grouped by layout in an
 * ExpandableListView. Each GView gets its own ViewpointStore, created on first use. A group key is
 * "Model_Space" for the scene's default layout and the layout handle for any other layout. reset
 * builds a fresh adapter. The add, rename and delete dialogs check names against the same layout
 * group, update the store and refresh the adapter. Tapping a row writes that viewpoint's camera
 * back to its layout. setCurrentView must run before reset or any dialog, since all of them read
 * currentView's scene.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.ui.dialog.InputDialog;
import app.ui.dialog.MessageDialog;
import app.viewpoint.ui.ViewHintSource;
import app.viewpoint.ui.ViewpointStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GViewPointsView extends RelativeLayout implements ViewHintSource {
    /**
     * Stores are kept per GView key, so switching views and back reuses the same store instead of
     * building a new one.
     */
    public HashMap<GView, ViewpointStore> viewpointManagers;
    public GView currentView;

    public ExpandableListView listView;
    public ViewpointListAdapter adapter;

    public GViewPointsView(Context context) {
        super(context);

        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_points, this);

        // Setup width, height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // The height is 60% of the shorter screen side, so it is the same in both orientations: on
        // a 1080x1920 screen, 1080 * 0.60 = 648 px.
        int h = Math.min(screenWidth, screenHeight);
        int viewPointHeight = (int)((float)h * 0.60f);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, viewPointHeight);
        setLayoutParams(lp);

        viewpointManagers = new HashMap<GView, ViewpointStore>();

        listView = (ExpandableListView) view.findViewById(R.id.view_point_items);
        Button addButton = (Button) view.findViewById(R.id.btn_add_view_point);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        // Turns the group tag back into a layout index: "Model_Space" means the default layout,
        // and any other tag is looked up as a handle. The camera array uses the order posX, posY,
        // width, rotateAngle, matching how showAddDialog reads it. Returning true marks the click
        // as handled.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                ViewpointStore.Viewpoint viewpoint = (ViewpointStore.Viewpoint)
                        adapter.getChild(groupPosition, childPosition);

                // apply this viewpoint to current scene
                if (viewpoint != null) {
                    DrawingScene scene = (DrawingScene)currentView.getScene();
                    String layoutTag = (String)adapter.getGroup(groupPosition);

                    int layoutIndex;
                    if (layoutTag.equals("Model_Space")) {
                        layoutIndex = scene.getDefaultLayoutIndex();
                    } else {
                        layoutIndex = scene.findLayoutIndexByHandle(layoutTag);
                    }

                    float[] camera = {viewpoint.posX, viewpoint.posY, viewpoint.width, viewpoint.rotateAngle};
                    scene.setLayoutCamera(layoutIndex, camera);
                }
                return true;
            }
        });

        ImageView promptButton = (ImageView) view.findViewById(R.id.btn_prompt);
        promptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog.showMessage(getContext(), R.string.viewpoint_prompt_message);
                StatsReporter.getInstance().reportFunction(10204);
            }
        });
    }

    @Override
    public String getViewHint() {
        return getContext().getString(R.string.default_viewpoint_name);
    }

    @Override
    public void setCurrentView(GView view) {
        currentView = view;
    }

    /**
     * Maps the scene's current layout to a group key, the inverse of the lookup in the child click
     * handler.
     */
    private String getCurrentLayoutTag() {
        DrawingScene scene = (DrawingScene)currentView.getScene();
        int index = scene.getCurrentLayoutIndex();

        String layoutTag;
        if (index != scene.getDefaultLayoutIndex()) {
            layoutTag = scene.getLayoutHandle(index);
        } else {
            layoutTag = "Model_Space";
        }
        return layoutTag;
    }

    /**
     * Creates the store on first use for this view. A remote scene is keyed by drawing id and a
     * local one by file path.
     */
    private ViewpointStore getViewpointManager() {
        ViewpointStore viewpointManager = viewpointManagers.get(currentView);
        if (viewpointManager == null) {
            DrawingScene scene = (DrawingScene) currentView.getScene();
            boolean remote = scene.isRemote();
            String id = remote ? scene.getDrawingId() : scene.getFilePath();
            viewpointManager = new ViewpointStore(id, remote);
            viewpointManagers.put(currentView, viewpointManager);
        }
        return viewpointManager;
    }

    /**
     * Uses the same checks as the add dialog, with one extra step first: a trimmed name equal to
     * the old label closes the dialog with no change, for example "  Hall " when the label is
     * "Hall". An empty name keeps the dialog open without a message.
     */
    public void showRenameDialog(final String layoutTag, final ViewpointStore.Viewpoint viewpoint) {
        final InputDialog renameDialog = new InputDialog(getContext());
        renameDialog.setMessage(R.string.ti_viewpoint_name);
        renameDialog.setInput(viewpoint.label);
        renameDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = renameDialog.getInput();
                name = name.trim();

                if (name.equals(viewpoint.label)) {
                    renameDialog.dismiss();
                    return;
                }

                // Verify name
                if (name.length() == 0) {
                    return;
                }

                // The limit is 20 characters after trimming, and the number is inserted into the
                // localized prompt.
                if (name.length() > 20) {
                    String message = String.format(
                            getContext().getString(R.string.name_max_length_prompt),
                            20
                    );
                    MessageDialog.showMessage(getContext(), message);
                    return;
                }

                if (hasViewpointName(layoutTag, name)) {
                    String message = getContext().getString(R.string.ti_name_already_used);
                    MessageDialog.showMessage(getContext(), message);
                    return;
                }

                ViewpointStore viewpointManager = getViewpointManager();
                viewpointManager.renameViewpoint(viewpoint, name);
                adapter.notifyDataSetChanged();
                renameDialog.dismiss();
            }
        });
        renameDialog.show();

        StatsReporter.getInstance().reportFunction(10202);
    }

    /**
     * The delete is confirmed before removing; the negative button only closes the dialog.
     */
    public void showDeleteDialog(final String layoutTag, final ViewpointStore.Viewpoint viewpoint) {
        Context context = getContext();
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(String.format(context.getString(R.string.confirm_delete_viewpoint), viewpoint.label));
        dialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewpointStore viewpointManager = getViewpointManager();
                viewpointManager.removeViewpoint(layoutTag, viewpoint);
                List<ViewpointStore.Viewpoint> list = viewpointManager.getViewpoints(layoutTag);
                // When the store returns null for this tag, the group list is rebuilt from the
                // store's layout tags. Otherwise refreshing the rows is enough.
                if (list == null) {
                    adapter.reload();
                }
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        StatsReporter.getInstance().reportFunction(10203);
    }

    /**
     * A new adapter is built on each reset, so groups reflect currentView's store at that moment.
     * The first group, which reload places as the current layout when it has viewpoints, is
     * expanded.
     */
    @Override
    public void reset() {
        adapter = new ViewpointListAdapter();
        adapter.reload();
        listView.setAdapter(adapter);

        if (adapter.getGroupCount() > 0) {
            listView.expandGroup(0);
        }

        StatsReporter.getInstance().reportFunction(10200);
    }

    public final void showAddDialog() {
        // The layout tag and suggested name are fixed when the dialog opens, so the viewpoint is
        // filed under that layout.
        final String layoutTag = getCurrentLayoutTag();
        final String defaultName = generateName(layoutTag);

        final InputDialog addDialog = new InputDialog(getContext());
        addDialog.setMessage(R.string.ti_viewpoint_name);
        addDialog.setInput(defaultName);
        addDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = addDialog.getInput();
                name = name.trim();

                // Verify name
                if (name.length() == 0) {
                    return;
                }

                if (name.length() > 20) {
                    String message = String.format(
                            getContext().getString(R.string.name_max_length_prompt),
                            20
                    );
                    MessageDialog.showMessage(getContext(), message);
                    return;
                }

                if (hasViewpointName(layoutTag, name)) {
                    String message = getContext().getString(R.string.ti_name_already_used);
                    MessageDialog.showMessage(getContext(), message);
                    return;
                }

                // Save current viewpoint
                DrawingScene scene = (DrawingScene)currentView.getScene();
                // The camera is read at confirm time, not when the dialog opened. Indices 0 to 3
                // map to posX, posY, width and rotateAngle.
                float[] camera = scene.getCurrentLayoutCameraParam2();

                ViewpointStore viewpointManager = getViewpointManager();
                ViewpointStore.Viewpoint viewpoint = viewpointManager.new Viewpoint();
                viewpoint.label = name;
                viewpoint.posX = camera[0];
                viewpoint.posY = camera[1];
                viewpoint.width = camera[2];
                viewpoint.rotateAngle = camera[3];
                viewpointManager.addViewpoint(layoutTag, viewpoint);

                // The groups are rebuilt because the first viewpoint of a layout adds a new tag.
                // That group is then expanded if it is closed.
                adapter.reload();
                adapter.notifyDataSetChanged();

                // Expand if it's necessary
                int groupPos = adapter.indexOfGroup(layoutTag);
                if (groupPos != -1 && !listView.isGroupExpanded(groupPos)) {
                    listView.expandGroup(groupPos);
                }

                addDialog.dismiss();
            }
        });
        addDialog.show();

        StatsReporter.getInstance().reportFunction(10201);
    }

    /**
     * Tries the default name with suffixes 1 to 999 and stops at the first one unused in this
     * layout. If "View1" and "View2" exist, it returns "View3". The bare default name is never
     * returned, and if every suffix is taken the result is the default name with 999.
     */
    public final String generateName(String layoutTag) {
        String defaultName = getContext().getString(R.string.default_viewpoint_name);
        String result = defaultName;

        for (int i = 1; i < 1000; ++i) {
            result = defaultName + String.valueOf(i);

            if (!hasViewpointName(layoutTag, result)) break;
        }

        return result;
    }

    /**
     * Exact, case-sensitive match within one layout tag only, so another layout may reuse the same
     * name. A null list counts as no match.
     */
    public final boolean hasViewpointName(String layoutTag, String name) {
        List<ViewpointStore.Viewpoint> list = getViewpointManager().getViewpoints(layoutTag);
        if (list != null) {
            for (ViewpointStore.Viewpoint viewpoint : list) {
                if (viewpoint.label.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Groups are layout tags kept in groupNames. Children are read live from the current store on
     * each call, so edits to the store show after notifyDataSetChanged.
     */
    public class ViewpointListAdapter extends BaseExpandableListAdapter {
        public List<String> groupNames;

        public ViewpointListAdapter() {
            super();
        }

        /**
         * Puts the current layout first when it has viewpoints, then the other tags in the set's
         * iteration order. "Model_Space" is always kept. Any other handle is kept only while the
         * scene still has that layout. A null or empty tag set leaves no groups.
         */
        public void reload() {
            if (groupNames == null) {
                groupNames = new ArrayList<String>();
            } else {
                groupNames.clear();
            }

            ViewpointStore viewpointManager = getViewpointManager();
            Set<String> layoutTags = viewpointManager.getLayoutTags();
            if (layoutTags == null || layoutTags.size() <= 0) return;

            String curr = getCurrentLayoutTag();
            if (layoutTags.contains(curr)) {
                groupNames.add(curr);
            }
            for (String tag : layoutTags) {
                if (tag.equals(curr)) continue;

                if (tag.equals("Model_Space")) {
                    groupNames.add(tag);
                } else {
                    // Exclude deleted drawing layout
                    DrawingScene scene = (DrawingScene) currentView.getScene();
                    int index = scene.findLayoutIndexByHandle(tag);
                    if (index != -1) {
                        groupNames.add(tag);
                    }
                }
            }
        }

        // Children

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the store has no list for the group, and the child click handler
            // then does nothing.
            String groupName = groupNames.get(groupPosition);
            List<ViewpointStore.Viewpoint> childs = getViewpointManager().getViewpoints(groupName);
            if (childs != null) {
                return childs.get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds is false, so ids carry no identity across
            // reloads.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GViewPointItemView itemView = null;
            // A recycled row is rebound rather than rebuilt, so its click handlers pick up the new
            // tag and viewpoint.
            if (convertView == null) {
                itemView = new GViewPointItemView(getContext(), GViewPointsView.this);
            } else {
                itemView = (GViewPointItemView) convertView;
            }

            String groupName = (String)getGroup(groupPosition);
            ViewpointStore.Viewpoint viewpoint = (ViewpointStore.Viewpoint)getChild(groupPosition, childPosition);
            itemView.bind(groupName, viewpoint);
            return itemView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String groupName = groupNames.get(groupPosition);
            List<ViewpointStore.Viewpoint> childs = getViewpointManager().getViewpoints(groupName);
            if (childs != null) {
                return childs.size();
            }
            return 0;
        }


        // Group

        @Override
        public Object getGroup(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // Before the first reload, groupNames is null and the list shows no groups.
            return groupNames != null ? groupNames.size() : 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.group_item, null);
            }

            // Status
            ImageView statusView = (ImageView) convertView.findViewById(R.id.ti_status);
            if (isExpanded) {
                statusView.setImageResource(R.drawable.image_double_arrow_up);
            } else {
                statusView.setImageResource(R.drawable.image_double_arrow_down);
            }

            // Name
            TextView nameView = (TextView) convertView.findViewById(R.id.group_name);
            String layoutTag = groupNames.get(groupPosition);
            // The model group shows a fixed "Model" caption. Other groups look up the layout's
            // name by its handle in the scene.
            if (layoutTag.equals("Model_Space")) {
                nameView.setText("Model");
            } else {
                DrawingScene scene = (DrawingScene) currentView.getScene();
                int index = scene.findLayoutIndexByHandle(layoutTag);
                String layoutName = scene.layoutNameAt(index);
                nameView.setText(layoutName);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Linear search by equal tag, returning -1 when absent; showAddDialog relies on the -1 to
         * skip expanding.
         */
        public int indexOfGroup(String groupName) {
            for (int i = 0; i < groupNames.size(); ++i) {
                if (groupNames.get(i).equals(groupName)) return i;
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
