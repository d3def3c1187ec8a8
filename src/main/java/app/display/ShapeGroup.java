/*
 * Composite drawable that keeps an ordered list of children. Drawing, exporting and hit testing go
 * to each child in insertion order and skip null entries. A hidden group neither draws nor
 * exports, but hitTest ignores visibility.
 */
package app.display;

import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

import app.drawing.shape.BoundingBox;

import java.util.LinkedList;

public class ShapeGroup extends GlDrawable {
	public LinkedList<GlDrawable> children;

	public ShapeGroup() {
		children = new LinkedList<GlDrawable>();
	}

	@Override
	public void draw(RenderState state) {
		if (!getVisible())
			return;

		for (GlDrawable child : children) {
			if (child != null)
				child.draw(state);
		}
	}

	public void removeChild(GlDrawable child) {
		children.remove(child);
	}
	
	public int childCount() {
		return children.size();
	}
	
	public void clearChildren() {
		children.clear();
	}
	
	public int indexOfChild(GlDrawable child) {
		int index = -1;
		// LinkedList.get(i) walks the list from one end on every call, so this search grows
		// quadratically with the child count.
		for (int i=0; i<children.size(); ++i) {
			GlDrawable drawable = children.get(i);
			// Children are matched by comparing tag with ==, so the first child whose tag equals
			// the argument's tag is found even if it is a different object; a null argument
			// throws.
			if (drawable != null && drawable.tag == child.tag) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void addChild(GlDrawable child) {
		children.add(child);
	}

	public void setChild(int index, GlDrawable child) {
		// set replaces the child at that position and throws if index is outside 0 to size-1.
		children.set(index, child);
	}
	
	@Override
	public boolean hitTest(BoundingBox box) {
		for (GlDrawable child : children) {
			// Returns true at the first child that reports a hit, so later children are not
			// tested.
			if (child!=null && child.hitTest(box))
				return true;
		}
		return false;
	}
	
	@Override
	public void export(GPDFFileExporter exporter) {
		if (!getVisible())
			return;

		for (GlDrawable child : children) {
			if (child != null)
				child.export(exporter);
		}
	}
}
