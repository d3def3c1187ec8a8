/*
 * Each move rebuilds the pending note at the new point, so only the last position reaches the
 * document. The note stays in tempShape until onEvent receives a file path and commits it.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.File;

import app.drawing.dimension.MediaNote;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;

/**
 * Places a MediaNote marker at the last moved-to point. On event (-1, 17) it labels the marker
 * with the file name from params[0] and adds it to the drawing layer.
 */
public class ImageTool extends ModifyTool
{
	public ImageTool() 
	{
		this.kind = 7;
	}
	
	@Override
	public void onMove(int x, int y) 
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		this.tempShape = new MediaNote(2);
        this.tempShape.setOrigin(p);
		this.tempShape.setSize(32, 32);
		this.tempShape.setRotation(scene.getRotateAngle2());
		GDrawingView mainView = (GDrawingView)this.view;
		mainView.sendMessage(2, null);
		this.sendMessageChange(0xffffffff);
	}
	
	@Override
	public void onEvent(int major, int minor, Object[] params)
	{
		if(major==-1)
		{
			if(minor==17)
			{
				// A missing or empty path returns here, which also skips the restart check at the
				// end.
				if(params.length<1)
					return;
				String path = (String)params[0];
				if(path.length()==0)
					return;
				// With no separator lastIndexOf gives -1, so the whole path becomes the label; for
				// dir/a.png under '/' the label is a.png.
				int offset = path.lastIndexOf(File.separator);
				String name = path.substring(offset+1, path.length());
				
				this.tempShape.addLine(name);
				DrawingScene scene = (DrawingScene)this.view.getScene();
				scene.getCadDocument().addShape(this.tempShape);
				scene.refreshItem(this.tempShape);
				scene.getCadDocument().save(true);
				
				this.sendCommentAdd();
				StatsReporter.getInstance().reportFunction(10050);
			}
		}
		// Runs for every event that gets this far, including ones other than (-1, 17).
		if(!this.isChildReady())
			this.view.getGestureHandler().restartTool();
	}
	
	@Override
	public void activate()
	{
		super.activate();
		this.sendMessageChange(R.string.audioprompt);
	}
}
