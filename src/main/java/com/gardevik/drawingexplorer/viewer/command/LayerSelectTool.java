/*
 * Base tool for picking drawing layers by tapping lines in the scene; subclasses decide through
 * isAddMode whether confirmed layers are shown or hidden. activate adds a Cancel/OK toolbar wired
 * to CancelSelectListener and ConfirmSelectListener, may rebuild the scene's line box tree on a
 * background thread behind a progress dialog, and takes the LayerVisibilityManager from params[1].
 * onTouchDown toggles a highlight polyline for each tapped item and groups them by layer in
 * layerSelections, whose key count drives the counter text and the layer list sent on confirm.
 * Drags and pinches pan and zoom, marking the scene dirty at each step.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.ProgressDialog;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.editToolbar.GItemLayerData;
import com.gardevik.drawingexplorer.editToolbar.LayerVisibilityManager;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawTool;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.VertexPolyline;

import java.util.HashMap;

public abstract class LayerSelectTool extends DrawTool
{
    /**
     * Maps layer ID to a HashMap from item tag to its highlight polyline; a layer key exists only
     * while it has at least one highlighted item.
     */
    protected SparseArray layerSelections;
    /**
     * Shows the number of selected layers and is hidden while none are selected.
     */
    protected TextView countText;
    protected LayerVisibilityManager layerPanel;
    
    private void addSelectToolbar() {
        final LayoutInflater inflater = (LayoutInflater)this.view.getContext().getSystemService("layout_inflater");
        final View parent = inflater.inflate(R.layout.view_toolbar_selectlayer, (ViewGroup)null);
        this.view.addToolbarView(parent);
        this.countText = (TextView)parent.findViewById(R.id.tvSelectedLayerNum);
        // 4 is View.INVISIBLE: the counter keeps its space but stays hidden until a layer is
        // picked.
        this.countText.setVisibility(4);
        final Button btnCancel = (Button)parent.findViewById(R.id.btnCancel);
        final Button btnOK = (Button)parent.findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(new CancelSelectListener(this));
        btnOK.setOnClickListener(new ConfirmSelectListener(this));
    }
    
    /**
     * Counts layers, not items: e.g. three items picked on two layers shows 2; the resource string
     * is a format taking the count and is rendered as HTML.
     */
    private void updateCountText() {
        final int size = this.layerSelections.size();
        if (size > 0) {
            this.countText.setVisibility(0);
            final String selected = this.view.getContext().getString(R.string.SelectedLayerNum);
            final String htmstr = String.format(selected, size);
            this.countText.setText(Html.fromHtml(htmstr));
        }
        else {
            this.countText.setVisibility(4);
        }
    }
    
    /**
     * True when confirming should make the selected layers visible, false when it should hide
     * them.
     */
    abstract protected boolean isAddMode();
    
    @Override
    public void activate() {
    	
        this.addSelectToolbar();
        super.activate();
        GScene scene = this.view.getScene();
        // When the scene needs its line box tree, the rebuild runs on a new thread while a
        // non-cancelable progress dialog stays up until SnapLoadTask dismisses it.
        if (scene.needsLineBoxTree()) {
        	final ProgressDialog dlg = ProgressDialog.show(this.view.getContext(), "", this.view.getContext().getString(R.string.open_snap), false);
        	dlg.setCancelable(false);
        	dlg.setCanceledOnTouchOutside(false);
        	new Thread(new SnapLoadTask(this, dlg)).start();        	
        }
        
        // params must hold a LayerVisibilityManager at index 1; every activation starts with an
        // empty selection map.
        this.layerPanel = (LayerVisibilityManager)this.params[1];
        this.layerSelections = new SparseArray();
    }
    
    @Override
    public void onScale(final float delta, final int x, final int y) {
        final GScene scene = this.view.getScene();
        scene.scale(delta, x, y);
        scene.markDirty();
    }
    
    @Override
    public void onTouchDown(final int x, final int y) {
        // Hit tolerance is 10 dp converted to pixels, so it has the same physical size at any
        // screen density.
        final DisplayScale instance = DisplayScale.getInstance();
        final float dpi = 10.0f;
        final int range = instance.dpToPx(dpi);
        final GScene scene = this.view.getScene();
        final GItemLayerData data = scene.getItemLayerDataAt(x, y, range);
        if (data != null) {
            final HashMap layerMapping = (HashMap)this.layerSelections.get(data.layerID, null);
            // First item on a new layer: create the layer entry, highlight the item and update the
            // count.
            if (layerMapping == null) {
                final HashMap items = new HashMap();
                final VertexPolyline line = new VertexPolyline(data.pointArray);
                line.setColor(new ShapeColor(-65536));
                items.put(data.tag, line);
                this.layerSelections.append(data.layerID, items);
                this.view.getScene().addSceneItem(line);
                this.updateCountText();
            }
            else {
                // Known layer: a new item adds its highlight; a highlighted item loses it, and
                // when the layer's last item goes the layer is dropped and the count updated.
                final SceneElement polyline = (SceneElement)layerMapping.get(data.tag);
                if (polyline == null) {
                    final VertexPolyline line2 = new VertexPolyline(data.pointArray);
                    line2.setColor(new ShapeColor(-65536));
                    layerMapping.put(data.tag, line2);
                    this.view.getScene().addSceneItem(line2);
                }
                else {
                    layerMapping.remove(data.tag);
                    if (layerMapping.size() == 0) {
                        this.layerSelections.remove(data.layerID);
                        this.updateCountText();
                    }
                    this.view.getScene().removeSceneItem(polyline);
                }
            }
        }
    }
    
    @Override
    public void onDrag(final int fx, final int fy, final int tx, final int ty) {
        final GScene scene = this.view.getScene();
        scene.move(fx, fy, tx, ty);
        scene.markDirty();
    }
}
