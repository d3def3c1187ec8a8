/*
 * Lists the current scene's layers with a colour swatch, a visibility icon and the name, and
 * toggles a layer's visibility when its row is tapped. reset pulls a fresh, sorted copy of the
 * layer data from currentView's scene into LayerAdapter, so setCurrentView must be called first.
 * Each tap flips the adapter's GLayerData, redraws the list and pushes the new state to the scene.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GLayerData;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.display.Density;
import app.drawing.main.StatsReporter;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;
import java.util.Collections;

public class GLayerListView extends ListView implements ViewHintSource {
	public Drawable divider;
	public int dividerHeight;
	public GView currentView;
	public LayerAdapter adapter;

	public GLayerListView(Context context) {
		super(context);

		setScrollingCacheEnabled(false);
		setFadingEdgeLength(0);

		divider = getResources().getDrawable(R.color.gl_layer_list_divider);
		dividerHeight = Density.getInstance().toPixels(1.5f);
		setDivider(divider);
		setDividerHeight(dividerHeight);
		setBackgroundResource(R.color.gl_layer_list_bg);
		DisplayMetrics dm=this.getResources().getDisplayMetrics();
		int minp=Math.min(dm.widthPixels, dm.heightPixels);
		// Height is half the shorter screen side; for example, 1080 by 1920 gives 540 px.
		int height=(int) (minp*0.5f);
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height));
		adapter = new LayerAdapter(context);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GLayerData data = (GLayerData) adapter.getItem(position);
				// The flag is flipped on the adapter's object and the list is redrawn before the
				// scene gets the same value and recomputes visibility.
				data.isVisible = !data.isVisible;
				adapter.notifyDataSetChanged();
				currentView.getScene().setLayerVisible(data.id, data.isVisible);
		currentView.getScene().updateLayerVisibility();
				StatsReporter.getInstance().reportFunction(10141);
			}
		});
	}

	@Override
	public String getViewHint() {
		return getContext().getString(R.string.layerList);
	}

	@Override
	public void setCurrentView(GView view) {
		currentView = view;
	}

	@Override
	public void reset() {
		// Reloads from the scene first so the list reflects layers and visibility changed
		// elsewhere.
		adapter.reload();
		adapter.notifyDataSetChanged();
		StatsReporter.getInstance().reportFunction(10140);
	}

	public class LayerItemView extends LinearLayout {
		public ImageView visibilityIcon;
		public TextView nameText;
		public View colorView;
		public int padding;

		public LayerItemView(Context context, GLayerData layerData) {
			super(context);

			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			padding = Density.getInstance().toPixels(3.0f);
			// Horizontal padding is twice the vertical one.
			setPadding(2 * padding, padding, 2 * padding, padding);

			// The add order sets the row layout: swatch, icon, then name, left to right.
			initColorView();
			initVisibilityIcon();
			initNameText();
			bind(layerData);
		}

		public void bind(GLayerData layerData) {
			int c = layerData.color;
			// The low byte is red, the next is green and the third is blue. For example,
			// 0x00336699 gives r=0x99, g=0x66, b=0x33; the top byte is dropped and the swatch is
			// opaque.
			int r = 0x000000ff & c;
			int g = 0x000000ff & (c >> 8);
			int b = 0x000000ff & (c >> 16);
			colorView.setBackgroundColor(Color.rgb(r, g, b));
			if (layerData.isVisible) {
				visibilityIcon.setImageResource(R.drawable.icon_layer_visible);
			} else {
				visibilityIcon
						.setImageResource(R.drawable.icon_layer_invisible);
			}
			nameText.setText(layerData.name);
		}

		public final void initVisibilityIcon() {
			visibilityIcon = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			addView(visibilityIcon, lp);
		}

		public final void initNameText() {
			nameText = new TextView(getContext());
			nameText.setTextColor(Color.WHITE);
			nameText.setTextSize(18);

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			addView(nameText, lp);
		}

		public final void initColorView() {
			colorView = new View(getContext());
			int width = Density.getInstance().toPixels(20.0f);
			int height = width;
			
			LayoutParams lp = new LayoutParams(width, height);
			addView(colorView, lp);
		}
	}

	public class LayerAdapter extends BaseAdapter {
		public ArrayList<GLayerData> layers;
		public Context context;

		public LayerAdapter(Context context) {
			this.context = context;
			layers = new ArrayList<GLayerData>();
		}

		public void reload() {
			layers.clear();

			int size = currentView.getScene().getLayerCount2();
			// A count below 1 leaves the list empty.
			if (size < 1) {
				return;
			}
			for (int i = 0; i < size; ++i) {
				GLayerData layerData = currentView.getScene().getLayerData(i);
				layers.add(layerData);
			}
			// Rows are shown in GLayerData's natural order, not the scene's index order.
			Collections.sort(layers);
		}

		@Override
		public int getCount() {
			return layers.size();
		}

		@Override
		public Object getItem(int position) {
			return layers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayerItemView itemView = null;
			GLayerData layerData = layers.get(position);
			// Only LayerItemView rows are ever created, so a recycled convertView can be cast and
			// rebound.
			if (convertView == null) {
				itemView = new LayerItemView(context, layerData);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(lp);
			} else {
				itemView = (LayerItemView) convertView;
				itemView.bind(layerData);
			}
			// The background is set on every call because recycled rows keep the colour of the
			// layer they last showed.
			if (layerData.isVisible) {
				itemView.setBackgroundColor(0x00000000);
			} else {
				itemView.setBackgroundColor(0xff383637);
			}
			return itemView;
		}
	}
}
