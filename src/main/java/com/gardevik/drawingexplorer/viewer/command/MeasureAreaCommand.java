/*
 * Measures the area and perimeter of a closed outline built from tapped points and picked drawing
 * arcs. In step 0, points holds the outline's vertices and arcs maps a segment index i to the arc
 * running from points[i] to points[i+1]; segments without an entry are straight. When the last
 * point lands near the first, or the toolbar's Auto close is tapped, closePolygon turns the
 * outline into x, y and bulge triples, asks the scene for the area, adds an AreaElement and fills
 * the toolbar result panel. The command then enters step 1, where a touch-up saves the document
 * and switches tools. The package listeners work through the shared fields step, points, arcs,
 * areaShape and view.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.activity.CommandGuideActivity;
import com.gardevik.drawingexplorer.viewer.drawing.AreaElement;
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

public class MeasureAreaCommand extends SnapCommand {
	/**
	 * 0 while building the outline, 1 once the area is shown; undoLastPoint and
	 * AutoCloseClickListener act only in step 0.
	 */
	int step;
	LinkedList points;
	/**
	 * Keys are segment indices, so an entry at i must always have points i and i+1.
	 */
	SparseArray arcs;

	/**
	 * Set by onTap only when the tap found an open arc and no feature point; it makes the next
	 * touch-up pick that arc instead of a point.
	 */
	private boolean hoverArc;

	private Shape2D hoverEntity;
	/**
	 * True once the outline has a tail to extend. It is set by a first straight point, or after a
	 * second element joins an outline that began with a lone arc, and cleared only when the
	 * outline empties. While false, new elements are matched against the head instead of the tail.
	 */
	private boolean connected;
	/**
	 * True when the outline began with an arc, which adds two points in one action, so undoing
	 * that arc must clear both.
	 */
	private boolean arcPairStart;
	
	/**
	 * Created by closePolygon; CancelClickListener removes it and onTap moves it in step 1.
	 */
	AreaElement areaShape;
	
	private View toolbarView;
	
	/**
	 * The scene's view scale is applied to both results: once to the perimeter and squared to the
	 * area.
	 */
	private void showResult(double perimeter, double area){
		LinearLayout layoutButtons=(LinearLayout)this.toolbarView.findViewById(R.id.buttonLayout);
		LinearLayout layoutResult=(LinearLayout)this.toolbarView.findViewById(R.id.resultLayout);
		
		
		layoutButtons.setVisibility(View.GONE);
		layoutResult.setVisibility(View.VISIBLE);

		// Measuring with zero specs gives the panel's unconstrained height, which is used as the
		// cursor offset so the cursor stays clear of the result panel.
		layoutResult.measure(0, 0);
		int resultHeight=layoutResult.getMeasuredHeight();
		this.view.setCursorOffset(resultHeight);
		
		DecimalFormat decimalFormat=new DecimalFormat( "#0.00"); 
		DrawingScene scene=(DrawingScene) this.view.getScene(); 
		float drawingScale=scene.renderScene().getViewScale();

		// Despite its name, isMetric comes from isShowHidden. When that flag is false, units are
		// appended and the area is converted.
		boolean isMetric=scene.renderScene().isShowHidden();
		
		// Example: a perimeter of 1234.5 at scale 2 formats to "2469.00".
		String rd=decimalFormat.format(perimeter*drawingScale);
		if(!isMetric){
			rd+="mm";
		}
		
		EditText edtPerimeter=(EditText)this.toolbarView.findViewById(R.id.edtPerimeter);
		edtPerimeter.setText(rd);
		
		Button btnCopyPerimeter=(Button)this.toolbarView.findViewById(R.id.btnCopyPerimeter);
		btnCopyPerimeter.setOnClickListener(new CopyPerimeterClickListener(this, rd));
		
		// Area scales with the square of the view scale. For example, 1000 at scale 2 becomes
		// 4000.
		area=area*drawingScale*drawingScale;		
		if(!isMetric){
			// Square millimetres to square metres. For example, 2,500,000 becomes 2.5 and shows as
			// "2.500㎡", while 500,000 becomes 0.5 and uses six decimals, showing "0.500000㎡".
			area/=1000000;
			DecimalFormat areaDecimalFormat=new DecimalFormat( area<1? "#0.000000" : "#0.000");
			rd=areaDecimalFormat.format(area)+"㎡";
		}else{
			rd=decimalFormat.format(area);
		}
		
		EditText edtArea=(EditText)this.toolbarView.findViewById(R.id.edtArea);
		edtArea.setText(rd);
		
		Button btnCopyArea=(Button)this.toolbarView.findViewById(R.id.btnCopyArea);
		btnCopyArea.setOnClickListener(new CopyTextListener(this, rd));
		
		Button btnCalcSideArea=(Button)this.toolbarView.findViewById(R.id.btnCalcSideArea);
		// This listener receives the already scaled and converted area value, not the raw one.
		btnCalcSideArea.setOnClickListener(new ShowInfoListener(this, area, drawingScale, isMetric));	
		
		ImageView ivHelp=(ImageView)this.toolbarView.findViewById(R.id.ivHelp);
		ivHelp.setOnClickListener(new SlideAreaPromptListener(this));
	}	
	
	/**
	 * Returns false, leaving the outline in place, when there are fewer than two segments or the
	 * area is zero. On success it adds the area shape and shows the results.
	 */
	boolean closePolygon(boolean checkArc){
		boolean ret=true;
		// With checkArc false, the caller has not closed the outline yet, so a copy of the first
		// point is appended as the closing vertex. With true, the last point already lies near the
		// first.
		if (!checkArc) {
			GVector2d firstPt = new GVector2d((GVector2d) points.getFirst());
			points.add(firstPt);
		}

		// Every point except the last starts a segment. For example, A, B, C and a closing A give
		// 3 segments and 9 array values.
		int nPtCount = points.size() - 1;
		if (nPtCount < 2)
			ret = false;
		else {
			double length = 0.0;

			// 每段三个值：起点x、起点y、凸度（直线为0）
			double[] aCoords = new double[nPtCount * 3];
			int nIndex=0;
			int cnt=0;
			while (cnt < nPtCount) {
				// 添加点坐标
				GVector2d pt = (GVector2d) points.get(cnt);
				aCoords[nIndex++] = pt.x;
				aCoords[nIndex++] = pt.y;
				// 添加曲线信息
				GArc2d arc = (GArc2d) arcs.get(cnt);
				if (arc == null) {
					aCoords[nIndex++] = 0.0;
					length += pt.distanceTo((GVector2d) points.get(cnt + 1));
				} else {
					GVector2d startPt = arc.startPt;
					// A negative span wraps by a full turn. For example, start 3π/2 and end π/2
					// give -π, which becomes π.
					double arcAngle = arc.getEndAngle() - arc.getStartAngle();
					if (arcAngle < 0.0) {
						arcAngle += 2.0 * Math.PI;
					}
					// The bulge is tan(span/4), which is 1 for a half circle. It is negative when
					// the segment runs from the arc's end to its start, so the direction matches
					// the outline's order.
					if (GeometryUtils.isNear(startPt, pt)) {
						aCoords[nIndex++] = Math.tan(arcAngle / 4.0);
					} else {
						aCoords[nIndex++] = -Math.tan(arcAngle / 4.0);
					}

					length += arc.length();
				}

				cnt++;
			}


			double area = view.getScene().computePolygonArea(aCoords);
			// Zero area means the outline does not enclose anything, for example when all points
			// are collinear; the caller then undoes the closing point.
			if (Double.compare(area, 0.0) == 0) {
				AppUtils.showMessageDialog(view.getContext(),R.string.polygonInvalid,null);

				ret = false;
			} else {
				DrawingScene scene = (DrawingScene) view.getScene();
				Point mousePosition = view.getCursorPosition();
				// The area label is placed at the cursor's current screen position converted to
				// world coordinates.
				GVector2d labelPosition = scene.screenToWorldPoint(
						mousePosition.x, mousePosition.y);
				areaShape = new AreaElement(points, arcs, labelPosition.x, labelPosition.y);
				areaShape.setStyle(scene.renderScene().getBackgroundColor());
				float drawingScale=scene.renderScene().getViewScale();
				areaShape.setScale(drawingScale);
				boolean isMillimeters=!scene.renderScene().isShowHidden();
				areaShape.setMetric(isMillimeters);
				areaShape.setRotation(scene.getRotateAngle2());
				areaShape.setMeasure(area, length);
				
				scene.renderScene().addEntity(areaShape);
				
				showResult(length, area);
				
				StatsReporter.getInstance().report(10093);
			}
		}
		return ret;
	}
	
	/**
	 * Rebuilds the whole preview from points and arcs, so it must run after every change to the
	 * outline.
	 */
	private void drawPreview(){
		DrawingScene scene=(DrawingScene) this.view.getScene();
		scene.clearSceneItems();
		// clearSceneItems also removed the hover highlight, so the reference is dropped to keep
		// later removals from targeting a gone item.
		hoverEntity=null;
		int cnt=points.size();
		if(cnt>0){
			int nSegmentCount = cnt - 1;
			if (nSegmentCount > 0) {
				ShapeColor clr = new ShapeColor(16777215);
				int iCnt = 0;
				while (iCnt < nSegmentCount) {
					// Segment iCnt is drawn as its arc when one is stored, otherwise as a straight
					// line to the next point.
					GArc2d arc = (GArc2d) this.arcs.get(iCnt);
					if (arc != null) {
						ArcStroke arcStroke = new ArcStroke(arc);
						arcStroke.setColor(clr);
						arcStroke.setLineWidth(2);
						scene.addSceneItem(arcStroke);
					} else {
						LineSegment line = new LineSegment(new GLine2d(
								(GVector2d) points.get(iCnt),
								(GVector2d) points.get(iCnt + 1)));
						line.setColor(clr);
						line.setLineWidth(2);
						scene.addSceneItem(line);
					}
					iCnt++;
				}
			}
			
			// draw all points
			if (this.connected) {
				int markerSize= DisplayScale.getInstance().dpToPx(5);
				int iCnt = 0;
				while (iCnt < cnt) {
					GVector2d pt = (GVector2d) this.points.get(iCnt);
					CrossMarker marker = new CrossMarker((float) pt.x,
							(float) pt.y,markerSize);
					marker.setLineWidth(2);
					marker.setColor(new ShapeColor(16777215));
					scene.addSceneItem(marker);
					iCnt++;
				}
			}
		}		
	}
	
	private final String guideUrl="file:///android_asset/guide/measure_area.html";
	private void initToolbar(){
		LayoutInflater layoutInflater=(LayoutInflater)this.view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.toolbarView=layoutInflater.inflate(R.layout.view_toolbar_polyarea, null);
		this.view.addToolbarView(toolbarView);
		
		Button btnBackStep=(Button)this.toolbarView.findViewById(R.id.btnBackToPreviousPoint);
		Button btnAutoClosing=(Button)this.toolbarView.findViewById(R.id.btnAutoClosing);
		Button btnCancel=(Button)this.toolbarView.findViewById(R.id.btnCancel);
		Button btnShowGuide=(Button)this.toolbarView.findViewById(R.id.btnShowGuide);
		
		
		btnBackStep.setOnClickListener(new PreviousPointClickListener(this));
		btnAutoClosing.setOnClickListener(new AutoCloseClickListener(this));
		btnCancel.setOnClickListener(new CancelClickListener(this));
		
		btnShowGuide.setOnClickListener(new MeasureAreaGuideClickListener(this));
	}
	
	/**
	 * Opens the guide automatically the first time only; the flag is written before the activity
	 * starts, so the guide is not shown again.
	 */
	private void showGuideIfNeeded(){
		String shareKey="share";
		SharedPreferences shareSave=view.getContext().getSharedPreferences(shareKey, Context.MODE_PRIVATE);
		String showGuideKey="measure_area_guide_show";
		if(!shareSave.getBoolean(showGuideKey, false)){
			SharedPreferences.Editor editor=shareSave.edit();
			editor.putBoolean(showGuideKey, true);
			// commit writes synchronously, so the flag is stored before the guide opens.
			editor.commit();	
			
			Context context=view.getContext();
			Intent statsServiceIntent=new Intent(context, CommandGuideActivity.class);
			statsServiceIntent.putExtra("GuideUrl", this.guideUrl);
			context.startActivity(statsServiceIntent);
		}
	}
	
	public MeasureAreaCommand() {
		index = 181;
		step = 0;
	}

	@Override
	public void activate() {
		this.initToolbar();
		
		super.activate();
		this.view.showToolbar();
		
		this.step = 0;
		this.hoverArc = false;
		this.connected = false;
		this.hoverEntity=null;
		this.areaShape=null;
		points = new LinkedList();
		arcs = new SparseArray();
		sendCommandMessage(R.string.polyarea_command_step1);
		
		this.showGuideIfNeeded();

		StatsReporter.getInstance().report(10090);
		
	}
	
	@Override
	public void finish() {
		// 清除所有显示
		DrawingScene scene = (DrawingScene) view.getScene();
		scene.clearSceneItems();
		super.finish();
	}
	
	/**
	 * Clears the preview strokes and markers drawn by drawPreview; the area shape added to the
	 * render scene by closePolygon is not a preview item.
	 */
	void goToStep2(){
		step=1;
		DrawingScene scene = (DrawingScene) this.view.getScene();
		scene.clearSceneItems();
		
		this.sendCommandMessage(R.string.polyarea_command_step2);
	}
	
	/**
	 * Works only in step 0. An outline begun with an arc adds its two points at once, so removing
	 * that first arc clears both of its endpoints.
	 */
	void undoLastPoint(){
		if(step==0){
			int pointCount=this.points.size();
			if(pointCount!=0){
				// A single remaining point has no segment, so the outline simply empties.
				if(--pointCount==0){
					this.points.clear();
				}else{
					// iCnt is the index of the last segment. For example, A, B, C gives iCnt 1,
					// the segment from B to C.
					int iCnt=pointCount-1;
					GArc2d arc=(GArc2d)this.arcs.get(iCnt);
					if(arc!=null){
						this.arcs.remove(iCnt);
						if(iCnt==0 && this.arcPairStart){
							this.points.clear();
						}else{
							this.points.removeLast();
						}
					}else{
						this.points.removeLast();
					}
				}

				// Once the outline is empty, the next element must start a new outline rather than
				// extend a tail.
				if (this.points.size() < 1) {
					this.connected = false;
				}
				this.drawPreview();
				
				StatsReporter.getInstance().report(10091);
			}
		}
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		DrawingScene scene = (DrawingScene) view.getScene();
		// 第一步，逐点、逐边测量，
		if(this.step==0){
			int pointCount=this.points.size();
			boolean isSuccess=true;
			
			GArc2d arc=null;
			int segmentCount=pointCount-1;
			
			// An arc is picked only if the preceding tap marked one, using a 5 dp search around
			// the touch.
			if(this.hoverArc){
				arc=scene.getArcAt(x, y, DisplayScale.getInstance().dpToPx(5));
			}

			if(arc!=null){
				GVector2d arcStartPt=new GVector2d(arc.startPt);
				GVector2d arcEndPt=new GVector2d(arc.endPt);
				if(!this.connected){
					// An empty outline takes the arc's two endpoints as its first segment.
					if(segmentCount<1){
						// 当前用户LButonUp的是第一段
						this.points.add(arcStartPt);
						this.points.add(arcEndPt);
						this.arcs.append(0, arc);
						this.arcPairStart=true;
					}else{						
						// 非第一段
						GArc2d headArc=(GArc2d) this.arcs.get(0);
						if(!headArc.isEqualTo(arc)){
							GVector2d headStartPt=headArc.startPt;
							GVector2d headEndPt=headArc.endPt;
							// If the join is at the head arc's start, the first two points are
							// swapped so the shared point becomes the tail at index 1. The head
							// arc keeps its own endpoints, and closePolygon's bulge sign follows
							// the reversed direction.
							if(GeometryUtils.isNear(headStartPt, arcStartPt)){
								this.points.set(0, headEndPt);
								this.points.set(1, headStartPt);
								this.points.add(arcEndPt);
								this.connected=true;
							}else if(GeometryUtils.isNear(headStartPt, arcEndPt)){
								this.points.set(0, headEndPt);
								this.points.set(1, headStartPt);
								this.points.add(arcStartPt);
								this.connected=true;
							}else if(GeometryUtils.isNear(headEndPt, arcStartPt)){
								this.points.add(arcEndPt);
								this.connected=true;
							}else if (GeometryUtils.isNear(headEndPt, arcEndPt)){
								this.points.add(arcStartPt);
								this.connected=true;
							}else{
								// 不封闭
								isSuccess=false;
							}
							
							// 添加当前的圆弧
							if(isSuccess){
								// segmentCount is 1 here, so the new arc becomes the segment from
								// points[1] to the added endpoint.
								this.arcs.append(segmentCount, arc);
							}
						}
					}
				}else{
					// 已经封闭过了
					boolean isPrevEquals=false;
					// Picking the arc that already forms the last segment is ignored. A negative
					// index finds no arc, so an outline whose last segment is straight always
					// proceeds.
					int prevSegmentIndex=segmentCount-1;
					GArc2d prevArc=(GArc2d)this.arcs.get(prevSegmentIndex);
					if(prevSegmentIndex>=0 && prevArc!=null){
						if(prevArc.isEqualTo(arc)){
							isPrevEquals=true;
						}
					}
					
					if(!isPrevEquals){
						// The new arc attaches at whichever endpoint lies near the tail, and its
						// other endpoint becomes the new tail.
						GVector2d tailPt=(GVector2d)this.points.getLast();
						if(GeometryUtils.isNear(tailPt, arcStartPt)){
							this.points.add(arcEndPt);
							this.arcs.append(segmentCount, arc);
						}else if(GeometryUtils.isNear(tailPt, arcEndPt)){
							this.points.add(arcStartPt);
							this.arcs.append(segmentCount, arc);
						}else {
							// 不封闭
							isSuccess=false;
						}	
					}
				}
			}else{
				// 直接点，或者直线段等等
				GVector2d worldPoint=scene.screenToWorldPoint(x, y);
				int radius=DisplayScale.getInstance().dpToPx(10);
				// Once connected, snapping also considers the last point, letting the scene offer
				// features related to the previous vertex.
				GFeaturePoint featurePoint= this.connected && this.points.size()>0? 
						scene.getFeaturePointWithArcAndPrePoint((float)worldPoint.x, (float)worldPoint.y, radius,(float)((GVector2d)this.points.getLast()).x, (float)((GVector2d)this.points.getLast()).y)
					: scene.getFeaturePointWithArc((float)worldPoint.x, (float)worldPoint.y, radius);
				double pointX=worldPoint.x;
				double pointY=worldPoint.y;
				if(featurePoint.type!=0){
					pointX=featurePoint.x;
					pointY=featurePoint.y;
				}
				
				GVector2d pt = new GVector2d(pointX, pointY);
				
				// Not connected with segments means the outline is a lone arc. The tapped point
				// must coincide with one of its ends and adds no vertex; it only picks the
				// direction to continue from.
				if(!this.connected){
					// 未封闭
					if(segmentCount<1){
						// 当前用户LButonUp的是第一段
						this.points.add(pt);
						this.arcPairStart=false;
						this.connected=true;
					}else{						
						// 非第一段
						GVector2d headStartPoint=(GVector2d)this.points.get(0);
						GVector2d headEndPoint=(GVector2d)this.points.get(1);
						if(GeometryUtils.isNear(headStartPoint, pt)){
							this.points.set(0, headEndPoint);
							this.points.set(1, headStartPoint);
							this.connected=true;
						}else if(GeometryUtils.isNear(headEndPoint, pt)){
							// 封闭
							this.connected=true;
						}else{
							// 不封闭
							isSuccess=false;
						}
					}
				}else{
					// A tap on the current tail point is ignored, so repeated taps add no
					// zero-length segments.
					if(!GeometryUtils.isNear(pt, (GVector2d)this.points.getLast())){
						this.points.add(pt);
					}
				}
			}
			
			if(!isSuccess){
				AppUtils.showMessageDialog(view.getContext(), R.string.notContinousLines, null);
			}else{
				// More than two points with the last near the first means the user returned to the
				// start, so the outline closes with no extra point.
				if(this.points.size()>2 && GeometryUtils.isNear((GVector2d)this.points.getFirst(), (GVector2d)this.points.getLast())){ 
					if(this.closePolygon(true)){
						this.goToStep2();
						return;
					}
					// Closing failed, so the closing point is removed and the user can keep
					// drawing.
					this.undoLastPoint();
				}
				this.drawPreview();
			}
		}else if(this.step==1){
			// In step 1 any touch-up saves the document without prompting, then leaves for tool 1.
			scene.renderScene().saveDocument(false);
			this.view.getToolManager().switchTool(1, (Object[]) null);
			this.requestComment();
		}
	}

	@Override
	public boolean supportsMultiTouch() {
		return true;
	}

	@Override
	public void onTap(int x, int y) {
		DrawingScene scene = (DrawingScene) view.getScene();
		GVector2d pt = scene.screenToWorldPoint(x, y);
		if(this.step!=0){
			this.areaShape.setPosition(pt.x, pt.y);
			scene.removeViewItem(this.areaShape);
			return;
		}
		if (this.hoverEntity != null) {
		    scene.removeSceneItem(this.hoverEntity);
		    this.hoverEntity = null;
		}
		
		hoverArc=false;
		
		int radius=DisplayScale.getInstance().dpToPx(10);
		GFeaturePoint featurePoint=this.connected && this.points.size()>0? 
				scene.getFeaturePointWithArcAndPrePoint((float)pt.x, (float)pt.y, radius
						,(float)((GVector2d)this.points.getLast()).x, (float)((GVector2d)this.points.getLast()).y)
				: scene.getFeaturePointWithArc((float)pt.x, (float)pt.y, radius);
		int markerSize= DisplayScale.getInstance().dpToPx(5);
		// With no feature point nearby, the tap looks for an arc under the finger. Only an open
		// arc is offered, because a closed one has no endpoints to join.
		if (featurePoint.type == 0) {
			GArc2d arc=scene.getArcAt(x, y, DisplayScale.getInstance().dpToPx(5));
			
			if(arc!=null && !arc.isClosed()){
				this.hoverArc=true;
				NestedSquareMarker sqMarker = new NestedSquareMarker((float) pt.x,(float) pt.y, markerSize);
				sqMarker.setLineWidth(2);
				this.hoverEntity = sqMarker;
				this.hoverEntity.setColor(new ShapeColor(55295));
				scene.addSceneItem(this.hoverEntity);
			}
		} else {
			this.hoverEntity = createFeatureShape(featurePoint);
	
			if (this.hoverEntity != null) {
				this.hoverEntity.setColor(new ShapeColor(55295));
				scene.addSceneItem(this.hoverEntity);
			}
		}
	}
	
	@Override
	public void onCancel() {
		DrawingScene scene = (DrawingScene)this.view.getScene();
		if (this.hoverEntity != null) {
		    scene.removeSceneItem(this.hoverEntity);
		    hoverEntity = null; 
		} 
	}
}
