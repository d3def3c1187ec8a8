/*
 * Adds a radius dimension to an arc in two long presses. In phase 0 a long press near an arc
 * creates the dimension and adds it to the document, while releases show a marker whenever the
 * finger is over an arc. In phase 1 each release moves the dimension vertex, and the next long
 * press saves the document and switches to tool 1. The preview field holds at most one marker,
 * which is removed before any new one is added.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.Density;
import app.display.RectPairLine;
import app.display.RgbaColor;
import app.display.Shape;
import app.drawing.dimension.ArcRadiusDimension;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;

public class ArcTool extends ProgressTool
{
	/**
	 * 0 while an arc is being picked and 1 once the dimension exists; only onLongPress advances
	 * it.
	 */
	public int phase;	
	public Shape preview;
	public ArcRadiusDimension arc;
	
	public ArcTool() 
	{
		this.kind = 334;
		this.phase = 0;
	}
	
	@Override
	public void onClear()
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		if(this.preview != null)
		{
			scene.removeSceneItem(this.preview);
			this.preview = null;
		}
	}
	
	@Override
	public void activate()
	{
		super.activate();
		this.view.expandMouseViewIfAttached();
		this.preview = null;
		this.arc = null;
		this.sendMessageChange(R.string.radius_command_step1);
		
		StatsReporter.getInstance().reportFunction(10340);
	}
	
	@Override
	public void onLongPress(int x, int y)
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		if(this.phase==0)
		{
			int offset = Density.getInstance().toPixels(5);
			GArc2d arc = scene.getArcAt(x, y, offset);
			if(arc != null)
			{
				GVector2d vec = scene.screenToWorldPoint(x, y);
				GVector2d pt = vec.sub(arc.getCenterPt());
				pt.normal();
				// Distance of the initial vertex from the centre, kept inside the arc: radius 10
				// and length 5 give 10 - 3 = 7, while radius 10 and length 30 are capped at the
				// radius and give 10 - 6 = 4.
				double dis = arc.getRadius() - Math.min(arc.getRadius(), arc.length())*0.6;
				pt = pt.mul(dis);
				vec = arc.getCenterPt().add(pt);
				this.arc = new ArcRadiusDimension(arc, vec); 
				this.arc.setLayer(scene.getCadDocument().getColor());
				float s = scene.getCadDocument().getScale();
				this.arc.setScale(s);
				this.arc.setRotation(scene.getRotateAngle2());
				scene.getCadDocument().addShape(this.arc);

				this.phase++;
				this.sendMessageChange(R.string.radius_command_step2);
			}
		}
		else
		{
			// The dimension was already added to the document in phase 0, so the second press only
			// persists it and leaves the tool.
			scene.getCadDocument().save(false);
			this.view.getGestureHandler().switchTool(1, null);

			this.sendCommentAdd();
			
			StatsReporter.getInstance().reportFunction(10341);
		}
	}
	
	@Override
	public void onRelease(int x, int y)
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		GVector2d vec = scene.screenToWorldPoint(x, y);
		if(this.preview != null)
		{
			scene.removeSceneItem(this.preview);
			this.preview = null;
		}
		if(this.phase==1)
		{
			this.arc.setVertex(vec);
			scene.refreshItem(this.arc);
		}
		else
		{
			if(scene.getArcAt(x, y, Density.getInstance().toPixels(5)) != null)
			{
				int offset = Density.getInstance().toPixels(5);
				RectPairLine marker = new RectPairLine((float)vec.x, (float)vec.y, offset);
				marker.setLineWidth(2);
				this.preview = marker;
				marker.setColor(new RgbaColor(0xd7ff));
				scene.addSceneItem(this.preview);
			}
		}
	}

	@Override
	public boolean isBusy()
	{
		return true;
	}

	@Override
	public void finish()
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		scene.clearSceneItems();
		
		super.finish();
	}
}
