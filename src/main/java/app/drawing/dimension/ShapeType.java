package app.drawing.dimension;

/**
 * The type code of an annotation: CadDocument writes it before each shape, ElementRegistry maps it
 * back to the shape's class, and the tools test a shape's kind by it. The codes are those of the
 * drawing file's entity kinds (EntityType). The private constructor means only the constants
 * below exist; the second names are the same constants under the name a shape or tool uses.
 */
public class ShapeType {

    private final int code;

    private ShapeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    public int getId() {
        return code;
    }

    public static final ShapeType POINT_DIMENSION = new ShapeType(0);
    public static final ShapeType TEXT_LABEL = new ShapeType(1);
    public static final ShapeType LINE_ENTITY = new ShapeType(2);
    public static final ShapeType ARC_SHAPE = new ShapeType(3);
    public static final ShapeType POLYLINE_SHAPE = new ShapeType(4);
    public static final ShapeType SYMMETRIC_ARCS = new ShapeType(5);
    public static final ShapeType BULGE_POLYLINE = new ShapeType(6);
    public static final ShapeType POLYLINE = new ShapeType(21);
    public static final ShapeType ARC_CHAIN_DIMENSION = new ShapeType(22);
    public static final ShapeType RECTANGLE_SHAPE = new ShapeType(100);
    public static final ShapeType ROTATED_RECT_SHAPE = new ShapeType(101);
    public static final ShapeType TEXT_SHAPE2 = new ShapeType(102);
    public static final ShapeType TEXT_ANNOTATION2 = new ShapeType(105);
    public static final ShapeType DIMENSION_SHAPE = new ShapeType(106);
    public static final ShapeType LINEAR_DIMENSION = new ShapeType(107);
    public static final ShapeType AREA_ANNOTATION = new ShapeType(108);
    public static final ShapeType COORDINATE_LEADER = new ShapeType(109);
    public static final ShapeType ARC_DIMENSION2 = new ShapeType(110);
    public static final ShapeType POLYLINE_MEASURE = new ShapeType(111);
    public static final ShapeType AREA_POLYGON = new ShapeType(112);
    public static final ShapeType CIRCLE_MEASURE = new ShapeType(113);
    public static final ShapeType LINE_ENTITY2 = new ShapeType(114);
    public static final ShapeType TEXT_SHAPE = new ShapeType(115);
    public static final ShapeType AREA_ANNOTATION2 = new ShapeType(116);
    public static final ShapeType ARC_DIMENSION = new ShapeType(117);
    public static final ShapeType ARC_RADIUS_DIMENSION = new ShapeType(118);
    public static final ShapeType ARC_BORDER_SHAPE = new ShapeType(119);
    public static final ShapeType TEXT_ANNOTATION = new ShapeType(120);
    public static final ShapeType GROUP_SHAPE = new ShapeType(121);
    /**
     * Raw data kept as read; it is written without a type code.
     */
    public static final ShapeType UNTYPED = new ShapeType(9999);

    public static final ShapeType POINT = POINT_DIMENSION;
    public static final ShapeType ARC = ARC_SHAPE;
    public static final ShapeType CIRCLE = SYMMETRIC_ARCS;
    public static final ShapeType ARC_CHAIN = ARC_CHAIN_DIMENSION;
    public static final ShapeType RECTANGLE = RECTANGLE_SHAPE;
    public static final ShapeType ROTATED_RECT = ROTATED_RECT_SHAPE;
    /**
     * Photo and voice notes: CadDocument reads a TEXT shape's file names as a MediaNote.
     */
    public static final ShapeType TEXT = TEXT_SHAPE2;
    public static final ShapeType NOTE = TEXT_SHAPE2;
    public static final ShapeType PHOTO = TEXT_SHAPE2;
    public static final ShapeType DIMENSION = DIMENSION_SHAPE;
    public static final ShapeType COMMENT = DIMENSION_SHAPE;
    /**
     * CadDocument's line snapping reads a LINE shape as a LineAnnotation.
     */
    public static final ShapeType LINE = LINE_ENTITY2;
    public static final ShapeType AREA = AREA_ANNOTATION;
    public static final ShapeType POLY_AREA = AREA_ANNOTATION;
    public static final ShapeType COMPLEX_POLY_AREA = AREA_POLYGON;
    public static final ShapeType POLYGON = AREA_POLYGON;
    public static final ShapeType RADIUS_DIMENSION = ARC_RADIUS_DIMENSION;
    public static final ShapeType ARC_BORDER = ARC_BORDER_SHAPE;
    public static final ShapeType GROUP = GROUP_SHAPE;
    public static final ShapeType RAW_BLOCK = UNTYPED;
}
