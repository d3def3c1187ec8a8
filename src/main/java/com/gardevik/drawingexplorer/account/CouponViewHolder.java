/*
 * Caches the text and icon views of one coupon row so the adapter can rebind a reused row without
 * looking them up again.
 */
package com.gardevik.drawingexplorer.account;

import android.widget.ImageView;
import android.widget.TextView;

public final class CouponViewHolder {
	public TextView moneyText;
	public TextView nameText;
	public TextView dateText;
	ImageView overtimeIcon;

	final CouponsActivity activity;
	
	public CouponViewHolder(CouponsActivity activity) {
		this.activity = activity;
	}
}
