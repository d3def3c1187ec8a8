/*
 * Defines a closed set of integer-coded kinds as shared constants. The constructor is private, so
 * code outside this class uses only the instances listed here. Callers read the number through
 * getCode, as LeaderNote does when it reports KIND_1's code as its type and assigns KIND_120 as
 * its layer.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

public  class  EntityType {

    /**
     * Numeric kind; it is set once by the constructor and never changed afterwards.
     */
    private int code;

    /**
     * Private, so no new kinds can be created outside this class. Since equals is not overridden,
     * two EntityType values are equal only when they are the same constant.
     */
    private EntityType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The codes are not contiguous: 11–20, 23–99, 103–104 and 116 have no constant, so code must
     * not assume that any integer in a range has a matching kind.
     */
    public static final EntityType KIND_0 = new EntityType(0);
    public static final EntityType KIND_1 = new EntityType(1);
    public static final EntityType KIND_2 = new EntityType(2);
    public static final EntityType KIND_3 = new EntityType(3);
    public static final EntityType KIND_4 = new EntityType(4);
    public static final EntityType KIND_5 = new EntityType(5);
    public static final EntityType KIND_6 = new EntityType(6);
    public static final EntityType KIND_7 = new EntityType(7);
    public static final EntityType KIND_8 = new EntityType(8);
    public static final EntityType KIND_9 = new EntityType(9);
    public static final EntityType KIND_10 = new EntityType(10);
    public static final EntityType KIND_21 = new EntityType(21);
    public static final EntityType KIND_22 = new EntityType(22);
    public static final EntityType KIND_100 = new EntityType(100);
    public static final EntityType KIND_101 = new EntityType(101);
    public static final EntityType KIND_102 = new EntityType(102);
    public static final EntityType KIND_105  = new EntityType(105);
    public static final EntityType KIND_106 = new EntityType(106);
    public static final EntityType KIND_107 = new EntityType(107);

    public static final EntityType KIND_108 = new EntityType(108);
    public static final EntityType KIND_109 = new EntityType(109);
    public static final EntityType KIND_110 = new EntityType(110);
    public static final EntityType KIND_111 = new EntityType(111);

    public static final EntityType KIND_112 = new EntityType(112);
    public static final EntityType KIND_113 = new EntityType(113);
    public static final EntityType KIND_114 = new EntityType(114);
    public static final EntityType KIND_115 = new EntityType(115);
    public static final EntityType KIND_117 = new EntityType(117);
    public static final EntityType KIND_118 = new EntityType(118);
    public static final EntityType KIND_119 = new EntityType(119);
    public static final EntityType KIND_120 = new EntityType(120);
    /**
     * KIND_9999 stands apart from the grouped codes above and is the only code outside the low
     * hundreds.
     */
    public static final EntityType KIND_9999 = new EntityType(9999);
}
