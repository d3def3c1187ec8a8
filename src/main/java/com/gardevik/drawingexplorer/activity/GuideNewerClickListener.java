/*
 * Click dispatcher for the newer-user guide screen. By view id it either finishes the activity,
 * opens a video address in an external viewer, or picks an in-app web activity to start with an
 * optional "videoPlay" extra.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gardevik.drawingexplorer.R;

class GuideNewerClickListener implements View.OnClickListener {
	final GuideNewerActivity activity;

	GuideNewerClickListener(GuideNewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		Class<?> activity = null;
		// Cleared on every click, so a title set by an earlier youkuplay tap never reaches a later
		// helpVideo or help launch.
		this.activity.guideTitle = null;
		switch (v.getId()) {
		case R.id.returnGuide:
			this.activity.finish();
			break;
		case R.id.helpVideo:
			// When isSdkAtLeastHoneycomb is false, the page goes to an external ACTION_VIEW
			// handler, and the early return skips the shared launch below.
			if (this.activity.isSdkAtLeastHoneycomb()) {
				activity = YoukuChromeClientActivity.class;
			} else {
				Uri uri = Uri
						.parse("http://i.youku.com/u/UMTIzNDU2Nzg5MA==/videos/view_1_order_1");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				this.activity.startActivity(it);
				return;
			}
			break;
		case R.id.youkuplay:
			if (this.activity.isSdkAtLeastHoneycomb()) {
				activity = YoukuChromeClientActivity.class;
				this.activity.guideTitle = "youkuplay";
			} else {
				Uri uri = Uri
						.parse("http://training.example/ClassRoom/RedirectVideo.aspx?claCode=20141226083849957&type=2&courseType=C0003&prcLId=45&PCId=471");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				this.activity.startActivity(it);
				return;
			}
			break;
		case R.id.help:
			activity = WebChromeClientActivity.class;
			break;
		}
		// Stays null for returnGuide and for unmatched ids, so nothing is started then.
		if (activity != null) {
			Intent intent = new Intent(context, activity);
			if (this.activity.guideTitle != null) {
				intent.putExtra("videoPlay", this.activity.guideTitle);
			}
			context.startActivity(intent);
		}
	}
}
