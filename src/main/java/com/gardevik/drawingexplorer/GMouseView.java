/*
 * A floating mouse-pad overlay that drives the drawing view's current tool from the position of a
 * cursor anchor inside it. setParentLayout must run before attachToParent, getCursorPosition or
 * any drag, because all of them read parentLayout. Dragging the handle moves the whole overlay
 * through moveBy and isWithinBounds, and after each step the anchor's parent-relative point goes
 * to the tool's onRelease. A release within 4 px of the press fires the click listener instead,
 * which sends that point to onMove. Expanding from the collapsed button strip goes through
 * FunctionGuard, and the pad opens only when the guard reports the expected result.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.drawing.main.FunctionGuard;
import app.cache.tree.ResultCallback;
import app.display.Density;
import app.display.ToolManager;

public class GMouseView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Taken once from drawView's gesture handler; every use calls getCurrentTool again, so a tool
     * swapped later is still reached.
     */
    public ToolManager viewController;
    public RelativeLayout expandedPanel;
    public LinearLayout collapsedPanel;
    public RelativeLayout promptPanel;
    public ImageView cursorAnchor;
    public RelativeLayout parentLayout;
    public boolean expanded;
    public boolean attached;
    public GView drawView;
    public Context context;
    /**
     * downX and downY hold the last processed raw position and advance on each move step. pressX
     * and pressY keep the press point for the click-distance test.
     */
    public int downX;
    public int downY;
    public int pressX;
    public int pressY;
    /**
     * Set on release: true when the finger moved more than 4 px from the press, which makes the
     * click listener skip the tool.
     */
    public boolean clicked;
    /**
     * Pixels at the bottom of the parent that the overlay may not enter; 0 until
     * setBottomToolbarHeight is called.
     */
    public int bottomToolbarHeight;
    /**
     * Second bottom limit for isWithinBounds, filled by attachToParent and adjustToScreenHeight.
     */
    public int screenHeight;
    public ImageView dragHandle;

    public GMouseView(Context context, GView drawView) {
        super(context);
        this.context = context;
        this.drawView = drawView;
        viewController = drawView.getGestureHandler();
        bottomToolbarHeight = 0;

        attached = false;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root makes the pad's children the overlay's own, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.mouse_pad_view, this);

        expandedPanel = findViewById(R.id.mouse_pad);
        collapsedPanel = findViewById(R.id.function_buttons_right);
        promptPanel = findViewById(R.id.mouse_open_prompt_bubble);
        cursorAnchor = findViewById(R.id.mouse_cursor_pos);

        dragHandle = findViewById(R.id.mouse_pad_drag);
        // onTouch handles press and drag, and calls performClick on release, which is what
        // triggers the click listener below.
        dragHandle.setOnTouchListener(this);
        dragHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only when the release stayed within 4 px of the press; after a drag
                // this does nothing.
                if (!clicked) {
                    Point point = getCursorPosition();
                    viewController.getCurrentTool().onMove(point.x, point.y);
                }
            }
        });

        findViewById(R.id.mouse_btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePrompt();
                requestSwitchMode();
            }
        });

        findViewById(R.id.mouse_open_prompt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePrompt();
            }
        });
    }

    /**
     * 显示鼠标模式到父布局
     */
    public void attachToParent() {
        LayoutParams shortcutsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shortcutsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        shortcutsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int parentHeight = parentLayout.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Places the overlay 230 dp above the display bottom. For example, with heightPixels 1920
        // and toPixels(230) returning 690, the top margin is 1230.
        shortcutsLayoutParams.topMargin = dm.heightPixels - Density.getInstance().toPixels(230);
        shortcutsLayoutParams.rightMargin = Density.getInstance().toPixels(20);

        // Used when the parent is shorter than that margin. For example, a parent 1000 px high
        // gives a margin of 1000 minus toPixels(100).
        if (parentHeight < shortcutsLayoutParams.topMargin) {
            shortcutsLayoutParams.topMargin = parentHeight - Density.getInstance().toPixels(100);
        }

        // A view can have only one parent, so a second attach without detachFromParent in between
        // makes addView throw.
        parentLayout.addView(this, shortcutsLayoutParams);
        attached = true;

        updatePromptVisibility();

        // Each attach starts collapsed, whatever state the pad was in before it was detached.
        expanded = false;
        expandedPanel.setVisibility(View.GONE);
        collapsedPanel.setVisibility(View.VISIBLE);

        screenHeight = dm.heightPixels;
    }

    /**
     * Subtracts the parent's global top-left from the anchor's global top-left. For example, an
     * anchor at (500, 800) in a parent at (0, 200) gives (500, 600). Both rects cover only the
     * visible part of each view.
     */
    public Point getCursorPosition() {
        Point point = new Point();

        Rect vr = new Rect();
        cursorAnchor.getGlobalVisibleRect(vr);
        int viewX = vr.left;
        int viewY = vr.top;

        Rect parentRect = new Rect();
        parentLayout.getGlobalVisibleRect(parentRect);
        point.set(viewX - parentRect.left, viewY - parentRect.top);
        return point;
    }

    public void setBottomToolbarHeight(int bottomToolbarHeight) {
        this.bottomToolbarHeight = bottomToolbarHeight;
    }

    public final void updatePromptVisibility() {
        // The "mouse_open_prompt_show" flag records that the bubble has been shown once. The first
        // call ever shows it and sets the flag synchronously through commit, and every later call
        // hides it.
        SharedPreferences settings = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        boolean isShowed = settings.getBoolean("mouse_open_prompt_show", false);

        if (!isShowed) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("mouse_open_prompt_show", true);
            editor.commit();

            promptPanel.setVisibility(View.VISIBLE);
        } else {
            promptPanel.setVisibility(View.GONE);
        }
    }

    public void setParentLayout(RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    /**
     * request switch to mouse mode
     */
    public final void requestSwitchMode() {

        // drawView must really be a GDrawingView, or this cast throws ClassCastException.
        FunctionGuard.guardWithView(225, (GDrawingView) drawView, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Only this exact result expands the pad and resets the tool; any other result, or
                // onError, leaves it collapsed.
                if (result == 26064) {
                    expanded = true;
                    expandedPanel.setVisibility(View.VISIBLE);
                    collapsedPanel.setVisibility(View.GONE);

                    viewController.getCurrentTool().onReset();
                }
            }

            @Override
            public void onError(String code, String msg) {

            }
        });
    }

    public final void hidePrompt() {
        promptPanel.setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Expands directly, without the guard and without the tool reset that requestSwitchMode
     * performs.
     */
    public void expand() {
        expanded = true;
        expandedPanel.setVisibility(View.VISIBLE);
        collapsedPanel.setVisibility(View.GONE);
    }

    /**
     * 从父布局移除鼠标模式的view
     */
    public void detachFromParent() {
        parentLayout.removeView(this);
        // expanded is left as it is; the next attachToParent collapses the pad again.
        attached = false;
    }

    /**
     * Moves the view up when its bottom lies below the given screen height.
     */
    public void adjustToScreenHeight(int screenHeight) {
        // Works from the current frame, so it only has an effect after layout. For example, with
        // top 1300, bottom 1500 and screenHeight 1400, the top margin becomes 1200.
        this.screenHeight = screenHeight;
        int bottom = getBottom();
        if (bottom > screenHeight) {
            int top = getTop();
            top = top - (bottom - screenHeight);

            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.topMargin = top;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates stay stable while the overlay itself moves under the finger,
        // unlike coordinates local to the view.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        if (v.getId() == R.id.mouse_pad_drag) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = rawX;
                    downY = rawY;
                    pressX = rawX;
                    pressY = rawY;
                    clicked = false;
                    dragHandle.setImageResource(R.drawable.ic_mouse_press);
                    break;
                case MotionEvent.ACTION_UP: {
                    dragHandle.setImageResource(R.drawable.ic_mouse);

                    int diffX = rawX - pressX;
                    int diffY = rawY - pressY;
                    // Example: press (100, 100) and release (103, 104) give a distance of 5, which
                    // is more than 4, so clicked becomes true and the click listener skips the
                    // tool.
                    double distance = Math.sqrt(diffX * diffX + diffY * diffY);

                    if (Double.compare(distance, 4) > 0) {
                        clicked = true;
                    } else {
                        clicked = false;
                    }

                    // Returning true stops the view's own touch handling from firing a second
                    // click for the same release.
                    v.performClick();
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The step is measured from the last processed position, not from the press,
                    // so each move applies only the new delta.
                    int stepX = rawX - downX;
                    int stepY = rawY - downY;

                    if (!(stepX == 0 && stepY == 0)) {
                        moveBy(stepX, stepY);
                        Point point = getCursorPosition();
                        viewController.getCurrentTool().onRelease(point.x, point.y);

                        // The reference point advances even when moveBy rejected the step, so a
                        // blocked step is dropped rather than built up.
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                    } else {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public final void moveBy(int offsetX, int offsetY) {
        int left, top, right, bottom;

        left = getLeft() + offsetX;
        top = getTop() + offsetY;
        right = getRight() + offsetX;
        bottom = getBottom() + offsetY;

        if (isWithinBounds(left, right, top, bottom)) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            // Removing the right-alignment rule and zeroing rightMargin switches the layout to
            // absolute left/top margins from the parent's top-left corner.
            layoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            layoutParams.rightMargin = 0;
            setLayoutParams(layoutParams);
        }
    }

    public final boolean isWithinBounds(int left, int right, int top, int bottom) {
        Rect parentBound = new Rect();
        parentLayout.getHitRect(parentBound);

        // Example: a parent 1800 px high with a 200 px toolbar gives a limit of 1600. Compared
        // with a screenHeight of 1920, the limit stays 1600.
        int bottomLimit = parentBound.height() - bottomToolbarHeight;
        bottomLimit = Math.min(bottomLimit, screenHeight);

        // mouse must within parent view
        if (left < 0 || bottom >= bottomLimit //
                || right >= parentBound.width() || top <= 0) {
            return false;
        }

        // A move is also refused when the new top-left point lands on another leaf view in the
        // parent; only that one corner is tested.
        return findViewAt(parentLayout, left, top) == null;
    }

    /**
     * Depth-first search for a non-group view whose hit rect contains (x, y). The overlay itself
     * and its subtree are skipped, and the first hit in child order is returned.
     */
    public final View findViewAt(View parent, int x, int y) {
        if (parent == this) {
            return null;
        } else if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                View target = findViewAt(child, x, y);

                if (target != null) {
                    return target;
                }
            }
            return null;
        } else if (parent instanceof GView) {
            return null;
        }

        Rect viewBounds = new Rect();
        parent.getHitRect(viewBounds);
        if (viewBounds.contains(x, y)) {
            return parent;
        }

        return null;
    }
}
