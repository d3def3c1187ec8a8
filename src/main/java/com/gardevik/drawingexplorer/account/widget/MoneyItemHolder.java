/*
 * Caches one grid cell's child views in the cell's tag so MoneyAdapter can rebind a recycled cell
 * without looking its views up again.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MoneyItemHolder {
    final MoneyAdapter adapter;
    CheckBox payCheck;
    TextView productName;
    TextView monthlyPrice;
    TextView originalPrice;
    TextView introText;
    ImageView chosenIcon;
    ImageView recommendIcon;


    MoneyItemHolder(MoneyAdapter adpapter) {
        adapter = adpapter;
    }
}
