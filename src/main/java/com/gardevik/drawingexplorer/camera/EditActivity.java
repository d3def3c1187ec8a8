/*
 * Lets the user edit a title and a details text received through intent extras, and returns the
 * edit to the caller with setResult. onCreate reads the extras and fills the inputs. The confirm
 * button and delete() both finish with a result keyed by "position" and a "delete" flag. reload()
 * starts a chain: permission request, then GPS and network checks in onPermissionGranted, then a
 * LocationHelper fix whose address is written into the details input. onDestroy stops the shared
 * LocationHelper singleton.
 */
package com.gardevik.drawingexplorer.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.GPermissionsActivity;
import com.tencent.map.geolocation.TencentLocation;

import app.watermark.WatermarkUtils;
import app.watermark.LocationHelper;
import app.util.NetworkUtil;
import app.dialog.LoadingDialog;
import app.ui.dialog.MessageDialog;

public class EditActivity extends GPermissionsActivity implements View.OnClickListener {
    public EditText detailsInput;
    public EditText titleInput;
    public Button confirmButton;
    public TextView titleLabel, deleteLabel, typeLabel;
    public String details, title;
    /**
     * position is never changed here and is echoed back in every result. type is only compared
     * against WatermarkUtils.TYPE_LOCATION.
     */
    public int position, type;
    public Boolean isDelete;
    public LoadingDialog progressDialog;

    public void back(View view) {
        finish();
    }

    /**
     * The delete result carries only "position" and delete=true, with no "title" or "result"
     * extras. The second dialog callback does nothing, so the activity stays open.
     */
    public void delete(View view) {
        MessageDialog.showTwoButtons(this, R.string.delete_details_toast, (v) -> {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("delete", true);
            setResult(RESULT_OK, intent);
            finish();
        }, (v) -> {

        });
    }

    public final void initViews() {
        detailsInput = findViewById(R.id.content_input);
        titleInput = findViewById(R.id.title_input);
        confirmButton = findViewById(R.id.confirm);
        titleLabel = findViewById(R.id.title_label);
        deleteLabel = findViewById(R.id.delete_label);
        typeLabel = findViewById(R.id.type_label);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Only the title must be non-empty; an empty details text is still returned as
            // "result".
            if (!TextUtils.isEmpty(titleInput.getText())) {
                Intent intent = new Intent();
                intent.putExtra("title", titleInput.getText().toString() + "");
                intent.putExtra("result", detailsInput.getText().toString() + "");
                intent.putExtra("position", position);
                // Both exit paths use the same keys, so the caller tells an edit from a removal by
                // the "delete" flag alone.
                intent.putExtra("delete", false);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.edit_title_null), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_details_edit);
        initViews();
        // Missing keys fall back to Bundle defaults: null strings, 0 for the ints and false for
        // "isdelete". getExtras() itself must be non-null, because it is dereferenced directly.
        details = getIntent().getExtras().getString("details");
        title = getIntent().getExtras().getString("title");
        position = getIntent().getExtras().getInt("position");
        isDelete = getIntent().getExtras().getBoolean("isdelete");
        type = getIntent().getExtras().getInt("type");
        if (!TextUtils.isEmpty(details)) {
            detailsInput.setText(details);
            // This puts the cursor after the existing text; select-all then applies when the field
            // later gains focus.
            detailsInput.setSelection(details.length());
            detailsInput.setSelectAllOnFocus(true);
        }
        if (!TextUtils.isEmpty(title)) {
            titleInput.setText(title);
            titleLabel.setText(title);
            titleInput.setSelection(title.length());
        }

        if (isDelete != null && isDelete) {
            deleteLabel.setVisibility(View.VISIBLE);
        } else {
            deleteLabel.setVisibility(View.INVISIBLE);
        }
        detailsInput.requestFocus();

        // This runs after the delete-visibility block so that a location entry never shows the delete
        // label, even when "isdelete" was true.
        if(type == WatermarkUtils.TYPE_LOCATION) {
            deleteLabel.setVisibility(View.GONE);
            typeLabel.setVisibility(View.VISIBLE);
        }

    }

    public final void requestLocationPermission() {
        // Both coarse and fine location are requested together. Grant or denial is handled in the
        // callbacks below, which ignore the request code.
        requestPermissionsOrGrant(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 10004);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops location updates when the activity goes away, so the callback that touches
        // detailsInput and progressDialog stops being driven.
        LocationHelper.getInstance().stop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On returning to the activity with both permissions now held while the inherited dialog
        // is still showing, the dialog is dismissed and the request is repeated. That request then
        // reaches onPermissionGranted.
        if (dialog != null && dialog.isShowing() && hasAllPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})) {
            dialog.dismiss();
            requestLocationPermission();
        }
    }

    public void reload(View view) {
        requestLocationPermission();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        showPermissionDialog();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否正常启动
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            MessageDialog.showTwoButtons(this, R.string.settings_GPS_info_toast, (v) -> {
                //返回开启GPS导航设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }, (v) -> {

            });
            // No fix is attempted while GPS is off; positioning starts only on a later pass
            // through the permission request.
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(EditActivity.this)) {
            Toast.makeText(EditActivity.this, R.string.network_unavailable_toast, Toast.LENGTH_LONG).show();
            return;
        }
        // The loading dialog is shown before the helper starts and is dismissed in the callback
        // whatever the outcome.
        progressDialog = LoadingDialog.create(this, getString(R.string.location_positioning));
        progressDialog.show();
        LocationHelper.getInstance().start(this);
        LocationHelper.getInstance().setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(TencentLocation tencentLocation, int error) {
                // The dialog is dismissed first, so it also closes on the early return below and
                // on both failure branches.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error == TencentLocation.ERROR_OK) {
                    // Both parts must be non-empty; otherwise the callback returns silently, with
                    // no text change and no toast.
                    if (TextUtils.isEmpty(tencentLocation.getAddress()) || TextUtils.isEmpty(tencentLocation.getName())) {
                        return;
                    }
                    // The two parts are joined with no separator; for example, address "Main St"
                    // and name "Library" give "Main StLibrary".
                    String address = tencentLocation.getAddress() + tencentLocation.getName();
                    if (!TextUtils.isEmpty(address)) {
                        detailsInput.setText(address);
                        detailsInput.setSelection(address.length());
                    }
                    Toast.makeText(EditActivity.this, R.string.location_success, Toast.LENGTH_LONG).show();
                } else if (error == TencentLocation.ERROR_NETWORK) {
                    Toast.makeText(EditActivity.this, R.string.network_location_failed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditActivity.this, R.string.gps_location_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
