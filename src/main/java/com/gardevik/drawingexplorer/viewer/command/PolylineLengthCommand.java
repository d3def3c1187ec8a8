/*
 * Measures the length of a chain of straight segments and arcs that the user builds by tapping on
 * the drawing, then places that length as a dimension entity. onTap only previews: it snaps to a
 * feature point or picks an open arc, sets arcMode, and draws a hover marker plus a rubber band
 * from the last point. onTouchUp at step 0 appends a point or arc to points and arcs and calls
 * updateLength, which redraws the chain and fills lengthField. The end button calls startMeasure
 * and moves step to 1; after that a tap moves the text, and the next touch up saves and leaves the
 * tool.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.TextualDimension;
import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.CrossMarker;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.NestedSquareMarker;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class PolylineLengthCommand extends SnapCommand {

	public PolylineLengthCommand() {
		index = 301;
		step = 0;
	}
	
	/**
	 * Chain vertices in order, stored as GVector2d; segment i runs from points[i] to points[i+1].
	 */
	private LinkedList points;
	/**
	 * Arcs keyed by segment index: an entry at i means segment i is that arc rather than a
	 * straight line between its two points.
	 */
	private SparseArray arcs;
	/**
	 * Set when a single point starts the chain, or when a second element links to a chain begun by
	 * an arc; until then the first element can still be reversed to attach at either end.
	 */
	private boolean started;
	/**
	 * True when the chain began with a whole arc, which added two points at once; removeLastPoint
	 * then clears both.
	 */
	private boolean arcPairStart;
	private View toolbarView;
	EditText lengthField;

	/**
	 * Set by onTap when it found no feature point but an open arc; onTouchUp looks for an arc only
	 * while this is true.
	 */
	private boolean arcMode;
	/**
	 * Hover marker from the latest onTap.
	 */
	private Shape2D preview;
	/**
	 * Line from the last chain point to the cursor, replaced on every updatePreview.
	 */
	private Shape2D rubberBand;
	
	/**
	 * Rebuilds all scene items from points and arcs and writes the total to lengthField. Each
	 * segment adds arc.length() when arcs has an entry for it, otherwise the straight distance
	 * between its two points. The sum is multiplied by the view scale, rounded to a whole number
	 * above 100, and shown with at most two decimals: 1.23456 at scale 10 shows "12.35", while
	 * 7.52 at scale 20 gives 150.4 and shows "150".
	 */
	private void updateLength() {
		DrawingScene scene = (DrawingScene) view.getScene();
		scene.clearSceneItems();
		
		// clearSceneItems above already removed the hover marker; dropping the reference keeps
		// onTap and onCancel from removing it again.
		preview = null;

		double length = 0;
		int pointCount = points.size();
		if (pointCount > 0) {
			if (pointCount - 1 > 0) {
				ShapeColor lineColor = new ShapeColor(0x00FFFFFF);
				for (int i = 0; i < pointCount - 1; ++i) {
					GArc2d arc = (GArc2d) arcs.get(i);
					if (arc != null) {
						ArcStroke arcStroke = new ArcStroke(arc);
						arcStroke.setColor(lineColor);
						arcStroke.setLineWidth(2);
						scene.addSceneItem(arcStroke);
						
						length += arc.length();
					} else {
						GVector2d vPt1 = (GVector2d) points.get(i);
						GVector2d vPt2 = (GVector2d) points.get(i + 1);
						LineSegment segment = new LineSegment(new GLine2d(vPt1, vPt2));
						segment.setColor(lineColor);
						segment.setLineWidth(2);
						scene.addSceneItem(segment);
						
						length += vPt1.distanceTo(vPt2);
					}
				}
			}
			// Cross markers appear only once the chain has started, so an arc picked first shows
			// its stroke without end markers.
			if (started) {
				int markerSize = DisplayScale.getInstance().dpToPx(5.0f);
				for (int i = 0; i < pointCount; ++i) {
					GVector2d vPt = (GVector2d) points.get(i);
					CrossMarker crossMarker = new CrossMarker((float) vPt.x, (float) vPt.y, markerSize);
					crossMarker.setLineWidth(2);
					crossMarker.setColor(new ShapeColor(0x00FFFFFF));
					scene.addSceneItem(crossMarker);
				}
			}
		}

		String strLength;
		// No points, a single point or only zero-length segments leave the field empty instead of
		// showing 0.
		if (length == 0) {
			strLength = "";
		} else {
			double mmLength = length * scene.renderScene().getViewScale();
			if (mmLength > 100) {
				mmLength = (int) (mmLength + 0.5);
			}
			DecimalFormat format = new DecimalFormat("#0.##");
			strLength = format.format(mmLength);
		}
		lengthField.setText(strLength);
	}
	
	/**
	 * Redraws the rubber band from the last chain point to the cursor in world coordinates; the
	 * old band is removed first, so at most one exists.
	 */
	private void updatePreview() {
		DrawingScene scene = ((DrawingScene) view.getScene());
		Point mousePos = view.getCursorPosition();
		GVector2d vCursor = scene.screenToWorldPoint(mousePos.x, mousePos.y);
		
		if (rubberBand != null) {
			scene.removeSceneItem(rubberBand);
			rubberBand = null;
		}
		
		int pointCount = points.size();
		if (pointCount > 0 && started) {
			GVector2d v0 = (GVector2d) points.get(pointCount - 1);
			// No band is drawn while the cursor sits on the last point.
			if (GeometryUtils.isNear(vCursor, v0) == false) {
				LineSegment segment = new LineSegment(new GLine2d(v0, vCursor));
				segment.setColor(new ShapeColor(0x00FFFFFF));
				segment.setLineWidth(3);
				rubberBand = segment;
				scene.addSceneItem(rubberBand);
			}
		}
	}
	
	/**
	 * Dimension entity that startMeasure adds to the render scene; it stays null until then, which
	 * CancelPolylineListener checks.
	 */
	TextualDimension measureObject;
	/**
	 * 0 while the chain is being built, 1 after the end button placed the dimension; the listeners
	 * read and advance it.
	 */
	int step;
	/**
	 * Creates the dimension for the chain at the cursor position and adds it to the render scene.
	 * It returns false with fewer than two points, so EndPolylineListener keeps step at 0. Style,
	 * scale and rotation come from the render scene, so the entity matches the current view.
	 */
	final boolean startMeasure() {
		if (points.size() - 1 < 1) {
			return false;
		}
		
		DrawingScene scene = (DrawingScene) view.getScene();
		Point mousePos = view.getCursorPosition();
		GVector2d vCursor = scene.screenToWorldPoint(mousePos.x, mousePos.y);
		
		// 30 dp in pixels multiplied by the scene's scale ratio, passed to TextualDimension as its
		// length argument.
		float length = scene.getScaleRatio() * DisplayScale.getInstance().dpToPx(30.0f);
		measureObject = new TextualDimension(points, arcs, length, vCursor.x, vCursor.y);
		measureObject.setStyle(scene.renderScene().getBackgroundColor());

		float scale = scene.renderScene().getViewScale();
		measureObject.setScale(scale);
		
		double angle = scene.getRotateAngle2();
		measureObject.setRotation((float) angle);

		scene.renderScene().addEntity(measureObject);
		
		StatsReporter.getInstance().report(10082);
		
		return true;
	}
	
	/**
	 * Undo for the back button; it acts only at step 0 with a non-empty chain. When the segment
	 * before the last point is an arc, its arcs entry is removed too, so arcs holds no key past
	 * the last segment. Example: points A,B,C with an arc at key 1 lose key 1 and C; points A,B
	 * from an arc picked first, with arcPairStart set, become empty.
	 */
	final void removeLastPoint() {
		if (step != 0) {
			return;
		}
		
		int cPoints = points.size();
		if (cPoints == 0) {
			return;
		}
		int lastIdx = cPoints - 1;
		
		// A single point has no segment before it, so no arcs entry refers to it.
		if (lastIdx == 0) {
			points.clear();
		} else {
			int preIdx = lastIdx - 1;
			GArc2d arc = (GArc2d) arcs.get(preIdx);
			if (arc != null) {
				arcs.remove(preIdx);
				// A first arc that began the chain brought in both of its endpoints at once, so
				// undoing it clears both.
				if (preIdx == 0 && arcPairStart) {
					points.clear();
				} else {
					points.removeLast();
				}
			} else {
				points.removeLast();
			}
		}
		
		// Emptying the chain resets started, so the next tap begins a new chain.
		if (points.size() < 1) {
			started = false;
		}
		
		updateLength();
		
		StatsReporter.getInstance().report(10081);
	}
	
	/**
	 * Inflates the polyline toolbar, adds it to the view and wires its four buttons to listeners
	 * that call back into this command; it must run before updateLength, which writes to
	 * lengthField.
	 */
	private void createToolbar() {
	    LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
	    toolbarView = inflater.inflate(R.layout.view_toolbar_polyline, null);
	    view.addToolbarView(toolbarView);
	    
	    lengthField = (EditText) toolbarView.findViewById(R.id.edtLength);
	    Button btnCopyLength = (Button) toolbarView.findViewById(R.id.btnCopyLength);
	    Button btnEnd = (Button) toolbarView.findViewById(R.id.btnEnd);
	    Button btnBackTo = (Button) toolbarView.findViewById(R.id.btnBackToPreviousPoint);
	    Button btnCancel = (Button) toolbarView.findViewById(R.id.btnCancel);
	    
	    btnCopyLength.setOnClickListener(new CopyLengthListener(this));
	    btnBackTo.setOnClickListener(new BackToPreviousPointListener(this));
	    btnEnd.setOnClickListener(new EndPolylineListener(this, btnEnd, btnBackTo, btnCancel, btnCopyLength));
	    btnCancel.setOnClickListener(new CancelPolylineListener(this));
	}
    
	/**
	 * Starts a measurement: it builds the toolbar, resets the chain state with new collections and
	 * shows the first-step prompt.
	 */
	@Override
	public void activate() { 
		createToolbar();
		
		super.activate();
		view.refreshCursor();
		
		arcMode = false;
		started = false;
		preview = null;
		rubberBand = null;
		measureObject = null;
		
		points = new LinkedList();
		arcs = new SparseArray();
		
		sendCommandMessage(R.string.polylineLength_command_step1);
		
		StatsReporter.getInstance().report(10080);
	}
	
	/**
	 * At step 0 it adds the picked arc or point to the chain. If the pick does not link to an end
	 * of the chain, it shows a message and changes nothing. At step 1 it saves the document,
	 * switches tool and finishes.
	 */
	@Override
	public void onTouchUp(int screenX, int screenY) {
		DrawingScene scene = (DrawingScene) view.getScene();

		if (step == 0) {
			boolean linkFaild = false;
			int pointCnt = points.size();
			// Index of the segment the next element forms: with two points it is 1, the segment
			// starting at points[1].
			int lastArcIdx = pointCnt - 1;
			GArc2d arcAtCursor = null;

			// arcMode comes from the last onTap, so a tap picks an arc only when hovering found
			// no feature point but a non-closed arc.
			if (arcMode) {
				int maxDistance = DisplayScale.getInstance().dpToPx(5.0f);
				arcAtCursor = scene.getArcAt(screenX, screenY, maxDistance);
			}
			
			if (arcAtCursor != null) {
				// 拐角有圆弧
				GVector2d vertex1 = new GVector2d(arcAtCursor.startPt);
				GVector2d vertex2 = new GVector2d(arcAtCursor.endPt);
				
				if (started == false) {
					// 没开始测量
					if (lastArcIdx < 1) {
						// 没有轮廓
						points.add(vertex1);
						points.add(vertex2);
						arcs.append(0, arcAtCursor);
						arcPairStart = true;
					} else {
						// 已存在轮廓
						GArc2d first = (GArc2d) arcs.get(0);
						// Picking the first arc again does nothing; any other arc must touch one
						// of its endpoints. Touching the start point swaps points 0 and 1, so the
						// chain ends there before the new arc's far vertex is appended.
						if (first.isEqualTo(arcAtCursor) == false) {
							GVector2d firstPt1 = first.startPt;
							GVector2d firstPt2 = first.endPt;
							
							if (GeometryUtils.isNear(firstPt1, vertex1)) {
								// 首边 头点 连接
								points.set(0, firstPt2);
								points.set(1, firstPt1);
								points.add(vertex2);
								started = true;
							} else if (GeometryUtils.isNear(firstPt1, vertex2)) {
								// 首边 头点 连接
								points.set(0, firstPt2);
								points.set(1, firstPt1);
								points.add(vertex1);
								started = true;
							} else if (GeometryUtils.isNear(firstPt2, vertex1)) {
								// 首边 尾点 连接
								points.add(vertex2);
								started = true;
							} else if (GeometryUtils.isNear(firstPt2, vertex2)) {
								// 首边 尾点 连接
								points.add(vertex1);
								started = true;
							} else {
								// 不连接
								linkFaild = true;
							}
							
							if (linkFaild == false) {
								// lastArcIdx is the segment from the old last point to the
								// appended vertex, which is exactly the span of the new arc.
								arcs.append(lastArcIdx, arcAtCursor);
							}
						}
					}
				} else {
					// 已开始测量
					int preArcIdx = lastArcIdx - 1;
					GArc2d preArc = (GArc2d) arcs.get(preArcIdx);
					// Tapping the arc that already forms the last segment is ignored. With a
					// single point, preArcIdx is -1, and SparseArray.get returns null for a
					// missing key.
					boolean arcOverlapped = preArcIdx >= 0 && preArc != null && preArc.isEqualTo(arcAtCursor);
					if (arcOverlapped == false) {
						GVector2d last = (GVector2d) points.getLast();
						
						// The arc joins at whichever endpoint is near the last point, and its
						// other endpoint becomes the new last point.
						if (GeometryUtils.isNear(last, vertex1)) {
							// 尾点 头点 连接
							points.add(vertex2);
							arcs.append(lastArcIdx, arcAtCursor);
						} else if (GeometryUtils.isNear(last, vertex2)) {
							// 尾点 尾点 连接
							points.add(vertex1);
							arcs.append(lastArcIdx, arcAtCursor);
						} else {
							linkFaild = true;
						}
					}
				}
			} else {
				// 拐角不在圆弧上
				GVector2d ptMDL = scene.screenToWorldPoint(screenX, screenY);
				int extent = DisplayScale.getInstance().dpToPx(10.0f);
				GFeaturePoint ftp;
				
				// Snaps the tap to a feature point within 10 dp; once the chain has started, the
				// variant that also receives the last point is used.
				if (started && points.size() > 0) {
					GVector2d last = (GVector2d) points.getLast();
					ftp = scene.getFeaturePointWithArcAndPrePoint((float) ptMDL.x, (float) ptMDL.y, extent,
					        (float) last.x, (float) last.y);
				} else {
					ftp = scene.getFeaturePointWithArc((float) ptMDL.x, (float) ptMDL.y, extent);
				}

				double ptx = ptMDL.x;
				double pty = ptMDL.y;
				
				// With type 0 the raw tapped position is kept; any other type replaces it with the
				// feature point's coordinates.
				if (ftp.type != 0) {
					ptx = ftp.x;
					pty = ftp.y;
				}

				ptMDL = new GVector2d(ptx, pty);
				
				if (started == false) {
					// 没开始测量
					if (lastArcIdx > 0) {
						// 已存在轮廓
						GVector2d first = (GVector2d) points.get(0);
						GVector2d second = (GVector2d) points.get(1);

						if (GeometryUtils.isNear(first, ptMDL)) {
							// 首边 头点 连接
							points.set(0, second);
							points.set(1, first);
							started = true;
						} else if (GeometryUtils.isNear(second, ptMDL)) {
							// 首边 尾点 连接
							started = true;
						} else {
							linkFaild = true;
						}
					} else {
						// 没有轮廓
						points.add(ptMDL);
						arcPairStart = false;
						started = true;
					}
				} else {
					// 已开始测量
					if (GeometryUtils.isNear(ptMDL, (GVector2d) points.getLast()) == false) {
						points.add(ptMDL);
					}
				}
			}
			
			// Every branch that sets linkFaild leaves points and arcs unchanged, so only the
			// message is shown.
			if (linkFaild) {
				AppUtils.showMessageDialog(view.getContext(), R.string.notContinousLines, null);
			} else {
				updateLength();
			}
		} else if (step == 1) {
			scene.renderScene().saveDocument(false);
			view.getToolManager().switchTool(1, (Object[]) null);
			finish();
		}
	}

	@Override
	public boolean supportsMultiTouch() {
		return true;
	}
	
	/**
	 * Clears the temporary scene items before the base class finishes.
	 */
	@Override
	public void finish() {
		DrawingScene scene = ((DrawingScene) view.getScene());
		scene.clearSceneItems();
		
		super.finish();
	}
	
	/**
	 * At step 1 it moves the dimension text to the tap. At step 0 it replaces the hover marker: a
	 * snapped feature point gets its feature shape; otherwise an open arc within 5 dp gets a
	 * square marker and sets arcMode for the following onTouchUp.
	 */
	@Override
	public void onTap(int screenX, int screenY) {
		DrawingScene scene = ((DrawingScene) view.getScene());
		GVector2d ptMDL = scene.screenToWorldPoint(screenX, screenY);

		if (step != 0) {
			measureObject.setTextPosition(ptMDL.x, ptMDL.y);
			scene.removeViewItem(measureObject);
		} else {
			if (preview != null) {
				scene.removeSceneItem(preview);
				preview = null;
			}

			arcMode = false;
			int extent = DisplayScale.getInstance().dpToPx(10.0f);
			GFeaturePoint ftp; 
			int pointCnt = points.size();
			
			if (started && pointCnt > 0) {
				GVector2d last = (GVector2d) points.getLast();
				ftp = scene.getFeaturePointWithArcAndPrePoint((float) ptMDL.x, (float) ptMDL.y, extent,
						(float) last.x, (float) last.y);
			} else {
				ftp = scene.getFeaturePointWithArc((float) ptMDL.x, (float) ptMDL.y, extent);
			}
			
			int markerSize = DisplayScale.getInstance().dpToPx(5.0f);
			if (ftp.type == 0) {
				int maxDistance = DisplayScale.getInstance().dpToPx(5.0f);
				GArc2d arc = scene.getArcAt(screenX, screenY, maxDistance);
				// Closed arcs are not offered, so arcMode stays false and onTouchUp treats the tap
				// as a point.
				if (arc != null && arc.isClosed() == false) {
					arcMode = true;
					NestedSquareMarker squareMarker = new NestedSquareMarker((float) ptMDL.x, (float) ptMDL.y,
							markerSize);
					squareMarker.setLineWidth(2);
					
					preview = squareMarker;
					preview.setColor(new ShapeColor(0x0000D7FF));
					scene.addSceneItem(preview);
				}
			} else {
			    preview = createFeatureShape(ftp);
				if (preview != null) {
				    preview.setColor(new ShapeColor(0x0000D7FF));
					scene.addSceneItem(preview);
				}
			}

			// Runs after the marker is placed, so the rubber band follows the latest cursor
			// position.
			updatePreview();
		}
	}

	/**
	 * Removes only the hover marker; the chain and any dimension entity stay.
	 */
	@Override
	public void onCancel() {
		DrawingScene scene = ((DrawingScene) view.getScene());

		if (preview != null) {
			scene.removeSceneItem(preview);
			preview = null;
		}
	}

}
