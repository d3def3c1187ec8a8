/*
 * Touch tool for selecting and editing drawing elements in a DrawingScene, where the
 * DirtyEntityList from getXrefManager holds the current selection. onTouchDown replaces the
 * selection with the element under the finger, onLongPress picks which selected element and handle
 * a following drag acts on, onDrag moves that handle or the whole element or else pans, and
 * onCancel commits. The flags sceneChanged and itemChanged carry changes from gesture steps to
 * onCancel, so the scene is marked dirty or the document saved once per gesture. Taps on a
 * selected item's handles open a delete confirmation or the comment dialog, and text blocks of
 * kind 1 or 2 open photo or voice handling.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Intent;
import android.graphics.Bitmap;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.PhotoPopupWindow;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.drawing.DirtyEntityList;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.EntityType;
import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DrawTool;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import app.drawing.shape.IntPoint;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;
import java.util.Iterator;

/**
 * The drag state below only takes effect when onLongPress runs between onTouchDown and onDrag,
 * since onTouchDown clears it.
 */
public class ItemEditTool extends DrawTool
{
    /**
     * Set by zoom, pan or a handle style change; onCancel then marks the scene dirty, refreshes
     * the selection and clears it.
     */
    private boolean sceneChanged;
    /**
     * Set when a drag moved a handle or the whole element; onCancel saves the document once and
     * clears it.
     */
    private boolean itemChanged;
    /**
     * Element chosen by onLongPress for the next drags; while null, drags pan the view.
     */
    private DrawElement dragItem;
    /**
     * Handle index from handleIndexAt, or -1 when no handle was grabbed, in which case a drag
     * moves the whole visible element.
     */
    private int dragHandle;
    /**
     * Popup for a kind 1 text block; onCommand results 1 and 4 are routed to it.
     */
    private PhotoPopupWindow photoWindow;
    private IntPoint lastPoint = new IntPoint();
    
    public ItemEditTool() {
        super();
        this.sceneChanged = false;
        this.itemChanged = false;
        this.index = 1;
    }
    
    /**
     * Deletion happens in DeleteConfirmListener, which the confirm dialog calls back, not here.
     */
    private void confirmDelete(final DrawElement item) {
        MessageDialog.showConfirm(this.view.getContext(), R.string.ConfirmDeleteItem, new DeleteConfirmListener(this, item), null);
    }
    
    /**
     * The dismiss listener redraws and saves only if the dialog reports a change.
     */
    private void showCommentDialog(final DrawElement item) {
        final CommentPropertyDialog dialog = new CommentPropertyDialog(this.view.getContext(), item);
        dialog.show();
        dialog.setOnDismissListener(new ItemDialogDismissListener(this, dialog, item));
    }
    
    /**
     * Passes each selected element to applyViewEvent after a zoom or pan; an empty selection does
     * nothing.
     */
    private void refreshDirtyItems() {
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        final DirtyEntityList items = scene.getXrefManager();
        if (items.size() > 0) {
            final Iterator<DrawElement> it = items.iterator();
            while (it.hasNext()) {
                scene.applyViewEvent(it.next());
            }
        }
    }
    
    @Override
    public void activate() {
        super.activate();
        // Only a DrawElement in params[0] is used; it is added after clearDirty without clear, so
        // earlier entries stay in the list, and KIND_106 elements also show the change-length
        // prompt.
        if (this.params != null && this.params.length > 0 && this.params[0] instanceof DrawElement) {
            final DrawElement item = (DrawElement)this.params[0];
            final DirtyEntityList items = ((DrawingScene)this.view.getScene()).getXrefManager();
            items.clearDirty();
            items.add(item);
            items.refresh();
            if (item.getLayerOrder() == EntityType.KIND_106.getCode()) {
                this.sendCommandMessage(R.string.change_length_comment);
            }
        }
    }
    
    /**
     * Zooms around the gesture point; the scene is marked dirty later in onCancel rather than on
     * every scale step, and a null scene does nothing.
     */
    @Override
    public void onScale(final float delta, final int x, final int y) {
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        if (scene != null) {
            scene.scale(delta, x, y);
            this.sceneChanged = true;
        }
    }
    
    @Override
    public void onTouchDown(final int x, final int y) {
        // Asks any open sub view to close before the tap is handled.
        final Intent intent = new Intent("com.Android.drawingviewer.closesubview");
        this.view.getContext().sendBroadcast(intent);
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        if (scene != null) {
            final DirtyEntityList items = scene.getXrefManager();
            // Handles are tested against a box of size 50 around the tap, larger than the 10 used
            // for picking entities below, so handles are easier to hit.
            final GBox2d screenBox = scene.getViewBoxAt(x, y, 50);
            // a tap on a selected item's handle deletes or edits that item
            final Iterator it = items.iterator();
            while (it.hasNext()) {
                final DrawElement item = (DrawElement)it.next();
                if (item.hitsCenterHandle(screenBox)) {
                    this.confirmDelete(item);
                    return;
                }
                if (item.hitsRotateHandle(screenBox)) {
                    this.showCommentDialog(item);
                    return;
                }
            }
            final DrawElement shape = scene.renderScene().findEntityAt(x, y, 10);
            // selfClosed is true only for a hit that was not already selected, so tapping a
            // selected item or empty space leaves the selection empty after the clear below.
            boolean selfClosed = shape != null && !items.contains(shape);
            items.clearDirty();
            items.clear();
            this.dragItem = null;
            this.dragHandle = -1;
            if (selfClosed) {
                // A non-null picked viewport name keeps the shape out of the selection and makes
                // photo and voice files resolve to a path built by CloudFileManager from the
                // scene's cloud file id, share key and that name.
                final String memberkey = scene.renderScene().getPickedViewportName();
                if (memberkey == null) {
                    items.add(shape);
                }
                if (shape.getLayerOrder() == EntityType.KIND_102.getCode()) {
                    final TextBlock block = (TextBlock)shape;
                    // Kind 1 blocks open the photo popup at the tap point; kind 2 blocks hold
                    // voice recordings.
                    if (block.getKind() == 1) {
                        this.photoWindow = new PhotoPopupWindow(this.view.getContext(), this.view, block, x, y);
                        if (memberkey != null) {
                            final CloudFileManager mgr = CloudFileManager.getInstance();
                            final String filekey = mgr.buildFilePath(scene.getCloudFileId(), scene.getShareKey(), memberkey);
                            this.photoWindow.useReadOnlyDir(filekey);
                        }
                        this.photoWindow.show2();
                    }
                    else if (block.getKind() == 2) {
                    	String voicepath;
                        if (memberkey != null) {
                        	final CloudFileManager mgr = CloudFileManager.getInstance();
                            voicepath = mgr.buildFilePath(scene.getCloudFileId(), scene.getShareKey(), memberkey);
                        }
                        else {
                        	voicepath = scene.getVoicePath();
                        }
                        
                        // A voice block with a stored file name sends message 3 with folder,
                        // separator and first line, e.g. folder /v and line rec1 give /v/rec1;
                        // with no file, a local block sends message 2 with the folder and a
                        // viewport block only shows a no-file message.
                        if (block.getLines().size() > 0) {
                            final String[] arr = { String.format("%s%s%s", voicepath, File.separator, block.getLines().get(0)) };
                            ((DrawingView)this.view).dispatchMessage(3, arr);
                            
                        }
                        else if(memberkey == null) {
                            final String[] arr = { voicepath };
                            ((DrawingView)this.view).dispatchMessage(2, arr);
                        }
                        else {
                        	AppUtils.showMessageDialog(view.getContext(), R.string.noFileInMemberRecord, null);
                        }
                    }
                }
            }
            // Runs on every tap, so the display reflects both an emptied and a replaced selection.
            items.refresh();
            
            // KIND_106 hits show the change-length prompt; every other outcome sends -1.
            if (selfClosed && shape.getLayerOrder() == EntityType.KIND_106.getCode()) {
                this.sendCommandMessage(R.string.change_length_comment);
            }
            else {
                this.sendCommandMessage(-1);
            }
        }
    }
    
    @Override
    public void onDrag(final int fx, final int fy, final int tx, final int ty) {
        // Three cases, chosen by the state onLongPress left: a grabbed handle moves to the world
        // point under the finger, a selected visible element without a handle is shifted, and
        // anything else pans the view.
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        if (scene != null) {
            final DirtyEntityList items = scene.getXrefManager();
            final boolean selected = items.size() > 0 && this.dragItem != null;
            // The world point is only computed when an element is targeted; the pan branch works
            // in screen coordinates.
            final GVector2d worldVec = selected ? scene.screenToWorldPoint(tx, ty) : null;
            if (selected && this.dragHandle != -1) {
                final float scale = scene.getScaleRatio();
                this.dragItem.onMove(scale, this.dragHandle, worldVec);
                scene.updateViewItem(this.dragItem);
                this.itemChanged = true;
                // For a selected item, the feature point at the handle becomes the anchor, and a
                // feature of nonzero type is also added to the scene as a highlight shape.
                if (this.dragItem.isSelected()) {
                    final GFeaturePoint feature = this.dragItem.featurePointAt(this.dragHandle, scene);
                    if (feature != null) {
                        final GVector2d anchor = new GVector2d(feature.x, feature.y);
                        this.dragItem.setAnchor(anchor);
                        if (feature.type != 0) {
                            final Shape2D highlightShape = this.createFeatureShape(feature);
                            if (highlightShape != null) {
                                highlightShape.setColor(new ShapeColor(55295));
                                scene.addSceneItem(highlightShape);
                            }
                        }
                    }
                }
            }
            else if (selected && this.dragItem.isVisible()) {
                // delta is the target world point minus the start world point, e.g. world (10,5)
                // to (12,8) gives (2,3), which onPlace applies to the element.
                final GVector2d delta = worldVec.sub(scene.screenToWorldPoint(fx, fy));
                this.dragItem.onPlace(delta);
                this.itemChanged = true;
                scene.updateViewItem(this.dragItem);
            }
            else {
                scene.move(fx, fy, tx, ty);
                this.sceneChanged = true;
            }
        }
    }
    
    @Override
    public void onCommand(final int msgID, final int result, final Object[] param) {
        // Only message ID -1 is handled: results 1 and 4 pass a photo event to photoWindow, and 17
        // attaches a recorded file to the selected voice block.
        if (msgID == -1) {
            switch (result) {
                case 1: {
                    this.photoWindow.onPhotoTaken();
                    break;
                }
                case 4: {
                    if (param.length > 0) {
                        final Bitmap photo = (Bitmap)param[0];
                        this.photoWindow.savePhoto(photo);
                        break;
                    }
                    break;
                }
                case 17: {
                    if (param.length >= 1) {
                        final String str = (String)param[0];
                        if (str.length() >= 1) {
                            // Only the name after the last separator is stored, e.g. /a/b/rec1
                            // gives rec1; with no separator lastIndexOf returns -1 and the whole
                            // string is kept.
                            final int index = str.lastIndexOf(File.separator);
                            final String filename = str.substring(index + 1, str.length());
                            final DrawingScene scene = (DrawingScene)this.view.getScene();
                            final DirtyEntityList list = scene.getXrefManager();
                            if (list.size() > 0) {
                                // Only the first selected element is checked, and the file is
                                // added only if it is a kind 2 text block.
                                final DrawElement item = (DrawElement)list.iterator().next();
                                if (item.getLayerOrder() == EntityType.KIND_102.getCode()) {
                                    final TextBlock block = (TextBlock)item;
                                    if (block.getKind() == 2) {
                                        block.addLine(filename);
                                        scene.removeViewItem(block);
                                        scene.renderScene().saveDocument(true);
                                    }
                                }
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Picks the drag target for following onDrag calls: the first selected element intersecting a
     * box of size 50 around the press at the current scale, plus the handle index inside that box.
     */
    @Override
    public void onLongPress(final int x, final int y) {
        this.lastPoint.set(x, y);
        // Reset first, so a long press away from every selected item leaves no target and later
        // drags pan.
        this.dragItem = null;
        this.dragHandle = -1;
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        if (scene != null) {
            final DirtyEntityList items = scene.getXrefManager();
            if (items.size() > 0) {
                final GBox2d box = scene.getViewBoxAt(x, y, 50);
                final float scale = scene.getScaleRatio();
                final Iterator it = items.iterator();
                while (it.hasNext()) {
                    final DrawElement item = (DrawElement)it.next();
                    if (item.intersects(box, scale)) {
                        this.dragItem = item;
                        break;
                    }
                }
                if (this.dragItem != null) {
                    this.dragHandle = this.dragItem.handleIndexAt(box);
                }
            }
        }
    }
    
    /**
     * Runs at gesture end and commits what the gesture changed: a grabbed handle on a selected
     * item gets onStyleChanged and its view item removed, a changed view is marked dirty and the
     * selection refreshed, and an edited item saves the document once. Each flag is cleared after
     * use so the work is not repeated at the next gesture end.
     */
    @Override
    public void onCancel() {
        final DrawingScene scene = (DrawingScene)this.view.getScene();
        if (scene != null) {
            final DirtyEntityList items = scene.getXrefManager();
            boolean selected = false;
            // selected stays false unless a handle was grabbed on a non-empty selection, so the
            // style step needs a prior long press on a handle.
            if (items.size() > 0 && this.dragItem != null && this.dragHandle != -1) {
                selected = this.dragItem.isSelected();
            }
            if (selected) {
                this.dragItem.onStyleChanged(this.dragHandle);
                scene.removeViewItem(this.dragItem);
                this.sceneChanged = true;
            }
            if (this.sceneChanged) {
                scene.markDirty();
                this.sceneChanged = false;
                this.refreshDirtyItems();
            }
            if (this.itemChanged) {
                scene.renderScene().saveDocument(true);
                this.itemChanged = false;
            }
        }
    }
    
    /**
     * Zooms in by a factor of 2 around the tap, then marks the scene dirty and refreshes the
     * selection right away instead of waiting for onCancel.
     */
    @Override
    public void onDoubleTap(final int x, final int y) {
        this.onScale(2.0f, x, y);
        final GScene scene = this.view.getScene();
        scene.markDirty();
        this.refreshDirtyItems();
    }
}
