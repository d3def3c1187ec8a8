/*
 * Groups a scene's annotations under a name, keyed by kind in a SparseArray, and changes the
 * visibility of their shapes as a block. setHighlighted sets each shape's visibility to the
 * highlight flag. setVisible stores its flag but pushes it to shapes only while the group is
 * highlighted. detachAll removes each shape from the owner's layout under its kind key and then
 * empties the group.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import java.util.List;

import app.display.GlDrawable;
import app.drawing.main.DrawingScene;

/**
 * 尺寸分组
 *
 */
public class DimensionGroup {
    /** 分组名 */
    public String name;

    /**
     * 拥有此分组的Scene
     */
    public DrawingScene owner;

    /** 是否可见 */
    public boolean visible;

    /** 是否高亮 */
    public boolean highlighted;

    /** 按尺寸型分组的尺寸集合 */
    public SparseArray<List<Annotation>> itemsByKind;

    /**
     * 构造防方法
     * 
     * @param owner
     *            拥有此分组的Scene
     * @param name
     *            分组名
     * @param visible
     *            是否可见
     */
    public DimensionGroup(DrawingScene owner, final String name, final boolean visible) {
        this.name = name;
        this.visible = visible;
        this.owner = owner;
        highlighted = false;
        itemsByKind = new SparseArray<List<Annotation>>();
    }

    /**
     * 设置尺寸分组是否可见
     * 
     * @param visible
     *            是否可见
     */
    public void setVisible(boolean visible) {
        // An unchanged value returns early, so repeated calls do no shape work.
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;

        if (highlighted == false) { // 仅在高亮时更新显示
            return;
        }

        int size = itemsByKind.size();
        int i = 0;
        int j = 0;

        for (i = 0; i < size; ++i) {
            List<Annotation> group = itemsByKind.valueAt(i);
            Annotation dimension;

            for (j = 0; j < group.size(); ++j) {
                dimension = group.get(j);
                GlDrawable shape = dimension.getShape();

                // Annotations whose shape is not built yet are skipped, so they get no visibility
                // change.
                if (shape != null) {
                    shape.setVisible(visible);
                }
            }
        }
    }

    /**
     * 是否要高亮尺寸
     * 
     * @param highlighted
     *            是否高亮
     */
    public void setHighlighted(boolean highlighted) {
        // An unchanged value returns early. Otherwise every built shape is shown or hidden to
        // match the new highlight state, whatever visible holds.
        if (highlighted == this.highlighted) {
            return;
        }
        this.highlighted = highlighted;

        int size = itemsByKind.size();
        int i = 0;
        int j = 0;
        for (i = 0; i < size; ++i) {
            List<Annotation> group = itemsByKind.valueAt(i);
            Annotation dimension;

            for (j = 0; j < group.size(); ++j) {
                dimension = group.get(j);
                GlDrawable shape = dimension.getShape();

                if (shape != null) {
                    shape.setVisible(this.highlighted);
                }
            }
        }
    }

    /**
     * 判断尺寸分组是否为空
     * 
     * @return true--空；false--不空
     */
    public boolean isEmpty() {
        // Only the number of kinds is checked, so a kind mapped to an empty list still makes the
        // group non-empty.
        return itemsByKind.size() == 0;
    }

    /**
     * 判断尺寸是否可见
     * 
     * @return true--可见；false--不可见
     */
    public boolean isVisible() {
        return visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * 获取分组名
     * 
     * @return 尺寸分组名
     */
    public String getName() {
        return name;
    }

    /**
     * 从Scene中去除此分组包含的所有尺寸
     *
     */
    public void detachAll() {
        int groupping = itemsByKind.size();
        for (int i = 0; i < groupping; ++i) {
            List<Annotation> dimensions = itemsByKind.valueAt(i);
            // The kind key goes with each shape to removeItemFromLayout.
            int kind = itemsByKind.keyAt(i);
            for (Annotation dimension : dimensions) {
                GlDrawable shape = dimension.getShape();
                if (shape != null) {
                    owner.removeItemFromLayout(shape, kind);
                }
            }
        }
        // The map is cleared only after the loop, so it is never changed while being iterated.
        // Annotations without shapes are dropped without any layout call.
        itemsByKind.clear();
    }
}
