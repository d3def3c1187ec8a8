/*
 * Each tap adds a 32-by-32 MediaNote at the tapped world point and opens a photo window for it.
 * Events with message id -1 carry image results back to that window. Type 4 stores the supplied
 * bitmap for the record, type 1 compresses and saves, and type 6 saves the bitmap held by the
 * BitmapHolder singleton. photoWindow is replaced on every tap, so events always reach the most
 * recent window.
 */
package app.drawing.tool;

import android.graphics.Bitmap;

import app.drawing.dimension.MediaNote;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.watermark.BitmapHolder;

import com.gardevik.drawingexplorer.GPhotoWindow;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class PhotoTool extends ModifyTool {

	/**
	 * Null until the first tap. Only message type 1 checks for null; types 4 and 6 need a tap to
	 * have created the window first.
	 */
	public GPhotoWindow photoWindow = null;
    public PhotoTool(){
    	kind = 5;
    }

    @Override
    public void onMove(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d wp = scene.screenToWorldPoint(x, y);
        // Each tap adds a new 32 by 32 MediaNote(1) placeholder before the photo window opens.
        // The window receives that shape and the screen coordinates.
        tempShape = new MediaNote(1);
        tempShape.setOrigin(wp);
        final int KAnnotateOrigSize = 32;
        tempShape.setSize(KAnnotateOrigSize, KAnnotateOrigSize);
        tempShape.setRotation(scene.getRotateAngle2());
        // The placeholder enters the document before the photo window opens.
        scene.getCadDocument().addShape(tempShape);
        StatsReporter.getInstance().reportFunction(10060);
    
        photoWindow = new GPhotoWindow(view.getContext(), view, tempShape, x, y);
        photoWindow.show();
        photoWindow.addPhoto();
        sendMessageChange(-1);
    }
    
    @Override
    public void activate() {
    		super.activate();
    		sendMessageChange(R.string.edit_photo_add);
    }

    @Override
    public void onEvent(int messageId, int messageType, Object[] args) {
        if (messageId == -1) {
            switch (messageType) {
            case 4:
                // A bitmap is passed on only when args holds at least one element, and that
                // element must be a Bitmap.
                if (args.length > 0) {
                    Bitmap bitmap = (Bitmap) args[0];
                    photoWindow.saveBitmapForRecord(bitmap);
                }
                break;
            case 1:
                if (photoWindow != null) {
                    photoWindow.compressAndSave();
                }
                break;
            case 6:
                photoWindow.saveCompressedBitmap(BitmapHolder.getInstance().getBitmap());
                break;
            }
        }
    }

}
