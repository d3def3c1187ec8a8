/*
 * Group-level callback that receives the PayRadioGroup and an int, redeclaring the method it
 * inherits.
 */
package com.gardevik.drawingexplorer.account.widget;

/**
 * 选中套餐radio-group监听
 */
public interface PayRadioGroupChangeListener extends PayRadioGroup.OnCheckedChangeListener {
    public abstract void onCheckedChanged(PayRadioGroup payradiogroup, int i);
}
