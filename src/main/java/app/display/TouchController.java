/*
 * Turns raw touches on a GView into calls on its gesture handler's current tool, registering
 * itself as the view's touch listener. It remembers the last position of each pointer id.
 * One-finger moves become onDrag with the old and new positions, and two-finger moves become
 * onScale about a fixed midpoint. The tool is cleared when the last finger lifts. Every event also
 * goes to a GestureDetector with a ToolGestureListener, and handling is synchronized on the
 * controller.
 */
package app.display;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.shape.IntPoint;

import com.gardevik.drawingexplorer.viewer.engine.GView;

public class TouchController implements View.OnTouchListener {
    public GestureDetector gestureDetector;
    /**
     * Indexed by pointer id, with room for ids 0 to 19.
     */
    public boolean[] pointerDown = new boolean[20];
    public int[] lastX = new int[20];
    public int[] lastY = new int[20];
    public float lastSpan;// 上次两指间距
    public IntPoint pivot;

    public TouchController(Context context, GView view) {
        view.setOnTouchListener(this);
        view.setLongClickable(true);
        gestureDetector = new GestureDetector(context, new ToolGestureListener(view));
    }

    //获取距离
    public final float pointerSpan(MotionEvent event) {
        // Coordinates are cut to whole pixels first, and only the pointers at indices 0 and 1
        // count; (0,0) and (3,4) give 5.
        int dx = (int) event.getX(0) - (int) event.getX(1);
        int dy = (int) event.getY(0) - (int) event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            int act = event.getAction() & MotionEvent.ACTION_MASK;
            // The pointer index comes from the action bits. ACTION_MOVE carries none, so the index
            // then refers to the first pointer.
            int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            int count = event.getPointerCount();
            if (index < 0 || index >= count) {
                index = 0;
            }
            // 当前动作的指针ID
            int id = event.getPointerId(index);

            // Check that all active pointers IDs valid (pointerDown)
            for (int i = 0; i < 20; i++) {
                // Slots at or above the current pointer count are marked up.
                if (i >= count) {
                    pointerDown[i] = false;
                }
            }
            GView glView = (GView) v;

            switch (act) {
                case MotionEvent.ACTION_DOWN:
                    lastX[id] = (int) event.getX(index);
                    lastY[id] = (int) event.getY(index);
                    pointerDown[id] = true;
                    // A fresh touch resets the span to 0. A second finger going down sets it to
                    // the current distance, so the first pinch move compares against that
                    // distance.
                    lastSpan = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastX[id] = (int) event.getX(index);
                    lastY[id] = (int) event.getY(index);
                    pointerDown[id] = true;
                    lastSpan = pointerSpan(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Dropping the pivot lets the next two-finger move take a new midpoint.
                    pivot = null;
                    break;
                case MotionEvent.ACTION_UP:
                    glView.getGestureHandler().getCurrentTool().onClear();
                    pivot = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pointerDown[id] = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Saved before the loop below overwrites this pointer's entry, so onDrag gets
                    // both the previous and the current position.
                    int cpx = lastX[id];
                    int cpy = lastY[id];
                    // update all pointers previous positions 区别于上次保存的点，所以上面先保存一次
                    for (int i = 0; i < count; i++) {
                        int p = event.getPointerId(i);
                        lastX[p] = (int) event.getX(i);
                        lastY[p] = (int) event.getY(i);
                    }
                    if (count == 1) {
                        glView.getGestureHandler().getCurrentTool().onDrag(cpx, cpy, lastX[id], lastY[id]);
                    }

                    if (count >= 2) {
                        float span = pointerSpan(event);
                        if (pivot == null) {
                            // The pivot is fixed at the midpoint of the first two pointers when a
                            // pinch starts, and it is kept until a finger lifts.
                            pivot = new IntPoint((int) ((event.getX(0) + event.getX(1)) * 0.5f), (int) ((event.getY(0) + event.getY(1)) * 0.5f));
                        }
                        // Span changes of 5 px or less are ignored and lastSpan is kept, so a slow
                        // pinch builds up until it passes the threshold.
                        if (Float.compare(Math.abs(span - lastSpan), 5f) > 0) {
                            float deltaScale;
                            if (Double.compare(lastSpan, 1) < 0) {// 避免除以过小的间距
                                deltaScale = 0.9f * (span - lastSpan) + 1;
                            } else {
                                // The scale is damped to 90% of the relative change: lastSpan 100
                                // and span 120 give 1 + 0.9 × 0.2 = 1.18.
                                deltaScale = 0.9f * (span - lastSpan) / lastSpan + 1;
                            }
                            lastSpan = span;
                            if (pivot != null) {
                                glView.getGestureHandler().getCurrentTool().onScale(deltaScale, pivot.x, pivot.y);
                            }
                        }

                    }
            }
            // The detector sees every event after the handling above, and its result is what
            // onTouch returns.
            boolean r = gestureDetector.onTouchEvent(event);

            // Checked after every event, so a finished tool is restarted before the next touch
            // arrives.
            if (glView.getGestureHandler().getCurrentTool().getState() == Tool.finishedState) {
                glView.getGestureHandler().restartTool();// 切换至默认状态
            }
            return r;
        }

    }
}
