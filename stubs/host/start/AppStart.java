/*
 * The start: runs the app under Robolectric as a phone would. The backend stand-in starts first,
 * then GApplication, then the manifest's launcher activity (or -Dactivity=<class>, with
 * -Ddata=<file or uri>, -Daction=<action> and -Dextras=key=value;key=value for its intent). It
 * prints the texts the screen shows, window by window, and writes a PNG of it (-Dpng=<file>,
 * default target/screen.png). -Dwait=<ms> sets how long the app runs before that (default 3000).
 * Shared storage is mounted, as on a phone. Run it with: mvn -q test -Dtest=AppStart [-Dactivity=...]
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        phoneStorage();
        Intent intent = intent();
        System.out.println("START " + intent);
        Robolectric.buildActivity(activityClass(intent), intent).setup();
        runFor(Long.getLong("wait", 3000));
        List<View> roots = rootViews();
        for (View root : roots) {
            System.out.println("WINDOW " + root.getContext().getClass().getName());
            printTexts(root, "  ");
        }
        File png = new File(System.getProperty("png", "target/screen.png"));
        writePng(roots, png);
        System.out.println("PNG " + png.getAbsolutePath());
    }

    /** Shared storage as a phone has it: mounted, with its primary folder listed as a volume. */
    public static void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File primary = Environment.getExternalStorageDirectory();
        ShadowEnvironment.addExternalDir(primary.getPath()).mkdirs();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        if (storage.getStorageVolume(primary) == null) {
            shadowOf(storage).addStorageVolume(new StorageVolume("primary", primary, primary, "Internal storage",
                    true, false, true, false, false, 0, UserHandle.CURRENT, null, "primary", Environment.MEDIA_MOUNTED));
        }
    }

    static Intent intent() {
        String activity = System.getProperty("activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        }
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) intent.setAction(action);
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            intent.setData(data.contains("://") ? Uri.parse(data) : Uri.fromFile(new File(data).getAbsoluteFile()));
        }
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets the main looper and background threads run for the given time. */
    public static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Every window's root view, bottom first: the activity, then its dialogs and popups. */
    @SuppressWarnings("unchecked")
    public static List<View> rootViews() {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(AppStart.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> views = new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
        // The activity's own window first, then the windows over it.
        views.sort(Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
        return views;
    }

    /** Prints each shown text (and an empty field's hint) of the tree. */
    public static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && text instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (shown.length() > 0) System.out.println(indent + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }

    static void writePng(List<View> roots, File file) throws Exception {
        View base = roots.get(0);
        int width = Math.max(1, base.getWidth()), height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            // Robolectric does not place windows: each goes where its gravity puts it, over a dim
            // when it asks for one.
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root != base && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(),
                        new Rect(0, 0, width, height), lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
