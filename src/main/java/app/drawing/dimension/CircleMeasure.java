/*
 * Represents a circle measurement by its center, radius and label anchor, stores those values
 * relative to a drawing origin, and draws the circle outline with three stacked text lines for
 * radius, perimeter and area. writeFields and readHeader use one field order after the base
 * header: center x/y, radius, label x/y, text size, scale. The origin is added on write and
 * subtracted on read, so coordinates in memory stay origin-relative. getBoundsBase builds the
 * cached box through computeBox on first use. drawInto multiplies radius by scale to get the shown
 * values and takes units and decimal patterns from unitInfo when it is set.
 */
package app.drawing.dimension;

import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CircleMeasure extends Annotation {

	/**
	 * Cached bounds, null until getBoundsBase first calls computeBox; only computeBox assigns it,
	 * so code that changes center, radius or rotation must call computeBox again to refresh it.
	 */
	public BoundingBox box = null;
	public GVector2d center;
	public double radius;
    public GVector2d labelPos;
    /**
     * Factor from drawing units to shown measurements; a radius of 5 with scale 2 is labelled as
     * 10.
     */
    public float scale;
    public float textSize;

	public CircleMeasure() {
		visible = false;
		center = new GVector2d();
		labelPos = new GVector2d();
		style = ShapeType.CIRCLE_MEASURE;
	}

    @Override
    public int getRevisionBase() {
	    return 1;
    }
    
    @Override
    public int getVersionBase() {
    	return 1;
    }

	@Override
	public GlDrawable createShapeBase() {
	    ShapeGroup shapeGroup = new ShapeGroup();
	    drawInto(shapeGroup);
	    return shapeGroup;
	}

	@Override
	public BoundingBox getBoundsBase() {
		if (null == box)
			computeBox();
	    // Hands out a new BoundingBox built from the cache rather than the cached instance itself.
	    return new BoundingBox(box);
	}

	@Override
	public int serializedSizeBase() {
	    // The five doubles and two floats that writeFields appends after the base fields line up
	    // with the five FLAG_EXTRA and two FLAG_LINE terms here, so a field added there needs a
	    // matching term.
	    return headerSize
	    		+ FLAG_EXTRA * 5
	    		+ FLAG_LINE * 2;	
	}

	@Override
	public void writeFields(DataOutputStream out, Origin org) throws IOException {
	    super.writeFields(out, org);
        // Written as absolute coordinates by adding the origin; readHeader subtracts it again.
        BinaryIO.writeDouble(out, center.x + org.x);
        BinaryIO.writeDouble(out, center.y + org.y);
        BinaryIO.writeDouble(out, radius);
        BinaryIO.writeDouble(out, labelPos.x + org.x);
        BinaryIO.writeDouble(out, labelPos.y + org.y);
        BinaryIO.writeFloat(out, textSize);
        BinaryIO.writeFloat(out, scale);
	}

	@Override
	public byte readHeader(LimitedInputStream in, Origin org) throws IOException {
        byte err = super.readHeader(in, org);
        if (0 != err)
            return err;

        // Values are read in exactly the order writeFields writes them; a center of (3,4) written
        // with origin (10,20) is stored as (13,24) and read back as (3,4).
        double cx = BinaryIO.readDouble(in) - org.x;
        double cy = BinaryIO.readDouble(in) - org.y;
        // Radius is a length, so no origin shift applies to it.
        radius = BinaryIO.readDouble(in);
        double px = BinaryIO.readDouble(in) - org.x;
        double py = BinaryIO.readDouble(in) - org.y;
        center.set(cx, cy);
        labelPos.set(px, py);

        textSize = BinaryIO.readFloat(in);
        scale = BinaryIO.readFloat(in);

        return 0;

	}

	/**
	 * Builds an axis-aligned square of side 2*radius around the center, e.g. center (0,0) and
	 * radius 5 give (-5,-5) to (5,5), then rotates it about the center when the annotation is
	 * rotated.
	 */
	public final void computeBox() {
		BoundingBox abox = new BoundingBox();
		abox.min.x = center.x - radius;
		abox.max.x = center.x + radius;
		abox.min.y = center.y - radius;
		abox.max.y = center.y + radius;
		// Rotations within 1e-6 radians of zero count as none and skip rotateBox.
		if (Double.compare(Math.abs(rotation), 1e-6) > 0)
			box = GeometryUtils.rotateBox(abox, new GVector2d(center), rotation);
		else
			box = abox;
	}

	@Override
    public void drawInto(ShapeGroup shapeGroup) {

        RgbaColor rgba = new RgbaColor(layer);
    	// 36 chords of 10 degrees each cover the full turn.
    	final int count = (int) Math.ceil(360 / 10);
    	final double stepRad = Math.toRadians(10);
		// Each chord stores both endpoints as x,y pairs, so 36 chords need 144 floats.
		float[] F = new float[count * 2 * 2];
    	int idx = 0;
    	// Starts at angle 0; each step emits a chord from the previous point to the next, and the
    	// last step at 360 degrees returns to the start, closing the outline.
    	GVector2d p0 = new GVector2d(center.x + radius, center.y);
    	for (int s = 1; s <= count; ++s) {
    		double angle = s * stepRad;
    		double x = center.x + radius * Math.cos(angle);
    		double y = center.y + radius * Math.sin(angle);
    		F[idx++] = (float) p0.x;
    		F[idx++] = (float) p0.y;
    		F[idx++] = (float) x;
    		F[idx++] = (float) y;
    		p0.set(x, y);
    	}
    	PolylineShape pathShape =  new PolylineShape(F);
    	pathShape.setLineWidth(2);
    	pathShape.setColor(rgba);
    	shapeGroup.addChild(pathShape);

    	// radius text
        double dimension = radius * scale;
        double circumference = Math.PI * 2 * dimension;
        double ar = Math.PI * dimension * dimension;
        
        double rotRad = rotation;
        
        // Unit up vector turned by the rotation; the radius line is pushed along it above the
        // label and the area line against it below.
        GVector2d textDir = new GVector2d(0, 1).rotate(rotRad);
        
        int  prec = 0;
        int areaPrec = 0;
        boolean convert = false;
        boolean meters = false;
        // Without unitInfo no conversion happens and both precisions stay 0, which selects the
        // default patterns below.
        if (null != unitInfo) {
            convert = !unitInfo.areaUnitActual;
            meters = !unitInfo.lengthUnitActual;
            areaPrec = unitInfo.areaPrecision;
            prec = unitInfo.lengthPrecision;
        }
        
        String pattern, prefix, valueText;
        String rstr = "Radius:";
        String cstr = "Perimeter:";
        String astr = "Area:";
        double value;
        
        // The English labels stay only if decoding throws UnsupportedEncodingException; otherwise
        // each is replaced by the text decoded from its byte array.
        try {
        	byte r[] = {83, 74, 95, -124, 0, 58};
        	rstr = new String(r, "Unicode");
        	byte c[] = {84, 104, -107, 127, 0, 58};
        	cstr = new String(c, "Unicode");
        	byte a[] = {-105, 98, 121, -17, 0, 58};
        	astr = new String(a, "Unicode");
        } catch (UnsupportedEncodingException e) {}
        
        value = dimension;
        // The radius always uses two decimals regardless of lengthPrecision, e.g. 12.3 is shown as
        // 12.30.
        pattern = "#0.00";

        final HalfUpDecimalFormat f = new HalfUpDecimalFormat(pattern);
        prefix = rstr;
        valueText = prefix + f.format(value);
        if (convert)
            valueText += "mm";
 
        // With textSize 10 and no rotation the radius line sits 8 units above the label anchor.
        GVector2d dirupRadius = textDir.mul(textSize * 0.8);
        GVector2d labelPosRadius = labelPos.add(dirupRadius);
        
        Point3f tpos = new Point3f((float)labelPosRadius.x, (float)labelPosRadius.y, 0.0f);
        BufferedShape dimText = new TextShape(valueText, tpos, (float) Math.toDegrees(rotRad), textSize, (byte) 2, (byte) 1);
        dimText.setColor(rgba);
        shapeGroup.addChild(dimText);
        
        //circumference text position
        prefix = cstr;
        // In meters mode the perimeter is divided by 1000, so 62831.85 shows as 62.83 with the
        // default pattern.
        if (meters)
        	value = circumference / 1000;
        else
        	value = circumference;
        
        // A positive precision builds a pattern from prec - 1; precision 0 falls back to two
        // decimals.
        if (prec > 0) {
        	pattern = StringUtils.buildDecimalPattern(prec - 1);
        } else {
        	pattern = "#0.00";
        }
        
        final HalfUpDecimalFormat f1 = new HalfUpDecimalFormat(pattern);
        valueText = prefix + f1.format(value);
        if (meters) {
        	valueText += "m";
        }
        else if (convert) {
        	valueText += "mm";
        }
        
        Point3f mpos = new Point3f((float)labelPos.x, (float)labelPos.y, 0.0f);
        BufferedShape cirText = new TextShape(valueText, mpos, (float) Math.toDegrees(rotRad), textSize, (byte) 2, (byte) 2);
        cirText.setColor(rgba);
        shapeGroup.addChild(cirText);
        
        //area text
        prefix = astr;
        // Area is divided by 1,000,000; with default precision, results under 1 get six decimals
        // so 314.16 becomes 0.000314 instead of 0.000.
        if (convert) {
        	dimension = ar / 1000000;
        	if (areaPrec == 0) {
        		if (dimension < 1.0)
        			pattern = "#0.000000";
        		else
        			pattern = "#0.000";
        	} else {
        		pattern = StringUtils.buildDecimalPattern(areaPrec - 1);
        	}
        	final HalfUpDecimalFormat f2 = new HalfUpDecimalFormat(pattern);
        	valueText = prefix + f2.format(dimension) + "m%%172";
        } else {
        	dimension = ar;
        	if (areaPrec != 0)
        		pattern = StringUtils.buildDecimalPattern(areaPrec - 1);
        	else
        		pattern = "#0.00";
        	final HalfUpDecimalFormat f2 = new HalfUpDecimalFormat(pattern);
        	valueText = prefix + f2.format(dimension);
        }
        
        GVector2d dirupArea = textDir.mul(textSize * 0.8);
        // Same offset as the radius line but subtracted, so the area line mirrors it below the
        // anchor.
        GVector2d labelPosArea = labelPos.sub(dirupArea);
        
        Point3f apos = new Point3f((float)labelPosArea.x, (float)labelPosArea.y, 0.0f);
        BufferedShape areText = new TextShape(valueText, apos, (float) Math.toDegrees(rotRad), textSize, (byte) 2, (byte) 0);
        areText.setColor(rgba);
        shapeGroup.addChild(areText);
	}

    @Override
	public boolean hasFlag(int flags) {
		// True when any of the low four bits is set: 0x3 gives true, 0x10 gives false.
		return (flags & 0xf) > 0;
	}
}
