/*
 * Lets the user edit the currently selected watermark module. onCreate loads the module from
 * WatermarkRepository by the selected id, and WaterMarkAdapter shows each text item as a row with
 * an enable switch. The back, back-press and confirm paths write the module back through
 * updateModule and then saveModules. A text item's isBold flag serves as its enabled state, and
 * leaving is refused with a toast until at least one item is enabled. Row taps open EditActivity
 * under request 10003, and an enabled location row with an empty label starts a permission request
 * whose grant leads fetchLocation to fill that row's label.
 */
package com.gardevik.drawingexplorer.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;
import app.cache.tree.ResultCallback;
import app.ui.watermark.ItemPopup;
import app.ui.watermark.WaterMarkInfo;
import app.ui.watermark.WaterMarkPopup;
import app.watermark.LocationHelper;
import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.GPermissionsActivity;
import com.gardevik.drawingexplorer.camera.ui.WaterMarkListView;
import com.tencent.map.geolocation.TencentLocation;

public class WaterMarkSettingActivity extends GPermissionsActivity implements View.OnClickListener {

    /**
     * The module being edited. The adapter, the popups and onActivityResult are all handed this
     * same object rather than a copy of their own.
     */
    public WaterMarkInfo waterMarkList;
    public Button confirmButton;
    public WaterMarkListView listView;
    public BaseAdapter adapter;
    public TextView addText;
    public Button templateButton;
    /**
     * Set by every edit path and by the add extra. The back paths save only when it is true, while
     * confirm saves regardless.
     */
    public boolean modified;
    /**
     * Item whose label the fetchLocation callback fills. setPendingItem sets it just before the
     * permission request.
     */
    public WaterMarkInfo.TextItem pendingItem;
    /**
     * True once an enabled location row has been bound, so later rebinds don't request again. Only
     * switching a location item on resets it to false.
     */
    public boolean locationPending = false;

    /**
     * Click handler for the back view. When no item is enabled it does nothing, leaving the user
     * on the screen with the toast from hasEnabledItem.
     */
    public void back(View view){
        boolean enableItem = hasEnabledItem();
        if(enableItem) {
            // An unchanged module is not saved, and the caller then gets no RESULT_OK.
            if (modified){
                saveWaterMarks();
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Scans until the first enabled item, so an empty list counts as none. It shows the toast
     * itself, so callers only branch on the result.
     */
    public final boolean hasEnabledItem() {
        boolean enableItem = false;
        for (int i = 0; i < waterMarkList.getItems().size(); i++){
            if (waterMarkList.getItems().get(i).isBold()) {
                enableItem = true;
                break;
            }
        }
        if (!enableItem) {
            Toast.makeText(WaterMarkSettingActivity.this, R.string.watermark_toast,Toast.LENGTH_SHORT).show();
        }
        return enableItem;
    }

    /**
     * Asks for coarse and fine location together under request code 10004.
     */
    public final void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        requestWithRationale(R.string.permission_location_tag, "sp_permission_show_location", permissions, 10004);
    }

    /**
     * The edited module is put into the repository first and only then is the whole module set
     * persisted, so the save includes these edits.
     */
    public final void saveWaterMarks() {
        WatermarkRepository.getInstance().updateModule(waterMarkList);
        WatermarkRepository.getInstance().saveModules();
    }

    /**
     * Starts location updates and installs the callback; onDestroy stops the updates. The callback
     * ignores failed fixes and fixes lacking either an address or a name, so the row keeps its
     * fallback text.
     */
    public final void fetchLocation() {
        LocationHelper.getInstance().start(this);
        LocationHelper.getInstance().setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(TencentLocation location, int code) {
                if (code != TencentLocation.ERROR_OK) return;
                if (TextUtils.isEmpty(location.getAddress()) || TextUtils.isEmpty(location.getName())) return;
                // Address and place name are joined with no separator, so an address "12 Road" and
                // a name "Hall" give "12 RoadHall".
                pendingItem.setLabel(location.getAddress() + location.getName());
                adapter.notifyDataSetChanged();
                // Setting the flag stops getView from asking for a location again for the
                // TYPE_LOCATION row.
                locationPending = true;
                modified = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
         if (requestCode == 10003) {
             // The position extra is the row index that was sent with the intent, and a missing
             // extra falls back to row 0.
             int position = data.getIntExtra("position", 0);
             boolean delete = data.getBooleanExtra("delete", false);
             if (delete) {
                 if (waterMarkList != null) {
                     waterMarkList.getItems().remove(position);
                 }
             } else {
                 // The returned title becomes the item's value, shown as the row name, and the
                 // result becomes its label, shown as the row detail. The item is also switched
                 // on.
                 String label = data.getStringExtra("title");
                 String details = data.getStringExtra("result");
                 WaterMarkInfo.TextItem item = waterMarkList.getItems().get(position);
                 item.setBold(true);
                 item.setLabel(details);
                 item.setValue(label);
                 item.setBold(true);
             }
             // modified is set only together with the refresh, so it stays as it was when there is
             // no adapter.
             if (adapter!=null) {
                 adapter.notifyDataSetChanged();
                 modified = true;
             }
        }
    }

    @Override
    public void onBackPressed() {
         // Follows the same rule as back: the press is swallowed while no item is enabled, and the
         // module is saved only after a change.
         boolean enableItem = hasEnabledItem();
        if(enableItem) {
            if (modified) {
                saveWaterMarks();
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Confirm saves and returns RESULT_OK even when nothing changed, but it still
                // needs an enabled item.
                if (!hasEnabledItem()) return;
                saveWaterMarks();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);
        confirmButton = findViewById(R.id.confirm);
        listView = findViewById(R.id.listView);
        addText = findViewById(R.id.bt_addwatermark);
        templateButton = findViewById(R.id.bt_template);
        confirmButton.setOnClickListener(this);
        // Opening with the add extra marks the module as changed from the start, so leaving via
        // back still saves it.
        if (getIntent().getBooleanExtra("add", false)) {
            modified = true;
        }
        String id = WatermarkRepository.getInstance().getSelectedId(this);
        // The adapter reads waterMarkList directly, so the module must be loaded before
        // setAdapter.
        waterMarkList = WatermarkRepository.getInstance().findModule(id);
        adapter = new WaterMarkAdapter();
        listView.setAdapter(adapter);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add action runs only when the guard reports 25362. Any other result and
                // onError both leave the screen unchanged.
                FunctionGuard.guardWithContext(403, WaterMarkSettingActivity.this, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        if (result == 25362) {
                            StatsReporter.getInstance().reportFunction(10392);
                            ItemPopup popupWindow = new ItemPopup(WaterMarkSettingActivity.this, waterMarkList);
                            popupWindow.setListener(new ItemPopup.OnItemSelectListener() {
                                @Override
                                public void onSelect(WaterMarkInfo.TextItem item, int selectIndex) {
                                    // The popup chooses both the item and its index, and the
                                    // insert shifts later rows down by one.
                                    waterMarkList.getItems().add(selectIndex, item);
                                    adapter.notifyDataSetChanged();
                                    modified = true;
                                }
                            });
                            popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }

                    @Override
                    public void onError(String code, String desc) {

                    }
                });
            }
        });
        templateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The template popup gets the same module. Closing it marks the module changed
                // whether or not anything was picked, and no list refresh is triggered here.
                WaterMarkPopup popupWindow = new WaterMarkPopup(WaterMarkSettingActivity.this, waterMarkList);
                popupWindow.setDismissListener(new WaterMarkPopup.DismissListener() {
                    @Override
                    public void onDismiss() {
                        modified = true;
                    }
                });
                popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            }
        });
        StatsReporter.getInstance().reportFunction(10391);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location updates that fetchLocation started.
        LocationHelper.getInstance().stop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If the inherited dialog is still showing when the screen comes back, it is dismissed and
        // location permission is requested again.
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
            //判断权限
            requestLocationPermission();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Any granted request, whatever its code, leads to a location fetch for pendingItem.
        fetchLocation();
    }

    public final void setPendingItem(WaterMarkInfo.TextItem item) {
        // Records which item the next fix should fill before asking for permission. getView calls
        // this for an enabled location row with an empty label.
        pendingItem = item;
        requestLocationPermission();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        // The explanation dialog appears on the first denial only. The permission_location flag in
        // the PERMISSION preferences starts true and is written false with commit, which writes
        // synchronously.
        SharedPreferences shareImgPreferences = getSharedPreferences("PERMISSION", MODE_PRIVATE);
        boolean showDialog = shareImgPreferences.getBoolean("permission_location", true);
        if (showDialog) {
            showPermissionDialog();
            shareImgPreferences.edit().putBoolean("permission_location", false).commit();
        }
    }

    /**
     * Binds each item of waterMarkList to a row and keeps no data of its own, so every change to
     * the list needs notifyDataSetChanged.
     */
    public class WaterMarkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return waterMarkList.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return waterMarkList.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself disabled, so the list's own item clicks never fire. Taps
            // are handled by the switch and container listeners set in getView.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses row views through the ViewHolder tag. Listeners are set again on each call,
            // so the position they capture matches the row currently shown.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WaterMarkSettingActivity.this).inflate(R.layout.item_watermark, null,
                        true);
                holder.nameView = convertView.findViewById(R.id.label);
                holder.detailView = convertView.findViewById(R.id.value);
                holder.checkSwitch = convertView.findViewById(R.id.check_item);
                holder.iconView = convertView.findViewById(R.id.watermark_icon);
                holder.container = convertView.findViewById(R.id.item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The string concatenation turns a null value into the text null rather than failing.
            holder.nameView.setText("" + waterMarkList.getItems().get(position).getValue());
            holder.checkSwitch.setChecked(waterMarkList.getItems().get(position).isBold());
            holder.checkSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch has already toggled when the click arrives, so its checked state
                    // is copied into the item's enabled flag.
                    waterMarkList.getItems().get(position).setBold(holder.checkSwitch.isChecked());
                    // Switching a TYPE_LOCATION item on clears locationPending, so its next bind can
                    // ask for a location again if its label is empty.
                    if (waterMarkList.getItems().get(position).getStyleId() == WatermarkUtils.TYPE_LOCATION && waterMarkList.getItems().get(position).isBold()) {
                        locationPending = false;
                    }
                    notifyDataSetChanged();
                    modified = true;
                }
            });
            // Enabled rows show their detail in dark text, with the icon shown only when
            // isUnderline is true. Disabled rows show the input_watermark_details prompt in grey.
            if (waterMarkList.getItems().get(position).isBold()) {
                // A TYPE_TIME row shows the current time down to the minute, and its label is
                // overwritten with that time on every bind.
                if (waterMarkList.getItems().get(position).getStyleId() == WatermarkUtils.TYPE_TIME) {
                    holder.detailView.setText(WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                    waterMarkList.getItems().get(position).setLabel(WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                } else if (waterMarkList.getItems().get(position).getStyleId() == WatermarkUtils.TYPE_LOCATION) {

                    // The label is read before any request, so the first bind of an empty row
                    // shows the get_locationing text.
                    String label = waterMarkList.getItems().get(position).getLabel();
                    // Only the first enabled location bind since the flag was cleared can request
                    // a location, and only if its label is still empty. A filled label just sets
                    // the flag.
                    if (!locationPending) {
                        locationPending = true;
                        if (TextUtils.isEmpty(label)) {
                            setPendingItem(waterMarkList.getItems().get(position));
                        }
                    }
                    holder.detailView.setText(TextUtils.isEmpty(label) ? getString(R.string.get_locationing) : label);
                } else {
                    // Other enabled types also fall back to the get_locationing text when their
                    // label is empty.
                    String label = waterMarkList.getItems().get(position).getLabel();
                    holder.detailView.setText(TextUtils.isEmpty(label) ? getString(R.string.get_locationing) : label);
                }
                if (waterMarkList.getItems().get(position).isUnderline()) {
                    holder.iconView.setVisibility(View.VISIBLE);
                }else {
                    holder.iconView.setVisibility(View.GONE);
                }
                holder.nameView.setTextColor(Color.parseColor("#000000"));
                holder.detailView.setTextColor(Color.parseColor("#666666"));
            } else {
                holder.detailView.setText(R.string.input_watermark_details);
                holder.iconView.setVisibility(View.GONE);
                holder.nameView.setTextColor(Color.parseColor("#999999"));
                holder.detailView.setTextColor(Color.parseColor("#CCCCCC"));
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a TYPE_TIME row does nothing. TYPE_DEFAULT and TYPE_LOCATION rows open
                    // EditActivity, and its result comes back to onActivityResult under 10003.
                    if (waterMarkList.getItems().get(position).getStyleId() == WatermarkUtils.TYPE_TIME) {

                    } else if (waterMarkList.getItems().get(position).getStyleId() == WatermarkUtils.TYPE_DEFAULT) {
                        Intent intent = new Intent();
                        intent.setClass(WaterMarkSettingActivity.this, EditActivity.class);
                        // The row's shown name is sent as the title, and isItalic is sent under
                        // the isdelete key.
                        intent.putExtra("title", holder.nameView.getText());
                        intent.putExtra("position", position);
                        String details = waterMarkList.getItems().get(position).getLabel();
                        intent.putExtra("details", !TextUtils.isEmpty(details) ? details : "");
                        intent.putExtra("isdelete", waterMarkList.getItems().get(position).isItalic());
                        intent.putExtra("type", waterMarkList.getItems().get(position).getStyleId());
                        startActivityForResult(intent, 10003);
                    } else if (waterMarkList.getItems().get(position).getStyleId() == WatermarkUtils.TYPE_LOCATION) {

                        // The extras match the TYPE_DEFAULT branch, so both types return through
                        // the same onActivityResult path.
                        Intent intent = new Intent();
                        intent.setClass(WaterMarkSettingActivity.this, EditActivity.class);
                        intent.putExtra("title", holder.nameView.getText());
                        intent.putExtra("position", position);
                        String details = waterMarkList.getItems().get(position).getLabel();
                        intent.putExtra("details", !TextUtils.isEmpty(details) ? details : "");
                        intent.putExtra("isdelete", waterMarkList.getItems().get(position).isItalic());
                        intent.putExtra("type", waterMarkList.getItems().get(position).getStyleId());
                        startActivityForResult(intent, 10003);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views so that rebinding skips findViewById. It is stored as the
         * row view's tag.
         */
        public class ViewHolder {
            public TextView nameView;
            public TextView detailView;
            public LinearLayout container;
            public Switch checkSwitch;
            public ImageView iconView;
        }
    }
}
