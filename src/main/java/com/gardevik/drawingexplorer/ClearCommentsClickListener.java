/*
 * After the user confirms the clear dialog, it clears the scene's rendered entities, resets the
 * canvas tool and reports stat code 10320.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

class ClearCommentsClickListener implements View.OnClickListener {
	final MainMenuClickListener parent;
	final DrawingScene scene;
	ClearCommentsClickListener(MainMenuClickListener cb, DrawingScene scene) {
		parent = cb;
		this.scene = scene;
	}
	@Override
	public void onClick(View v) {
		scene.renderScene().clearEntities();
		parent.menu.canvasView.getToolManager().resetTool();
		StatsReporter.getInstance().report(10320);
	}
}
