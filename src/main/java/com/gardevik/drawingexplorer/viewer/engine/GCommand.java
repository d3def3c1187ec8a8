/*
 * Base of the interactive commands: a command moves from csNew to csActive in Initial and to
 * csFinish in Cancel, and the touch and gesture hooks do nothing here, so the plain command
 * ignores input. When the first parameter is a GCmdButtonable, it is told when the command starts
 * and finishes and is asked whether the command is locked. Cancel and the broadcast helpers use
 * the view, so setView must run before them.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Intent;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.editToolbar.GCmdButtonable;

public class GCommand {

	public static int csNew = 0;
	public static int csActive = 1;
	public static int csFinish = 2;
	
	protected Object[] params; 
	protected GView view;
	protected int type;
	protected int currentState;

	public GCommand() {
		currentState = csNew;
	}

	final void setView(GView view) {
		this.view = view;
	}

	final void setParams(Object[] params) {
		this.params = params;
	}

	public final int Type() {
		return type;
	}

	public final int State() {
		return currentState;
	}
	
	/**
	 * A non-null params array must have at least one element, since element 0 is read.
	 */
	public final boolean isLocked(){
		boolean locked=false;
		if(params!=null&&params[0] instanceof GCmdButtonable){
			GCmdButtonable cmdBtn = (GCmdButtonable)params[0];
			if(cmdBtn.isLocked()){
				locked = true;
			}
		}
		return locked;
	}

	public void Initial() {
		currentState = csActive;
		if(params!=null&&params[0] instanceof GCmdButtonable){
			GCmdButtonable cmdBtn = (GCmdButtonable)params[0];
			cmdBtn.notifyCmdStarted();
		}
	}

	public void DoSingleTap(int nScreenX, int nScreenY) {

	}

	public void DoDoubleTap(int nScreenX, int nScreenY) {

	}

	public void DoTouchDown(int nScreenX, int nScreenY) {

	}

	public void DoScroll(int nOldScreenX, int nOldScreenY, int nNewScreenX,
			int nNewScreenY) {

	}

	public void DoScrollUp(int nDownScreenX,int nDownScreenY,int nUpScreenX,int nUpScreenY) {

	}
	
	public void DoTouchUp() {

	}

	public void DoZoom(float scaleFactor, int nScreenX, int nScreenY) {

	}

	public void Cancel() {
		currentState=csFinish;
		if(params!=null&&params[0] instanceof GCmdButtonable){
			GCmdButtonable cmdBtn = (GCmdButtonable)params[0];
			cmdBtn.notifyCmdFinished();
		}
		// Cancel also broadcasts message id -1 and clears every item from the scene.
		this.notifyCmdMassageChanged(-1);
		view.getScene().clearSceneItems();
	}
	
	public void ReceiveActivityResult(int result,int requestCode,Object[] params){
		
	}
	
	protected void notifyCmdMassageChanged(int recId){
    	Intent intent = new Intent("com.Android.drawingviewer.cmdMessagechange");
		intent.putExtra("MessageStr", recId);
		view.getContext().sendBroadcast(intent);
    }
	
	public final void notifyCommentAdd(){
		GDrawingScene drawingscene = (GDrawingScene)(view.getScene());
		// No comment-added broadcast is sent for cloud drawings.
		if(!drawingscene.isCloudDrawing()){
			Intent intent = new Intent("com.gardevik.drawingviewer.commentAdd");
			view.getContext().sendBroadcast(intent);
		}
	}
}
