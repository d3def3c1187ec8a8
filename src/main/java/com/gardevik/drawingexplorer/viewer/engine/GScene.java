/*
 * Java side of a native scene manager. A handle is made when the object is built and passed to the
 * instance native calls, and most public methods forward to one native method while holding this
 * object's lock. It also keeps Java overlay elements: one group per layout index in layoutScenes,
 * plus a sceneItems group that is independent of layout. drawScene paints both after the native
 * drawing, using the native camera matrix. Picking methods add points from snapIndex to the native
 * hit test. destroy releases the native manager and zeroes the handle, after which the methods
 * that check the handle return defaults.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.editToolbar.GItemLayerData;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

import java.util.List;

public class GScene {
	public static native void initialService(String zipFilesPath,
			String zipFileName, String fileFontPath);

	public static native void destroyService();

	public static native String getValidCheckString();

	/**
	 * Writes one page (counted from 1) of a PDF as a dwg; true when it was written.
	 */
	public static native boolean exportPDFOnePageToDwg(String pdfPath, String dwgPath, int page);

	/**
	 * Set by the constructor and by markDirty, and cleared each time drawScene runs.
	 */
	private boolean dirty;
	/**
	 * Volatile because cancelLoading is not synchronized and can set it while loadSceneFromFile
	 * holds the lock. loadSceneFromFile clears it first, so an earlier cancel does not carry over.
	 */
	protected volatile boolean stopRequested = false;
	/**
	 * Source of extra snap points. While it is null, the pick methods send no extra points and
	 * getLineAt has no fallback.
	 */
	protected DrawingDocument snapIndex = null;
	/**
	 * Overlay groups keyed by layout index. Because the SparseArray is raw, each value is cast
	 * back to ElementGroup.
	 */
	protected SparseArray layoutScenes = new SparseArray<>();
	/**
	 * Overlay drawn after the current layout's group, whatever the layout. setCurrentLayout
	 * empties it.
	 */
	private ElementGroup sceneItems = new ElementGroup();

	/**
	 * Created in the field initializer, so it exists before the constructor body runs. destroy
	 * sets it to 0.
	 */
	private long nativeHandle = creatNativeSceneManager();

	/**
	 * Volatile so that drawScene can read it without taking the lock.
	 */
	private volatile boolean drawEnabled = false;
	/**
	 * Passed to every overlay element's draw. resetRenderState reloads its textures.
	 */
	private TextureCache renderState = new TextureCache();

	/**
	 * Layout whose overlay group is drawn and edited by addItem and removeItem. It is set by
	 * loadSceneFromFile, setLayoutCamera and setCurrentLayout.
	 */
	protected int layoutIndex;

	public GScene() {
		markDirty();
	}

	private native long creatNativeSceneManager();

	private native float getRotateAngle(long nativeHandle);

	public int getDefaultLayoutIndex() {
		return getDefLayoutIndex(nativeHandle);
	}

	private native int getDefLayoutIndex(long nativeHandle);

	public int getLayerCount2() {
		return getLayerCount(nativeHandle);
	}

	private native int getLayerCount(long nativeHandle);

	public synchronized void updateLayerVisibility() {
		updateAfterLayerVisibilityChanged(nativeHandle);
	}

	private native void updateAfterLayerVisibilityChanged(long nativeHandle);

	public synchronized GVector2d getModelCenter2() {
		// A null from native is returned as null.
		Object p2d = getModelCenter(nativeHandle);
		if (p2d != null) {
			GVector2d modelCenter = (GVector2d) p2d;
			return modelCenter;
		} else {
			return null;
		}
	}

	private native Object getModelCenter(long nativeHandle);

	/**
	 * After destroy the handle is 0, and the origin is returned instead of calling native.
	 */
	public synchronized GVector2d getCurrentCenter() {
		if(nativeHandle != 0){
			Object p2d = getCurrentSceneCenter(nativeHandle);
			return (GVector2d) p2d;
		}else{
			return new GVector2d(0.0, 0.0);
		}
	}

	private native Object getCurrentSceneCenter(long nativeHandle);

	public synchronized void rebuildLineBoxTree() {
		buildLineBoxTree(nativeHandle);
	}

	private native void buildLineBoxTree(long nativeHandle);

	public synchronized boolean needsLineBoxTree() {
		return isNeedBuildLineBoxTree(nativeHandle);
	}

	private native boolean isNeedBuildLineBoxTree(long nativeHandle);

	/**
	 * Returns 0 once destroyed. renderScene passes this angle to each overlay element.
	 */
	public synchronized float getRotateAngle2() {
		if (nativeHandle == 0)
			return 0;
		return getRotateAngle(nativeHandle);
	}

	public synchronized long[] getViewportIds() {
		return getViewportsInCurrentLayout(nativeHandle);
	}

	private native long[] getViewportsInCurrentLayout(long nativeHandle);

	public synchronized boolean isBlackBackground() {
		return isBlackGround(nativeHandle);
	}

	private native boolean isBlackGround(long nativeHandle);

	public synchronized boolean isColorful2() {
		return isColorful(nativeHandle);
	}

	private native boolean isColorful(long nativeHandle);

	public synchronized int getUCSCount2() {
		return getUCSCount(nativeHandle);
	}

	private native int getUCSCount(long nativeHandle);

	public synchronized int getCurrentUCSIndex() {
		return getCurrentUCS(nativeHandle);
	}

	private native int getCurrentUCS(long nativeHandle);

	public int getRefCount2() {
		return getRefCount(nativeHandle);
	}

	private native int getRefCount(long nativeHandle);

	public synchronized float[] getCurrentLayoutCameraParam2() {
		return getCurrentLayoutCameraParam(nativeHandle);
	}

	private native float[] getCurrentLayoutCameraParam(long nativeHandle);

	public synchronized void regenerate() {
		if (nativeHandle != 0)
			regen(nativeHandle);
	}

	private native void regen(long nativeHandle);

	public boolean shouldDisplayLineWidth() {
		return isDisplayLineWidth(nativeHandle);
	}

	private native boolean isDisplayLineWidth(long nativeHandle);

	/**
	 * Hands the color program's attribute and uniform locations to native drawing, so
	 * ShaderPrograms.initPrograms must run first. Before that, those static fields still hold 0.
	 */
	public void initShaderPrograms() {
		int[] paramHandles = new int[] { ShaderPrograms.colorPositionLocation,
				ShaderPrograms.colorUniformLocation,
				ShaderPrograms.colorMvpLocation };
		initialShadeProgramsHandles(paramHandles);
	}

	private native void initialShadeProgramsHandles(int[] paramHandles);

	private native boolean loadNativeSceneManagerFromFile(long nativeHandle,
			String filePath, boolean b);

	public float[] getCameraVPMatrix2() {
		// Returns null once destroyed, and renderScene treats that as nothing to draw.
		if (this.nativeHandle != 0) {
			return getCameraVPMatrix(nativeHandle);
		} else {
			return null;
		}
	}

	private native float[] getCameraVPMatrix(long nativeHandle);

	public void clearSceneBuffer() {
		if (nativeHandle != 0) {
			clearSceneObjsBuffer(nativeHandle);
		}
	}

	private native void clearSceneObjsBuffer(long nativeHandle);

	public synchronized void clearDynamicTracker2() {
		if (nativeHandle != 0) {
			clearDynamicTracker(nativeHandle);
		}
	}

	private native void clearDynamicTracker(long nativeHandle);

	public void markDirty() {
		dirty = true;
	}

	public synchronized void clearSceneItems() {
		sceneItems.clear();
	}

	public void clearLayoutScenes() {
		layoutScenes.clear();
	}

	/**
	 * The enabled check happens outside the lock. The native drawing and the Java overlays then
	 * run under one lock, with the overlays last so they appear on top and no overlay edit can
	 * slip in between.
	 */
	public void drawScene() {
		if (!isDrawEnabled())
			return;
		synchronized (this) {
			drawingNativeSceneManager(nativeHandle);
			dirty = false;
			renderScene();
		}
	}

	private native void drawingNativeSceneManager(long nativeHandle);

	private synchronized void renderScene() {
		// Every value is fetched fresh each frame: world/screen ratio, camera matrix, background
		// and rotation. Each one is passed to every element draw.
		float scaleRatio = getScaleRatio();
		float[] matrix = getCameraVPMatrix2();
		if (matrix == null)
			return;

		// No group for the current layout means no overlays were added to it, but sceneItems is
		// still drawn.
		Object visObj = layoutScenes.get(layoutIndex);
		if (visObj != null) {
			ElementGroup group = (ElementGroup) visObj;
			group.draw(matrix, scaleRatio, isBlackBackground(),
					getRotateAngle2(), renderState);
		}
		sceneItems.draw(matrix, scaleRatio, isBlackBackground(),
				getRotateAngle2(), renderState);
	}

	public void resetRenderState() {
		renderState.loadTextures();
	}

	private native double getPolygonArea(long nativeHandle,
			double[] pointsCoords);

	public synchronized double computePolygonArea(double[] points) {
		return getPolygonArea(nativeHandle, points);
	}

	// Collects snap label points within the tolerance box around (x, y) as flat x/y pairs
	private double[] collectPickPoints(float x, float y, int tolerance) {
		// Without a snap index, the native pick gets no extra points.
		if (snapIndex == null) {
			return null;
		}

		float scaleRatio = getScaleRatio();
		GVector2d center = new GVector2d(x, y);
		// The pixel tolerance is scaled by the world/screen ratio. For example, 10 px at a ratio
		// of 0.5 gives 5 world units.
		GBox2d box2d = new GBox2d(center, tolerance * scaleRatio, tolerance
				* scaleRatio);
		List<GVector2d> list = snapIndex.findLabels(box2d);
		int size = list.size();
		// No labels gives null rather than an empty array, and callers turn null into a count of
		// 0.
		if (size > 0) {
			int offset = 0;
			double[] coords = new double[size * 2];
			for (GVector2d p : list) {
				coords[offset++] = p.x;
				coords[offset++] = p.y;
			}
			return coords;
		}
		return null;
	}

	private native Object getFeaturePointByWorldPt(long nativeHandle, float x,
			float y, int tolerance, double[] points, int size);

	private native Object getFeaturePointWithPrePoint(long nativeHandle,
			float x, float y, int tolerance, double[] points, int size,
			float px, float py);

	public synchronized GFeaturePoint getFeaturePointAt(float x, float y,
			int tolerance) {
		// x and y are world coordinates. getFeaturePointAtScreen converts screen coordinates
		// before calling this.
		double[] pickPoints = collectPickPoints(x, y, tolerance);
		// The count is the length of the flat array, which is twice the number of points: 3 labels
		// give 6.
		int count = pickPoints == null ? 0 : pickPoints.length;
		Object featurePoint = getFeaturePointByWorldPt(nativeHandle, x, y,
				tolerance, pickPoints, count);
		return (GFeaturePoint) featurePoint;
	}

	public synchronized GFeaturePoint getFeaturePointAtWithPrePoint(float x,
			float y, int tolerance, float px, float py) {
		double[] pickPoints = collectPickPoints(x, y, tolerance);
		int count = pickPoints == null ? 0 : pickPoints.length;
		Object featurePoint = getFeaturePointWithPrePoint(nativeHandle, x, y,
				tolerance, pickPoints, count, px, py);
		return (GFeaturePoint) featurePoint;
	}

	public synchronized GVector2d ucsToModelPoint(double ucs_x, double ucs_y) {
		return (GVector2d) getModelPointInUCS(nativeHandle, ucs_x, ucs_y);
	}

	private native Object getModelPointInUCS(long nativeHandle,
			double ucs_x, double ucs_y);

	/**
	 * The native result holds x at index 0 and y at index 1.
	 */
	public synchronized GVector2d screenToWorldPoint(int screenX, int screenY) {
		GVector2d p2d = new GVector2d();
		float[] point = screenToWorld(nativeHandle, screenX, screenY);

		p2d.set(point[0], point[1]);

		return p2d;
	}

	private native float[] screenToWorld(long nativeHandle, int screenX,
			int screenY);

	public synchronized void scale(float scale, int screenX, int screenY) {
		if (nativeHandle != 0) {
			doScale(nativeHandle, scale, screenX, screenY);
		}
	}

	public synchronized void move(int screenX0, int screenY0, int screenX,
			int screenY) {
		if (nativeHandle != 0) {
			doMove(nativeHandle, screenX0, screenY0, screenX, screenY);
		}
	}

	public synchronized void setLayerVisible(int index, boolean visible) {
		setLayerVisibility(nativeHandle, index, visible);
	}

	/**
	 * Also makes index the current layout for the Java overlays.
	 */
	public synchronized void setLayoutCamera(int index, float[] params) {
		layoutIndex = index;
		setLayoutCameraParam(nativeHandle, index, params);
	}

	/**
	 * Returns 1 once destroyed, so pixel tolerances are then used unscaled.
	 */
	public synchronized float getScaleRatio() {
		if (nativeHandle != 0) {
			return getWorldScreenRatio(nativeHandle);
		} else {
			return 1.0f;
		}
	}

	private native float getWorldScreenRatio(long nativeHandle);

	public int countLayouts() {
		return getLayoutCount(nativeHandle);
	}

	private native int getLayoutCount(long nativeHandle);

	public String layoutNameAt(int layoutIndex) {
		return getLayoutNameByIndex(nativeHandle, layoutIndex);
	}

	private native String getLayoutNameByIndex(long nativeHandle,
			int layoutIndex);

	public GLayerData getLayerData(int index) {
		return (GLayerData) getLayerDataByIndex(nativeHandle, index);
	}

	private native Object getLayerDataByIndex(long nativeHandle, int index);

	public GExternalXrefData getExternalRef(int index) {
		Object xrefObj = getRefDataByIndex(nativeHandle, index);
		if (xrefObj != null) {
			return (GExternalXrefData) xrefObj;
		} else {
			return null;
		}
	}

	private native Object getRefDataByIndex(long nativeHandle, int index);

	public String getItemText(long hItem) {
		return getTextByItemHandle(nativeHandle, hItem);
	}

	private native String getTextByItemHandle(long nativeHandle, long hItem);

	public synchronized float[] getKeyTextBounds(long hItem, String key) {
		return getKeyTextBoundary(nativeHandle, hItem, key);
	}

	private native float[] getKeyTextBoundary(long nativeHandle, long hItem,
			String key);

	public synchronized float[] getKeyTextBoundsInViewport(long hItem,
			String key, long hVP) {
		return getKeyTextBoundaryInViewport(nativeHandle, hItem, key, hVP);
	}

	private native float[] getKeyTextBoundaryInViewport(long nativeHandle,
			long hItem, String key, long hVP);

	/**
	 * The middle of the key text's bounds, or null when the text has none.
	 */
	public synchronized GVector2d getKeyTextPos(long hItem, String key) {
		return centerOf(getKeyTextBounds(hItem, key));
	}

	public synchronized GVector2d getKeyTextPosInViewport(long hItem, String key, long hVP) {
		return centerOf(getKeyTextBoundsInViewport(hItem, key, hVP));
	}

	// bounds holds x, y pairs
	private static GVector2d centerOf(float[] bounds) {
		// Fewer than one x, y pair gives null, and the loop skips a trailing odd value. Example:
		// {0, 0, 4, 2} spans (0, 0) to (4, 2), with middle (2, 1).
		if (bounds == null || bounds.length < 2) {
			return null;
		}
		GBox2d box = new GBox2d(new GVector2d(bounds[0], bounds[1]), new GVector2d(bounds[0], bounds[1]));
		for (int i = 2; i + 1 < bounds.length; i += 2) {
			box.expandToPoint(new GVector2d(bounds[i], bounds[i + 1]));
		}
		return GVector2d.midPoint(box.min, box.max);
	}

	public boolean isTextInViewport(long hText, long hViewport) {
		return isTextItemShowInViewport(nativeHandle, hText, hViewport);
	}

	private native boolean isTextItemShowInViewport(long nativeHandle,
			long hText, long hViewport);

	public synchronized long[] getTextIdsByKey(String key, boolean caseSen,
			boolean matchAll) {
		return getTextItemsByKey(nativeHandle, key, caseSen, matchAll);
	}

	private native long[] getTextItemsByKey(long nativeHandle, String key,
			boolean caseSen, boolean matchAll);

	public synchronized Object[] getTextItemsAt(double[] points, boolean isCrossPolygon) {
		return getTextItemsSelected(nativeHandle, points, isCrossPolygon);
	}

	private native Object[] getTextItemsSelected(long nativeHandle, double[] points, boolean isCrossPoylgon);

	public int getCurrentLayoutIndex() {
		return layoutIndex;
	}

	public int findLayoutIndex(String layoutName) {
		return getLayoutIndexByName(nativeHandle, layoutName);
	}

	private native int getLayoutIndexByName(long nativeHandle, String layoutName);

	public synchronized boolean loadSceneFromFile(String filePath,
			boolean open) {
		// Cleared before loading so that a cancel from an earlier load does not stop this one.
		stopRequested = false;
		boolean ret = loadNativeSceneManagerFromFile(nativeHandle, filePath,
				open);
		// The current layout resets to the drawing's default layout whether or not the load
		// succeeded.
		layoutIndex = getDefaultLayoutIndex();
		return ret;
	}

	private native void updateGLViewPort(long nativeHandle, int width,
			int height);

	private native Object getItemLayerDataBySnapPoint(long nativeHandle,
			int screenX, int screenY, int tolerance);

	private native Object getArcSelected(long nativeHandle, int screenX,
			int screenY, int tolerance);

	private native Object getBeelineSelectedByPoint(long nativeHandle,
			int screenX, int screenY, int tolerance);

	public synchronized GFeaturePoint getFeaturePointWithArc(float x, float y,
			int tolerance) {
		double[] pickPoints = collectPickPoints(x, y, tolerance);
		int count = pickPoints == null ? 0 : pickPoints.length;
		Object featurePoint = getFeaturePointByWorldPtIncludeArc(nativeHandle,
				x, y, tolerance, pickPoints, count);
		// After picking, the native tracker objects are refreshed with a 5 dp tolerance converted
		// to pixels. That tolerance is 0 until DisplayScale.density is set.
		int pixel5 = DisplayScale.getInstance().dpToPx(5);
		updateDynamicTrackerSceneObjs(nativeHandle, pixel5);
		return (GFeaturePoint) featurePoint;
	}

	public synchronized GFeaturePoint getFeaturePointWithArcAndPrePoint(
			float x, float y, int tolerance, float prePointX, float prePointY) {
		double[] pickPoints = collectPickPoints(x, y, tolerance);
		int count = pickPoints == null ? 0 : pickPoints.length;
		Object gFeaturePoint = getFeaturePointWithPrePointIncludeArc(
				nativeHandle, x, y, tolerance, pickPoints, count, prePointX,
				prePointY);
		int pixel5 = DisplayScale.getInstance().dpToPx(5);
		updateDynamicTrackerSceneObjs(nativeHandle, pixel5);
		return (GFeaturePoint) gFeaturePoint;
	}

	private native Object getFeaturePointByWorldPtIncludeArc(long nativeHandle,
			float x, float y, int tolerance, double[] points, int size);

	private native Object getFeaturePointWithPrePointIncludeArc(
			long nativeHandle, float x, float y, int tolerance,
			double[] points, int size, float px, float py);

	private native void updateDynamicTrackerSceneObjs(long nativeHandle, int tolerance);

	public synchronized GFeaturePoint getFeaturePointAtScreen(int x, int y,
			int tolerance) {
		// The nested synchronized calls are fine because Java monitors are reentrant.
		GVector2d ptWorld = screenToWorldPoint(x, y);
		return getFeaturePointAt((float) ptWorld.x, (float) ptWorld.y,
				tolerance);
	}

	public String getLayoutHandle(int index) {
		return getLayoutHandleByIndex(nativeHandle, index);
	}

	private native String getLayoutHandleByIndex(long nativeHandle, int index);

	public void updateViewport(int w, int h) {
		updateGLViewPort(nativeHandle, w, h);
	}

	/**
	 * Creates the current layout's group on first use and makes the group visible, which
	 * addItemToLayout does not do.
	 */
	public synchronized void addItem(SceneElement item) {
		ElementGroup group = (ElementGroup) layoutScenes.get(layoutIndex);
		if (group != null) {
			group.addElement(item);
		} else {
			group = new ElementGroup();
			group.addElement(item);
			layoutScenes.put(layoutIndex, group);
		}
		if (!group.isVisible()) {
			group.setVisible(true);
		}
	}

	public synchronized void addItemToLayout(SceneElement item,
			int layoutIndex) {
		// Leaves the group's visibility unchanged and does not touch layoutIndex.
		ElementGroup group = (ElementGroup) layoutScenes.get(layoutIndex);
		if (group != null) {
			group.addElement(item);
		} else {
			ElementGroup newGroup = new ElementGroup();
			newGroup.addElement(item);
			layoutScenes.put(layoutIndex, newGroup);
		}
	}

	public synchronized void removeItem(SceneElement item) {
		// Does nothing when the current layout has no group.
		Object visObj = layoutScenes.get(layoutIndex);
		if (visObj != null) {
			ElementGroup group = (ElementGroup) visObj;
			group.removeElement(item);
		}
	}

	public synchronized void removeItemFromLayout(SceneElement item,
			int layoutIndex) {
		Object visObj = layoutScenes.get(layoutIndex);
		if (visObj != null) {
			ElementGroup group = (ElementGroup) visObj;
			group.removeElement(item);
		}
	}

	public synchronized boolean loadReference(int index, String path) {
		return loadRefByNewPath(nativeHandle, index, path);
	}

	private native boolean loadRefByNewPath(long nativeHandle, int index,
			String path);

	public int findLayoutIndexByHandle(String handle) {
		return getLayoutIndexByHandle(nativeHandle, handle);
	}

	private native int getLayoutIndexByHandle(long nativeHandle, String handle);

	public synchronized GArc2d getArcAt(int x, int y, int tolerance) {
		Object selArc = getArcSelected(nativeHandle, x, y, tolerance);
		if (selArc != null) {
			GArc2d arc2d = (GArc2d) selArc;
			return arc2d;
		} else {
			return null;
		}
	}

	public synchronized void setCurrentLayout(int index) {
		// The Java and native indices move together. sceneItems is emptied so that items added for
		// the previous layout are not drawn on this one.
		layoutIndex = index;
		setCurrentLayoutIndex(nativeHandle, index);
		clearSceneItems();
	}

	private native void setCurrentLayoutIndex(long nativeHandle, int index);

	public synchronized void addSceneItem(SceneElement item) {
		// The item stays until it is removed, replaced or cleared, or the layout changes.
		sceneItems.addElement(item);
		return;
	}

	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
	}

	public synchronized GLine2d getLineAt(int screenX, int screenY, int tolerance) {
		// Tries a native line hit first. Otherwise the first two snap labels inside the tolerance
		// box become the line's end points, which needs at least two labels.
		Object lineObj = getBeelineSelectedByPoint(nativeHandle, screenX,
				screenY, tolerance);
		if (lineObj != null) {
			GLine2d line = (GLine2d) lineObj;
			return line;
		}
		if (snapIndex != null) {
			float scaleRatio = getScaleRatio();
			GVector2d ptWorld = screenToWorldPoint(screenX, screenY);
			GBox2d box2d = new GBox2d(ptWorld, tolerance * scaleRatio,
					tolerance * scaleRatio);
			List<GVector2d> list = snapIndex.findLabels(box2d);
			if (list.size() > 1) {
				GLine2d beeline = new GLine2d(list.get(0), list.get(1));
				return beeline;
			}
		}
		return null;
	}

	public synchronized void replaceSceneItem(SceneElement item) {
		// Always leaves exactly one item. With 0 items it is added, with 1 the item in slot 0 is
		// overwritten, and with more (for example 3) all are cleared before adding.
		if (sceneItems.getCount() == 0) {
			sceneItems.addElement(item);
		} else if (sceneItems.getCount() == 1) {
			sceneItems.setElement(0, item);
		} else {
			sceneItems.clear();
			sceneItems.addElement(item);
		}
	}

	public synchronized void setBlackBackground(boolean black) {
		setBlackGround(nativeHandle, black);
	}

	private native void setBlackGround(long nativeHandle, boolean black);

	public synchronized GItemLayerData getItemLayerDataAt(int x, int y, int tolerance) {
		Object lineObj = getItemLayerDataBySnapPoint(nativeHandle, x, y, tolerance);
		if (lineObj != null) {
			GItemLayerData data = (GItemLayerData) lineObj;
			return data;
		} else {
			return null;
		}
	}

	public synchronized GVector2d getSceneCenter(int layoutIndex) {
		// Returns the origin once destroyed.
		if (nativeHandle != 0) {
			Object p2d = getCenterBySceneIndex(nativeHandle, layoutIndex);
			return (GVector2d) p2d;
		} else {
			return new GVector2d(0.0, 0.0);
		}
	}

	private native Object getCenterBySceneIndex(long nativeHandle,
			int layoutIndex);

	public synchronized void removeSceneItem(SceneElement item) {
		sceneItems.removeElement(item);
	}

	public synchronized void setColorful2(boolean color) {
		setColorful(nativeHandle, color);
	}

	private native void setColorful(long nativeHandle, boolean color);

	public synchronized String getUCSName(int index) {
		return getUCSNameByIndex(nativeHandle, index);
	}

	private native String getUCSNameByIndex(long nativeHandle, int index);

	public synchronized void destroy() {
		// Afterwards, the methods that test for a 0 handle return defaults instead of calling
		// native.
		destroyNativeSceneManager(nativeHandle);
		nativeHandle = 0;
	}

	private native void destroyNativeSceneManager(long nativeHandle);

	public synchronized void setLineWidthDisplay(boolean show) {
		setDisplayLineWidth(nativeHandle, show);
	}

	private native void setDisplayLineWidth(long nativeHandle, boolean show);

	public synchronized void switchUCS(int index) {
		setCurrentUCS(nativeHandle, index);
	}

	private native void setCurrentUCS(long nativeHandle, int index);

	public boolean isDrawEnabled() {
		return drawEnabled;
	}

	private native void stopLoading();

	public void cancelLoading() {
		// Not synchronized, so it can run while loadSceneFromFile holds the lock. The flag is set
		// before native loading is asked to stop, so isLoadCancelled already reports the cancel.
		stopRequested = true;
		stopLoading();
	}

	public boolean isLoadCancelled() {
		return stopRequested;
	}

	public synchronized void zoomToExtents() {
		zoomAll(nativeHandle);
	}

	private native void zoomAll(long nativeHandle);

	/**
	 * An exporter that writes this scene's drawing to a PDF.
	 */
	public GPDFFileExporter createPdfExporter() {
		return new GPDFFileExporter(nativeHandle);
	}

	// Print preview: the viewport whose region is printed, the region itself (x, y pairs in world
	// coordinates, or null for the whole viewport) and which layers are shown and printed.
	public synchronized long getActiveLayerId() {
		return getActiveViewport(nativeHandle);
	}

	public synchronized void setActiveLayerId(long viewportId) {
		setActiveViewport(nativeHandle, viewportId);
	}

	public synchronized void setPrintPreviewMode(boolean preview) {
		setPrintPreview(nativeHandle, preview);
	}

	public synchronized void setEditMode(boolean edit) {
		setEditable(nativeHandle, edit);
	}

	public synchronized void setPrintAllLayers(boolean all) {
		setPrintAllLayers(nativeHandle, all);
	}

	public synchronized void setShowAllLayers(boolean all) {
		setShowAllLayers(nativeHandle, all);
	}

	public synchronized void setPrintRegion(long viewportId, double[] coords) {
		setPrintRegion(nativeHandle, viewportId, coords);
	}

	private native long getActiveViewport(long nativeHandle);

	private native void setActiveViewport(long nativeHandle, long viewportId);

	private native void setPrintPreview(long nativeHandle, boolean preview);

	private native void setEditable(long nativeHandle, boolean edit);

	private native void setPrintAllLayers(long nativeHandle, boolean all);

	private native void setShowAllLayers(long nativeHandle, boolean all);

	private native void setPrintRegion(long nativeHandle, long viewportId, double[] coords);

	private native void setLayoutCameraParam(long nativeHandle, int index,
			float[] params);

	private native void setLayerVisibility(long nativeHandle, int index,
			boolean visible);

	private native void doMove(long nativeHandle, int screenX0, int screenY0,
			int screenX, int screenY);

	private native void doScale(long nativeHandle,
			float scale, int screenX, int screenY);
}
