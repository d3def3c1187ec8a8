/*
 * Shows a settings screen with a back arrow and two switch rows. Each row is bound to one
 * SettingsStore flag, open-line-type or load-OLE. A row reads its flag when the screen opens and
 * writes it back on every toggle.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.setting.SettingSwitchItemView;

import app.settings.SettingsStore;

public class SettingActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		ImageView backView = findViewById(R.id.iv_setting_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		// The switches are looked up by id, so this call depends on the layout already being
		// inflated above.
		initSwitches();
	}

	public final void initSwitches() {
		SettingSwitchItemView openLineType = findViewById(R.id.item_line_type_switch);
		openLineType.setTitle(R.string.title_line_width_view);
		openLineType.setDetail(R.string.detail_line_width_view);
		// The stored value is applied before the listener is attached, so setting the initial
		// state cannot write back to the store.
		openLineType.setChecked(SettingsStore.getInstance().getOpenLineType());
		openLineType.setSwitchChackedChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is persisted at once; the screen has no separate save step.
				SettingsStore.getInstance().setOpenLineType(isChecked);
			}
		});

		// Same pattern as above: set the text, load the stored flag, then attach a listener that
		// writes changes back.
		SettingSwitchItemView loadOle = findViewById(R.id.item_load_ole_switch);
		loadOle.setTitle(R.string.txt_load_ole_or_not);
		loadOle.setDetail(R.string.txt_load_ole_or_not_sub);
		loadOle.setChecked(SettingsStore.getInstance().getLoadOle());
		loadOle.setSwitchChackedChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingsStore.getInstance().setLoadOle(isChecked);
			}
		});
	}
}
