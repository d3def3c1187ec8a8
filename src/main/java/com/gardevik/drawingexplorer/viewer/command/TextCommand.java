/*
 * Adds a text entity at a touched point. onTouchDown builds the entity with style and rotation
 * taken from the scene and opens a single-line input dialog. On OK, TextInputConfirmListener fills
 * in the text and adds the entity to the render scene; Cancel leaves it out of the scene.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.AlertDialog;
import android.widget.EditText;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.TextEntity;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class TextCommand extends ViewTool {
	/**
	 * Both fields are read by TextInputConfirmListener, so onTouchDown must set them before the
	 * dialog's OK runs.
	 */
	EditText textInput;
	TextEntity textItem;

	public TextCommand() {
		index = 6;
	}
	
	private void showTextDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		
		builder.setTitle(R.string.inputtext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		textInput = new EditText(view.getContext());
		textInput.setSingleLine();
		builder.setView(textInput);
		
		builder.setPositiveButton(R.string.ok, new TextInputConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
	
	@Override
	public void activate() {
		super.activate();
		sendCommandMessage(R.string.text_command_step1);
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		// Height is 30 dp in pixels times the scene's scale ratio; for example, 90 px at a ratio
		// of 0.5 gives 45.
		float textHeight = scene.getScaleRatio() * DisplayScale.getInstance().dpToPx(30.0F);
		textItem = new TextEntity(p, textHeight);
		textItem.setStyle(scene.renderScene().getBackgroundColor());
		textItem.setRotation(scene.getRotateAngle2());
		
		showTextDialog();
	}
}
