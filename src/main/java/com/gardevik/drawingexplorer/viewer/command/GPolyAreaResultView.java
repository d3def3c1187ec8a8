/*
 * Result panel for a polygon area measurement. setCommentItem reads area, perimeter, scale and
 * outline from an annotation, formats them with the document's unit and precision flags, and
 * writes them into two text fields. Buttons copy the current field text to the clipboard, open a
 * measurement dialog for the stored outline after a guard check, or show an info message.
 * setCommentItem must run before the compute-by-points button is used, because the dialog reads
 * the area, scale, points and arcs it fills in.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.tool.MeasureDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.StringUtils;
import app.drawing.dimension.StyleFlags;
import app.drawing.dimension.AreaAnnotation;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.AreaPolygon;
import app.drawing.dimension.ShapeType;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.main.FunctionGuard;
import app.cache.tree.ResultCallback;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class GPolyAreaResultView extends RelativeLayout {
	
	public Context hostContext;
	public View inflatedView;
	public GDrawingView drawingView;
	
	public Annotation command;
	/**
	 * Raw area in drawing units; displayed values multiply it by the square of scale.
	 */
	public double area;
	/**
	 * Linear scale factor applied to perimeter and area.
	 */
	public float scale;
	/**
	 * Outline vertices filled from the annotation by either polygon type.
	 */
	public List<GVector2d> points;
	/**
	 * Arc segments keyed by int, filled only for the complex polygon type.
	 */
	public SparseArray<GArc2d> arcs;
	
	public GPolyAreaResultView(Context context, GDrawingView view) {
		super(context);
		hostContext = context;
		drawingView = view;
		setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflatedView = inflater.inflate(R.layout.layout_polyareacommand_result, this);

		points = new LinkedList<GVector2d>();
		arcs = new SparseArray<GArc2d>();
		
		bindButtons();
	}
	
	public void setCommentItem(Annotation item) {
		command = item;
		
		// Reset to 1 so that an annotation of any other style leaves lengths unscaled.
		scale = 1.0f;
		double totalLength = 0.0;

		int styleId = item.getStyleId();

		// The style id picks the concrete annotation class, and the cast depends on that match.
		if (styleId == ShapeType.COMPLEX_POLY_AREA.getValue()) {
			AreaPolygon complexPoly = (AreaPolygon) command;
			area = complexPoly.getArea();
			totalLength = complexPoly.getPerimeter();
			scale = complexPoly.getScale();
			complexPoly.copyTo(points, arcs);
		}

		if (styleId == ShapeType.POLY_AREA.getValue()) {
			AreaAnnotation polyarea = (AreaAnnotation) command;
			area = polyarea.getArea();
			totalLength = polyarea.getPerimeter();
			scale = polyarea.getScale();
			polyarea.collectPoints(points);
		}
		
		DrawingScene scene = (DrawingScene) drawingView.getScene();
		StyleFlags flags = scene.getCadDocument().getContext();
		
		// Measure settings flags: a clear areaUnitActual means millimetres, a clear
		// lengthUnitActual means metres, areaPrecision is the area digit count and
		// lengthPrecision the trailing-zero setting.
		boolean millimeterDisplayed = !flags.areaUnitActual;
		boolean meterDisplayed = !flags.lengthUnitActual;
		int digits = flags.areaPrecision;
		int tailingZero = flags.lengthPrecision;
		
		// Display length result.
		{
			// Example: perimeter 2500 with scale 2 gives 5000; with metres shown that becomes 5,
			// formatted as 5.00m by the default pattern.
			totalLength *= scale;
			if (meterDisplayed) totalLength /= 1e3; /* convert to meter */
			
			String fmt = "#0.00";
			if (tailingZero > 0) {
				fmt = StringUtils.buildDecimalPattern(tailingZero - 1);
			}
			DecimalFormat decfmt = new HalfUpDecimalFormat(fmt);
			String val = decfmt.format(totalLength);
			// When neither unit flag is clear, the number gets no suffix.
			if (meterDisplayed) val = val.concat("m");
			else if (millimeterDisplayed) val = val.concat("mm");
			
			EditText edit = (EditText) inflatedView.findViewById(
					R.id.polyarea_result_edit_perimeter);
			edit.setText(val);
		}
		

		// Display area result.
		{
			// Area scales by the square of the linear scale.
			double areat = area * scale * scale;
			String results;
			if (millimeterDisplayed) {
				// Square millimetres become square metres, for example 2,500,000 becomes 2.5,
				// which the default pattern shows as 2.500.
				areat /= 1e6;

				String fmt;
				if (digits != 0) {
					fmt = StringUtils.buildDecimalPattern(digits - 1);
				}
				else fmt = (areat < 1.0) ? "#0.000000": "#0.000";
				
				DecimalFormat decfmt = new HalfUpDecimalFormat(fmt);
				results = decfmt.format(areat);
				results = results.concat(SYMBOL_SQUARE_METER);
			} else {
				String fmt = "#0.00";
				if (digits != 0) {
					fmt = StringUtils.buildDecimalPattern(digits - 1);
				}
				DecimalFormat decfmt = new HalfUpDecimalFormat(fmt);
				results = decfmt.format(areat);
			}

			EditText edit = (EditText) inflatedView.findViewById(
					R.id.polyarea_result_edit_area);
			edit.setText(results);
		}
	}
	
	/**
	 * Wires the four controls of the inflated layout; the constructor calls it once, after
	 * inflation.
	 */
	public final void bindButtons() {
		Button copyPerimeter = (Button) inflatedView.findViewById(
				R.id.polyarea_result_button_copy_perimeter);
		copyPerimeter.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			//To support old platform.
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager)
						hostContext.getSystemService(Context.CLIPBOARD_SERVICE);
				EditText edit = (EditText) inflatedView.findViewById(
						R.id.polyarea_result_edit_perimeter);
				// Copies the field's current text, so what was shown is exactly what lands on the
				// clipboard.
				clipboard.setText(edit.getText());
				Toast.makeText(hostContext, R.string.copySuccessful,
						Toast.LENGTH_SHORT).show();
				//report data
				StatsReporter.getInstance().reportFunction(10097);
			}
		});
		
		Button copyArea = (Button) inflatedView.findViewById(
				R.id.polyarea_result_button_copy_area);
		copyArea.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			//To support old platform.
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager)
						hostContext.getSystemService(Context.CLIPBOARD_SERVICE);
				EditText edit = (EditText) inflatedView.findViewById(
						R.id.polyarea_result_edit_area);
				clipboard.setText(edit.getText());
				Toast.makeText(hostContext, R.string.copySuccessful,
						Toast.LENGTH_SHORT).show();
				//report data
				StatsReporter.getInstance().reportFunction(10096);
			}
		});
		
		Button computeAreaByPoints = (Button) inflatedView.findViewById(
				R.id.polyarea_result_button_compute_by_points);
		computeAreaByPoints.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens only when the guard's callback delivers 6846; onError does
				// nothing.
				FunctionGuard.guardWithView(292, drawingView, new ResultCallback<Integer>() {

					@Override
					public void onSuccess(Integer data) {
						if (data == 6846) {
							double m2Value = area * scale * scale;
							DrawingScene scene = (DrawingScene) drawingView.getScene();
							StyleFlags flags = scene.getCadDocument().getContext();
							
							boolean millimeterDisplayed = !flags.areaUnitActual;
							boolean meterDisplayed = !flags.lengthUnitActual;
							
							// The area is divided by 1e6 when either the millimetre or the metre
							// flag is clear; with both flags set, it is passed unconverted.
							if (millimeterDisplayed || meterDisplayed) {
								m2Value /= 1e6;
							}
							
							MeasureDialog dialog = new MeasureDialog(hostContext);
							dialog.setMeasurement(points, arcs, m2Value, scene.getRotateAngle2(), scale, flags);
							dialog.show();
							//report data
							StatsReporter.getInstance().reportFunction(10094);
						}
						
					}

					@Override
					public void onError(String code, String message) {
						
					}
				});
			}
		});
		
		ImageView closeButton = (ImageView) inflatedView.findViewById(R.id.result_closebutton);
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows an info message whose positive button only dismisses that message dialog.
				final MessageDialog msgDialog = new MessageDialog(v.getContext());
				msgDialog.setMessage(R.string.message_dialog_content_info30);
				msgDialog.setPositiveListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				});
				msgDialog.show();
				//report data
				StatsReporter.getInstance().reportFunction(10095);
			}
		});
	}

	/**
	 * Square-metre symbol appended to area results that were converted from millimetres.
	 */
	private static final String SYMBOL_SQUARE_METER = "\u33a1";
}
