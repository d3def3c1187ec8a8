/*
 * Each tap creates a PlainTextAnnotation at the tapped world point and opens a dialog that asks
 * for its text. OK with non-blank text adds the annotation to the document, sends the add notice,
 * and restarts the tool unless a child tool is ready. Cancel or blank text leaves the document
 * unchanged. The annotation and input field are shared between the tap and the dialog listener, so
 * the next tap replaces both.
 */
package app.drawing.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.display.Density;
import app.drawing.dimension.PlainTextAnnotation;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class PlainTextTool extends ModifyTool {
	public EditText textInput;
	public PlainTextAnnotation textShape;

	public PlainTextTool() {
		kind = 6;
	}

	@Override
	public void onMove(int x, int y) {
		DrawingScene scene = (DrawingScene) this.view.getScene();
		GVector2d wp = scene.screenToWorldPoint(x, y);
		// The text size is 30 density-independent units in pixels, times the scene's scale ratio;
		// at density 2 and a ratio of 0.5 this gives 30.
		final int KAnnotateOrigSize = Density.getInstance().toPixels(30);
		float textSize = KAnnotateOrigSize * scene.getScaleRatio();
		textShape = new PlainTextAnnotation(wp, textSize);
		textShape.setLayer(scene.getCadDocument().getColor());
		textShape.setRotation(scene.getRotateAngle2());

		showDialog();
	}

	public final void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getContext());
		builder.setTitle(R.string.text_tool_dialog_title);
		builder.setIcon(android.R.drawable.ic_dialog_info);

		textInput = new EditText(this.view.getContext());
		textInput.setSingleLine();
		builder.setView(textInput);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				DrawingScene scene = (DrawingScene) PlainTextTool.this.view.getScene();
				String text = textInput.getText().toString().trim();
				// Text that is blank after trimming adds nothing; the dialog still closes, as
				// AlertDialog buttons dismiss it.
				if (text.length() == 0) {
					return;
				}
				textShape.setText(text);
				scene.getCadDocument().addShape(textShape);
				// The tool is restarted only when no child tool is ready.
				if (!isChildReady())
					PlainTextTool.this.view.getGestureHandler().restartTool();

				sendCommentAdd();
				StatsReporter.getInstance().reportFunction(10040);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	@Override
	public void activate() {
		super.activate();
		sendMessageChange(R.string.edit_text_add);
	}

}
