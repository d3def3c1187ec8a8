/*
 * Shows a fixed-size popup menu of drawing actions at the top-right, just below the action bar,
 * and sends each button click to the scene of the GView passed to showAt. The constructor inflates
 * the layout and wires all six buttons to one shared MenuClickListener. showAt must run before any
 * click, because the listener reads the view that showAt stores. The toggle button's icon and text
 * follow the scene's isReadyToRender flag and are refreshed on each showAt, after a toggle click
 * and through refresh. Most actions close the popup when they finish.
 */
package app.drawing.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import app.display.Density;
import app.ui.dialog.MessageDialog;

import com.gardevik.drawingexplorer.GMenuItemButton;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.viewer.engine.GView;

public class ActionPopup extends PopupWindow {
    /**
     * Set by showAt and null until then, so updateToggle does nothing before the first showAt.
     */
    public GView view;
    public View contentView;
    public GMenuItemButton toggleButton;

    public Context context;

    public ActionPopup(Context context) {
        super(context);

        this.context = context;

        // Focusable together with outside-touchable lets a touch outside the popup reach the
        // window and dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // The size is given in density units and converted to pixels through Density: 90 wide by
        // 290 tall.
        int width = Density.getInstance().toPixels(90);
        int height = Density.getInstance().toPixels(290);
        setWidth(width);
        setHeight(height);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_action_menu, null);
        setContentView(contentView);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_menu_bg));

        // Runs last because initButtons looks its buttons up inside the contentView inflated just
        // above.
        initButtons();
    }

    public void showAt(GView view) {
        this.view = view;

        Rect frame = new Rect();
        ((MainActivity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;
        int actionBarHeight = Density.getInstance().toPixels(45);
        int y = actionBarHeight + top;

        // Relabels the toggle now that view is set, since initButtons ran while view was still
        // null.
        updateToggle();
        // TOP|RIGHT gravity with x 0 pins the popup to the right edge; the view passed here only
        // supplies the window to attach to.
        showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, y);
    }

    public final void initButtons() {
        GMenuItemButton orientationButton = (GMenuItemButton)contentView.findViewById(R.id.screen_orientation_menu);
        orientationButton.setIconSrc(R.drawable.ic_screen_convert);
        orientationButton.setText(R.string.hori_ver_screen_convert);

        GMenuItemButton zoomExtentsButton = (GMenuItemButton)contentView.findViewById(R.id.zoom_extents_menu);
        zoomExtentsButton.setIconSrc(R.drawable.ic_zoomall);
        zoomExtentsButton.setText(R.string.zoomAll);

        // Kept as a field so updateToggle can relabel it later; the call below returns at once
        // because view is not set yet.
        toggleButton = (GMenuItemButton)contentView.findViewById(R.id.toggle_menu);
        updateToggle();

        GMenuItemButton showCrossButton = (GMenuItemButton)contentView.findViewById(R.id.cross_line_menu);
        showCrossButton.setIconSrc(R.drawable.ic_clear_comments);
        showCrossButton.setText(R.string.clearcomments);

        GMenuItemButton regenerateButton = (GMenuItemButton)contentView.findViewById(R.id.regenerate_menu);
        regenerateButton.setIconSrc(R.drawable.ic_regen);
        regenerateButton.setText(R.string.regen);

        GMenuItemButton exportButton = (GMenuItemButton)contentView.findViewById(R.id.export_menu);
        exportButton.setIconSrc(R.drawable.ic_export);
        exportButton.setText(R.string.export_drawing);

        // A single listener serves every button and tells them apart by view id.
        MenuClickListener menuClickListener = new MenuClickListener();
        orientationButton.setOnClickListener(menuClickListener);
        zoomExtentsButton.setOnClickListener(menuClickListener);
        toggleButton.setOnClickListener(menuClickListener);
        showCrossButton.setOnClickListener(menuClickListener);
        regenerateButton.setOnClickListener(menuClickListener);
        exportButton.setOnClickListener(menuClickListener);
    }

    public final void updateToggle() {
        if(view == null){
            return;
        }

        // When the scene reports ready-to-render, the button offers to hide comments; otherwise it
        // offers to show them.
        DrawingScene scene = (DrawingScene)view.getScene();
        if(scene.isReadyToRender())
        {
            toggleButton.setIconSrc(R.drawable.ic_hide_comments);
            toggleButton.setText(R.string.hidecomments);
        }
        else
        {
            toggleButton.setIconSrc(R.drawable.ic_show_comments);
            toggleButton.setText(R.string.showcomments);
        }
    }

    public void refresh() {
        updateToggle();
    }

    public class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Uses the GView stored by showAt; every case casts its scene to DrawingScene.
            final GView sceneView = ActionPopup.this.view;
            final DrawingScene scene = (DrawingScene)sceneView.getScene();

            switch (view.getId()) {
                case R.id.cross_line_menu:
                    // 确认后才执行
                    MessageDialog.showTwoButtons(contentView.getContext(), R.string.ConfiremClearItems, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs from the dialog's confirm button, after this popup has already
                            // been dismissed by the break and the dismiss call below.
                            scene.getCadDocument().clear();
                            sceneView.getGestureHandler().restartTool();
                            StatsReporter.getInstance().reportFunction(10320);
                        }
                    }, null);
                    break;
                case R.id.screen_orientation_menu:
                    ((MainActivity)context).toggleOrientation();
                    break;
                case R.id.export_menu:{
                    ExportDialog dlg = new ExportDialog(context, sceneView);
                    dlg.show();
                    break;
                }
                case R.id.regenerate_menu:{
                    StatsReporter.getInstance().reportFunction(10330);
                    sceneView.getGestureHandler().restartTool();
                    // Regeneration runs on a new thread so the UI thread stays free. The progress
                    // dialog cannot be cancelled, which blocks input until the worker dismisses it
                    // after regenerate returns.
                    final ProgressDialog dialog = ProgressDialog.show(context,  "",
                            context.getString(R.string.beginRegen), false);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sceneView.getScene().regenerate();
                            dialog.dismiss();
                        }
                    }).start();
                    break;
                }
                case R.id.toggle_menu:
                    // If the scene is not loaded, a toast is shown and the return skips the final
                    // dismiss, so the popup stays open.
                    if(!scene.isLoaded()) {
                        Toast.makeText(context, R.string.noCommentInCurrentLayout, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Flips visibility using the same flag that updateToggle reads, so the label
                    // switches right after.
                    scene.setLayersVisible(!scene.isReadyToRender());
                    updateToggle();
                    sceneView.getGestureHandler().restartTool();

                    StatsReporter.getInstance().reportFunction(10310);
                    break;
                case R.id.zoom_extents_menu:
                    // Sets the view to the drawing's extents, then marks the scene dirty and
                    // resets the active gesture tool.
                    scene.zoomToExtents();
                    scene.markDirty();
                    sceneView.getGestureHandler().restartTool();

                    StatsReporter.getInstance().reportFunction(10300);
                    break;
                // An unknown id returns without dismissing the popup.
                default:
                    return;
            }

            // Reached by every handled case except the toggle's not-loaded branch.
            dismiss();
        }
    }
}
