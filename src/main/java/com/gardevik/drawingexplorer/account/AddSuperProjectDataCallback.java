/*
 * Handles the server reply that loads the setup data for adding a super project. On code 1 it
 * appends each returned coupon to the activity's payItems, copies limit values from addInfo and
 * baseInfo into activity string fields, builds the two selectable number sequences when all six
 * values are present, and then calls requestOrder. Code 2 passes the message to showPrompt, and
 * any other code shows it as a long toast. The callback works by writing the activity's fields and
 * views directly, so payItems and validityView must exist before the reply arrives.
 */
package com.gardevik.drawingexplorer.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;
import com.gardevik.drawingexplorer.account.util.ListUtils;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddSuperProjectDataCallback implements RequestListener {

	final AddSuperProjectActivity activity;

	AddSuperProjectDataCallback(AddSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		// On failure this passes false to setLoadingVisible, while onSuccess passes true at its
		// end, and the timeout string is shown.
		activity.setLoadingVisible(false);
		Toast.makeText(
				activity,
				activity.getString(R.string.time_out),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject data, String rawText) {
		try {
			// getInt throws JSONException when code is missing or not numeric, which skips every
			// branch and goes to the catch; setLoadingVisible(true) still runs afterwards.
			int code = data.getInt("code");
			if (code == 1) {
				// 优惠券LIST
				if (!data.isNull("coupons")) {
					// The coupons value is read as text and parsed again, so it works whether the
					// server sends an array or its JSON text. Each element becomes one new Coupon
					// appended to payItems, and this method does not clear the list first, so each
					// reply adds to what is already there.
					JSONArray couponObj = new JSONArray(
							data.getString("coupons"));
					for (int i = 0; i < couponObj.length(); i++) {
						Coupon item = new Coupon();
						JSONObject couponData = couponObj.getJSONObject(i);
						// Each field is copied only when its key is present and not null; an
						// absent key leaves that Coupon property unset.
						if (!couponData.isNull("id")) {
							item.setCouponId(couponData.getString("id"));
						}
						if (!couponData.isNull("couponName")) {
							item.setCouponTitle(couponData
									.getString("couponName"));
						}
						if (!couponData.isNull("userId")) {
							item.setMinAmount(couponData.getString("userId"));
						}
						if (!couponData.isNull("couponMoney")) {
							item.setAmount(couponData
									.getString("couponMoney"));
						}
						if (!couponData.isNull("thresholdMoney")) {
							item.setValidFrom(couponData
									.getString("thresholdMoney"));
						}
						if (!couponData.isNull("batchNo")) {
							item.setValidTo(couponData.getString("batchNo"));
						}
						if (!couponData.isNull("dateOfIssue")) {
							item.setCouponStatus(couponData.getString("dateOfIssue"));
						}
						if (!couponData.isNull("startDate")) {
							item.setExpireTime(couponData
									.getString("startDate"));
						}
						if (!couponData.isNull("endDate")) {
							item.setUseTime(couponData.getString("endDate"));
						}
						if (!couponData.isNull("status")) {
							item.setCouponType(couponData.getString("status"));
						}
						
						activity.payItems.add(item);
					}
				}
				// addInfo gives the two minimums: minUserCapacity goes into drawingFileSummary and
				// minDrawingCapacity into memberSummary, and these become the first arguments of
				// the sequences built below.
				if (!data.isNull("addInfo")) {
					JSONObject baseJson = data.getJSONObject("addInfo");
					if (!baseJson.isNull("minUserCapacity")) {
						activity.drawingFileSummary = baseJson
								.getString("minUserCapacity");
					}
					if (!baseJson.isNull("minDrawingCapacity")) {
						activity.memberSummary = baseJson
								.getString("minDrawingCapacity");
					}
				}
				// baseInfo gives the base and maximum values: userCapacityBase and maxUserCapacity
				// feed the members sequence, and drawingCapacityBase and maxDrawingCapacity feed
				// the drawingFiles sequence.
				if (!data.isNull("baseInfo")) {
					JSONObject baseJson = data.getJSONObject("baseInfo");
					if (!baseJson.isNull("userCapacityBase")) {
						activity.projectIdText = baseJson
								.getString("userCapacityBase");
					}
					if (!baseJson.isNull("maxUserCapacity")) {
						activity.orderId = baseJson
								.getString("maxUserCapacity");
					}
					if (!baseJson.isNull("drawingCapacityBase")) {
						activity.orderNo = baseJson
								.getString("drawingCapacityBase");
					}
					if (!baseJson.isNull("maxDrawingCapacity")) {
						activity.payUrlText = baseJson
								.getString("maxDrawingCapacity");
					}
					if (!baseJson.isNull("days")) {
						String days = baseJson.getString("days");
						// days is passed as a format argument; without days the view keeps its
						// previous text.
						activity.validityView.setText(activity.getString(R.string.superProjectValidity, days));
					}
					// Sequences are built only when all six values are non-empty, otherwise
					// drawingFiles and members stay as they were. Non-numeric text makes
					// Integer.valueOf throw NumberFormatException, which the JSONException handler
					// does not catch.
					if (!TextUtils.isEmpty(activity.memberSummary)
							&& !TextUtils.isEmpty(activity.orderNo)
							&& !TextUtils.isEmpty(activity.payUrlText)
							&& !TextUtils.isEmpty(activity.drawingFileSummary)
							&& !TextUtils.isEmpty(activity.projectIdText)
							&& !TextUtils.isEmpty(activity.orderId)) {
						activity.buildDrawingFilesLabel(activity.memberSummary);
						activity.setMembersText(activity.drawingFileSummary);
						// Example: minDrawingCapacity 10, drawingCapacityBase 5 and
						// maxDrawingCapacity 20 are passed as buildSequence(10, 5, 20).
						activity.drawingFiles = ListUtils.buildSequence(
								Integer.valueOf(activity.memberSummary),
								Integer.valueOf(activity.orderNo),
								Integer.valueOf(activity.payUrlText));
						activity.members = ListUtils.buildSequence(
								Integer.valueOf(activity.drawingFileSummary),
								Integer.valueOf(activity.projectIdText),
								Integer.valueOf(activity.orderId));
					}
				}
				
				// requestOrder runs on every code 1 reply, even when coupons, addInfo or baseInfo
				// are absent.
				activity.requestOrder();
			} else if (code == 2) {
				if (!data.isNull("message")) {
					String message = data.getString("message");
					activity.showPrompt(message);
				}
			} else {
				if (!data.isNull("message")) {
					String message = data.getString("message");
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This sits after the try/catch, so it runs for every code and after a JSON error.
		activity.setLoadingVisible(true);
	}
}
