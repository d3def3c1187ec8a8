/*
 * Fills RenewSuperProjectActivity from the renewal-info reply. With code 1 it adds each coupon to
 * the activity's list, copies project name, capacities, dates and owed amount, and shows the
 * validity text. It then picks a coupon for the owed amount and shows either the discounted total
 * or the plain total. Code 2 shows the activity's alert, code 5 toasts and closes, and other codes
 * only toast. A failed request shows the empty/retry view; every success path, including a JSON
 * error, hides it.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.BaseCoupon;
import com.gardevik.drawingexplorer.network.RequestListener;

import app.util.CouponUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 获取续费信息的回调
class RenewInfoCallback implements RequestListener {
	final RenewSuperProjectActivity activity;

	RenewInfoCallback(RenewSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		// false makes TitleBarActivity show its retry view, if showEmptyView was called earlier.
		activity.setLoadingVisible(false);
		Toast.makeText(activity, activity.getString(R.string.time_out),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject json, String requestTag) {
		try {
			int code = json.getInt("code");
			if (code == 1) {// 获取信息成功
				if (!json.isNull("coupons")) {
					// "coupons" is a JSON string, not an array, so it is parsed again before
					// looping.
					JSONArray array = new JSONArray(json.getString("coupons"));
					for (int i = 0; i < array.length(); i++) {
						BaseCoupon coupons = new BaseCoupon();
						JSONObject jo = array.getJSONObject(i);
						// Each coupon field is copied only when present and non-null; the rest
						// keep BaseCoupon's defaults.
						if (!jo.isNull("id")) {
							String id = jo.getString("id");
							coupons.setId(id);
						}
						if (!jo.isNull("couponName")) {
							String name = jo.getString("couponName");
							coupons.setCouponName(name);
						}
						if (!jo.isNull("userId")) {
							String userId = jo.getString("userId");
							coupons.setUserId(userId);
						}
						if (!jo.isNull("couponMoney")) {
							String money = jo.getString("couponMoney");
							coupons.setCouponMoney(money);
						}
						if (!jo.isNull("thresholdMoney")) {
							String mny = jo.getString("thresholdMoney");
							coupons.setThresholdMoney(mny);
						}
						if (!jo.isNull("batchNo")) {
							String bno = jo.getString("batchNo");
							coupons.setBatchNo(bno);
						}
						if (!jo.isNull("dateOfIssue")) {
							String doi = jo.getString("dateOfIssue");
							coupons.setDateOfIssue(doi);
						}
						if (!jo.isNull("startDate")) {
							String sd = jo.getString("startDate");
							coupons.setStartDate(sd);
						}
						if (!jo.isNull("endDate")) {
							String ed = jo.getString("endDate");
							coupons.setEndDate(ed);
						}
						if (!jo.isNull("status")) {
							String status = jo.getString("status");
							coupons.setStatus(status);
						}
						// Coupons are appended without clearing the list first, so each successful
						// reply adds to what is already there.
						activity.coupons.add(coupons);
					}
				}
				if (!json.isNull("renewInfo")) {
					JSONObject info = json.getJSONObject("renewInfo");
					if (!info.isNull("project")) {
						JSONObject project = info.getJSONObject("project");
						if (!project.isNull("name")) {
							String name = project.getString("name");
							activity.projectNameText.setText(name);
						}
					}
					if (!info.isNull("authority")) {
						JSONObject authority = info.getJSONObject("authority");
						if (!authority.isNull("userCapacity")) {
							activity.memberCapacity = authority
									.getString("userCapacity");
						}
						if (!authority.isNull("drawingCapacity")) {
							activity.baseCapacity = authority
									.getString("drawingCapacity");
						}
					}
					// stime is read from the top-level reply, not from renewInfo, and only while
					// renewInfo is present.
					if (!json.isNull("stime")) {
						activity.startTime = json.getString("stime");
					}
					if (!info.isNull("authorityEndDate")) {
						activity.authorityEndDate = info
								.getString("authorityEndDate");
					}
					if (!info.isNull("owedMoney")) {
						activity.owedMoney = info.getString("owedMoney");
					}
				}
				if (!json.isNull("baseInfo")) {
					JSONObject baseInfo = json.getJSONObject("baseInfo");
					// getValidityText uses startTime and authorityEndDate set just above, so
					// renewInfo must be handled before baseInfo.
					if (!baseInfo.isNull("days")) {
						String days = baseInfo.getString("days");
						activity.validityDetail = activity.getValidityText(
								activity.startTime, activity.authorityEndDate, days);
						activity.validityText.setText(activity.getString(
								R.string.superProjectValidity, days));
					}
				}
				BaseCoupon ce = null;
				// With no owed amount no coupon is looked up, and the plain branch below shows the
				// total with "null" as the amount.
				if (activity.owedMoney != null) {
					// owedMoney must be a decimal string for BigDecimal; the utility picks the
					// coupon that applies to this amount.
					ce = CouponUtil.findApplicableCoupon(activity.coupons, new BigDecimal(
							activity.owedMoney));
				}
				if (ce != null) {
					((View) activity.discountView.getParent()).setVisibility(View.VISIBLE);
					activity.discountView.setText("-" + ce.getCouponMoney()
							+ activity.getString(R.string.yuan));
					// This text is replaced at 505 by the HTML version, so only the later one is
					// seen.
					activity.totalView.setText(activity.getString(R.string.total)
							+ (new BigDecimal(activity.owedMoney)
									.subtract(new BigDecimal(ce.getCouponMoney())) + activity
									.getString(R.string.yuan)));
					// Example: owedMoney "100.00" and couponMoney "20" give "80.00", which is now
					// stored as the amount owed.
					activity.owedMoney = new BigDecimal(activity.owedMoney).subtract(
							new BigDecimal(ce.getCouponMoney())).toString();
					String str = activity.getString(R.string.total) + activity.owedMoney
							+ activity.getString(R.string.yuan)
							+ "<font color='#F06001'><small>(已优惠" + ce.getCouponMoney()
							+ activity.getString(R.string.yuan) + ")</small></font>";
					activity.totalView.setText(Html.fromHtml(str));
					// couponId records the applied coupon so the activity can send it with the
					// payment.
					activity.couponId = ce.getId();
				} else {
					((View) activity.discountView.getParent()).setVisibility(View.GONE);
					activity.totalView.setText(activity.getString(R.string.total)
							+ activity.owedMoney + activity.getString(R.string.yuan));
				}
				// The balance shown comes from the application singleton, not from this reply.
				activity.accountIdText.setText(GApplication.getInstance().balance);
			} else if (code == 2) {// 登录过期
				if (!json.isNull("message")) {
					String message = json.getString("message");
					// Code 2 means the login has expired; the activity's alert handles it.
					activity.showAlert(message);
				}
			} else if (code == 5) {
				if (!json.isNull("message")) {
					String message = json.getString("message");
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
				// Code 5 closes the screen even when no message is sent.
				activity.finish();
			} else {
				if (!json.isNull("message")) {
					String message = json.getString("message");
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after every branch, including code 2 and code 5, so the retry view is hidden once
		// any reply arrives.
		activity.setLoadingVisible(true);
	}
}
