/*
 * Caches a scene's layer data and applies visibility changes to that scene, calling
 * updateLayerVisibility once after each batch of per-layer changes. The layer list is filled only
 * by loadLayers, which the constructor calls once.
 */
package app.viewpoint.ui;

import com.gardevik.drawingexplorer.viewer.engine.GLayerData;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

import java.util.ArrayList;
import java.util.List;

public class LayerVisibilityController {

    public ArrayList<GLayerData> layers;

    public GScene scene;

    public LayerVisibilityController(GScene view) {
        scene=view;
        loadLayers();
    }

    /**
     * With reset, every cached layer is hidden and then only the listed ids are shown; without it,
     * only the listed ids are hidden and the others keep their state. For ids 1, 2, 3 and list
     * [2], reset leaves only 2 visible, while no reset hides only 2.
     */
    public void setLayersVisible(List<Integer> visibleLayerIds, boolean reset) {
        if(reset){
            for (GLayerData data:layers){
                scene.setLayerVisible(data.id, false);
            }
            for (int layerId:visibleLayerIds) {
                scene.setLayerVisible(layerId, true);
            }
        }else {
            for (int layerId:visibleLayerIds) {
                scene.setLayerVisible(layerId, false);
            }
        }
        scene.updateLayerVisibility();
    }

    public void restoreLayerVisibility() {
        for (GLayerData data:layers){
            scene.setLayerVisible(data.id, data.isVisible);
        }
        scene.updateLayerVisibility();
    }

    public void setAllVisible(boolean value) {
        for (GLayerData data:layers){
            scene.setLayerVisible(data.id, value);
        }
        scene.updateLayerVisibility();
    }

    public final void loadLayers() {
        layers=new ArrayList<>();
        int count=scene.getLayerCount2();
        if(count<1){
            return;
        }
        for (int i=0; i<count; i++){
            GLayerData data=scene.getLayerData(i);
            layers.add(data);
        }
    }
}
