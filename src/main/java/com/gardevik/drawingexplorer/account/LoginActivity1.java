/*
 * Runs a login screen with two tabs, account/password and phone plus SMS code. The password path
 * runs a LoginTask, and the SMS path posts to grantByCodeUrl through LoginRequestCallback.
 * parseLoginResponse turns a status code and response text into a map, and handleLoginResult acts
 * on such a map. Sending a code goes through requestPayment, which starts a countdown and then
 * delegates to the base class. On success the login is saved, two broadcasts go out and the
 * activity finishes with RESULT_OK. Leaving by back also broadcasts the shared login action, and
 * every action button first needs its tab's agreement checkbox ticked.
 */
package com.gardevik.drawingexplorer.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.model.StatusMessage;
import com.gardevik.drawingexplorer.account.model.SuperProjectInfo;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.account.widget.CheckedTipsView;
import com.gardevik.drawingexplorer.utils.DeviceIdentity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity1 extends PayBaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Taken from getApplication in onCreate; supplies the saved user name and stores a successful
     * login.
     */
    private GApplication app;
    /**
     * Kept so onDestroy can cancel it while it is running.
     */
    private LoginTask loginTask;
    EditText usernameInput;
    EditText passwordInput;
    ImageView usernameClearButton;
    ImageView passwordClearButton;
    private ImageButton backButton;
    private Button loginButton;
    private TextView forgotPasswordView;
    private TextView registerView;
    private TabHost tabHost;
    private LayoutInflater inflater;
    /**
     * Tags identifying the two tabs added in onCreate.
     */
    private final String accountTabTag = "account_password_login";
    private final String smsTabTag = "sms_login";
    EditText phoneInput;
    private EditText codeInput;
    Button sendCodeButton;
    private Button smsLoginButton;
    String deviceId;
    ImageView smsClearButton;
    /**
     * A new timer is created on each code request; onDestroy cancels the one held here.
     */
    private SmsCountDownTimer sendCodeTimer;
    /**
     * Created by requestSmsLogin and dismissed by handleLoginResult on either outcome, in each
     * case only if it is non-null.
     */
    LoadingDialog loadingDialog;
    private TextView privacyView;
    private CheckedTipsView accountAgreement;
    private CheckedTipsView smsAgreement;
    boolean pending = false;

    /**
     * Inflates one tab indicator with no parent and sets its label from the string resource id;
     * the caller sets the background.
     */
    private View createTabView(final int id) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater
                .inflate(R.layout.seg_tab_item_login_view, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        tv.setText(id);
        return view;
    }

    /**
     * Returns a map with "code" and "body". For code 1 the body is a LoginSession filled from the
     * response; otherwise it is an ApiResultHolder with the parsed error. A missing key or a wrong
     * type throws JSONException to the caller.
     */
    Map parseLoginResponse (int code, String responseText)  throws JSONException{
        Map result = new HashMap();
        result.put("code", code);
        if (code == 1) {
            LoginSession session = new LoginSession(this);

            // The response's "token", "loginIdentity" and "cadToken" values go into setUserName,
            // setNickname and setPhone; handleLoginResult reads them back through the matching
            // getters.
            JSONObject responseJson = new JSONObject(responseText);
            session.setUserName(responseJson.getString("token"));
            session.setNickname(responseJson.getString("loginIdentity"));
            session.setPhone(responseJson.getString("cadToken"));

            // The userinfo value is read as text and parsed a second time. Every key below is
            // required, and each goes into one SuperProjectInfo setter that handleLoginResult
            // reverses.
            String userInfoText = responseJson.getString("userinfo");
            JSONObject userInfoJson = new JSONObject(userInfoText);

            SuperProjectInfo userInfo = new SuperProjectInfo();
            userInfo.setProjectName(userInfoJson.getString("id"));
            userInfo.setCustomerPhone(userInfoJson.getString("birthday"));
            userInfo.setOwnerName(userInfoJson.getString("username"));
            userInfo.setRenewable(userInfoJson.getBoolean("mobileVerified"));
            userInfo.setStartDate(userInfoJson.getString("email"));
            userInfo.setActive(userInfoJson.getBoolean("enterpriseUser"));
            userInfo.setExpandable(userInfoJson.getBoolean("verified"));
            userInfo.setStatus(userInfoJson.getString("gender"));
            userInfo.setRegion(userInfoJson.getString("globalId"));
            userInfo.setRemark(userInfoJson.getString("avatarPath"));
            userInfo.setUpgradable(userInfoJson.getBoolean("emailVerified"));
            userInfo.setProjectId(userInfoJson.getString("fullname"));
            userInfo.setEndDate(userInfoJson.getString("mobile"));
            session.setAccount(userInfo);

            result.put("body", session);
        } else {
            ApiResultHolder holder = new ApiResultHolder(this);
            StatusMessage status = new StatusMessage();

            // Example: {"err":"{\"code\":1001,\"message\":\"m\"}"} yields a StatusMessage with
            // code 1001, which handleLoginResult turns into the username/password error dialog.
            JSONObject json = new JSONObject(responseText);
            String errorJsonString = json.getString("err");
            json = new JSONObject(errorJsonString);
            status.setCode(json.getInt("code"));
            status.setMessage(json.getString("message"));
            holder.setResult(status);

            result.put("body", holder);
        }
        return result;
    }

    /**
     * A null map is ignored, which leaves any loading dialog on screen. userInfoText is passed
     * unchanged to saveLoginInfo.
     */
    void handleLoginResult (Map map, String userInfoText) {
        if (map == null) return;

        if ((int)map.get("code") == 1) {
            LoginSession session = (LoginSession) map.get("body");
            // Rebuilds the user info as JSON by reversing the setter mapping in
            // parseLoginResponse, so each key gets back the value that was read from it.
            JSONObject json = new JSONObject();
            try {
                json.put("token", session.getUserName());
                json.put("id", session.getAccount().getProjectName());
                json.put("fullname", session.getAccount().getProjectId());
                json.put("username", session.getAccount().getOwnerName());
                json.put("email", session.getAccount().getStartDate());
                json.put("mobile", session.getAccount().getEndDate());
                json.put("globalId", session.getAccount().getRegion());
                json.put("gender", session.getAccount().getStatus());
                json.put("birthday", session.getAccount().getCustomerPhone());
                json.put("avatarPath", session.getAccount().getRemark());
                json.put("verified", session.getAccount().isExpandable());
                json.put("emailVerified", session.getAccount().isUpgradable());
                json.put("mobileVerified", session.getAccount().isRenewable());
                json.put("enterpriseUser", session.getAccount().isActive());
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }

            // Saved with the value stored as project name (read from "id"), the raw user info
            // text, the rebuilt JSON, and the session's nickname and phone fields.
            app.saveLoginInfo(session.account.getProjectName(), userInfoText, json.toString(), session.getNickname(), session.getPhone());
            // Success sends two broadcasts: the shared login action, then
            // "com.gardevik.drawingviewer.userLogin".
            broadcastLoginAction();

            Intent intent = new Intent("com.gardevik.drawingviewer.userLogin");
            sendBroadcast(intent);

            // The dialog is dismissed before setResult and finish so it does not outlive the
            // activity window.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            setResult(RESULT_OK);
            finish();

        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            ApiResultHolder holder = (ApiResultHolder) map.get("body");
            // Codes 1001, 1005 and 1044 show fixed messages; any other code shows the server's own
            // message text.
            switch (holder.result.getCode()) {
                case 1001:
                    AlertMessageDialog.newInstance(this, null, getString(R.string.username_password_error)).show();
                    break;

                case 1005:
                    AlertMessageDialog.newInstance(this, null, getString(R.string.code_error)).show();
                    break;
                case 1044:
                    AlertMessageDialog.newInstance(this, null, getString(R.string.loading_error)).show();
                    break;

                default:
                    AlertMessageDialog.newInstance(this, null, holder.getResult().getMessage()).show();
                    break;
            }
        }
    }

    /**
     * Uses find, so an unanchored pattern would match anywhere in the text; the phone pattern used
     * in onCreate is anchored with ^ and $.
     */
    private boolean matches (String pattern, CharSequence charSeq) {
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(charSeq);

        return matcher.find();
    }

    /**
     * Shows the loading dialog, then posts the phone number, the code, type "10" and the device
     * id. onClick calls this only after the agreement, empty-field, length and network checks.
     */
    private void requestSmsLogin() {
        loadingDialog = LoadingDialog.create(this,
                getString(R.string.login_loading));
        loadingDialog.show();

        ApiRequest apiRequest = new ApiRequest(ApiUrls.grantByCodeUrl);
        apiRequest.addParam("mobile", phoneInput.getText().toString());
        apiRequest.addParam("code", codeInput.getText().toString());
        apiRequest.addParam("type", "10");
        apiRequest.addParam("deviceid", deviceId);
        apiRequest.executeAsync(new LoginRequestCallback(this));
    }

    /**
     * Sent on success, on back press and from the title back button, so listeners receive it
     * whether or not a login happened.
     */
    private void broadcastLoginAction() {
        Intent intent = new Intent("example.broadcast.action.login");
        sendBroadcast(intent);
    }

    /**
     * Starts the timer with 60000 ms and 1000 ms arguments before the base class sends the
     * request, so the countdown does not wait on the request.
     */
    @Override
    public void requestPayment(String mobile, String type) {
        sendCodeTimer = new SmsCountDownTimer(this, 60000L, 1000L);
        sendCodeTimer.start();

        super.requestPayment(mobile, type);
    }

    @Override
    public void onBackPressed() {
        broadcastLoginAction();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_titlebar_back_view:
            broadcastLoginAction();
            finish();
            break;
        case R.id.login_button:
            // Without an accepted agreement the button does nothing and shows no message. The
            // empty checks trim, but LoginTask receives the untrimmed text.
            if (accountAgreement.isPrivacyAccepted()) {
                if (usernameInput.getText().toString().trim().equals("")) {
                    AlertMessageDialog.newInstance(this, null, getString(R.string.username_not_empty)).show();
                } else if (passwordInput.getText().toString().trim().equals("")) {
                    AlertMessageDialog.newInstance(this, null, getString(R.string.password_not_empty)).show();
                } else {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();
                    } else {
                        loginTask = new LoginTask(this);
                        loginTask.execute(usernameInput.getText().toString(),
                                passwordInput.getText().toString());

                    }
                }
            }
            break;
        case R.id.login_register_txt:
            startActivity(new Intent(this, Register1Activity.class));
            break;
        case R.id.login_pwd_reset_txt:
            startActivity(new Intent(this, PwdReset1Activity.class));
            break;
        case R.id.login_usernameclear:
            usernameInput.getText().clear();
            break;
        case R.id.login_passwordclear:
            passwordInput.getText().clear();
            break;

        case R.id.sms_clear:
            phoneInput.getText().clear();
            break;
        case R.id.sms_send:
            if (smsAgreement.isPrivacyAccepted()) {
                if (phoneInput.getText().toString().trim().equals("")) {
                    AlertMessageDialog.newInstance(this, null,
                            getString(R.string.phone_number_not_empty)).show();
                } else if (phoneInput.getText().toString().length() != 11) {
                    AlertMessageDialog dlg = new AlertMessageDialog(this);
                    dlg.setContent(
                            getString(R.string.phone_length_error), null);
                    dlg.show();
                } else {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();
                    } else {
                        // ApiUrls.loginSmsUrl is passed as the type argument of requestPayment.
                        requestPayment(phoneInput.getText().toString(), ApiUrls.loginSmsUrl);
                    }
                }
            }
            break;
        case R.id.sms_login:
            if (smsAgreement.isPrivacyAccepted()) {

                if (phoneInput.getText().toString().trim().equals("")) {
                    AlertMessageDialog.newInstance(this, null, getString(R.string.phone_number_not_empty)).show();
                } else if (codeInput.getText().toString().trim().equals("")) {
                    AlertMessageDialog.newInstance(this, null, getString(R.string.code_empty)).show();
                } else if (phoneInput.getText().toString().length() != 11) {
                    AlertMessageDialog dlg = new AlertMessageDialog(this);
                    dlg.setContent(getString(R.string.phone_length_error),
                            null);
                    dlg.show();
                } else {
                    if (!NetworkUtils.isNetworkConnected(this)) {
                        Toast.makeText(this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();
                    } else {
                        requestSmsLogin();
                    }
                }
            }

            break;
        default:
            break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        app = (GApplication) getApplication();

        tabHost = (TabHost) findViewById(R.id.tabhost);
        backButton = (ImageButton) findViewById(R.id.login_titlebar_back_view);
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        forgotPasswordView = (TextView) findViewById(R.id.login_pwd_reset_txt);
        registerView = (TextView) findViewById(R.id.login_register_txt);
        usernameClearButton = (ImageView) findViewById(R.id.login_usernameclear);
        passwordClearButton = (ImageView) findViewById(R.id.login_passwordclear);
        smsClearButton = (ImageView) findViewById(R.id.sms_clear);
        phoneInput = (EditText) findViewById(R.id.sms_phone_number);
        codeInput = (EditText) findViewById(R.id.sms_ver_code);
        sendCodeButton = (Button) findViewById(R.id.sms_send);
        smsLoginButton = (Button) findViewById(R.id.sms_login);
        privacyView = (TextView) this.findViewById(R.id.tvTrivacy);
        accountAgreement = (CheckedTipsView) this
                .findViewById(R.id.llCheckedTipsView);
        smsAgreement = (CheckedTipsView) this
                .findViewById(R.id.llCheckedTipsViewAndSMS);

        // setup must run before addTab when the TabHost is found by id rather than provided by a
        // TabActivity.
        tabHost.setup();

        View tabView1 = createTabView(R.string.tab_account_login);
        tabView1.setBackgroundResource(R.drawable.tab_seg_login_left);
        tabHost.addTab(tabHost.newTabSpec(accountTabTag)
                .setIndicator(tabView1).setContent(R.id.account_password_login));
        View tabView2 = createTabView(R.string.tab_sms_login);
        tabView2.setBackgroundResource(R.drawable.tab_seg_login_right);
        tabHost.addTab(tabHost.newTabSpec(smsTabTag).setIndicator(tabView2)
                .setContent(R.id.sms_ll));

        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        smsClearButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        smsLoginButton.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        phoneInput.setOnFocusChangeListener(this);

        forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordView.getPaint().setAntiAlias(true);
        registerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerView.getPaint().setAntiAlias(true);

        // Read once here and sent as deviceid with the SMS login.
        deviceId = DeviceIdentity.getDeviceIdentity();

        usernameInput.addTextChangedListener(new LoginAccountWatcher(this));
        passwordInput.addTextChangedListener(new LoginPasswordWatcher(this));
        phoneInput.addTextChangedListener(new PhoneWatcher(this));
        // Prefills only when the application holds a saved user name.
        if (!(app.userName == null)) {
            usernameInput.setText(app.userName);
            // Prefill the SMS tab when the saved user name is a mobile number
            if (matches(
                    "^(13[0-9]|14[0-9]|15[0-9]|17[0-8]|18[0-9])[0-9]{8}$",
                    app.userName)) {
                // Example: a saved name of 13800001111 is 138 followed by eight digits, so it also
                // fills the phone field; 17912345678 fails because after 17 only 0 to 8 are
                // allowed.
                phoneInput.setText(app.userName);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Only a RUNNING task is cancelled; passing true allows its worker thread to be
        // interrupted.
        if (loginTask != null
                && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
        }
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A clear button shows only when its field gains focus with text in it. A focus change on
        // either account field hides the other field's clear button whatever hasFocus is, while
        // the phone field leaves the other buttons alone.
        switch (v.getId()) {
        case R.id.login_username:
            if (hasFocus) {
                if (usernameInput.getText().toString().length() > 0) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.INVISIBLE);
                }
            }
            passwordClearButton.setVisibility(View.INVISIBLE);
            break;
        case R.id.login_password:
            if (hasFocus) {
                if (passwordInput.getText().toString().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }
            usernameClearButton.setVisibility(View.INVISIBLE);
            break;
        case R.id.sms_phone_number:
            if (hasFocus) {
                if (phoneInput.getText().toString().length() > 0) {
                    smsClearButton.setVisibility(View.VISIBLE);
                } else {
                    smsClearButton.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
    }
}
