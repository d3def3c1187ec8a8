/*
 * Shows a modal dialog that sets the drawing's scale from one dimension shape. It shows the
 * shape's current real length, which is the drawing length times the document scale. It derives a
 * new scale from the length the user types. On OK the value is parsed and range-checked, and any
 * failure leaves the dialog open. A valid value is written to the document and the annotation,
 * which are then saved and redrawn. The keyboard is raised after a short delay so the value can be
 * typed at once.
 */
package app.drawing.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.ui.dialog.AppUtils;
import app.drawing.dimension.DimensionShape;
import app.display.Density;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ScaleInputDialog extends Dialog {

	private EditText valueInput;
	private DrawingScene scene;
	private DimensionShape annotation;

	public ScaleInputDialog(Context context, DrawingScene scene, DimensionShape annotation) {
		super(context);
		
		this.annotation = annotation;
		this.scene = scene;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither back nor an outside touch closes it, so it closes only through OK or Cancel.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		setContentView(inflater.inflate(R.layout.scale_input, null));

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setBackgroundDrawable(null);
		lp.width = Density.getInstance().toPixels(320);
		window.setAttributes(lp);

		initViews();

		// delay to show the keyboard by 300ms
		(getWindow().getDecorView()).postDelayed(new Runnable() {         
			@Override
			public void run() {
				InputMethodManager s = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (s != null) {
					valueInput.requestFocus();
					s.showSoftInput(valueInput, 0);
				}
			}
		}, 300);
	}

	private void initViews() {
		TextView scaleText = (TextView) findViewById(R.id.tv_ruler);
		valueInput = (EditText) findViewById(R.id.et_value);
		Button okButton = (Button) findViewById(R.id.btOK);
		Button cancelButton = (Button) findViewById(R.id.btCancel);

		final float scale = scene.getCadDocument().getScale();
		// US symbols keep a dot as the decimal separator, matching what Double.parseDouble accepts
		// on the OK path; up to three decimals are shown, so 12.3456 appears as 12.346.
		final DecimalFormat fmt = new DecimalFormat("#0.###", DecimalFormatSymbols.getInstance(Locale.US));
		final double annoLength = annotation.getLength2();
		// Shows the current real length as drawing length times scale, for example 200 × 0.5 =
		// 100.
		valueInput.setText(fmt.format(annoLength * scale));
		valueInput.selectAll();

		scaleText.setText(getContext().getString(R.string.mark_dim_value) + " " + fmt.format(scale));

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = valueInput.getText().toString().trim();
				// Empty or unparsable input is ignored silently and the dialog stays open.
				if (text.length() == 0)
					return;

				double aimLength = 0;
				try {
					aimLength = Double.parseDouble(text);
				} catch (NumberFormatException e) {
					return;
				}

				// Values under 0.001 or above Integer.MAX_VALUE are refused with an alert, and the
				// dialog stays open.
				if (aimLength < 0.001) {					
					String msg = getContext().getString(R.string.scale_zoom_too_small) + "0.001";
					AppUtils.showAlert(getContext(), msg, null);
				} else if (aimLength > Integer.MAX_VALUE) {
					String msg = getContext().getString(R.string.scale_zoom_too_big) + String.valueOf(Integer.MAX_VALUE);
					AppUtils.showAlert(getContext(), msg, null);
				} else {
					// The new scale maps the drawing length onto the typed length: a length of 200
					// with input 50 gives 0.25.
					float newScale = (float) (aimLength / annoLength);
					if (newScale < 0.001) {
						String msg = getContext().getString(R.string.scale_too_small) + "0.001";
						AppUtils.showAlert(getContext(), msg, null);
						return;
					}

					// The document scale is set and saved along with the session. The annotation
					// gets the same scale and is refreshed, so the scene redraws it with the new
					// value.
					scene.getCadDocument().setScale(newScale);
					scene.session.save();
					annotation.setScale(newScale);
					scene.refreshItem(annotation);
					scene.markDirty();
					scene.getCadDocument().save(true);

					StatsReporter.getInstance().reportFunction(10131);
					dismiss();
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
