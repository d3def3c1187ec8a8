/*
 * Records a scene's layer data when constructed and changes layer visibility on that scene in
 * three ways: isolating a set of layers, hiding a set, or writing the recorded visibility back.
 * Each change ends with a single updateLayerVisibility call.
 */
package com.gardevik.drawingexplorer.editToolbar;

import com.gardevik.drawingexplorer.viewer.engine.GLayerData;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayerVisibilityManager {

	private ArrayList layerStates;
	private GScene scene;

	public LayerVisibilityManager(GScene scene)
	{
		this.scene = scene;
		loadLayers();
	}

	/**
	 * A count below 1 leaves the list empty, so restore and isolate then touch no recorded layer.
	 */
	private void loadLayers() {
		layerStates = new ArrayList();
		int count = scene.getLayerCount2();
		if (count >= 1) {
			
            for (int i = 0; i < count; i++)
            {
                GLayerData layerData = scene.getLayerData(i);
                layerStates.add(layerData);
            } 
        }


	}

	public void restoreLayers()
	{
		 int size = layerStates.size();
        for (int i = 0; i < size; i++)
        {
            GLayerData state = (GLayerData)layerStates.get(i);
            scene.setLayerVisible(state.id, state.isVisible);
        }
        scene.updateLayerVisibility();
	}

	/**
	 * With visible true, the listed layers become the only visible recorded ones. For recorded
	 * layers 1, 2 and 3 with ids [2], all three are hidden and then 2 is shown. With false, only
	 * the listed ids are hidden. Ids must be Integer objects because of the cast.
	 */
	public void setLayersVisible(List ids, boolean visible) {

		if (visible) {
			for (int i = 0, size = layerStates.size(); i < size; i++) {
				GLayerData state = (GLayerData) layerStates.get(i);
				scene.setLayerVisible(state.id, false);
			}

			for (Iterator i = ids.iterator(); i.hasNext();) {
				int id = (Integer) i.next();
				scene.setLayerVisible(id, true);
			}
		} else {
			for (Iterator i = ids.iterator(); i.hasNext();) {
				int id = (Integer) i.next();
				scene.setLayerVisible(id, false);
			}
		}

		scene.updateLayerVisibility();

	}

}
