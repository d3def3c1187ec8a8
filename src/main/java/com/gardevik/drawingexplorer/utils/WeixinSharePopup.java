/*
 * Shows a popup listing two WeChat share targets and, on a tap, sends the app's download page as a
 * web-page message through the WeChat open SDK. The constructor registers with the SDK, records
 * whether WeChat is installed and its supported API level, then inflates the layout and wires the
 * list to ShareItemAdapter with this popup as click listener. onItemClick relies on those cached
 * values, so they reflect the state when the popup was built. Callers show it with showAtCenter.
 */
package com.gardevik.drawingexplorer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinSharePopup extends PopupWindow implements AdapterView.OnItemClickListener {

	private Context context;
	private ListView listView;
	private ShareItemAdapter adapter;
	private View contentView;
	private View anchorView;
	private TextView titleView;

	private IWXAPI wxApi;
	private boolean wxInstalled;
	private int wxApiLevel;
	/**
	 * These match ShareItemAdapter's itemIds, which arrive in onItemClick as id.
	 */
	private final int itemSession = 0;
	private final int itemTimeline = 1;
	private final int rowHeight = 50;

	private final String wechatPackage = "com.tencent.mm";

	/**
	 * 创建一个 weixin 分享
	 * 
	 * @param context
	 * @param anchorView
	 */
	public WeixinSharePopup(Context context, View anchorView) {
		super(context);

		this.context = context;
		this.anchorView = anchorView;

		// 注册到微信客户端
		wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// The context must be an Activity, or this cast throws ClassCastException.
		Activity act = (Activity) context;

		wxInstalled = wxApi.isWXAppInstalled();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Set content view
		contentView = inflater.inflate(R.layout.view_file_editor, null);
		setContentView(contentView);

		// Set window attribute
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度的90%
		setWidth((int) (dm.widthPixels * 0.9));
		// On a 1080-pixel-wide screen the width comes to 972 pixels; the height follows the
		// content.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		titleView.setText(R.string.weixin_share);

		listView = (ListView) contentView.findViewById(R.id.lvFunctions);
		adapter = new ShareItemAdapter(this, context);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Read once here; the timeline branch compares it with a fixed minimum level.
		wxApiLevel = wxApi.getWXAppSupportAPI();
	}

	private String createTransactionId(String type) {
		// The type is followed by the current milliseconds, so "webpage" at 1234 ms gives
		// "webpage1234"; a null type gives just the digits.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * share @ center
	 */
	public void showAtCenter() {
		// anchorView only provides the window to attach to; the popup is centered on screen with
		// no offset.
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without WeChat installed a short toast is shown and the popup stays open.
		if (!wxInstalled) {
			Toast.makeText(context, R.string.weixin_uninstalled, Toast.LENGTH_SHORT).show();
			return;
		}

		// init weixinShareObject
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = context.getString(R.string.app_name);
		msg.description = context.getString(R.string.weixin_description);
		// The logo is decoded on every tap and attached as the message thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransactionId("webpage");
		req.message = msg;

		// Send to a chat or to the timeline
		if (id == itemSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
			this.dismiss();
		}
		if (id == itemTimeline) {
			// timeline sharing needs a minimum WeChat API level
			if (wxApiLevel >= 553779201) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
			} else {
				// Below the required level no request is sent, only a long toast; the popup is
				// dismissed either way.
				Toast.makeText(context, context.getString(R.string.weixin_uninstalledfriend), Toast.LENGTH_LONG).show();
			}
			this.dismiss();
		}
	}
}
