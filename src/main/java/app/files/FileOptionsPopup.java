/*
 * Shows a share menu as a popup for one file and hands the chosen file to ShareUtils. The
 * constructor inflates the layout, sizes the popup and attaches an adapter that builds two fixed
 * text rows. Callers must call setFilePath before the user can tap a row, and then call
 * showAtAnchor. onItemClick picks the share helper from the row id and closes the popup.
 */
package app.files;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.ShareUtils;
import app.display.Density;

import com.gardevik.drawingexplorer.R;

import java.io.File;

public class FileOptionsPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	/**
	 * Serves the two share choices as plain text rows; optionIds and optionTextIds are parallel
	 * arrays, so index n pairs id n with label n.
	 */
	public class OptionsAdapter extends BaseAdapter {

		/**
		 * These ids come back as the click id in onItemClick, so 0 selects the shareFileToWeChat
		 * helper and 1 the general share; changing a value here changes which branch runs.
		 */
		public int[] optionIds = { 0, 1 };

		public int[] optionTextIds = { R.string.shareByWeChat,
				R.string.shareByCommon };

		public Context context;

		public OptionsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return optionIds.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no item object, so click handling works only from getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return optionIds[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is never reused; the row is 50
			// dp high with 5 dp vertical padding and 10 dp on the left.
			if (position >= 0 && position < optionIds.length) {
				TextView textView = new TextView(context);
				textView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Density
								.getInstance().toPixels(50.f)));
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextSize(16);
				textView.setTextColor(Color.BLACK);
				int padding = Density.getInstance().toPixels(5.f);
				textView.setPadding(padding * 2, padding, 0, padding);
				textView.setText(optionTextIds[position]);
				return textView;
			} else
				return null;

		}

	}

	public View contentView;
	public View anchorView;
	public TextView titleView;
	public ListView optionsList;
	public OptionsAdapter optionsAdapter;
	public Context context;
	public String filePath;

	public FileOptionsPopup(Context context, View anchorView) {
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.simple_options_layout, null);

		this.setContentView(this.contentView);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Width is 90% of the display width, e.g. a 1080 px wide screen gives (int)(1080 * 0.9) =
		// 972 px; height follows the two rows.
		this.setWidth((int) (dm.widthPixels * 0.9));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		titleView = (TextView) contentView.findViewById(R.id.optionTitleView);
		titleView.setText(R.string.share);

		optionsList = (ListView) contentView.findViewById(R.id.optionsList);
		optionsAdapter = new OptionsAdapter(context);
		optionsList.setAdapter(optionsAdapter);

		optionsList.setOnItemClickListener(this);

	}

	/**
	 * Must be set before a row is tapped, because onItemClick builds a File from this path.
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File shareFile = new File(filePath);

		// The two ids are tested separately, and each matching branch shares the file and then
		// dismisses the popup; any other id does nothing.
		if (id == 0L) {
			ShareUtils.shareFileToWeChat(context, shareFile);
			this.dismiss();
		}

		if (id == 1L) {
			ShareUtils.shareFile(context, shareFile);
			this.dismiss();
		}
	}

	public void showAtAnchor() {
		// The anchor only supplies the window to attach to; the popup is centred in that window
		// with no offset.
		this.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
}
