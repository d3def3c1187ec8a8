/*
 * Lists subscription plans as rows, each with a name, a struck-through second line and an order
 * button, and starts a WeChat or Alipay order for the plan whose button is clicked. A click from a
 * logged-in user picks the payment path from the hosting activity's currentTab. It posts the plan
 * id with the user's id and name to the matching endpoint while a loading dialog shows, then hands
 * the parsed reply to the registered completion listener. vipRetcode is set at construction and by
 * reflush, and only chooses the button label.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.Constants;
import com.gardevik.drawingexplorer.account.model.Subscription;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.net.GHttpRequest;
import com.gardevik.drawingexplorer.net.GHttpRequstListener;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends BaseAdapter {

	private List<Subscription> list;
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * A value of 1 labels every order button with the continue-pay text; any other value uses the
	 * open-VIP text.
	 */
	private int vipRetcode = 0;
	/**
	 * Both listeners are optional; when one is unset, a successful order reply is parsed but not
	 * passed on.
	 */
	private isAlipayListener alipayListener;
	private isWeiXinListener weixinpayListener;

	public ProductAdapter(List<Subscription> listItems, Context con, int code) {

		this.inflater = LayoutInflater.from(con);
		this.list = listItems;
		context = con;
		vipRetcode = code;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is inflated and its three views cached in a ViewHolder tag only when convertView is
	 * null; otherwise the cached views are reused. Each bind resets the text, label and click
	 * listener, so a recycled row never keeps another plan's data.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pay_list_item, null);
			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.payment_order = (Button) convertView
					.findViewById(R.id.payment_order);
			viewHolder.originalPrice = (TextView) convertView
					.findViewById(R.id.originalPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Joins the plan name and planType with two spaces and the yuan sign; a name "Year" with
		// type "98" shows "Year  98元".
		viewHolder.product_name.setText(list.get(position).getPlanName()
				+ "  " + list.get(position).getPlanType() + "元");
		viewHolder.originalPrice.setText(""
				+ list.get(position).getTrialFlag());
		// setFlags replaces the paint's flags, so strike-through and anti-aliasing end up as the
		// only flags set.
		viewHolder.originalPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		if (vipRetcode == 1) {
			viewHolder.payment_order.setText(context
					.getString(R.string.continue_pay));
		} else {
			viewHolder.payment_order.setText(context
					.getString(R.string.open_vip));
		}
		viewHolder.payment_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when the user is not logged in. The context must be a
				// VipinformationActivity or this cast throws. Tab 0 orders through Alipay, tab 1
				// through WeChat, and any other tab does nothing.
				if (GApplication.getInstance().isLoggedIn) {
					if (((VipinformationActivity) context).currentTab == 0) {
						aliApayTask(list.get(position).getPlanId());
					} else if (((VipinformationActivity) context).currentTab == 1) {
						weiXinPayTask(list.get(position).getPlanId());
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * On code 1, the nested PayReq is copied field by field into the SDK request and passed to the
	 * listener. Any other code or a missing field shows the server-error toast.
	 */
	private void weiXinPayTask(String mId) {
		// 初始化微信支付
		final LoadingDialog mLoadingDialog = LoadingDialog.create(context,
				context.getString(R.string.loading_dialog_msg));
		mLoadingDialog.show();
		GHttpRequest request = new GHttpRequest(Constants.URL.PRODUCT_WEIXIN_PAY);
		request.addParam("appType", "10");
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("userName", GApplication.getInstance().userName);
		request.addParam("productId", mId);
		request.addParam("couponId", "");
		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {

			@Override
			public void onSuccess(JSONObject retJson, String strResponse) {
				// Success and failure both dismiss the dialog, so it does not stay on screen after
				// a reply.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				try {
					if (retJson.getInt("code") == 1) {
						PayReq req = new PayReq();
						// PayReq arrives as a JSON string inside the reply, so it needs a second
						// parse.
						String Payreq = retJson.getString("PayReq");
						JSONObject js = new JSONObject(Payreq);
						req.appId = js.getString("appid");
						req.partnerId = js.getString("partnerid");
						req.prepayId = js.getString("prepayid");
						req.packageValue = js.getString("package");
						req.nonceStr = js.getString("noncestr");
						req.timeStamp = js.getString("timestamp");
						req.sign = js.getString("sign");
						if (weixinpayListener != null) {
							weixinpayListener.weiXinComplete(req);
						}
					} else {
						Toast.makeText(context,
								context.getString(R.string.server_error), 1000)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,
							context.getString(R.string.server_error), 1000)
							.show();
				}
			}

			@Override
			public void onFailure() {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(context,
						context.getString(R.string.time_out), 1000).show();
			}
		});
	}

	/**
	 * Builds the same request as the WeChat path, but sends deviceType instead of appType and
	 * posts to the Alipay order endpoint. On code 1 the payInfo string goes to the listener
	 * unparsed; a JSON error only prints the trace, with no toast.
	 */
	private void aliApayTask(String mId) {
		final LoadingDialog mLoadingDialog = LoadingDialog.create(context,
				context.getString(R.string.loading_dialog_msg));
		mLoadingDialog.show();
		GHttpRequest request = new GHttpRequest(Constants.URL.PRODUCT_PAY);
		request.addParam("deviceType", "10");
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("userName", GApplication.getInstance().userName);
		request.addParam("productId", mId);
		request.addParam("couponId", "");
		request.getJsonReplyWithPostParamsAsync(new GHttpRequstListener() {

			@Override
			public void onSuccess(JSONObject retJson, String strResponse) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				try {
					if (retJson.getInt("code") == 1) {
						if (alipayListener != null) {
							alipayListener.alipayComplete(retJson
									.getString("payInfo"));
						}
					} else {
						Toast.makeText(
								context,
								context.getString(R.string.time_out), 1000)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				Toast.makeText(context,
						context.getString(R.string.time_out), 1000).show();
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Holds the row views found once at inflate time, so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView product_name;
		Button payment_order;
		TextView originalPrice;
	}

	public void setAlipayComplete(isAlipayListener alipayComplete) {
		this.alipayListener = alipayComplete;
	}

	public interface isAlipayListener {
		public void alipayComplete(String payInfo);
	}

	public void setWeiXinComplete(isWeiXinListener weixinComplete) {
		this.weixinpayListener = weixinComplete;
	}

	public interface isWeiXinListener {
		public void weiXinComplete(PayReq payReq);
	}

	/**
	 * Stores the new code and redraws the visible rows so button labels follow it; the plan list
	 * is unchanged.
	 */
	public void reflush(int mCode) {
		this.vipRetcode = mCode;
		this.notifyDataSetChanged();
	}
}
