/*
 * Keeps a registry from integer ids to Tool class names and swaps the view's active tool.
 * switchTool finishes the old tool, clears the scene's display list, then creates the registered
 * class by reflection and sets its view and params before activate. The constructor registers id 0
 * as the base Tool and switches to it, so currentTool is never null after construction. switchTool
 * does not update currentId; restartTool re-creates the tool for whatever setCurrentId last
 * stored.
 */
package app.display;

import android.util.SparseArray;

import app.drawing.dimension.EntityList;
import app.drawing.main.DrawingScene;

import com.gardevik.drawingexplorer.viewer.engine.GView;

public class ToolManager {
	public SparseArray<String> toolClasses;
	
	public GView view;
	public Tool currentTool;
	public int currentId;
	
	public ToolManager(GView v) {
		view = v;
		currentTool = null;
		toolClasses = new SparseArray<String> ();
		// default tool
		registerTool(0, Tool.class);		
		currentId = 0;
		// Switching here reads view.getScene() as a DrawingScene, so v must already have its scene
		// when the manager is built.
		switchTool(0, null);
	}
	
	public void setCurrentId(int id){
		currentId = id;
	}
	
	public Tool getCurrentTool() {
		return this.currentTool;
	}
	
	public void switchTool(int id, Object[] args) {
		// The old tool finishes before the display list is cleared. An unregistered id, or any
		// exception during construction or activation, leaves an inactive base Tool.
		if (currentTool!=null) {
			currentTool.finish();
			view.getScene().clearDynamicTracker2();
		}
		
		EntityList dm = ((DrawingScene)view.getScene()).getDisplayManager();
		dm.clearDirty();
		dm.clear();
		dm.redraw();
	
		// An unregistered id gives a null class name; Class.forName then throws, and the catch
		// below applies.
		String className = toolClasses.get(id);
		try {
			// newInstance needs a public no-argument constructor; a tool without one falls back to
			// the base Tool.
			currentTool = (Tool) Class.forName(className).newInstance();
			currentTool.setView(view);
			currentTool.setParams(args);
			currentTool.activate();
		}
		catch(Exception exp) {
			currentTool = new Tool();
			currentTool.setView(view);
		}
	}
	
	public void restartTool(){
		switchTool(currentId,null);
	}
	public void registerTool(int id, Class<? extends Tool> toolClass) {
		// The class is stored by name and looked up again on every switch; registering an id twice
		// keeps only the last class.
		toolClasses.put(id, toolClass.getName());
	}
}
