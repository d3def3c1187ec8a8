/*
 * Reacts to a product choice. It shows the pay area and records the product id and price. It then
 * updates the total in one of three ways: through filterCoupons, through a plain total followed by
 * a coupon fetch, or directly when no user is logged in.
 */
package com.gardevik.drawingexplorer.account;

import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.widget.MoneyChoiceListener;

import java.math.BigDecimal;

class ProductSelectListener implements MoneyChoiceListener {
    final ProductListCallback owner;

    ProductSelectListener(ProductListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onMoneyChosen(String id, String price) {
        owner.activity.payLayout.setVisibility(View.VISIBLE);
        owner.activity.productId = id;
        // A null price keeps the previous totalMoney. That value must then already be set, because
        // the total text below calls toString on it.
        if (price != null) {
            owner.activity.totalMoney = new BigDecimal(price);
        }
        if (owner.activity.app.isLoggedIn) {
            // Once coupons have loaded, filterCoupons handles the total. Otherwise the plain total
            // is shown now, for example R.string.total, 30 and R.string.yuan joined for a price of
            // 30, and loadUserCoupons fetches the coupons.
            if (owner.activity.couponsLoaded) {
                owner.activity.filterCoupons();
            } else {
                owner.activity.totalMoneyView.setText(owner.activity.getString(R.string.total) + owner.activity.totalMoney.toString() + owner.activity.getString(R.string.yuan));
                owner.activity.loadUserCoupons();
            }
        } else {
            owner.activity.totalMoneyView.setText(owner.activity.getString(R.string.total) + owner.activity.totalMoney.toString() + owner.activity.getString(R.string.yuan));
        }
    }
}
