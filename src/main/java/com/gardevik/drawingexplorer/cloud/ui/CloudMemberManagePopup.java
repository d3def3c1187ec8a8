/*
 * Focusable popup listing cloud members so their comments can be shown or hidden. It keeps the
 * context and scene in package-visible fields that the list adapter and its rows read. It sizes
 * itself from the default display and wires the close icon to dismiss.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;

public class CloudMemberManagePopup extends PopupWindow {

	Context context;
	DrawingScene scene;

	public CloudMemberManagePopup(Context context, DrawingScene scene) {
		super(context);
		this.context = context;
		this.scene = scene;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_cloud_member_manage, null);
		setContentView(layout);
		setFocusable(true);
		applyPopupSize(context);
		// The adapter reads scene in its constructor, so scene must be assigned before this line.
		CloudMemberListAdapter adapter = new CloudMemberListAdapter(this);
		ListView listView = (ListView) layout.findViewById(R.id.lvMembers);
		listView.setAdapter(adapter);
		ImageView closeButton = (ImageView) layout.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	private void applyPopupSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		// Width and height are fractions of the display in pixels, truncated: a 1080 by 1920
		// display gives a 972 by 1152 popup.
		int popupWidth = (int) (metrics.widthPixels * 0.9);
		setWidth(popupWidth);
		int popupHeight = (int) (metrics.heightPixels * 0.6);
		setHeight(popupHeight);
	}

}
