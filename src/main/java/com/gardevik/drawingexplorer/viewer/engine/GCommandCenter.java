/*
 * Keeps the active command, created by reflection from a class registered under an int type;
 * switching cancels the old command and empties the selection set first. Type 0 maps to the base
 * GCommand and is started at construction; cancel returns to the default type.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.viewer.drawing.GSelectSet;

public class GCommandCenter {

	private GView view;
	
	private GCommand currentCommand;
	
	private SparseArray<String> classMap;
	
	private int defaulCommandType;
	
	public GCommandCenter(GView view) {

		this.view = view;
		
		currentCommand = null;
		
		classMap = new SparseArray<String>();
		
		registerCommand(0,GCommand.class);

		defaulCommandType = 0;
		
		this.executeCommand(0, null);
	}
	
	public void setDefaultCommandType(int type){
		
		defaulCommandType = type;

	}
	
	public GCommand getCurrentCommand() {
		return currentCommand;
	}
	
	public void executeCommand(int type,Object[] params) {

		if(currentCommand!=null) {
			currentCommand.Cancel();
		}
		GDrawingScene drawingscene = (GDrawingScene)view.getScene();
		GSelectSet selSet=drawingscene.selSet();
		selSet.beginUpdate();
		selSet.clear();
		selSet.endUpdate();
		String commandClassName = classMap.get(type);
		
		try {
			// Needs a public no-argument constructor; an unregistered type gives a null name, the
			// exception is caught and no command is active.
			currentCommand = (GCommand) Class.forName(commandClassName).newInstance();
			currentCommand.setView(view);
			// setParams must precede Initial, which reads params[0].
			currentCommand.setParams(params);
			currentCommand.Initial();
		} catch (Exception e) {
			currentCommand=null;
		}
		
	}
	
	public void cancel(){

		executeCommand(defaulCommandType, null);

	}

	public void registerCommand(int type,Class<? extends GCommand> commandClass) {
		classMap.put(type, commandClass.getName());
	}
	

}
