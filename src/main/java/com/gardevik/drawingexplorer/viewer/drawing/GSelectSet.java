/*
 * Holds the drawing items currently selected and shows their snap-point handles in the drawing
 * scene. Changes are grouped between beginUpdate and endUpdate: add, remove and a non-empty clear
 * only set the changed flag, and endUpdate then rebuilds the scene's handle objects once, at the
 * current scale ratio.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// 选择对像的集合
public class GSelectSet {
	// 对象列表
	private List<GBaseDrawingItem> list;
	// 是否需要更新
	private boolean bChanged;
	// 图形场景
	private GDrawingScene drawingScene;

	public GSelectSet(GDrawingScene scene) {
		super();
		drawingScene = scene;
		list = new LinkedList<GBaseDrawingItem>();
	}

	// 开始更新
	public synchronized void beginUpdate() {
		// Resets the flag, so a beginUpdate with no add, remove or non-empty clear before
		// endUpdate leaves the scene untouched.
		bChanged = false;
	}

	// 结束更新
	public synchronized void endUpdate() {
		if (bChanged) {
			// Every scene item is removed and handles are rebuilt for all selected items, not only
			// the changed ones.
			drawingScene.clearSceneItems();
			for (final Iterator<GBaseDrawingItem> itr = list.iterator(); itr
					.hasNext();) {
				final GBaseDrawingItem item = itr.next();
				float ratio = drawingScene.getScaleRatio();
				final GBaseSceneObj sceneobj = item.getSnapPointsSceneObj(ratio);
				if (sceneobj != null) {
					drawingScene.addSceneItem(sceneobj);
				}
			}
			bChanged = false;
		}
	}

	// 添加对象
	public synchronized void addItem(GBaseDrawingItem item) {
		list.add(item);
		bChanged = true;
	}

	// 删除对象
	public synchronized void removeItem(GBaseDrawingItem item) {
		list.remove(item);
		bChanged = true;
	}

	// 获取list中存储对象的迭代器
	public Iterator<GBaseDrawingItem> GetIterator() {
		return list.iterator();
	}

	// 获取list中存储的对象数量
	public int count() {
		return list.size();
	}

	// 判断list中是否包含传入的对象
	public boolean containItem(GBaseDrawingItem item) {
		for (final Iterator<GBaseDrawingItem> itr = list.iterator(); itr
				.hasNext();) {
			// Matches by reference identity, so an equal but distinct item is not counted as
			// contained.
			if (item == itr.next()) {
				return true;
			}
		}
		return false;
	}

	// 清空list
	public synchronized void clear() {
		if (list.size() > 0) {
			list.clear();
			bChanged = true;
		}
	}
}
