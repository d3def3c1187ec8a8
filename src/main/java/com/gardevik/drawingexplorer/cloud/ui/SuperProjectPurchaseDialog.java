/*
 * Shows a fixed-size, untitled prompt offering a super project purchase. The constructor stores
 * the message, VIP flag, purchase type and project id, sizes the window and wires the views. The
 * purchase type picks the main button's label and info text. PurchaseButtonClickListener later
 * reads the same purchaseType, projectId and context to start the matching screen, while the close
 * icon and the VIP button lead to PurchaseDialogCloseListener and VipClickListener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

/**
 * Suppresses the lint warning for inflating the layout with a null parent below.
 */
@SuppressLint("InflateParams")
public class SuperProjectPurchaseDialog extends Dialog {

	int purchaseType;
	String projectId;
	private String message;
	private boolean vipVisible;
	Context context;

	public SuperProjectPurchaseDialog(Context context, String message,
			boolean purchaseVip, int purchaseType, String projectId) {
		super(context);
		this.context = context;
		this.message = message;
		this.vipVisible = purchaseVip;
		this.purchaseType = purchaseType;
		this.projectId = projectId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only outside touches are blocked; setCancelable is not called, so the back key can still
		// cancel the dialog.
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(
				inflater.inflate(R.layout.dialog_cloud_purchaseprompt, null));
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setBackgroundDrawable(null);
		// The window is 320 by 300 dp, or 320 by 420 dp when the VIP section is shown.
		layoutParams.width = DisplayScale.getInstance().dpToPx(320.0F);
		layoutParams.height = DisplayScale.getInstance().dpToPx(300.0F);
		// the VIP purchase section needs extra room
		if (vipVisible) {
			layoutParams.height = DisplayScale.getInstance().dpToPx(420.0F);
		}
		window.setAttributes(layoutParams);
		setupViews();
	}

	private void setupViews() {
		TextView messageView = (TextView) findViewById(R.id.tvErrorMessage);
		messageView.setText(message);
		RelativeLayout vipLayout = (RelativeLayout) findViewById(R.id.rlPurchaseVip);
		if (!vipVisible) {
			vipLayout.setVisibility(View.GONE);
		}
		TextView prompView = (TextView) findViewById(R.id.tvSuperProjectPurchase);
		Button okButton = (Button) findViewById(R.id.btnSuperProjectPurchase);
		// Types 1 to 4 match the cases in PurchaseButtonClickListener. Any other value keeps the
		// layout's default texts, and the button then only dismisses.
		switch (purchaseType) {
		case 1:
			okButton.setText(R.string.clickToNewSuperProject);
			prompView.setText(R.string.newSuperProjectInfo);
			break;
		case 2:
			okButton.setText(R.string.upgradeProject);
			prompView.setText(R.string.upgradeProjectInfo);
			break;
		case 3:
			okButton.setText(R.string.clickToRenewSuperProject);
			prompView.setText(R.string.renewProjectInfo);
			break;
		case 4:
			okButton.setText(R.string.clickToExpandSuperProject);
			prompView.setText(R.string.expandProjectInfo);
			break;
		default:
			break;
		}
		ImageView cancelButton = (ImageView) findViewById(R.id.btnClose);
		cancelButton.setOnClickListener(new PurchaseDialogCloseListener(this));
		okButton.setOnClickListener(new PurchaseButtonClickListener(this));
		Button vipButton = (Button) findViewById(R.id.btnVipPurchase);
		vipButton.setOnClickListener(new VipClickListener(this));
	}
}
