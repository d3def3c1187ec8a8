/*
 * Returns the tapped coupon to the calling screen: the adapter's item goes into the result intent
 * under baseCoupon with result code 10010, and the activity finishes.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardevik.drawingexplorer.account.model.Coupon;

class CouponSelectListener implements AdapterView.OnItemClickListener {
	
	final CouponsActivity activity;
	
	CouponSelectListener(CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Coupon tag = (Coupon) parent.getItemAtPosition(position);
		
		Intent intent = new Intent();
		intent.putExtra("baseCoupon", tag);
		activity.setResult(10010, intent);
		activity.finish();

	}

}
