/*
 * Shows either the logged-in state (mobile number, staff and enterprise names for the current
 * enterprise, and an authority status) or a not-logged-in state. Its one button either switches
 * identity or starts login. refreshView fills the views from GApplication and runs from onCreate
 * and onNewIntent, while onStart clears the fields that refreshView leaves alone when logged out.
 * A receiver registered in onCreate and removed in onDestroy closes the screen on the
 * entInfoActivity action, which ChooseEnterpriseActivity sends when a non-enterprise login opens
 * VipinformationActivity instead.
 */
package com.gardevik.drawingexplorer.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import app.account.api.LicenseChecker;
import app.util.ActivityLauncher;
import app.login.auth.OneKeyLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnsinformationActivity extends TitleActivity {

    public TextView mobileText;
    public TextView statusText;
    public Button actionButton2;
    public TextView staffNameView;
    public TextView enterpriseNameView;

    /**
     * Maps the checker result to status text. Status 0 shows the expired string, and 1 shows the
     * usable string filled with either the perpetual label or endDate. Any other status puts
     * endDate itself in the view.
     */
    public final void loadAuthStatus() {
        LicenseChecker checker = new LicenseChecker();
        checker.setListener(new LicenseChecker.ResultListener() {
            @Override
            public void onResult(int status, String endDate, boolean isPerpetual) {
                if (status == 0) {
                    statusText.setText(getString(R.string.vipinformation_expired));
                } else if (status == 1) {
                    if (isPerpetual) {//是永久
                        statusText.setText(String.format(getString(R.string.vipinformation_usable), getString(R.string.vipinformation_perpetual)));
                    } else {
                        statusText.setText(String.format(getString(R.string.vipinformation_usable), endDate));
                    }
                } else {
                    statusText.setText(endDate);
                }
            }
        });
    }

    public final void initContentViews() {
        mobileText = findViewById(R.id.mobile_number);
        statusText = findViewById(R.id.status);
        actionButton2 = findViewById(R.id.action_button2);
        staffNameView = findViewById(R.id.staff_name);
        enterpriseNameView = findViewById(R.id.enterprise_name);

        // When logged in, the button opens ChooseEnterpriseActivity with only the show flag, so
        // that screen parses the login body stored on GApplication. When logged out, it starts
        // one-key login with the flag set, as ChooseEnterpriseActivity does in onConfirm.
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GApplication.getInstance().isLoggedIn) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShowVipOrEntActivity", true);
                    ActivityLauncher.start(EnsinformationActivity.this, ChooseEnterpriseActivity.class, bundle);
                } else {
                    OneKeyLogin.getInstance().setShowVipOrEnt(true);
                    OneKeyLogin.getInstance().performLogin(EnsinformationActivity.this);
                }
            }
        });
    }

    public final void refreshView() {
        setBackVisible(R.string.return_drawer, true);
        // Only the logged-in branch fills the names and status. The logged-out branch leaves them
        // as they were, and onStart clears them.
        if (GApplication.getInstance().isLoggedIn) {
            mobileText.setText(GApplication.getInstance().mobile);
            actionButton2.setText(R.string.change_identity);
            showEnterpriseInfo();
            loadAuthStatus();
        } else {
            mobileText.setText(getString(R.string.vipinformation_not_logged_in));
            actionButton2.setText(R.string.login_btn_text);
        }
    }

    /**
     * Shows staff and enterprise names for the entry whose entId matches the app entId. The first
     * match wins. With no match, or no stored body, the views keep their text.
     */
    public final void showEnterpriseInfo(){
        String jsonInfo = GApplication.getInstance().loginBody;
        if (jsonInfo == null) return;
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            boolean hasEnt = jsonObject.getBoolean("hasEnt");
            if (hasEnt) {
                JSONArray ents = jsonObject.getJSONArray("ents");
                for (int i = 0; i < ents.length(); i++) {
                    JSONObject itemEnt = ents.getJSONObject(i);
                    String entId = itemEnt.optString("entId");
                    // When GApplication's entId is null, equals is false for every entry and the
                    // views are left unchanged.
                    if (entId.equals(GApplication.getInstance().entId)) {
                        String entName = itemEnt.optString("entName");
                        String entStaffName = itemEnt.optString("staffName");
                        staffNameView.setText(entStaffName);
                        enterpriseNameView.setText(entName);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensinformation);
        initContentViews();
        refreshView();
        // Registered after refreshView; onDestroy unregisters it, so the two calls must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gardevik.drawingviewer.entInfoActivity");
        registerReceiver(entInfoReceiver, filter);
    }
    public BroadcastReceiver entInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // The filter holds only this action, so every delivered broadcast passes the check and
            // closes the screen.
            if (action.equals("com.gardevik.drawingviewer.entInfoActivity")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        OneKeyLogin.getInstance().dismissDialog();
        unregisterReceiver(entInfoReceiver);
    }

    /**
     * A relaunch with SINGLE_TOP, such as the one from ChooseEnterpriseActivity.onLoginSuccess,
     * arrives here rather than in onCreate, so the views are refilled for the new login.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refreshView();
    }

    /**
     * Runs on each return to the screen and clears leftover identity and status text once the app
     * is logged out.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!GApplication.getInstance().isLoggedIn) {
            mobileText.setText(getString(R.string.vipinformation_not_logged_in));
            actionButton2.setText(R.string.login_btn_text);
            staffNameView.setText("");
            enterpriseNameView.setText("");
            statusText.setText("");
        }
    }
}
