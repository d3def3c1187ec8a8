/*
 * Pans and zooms the scene directly from scale and drag gestures, marking the scene dirty after
 * each change.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.viewer.engine.GScene;

import app.display.Tool;

public class ViewportTool extends Tool
{
	public ViewportTool() 
	{
		this.kind = 11;
	}
	
	@Override
	public void onScale(float scale, int centerX, int centerY)
	{
		GScene scene = this.view.getScene();
		scene.scale(scale, centerX, centerY);
		scene.markDirty();
	}
	
	@Override
    public void onDrag(int oldX, int oldY, int newX, int newY)
    {
		GScene scene = this.view.getScene();
		scene.move(oldX, oldY, newX, newY);	
		scene.markDirty();
    }
}
