/*
 * Stand-in for the native CAD engine behind GScene, whose library is not part of this project.
 * The engine is a renderer: this shadow gives an empty scene and never throws. A drawing file that
 * exists and can be read "loads" into an empty scene with one layer ("0") and one layout
 * ("Model"); a missing or unreadable file fails. The view transform is the identity (one world
 * unit a pixel, no rotation), the scene holds no entities, texts, viewports, references or UCSs,
 * and drawing it draws nothing; a snap finds only the points the app hands over. The
 * registration check answers refused (an empty string), so the app shows its own "unregistered"
 * message.
 */
package shadows;

import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GLayerData;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GScene.class)
public class ShadowGScene {

    /** The state of one scene manager, keyed by the handle creatNativeSceneManager gave out. */
    static final class SceneState {
        final List<String> layerNames = new ArrayList<>();
        final List<Boolean> layerVisible = new ArrayList<>();
        final List<String> layoutNames = new ArrayList<>();
        int currentLayout;
        int viewportWidth;
        int viewportHeight;
        boolean blackBackground = true;
        boolean colorful = true;
        boolean displayLineWidth;
        long activeViewport;
    }

    /** Layer colour as the callers read it: red in the low byte, then green, then blue. */
    private static final int WHITE = 0x00FFFFFF;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    static final Map<Long, SceneState> SCENES = new ConcurrentHashMap<>();

    /** The state for a handle, or null for 0 or a destroyed handle (callers then get defaults). */
    static SceneState scene(long handle) {
        return SCENES.get(handle);
    }

    // ---- service ----

    @Implementation
    protected static void initialService(String zipFilesPath, String zipFileName, String fileFontPath) {
    }

    @Implementation
    protected static void destroyService() {
    }

    @Implementation
    protected static String getValidCheckString() {
        return "";
    }

    /** The engine writes no drawing files, so no page is converted. */
    @Implementation
    protected static boolean exportPDFOnePageToDwg(String pdfPath, String dwgPath, int page) {
        return false;
    }

    // ---- life cycle and loading ----

    @Implementation
    protected long creatNativeSceneManager() {
        long handle = NEXT_HANDLE.getAndIncrement();
        SCENES.put(handle, new SceneState());
        return handle;
    }

    @Implementation
    protected void destroyNativeSceneManager(long nativeHandle) {
        SCENES.remove(nativeHandle);
    }

    @Implementation
    protected boolean loadNativeSceneManagerFromFile(long nativeHandle, String filePath, boolean b) {
        SceneState s = scene(nativeHandle);
        if (s == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            in.read();
        } catch (Exception e) {
            return false;
        }
        synchronized (s) {
            s.layerNames.clear();
            s.layerVisible.clear();
            s.layoutNames.clear();
            s.layerNames.add("0");
            s.layerVisible.add(Boolean.TRUE);
            s.layoutNames.add("Model");
            s.currentLayout = 0;
        }
        return true;
    }

    @Implementation
    protected void stopLoading() {
    }

    @Implementation
    protected void initialShadeProgramsHandles(int[] paramHandles) {
    }

    // ---- drawing: the empty scene draws nothing ----

    @Implementation
    protected void drawingNativeSceneManager(long nativeHandle) {
    }

    @Implementation
    protected void clearSceneObjsBuffer(long nativeHandle) {
    }

    @Implementation
    protected void clearDynamicTracker(long nativeHandle) {
    }

    @Implementation
    protected void updateDynamicTrackerSceneObjs(long nativeHandle, int tolerance) {
    }

    @Implementation
    protected void regen(long nativeHandle) {
    }

    @Implementation
    protected void buildLineBoxTree(long nativeHandle) {
    }

    /** An empty scene has no lines to index. */
    @Implementation
    protected boolean isNeedBuildLineBoxTree(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void updateAfterLayerVisibilityChanged(long nativeHandle) {
    }

    // ---- view: the identity transform ----

    @Implementation
    protected void updateGLViewPort(long nativeHandle, int width, int height) {
        SceneState s = scene(nativeHandle);
        if (s != null) {
            synchronized (s) {
                s.viewportWidth = width;
                s.viewportHeight = height;
            }
        }
    }

    @Implementation
    protected float[] getCameraVPMatrix(long nativeHandle) {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    @Implementation
    protected float getWorldScreenRatio(long nativeHandle) {
        return 1.0f;
    }

    @Implementation
    protected float getRotateAngle(long nativeHandle) {
        return 0.0f;
    }

    @Implementation
    protected float[] screenToWorld(long nativeHandle, int screenX, int screenY) {
        return new float[] {screenX, screenY};
    }

    /** x, y of the view centre, the width shown and the rotation, as the identity view gives them. */
    @Implementation
    protected float[] getCurrentLayoutCameraParam(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        int w = 0;
        int h = 0;
        if (s != null) {
            synchronized (s) {
                w = s.viewportWidth;
                h = s.viewportHeight;
            }
        }
        return new float[] {w / 2.0f, h / 2.0f, w, 0.0f};
    }

    @Implementation
    protected void setLayoutCameraParam(long nativeHandle, int index, float[] params) {
    }

    @Implementation
    protected void doMove(long nativeHandle, int screenX0, int screenY0, int screenX, int screenY) {
    }

    @Implementation
    protected void doScale(long nativeHandle, float scale, int screenX, int screenY) {
    }

    @Implementation
    protected void zoomAll(long nativeHandle) {
    }

    @Implementation
    protected Object getModelCenter(long nativeHandle) {
        return new GVector2d(0.0, 0.0);
    }

    @Implementation
    protected Object getCurrentSceneCenter(long nativeHandle) {
        return new GVector2d(0.0, 0.0);
    }

    @Implementation
    protected Object getCenterBySceneIndex(long nativeHandle, int layoutIndex) {
        return new GVector2d(0.0, 0.0);
    }

    // ---- layers ----

    @Implementation
    protected int getLayerCount(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return 0;
        }
        synchronized (s) {
            return s.layerNames.size();
        }
    }

    /** A fresh copy each call, so callers may keep it as a snapshot. The id is the index. */
    @Implementation
    protected Object getLayerDataByIndex(long nativeHandle, int index) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return null;
        }
        synchronized (s) {
            if (index < 0 || index >= s.layerNames.size()) {
                return null;
            }
            GLayerData data = new GLayerData();
            data.name = s.layerNames.get(index);
            data.id = index;
            data.color = WHITE;
            data.isVisible = s.layerVisible.get(index);
            return data;
        }
    }

    @Implementation
    protected void setLayerVisibility(long nativeHandle, int index, boolean visible) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return;
        }
        synchronized (s) {
            if (index >= 0 && index < s.layerVisible.size()) {
                s.layerVisible.set(index, visible);
            }
        }
    }

    // ---- layouts ----

    @Implementation
    protected int getDefLayoutIndex(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected int getLayoutCount(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return 0;
        }
        synchronized (s) {
            return s.layoutNames.size();
        }
    }

    @Implementation
    protected String getLayoutNameByIndex(long nativeHandle, int layoutIndex) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return null;
        }
        synchronized (s) {
            if (layoutIndex < 0 || layoutIndex >= s.layoutNames.size()) {
                return null;
            }
            return s.layoutNames.get(layoutIndex);
        }
    }

    /** A layout's handle: its position counted from 1, in hexadecimal as drawing handles are. */
    @Implementation
    protected String getLayoutHandleByIndex(long nativeHandle, int index) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return null;
        }
        synchronized (s) {
            if (index < 0 || index >= s.layoutNames.size()) {
                return null;
            }
            return Long.toHexString(index + 1L).toUpperCase();
        }
    }

    @Implementation
    protected int getLayoutIndexByName(long nativeHandle, String layoutName) {
        SceneState s = scene(nativeHandle);
        if (s == null || layoutName == null) {
            return -1;
        }
        synchronized (s) {
            return s.layoutNames.indexOf(layoutName);
        }
    }

    @Implementation
    protected int getLayoutIndexByHandle(long nativeHandle, String handle) {
        SceneState s = scene(nativeHandle);
        if (s == null || handle == null) {
            return -1;
        }
        synchronized (s) {
            for (int i = 0; i < s.layoutNames.size(); i++) {
                if (Long.toHexString(i + 1L).equalsIgnoreCase(handle)) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Implementation
    protected void setCurrentLayoutIndex(long nativeHandle, int index) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return;
        }
        synchronized (s) {
            if (index >= 0 && index < s.layoutNames.size()) {
                s.currentLayout = index;
            }
        }
    }

    /** The model layout has no viewports. */
    @Implementation
    protected long[] getViewportsInCurrentLayout(long nativeHandle) {
        return new long[0];
    }

    @Implementation
    protected long getActiveViewport(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return 0;
        }
        synchronized (s) {
            return s.activeViewport;
        }
    }

    @Implementation
    protected void setActiveViewport(long nativeHandle, long viewportId) {
        SceneState s = scene(nativeHandle);
        if (s != null) {
            synchronized (s) {
                s.activeViewport = viewportId;
            }
        }
    }

    @Implementation
    protected void setPrintPreview(long nativeHandle, boolean preview) {
    }

    @Implementation
    protected void setEditable(long nativeHandle, boolean edit) {
    }

    @Implementation
    protected void setPrintAllLayers(long nativeHandle, boolean all) {
    }

    @Implementation
    protected void setShowAllLayers(long nativeHandle, boolean all) {
    }

    @Implementation
    protected void setPrintRegion(long nativeHandle, long viewportId, double[] coords) {
    }

    // ---- display settings ----

    @Implementation
    protected boolean isBlackGround(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return true;
        }
        synchronized (s) {
            return s.blackBackground;
        }
    }

    @Implementation
    protected void setBlackGround(long nativeHandle, boolean black) {
        SceneState s = scene(nativeHandle);
        if (s != null) {
            synchronized (s) {
                s.blackBackground = black;
            }
        }
    }

    @Implementation
    protected boolean isColorful(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return true;
        }
        synchronized (s) {
            return s.colorful;
        }
    }

    @Implementation
    protected void setColorful(long nativeHandle, boolean color) {
        SceneState s = scene(nativeHandle);
        if (s != null) {
            synchronized (s) {
                s.colorful = color;
            }
        }
    }

    @Implementation
    protected boolean isDisplayLineWidth(long nativeHandle) {
        SceneState s = scene(nativeHandle);
        if (s == null) {
            return false;
        }
        synchronized (s) {
            return s.displayLineWidth;
        }
    }

    @Implementation
    protected void setDisplayLineWidth(long nativeHandle, boolean show) {
        SceneState s = scene(nativeHandle);
        if (s != null) {
            synchronized (s) {
                s.displayLineWidth = show;
            }
        }
    }

    // ---- UCS: none ----

    @Implementation
    protected int getUCSCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected int getCurrentUCS(long nativeHandle) {
        return -1;
    }

    @Implementation
    protected String getUCSNameByIndex(long nativeHandle, int index) {
        return null;
    }

    @Implementation
    protected void setCurrentUCS(long nativeHandle, int index) {
    }

    /** With no UCS the UCS coordinates are the model coordinates. */
    @Implementation
    protected Object getModelPointInUCS(long nativeHandle, double ucs_x, double ucs_y) {
        return new GVector2d(ucs_x, ucs_y);
    }

    // ---- external references: none ----

    @Implementation
    protected int getRefCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected Object getRefDataByIndex(long nativeHandle, int index) {
        return null;
    }

    @Implementation
    protected boolean loadRefByNewPath(long nativeHandle, int index, String path) {
        return false;
    }

    // ---- picking: the scene has no entities ----

    /**
     * The feature point at (x, y): the scene itself has none, so it is the nearest of the points
     * the app hands over (the ends of its own lines, as x, y pairs) within the tolerance, as an
     * end point (type 1); without one, type 0 at the point asked about.
     */
    private static GFeaturePoint featurePoint(float x, float y, int tolerance, double[] points, int size) {
        GFeaturePoint point = new GFeaturePoint();
        point.type = 0;
        point.x = x;
        point.y = y;
        double best = tolerance;
        for (int i = 0; points != null && i + 1 < Math.min(size, points.length); i += 2) {
            double distance = Math.hypot(points[i] - x, points[i + 1] - y);
            if (distance <= best) {
                best = distance;
                point.type = 1;
                point.x = (float) points[i];
                point.y = (float) points[i + 1];
            }
        }
        return point;
    }

    @Implementation
    protected Object getFeaturePointByWorldPt(long nativeHandle, float x, float y, int tolerance,
            double[] points, int size) {
        return featurePoint(x, y, tolerance, points, size);
    }

    @Implementation
    protected Object getFeaturePointWithPrePoint(long nativeHandle, float x, float y, int tolerance,
            double[] points, int size, float px, float py) {
        return featurePoint(x, y, tolerance, points, size);
    }

    @Implementation
    protected Object getFeaturePointByWorldPtIncludeArc(long nativeHandle, float x, float y,
            int tolerance, double[] points, int size) {
        return featurePoint(x, y, tolerance, points, size);
    }

    @Implementation
    protected Object getFeaturePointWithPrePointIncludeArc(long nativeHandle, float x, float y,
            int tolerance, double[] points, int size, float px, float py) {
        return featurePoint(x, y, tolerance, points, size);
    }

    @Implementation
    protected Object getArcSelected(long nativeHandle, int screenX, int screenY, int tolerance) {
        return null;
    }

    @Implementation
    protected Object getBeelineSelectedByPoint(long nativeHandle, int screenX, int screenY,
            int tolerance) {
        return null;
    }

    @Implementation
    protected Object getItemLayerDataBySnapPoint(long nativeHandle, int screenX, int screenY,
            int tolerance) {
        return null;
    }

    // ---- texts: none ----

    @Implementation
    protected long[] getTextItemsByKey(long nativeHandle, String key, boolean caseSen,
            boolean matchAll) {
        return new long[0];
    }

    @Implementation
    protected String getTextByItemHandle(long nativeHandle, long hItem) {
        return null;
    }

    @Implementation
    protected float[] getKeyTextBoundary(long nativeHandle, long hItem, String key) {
        return new float[0];
    }

    @Implementation
    protected float[] getKeyTextBoundaryInViewport(long nativeHandle, long hItem, String key,
            long hVP) {
        return new float[0];
    }

    @Implementation
    protected boolean isTextItemShowInViewport(long nativeHandle, long hText, long hViewport) {
        return false;
    }

    /** The status "1" (the search ran) and no texts after it. */
    @Implementation
    protected Object[] getTextItemsSelected(long nativeHandle, double[] points,
            boolean isCrossPoylgon) {
        return new Object[] {"1"};
    }

    // ---- geometry ----

    /**
     * The area enclosed by an outline given as (x, y, bulge) triples, one a vertex; each bulge
     * belongs to the segment from its vertex to the next (the last one closes on the first) and
     * is tan(sweep / 4), 0 for a straight segment. The area is never negative.
     */
    @Implementation
    protected double getPolygonArea(long nativeHandle, double[] pointsCoords) {
        if (pointsCoords == null) {
            return 0.0;
        }
        int n = pointsCoords.length / 3;
        if (n < 2) {
            return 0.0;
        }
        double twiceArea = 0.0;
        double arcs = 0.0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double x0 = pointsCoords[i * 3];
            double y0 = pointsCoords[i * 3 + 1];
            double bulge = pointsCoords[i * 3 + 2];
            double x1 = pointsCoords[j * 3];
            double y1 = pointsCoords[j * 3 + 1];
            twiceArea += x0 * y1 - x1 * y0;
            if (bulge != 0.0) {
                // The circular segment between the chord and the arc; a positive bulge turns
                // counter-clockwise and so adds to a counter-clockwise outline.
                double sweep = 4.0 * Math.atan(Math.abs(bulge));
                double chord = Math.hypot(x1 - x0, y1 - y0);
                double half = Math.sin(sweep / 2.0);
                if (half != 0.0) {
                    double radius = chord / (2.0 * half);
                    double segment = radius * radius / 2.0 * (sweep - Math.sin(sweep));
                    arcs += Math.signum(bulge) * segment;
                }
            }
        }
        return Math.abs(twiceArea / 2.0 + arcs);
    }
}
