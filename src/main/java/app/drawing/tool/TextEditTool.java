/*
 * Provides a tool that opens the scale dialog for a dimension shape found under a move event.
 * Pinch and drag zoom and pan the scene. Once a dimension is hit, a ScaleInputDialog edits the
 * document scale through that shape. The tool finishes when that dialog closes.
 */
package app.drawing.tool;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.R;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.DimensionShape;
import app.drawing.dimension.ShapeType;
import app.display.Tool;

public class TextEditTool extends Tool {
	public TextEditTool()
	{
		kind = 10;
	}

	@Override
	public void onScale(float factor, int x, int y)
	{
		DrawingScene scene = (DrawingScene)view.getScene();
		scene.scale(factor, x, y);
		scene.markDirty();
	}

	@Override
	public void onMove(int x, int y)
	{
		DrawingScene scene = (DrawingScene)view.getScene();
		// Hit test with tolerance 10 around the point; only dimension shapes react, and any other
		// hit is ignored.
		Annotation shape = scene.getCadDocument().hitTest(x, y, 10);			
		if (shape != null) {
			if (shape.getStyleId() == ShapeType.DIMENSION.getValue()) {
				final ScaleInputDialog dialog = new ScaleInputDialog(view.getContext(), scene, (DimensionShape) shape);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
					@Override
					public void onDismiss(DialogInterface dlg) {
						// The tool finishes whenever the dialog closes, whether through OK or
						// Cancel.
						finish();
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void activate()
	{
		super.activate();
		sendMessageChange(R.string.text_edit_info);

		StatsReporter.getInstance().reportFunction(10130);
	}

	@Override
	public void onDrag(int x1, int y1, int x2, int y2)
	{
		DrawingScene scene = (DrawingScene)view.getScene();
		scene.move(x1, y1, x2, y2);
		scene.markDirty();
	}
}
