/*
 * Moves the drawing's camera to a viewpoint when its row is tapped. The viewpoint is applied to
 * the layout named by the row's group, not to the current layout.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;
import android.widget.ExpandableListView;

import com.gardevik.drawingexplorer.DrawingScene;

class ViewpointChildClickListener implements ExpandableListView.OnChildClickListener {
	final ViewpointLayout owner;

	ViewpointChildClickListener(ViewpointLayout layout) {
		owner = layout;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Viewpoint viewpoint = (Viewpoint) owner.adapter.getChild(
				groupPosition, childPosition);
		if (viewpoint != null) {
			DrawingScene scene = (DrawingScene) owner.drawingView.getScene();
			String layoutTag = (String) owner.adapter.getGroup(groupPosition);
			int oldLayoutId;
			// "Model_Space" is the tag used for the default layout; any other tag is a layout
			// handle.
			if (layoutTag.equals("Model_Space")) {
				oldLayoutId = scene.getDefaultLayoutIndex();
			} else {
				oldLayoutId = scene.findLayoutIndexByHandle(layoutTag);
			}
			float[] cameralParams = new float[4];
			cameralParams[0] = viewpoint.posX;
			cameralParams[1] = viewpoint.posY;
			cameralParams[2] = viewpoint.width;
			cameralParams[3] = viewpoint.rotateAngle;
			scene.setLayoutCamera(oldLayoutId, cameralParams);
		}
		// Returning true marks the click as handled, including a tap that found no viewpoint.
		return true;
	}

}
