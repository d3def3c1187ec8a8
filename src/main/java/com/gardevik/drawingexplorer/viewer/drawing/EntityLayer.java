/*
 * Groups the drawing elements of one named layer by integer level and drives the visibility of
 * their render nodes. Highlighting shows or hides every existing node, while visibility changes
 * reach the nodes only while the layer is highlighted. Clearing removes each node from the owning
 * scene under its level before dropping all entries.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;

import java.util.Iterator;
import java.util.List;

/**
 * An entity layer. It owns properties like name, visibility and highlighted
 * states.
 */
public class EntityLayer {
	private boolean visible;

	private String name;

	private boolean highlighted;

	/*
	 * The drawing entities of this layer, grouped by level
	 */
	protected SparseArray entitiesByLevel;

	/*
	 * The scene that owns this layer; render nodes are removed from it when
	 * the layer is cleared
	 */
	private DrawingScene owner;

	public EntityLayer(DrawingScene owner, String name, boolean visible) {
		this.name = name;
		this.visible = visible;
		this.owner = owner;
		highlighted = false;
		entitiesByLevel = new SparseArray();
	}

	/**
	 * Each element's render node is set visible exactly when the layer is highlighted. Elements
	 * without a node yet are skipped, and a repeated call with the same value does nothing.
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted != this.highlighted) {
			this.highlighted = highlighted;

			for (int i = 0; i < entitiesByLevel.size(); i++) {
				List entities = (List) entitiesByLevel.valueAt(i);
				Iterator itor = entities.iterator();
				while (itor.hasNext()) {
					DrawElement de = (DrawElement) itor.next();
					SceneElement node = de.getRenderNode();
					if (node != null) {
						node.setVisible(this.highlighted);
					}
				}
			}
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setVisible(boolean visible) {
		if (visible != this.visible) {
			this.visible = visible;
			// Visibility is pushed to the nodes only while the layer is highlighted, setting each
			// node to the new visible value; otherwise only the flag changes.
			if (highlighted) {
				boolean hidden = !(this.visible);
				for (int i = 0; i < entitiesByLevel.size(); i++) {
					List entities = (List) entitiesByLevel.valueAt(i);
					Iterator itor = entities.iterator();
					while (itor.hasNext()) {
						DrawElement de = (DrawElement) itor.next();
						SceneElement node = de.getRenderNode();
						if (node != null) {
							node.setVisible(!hidden);
						}
					}
				}
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Clear all the drawing entities in this layer
	 */
	public void clearEntities() {
		for (int i = 0; i < entitiesByLevel.size(); i++) {
			List entities = (List) entitiesByLevel.valueAt(i);
			// The SparseArray key is the level, passed along so the scene removes the node from
			// the matching level.
			int level = entitiesByLevel.keyAt(i);
			Iterator itor = entities.iterator();
			while (itor.hasNext()) {
				DrawElement de = (DrawElement) itor.next();
				SceneElement node = de.getRenderNode();
				if (node != null) {
					owner.removeItemFromLayout(node, level);
				}
			}
		}
		entitiesByLevel.clear();
	}

	public String getName() {
		return name;
	}

	/**
	 * Counts level entries, not elements, so a level holding an empty list still makes the layer
	 * non-empty.
	 */
	public boolean isEmpty() {
		return entitiesByLevel.size() == 0;
	}

}
