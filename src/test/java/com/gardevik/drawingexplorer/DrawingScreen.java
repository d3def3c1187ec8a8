package com.gardevik.drawingexplorer;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.editToolbar.SubViewButton;
import com.gardevik.drawingexplorer.editToolbar.ToolButton;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.AppStart;

import static org.robolectric.Shadows.shadowOf;

/**
 * A drawing open in MainActivity as a user opens it: its bottom bar and sub-bars, touches and the
 * floating mouse on the drawing, and the windows over it.
 */
class DrawingScreen {
    /** The bottom bar's buttons, left to right. */
    static final int EDITOR = 0, MEASURE = 1, PHOTO = 2, LAYERS = 3, TOOLBOX = 5;

    final MainActivity activity;

    private DrawingScreen(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A new drawing file in the app's shared folder. Its name is new too: the app keeps a
     * drawing's scale and units by name in a folder that outlives one test.
     */
    static File drawing() throws Exception {
        File dwg = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "plan" + System.nanoTime() + ".dwg");
        dwg.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(dwg)) {
            w.write("AC1015");
        }
        return dwg;
    }

    static DrawingScreen open(File dwg) throws Exception {
        server.BackendServer.start();
        AppStart.phoneStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("filepath", dwg.getPath());
        return new DrawingScreen(MainActivityTest.open(intent));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the bottom bar's button (unless its sub-bar is open), then clicks that sub-bar's button. */
    void pick(int barButton, int subButton) {
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.editToolbar.getChildAt(0)).getChildAt(0);
        ToolButton bar = (ToolButton) row.getChildAt(barButton);
        if (!(bar instanceof SubViewButton && bar.isChecked())) {
            bar.performClick();
            idle(10);
        }
        if (subButton >= 0) {
            subButton(subButton).performClick();
            idle(10);
        }
    }

    ToolButton subButton(int index) {
        List<ToolButton> buttons = new ArrayList<>();
        MainActivityTest.find(activity.editToolbar.getChildAt(1), ToolButton.class, buttons);
        return buttons.get(index);
    }

    /**
     * Starts a tool that a granted permission answer starts: the permission check stays in force,
     * so the test begins behind it, with the code the answer maps to and the parameters the
     * answer's callback hands on (the sub-bar's button first).
     */
    void granted(int barButton, int subButton, int code, Object... more) {
        pick(barButton, -1);
        Object[] params = new Object[1 + more.length];
        params[0] = subButton(subButton);
        System.arraycopy(more, 0, params, 1, more.length);
        activity.mainView.getToolManager().switchTool(code, params);
        idle(10);
    }

    private static void touch(View view, int action, long down, long at, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    /** A single tap at (x, y) on the drawing, confirmed once the double-tap time has passed. */
    void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        touch(activity.mainView, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(activity.mainView, MotionEvent.ACTION_UP, t, t + 50, x, y);
        idle(400);
    }

    /** A finger put down at the first point, moved through the others and lifted. */
    void drag(int... xy) {
        long t = SystemClock.uptimeMillis();
        touch(activity.mainView, MotionEvent.ACTION_DOWN, t, t, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(activity.mainView, MotionEvent.ACTION_MOVE, t, t + 10 * i, xy[i], xy[i + 1]);
        }
        touch(activity.mainView, MotionEvent.ACTION_UP, t, t + 10 * xy.length + 600, xy[xy.length - 2], xy[xy.length - 1]);
        idle(400);
    }

    /**
     * For each (x, y) given, drags the floating mouse's button in small steps, as a finger does,
     * until its cursor points there, then clicks the button. The mouse is expanded as its granted
     * request expands it.
     */
    void cursorClick(int... xy) {
        FloatingMouseView mouse = (FloatingMouseView) ReflectionHelpers.getField(activity.mainView, "cursorOverlay");
        new MouseCallback(mouse).onSuccess(26064);
        idle(10);
        View button = mouse.findViewById(R.id.btnMouse);
        for (int i = 0; i < xy.length; i += 2) {
            cursorMove(xy[i], xy[i + 1]);
            long t = SystemClock.uptimeMillis();
            touch(button, MotionEvent.ACTION_DOWN, t, t + 20, 0, 0);
            touch(button, MotionEvent.ACTION_UP, t, t + 30, 0, 0);
            idle(100);
        }
    }

    /** Drags the button of the mouse a cursorClick has shown until its cursor points at (x, y). */
    void cursorMove(int x, int y) {
        FloatingMouseView mouse = (FloatingMouseView) ReflectionHelpers.getField(activity.mainView, "cursorOverlay");
        View button = mouse.findViewById(R.id.btnMouse);
        android.graphics.Point from = mouse.getCursorPosition();
        int dx = x - from.x, dy = y - from.y;
        long t = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, t, t, 500, 500);
        for (int step = 1; step <= 4; step++) {
            touch(button, MotionEvent.ACTION_MOVE, t, t + step, 500 + dx * step / 4, 500 + dy * step / 4);
            idle(20);
        }
        touch(button, MotionEvent.ACTION_UP, t, t + 10, 500 + dx, 500 + dy);
    }

    DrawingScene scene() {
        return (DrawingScene) activity.mainView.getScene();
    }

    /** The comments of the model layout, in the order they were added. */
    @SuppressWarnings("unchecked")
    List<DrawElement> comments() {
        Object byLayout = ReflectionHelpers.getField(scene().renderScene(), "entitiesByLayout");
        return new ArrayList<>(((SparseArray<List<DrawElement>>) byLayout).get(0));
    }

    <T> T comment(Class<T> type) {
        for (DrawElement comment : comments()) if (type.isInstance(comment)) return type.cast(comment);
        throw new AssertionError("no " + type.getSimpleName() + " in " + comments());
    }

    /** The texts the comment shows on the drawing. */
    static List<String> shown(DrawElement comment) {
        List<String> out = new ArrayList<>();
        shown(comment.getRenderNode(), out);
        return out;
    }

    private static void shown(Object node, List<String> out) {
        if (node instanceof TextLabel) {
            out.add((String) ReflectionHelpers.getField(node, "text"));
        } else if (node instanceof ElementGroup) {
            for (Object child : (List<?>) ReflectionHelpers.getField(node, "elements")) shown(child, out);
        }
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The shown view of the top-most window that has the id. */
    static View view(int id) {
        List<View> roots = AppStart.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new AssertionError("no view " + id + " in " + texts());
    }

    /** The view of the top-most window that shows the text. */
    static TextView find(String text) {
        List<View> roots = AppStart.rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<TextView> views = new ArrayList<>();
            MainActivityTest.find(roots.get(i), TextView.class, views);
            for (TextView v : views) if (v.isShown() && text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no " + text + " in " + texts());
    }

    /** Clicks the text, or the button, row or list item that holds it. */
    static void click(String text) {
        click(find(text));
    }

    static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), 0);
                idle(100);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** Types into the top-most window's first field. */
    static void type(String text) {
        List<View> roots = AppStart.rootViews();
        List<EditText> fields = new ArrayList<>();
        MainActivityTest.find(roots.get(roots.size() - 1), EditText.class, fields);
        fields.get(0).setText(text);
    }

    /** The texts every window shows, top window last. */
    static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : AppStart.rootViews()) {
            List<TextView> views = new ArrayList<>();
            MainActivityTest.find(root, TextView.class, views);
            for (TextView v : views) if (v.isShown() && v.getText().length() > 0) out.add(v.getText().toString());
        }
        return out;
    }
}
