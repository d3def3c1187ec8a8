/*
 * Handles the download button of one recommended-app row. It dismisses the popup first, then calls
 * MarketUtils.openAppStore with the AccountInfo fields that RecommendLoadCallback filled from the
 * JSON packageName and downloadUrl. The position is captured at bind time and indexes popup.apps.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.view.View;

import com.gardevik.drawingexplorer.account.model.AccountInfo;
import com.gardevik.drawingexplorer.utils.MarketUtils;

class InstallClickListener implements View.OnClickListener {
	final RecommendAppAdapter adapter;
	final int position;

	InstallClickListener(RecommendAppAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		this.adapter.popup.dismissPopup();
		MarketUtils.openAppStore(this.adapter.popup.context,
				((AccountInfo) this.adapter.popup.apps
						.get(this.position)).getPhone(),
				((AccountInfo) this.adapter.popup.apps
						.get(this.position)).getAvatarUrl());
	}
}
