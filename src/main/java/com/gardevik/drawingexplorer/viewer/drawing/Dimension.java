/*
 * Represents a dimension annotation between two points. It reads and writes the points, offset,
 * mode and scales. On demand it turns them into scene graphics: extension lines, slanted end
 * ticks, a dimension line and a numeric label. When the stream version is 1 or lower, the reader
 * derives the text scale from the measured length. createRenderNode drives buildShapes, which also
 * caches the bounding box that getBounds copies, so bounds are only available after the render
 * node has been built.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class Dimension extends DrawElement {

	/**
	 * Measurement mode: 0 measures the true distance between start and end, 1 the component along
	 * the rotated x axis, and any other value the component along the rotated y axis.
	 */
	private byte dimType;
	private GVector2d start;
	private GVector2d end;
	/**
	 * Distance from the measured points to the dimension line; in mode 0 its sign picks the side,
	 * since it scales the perpendicular (-dy, dx) of start-to-end.
	 */
	private double offset;
    /**
     * Multiplier applied to the measured length before it is shown as text; it has no effect on
     * geometry.
     */
    private float valueScale;
    /**
     * Text height factor; it also sets the label's distance from the dimension line (0.3 times it)
     * and the height of the text box used for bounds.
     */
    private float textScale;
    /**
     * Bounding box cached by buildShapes; null until the render node is first built.
     */
    private GBox2d shape = null;
    private ElementGroup graphics = null;
        
    public Dimension() {
        start = new GVector2d();
        end = new GVector2d();
        visible = false;
        layer = EntityType.KIND_107;
    }
    
    private void buildShapes() {
        graphics = new ElementGroup();
        ShapeColor color = new ShapeColor(style);
        GVector2d dimLineStartPt = new GVector2d();
        GVector2d dimLineEndPt = new GVector2d();
        double value;
        if (dimType == 0) {
            // Mode 0 turns start-to-end by 90 degrees to get the normal, so start (0,0), end
            // (10,0) and offset 2 give a dimension line from (0,2) to (10,2) and a value of 10.
            GVector2d fromStart2End = new GVector2d(end.x - start.x, end.y - start.y);
            double tmp = fromStart2End.x;
            fromStart2End.x = -fromStart2End.y;
            fromStart2End.y = tmp;
            fromStart2End.normal();
            GVector2d fromStart2DimLineStart = fromStart2End.mul(offset);
            dimLineStartPt.set(start.x + fromStart2DimLineStart.x, start.y + fromStart2DimLineStart.y);
            dimLineEndPt.set(end.x + fromStart2DimLineStart.x, end.y + fromStart2DimLineStart.y);
            value = start.distanceTo(end);
        } else if (dimType == 1) {
            // Modes 1 and 2 move start along one rotated axis and project end minus start onto the
            // other, so the dimension line's end is placed from its own start, not from end.
            GVector2d tmp = new GVector2d(0, 1).rotate(rotation);
            dimLineStartPt.set(start.x + offset * tmp.x, start.y + offset * tmp.y);
            tmp = new GVector2d(1, 0).rotate(rotation);
            double deltaValue = end.sub(start).dot(tmp);
            dimLineEndPt.set(dimLineStartPt.x + deltaValue * tmp.x, dimLineStartPt.y + deltaValue * tmp.y);
            value = deltaValue;
        } else {
            GVector2d tmp = new GVector2d(1, 0).rotate(rotation);
            dimLineStartPt.set(start.x + offset * tmp.x, start.y + offset * tmp.y);
            tmp = new GVector2d(0, 1).rotate(rotation);
            double deltaValue = end.sub(start).dot(tmp);
            dimLineEndPt.set(dimLineStartPt.x + deltaValue * tmp.x, dimLineStartPt.y + deltaValue * tmp.y);
            value = deltaValue;
        }
        // Negative projections are folded here so the sizes below stay positive; the extension
        // overshoot is 3% of the length, e.g. 0.3 for a length of 10.
        value = Math.abs(value);
        double extWidth = 0.03 * value;
        // An extension line is drawn only when the dimension line end is off its measured point,
        // and it overshoots the dimension line by extWidth on the far side.
        if (dimLineStartPt.distanceTo(start) > 1.0E-4) {
        	GVector2d dir = dimLineStartPt.sub(start);
            dir.normal();
            GVector2d distVec = dir.mul(extWidth);
            GVector2d extLineStart = dimLineStartPt.add(distVec);
            LineSegment extLine = new LineSegment(new GLine2d(extLineStart, start));
            extLine.setColor(color);
            graphics.addElement(extLine);
        }
        if (dimLineEndPt.distanceTo(end) > 1.0E-4) {
        	GVector2d dir2 = dimLineEndPt.sub(end);
            dir2.normal();
            GVector2d distVec = dir2.mul(extWidth);
            GVector2d extLineEnd = dimLineEndPt.add(distVec);
            LineSegment extLine2 = new LineSegment(new GLine2d(extLineEnd, end));
            extLine2.setColor(color);
            graphics.addElement(extLine2);
        }
        // Both ticks use the same vector, the line direction turned by 45 degrees, so they are
        // parallel slashes centred on each end with a total length of 5% of the value.
        double arrowLength = 0.05 * value;
        GVector2d arrowVecBase = new GVector2d(dimLineEndPt.x - dimLineStartPt.x, dimLineEndPt.y - dimLineStartPt.y);
        arrowVecBase.normal();
        GVector2d arrowV1 = arrowVecBase.rotate(3.141592653589793 / 4.0);
        GVector2d startArrowVec = arrowV1.mul(arrowLength * 0.5);
        LineSegment startArrow = new LineSegment(new GLine2d(dimLineStartPt.add(startArrowVec), dimLineStartPt.sub(startArrowVec)));
        startArrow.setLineWidth(3);
        startArrow.setColor(color);
        graphics.addElement(startArrow);
        LineSegment endArrow = new LineSegment(new GLine2d(dimLineEndPt.add(startArrowVec), dimLineEndPt.sub(startArrowVec)));
        endArrow.setLineWidth(3);
        endArrow.setColor(color);
        graphics.addElement(endArrow);
        // The dimension line runs past each end by extWidth; extLineVec keeps that scaled
        // direction and is reused below for the text angle.
        GVector2d extLineVec = dimLineEndPt.sub(dimLineStartPt);
        extLineVec.normal();
        extLineVec = extLineVec.mul(extWidth);
        LineSegment dimLine = new LineSegment(new GLine2d(dimLineStartPt.sub(extLineVec), dimLineEndPt.add(extLineVec)));
        dimLine.setColor(color);
        graphics.addElement(dimLine);
        // scale the measured length; values above 100 are rounded to whole numbers
		value = value * valueScale;
		if (value > 100) {
			value = (int) (value + 0.5);
		}
		// Width is measured on the two-decimal form, which has at least as many characters as the
		// '#0.##' label text.
		double tempWidth = GFontUtil.getTextWidth(new DecimalFormat("#0.00").format(value));
		tempWidth *= textScale;
        double cxLeft = value;
        double content = cxLeft;
        String cs = new DecimalFormat("#0.##").format(content);
        double textAngle = extLineVec.angle();
        // flip the text so that it is not drawn upside down
        if (textAngle - 3.141592653589793 / 2.0 > 5.0E-5 && textAngle - 3.141592653589793 * 1.5 < 5.0E-5) {
        	// Angles above pi/2 up to about 3pi/2 are turned by pi, so for example pi becomes 0.
        	textAngle -= 3.141592653589793;
        }
        // The label sits at the dimension line's midpoint, pushed 0.3 times textScale along the
        // normal of the possibly flipped angle.
        double normalAngle = textAngle + 3.141592653589793 / 2;
        GVector2d textVec = new GVector2d(Math.cos(normalAngle), Math.sin(normalAngle));
        textVec = textVec.mul(textScale * 0.3);
        GVector2d textPt = GVector2d.midPoint(dimLineStartPt, dimLineEndPt);
        textPt = textPt.add(textVec);
        Point3d position = new Point3d((float) textPt.x, (float) textPt.y, 0.0F);
        TextLabel textLabel = new TextLabel(cs, position, (float) Math.toDegrees(textAngle), textScale, (byte) 2, (byte) 1);
        textLabel.setColor(color);
        graphics.addElement(textLabel);
        // Both vectors are made unit length so that lcCorner and ruCorner are opposite corners of
        // the text box: half the measured text width either way along the line, and textScale high
        // away from it.
        textVec.normal();
        extLineVec.normal();
        GVector2d lcCorner = textPt.add(extLineVec.mul(0.5 * tempWidth));
        GVector2d tmpPt = textPt.add(textVec.mul(textScale));
        GVector2d ruCorner = tmpPt.add(extLineVec.mul(-0.5 * tempWidth));
        // With a rotation, every point is turned by -rotation about the origin into the unrotated
        // frame and boxed there, then the box is turned back; rotations within 1e-6 count as none.
        if (Double.compare(Math.abs(rotation), 1.0E-6)>0) {
        	GVector2d origin = new GVector2d(0.0, 0.0);
            GVector2d tmpStart = new GVector2d(start);
            GVector2d tmpEnd = new GVector2d(end);
            GeometryUtils.rotatePoint(tmpStart, origin, -rotation);
            GeometryUtils.rotatePoint(tmpEnd, origin, -rotation);
            GBox2d box = new GBox2d(tmpStart, tmpEnd);
            GeometryUtils.rotatePoint(dimLineStartPt, origin, -rotation);
            GeometryUtils.rotatePoint(dimLineEndPt, origin, -rotation);
            GeometryUtils.rotatePoint(lcCorner, origin, -rotation);
            GeometryUtils.rotatePoint(ruCorner, origin, -rotation);
            box.expandToPoint(dimLineStartPt);
            box.expandToPoint(dimLineEndPt);
            box.expandToPoint(lcCorner);
            box.expandToPoint(ruCorner);
            this.shape = GeometryUtils.rotateBox(box, origin, rotation);
        } else {
            GBox2d txtShape = new GBox2d(lcCorner, ruCorner);
            this.shape = new GBox2d(start, end);
            shape.expandToPoint(dimLineStartPt);
            shape.expandToPoint(dimLineEndPt);
            shape.expandToBox(txtShape);
        }
    }
    
    /**
     * Chooses textScale so the label is 0.3 of the measured length wide. For example, a length of
     * 10 whose '10.00' text width is w gives textScale 3/w. Unlike buildShapes, valueScale is not
     * applied here.
     */
    private void updateTextSize() {
    	double value;
    	if (this.dimType == 0){
    		value = this.start.distanceTo(this.end);
    	} else if (this.dimType == 1){
    		GVector2d tmp = new GVector2d(1, 0).rotate(rotation);
            double deltaValue = this.end.sub(this.start).dot(tmp);
            value = deltaValue;
    	} else {
    		GVector2d tmp = new GVector2d(0, 1).rotate(rotation);
            double deltaValue = this.end.sub(this.start).dot(tmp);
            value = deltaValue;
    	}
    	value = Math.abs(value);
    	if (value > 100){
    		value = (int)(value + 0.5);
    	}
    	double ts = value * 0.3;
		ts /= GFontUtil.getTextWidth(new DecimalFormat("#0.00").format(value));
		this.textScale = (float) ts;
    }

	@Override
	public byte readFrom(DataInputStream dis, LoadContext context) throws IOException {
		byte result = super.readFrom(dis, context);
		// The dimension fields follow only when the superclass returns 0; any other result is
		// passed back with the fields untouched.
		if (result == 0) {
			dimType = dis.readByte();
			// Stored coordinates are absolute; subtracting the load origin makes them relative,
			// and writeTo adds it back.
			double x = DataStreamUtils.readDouble(dis) - context.originX;
			double y = DataStreamUtils.readDouble(dis) - context.originY;
			double x2 = DataStreamUtils.readDouble(dis) - context.originX;
			double y2 = DataStreamUtils.readDouble(dis) - context.originY;
			this.start.set(x, y);
			this.end.set(x2, y2);
			this.offset = DataStreamUtils.readDouble(dis);
			valueScale = DataStreamUtils.readFloat(dis);
			// Streams of version 1 or lower carry no text scale, so it is derived from the
			// geometry instead.
			if (version > 1) {
	            this.textScale = DataStreamUtils.readFloat(dis);
	        } else {
	            updateTextSize();
	        }
			result = 0;
		}
		return result;
	}

	@Override
	public GBox2d getBounds() {
		// Returns a copy so callers cannot alter the cached box; shape is set only by buildShapes.
		return new GBox2d(shape);
	}
	
	@Override
	public void writeTo(DataOutputStream dos, LoadContext context) throws IOException {
		super.writeTo(dos, context);
		// Fields are written in the order readFrom consumes them; textScale is always written,
		// matching the layout read when version is above 1.
		dos.writeByte(dimType);
		DataStreamUtils.writeDouble(dos, start.x + context.originX);
		DataStreamUtils.writeDouble(dos, start.y + context.originY);
		DataStreamUtils.writeDouble(dos, end.x + context.originX);
		DataStreamUtils.writeDouble(dos, end.y + context.originY);
		DataStreamUtils.writeDouble(dos, offset);
		DataStreamUtils.writeFloat(dos, valueScale);
		DataStreamUtils.writeFloat(dos, textScale);
	}

	@Override
	protected SceneElement createRenderNode() {
		 // Rebuilds the whole graphics group and the cached bounds on every call.
		 this.buildShapes();
	     return graphics;
	}

	@Override
	public int getSerializedSize() {
		// One flag for dimType, five doubles for the four coordinates and the offset, and two
		// floats for the scales.
		return headerSize + SIZE_FLAG + SIZE_POINT * 5 + SIZE_FLOAT * 2;
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public int getSubType() {
		return 1;
	}
}
