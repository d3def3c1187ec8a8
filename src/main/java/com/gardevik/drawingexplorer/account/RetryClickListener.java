/*
 * Click handler for the empty-data view. It asks the activity to retry only when a network
 * connection is present.
 */
package com.gardevik.drawingexplorer.account;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;

class RetryClickListener implements View.OnClickListener {
	final TitleBarActivity activity;
	
	RetryClickListener(TitleBarActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no connection it toasts a prompt and returns without calling onRetry.
		if(!NetworkUtils.isNetworkConnected(v.getContext())){
			Toast.makeText(v.getContext(), activity.getString(R.string.please_connect_wifi), Toast.LENGTH_SHORT).show();
			return;
		}
		// onRetry does nothing in TitleBarActivity; subclasses override it to reload.
		activity.onRetry();
	}
}
