/*
 * Android view for an opened drawing that wires up the viewer engine and runs cloud sync. The
 * constructor registers entity type codes, input tools and numbered commands before selecting the
 * default mode, then creates the UI handler, cloud operator and touch holder. Cloud actions first
 * check, through the scene, whether the user who opened the drawing is still the current one.
 * startSync then runs SyncTask on a new thread, which reports back through uiHandler, context and
 * the busy flag held here.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.gardevik.drawingexplorer.cloud.ui.SyncProgressDialog;
import com.gardevik.drawingexplorer.viewer.command.ArcLengthCommand;
import com.gardevik.drawingexplorer.viewer.command.CameraCommand;
import com.gardevik.drawingexplorer.viewer.command.CloseSelectItemAction;
import com.gardevik.drawingexplorer.viewer.command.CoordinateCommand;
import com.gardevik.drawingexplorer.viewer.command.CurveDrawCommand;
import com.gardevik.drawingexplorer.viewer.command.ExtractTextCommand;
import com.gardevik.drawingexplorer.viewer.command.ImageInsertAction;
import com.gardevik.drawingexplorer.viewer.command.ItemEditTool;
import com.gardevik.drawingexplorer.viewer.command.LengthCommand;
import com.gardevik.drawingexplorer.viewer.command.LineDrawCommand;
import com.gardevik.drawingexplorer.viewer.command.LineInputCommand;
import com.gardevik.drawingexplorer.viewer.command.MeasureAngleCommand;
import com.gardevik.drawingexplorer.viewer.command.MeasureAreaCommand;
import com.gardevik.drawingexplorer.viewer.command.PolyCreateTool;
import com.gardevik.drawingexplorer.viewer.command.PolylineLengthCommand;
import com.gardevik.drawingexplorer.viewer.command.RadiusCommand;
import com.gardevik.drawingexplorer.viewer.command.RetainSelectItemCommand;
import com.gardevik.drawingexplorer.viewer.command.SelectLengthCommentAction;
import com.gardevik.drawingexplorer.viewer.command.TextCommand;
import com.gardevik.drawingexplorer.viewer.drawing.AreaElement;
import com.gardevik.drawingexplorer.viewer.drawing.AreaPerimeterMark;
import com.gardevik.drawingexplorer.viewer.drawing.ArcDimension;
import com.gardevik.drawingexplorer.viewer.drawing.ArcLengthDimension;
import com.gardevik.drawingexplorer.viewer.drawing.ArcElement;
import com.gardevik.drawingexplorer.viewer.drawing.ArcPath;
import com.gardevik.drawingexplorer.viewer.drawing.CircleDimension;
import com.gardevik.drawingexplorer.viewer.drawing.CircleEntity;
import com.gardevik.drawingexplorer.viewer.drawing.CommentEntity;
import com.gardevik.drawingexplorer.viewer.drawing.CoordinateDimension;
import com.gardevik.drawingexplorer.viewer.drawing.Dimension;
import com.gardevik.drawingexplorer.viewer.drawing.EntityType;
import com.gardevik.drawingexplorer.viewer.drawing.LeaderNote;
import com.gardevik.drawingexplorer.viewer.drawing.Line;
import com.gardevik.drawingexplorer.viewer.drawing.MultiLineText;
import com.gardevik.drawingexplorer.viewer.drawing.PathEntity;
import com.gardevik.drawingexplorer.viewer.drawing.PointMarker;
import com.gardevik.drawingexplorer.viewer.drawing.Polyline;
import com.gardevik.drawingexplorer.viewer.drawing.PolylineEntity;
import com.gardevik.drawingexplorer.viewer.drawing.RadiusDimension;
import com.gardevik.drawingexplorer.viewer.drawing.RevisionCloud;
import com.gardevik.drawingexplorer.viewer.drawing.RotatedRect;
import com.gardevik.drawingexplorer.viewer.drawing.RotatedRectangle;
import com.gardevik.drawingexplorer.viewer.drawing.Segment;
import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.drawing.TextEntity;
import com.gardevik.drawingexplorer.viewer.drawing.TextLabelEntity;
import com.gardevik.drawingexplorer.viewer.drawing.TextualDimension;
import com.gardevik.drawingexplorer.viewer.drawing.TypeNameRegistry;
import com.gardevik.drawingexplorer.viewer.engine.ViewerHolder;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrawingView extends com.gardevik.drawingexplorer.viewer.engine.DrawingView {
	
	/**
	 * Created in the constructor on the constructing thread, so Runnables that SyncTask posts run
	 * on that thread's looper.
	 */
	Handler uiHandler;
	SyncProgressDialog cloudUi;
	
	/**
	 * Must be set through setMsgHandler before dispatchMessage is called, since it starts null.
	 */
	private ActionCallback messageHandler;
	
	public void setMsgHandler(ActionCallback handler) {
		messageHandler = handler;
	}
	
	GCloudFileOperator cloudOperator;

	/**
	 * Kept so SyncTask and the notifier Runnables can show dialogs and read strings.
	 */
	Context context;
	/**
	 * Set by markBusy or by SyncTask when the cloud reports a login problem; nothing in this class
	 * clears it.
	 */
	boolean busy = false;
	
	private ViewerHolder touchHandler;

	public DrawingView(Context context, AttributeSet attrs,
			DrawingScene scene) {
		super(context, attrs, scene);
		uiHandler = new Handler();

		this.context = context;
		
		registerDrawingTypes();
		registerParsers();
		registerCommands();

		// The default mode and the first tool switch both use id 1, the id ItemEditTool is
		// registered under on inputHandler.
		getToolManager().setDefaultMode(1);
		getToolManager().switchTool(1, (Object[]) null);
		
		cloudOperator = new GCloudFileOperator(context, null);
		
		touchHandler = new ViewerHolder(this.context, this);
	}
	
	/**
	 * Binds each EntityType code to its entity class in the shared TypeNameRegistry singleton;
	 * since the registry is global, each DrawingView construction repeats the same 27 bindings.
	 */
	private void registerDrawingTypes() {
		
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_0.getCode(), PointMarker.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_2.getCode(), Segment.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_3.getCode(), ArcElement.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_6.getCode(), PathEntity.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_5.getCode(), CircleEntity.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_1.getCode(), TextLabelEntity.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_4.getCode(), Polyline.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_101.getCode(), RotatedRect.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_102.getCode(), TextBlock.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_100.getCode(), RotatedRectangle.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_21.getCode(), PolylineEntity.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_22.getCode(), ArcPath.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_105.getCode(), TextEntity.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_106.getCode(), CommentEntity.class);

		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_109.getCode(), CoordinateDimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_107.getCode(), Dimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_108.getCode(), AreaPerimeterMark.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_110.getCode(), ArcLengthDimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_111.getCode(), TextualDimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_112.getCode(), AreaElement.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_113.getCode(), CircleDimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_114.getCode(), Line.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_115.getCode(), MultiLineText.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_117.getCode(), ArcDimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_118.getCode(), RadiusDimension.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_119.getCode(), RevisionCloud.class);
		TypeNameRegistry.getInstance().registerClass(EntityType.KIND_120.getCode(), LeaderNote.class);
	}
	
	/**
	 * Registers the input tools under ids 1 to 10 on inputHandler; dispatchEvent forwards commands
	 * to whichever of these is current, and reloadDrawing resets it.
	 */
	private void registerParsers() {
		inputHandler.registerTool(1, ItemEditTool.class);
		inputHandler.registerTool(2, LineDrawCommand.class); 
		inputHandler.registerTool(3, CurveDrawCommand.class);
		inputHandler.registerTool(4, PolyCreateTool.class);
		inputHandler.registerTool(5, CameraCommand.class);
		inputHandler.registerTool(6, TextCommand.class);
		inputHandler.registerTool(7, ImageInsertAction.class);
		inputHandler.registerTool(8, LengthCommand.class);
		inputHandler.registerTool(9, CoordinateCommand.class);
		inputHandler.registerTool(10, SelectLengthCommentAction.class);
	}
	
	/**
	 * Registers commands on the tool manager under fixed numeric ids; callers select them by the
	 * same ids.
	 */
	private void registerCommands() {
		getToolManager().registerTool(41224, MeasureAreaCommand.class);
		getToolManager().registerTool(2442, MeasureAngleCommand.class);

		getToolManager().registerTool(2324, CloseSelectItemAction.class);
		getToolManager().registerTool(4222, RetainSelectItemCommand.class); 
		getToolManager().registerTool(7858, ExtractTextCommand.class); 
		getToolManager().registerTool(3034, ArcLengthCommand.class);  
		getToolManager().registerTool(7092, LineInputCommand.class);
		getToolManager().registerTool(97279, PolylineLengthCommand.class);
		getToolManager().registerTool(68758, RadiusCommand.class); 
	}
	
	/**
	 * Returns true, after showing a dialog, when the user who opened the drawing differs from the
	 * current one; both callers then skip their cloud action.
	 */
	private boolean checkUserChanged() {
		boolean changed = ((DrawingScene) this.getScene()).isForeignUser();

		if (changed) {
			AppUtils.showMessageDialog(context,
					R.string.currentUserChanged, null);

			return true;
		}
		return false;
	}
	
	/**
	 * Skipped entirely on a user change; otherwise the current tool is reset before SceneSyncTask
	 * starts with a single empty-string argument.
	 */
	public void reloadDrawing() {
		if(!checkUserChanged()){
			inputHandler.resetTool();
			new SceneSyncTask(this).execute(new String[]{""});
		}
	}
	
	/**
	 * Forwards the command to whichever input tool is current; the ids and arguments are
	 * interpreted by that tool.
	 */
	public void dispatchEvent(int ns, int ng, Object os[]) {
		inputHandler.getCurrentTool().onCommand(ns, ng, os);
	}
	
	public void dispatchMessage(int what, Object[] obj) {
		messageHandler.onEvent(what, obj);
	}

	
	/**
	 * Only the exact string "1" counts as true, e.g. "true" or " 1" give false.
	 */
	public boolean isTrueFlag(String info) {
		return info.equals("1");
	}
	
	/**
	 * Returns bare entry names, not full paths; the list is empty when the folder is missing or
	 * cannot be listed.
	 */
	public List listEntries(String dirPath) {
		List entries = new ArrayList();

		File drawPath = new File(dirPath);
		if (drawPath.exists()) {
			String s[] = drawPath.list();
			if (s == null) {
				return entries;
			}
			for (String member : s) {
				entries.add(member);
			}
		}

		return entries;
	}
	
	public boolean isBusy() {
		return busy;
	}


	public void markBusy() {
		busy = true; 
	}

	
	/**
	 * Each call starts a new SyncTask thread unless the user changed; the busy flag is not checked
	 * here.
	 */
	public void startSync() {
		if(!checkUserChanged()) {
			new Thread(new SyncTask(this)).start();
		}
	}

}
