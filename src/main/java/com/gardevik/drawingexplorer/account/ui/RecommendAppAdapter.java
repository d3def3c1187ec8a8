/*
 * Binds the popup's list of AccountInfo entries, which RecommendLoadCallback fills with app data,
 * to rows showing a name, a description, an icon and a download button. The fields are reused for
 * this data: token holds the name, userName the description, phone the package name and email a
 * Base64 icon. Each row's button gets an InstallClickListener for its position.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.AccountInfo;

class RecommendAppAdapter extends BaseAdapter {
	final RecommendPopup popup;
	
	RecommendAppAdapter(RecommendPopup popup) {
		this.popup = popup;
	}

	public int getCount() {
		return popup.apps.size();
	}

	public Object getItem(int position) {
		return popup.apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		AppViewHolder holder;
		if (view == null) {
			holder = new AppViewHolder(this);

			// With a null root the attach flag has no effect, and the layout params of the row's
			// root are not generated.
			view = LayoutInflater.from(popup.context).inflate(
					R.layout.apprecommend_list_item, null, true);

			holder.nameView = (TextView) view.findViewById(R.id.tvAppName);
			holder.descView = (TextView) view
					.findViewById(R.id.tvAppDescribe);
			holder.downloadButton = (Button) view
					.findViewById(R.id.btDownLoad);
			holder.iconView = (ImageView) view
					.findViewById(R.id.imgAppIcon);

			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}

		holder.nameView.setText(((AccountInfo) popup.apps.get(position))
				.getToken());
		holder.descView.setText(((AccountInfo) popup.apps
				.get(position)).getUserName());
		String pkg = ((AccountInfo) popup.apps.get(position))
				.getPhone();
		String iconString = ((AccountInfo) popup.apps.get(position))
				.getEmail();
		// Clearing both the image and the background first stops a recycled row from keeping the
		// previous app's icon.
		holder.iconView.setImageDrawable(null);
		holder.iconView.setBackgroundDrawable(null);
		// An embedded icon string takes priority. Otherwise a known package falls back to its
		// bundled drawable, and otherwise the icon stays blank.
		if (!TextUtils.isEmpty(iconString))
			holder.iconView
					.setImageBitmap(popup.decodeBase64Image(iconString));
		else if (RecommendPopup.appIconMap.containsKey(pkg))
			holder.iconView
					.setBackgroundResource(((Integer) RecommendPopup.appIconMap
							.get(pkg)).intValue());
		else {
			holder.iconView.setBackgroundDrawable(null);
		}
		holder.downloadButton.setOnClickListener(new InstallClickListener(
				this, position));

		return view;
	}
}
