/*
 * OK handler for the text dialog: trims the input and, if anything remains, sets it on the pending
 * entity and adds that entity to the render scene. It then resets the tool unless the toolbar is
 * active, and requests a comment. Blank input is ignored and the entity is not added.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.StatsReporter;

class TextInputConfirmListener implements DialogInterface.OnClickListener {
	final TextCommand owner;
	
	TextInputConfirmListener(TextCommand owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DrawingScene scene = (DrawingScene)owner.view.getScene();
		String name = owner.textInput.getText().toString().trim();
		if (name.length() != 0) {
			owner.textItem.setText(name);
			scene.renderScene().addEntity(owner.textItem);
			
			if (!owner.isToolbarActive()) {
				owner.view.getToolManager().resetTool();
			}
			
			owner.requestComment();

			StatsReporter.getInstance().report(10040);
		}
	}
}
