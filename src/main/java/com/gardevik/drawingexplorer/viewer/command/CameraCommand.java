/*
 * Places a text block at the touched world point, then opens a photo popup bound to that block so
 * a picture can be taken and saved. onTouchDown creates both the block and the popup. onCommand
 * later forwards messages from sender -1 to that popup, so it relies on a touch having set
 * cameraCapture first.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.graphics.Bitmap;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.PhotoPopupWindow;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class CameraCommand extends ViewTool {
	private PhotoPopupWindow cameraCapture;
	
	public CameraCommand() {
		index = 5;
	}
	
	@Override
	public void activate() {
		super.activate();
		sendCommandMessage(R.string.cameraprompt);
	}

	@Override
	public void onTouchDown(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		// The block is added to the render scene before the popup opens, so it stays in the
		// drawing whether or not a photo is later saved.
		selectedText = new TextBlock(1);
		selectedText.setOrigin(p);
		selectedText.setStyles(32, 32);
		selectedText.setRotation(scene.getRotateAngle2());
		scene.renderScene().addEntity(selectedText);
		
		StatsReporter.getInstance().report(10060);

		cameraCapture = new PhotoPopupWindow(view.getContext(), view, selectedText, x, y);
		cameraCapture.show2();
		cameraCapture.showAddOptions();
		
		sendCommandMessage(-1);
	}
	
	@Override
	public void onCommand(int sender, int id, Object[] extra) {
		if (sender == -1) {
			switch (id) {
			case 1:
				cameraCapture.onPhotoTaken();
				break;
			case 4:
				// Case 4 reads the bitmap from the first extra element; an empty array leaves the
				// photo unsaved.
				if (extra.length > 0) {
					Bitmap bitmap = (Bitmap)extra[0];
					cameraCapture.savePhoto(bitmap);
				}
				break;
			}
		}
	}
}
