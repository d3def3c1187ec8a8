/*
 * Handles the recommended-apps response for a RecommendPopup. A code of 0 shows a
 * no-recommendation toast. A code of 1 rebuilds the popup's app list from the apps JSON and
 * installs a new adapter. Any other code is ignored, and a network failure shows a timeout toast.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.AccountInfo;
import com.gardevik.drawingexplorer.network.RequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendLoadCallback implements RequestListener {
	final RecommendPopup popup;

	RecommendLoadCallback(RecommendPopup popup) {
		this.popup = popup;
	}

	public void onFailure() {
		Toast.makeText(this.popup.context, R.string.time_out,
				Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	public void onSuccess(JSONObject response, String status) {
		try {
			switch (response.getInt("code")) {
			case 0:
				Toast.makeText(
						this.popup.context,
						this.popup.context
								.getString(R.string.app_no_recommend),
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				// A fresh list replaces the old one, so rows from an earlier load are dropped.
				this.popup.apps = new ArrayList();
				JSONArray array = new JSONArray(
						response.getString("apps"));
				for (int i = 0; i < array.length(); i++) {
					AccountInfo info = new AccountInfo();
					// getString throws JSONException on a missing key; it is caught below, which
					// stops the loop before a new adapter is set.
					JSONObject jsonObject = array.getJSONObject(i);
					info.setToken(jsonObject.getString("name"));
					info.setPhone(jsonObject.getString("packageName"));
					info.setEmail(jsonObject.getString("icon"));
					info.setUserName(jsonObject.getString("description"));
					info.setAvatarUrl(jsonObject.getString("downloadUrl"));
					this.popup.apps.add(info);
				}
				this.popup.appList.setAdapter(new RecommendAppAdapter(
						this.popup));
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
