/*
 * Default touch handler for a drawing scene: gestures either pan and zoom the view or drag,
 * reshape, select, delete and edit comment items. DoTouchDown records which selected item, and
 * which of its snap points, lies under the finger. DoScroll uses that to reshape the item, move it
 * whole, or pan the scene, and sets flags. DoTouchUp commits a pending snap point, redraws, and
 * saves comments once. Single taps change the selection, open delete or edit dialogs, and start
 * photo or audio handling. ReceiveActivityResult routes the results back to the photo window or to
 * the selected audio item.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.GPhotoWindow;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.drawing.GDrawingItemType;
import com.gardevik.drawingexplorer.viewer.drawing.GImageItem;
import com.gardevik.drawingexplorer.viewer.drawing.GSelectSet;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCommand;
import com.gardevik.drawingexplorer.viewer.engine.GCommon2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GEndPointSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GIntersectionPointSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2i;

import java.io.File;
import java.util.Iterator;

public class GScanCommand extends GCommand {
    /**
     * Screen position of the most recent touch-down.
     */
    private GVector2i downPt;
    /**
     * Set by panning, zooming or a committed snap point; DoTouchUp consumes it to mark the scene
     * dirty and refresh snap markers, then clears it.
     */
    private boolean needUpdateScene;
    /**
     * Set whenever a drag changes an item, so DoTouchUp saves comments once per gesture instead of
     * on every scroll step.
     */
    private boolean isCommentUpdated;
    /**
     * Photo window created by a single tap on a camera-photo item; request codes 1 and 4 in
     * ReceiveActivityResult rely on it already existing.
     */
    private GPhotoWindow popupWindow;
    /**
     * Selected item grabbed at touch-down, or null; with snapPointIndex -1 a drag moves the whole
     * item, otherwise it drags that snap point.
     */
    private GBaseDrawingItem snapItem;
    private int snapPointIndex;

    public GScanCommand() {
        type = GCommandTypes.cmdScan;

        downPt = new GVector2i();
        needUpdateScene = false;
        isCommentUpdated = false;
    }

    /**
     * An optional first parameter that is a drawing item is preselected, and a length comment also
     * shows its editing hint.
     */
    public void Initial() {
        super.Initial();
        if ((params != null) && (params.length > 0)) {
            if (params[0] instanceof GBaseDrawingItem) {
                GBaseDrawingItem item = (GBaseDrawingItem) params[0];
                GDrawingScene drawingscene = (GDrawingScene) view.getScene();
                GSelectSet selSet = drawingscene.selSet();
                selSet.beginUpdate();
                selSet.addItem(item);
                selSet.endUpdate();

                if (item.getType() == GDrawingItemType.ditLengthComment.getValue())
                    notifyCmdMassageChanged(R.string.change_length_comment);
            }
        }
    }

    public void DoTouchDown(int nScreenX, int nScreenY) {
        downPt.set(nScreenX, nScreenY);
        // Reset on every touch so that a touch which hits no selected item makes the following
        // scroll pan the view.
        snapItem = null;
        snapPointIndex = -1;

        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
        GSelectSet selSet = drawingscene.selSet();
        if (selSet.count() > 0) {
            // World-space box around the touch, built with the same 50 argument that DoSingleTap
            // uses for its handles.
            GBox2d box = drawingscene.getWorldSnapBox(nScreenX, nScreenY, 50);
            float ratio = drawingscene.getScaleRatio();
            Iterator<GBaseDrawingItem> itor = selSet.GetIterator();
            while (itor.hasNext()) {
                GBaseDrawingItem item = itor.next();
                // Only selected items can be grabbed; the first item that accepts the box wins,
                // and its snap point index (-1 for none) picks the drag mode.
                if (item.canSnapedByBox(box, ratio)) {
                    snapItem = item;
                    snapPointIndex = snapItem.snapBySnapPoints(box);
                    break;
                }
            }
        }
    }

    // nOld为前一个屏幕坐标，nNew为当前屏幕坐标。
    public void DoScroll(int nOldScreenX, int nOldScreenY, int nNewScreenX, int nNewScreenY) {
        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
        GSelectSet selSet = drawingscene.selSet();
        // Falls through to panning when the selection is empty, nothing was grabbed, or the
        // grabbed item cannot be moved.
        if ((selSet.count() > 0) && (snapItem != null)) {
            GVector2d newWorldPt = drawingscene.screenToWorldPoint(nNewScreenX, nNewScreenY);

            if (snapPointIndex != -1) {
                float ratio = drawingscene.getScaleRatio();
                // Reshapes the item by putting the grabbed snap point at the finger's current
                // world position.
                snapItem.updateBySnapPoint(ratio, snapPointIndex, newWorldPt);
                drawingscene.updateCommentWithSnapPointsSceneObj(snapItem);
                isCommentUpdated = true;

                // search snap points on other items, update the
                // SnapPointsSceneObj
                if (snapItem.isOpenSnapPoint()) {
                    // For an open snap point, the dragged end is pulled onto a nearby drawing
                    // feature when one lies within 20 dip of it.
                    GVector2d itemPt = snapItem.getWorldPointOnItemBySnapPoint(snapPointIndex);
                    if (itemPt != null) {
                        // Converting dip to pixels keeps the snap radius the same physical size on
                        // any screen density.
                        int snapSize = GScreenAdapter.instance().dip2px(20.0f);
                        GFeaturePoint point = drawingscene.getFeaturePointAt((float) itemPt.x, (float) itemPt.y, snapSize);

                        GCommon2DSceneObj markerObj = null;
                        int objSize = GScreenAdapter.instance().dip2px(5.0f);
                        // Type 2 gets an intersection marker and type 1 an endpoint marker; in
                        // both cases the point jumps to the feature's exact coordinates. Any other
                        // type leaves the point at the finger with no marker.
                        if (point.type == 2) {
                            GIntersectionPointSceneObj intersectionObj = new GIntersectionPointSceneObj(point.x,
                                    point.y, objSize);
                            intersectionObj.setLineWidth(2);
                            markerObj = intersectionObj;

                            itemPt.set(point.x, point.y);
                        } else if (point.type == 1) {
                            GEndPointSceneObj endPointObj = new GEndPointSceneObj(point.x, point.y, objSize);
                            endPointObj.setLineWidth(2);
                            markerObj = endPointObj;

                            itemPt.set(point.x, point.y);
                        }

                        // Only stored here; updateByNewItemPoint applies it in DoTouchUp.
                        snapItem.setNewItemPoint(itemPt);

                        if (markerObj != null) {
                            markerObj.SetSingleColor(new GColor(55295));
                            drawingscene.addSceneItem(markerObj);
                        }
                    }
                }
                // Returning stops the scene from panning while a point is being dragged.
                return;
            } else {
                // move the whole item by dragging
                if (snapItem.CanBeMoved()) {
                    GVector2d oldWorldPt = drawingscene.screenToWorldPoint(nOldScreenX, nOldScreenY);
                    // Offset is the world delta between the previous and the current finger
                    // positions, e.g. old (10,5) and new (12,8) give (2,3); adding it on each step
                    // keeps the item under the finger.
                    GVector2d offsetVec = newWorldPt.sub(oldWorldPt);
                    snapItem.move(offsetVec);
                    isCommentUpdated = true;
                    drawingscene.updateCommentWithSnapPointsSceneObj(snapItem);
                    return;
                }
            }
        }
        drawingscene.move(nOldScreenX, nOldScreenY, nNewScreenX, nNewScreenY);
        needUpdateScene = true;
    }

    public void DoZoom(float scaleFactor, int nScreenX, int nScreenY) {
        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
        // Scales about the pinch focus; the redraw is deferred to DoTouchUp through
        // needUpdateScene.
        drawingscene.scale(scaleFactor, nScreenX, nScreenY);
        needUpdateScene = true;
    }

    public void DoTouchUp() {
        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
        GSelectSet selSet = drawingscene.selSet();

        // Commits the point that DoScroll stored for an open snap point; plain snap point drags
        // were already applied during the scroll.
        if ((selSet.count() > 0) && (snapItem != null) && (snapPointIndex != -1)
                && (snapItem.isOpenSnapPoint())) {
            snapItem.updateByNewItemPoint(snapPointIndex);
            drawingscene.updateCommentSceneObj(snapItem);
            needUpdateScene = true;
        }

        if (needUpdateScene) {
            drawingscene.markDirty();
            needUpdateScene = false;
            // Snap markers of every selected item are rebuilt after a pan, zoom or commit.
            refreshSelectedItems();
        }
        if (isCommentUpdated) {
            // Saves comments once for the whole gesture.
            drawingscene.getCommentManager().saveComments(true);
            isCommentUpdated = false;
        }
    }

    public void DoSingleTap(int nScreenX, int nScreenY) {
        //close all subactivity
        Intent intent = new Intent("com.Android.drawingviewer.closesubview");
        view.getContext().sendBroadcast(intent);

        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
        GSelectSet selSet = drawingscene.selSet();

        // Handles of selected items are checked first, and the first hit returns at once, so
        // tapping a delete or edit handle never changes the selection.
        GBox2d snapBox = drawingscene.getWorldSnapBox(nScreenX, nScreenY, 50);
        // snap on the delete-point or edit-text-point
        Iterator<GBaseDrawingItem> itor = selSet.GetIterator();
        while (itor.hasNext()) {
            GBaseDrawingItem item = itor.next();
            if (item.snapByDeletePoint(snapBox)) {
                createDeleteItemDialog(item);
                return;
            } else if (item.snapByEditTextPoint(snapBox)) {
                createEditTextDialog(item);
                return;
            }
        }

        // snap on a comment
        boolean canAdd = false;
        // Hit-tests comments at the tap with a tolerance of 10.
        GBaseDrawingItem item = drawingscene.getCommentManager().SnapDrawingItem(nScreenX, nScreenY, 10);
        if ((item != null) && (!selSet.containItem(item))) {
            canAdd = true;
        }

        selSet.beginUpdate();
        // The selection is always cleared: tapping empty space, or a comment that is already
        // selected, leaves nothing selected, while tapping an unselected comment selects only that
        // comment.
        selSet.clear();
        if (canAdd) {
            selSet.addItem(item);
            if (item.getType() == GDrawingItemType.ditImage.getValue()) {
                //open subdialog by imageType: camera photo or audio
                GImageItem imgItem = (GImageItem) item;
                if (imgItem.getImageType() == 1) {//camera photo
                    popupWindow = new GPhotoWindow(view.getContext(), view, imgItem, nScreenX, nScreenY);
                    popupWindow.show();
                } else if (imgItem.getImageType() == 2) {//audio
                    String[] params = new String[1];
                    String voiceDir = drawingscene.getVoiceDir(GApplication.getInstance().userId);
                    // With an attachment, the first one is passed to sendMessage(3) as a full path.
                    // Without one, sendMessage(2) receives only the voice folder.
                    if (imgItem.getAttachmentList().size() > 0) {
                        String filename = voiceDir + File.separator
                                + (String) imgItem.getAttachmentList().get(0);
                        params[0] = filename;
                        ((GDrawingView) view).sendMessage(3, params);
                    } else {
                        params[0] = voiceDir;
                        ((GDrawingView) view).sendMessage(2, params);
                    }
                }
            }
        }
        selSet.endUpdate();

        // The length-comment hint appears only when a length comment was newly selected; any other
        // tap passes -1, the same value sent after a deletion.
        if (canAdd && (item.getType() == GDrawingItemType.ditLengthComment.getValue()))
            notifyCmdMassageChanged(R.string.change_length_comment);
        else
            notifyCmdMassageChanged(-1);
    }

    public void DoDoubleTap(int nScreenX, int nScreenY) {
        // Zooms 2x about the tap point and redraws at once instead of waiting for needUpdateScene.
        DoZoom(2.0f, nScreenX, nScreenY);
        view.getScene().markDirty();
        refreshSelectedItems();
    }

    public void ReceiveActivityResult(int result, int requestCode, Object[] params) {
        // Results other than RESULT_OK are ignored.
        if (result != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                popupWindow.compressAndSave();
                break;

            case 4:
                if (params.length > 0) {
                    Bitmap bmPhoto = (Bitmap) params[0];
                    popupWindow.saveBitmapForRecord(bmPhoto);
                }

                break;

            // Reduces a returned path to its file name, e.g. "/x/y/rec1.amr" becomes "rec1.amr",
            // because DoSingleTap rebuilds full paths from the voice folder.
            case 17:
                if (params.length >= 1) {
                    String fileName = (String) params[0];

                    if (fileName.length() >= 1) {
                        fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());

                        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
                        GSelectSet selSet = drawingscene.selSet();

                        if (selSet.count() > 0) {
                            // Only the first selected item is checked; a single tap leaves at most
                            // one item selected, and it must be an audio image item.
                            GBaseDrawingItem item = selSet.GetIterator().next();
                            if (item.getType() == GDrawingItemType.ditImage.getValue()) {
                                GImageItem imgItem = (GImageItem) item;
                                if (imgItem.getImageType() == 2) {
                                    imgItem.addAttachment(fileName);
                                    drawingscene.updateCommentSceneObj(imgItem);
                                    drawingscene.getCommentManager().saveComments(true);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * On confirmation the selection is cleared before the comment is deleted, scene items are
     * cleared, and comments are saved; no action is attached to the negative button.
     */
    private void createDeleteItemDialog(final GBaseDrawingItem item) {
        AppUtils.showConfirmDialog(view.getContext(), R.string.ConfirmDeleteItem,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
                        drawingscene.selSet().clear();
                        drawingscene.getCommentManager().deleteComment(item);
                        drawingscene.clearSceneItems();
                        drawingscene.getCommentManager().saveComments(true);

                        notifyCmdMassageChanged(-1);
                    }
                }, null);
    }

    private void createEditTextDialog(final GBaseDrawingItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.inputtext);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        final EditText etComment = new EditText(view.getContext());
        etComment.setSingleLine();

        String text = item.getAttachText();
        etComment.setText(text);
        // Puts the cursor after the current text; getAttachText must not return null.
        etComment.setSelection(text.length());

        builder.setView(etComment);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = etComment.getText().toString();
                value = value.trim();

                // Empty or whitespace-only input is ignored and keeps the old text; accepted text
                // is trimmed, then redrawn and saved.
                if (value.length() > 0) {
                    GDrawingScene drawingscene = (GDrawingScene) view.getScene();
                    item.setAttachText(value);
                    drawingscene.updateCommentWithSnapPointsSceneObj(item);
                    drawingscene.getCommentManager().saveComments(true);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Rebuilds the snap point markers of every selected item after the view or an item has
     * changed.
     */
    private void refreshSelectedItems() {
        GDrawingScene drawingscene = (GDrawingScene) view.getScene();
        GSelectSet selSet = drawingscene.selSet();
        if (selSet.count() > 0) {
            Iterator<GBaseDrawingItem> itor = selSet.GetIterator();
            while (itor.hasNext()) {
                GBaseDrawingItem item = itor.next();
                drawingscene.updateCommentSnapPointsSceneObj(item);
            }
        }
    }
}
