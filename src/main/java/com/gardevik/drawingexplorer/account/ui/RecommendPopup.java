/*
 * Bottom popup that lists recommended apps at full width and two thirds of the screen height. The
 * constructor inflates the content and sets the window properties. It then starts an asynchronous
 * request whose RecommendLoadCallback fills apps and attaches a RecommendAppAdapter. The adapter,
 * the row listeners and OutsideTouchListener all reach back into the package-private fields. The
 * popup closes from the close icon, from a touch above the panel, or from a download click.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.network.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class RecommendPopup extends PopupWindow implements View.OnClickListener{
	/**
	 * Shared read-only lookup from package name to bundled icon, used when an app entry carries no
	 * icon string. For example, a 1920-pixel-high display gives a 1280-pixel popup.
	 */
	public static final Map appIconMap = Collections.unmodifiableMap(new AppIconMap());

	Context context;
	ListView appList;
	View contentView;
	ArrayList apps;
	private ImageView closeButton;

	public RecommendPopup(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_app_recommend_layout, null);
		appList = (ListView) contentView
				.findViewById(R.id.listview);
		closeButton = (ImageView) contentView.findViewById(R.id.imgClose);
		closeButton.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(getScreenHeight(context) * 2 / 3);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击弹出窗口外部关闭PopupWindow
		contentView.setOnTouchListener(new OutsideTouchListener(this));

		// Starts empty, so the list has a defined size before the asynchronous load completes.
		apps = new ArrayList();
		
		// The request runs last, after every view and field that its callback touches has been set
		// up.
		loadRecommendApps();
	}

	private int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Returns the full height of the default display in pixels.
		return dm.heightPixels;
	}

	Bitmap decodeBase64Image(String iconString) {
		// The string is decoded as Base64.DEFAULT into raw bytes; decodeByteArray returns null
		// when those bytes are not a supported image.
		byte[] iconBytes = Base64.decode(iconString, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
	}

	final void dismissPopup() {
		dismiss();
	}

	private void loadRecommendApps() {
		ApiRequest request = new ApiRequest(ApiUrls.recommendAppsUrl);
		request.executeAsync(new RecommendLoadCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClose:
			dismissPopup();
			break;
		default:
			break;
		}
	}

}
