/*
 * Lets the user tap drawing items to mark their layers, then hands the marked layer ids to a
 * layer-visibility controller. activate must run first: it builds the OK/Cancel panel, may rebuild
 * the scene's line box tree on a background thread, takes the controller from params[1] and
 * creates an empty layerMarks. Each onMove toggles a highlight polyline for the item under the
 * finger, grouped by layer in layerMarks, and refreshCount shows the number of marked layers. OK
 * passes the layer ids and isMultiSelect to the controller, clears the highlights and restarts the
 * tool; Cancel only restarts it.
 */
package app.drawing.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.editToolbar.GItemLayerData;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

import java.util.ArrayList;
import java.util.HashMap;

import app.drawing.main.StatsReporter;
import app.display.Density;
import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.display.Tool;
import app.viewpoint.ui.LayerVisibilityController;

/**
 * Subclasses supply only isMultiSelect; marking, counting and panning are shared here.
 */
public abstract class HighlightTool extends Tool
{
    /**
     * Set from params[1] in activate; it is only used when OK is pressed with at least one marked
     * layer.
     */
    public LayerVisibilityController selectionManager;
    /**
     * Maps a layer id to that layer's marked items (item tag to its highlight drawable in the
     * scene); a layer key exists only while at least one of its items is marked, so size() is the
     * number of marked layers.
     */
    public SparseArray<HashMap<Long, GlDrawable>> layerMarks;
    public TextView countLabel;

    /**
     * Passed straight to setLayersVisible and used to choose which statistics code OK reports.
     */
    public abstract boolean isMultiSelect();

    /**
     * Called from activate before layerMarks is created, so the click handlers read layerMarks
     * only later, on a button press.
     */
    public final void buildPanel()
    {
        LayoutInflater inflater = (LayoutInflater)
                view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.toolbar_layer_highlight, null);
        view.addToolBarView(v);

        countLabel = (TextView) v.findViewById(R.id.layer_highlight_count);
        countLabel.setVisibility(View.INVISIBLE);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        Button btnOk = (Button) v.findViewById(R.id.btnOK);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.getGestureHandler().restartTool();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing marked, OK leaves the controller and the scene untouched and acts
                // like Cancel.
                if (layerMarks.size() > 0) {
                    ArrayList<Integer> displayedLayerIds = new ArrayList<Integer>();
                    // SparseArray keeps its keys sorted, so marking layers 7 and then 3 hands over
                    // [3, 7].
                    for(int i = 0; i < layerMarks.size(); ++i) {
                        displayedLayerIds.add(layerMarks.keyAt(i));
                    }
                    selectionManager.setLayersVisible(displayedLayerIds, isMultiSelect());
                    // Removes the highlight polylines once the choice has been passed on.
                    view.getScene().clearSceneItems();
                    if (isMultiSelect()) {
                        StatsReporter.getInstance().reportFunction(10161);
                    }
                    else {
                        StatsReporter.getInstance().reportFunction(10151);
                    }

                }
                view.getGestureHandler().restartTool();
            }
        });
    }

    /**
     * Counts layers, not items: three marked items on two layers show 2; with none marked the
     * label is hidden instead of showing zero.
     */
    public final void refreshCount() {
        int size = layerMarks.size();
        if (size > 0) {
            countLabel.setVisibility(View.VISIBLE);
            final String stringFormat = view.getContext().getString(R.string.SelectedLayerNum);
            String text = String.format(stringFormat, size);
            countLabel.setText(Html.fromHtml(text));
        }
        else {
            countLabel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScale(float mScaleFactor, int mx, int my) {
        GScene scene = view.getScene();
        scene.scale(mScaleFactor, mx, my);
        scene.markDirty();
    }

    /**
     * A tap toggles one item: the first item of a layer adds the layer, further items add to it,
     * and tapping a marked item again removes its highlight.
     */
    @Override
    public void onMove(int sx, int sy) {
        GScene scene = view.getScene();

        // The 10 dp pick radius is converted to pixels so the tap tolerance stays the same
        // physical size on any screen.
        int pixelsRadius = Density.getInstance().toPixels(10);
        GItemLayerData li = scene.getItemLayerDataAt(sx, sy, pixelsRadius);
        if (li != null) {
            HashMap<Long, GlDrawable> set = layerMarks.get(li.layerID, null);
            // New layer: its map, highlight and scene item are created together, and the count is
            // refreshed because the layer count grew.
            if (set == null) {
                set = new HashMap<Long, GlDrawable>();
                PolylineShape ps = new PolylineShape(li.pointArray);
                ps.setColor(new RgbaColor(-65536));
                set.put(li.tag, ps);
                layerMarks.append(li.layerID, set);
                view.getScene().addSceneItem(ps);
                refreshCount();
            }
            else {
                // Known layer: the item tag decides between adding and removing; adding another
                // item does not change the layer count, so no refresh is needed.
                GlDrawable shape = set.get(li.tag);
                if (shape == null) {
                    PolylineShape ps = new PolylineShape(li.pointArray);
                    ps.setColor(new RgbaColor(-65536));
                    set.put(li.tag, ps);
                    view.getScene().addSceneItem(ps);
                }
                else {
                    set.remove(li.tag);
                    // Only when the layer's last marked item goes is the layer key dropped and the
                    // count refreshed, e.g. a layer with one marked item tapped again takes the
                    // count from 1 to 0.
                    if (set.size() == 0) {
                        layerMarks.remove(li.layerID);
                        refreshCount();
                    }
                    view.getScene().removeSceneItem(shape);
                }
            }
        }
    }

    /**
     * buildPanel runs before super.activate, and layerMarks is recreated at the end so marks from
     * an earlier activation never carry over.
     */
    @Override
    public void activate() {
        buildPanel();
        super.activate();
        // The rebuild runs on a separate thread behind a progress dialog that cannot be cancelled
        // by back or outside taps; the thread dismisses it when rebuildLineBoxTree returns.
        if (view.getScene().needsLineBoxTree()) {

            final ProgressDialog progress = ProgressDialog.show(view.getContext(), "",
                view.getContext().getString(R.string.open_snap), false);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    view.getScene().rebuildLineBoxTree();
                    progress.dismiss();
                }
            });
            thread.start();

        }
        // params[1] must be a LayerVisibilityController; any other object makes this cast throw.
        selectionManager = (LayerVisibilityController)params[1];

        layerMarks = new SparseArray<HashMap<Long, GlDrawable>>();
    }

    @Override
    public void onDrag(int sx, int sy, int ex, int ey) {
        GScene scene = view.getScene();
        scene.move(sx, sy, ex, ey);
        scene.markDirty();
    }
}
