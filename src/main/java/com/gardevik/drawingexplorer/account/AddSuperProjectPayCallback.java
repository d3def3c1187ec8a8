/*
 * Handles the order price reply for adding a super project. On code 1 it looks up a coupon in the
 * activity's payItems against the returned money and shows either the discounted total with the
 * coupon amount or the plain total. Codes 2, 3 and 6 show the server message through showPrompt or
 * an alert dialog, and other codes do nothing. It depends on payItems having been filled by the
 * data callback before this reply is handled.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;
import com.gardevik.drawingexplorer.account.util.ListUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

class AddSuperProjectPayCallback implements RequestListener {
	final AddSuperProjectActivity activity;

	AddSuperProjectPayCallback(AddSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		Toast.makeText(
				activity,
				activity.getString(R.string.time_out),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject data, String rawText) {
		try {
			int code = data.getInt("code");
			if (code == 1) {
				// money must be decimal text, because new BigDecimal throws NumberFormatException
				// otherwise, and the JSONException handler does not catch that.
				String money = data.getString("money");
				// 计算订单列表中最小优惠券
				Coupon tmp = ListUtils.findMinimumAtLeast(
						activity.payItems, new BigDecimal(money));
				// Example: money 100 and a coupon amount of 20 show -20 and a total of 80 with the
				// yuan suffix, and couponId becomes that coupon's id.
				if (tmp != null) {
					((View) activity.couponValueView.getParent()).setVisibility(View.VISIBLE);
					activity.couponValueView.setText("-"
							+ tmp.getAmount()
							+ activity.getString(R.string.yuan));
					activity.totalMoneyView.setText(activity.getString(R.string.total)
							+ new BigDecimal(money).subtract(new BigDecimal(tmp.getAmount())) 
							+ activity.getString(R.string.yuan));
					
					String total = new BigDecimal(money).subtract(new BigDecimal(tmp.getAmount())).toString();
					String yuan = activity.getString(R.string.yuan);
					// Html.fromHtml renders the saved amount in a small coloured span after the
					// total, and this text replaces what was set just above.
					String text = activity.getString(R.string.total) + total +  yuan + "<font color='#F06001'><small>(已优惠" + tmp.getAmount() + yuan + ")</small></font>";
					activity.totalMoneyView.setText(Html.fromHtml(text));
					activity.couponId = tmp.getCouponId();
				} else {
					((View) activity.couponValueView.getParent()).setVisibility(View.GONE);
					// The coupon row's parent has been hidden. couponId is not touched here, so a
					// value from an earlier reply stays.
					activity.totalMoneyView.setText(activity.getString(R.string.total)
							+ money + activity.getString(R.string.yuan));
				}
			} else if (code == 2) {
				String message = data.getString("message");
				activity.showPrompt(message);
			} else if (code == 3) {
				String message = data.getString("message");
				AlertMessageDialog.newInstance(
						activity,
						activity.getString(R.string.Prompt), message).show();
			} else if (code == 6) {
				String message = data.getString("message");
				AlertMessageDialog.newInstance(
						activity,
						activity.getString(R.string.Prompt), message).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
