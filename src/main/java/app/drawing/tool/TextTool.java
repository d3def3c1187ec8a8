/*
 * Places numbered text labels. activate opens a dialog: accepting it switches to tool 1, while
 * dismissing it otherwise copies its title, value and flag into text, counter and prefixed. Each
 * move or long press then adds a label and increments counter, and each release shows a preview of
 * the next label without adding it.
 */
package app.drawing.tool;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.Density;
import app.display.RgbaColor;
import app.display.TextShape;
import app.drawing.dimension.PlainTextAnnotation;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.shape.Point3f;
import app.viewpoint.ui.ViewpointEditDialog;

public class TextTool extends ModifyTool
{
    public float textSize;
    public String text;
    public int counter;
    /**
     * When true the text comes before the number, otherwise after it: text A and counter 3 give A3
     * or 3A.
     */
    public boolean prefixed;
    
    public TextTool() 
    {
        this.kind = 365;
    }

    @Override
    public void activate()
    {
        super.activate();
        // Reset to 0 so that the first placement sizes text from the current zoom and later
        // placements reuse that size.
        this.textSize = 0;
        this.view.expandMouseViewIfAttached();

        StatsReporter.getInstance().reportFunction(10380);
        
        final ViewpointEditDialog dialog = new ViewpointEditDialog(this.view.getContext());
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
        {
			@Override
			public void onDismiss(DialogInterface arg0) 
			{
		        if(dialog.isAccepted())
		        {
					TextTool.this.view.getGestureHandler().switchTool(1, null);
		        }
		        else
		        {
		            TextTool.this.text = dialog.getTitle();
		            TextTool.this.counter = dialog.getValue();
		            TextTool.this.prefixed = dialog.isPixelUnit();
	                TextTool.this.sendMessageChange(R.string.numbered_label_hint);
		        }
			}
		});
    }

    @Override
    public void onLongPress(int x, int y)
    {
        this.placeText(x, y);
        StatsReporter.getInstance().reportFunction(10382);
    }

    @Override
    public void onRelease(int x, int y)
    {
        DrawingScene scene = (DrawingScene)this.view.getScene();
        GVector2d vec = scene.screenToWorldPoint(x, y);
        // The preview uses the stored size once one is set, and otherwise uses the zoom-based size
        // without storing it.
        float size = this.textSize<1E-10 ? scene.getScaleRatio()*Density.getInstance().toPixels(30) : this.textSize;
        String t2 = String.valueOf(this.counter);
        String s = this.prefixed ? this.text.concat(t2) : t2.concat(this.text);
        Point3f pt = new Point3f((float)vec.x, (float)vec.y, 0);
        // TextShape takes the rotation in degrees, while the annotation in placeText takes the
        // angle unconverted.
        TextShape shape = new TextShape(s, pt, (float)Math.toDegrees(scene.getRotateAngle2()), 
                size, (byte) 0, (byte) 1);
        shape.setColor(new RgbaColor(scene.getCadDocument().getColor()));
        shape.setLineWidth(3);
        // Clearing first keeps a single preview in the scene.
        scene.clearSceneItems();
        scene.addSceneItem(shape);
    }
    
    @Override
    public void onMove(int x, int y)
    {
        this.placeText(x, y);
        StatsReporter.getInstance().reportFunction(10381);
    }

    public void placeText(int x, int y)
    {
        DrawingScene scene = (DrawingScene)this.view.getScene();
        scene.clearSceneItems();
        GVector2d p = scene.screenToWorldPoint(x, y);
        if(this.textSize<1E-10)
            this.textSize = scene.getScaleRatio()*Density.getInstance().toPixels(30);
        PlainTextAnnotation ta = new PlainTextAnnotation(p, this.textSize);
        ta.setLayer(scene.getCadDocument().getColor());
        ta.setRotation(scene.getRotateAngle2());
        String t2 = String.valueOf(this.counter);
        ta.setText4(this.prefixed ? this.text.concat(t2) : t2.concat(this.text));
        scene.getCadDocument().addShape(ta);
        // Incremented after adding, so the next preview and label show the following number.
        this.counter++;

        if(!this.isChildReady())
            this.view.getGestureHandler().restartTool();
        this.sendCommentAdd();
    }

    @Override
    public void onPinch(int centerX, int centerY)
    {
        // Pinching removes any preview label from the scene.
        this.view.getScene().clearSceneItems();
    }

    @Override
    public boolean isBusy()
    {
        return true;
    }
}
