/*
 * Shows the watermark modules from WatermarkRepository as a grid, plus one trailing cell that adds
 * a new module. The selection is held either by module name (defaultMoudleId) or by position
 * (defaultPosition), where "-1" and -1 mean none; each setter clears the other and rebinds the
 * cells. Only the selected cell shows its controls. Tapping its name notifies the listener and
 * opens WaterMarkSettingActivity. The add cell passes through FunctionGuard, creates and selects a
 * new module, then opens the same screen. Deleting asks for confirmation, removes the module from
 * the repository and reloads the grid.
 */
package com.gardevik.drawingexplorer.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.WaterMarkSettingActivity;

import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;
import app.cache.tree.ResultCallback;
import app.ui.dialog.MessageDialog;
import app.ui.watermark.WaterMarkInfo;
import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;

import java.util.ArrayList;

public class ChooseMoudleLayout extends GridView {
	public interface OnChoosePositionListener {
		void onPositionChosen(int position);

		void onPositionDeleted(int position);
	}

	/**
	 * Used for strings and cast to Activity to start the settings screen, so it must be an
	 * Activity context or the cast throws.
	 */
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<WaterMarkInfo> items;

	/**
	 * Selection by position, -1 for none; at most one of this and defaultMoudleId is active,
	 * because each setter resets the other.
	 */
	public int defaultPosition = -1;
	public String defaultMoudleId = "-1";
	public ItemAdapter adapter;

	public OnChoosePositionListener choosePositionListener;

	// Measure with the largest possible height so that every item is laid out.
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a
		// MeasureSpec. AT_MOST with it lets the grid report the height of all its rows, for
		// example inside a scrolling parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/**
	 * Selects by module name, which is compared with each item's getName() when cells are bound.
	 */
	public void setDefaultMoudleId(String defaultMoudle) {
		defaultPosition = -1;
		defaultMoudleId = defaultMoudle;
		adapter.notifyDataSetChanged();
	}

	public void setDefaultPositon(int defaultPositon) {
		defaultPosition = defaultPositon;
		defaultMoudleId = "-1";
		adapter.notifyDataSetChanged();
	}

	public void setDefaultSum(int sumOfDefault) {
		adapter.notifyDataSetChanged();
	}

	public void setOnChoosePositionListener(OnChoosePositionListener choosePositionListener) {
		this.choosePositionListener = choosePositionListener;
	}

	public ChooseMoudleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * The name doubles as the module id. The position must be below items.size(); the add cell has
	 * no item, so ArrayList.get would throw for it.
	 */
	public String getMoudleId(int position) {
		return adapter.getItem(position).getName();
	}

	public void init() {
		inflater = LayoutInflater.from(getContext());
		items = WatermarkRepository.getInstance().getModules();
		// A null list from the repository becomes an empty one, so the grid then shows only the
		// add cell.
		if (items == null) {
			items = new ArrayList<WaterMarkInfo>();
		}
		adapter = new ItemAdapter();
		this.setAdapter(adapter);
	}

	public void resetDefault() {
		this.defaultPosition = -1;
		this.defaultMoudleId = "-1";
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the modules and sets the same adapter again, which makes the grid rebuild every cell
	 * against the new list.
	 */
	public void refresh() {
		this.defaultPosition = -1;
		this.defaultMoudleId = "-1";
		items = WatermarkRepository.getInstance().getModules();
		setAdapter(adapter);
	}

	public class ItemAdapter extends BaseAdapter {
		// One extra cell at the end for adding a new module.
		@Override
		public int getCount() {
			// Position items.size() is the add cell, so getItem must never be called with it.
			return items.size() + 1;
		}

		@Override
		public WaterMarkInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Child views are looked up once when a cell is inflated and kept in the tag, so
			// recycled cells skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_watermark_moudle, parent, false);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.layout_moudle_one_checkbox);
				holder.icon = (ImageView) convertView.findViewById(R.id.layout_delete_moudle);
				holder.nameText = (TextView) convertView.findViewById(R.id.layout_label_watermark_moudle);
				holder.typeText = (TextView) convertView.findViewById(R.id.layout_type_watermark_moudle);
				holder.fieldOneText = (TextView) convertView.findViewById(R.id.layout_watermark_moudle_column_one);
				holder.fieldTwoText = (TextView) convertView.findViewById(R.id.layout_watermark_moudle_column_two);
				holder.fieldThreeText = (TextView) convertView.findViewById(R.id.layout_watermark_add_moudle);
				holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.moudle_detail_layout);
				holder.addText = (TextView) convertView.findViewById(R.id.add_moudle_text);
				holder.contentArea = convertView.findViewById(R.id.layout_content_moudle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cells are recycled between module cells and the add cell, so each branch sets every
			// visibility it relies on.
			if (position < items.size()) {
				holder.checkBox.setVisibility(VISIBLE);
				holder.fieldThreeText.setVisibility(GONE);
				holder.detailLayout.setVisibility(VISIBLE);

				if (!defaultMoudleId.equals("-1")) {
					if (items.get(position).getName().equals(defaultMoudleId)) {
						holder.checkBox.setChecked(true);
						holder.icon.setVisibility(View.VISIBLE);
						holder.nameText.setVisibility(View.VISIBLE);
						holder.addText.setVisibility(VISIBLE);
						holder.contentArea.setVisibility(View.VISIBLE);
					} else {
						holder.checkBox.setChecked(false);
						holder.icon.setVisibility(View.INVISIBLE);
						holder.nameText.setVisibility(View.GONE);
						holder.addText.setVisibility(GONE);
						holder.contentArea.setVisibility(View.GONE);
					}
				}

				if (defaultPosition != -1) {
					if (position == defaultPosition) {
						holder.checkBox.setChecked(true);
						holder.icon.setVisibility(View.VISIBLE);
						holder.nameText.setVisibility(View.VISIBLE);
						holder.addText.setVisibility(VISIBLE);
						holder.contentArea.setVisibility(View.VISIBLE);
					} else {
						holder.checkBox.setChecked(false);
						holder.icon.setVisibility(View.INVISIBLE);
						holder.nameText.setVisibility(View.GONE);
						holder.addText.setVisibility(GONE);
						holder.contentArea.setVisibility(View.GONE);
					}
				}

				// With no selection of either kind, every module cell is shown collapsed and
				// unchecked.
				if (defaultMoudleId.equals("-1") && defaultPosition == -1) {
					holder.checkBox.setChecked(false);
					holder.icon.setVisibility(View.INVISIBLE);
					holder.nameText.setVisibility(View.GONE);
					holder.addText.setVisibility(GONE);
					holder.contentArea.setVisibility(View.GONE);
				}

				// The first text item gives the type label, falling back to watermark_no_cate when
				// empty. Later bold items fill fieldOne and then fieldTwo, each only while it is
				// still empty. A bold item of style TYPE_TIME shows the current time as
				// "yyyy-MM-dd HH:mm". The loop stops at the next bold item once both fields hold
				// text.
				ArrayList<WaterMarkInfo.TextItem> itemInfos = items.get(position).getItems();
				// Recycled holders still hold the previous cell's text, which would block the
				// "still empty" checks below.
				holder.fieldOneText.setText("");
				holder.fieldTwoText.setText("");
				for (int i = 0; i < itemInfos.size(); i++) {
					if (i == 0) {
						holder.typeText.setText(
								TextUtils.isEmpty(itemInfos.get(i).getLabel()) ? context.getString(R.string.watermark_no_cate)
										: itemInfos.get(i).getLabel());
					} else {
						if (itemInfos.get(i).isBold()) {
							if (TextUtils.isEmpty(holder.fieldOneText.getText())) {
								String value = itemInfos.get(i).getLabel();
								if (itemInfos.get(i).getStyleId() == WatermarkUtils.TYPE_TIME) {
									value = WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm");
								}
								// Builds the text as getValue(), a full-width colon, then the
								// label. Example: value "Site" and label "North yard" give
								// "Site：North yard".
								holder.fieldOneText.setText(itemInfos.get(i).getValue() + "：" + value);
							} else {
								if (TextUtils.isEmpty(holder.fieldTwoText.getText())) {
									holder.fieldTwoText.setText(itemInfos.get(i).getValue() + "：" + (itemInfos.get(i).getStyleId() == WatermarkUtils.TYPE_TIME
											? WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm") : itemInfos.get(i).getLabel()));
								} else {
									break;
								}
							}
						}
					}
				}
			} else {
				// In the add cell only the add text stays visible; the module parts are hidden.
				holder.icon.setVisibility(View.INVISIBLE);
				holder.contentArea.setVisibility(View.GONE);
				holder.fieldThreeText.setVisibility(VISIBLE);
				holder.nameText.setVisibility(GONE);
				holder.addText.setVisibility(GONE);
				holder.checkBox.setVisibility(GONE);
				holder.detailLayout.setVisibility(GONE);
			}

			// Listeners are set again on each bind so that they capture this cell's position
			// rather than the position of the cell the view last showed.
			holder.nameText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (choosePositionListener != null) {
						choosePositionListener.onPositionChosen(position);
					}
					// Both launches of the settings screen use request code 10011.
					Intent intent = new Intent();
					intent.setClass(context, WaterMarkSettingActivity.class);
					((Activity) context).startActivityForResult(intent, 10011);
				}
			});

			holder.fieldThreeText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FunctionGuard.guardWithContext(394, context, new ResultCallback<Integer>() {
						@Override
						public void onSuccess(Integer integer) {
							// The module is created only when the guard reports 3844; any other
							// value, and onError, leave everything unchanged.
							if (integer == 3844) {
								StatsReporter.getInstance().reportFunction(10393);
								// The id is the current time in milliseconds, as a string.
								String makeId = "" + System.currentTimeMillis();
								String makeName = context.getString(R.string.watermark_mark_new);
								WatermarkRepository.getInstance().addModule(makeId, makeName);
								// The new module is selected before the settings screen opens with
								// the "add" extra set to true.
								WatermarkRepository.getInstance().setSelectedId(context, makeId);

								Intent intent = new Intent();
								intent.setClass(context, WaterMarkSettingActivity.class);
								intent.putExtra("add", true);
								((Activity) context).startActivityForResult(intent, 10011);
								// This click can only come from the add cell, so position here
								// equals items.size().
								if (choosePositionListener != null) {
									choosePositionListener.onPositionChosen(position);
								}
							}
						}

						@Override
						public void onError(String errorMessage, String errorInfo) {

						}
					});

				}
			});
			// The delete confirmation is bound to addText and uses the position captured at bind
			// time.
			holder.addText.setOnClickListener(new DeleteClickListener(position));
			return convertView;
		}

		/**
		 * Holds the child views of one cell, kept as the cell's tag.
		 */
		public class ViewHolder {
			public TextView addText;
			public ImageView icon;

			public TextView nameText;
			public CheckBox checkBox;
			public TextView typeText;
			public TextView fieldOneText;
			public TextView fieldTwoText;
			public TextView fieldThreeText;
			public LinearLayout detailLayout;
			public View contentArea;
		}

		public class DeleteClickListener implements OnClickListener {

			private final int position;

			public DeleteClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				// The second button does nothing, so cancelling leaves the list unchanged.
				MessageDialog.showTwoButtons(context, R.string.watermark_del_info,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removes the module by name, tells the listener, then refresh
								// reloads the list from the repository and clears the selection.
								WatermarkRepository.getInstance().removeModule(items.get(position).getName());
								if (choosePositionListener != null) {
									choosePositionListener.onPositionDeleted(position);
								}
								refresh();
							}
                        },
						new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }
				);
			}
		}
	}
}
