/*
 * Lets a user write and send feedback. onCreate wires the back, copy and submit buttons to
 * listeners that hold this activity. submitFeedback collects the two text fields, the device id,
 * phone model, app and OS versions, and the user id and login identity from the application
 * object, then sends them asynchronously with FeedbackCallback receiving the response.
 * copyToClipboard writes plain text through the newer or the older clipboard API, depending on the
 * platform level.
 */
package com.gardevik.drawingexplorer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.gardevik.drawingexplorer.utils.DeviceIdentity;

@SuppressLint("NewApi")
public class EditContentActivity extends Activity {

    EditText contentText;
    private EditText contactText;
    private TextView copyButton; // 复制按钮
    private String actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_content);

        contentText = (EditText) findViewById(R.id.content_text);
        copyButton = (TextView) findViewById(R.id.copy);
        contactText = (EditText) findViewById(R.id.enter_Contacts);

        actionType = getIntent().getStringExtra("actionType");

        ImageButton cancelButton = (ImageButton) findViewById(R.id.back);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        copyButton.setOnClickListener(new CopyClickListener(this));

        Button submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * 提交意见反馈内容至服务端
     */
    final void submitFeedback() {
        PackageManager pm = this.getPackageManager();
        // Stays empty if the package lookup fails, so the request is still sent, just with an
        // empty app version.
        String version = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.addParam("content", contentText.getText().toString());
        String contactURL = "";
        apiRequest.addParam("contact", contactURL + contactText.getText().toString());

        apiRequest.addParam("deviceid", DeviceIdentity.getDeviceIdentity());

        apiRequest.addParam("phoneModel", Build.MODEL);
        apiRequest.addParam("appVersion", version);
        // Sent as "Android" followed by the release string, e.g. "Android11".
        apiRequest.addParam("sdkVersion", "Android" + android.os.Build.VERSION.RELEASE);
        apiRequest.addParam("appType", "10");
        apiRequest.addParam("userId", GApplication.getInstance().userId);
        apiRequest.addParam("loginIdentity", GApplication.getInstance().loginIdentity);
        apiRequest.executeAsync(new FeedbackCallback(this));
    }

    public void copyToClipboard(String contentToCopy) {
        // API level 11 added android.content.ClipboardManager with ClipData; older levels fall
        // back to the text-only android.text.ClipboardManager.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", contentToCopy);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(contentToCopy);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen, so repeats from a held key are ignored.
        // The method returns false for every key without calling super, so no key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
}
