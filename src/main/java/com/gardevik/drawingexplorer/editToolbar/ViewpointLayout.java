/*
 * Panel that lists saved viewpoints grouped by layout and opens the add, rename and delete
 * dialogs, whose listeners carry out the changes. setCurrentView must supply the DrawingView
 * before reset or any dialog, since layout tags, the camera and the ViewpointManager all come from
 * its scene. One ViewpointManager is cached per DrawingView. ViewpointListAdapter, the confirm
 * listeners and the child click listener reach back through the package-visible fields.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.serial.InputDialog;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

import java.util.HashMap;
import java.util.List;

public class ViewpointLayout extends RelativeLayout implements EditSubView {
    ExpandableListView viewpointList;
    ViewpointListAdapter adapter;
    DrawingView drawingView;
    /**
     * Maps each DrawingView to its ViewpointManager, so each drawing keeps its own loaded
     * viewpoints while views are switched.
     */
    private HashMap managers;

    public ViewpointLayout(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_viewpoints, this);
        // Set height
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenMinEdge = Math.min(dm.widthPixels, dm.heightPixels);
        // The panel's height is 60% of the shorter screen edge; for example, a 1080x1920 screen
        // gives 648 pixels.
        int height = (int) (screenMinEdge * 0.6F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        this.setLayoutParams(lp);
        // Init data members
        managers = new HashMap();
        viewpointList = (ExpandableListView) rootView.findViewById(R.id.lvViewpoints);
        // Set event listeners
        Button button = (Button) rootView.findViewById(R.id.btnAddViewpoint);
        button.setOnClickListener(new AddViewpointListener(this));
        viewpointList.setOnChildClickListener(new ViewpointChildClickListener(this));
        ImageView helpButton = (ImageView) rootView.findViewById(R.id.ivHelp);
        helpButton.setOnClickListener(new ViewpointHelpListener(this));
    }

    /**
     * Generate a sequential viewpoint name. e.g. might be viewpoint1, viewpoint2...
     */
    private String nextViewpointName(String layoutTag) {
        String prefix = getContext().getString(R.string.viewPoint);
        String name = prefix;
        // Tries prefix1 to prefix999 and stops at the first name not used in the layout. With
        // prefix1 and prefix2 stored it returns prefix3; if all are taken, the last one tried,
        // prefix999, is returned.
        for (int i = 1; i < 1000; i++) {
            name = prefix.concat(String.valueOf(i));
            if (!hasViewpointNamed(layoutTag, name)) {
                break;
            }
        }
        return name;
    }

    /**
     * Compares names exactly and case-sensitively within one layout; a layout with no stored list
     * has no names.
     */
    boolean hasViewpointNamed(String layoutTag, String targetName) {
        List<Viewpoint> viewpoints = getViewpointManager().getViewpoints(layoutTag);
        if (viewpoints == null) {
            return false;
        }

        for (Viewpoint viewpoint : viewpoints) {
            if (viewpoint.name.equals(targetName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suggests the next free name and binds the confirm listener to the layout that is current at
     * this moment.
     */
    final void showAddDialog() {
        String layoutName = getCurrentLayoutTag();
        String newVPointName = nextViewpointName(layoutName);
        InputDialog dialog = new InputDialog(getContext());
        dialog.setMessage(R.string.inputViewpointName);
        dialog.setInputText(newVPointName);
        dialog.setOkListener(new AddConfirmListener(this, dialog, layoutName));
        dialog.show();
        StatsReporter.getInstance().report(10201);
    }

    /**
     * The default layout maps to the fixed tag "Model_Space". Any other layout is identified by
     * its handle, which is the key ViewpointManager uses.
     */
    final String getCurrentLayoutTag() {
        DrawingScene scene = (DrawingScene) drawingView.getScene();
        int layoutId = scene.getCurrentLayoutIndex();
        String layoutTag;
        if (layoutId == scene.getDefaultLayoutIndex()) {
            layoutTag = "Model_Space";
        } else {
            layoutTag = scene.getLayoutHandle(layoutId);
        }
        return layoutTag;
    }

    final ViewpointManager getViewpointManager() {
        // The manager is created on first use and reused afterwards; it loads its file once, when
        // constructed.
        ViewpointManager manager = (ViewpointManager) managers.get(drawingView);
        if (manager == null) {
            DrawingScene scene = (DrawingScene) drawingView.getScene();
            String nameOrPath;
            // Cloud drawings use their share key and the global directory; local drawings use
            // their path and a per-drawing file.
            if (scene.isCloudMode()) {
                nameOrPath = scene.getShareKey();
            } else {
                nameOrPath = scene.getDrawingPath();
            }
            manager = new ViewpointManager(nameOrPath, scene.isCloudMode());
            managers.put(drawingView, manager);
        }
        return manager;
    }

    @Override
    public void reset() {
        // Builds a new adapter and group list from the current view's manager on every reset.
        adapter = new ViewpointListAdapter(this);
        adapter.reload();
        viewpointList.setAdapter(adapter);
        // Group 0 is the current layout whenever that layout has viewpoints, since reload puts it
        // first.
        if (adapter.getGroupCount() > 0) {
            viewpointList.expandGroup(0);
        }
        StatsReporter.getInstance().report(10200);
    }

    public void showRenameDialog(String groupName, Viewpoint viewpoint) {
        InputDialog dialog = new InputDialog(getContext());
        dialog.setMessage(R.string.inputViewpointName);
        dialog.setInputText(viewpoint.name);
        dialog.setOkListener(new RenameConfirmListener(this, dialog, viewpoint, groupName));
        dialog.show();
        StatsReporter.getInstance().report(10202);
    }

    /**
     * The layoutTag is passed on so that the deletion removes the viewpoint from the right group.
     */
    public void showDeleteDialog(String layoutTag, Viewpoint viewpoint) {
        Context ctx = getContext();
        final MessageDialog dialog = new MessageDialog(ctx);
        dialog.setMessage(String.format(ctx.getString(R.string.confirmDeleteViewpoint), viewpoint.name));
        dialog.setOkListener(new DeleteConfirmListener(this, layoutTag, viewpoint, dialog));
        dialog.setCancelListener(new CancelListener(this, dialog));
        dialog.show();
        StatsReporter.getInstance().report(10203);
    }

    @Override
    public String getViewHint() {
        return getContext().getString(R.string.viewPoint);
    }

    @Override
    public void setCurrentView(DrawingView view) {
        this.drawingView = view;
    }
}
