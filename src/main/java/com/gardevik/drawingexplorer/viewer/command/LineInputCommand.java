/*
 * Draws a straight line from a picked start point, ending either at a second pick or at a typed
 * length along the cursor direction. activate inflates a toolbar whose length field, ortho
 * checkbox and buttons are wired to listener classes that read and write this object's
 * package-private fields. step stays 0 until the first touch-up fixes startPoint and shows the
 * length field. After that, taps move cursorPoint and redraw a preview whose length fills the
 * field.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.Line;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.CrossMarker;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.VectorUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LineInputCommand extends ViewTool {
	private LinearLayout inputLayout;
	/**
	 * Read by InputLengthClickListener and refilled by updatePreview with the current preview
	 * length.
	 */
	EditText lengthInput;
	int step;
	boolean orthoEnabled;
	GVector2d startPoint;
	/**
	 * The last tapped or snapped point; it sets the line direction for both the preview and typed
	 * lengths.
	 */
	GVector2d cursorPoint;
	
	public LineInputCommand() {
		index = 281;
		step = 0;
		orthoEnabled = false;
		startPoint = new GVector2d();
		cursorPoint = new GVector2d();
	}
	
	/**
	 * Both the second pick and the length button end here, so every committed line gets the same
	 * style, rotation, tool switch and keyboard hiding.
	 */
	void commitLine(GVector2d end) {
		DrawingScene scene = (DrawingScene)view.getScene();
		
		Line line = new Line(startPoint, end);
		line.setStyle(scene.renderScene().getBackgroundColor());
		line.setRotation(scene.getRotateAngle2());
		
		scene.renderScene().addEntity(line);
		requestComment();
		
		view.getToolManager().switchTool(1, null);
		
		hideKeyboard();

		StatsReporter.getInstance().report(10003);
	}
	
	// Projects the point onto the view's rotated horizontal or vertical axis through the start point.
	final GVector2d orthoPoint(GVector2d point) {
		double angle = view.getScene().getRotateAngle2();
		GVector2d ax = new GVector2d(1, 0).rotate(angle);
		GVector2d ay = new GVector2d(0, 1).rotate(angle);
		
		GVector2d startGcs = point.sub(startPoint);
		double distance = startGcs.length();
		// distance times cos(from) is the offset's component along ax, and times sin(from) its
		// component along ay. Example: offset (3, 4) at angle 0 gives distance 5, cos 0.6 and sin
		// 0.8, so 3 along ax or 4 along ay.
		double from = ax.angleTo(startGcs);
		
		VectorUtils.rotateAround(point, startPoint, -angle);
		
		if (Math.abs(point.x) > Math.abs(point.y)) {
			return startPoint.add(ax.mul(distance * Math.cos(from)));
		}
		
		return startPoint.add(ay.mul(distance * Math.sin(from)));
	}
	
	/**
	 * Called on each activation; keeps references to the length field and its layout, which
	 * onTouchUp shows after the first pick.
	 */
	private void createToolbar() {
		LayoutInflater inflater = (LayoutInflater)view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toolView = inflater.inflate(R.layout.view_toolbar_drawline, null);
		view.addToolbarView(toolView);
		
		inputLayout = (LinearLayout)toolView.findViewById(R.id.lengthInputLayout);
		
		lengthInput = (EditText)toolView.findViewById(R.id.edtLength);
		
		Button btnInputLength = (Button)toolView.findViewById(R.id.btnInputLength);
		btnInputLength.setOnClickListener(new InputLengthClickListener(this));
		
		CheckBox cbOrtho = (CheckBox)toolView.findViewById(R.id.cbOrtho);
		cbOrtho.setChecked(orthoEnabled);
		cbOrtho.setOnClickListener(new OrthoToggleListener(this));
		
		Button btnCancel = (Button)toolView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new LineInputCancelListener(this));
	}
	
	final void updatePreview() {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d end = new GVector2d(cursorPoint);
		
		if (orthoEnabled) {
			end = orthoPoint(end);
		}
		
		// A new segment is added without clearing earlier ones, so callers clear the scene items
		// first, as onTap and OrthoToggleListener do.
		LineSegment node = new LineSegment(new GLine2d(startPoint, end));
		node.setLineWidth(2);
		node.setColor(new ShapeColor(0xFFFFFF));
		
		scene.addSceneItem(node);
		
		double gcsLength = startPoint.distanceTo(end);
		// The field shows the world distance times the view scale, the inverse of the length
		// listener's division. Example: 125 drawing units at scale 2 shows 250, with up to three
		// decimals and a dot separator.
		double length = scene.renderScene().getViewScale() * gcsLength;
		DecimalFormat format = new DecimalFormat("#0.###", DecimalFormatSymbols.getInstance(Locale.US));
		String lengthStr = format.format(length);
		lengthInput.setText(lengthStr);
		lengthInput.selectAll();
	}
	
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(lengthInput.getWindowToken(), 0);
	}
	
	@Override
	public void activate() {
		createToolbar();
		super.activate();
		view.showToolbar();
		sendCommandMessage(R.string.drawlength_command_step1);

		StatsReporter.getInstance().report(10000);
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		int snapRadius = DisplayScale.getInstance().dpToPx(10.0F);
		
		if (step == 0) {
			GFeaturePoint fp = scene.getFeaturePointWithArc((float)p.x, (float)p.y, snapRadius);
			if (fp.type != 0) {
				p.set(fp.x, fp.y);
			}

			startPoint.set(p.x, p.y);

			CrossMarker cursor = new CrossMarker((float)p.x, (float)p.y,
				DisplayScale.getInstance().dpToPx(5.0F));
			cursor.setColor(new ShapeColor(0xFFFFFF));
			cursor.setLineWidth(2);
			scene.addSceneItem(cursor);

			sendCommandMessage(R.string.drawlength_command_step2);

			inputLayout.setVisibility(LinearLayout.VISIBLE);
			++step;

			cursorPoint.set(p);
		} else {
			// The second pick snaps relative to the start point and ignores a point within 0.0001
			// of it. It then clears the preview and applies the ortho projection before
			// committing.
			GFeaturePoint fp = scene.getFeaturePointWithArcAndPrePoint((float)p.x, (float)p.y, snapRadius, (float)startPoint.x, (float)startPoint.y);
			if (fp.type != 0) {
				p.set(fp.x, fp.y);
			}
			
			if (startPoint.isEqualTo(p, 0.0001)) {
				return;
			}

			scene.clearSceneItems();

			if (orthoEnabled) {
				p = orthoPoint(p);
			}
			
			commitLine(p);
		}
	}
	
	@Override
	public boolean supportsMultiTouch() {
		return true;
	}
	
	@Override
	public void onTap(int x, int y) {
		DrawingScene scene = (DrawingScene)view.getScene();
		// Each tap starts from cleared scene items, then re-adds the feature highlight and, after
		// the first pick, the preview segment.
		scene.clearSceneItems();
		
		GVector2d p = scene.screenToWorldPoint(x, y);
		
		int snapRadius = DisplayScale.getInstance().dpToPx(10.0F);
		GFeaturePoint fp;
		
		if (step == 0) {
			fp = scene.getFeaturePointWithArc((float)p.x, (float)p.y, snapRadius);
		}
		else {
			fp = scene.getFeaturePointWithArcAndPrePoint((float)p.x, (float)p.y, snapRadius, (float)startPoint.x, (float)startPoint.y);
		}
		
		// Unlike LengthCommand.onTap, the snapped feature point also becomes cursorPoint, so typed
		// lengths follow the snapped direction.
		if (fp.type != 0) {
			p.set(fp.x, fp.y);
			
			Shape2D shape = createFeatureShape(fp);
			if (shape != null) {
				shape.setColor(new ShapeColor(0x00D7FF));
				scene.addSceneItem(shape);
			}
		}
		
		cursorPoint.set(p);
		
		if (step == 1) {
			updatePreview();
		}
	}
}
