/*
 * Callback fired when a PayRadioPurified item changes its checked state.
 */
package com.gardevik.drawingexplorer.account.widget;

/**
 * 套餐选项监听
 */
public interface PayRadioCheckListener {
    public abstract void onCheckedChanged(PayRadioPurified payradiopurified, boolean isChecked);
}
