/*
 * Edits annotations in place and opens the media attached to them. onPinch records a touch point
 * and picks the first displayed annotation hit there, plus the handle index; onDrag then moves
 * that handle or the whole item, or pans the scene if nothing is selected. onClear flushes the
 * flags those gestures set: it redraws, relocates the displayed items and makes the document
 * visible. onMove handles taps: it first checks the handles of displayed items for delete or edit,
 * otherwise hit-tests the document, replaces the display list and opens photo, voice or area views
 * for the hit. onEvent feeds media results back to the photo window or to the displayed voice
 * note.
 */
package app.drawing.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.GPhotoWindow;
import com.gardevik.drawingexplorer.viewer.command.GPolyAreaResultView;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.main.DrawingScene;
import app.cache.tree.CloudProjectManager;
import app.ui.dialog.AppUtils;
import app.ui.dialog.MessageDialog;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.EntityList;
import app.drawing.dimension.ShapeType;
import app.drawing.dimension.MediaNote;
import app.display.BufferedShape;
import app.display.RgbaColor;
import app.display.Tool;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.IntPoint;
import app.watermark.BitmapHolder;

import java.io.File;
import java.util.Iterator;

public class SelectTool
        extends Tool
{
    /**
     * The annotation chosen by onPinch; null when nothing was hit, in which case onDrag pans.
     */
    public Annotation selectedItem;
    /**
     * Handle index from findHandleIndex; -1 means no handle, so onDrag moves the whole item
     * instead.
     */
    public int selectedPoint;
    /**
     * Holds the screen point of the last onPinch.
     */
    public IntPoint snapHelper;

    /**
     * Set by pans and zooms; onClear uses it to mark the scene dirty and relocate displayed items
     * once, then clears it.
     */
    public boolean sceneDirty;
    /**
     * Set when a drag changes an item; onClear then makes the document visible again and clears
     * it.
     */
    public boolean itemDirty;
    /**
     * Opened by onMove for style-1 photo notes; onEvent hands it the bitmaps it saves.
     */
    public GPhotoWindow photoWindow;

    public SelectTool() {
        kind = 1;
        snapHelper = new IntPoint();
        sceneDirty = false;
        itemDirty = false;
    }

    /**
     * Calls relocateItem on every annotation in the display list; used after the view was moved or
     * zoomed.
     */
    public final void removeItemsFromScene() {
        DrawingScene scene = (DrawingScene)view.getScene();
        EntityList dm = scene.getDisplayManager();
        if (dm.size() > 0) {
            Iterator<Annotation> iterator = dm.iterator();
            while (iterator.hasNext()) {
                scene.relocateItem(iterator.next());
            }
        }
    }


    /**
     * Runs the deferred work: a locked item with a selected handle gets that handle highlighted
     * and refreshed, then each dirty flag is handled once and reset.
     */
    @Override
    public void onClear() {
        DrawingScene scene = (DrawingScene)view.getScene();
        if (scene == null) {
            return;
        }
        EntityList dm = scene.getDisplayManager();
        if (dm.size() > 0) {
            if (selectedItem != null && selectedPoint != -1 && selectedItem.isLocked()) {
                selectedItem.setHighlighted(selectedPoint);
                scene.refreshItem(selectedItem);
                sceneDirty = true;
            }
        }
        if (sceneDirty) {
            scene.markDirty();
            sceneDirty = false;
            removeItemsFromScene();
        }
        if (itemDirty) {
            scene.getCadDocument().setVisible(true);
            itemDirty = false;
        }
    }
    @Override
    public void activate() {
        super.activate();
        // An Annotation in params[0] becomes the only entry of the display list, as if it had just
        // been tapped.
        if (params != null && params.length > 0) {
            if (params[0] instanceof Annotation) {
                DrawingScene scene = (DrawingScene)view.getScene();
                Annotation cItem = (Annotation)params[0];
                EntityList l = scene.getDisplayManager();
                l.clearDirty();
                l.add(cItem);
                l.redraw();
                // Comment annotations get their own prompt, the same as when one is tapped.
                if (cItem.getStyleId() == ShapeType.COMMENT.getCode()) {
                    sendMessageChange(R.string.change_length_comment);
                }

            }
        }
    }

    @Override
    public void onDrag(int sx, int sy, int ex, int ey) {
        DrawingScene scene = (DrawingScene)view.getScene();
        if (scene == null) {
            return;
        }

        EntityList dm = scene.getDisplayManager();
        // Edits happen only when something is displayed and selected; otherwise the code falls
        // through to panning.
        if (dm.size() > 0 && selectedItem != null) {
            GVector2d worldPos = scene.screenToWorldPoint(ex, ey);
            if (selectedPoint != -1) {
                // Handle drag: adjustPoint gets the scale ratio, the selected handle and the world
                // position, and the scene applies the change. For locked items the handle's
                // feature point is cached and, for a non-zero feature type, a snap marker is
                // drawn.
                float worldToRealScale = scene.getScaleRatio();
                selectedItem.adjustPoint(worldToRealScale, selectedPoint, worldPos);
                scene.applyItem(selectedItem);
                itemDirty = true;
                if (selectedItem.isLocked()) {
                    GFeaturePoint fp = selectedItem.getFeaturePoint(selectedPoint, scene);
                    if (fp != null) {
                        GVector2d p= new GVector2d(fp.x, fp.y);
                        selectedItem.setCachedPoint(p);
                        if (fp.type != 0) {
                            BufferedShape si = createShape(fp);
                            if (si != null) {
                                si.setColor(new RgbaColor(0xd7ff));
                                scene.addSceneItem(si);
                            }
                        }
                    }
                }
                // Returning here keeps a handle drag from also panning the scene.
                return;
            }
            else if (selectedItem.isVisible()) {
                // The whole item gets the world offset from the drag start to the current point:
                // start (10,10) and current (13,8) give (3,-2).
                worldPos = worldPos.sub(scene.screenToWorldPoint(sx, sy));
                selectedItem.moveTo(worldPos);
                itemDirty = true;
                scene.applyItem(selectedItem);
                return;
            }
        }

        // Also reached when the selected item is not visible, so hidden items are never dragged.
        scene.move(sx, sy, ex, ey);
        sceneDirty = true;
    }

    /**
     * Resets the selection on every call, so an earlier selection never carries into a new drag.
     */
    @Override
    public void onPinch(int p0x, int p0y)
    {
        snapHelper.set(p0x, p0y);
        selectedItem = null;
        selectedPoint = -1;

        DrawingScene scene = (DrawingScene)view.getScene();
        if (scene == null) {
            return;
        }

        EntityList dm = scene.getDisplayManager();
        if (dm.size() > 0) {
            // Search box of size 50 around the touch point, shared by the item hit test and the
            // handle lookup.
            BoundingBox bounds = scene.createBounds(p0x, p0y, 50);
            float worldToRealScale = scene.getScaleRatio();

            Iterator<Annotation> iterator = dm.iterator();
            // The first hit in display-list order wins.
            while (iterator.hasNext()) {
                Annotation cItem = iterator.next();
                if (cItem.hitTest(bounds, worldToRealScale)){
                    selectedItem = cItem;
                    selectedPoint = cItem.findHandleIndex(bounds);
                    break;
                }
            }

        }
    }


    /**
     * Tap handling: closes any open sub view by broadcast, then handles, then a new hit in the
     * document.
     */
    @Override
    public void onMove(int p0x, int p0y) {
        Intent intent = new Intent( "com.Android.drawingviewer.closesubview" );
        view.getContext().sendBroadcast(intent);

        DrawingScene scene = (DrawingScene)view.getScene();
        if (scene == null) {
            return;
        }
        EntityList dm = scene.getDisplayManager();

        BoundingBox bounds = scene.createBounds(p0x, p0y, 50);

        // Handles of displayed items come first, anchor before end on each item; the first match
        // ends the tap without touching the selection.
        Iterator<Annotation> iterator = dm.iterator();
        while (iterator.hasNext()) {
            Annotation item = iterator.next();
            if (item.hitsAnchor(bounds)) {
                confirmDelete(item);
                return;
            }
            if (item.hitsEnd(bounds)) {
                showEditDialog(item);
                return;
            }
        }

        boolean doProcessHit = false;
        // A hit on an item already in the display list does not count as new, so tapping the
        // selected item again just clears the selection below.
        Annotation cItem = scene.getCadDocument().hitTest(p0x, p0y, 10);
        if (cItem != null && !dm.contains(cItem)) {
            doProcessHit = true;
        }
        dm.clearDirty();
        dm.clear();
        if (doProcessHit) {
            // A non-null hit layer name marks the hit as coming from a named layer: the item stays
            // out of the display list, so it cannot be dragged or edited, and its media paths are
            // resolved through CloudProjectManager from owner, drawing and that name.
            String photoFileName = scene.getCadDocument().getHitLayerName();
            if (photoFileName == null) {
                dm.add(cItem);
            }

            if (cItem.getStyleId() == ShapeType.PHOTO.getCode()) {
                MediaNote textShape = (MediaNote)cItem;

                // Style 1 opens the photo window at the tap point, in read-only mode on the
                // resolved path for named-layer hits.
                if (textShape.getStyle() == 1) {
                    photoWindow = new GPhotoWindow(view.getContext(), view, textShape, p0x, p0y);
                    if (photoFileName != null) {
                        String photoAbsPath = CloudProjectManager.getInstance().resolveName(scene.getOwnerId(),
                                scene.getDrawingId(), photoFileName);
                        photoWindow.enterReadOnlyMode(photoAbsPath);
                    }
                    photoWindow.show();
                }
                else if (textShape.getStyle() == 2) {
                    // Style 2: a note with entries sends message 3 with the full path of its first
                    // entry; an empty own note sends message 2 with the voice directory; an empty
                    // named-layer note shows an alert.
                    String[] choices = new String[1];
                    String voiceDir;
                    if (photoFileName != null) {
                        voiceDir = CloudProjectManager.getInstance().resolveName(scene.getOwnerId(),
                                scene.getDrawingId(), photoFileName);
                    }
                    else {
                        voiceDir = scene.getVoiceDirectory();
                    }

                    if (textShape.getLines().size() > 0) {
                        // E.g. directory "/v" and first entry "a.amr" give "/v" + separator +
                        // "a.amr".
                        choices[0] = voiceDir + File.separator + textShape.getLines().get(0);
                        ((GDrawingView)view).sendMessage(3, choices);
                    }
                    else if (photoFileName == null) {
                        choices[0] = voiceDir;
                        ((GDrawingView)view).sendMessage(2, choices);
                    }
                    else {
                        AppUtils.showAlert(view.getContext(), R.string.noFileInMemberRecord, null);
                    }
                }
            }
        }
        // Redrawn after every tap, since the list was cleared even when nothing new was hit.
        dm.redraw();
        if (doProcessHit && cItem.getStyleId() == ShapeType.COMMENT.getCode()){
            sendMessageChange(R.string.change_length_comment);
        }
        else {
            sendMessageChange(-1);
        }
        // The toolbar is hidden on every tap and shown again only with the area result view for
        // rectangle or polygon hits.
        view.hideToolBar();
        if (doProcessHit) {
            int styleId = cItem.getStyleId();

            if (styleId == ShapeType.RECTANGLE.getCode()
                    || styleId == ShapeType.POLYGON.getCode()) {
                GPolyAreaResultView pa = new GPolyAreaResultView(view.getContext(), (GDrawingView) view);
                pa.setCommentItem(cItem);
                view.addToolBarView(pa);
                view.showToolBar();
            }
        }
    }

    /**
     * On confirm the display list is emptied before the shape is removed from the document, then
     * scene items are cleared, the document is refreshed and the prompt and toolbar reset.
     */
    public final void confirmDelete(final Annotation cItem) {
        MessageDialog.showTwoButtons(view.getContext(), R.string.ConfirmDeleteItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawingScene scene = (DrawingScene)view.getScene();
                EntityList dm = scene.getDisplayManager();
                dm.clear();
                scene.getCadDocument().removeShape(cItem);
                scene.clearSceneItems();
                scene.getCadDocument().setVisible(true);
                sendMessageChange(-1);
                view.hideToolBar();
            }
        }, null);
    }

    /**
     * The edit is applied only if the dialog reports a change when it is dismissed.
     */
    public final void showEditDialog(final Annotation cItem) {
        final AnnotationEditDialog dialog = new AnnotationEditDialog(view.getContext(), cItem);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isChanged()) {
                    DrawingScene scene = (DrawingScene)view.getScene();
                    scene.applyItem(cItem);
                    scene.getCadDocument().setVisible(true);
                }
            }
        });

    }

    /**
     * Zooms only; redrawing and relocation are left to onClear through sceneDirty.
     */
    @Override
    public void onScale(float s, int sx, int sy) {
        GScene scene = (DrawingScene)view.getScene();
        if (scene != null) {
            scene.scale(s, sx, sy);
            sceneDirty = true;
        }
    }

    /**
     * A tap zooms in by 2 around the tapped point and marks the scene dirty and relocates items at
     * once; sceneDirty is still set, so onClear repeats that work.
     */
    @Override
    public void onTap(int sx, int sy) {
        onScale(2, sx, sy);
        view.getScene().markDirty();
        removeItemsFromScene();
    }

    /**
     * Only eventID -1 is handled; actionId picks what to do with params.
     */
    @Override
    public void onEvent(int eventID, int actionId, Object[] params) {
        switch(eventID) {
            case -1: {
                switch (actionId) {
                    case 6: {
                        // Action 6 saves the bitmap held in BitmapHolder through the photo window.
                        photoWindow.saveCompressedBitmap(BitmapHolder.getInstance().getBitmap());
                        break;
                    }
                    case 17: {
                        // Action 17: params[0] is an audio file path; a missing or empty one is
                        // ignored.
                        if (params.length < 1) {
                            break;
                        }
                        String audioFileName = (String)params[0];
                        if (audioFileName.length() < 1) {
                            break;
                        }
                        // Keeps the part after the last separator: "/a/b/rec1.amr" gives
                        // "rec1.amr"; with no separator lastIndexOf is -1, so the whole string is
                        // kept.
                        String displayName = audioFileName.substring(audioFileName.lastIndexOf(File.separator) + 1, audioFileName.length());

                        DrawingScene scene = (DrawingScene)view.getScene();
                        EntityList dm = scene.getDisplayManager();
                        if (dm.size() > 0) {
                            // The name is added only to the first displayed item, and only if it
                            // is a style-2 photo-type note.
                            Annotation cItem = dm.iterator().next();
                            if (cItem.getStyleId() == ShapeType.PHOTO.getCode()) {
                                MediaNote currentItem = (MediaNote) cItem;
                                if (currentItem.getStyle() == 2) {
                                    currentItem.addLine(displayName);
                                    scene.refreshItem(currentItem);
                                    scene.getCadDocument().setVisible(true);
                                }
                            }
                        }
                        break;
                    }
                    case 4:
                    {
                        // Action 4 saves the bitmap in params[0] for the record.
                        if (params.length > 0) {
                            Bitmap bitmap = (Bitmap) params[0];
                            photoWindow.saveBitmapForRecord(bitmap);
                        }
                        break;
                    }
                    case 1:
                    {
                        // Action 1 compresses and saves, only if a photo window exists.
                        if (photoWindow != null)
                        {
                            photoWindow.compressAndSave();
                        }
                    }
                }
            }
        }
    }

}
