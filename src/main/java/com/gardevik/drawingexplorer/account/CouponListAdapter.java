/*
 * Binds a CouponsActivity's coupons list to a list view, reading the activity's coupons field on
 * every call so the adapter follows whatever list the activity currently holds. Each row shows the
 * amount, the title and the validity range, plus an overtime icon when the coupon ends within
 * three days of the server time. Row views are inflated once and reused through a CouponViewHolder
 * stored as the view tag.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;

public class CouponListAdapter extends BaseAdapter {
	
	final CouponsActivity activity;
	
	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	
	public CouponListAdapter(CouponsActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public Coupon getCoupon(int position) {
		// Returns null when the list is null; get throws for a position outside the list.
		return activity.coupons == null ? null : activity.coupons.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until coupons is set.
		return activity.coupons == null ? 0 : activity.coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		// 复用convertView
		if (convertView == null) {
			holder = new CouponViewHolder(activity);
			// Inflated with a null parent, so the row root's layout parameters are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.coupons_list_item, null);
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.tv_couponMoney);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_couponName);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_startToEndDate);
			holder.overtimeIcon = (ImageView) convertView
					.findViewById(R.id.img_overtime);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder) convertView.getTag();
		}

		// Joining with an empty string turns a null amount or title into the text "null" instead
		// of throwing.
		holder.moneyText.setText("" + activity.coupons.get(position).getAmount());
		holder.nameText.setText("" + activity.coupons.get(position).getCouponTitle());
		holder.dateText.setText(activity
				.getString(R.string.coupon_valid)
				+ activity.coupons.get(position).getExpireTime()
				+ "--"
				+ activity.coupons.get(position).getUseTime());
		// Example: 2 days between serverTime and useTime shows the icon and 4 hides it, and a zero
		// or negative count also shows it. Visibility is set on every path because a reused row
		// still carries the previous row's setting.
		if (activity.serverTime == null || activity.coupons.get(position).getUseTime() == null) {
			holder.overtimeIcon.setVisibility(View.INVISIBLE);
		}else{
			if (activity.getDaysBetween(activity.serverTime, activity.coupons.get(position).getUseTime()) <=3) {
				holder.overtimeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.overtimeIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

}
