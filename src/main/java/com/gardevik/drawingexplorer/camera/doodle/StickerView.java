/*
 * The sticker view of the sticker editing library that the doodle screen uses. A FrameLayout holding the photo and the watermark;
 * over them it draws the stickers, which are added, selected, dragged, scaled and turned with the
 * handles of the selected one, and removed. In paint mode 1 a finger draws freehand strokes in the
 * paint colour, each becoming an image sticker. saveImage writes the whole picture to the
 * pictures collection.
 */
package com.gardevik.drawingexplorer.camera.doodle;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.common.camera.sticker.ImageSticker;
import app.core.common.camera.sticker.Sticker;
import app.core.common.camera.sticker.StickerIcon;

/**
 * Stickers are drawn in list order, so the last one is on top. currentSticker is the selected one,
 * and its border and handles show and respond only while the view is not locked.
 * onInterceptTouchEvent decides on each down whether this view takes the gesture from the photo
 * and the watermark. onTouchEvent then selects, drags or zooms stickers, or, in paint mode 1,
 * hands everything to onPaintTouch.
 */
public class StickerView extends FrameLayout {

    /**
     * Added and Selected fire from addStickerAt. TouchedDown and Selected fire on a down on a
     * sticker. DragFinished fires on an up after a move past the touch slop. DoubleTapped fires on
     * a quick second tap or from editCurrentSticker. ZoomFinished fires from finishZoom, and
     * Deleted from removeCurrentSticker.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerSelected(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Order is z-order: index 0 is the bottom. findSticker walks it from the end, so the topmost
     * hit wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Each icon is drawn at a corner of the selected sticker picked by its gravity, clamped to 0
     * through 3.
     */
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private int paintMode;
    private Path strokePath;
    private final RectF strokeBounds = new RectF();
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * Becomes true once the finger strays beyond the touch slop from the down point, and stays
     * true for the rest of the gesture. On up it tells a drag from a tap.
     */
    private boolean moved;
    /**
     * The sticker and event time of the last single tap. A second tap on the same sticker within
     * the double-tap timeout counts as a double tap.
     */
    private Sticker lastTapped;
    private long lastTapTime;
    // Set on the down of a zoom drag: the distance and angle from the sticker centre to the finger.
    private float zoomStartDistance;
    private float zoomStartAngle;
    /**
     * Copy of the sticker's matrix at the zoom down. Each move starts again from it, so scale and
     * rotation are measured from the start and never compound.
     */
    private final android.graphics.Matrix zoomStartMatrix = new android.graphics.Matrix();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 3 the handle radius is 36 pixels.
        iconRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3 * density);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.RED);
        setWillNotDraw(false);
    }

    /** Locked: no sticker is selected and no handle shows, until a sticker is touched or added. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            // Locking drops the selection, so a later unlock alone shows no border until a sticker
            // is touched or added.
            currentSticker = null;
        }
        invalidate();
    }

    /** Constrained: a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** The handles shown on the selected sticker. */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** 0: stickers are touched and moved; 1: a finger draws freehand strokes. */
    public int getPaintMode() {
        return paintMode;
    }

    public void setPaintMode(int paintMode) {
        this.paintMode = paintMode;
        // Switching mode throws away any stroke still being drawn.
        strokePath = null;
        invalidate();
    }

    /** The colour of freehand strokes, from a colour string such as "#FFFF0000". */
    public void setPaintColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, and the
        // current colour then stays as it was.
        strokePaint.setColor(Color.parseColor(color));
    }

    /** Adds the sticker in the middle of the view and selects it. */
    public void addSticker(Sticker sticker) {
        // Before layout the width and height are 0, so the sticker's own size is used and the
        // sticker lands at (0, 0). Laid out at 1080x1920, a 200x100 sticker is moved to (440,
        // 910).
        float width = getWidth() > 0 ? getWidth() : sticker.getWidth();
        float height = getHeight() > 0 ? getHeight() : sticker.getHeight();
        // setTranslate replaces whatever transform the sticker's matrix held before.
        sticker.getMatrix().setTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
        addStickerAt(sticker);
    }

    private void addStickerAt(Sticker sticker) {
        stickers.add(sticker);
        // Adding always unlocks, so the new sticker shows with its border and handles.
        locked = false;
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
            listener.onStickerSelected(sticker);
        }
        invalidate();
    }

    /** Redraws a sticker whose content changed. */
    public void updateSticker(Sticker sticker) {
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        // Kept so the listener can be told which sticker went after the selection is cleared.
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    /** Asks the listener to edit the selected sticker, as a double tap on it does. */
    public void editCurrentSticker() {
        if (currentSticker != null && listener != null) {
            listener.onStickerDoubleTapped(currentSticker);
        }
    }

    /** Scales and turns the selected sticker about its centre, following the finger. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // zoomStartDistance is 0 until a handle is pressed, and also when the press lands exactly
        // on the centre. Returning here avoids dividing by zero.
        if (currentSticker == null || zoomStartDistance <= 0) {
            return;
        }
        PointF center = currentSticker.getMappedCenter();
        float dx = event.getX() - center.x;
        float dy = event.getY() - center.y;
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Example: the down was 100 px from the centre at 0°, and the finger is now 150 px away at
        // 30°. The scale is 1.5 and the turn is 30°.
        float scale = distance / zoomStartDistance;
        android.graphics.Matrix matrix = currentSticker.getMatrix();
        matrix.set(zoomStartMatrix);
        // Scaling and turning about the mapped centre leave that centre fixed, so the centre read
        // on each move stays the one measured at the down.
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(angle - zoomStartAngle, center.x, center.y);
        invalidate();
    }

    public void finishZoom() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    /**
     * Draws the photo, the watermark and the stickers, without handles, into a picture and saves
     * it as a JPEG in the pictures collection. False when there is nothing to draw or the picture
     * could not be written.
     */
    public boolean saveImage() {
        // A view that has not been laid out has no size to draw, so nothing is saved.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Sticker selected = currentSticker;
        // The selection is cleared just for this draw, so the border and handles stay out of the
        // picture, and it is restored afterwards.
        currentSticker = null;
        draw(new Canvas(bitmap));
        currentSticker = selected;
        String name = "doodle_" + System.currentTimeMillis() + ".jpg";
        try {
            // From Android Q the picture goes through MediaStore into Pictures by relative path.
            // Older systems write the file straight into the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
                    // A null stream counts as failure. Otherwise the result is whether the JPEG
                    // was written at quality 95.
                    return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early returns inside the try, so the full-size
            // bitmap is always released.
            bitmap.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, the photo and the watermark, are drawn first. Then come the stickers, the
        // stroke in progress, and last the border and handles.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (strokePath != null) {
            canvas.drawPath(strokePath, strokePaint);
        }
        if (currentSticker != null && !locked) {
            // Corners are x,y pairs. The border joins points 0, 1, 3, 2 and back to 0, so points 1
            // and 2 sit diagonally from each other.
            float[] corners = currentSticker.getMappedCorners();
            canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
            canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
            canvas.drawLine(corners[6], corners[7], corners[4], corners[5], borderPaint);
            canvas.drawLine(corners[4], corners[5], corners[0], corners[1], borderPaint);
            for (StickerIcon icon : icons) {
                int corner = Math.max(0, Math.min(3, icon.getGravity()));
                // Gravity picks the corner pair. For example, gravity 3 draws at corners[6] and
                // corners[7], and a gravity of 7 is clamped to 3.
                icon.draw(canvas, corners[corner * 2], corners[corner * 2 + 1], iconRadius);
            }
        }
    }

    private StickerIcon findIcon(float x, float y) {
        // Handles can only be hit when they are drawn, that is, when a sticker is selected and the
        // view is unlocked.
        if (currentSticker == null || locked) {
            return null;
        }
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Takes the touch from the photo and the watermark in paint mode, or when it starts on a sticker or a handle. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down decides. Once it is taken, the rest of the gesture goes to onTouchEvent.
        // If it is not taken, the children keep the whole gesture.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return paintMode == 1 || findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (paintMode == 1) {
            return onPaintTouch(event, x, y);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // Handles are checked before stickers, so a handle lying over another sticker
                // wins.
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    // The start geometry that zoomAndRotateCurrentSticker measures every move
                    // against.
                    PointF center = currentSticker.getMappedCenter();
                    zoomStartDistance = (float) Math.hypot(x - center.x, y - center.y);
                    zoomStartAngle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                    zoomStartMatrix.set(currentSticker.getMatrix());
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionDown(this, event);
                    }
                    return true;
                }
                Sticker touched = findSticker(x, y);
                if (touched == null) {
                    // Returning false on a down over empty space means this view gets no more
                    // events for that gesture.
                    return false;
                }
                locked = false;
                currentSticker = touched;
                // The touched sticker comes to the top.
                stickers.remove(touched);
                stickers.add(touched);
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                    listener.onStickerSelected(touched);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionMove(this, event);
                    }
                    return true;
                }
                if (currentSticker != null) {
                    // The slop is measured from the down point, while the translation below uses
                    // the step since the last event, so small moves still drag the sticker.
                    if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        moved = true;
                    }
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (constrained) {
                        PointF center = currentSticker.getMappedCenter();
                        // The step is clamped so the centre stays within 0 and the view size. For
                        // example, with the centre at x = 10 a step of -30 becomes -10, and the
                        // centre lands on 0.
                        dx = Math.max(-center.x, Math.min(getWidth() - center.x, dx));
                        dy = Math.max(-center.y, Math.min(getHeight() - center.y, dy));
                    }
                    currentSticker.getMatrix().postTranslate(dx, dy);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    StickerIcon icon = currentIcon;
                    // Cleared before the icon runs, so a handle action that changes the stickers
                    // meets no stale handle state.
                    currentIcon = null;
                    if (icon.getIconEvent() != null) {
                        icon.getIconEvent().onActionUp(this, event);
                    }
                    return true;
                }
                if (currentSticker != null) {
                    if (moved) {
                        if (listener != null) {
                            listener.onStickerDragFinished(currentSticker);
                        }
                    } else {
                        long now = event.getEventTime();
                        // Only taps without a move count. After a double tap lastTapped is
                        // cleared, so a third tap starts a new pair.
                        if (lastTapped == currentSticker && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            lastTapped = null;
                            if (listener != null) {
                                listener.onStickerDoubleTapped(currentSticker);
                            }
                        } else {
                            lastTapped = currentSticker;
                            lastTapTime = now;
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends any handle gesture but keeps the selection.
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private boolean onPaintTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokePath = new Path();
                strokePath.moveTo(x, y);
                // Bounds start as the single down point and grow with each point, so they cover
                // the whole path.
                strokeBounds.set(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (strokePath != null) {
                    strokePath.lineTo(x, y);
                    strokeBounds.union(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // strokePath is null here if the stroke was cancelled or the mode changed during
                // it, and then no sticker is made.
                if (strokePath != null) {
                    strokePath.lineTo(x, y);
                    strokeBounds.union(x, y);
                    addStroke(strokePath);
                    strokePath = null;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The half-drawn stroke is dropped and erased from the screen.
                strokePath = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Turns a finished stroke into an image sticker at the place it was drawn. */
    private void addStroke(Path path) {
        float half = strokePaint.getStrokeWidth();
        RectF bounds = new RectF(strokeBounds);
        // The bounds grow by the full stroke width on each side, so the round caps and joins fit.
        // At density 2, bounds from 100 to 300 become 94 to 306, 212 px wide.
        bounds.inset(-half, -half);
        // At least 1 pixel each way, so even zero-size bounds still give a valid bitmap.
        int width = Math.max(1, (int) Math.ceil(bounds.width()));
        int height = Math.max(1, (int) Math.ceil(bounds.height()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts view coordinates into the bitmap, so the path drawn at its screen position lands
        // at the bitmap's top-left.
        canvas.translate(-bounds.left, -bounds.top);
        canvas.drawPath(path, strokePaint);
        ImageSticker sticker = new ImageSticker(new BitmapDrawable(getResources(), bitmap));
        // Puts the sticker back where the stroke was drawn. It is then added on top and selected
        // like any other sticker.
        sticker.getMatrix().setTranslate(bounds.left, bounds.top);
        addStickerAt(sticker);
    }
}
