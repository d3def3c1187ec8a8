/*
 * Lets a LinearLayout child omit layout_width or layout_height in XML, using WRAP_CONTENT for any
 * missing size.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 属性布局参数
 */
public class AttributeLayoutParams extends LinearLayout.LayoutParams {

    public AttributeLayoutParams(int width, int height) {
        super(width, height);
    }

    public AttributeLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    @Override
    protected void setBaseAttributes(TypedArray a, int widthAttribute, int heightAttribute) {
        // The getLayoutDimension overload that takes an attribute name needs the attribute to be
        // present, so hasValue is checked first and each missing size falls back to WRAP_CONTENT.
        if (a.hasValue(widthAttribute)) {
            width = a.getLayoutDimension(widthAttribute, "layout_width");
        } else {
            width = WRAP_CONTENT;
        }

        if (a.hasValue(heightAttribute)) {
            height = a.getLayoutDimension(heightAttribute, "layout_height");
        } else {
            height = WRAP_CONTENT;
        }
    }
}
