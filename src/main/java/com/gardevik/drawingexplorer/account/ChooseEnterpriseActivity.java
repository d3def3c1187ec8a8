/*
 * Builds a list of identities for a login response: a row bound with index -1, then one row per
 * enterprise in the JSON. The user confirms with a button that restarts one-key login. onCreate
 * binds the views, parseIntent fills userBean from the intent's body extra or from the body stored
 * on GApplication, and showEnterprises draws rows from that bean, so the steps in onCreate must
 * stay in that order. The showVipOrEnt flag read from the intent is passed into OneKeyLogin and
 * decides in onLoginSuccess whether an info screen is reopened.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.UserBean;
import com.gardevik.drawingexplorer.account.widget.EnterpriseItemLayout;

import app.login.auth.OneKeyLogin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseEnterpriseActivity extends TitleActivity {

    public TextView tipView;
    public LinearLayout enterpriseContainer;
    public Button confirmButton;

    public UserBean userBean;

    public String body;
    public String mobile;
    public boolean fromLocal;
    public boolean showVipOrEnt;

    public final void parseIntent(Intent intent) {
        Bundle args = intent.getExtras();

        // A missing flag defaults to false, and onLoginSuccess then only finishes.
        showVipOrEnt = args.getBoolean("isShowVipOrEntActivity", false);
        mobile = args.getString("mobile");
        body = args.getString("body");

        // Without a body extra, the stored login body and mobile from GApplication are used and
        // fromLocal is set. In that case cadToken and loginIdentity below also come from
        // GApplication rather than the JSON. EnsinformationActivity starts this screen with only
        // the isShowVipOrEntActivity extra, which takes this stored path.
        if (body == null) {
            body = GApplication.getInstance().loginBody;
            mobile = GApplication.getInstance().mobile;
            fromLocal = true;
        } else {
            mobile = args.getString("mobile");
            body = args.getString("body");
            fromLocal = false;
        }
        // A JSONException, for example when a required key such as hasEnt or userId is absent, is
        // only printed. Parsing stops at that point, and onCreate then decides from userBean and
        // its list whether anything can be shown.
        try {
            //获取整个body内容
            JSONObject body1 = new JSONObject(body);
            String cadToken;
            String loginIdentity;
            if (fromLocal){
                cadToken = GApplication.getInstance().cadToken;
                loginIdentity = GApplication.getInstance().loginIdentity;
            } else {
                cadToken = body1.getString("cadToken");
                loginIdentity = body1.getString("loginIdentity");
            }
            boolean hasEnt = body1.getBoolean("hasEnt");
            String userId = body1.getString("userId");
            //用户身份权限到期时间
            String privilegeEndTime = body1.getString("authorityEndDate");
            //服务器当前时间
            String currentTime = body1.getString("stime");
            boolean authorityIsPerpetual = body1.getBoolean("authorityIsPerpetual");//权限是否永久

            userBean = new UserBean();
            userBean.setCadToken(cadToken);
            userBean.setHasEnt(hasEnt);
            userBean.setUserId(userId);
            userBean.setLoginIdentity(loginIdentity);
            // The end date is stored only when the JSON value is not null; otherwise the bean
            // keeps whatever default it has.
            if (!body1.isNull("authorityEndDate")) {
                userBean.setAuthorityEndDate(privilegeEndTime);
            }
            userBean.setStime(currentTime);
            userBean.setAuthorityIsPerpetual(authorityIsPerpetual);
            userBean.setMobile(mobile);
            ArrayList<UserBean.EnterpriseInfo> enterpriseInfos = new ArrayList<>();
            // With hasEnt false the list stays empty rather than null, so the screen still opens
            // and shows only the index -1 row.
            if (hasEnt) {//有企业
                JSONArray ents = body1.getJSONArray("ents");
                for (int i = 0; i < ents.length(); i++) {
                    JSONObject itemEnt = ents.getJSONObject(i);
                    // Optional fields fall back to an empty string or false. Each entry must still
                    // carry an authorityEndDate key, or getString throws and the whole parse
                    // stops.
                    String entId = itemEnt.optString("entId");
                    String entName = itemEnt.optString("entName");
                    String staffId = itemEnt.optString("staffId");
                    String staffMobile = itemEnt.optString("staffMobile");
                    String entStaffName = itemEnt.optString("staffName");
                    boolean entIsper = itemEnt.optBoolean("authorityIsPerpetual");//是否是永久身份
                    String entDateEnt = itemEnt.getString("authorityEndDate");
                    UserBean.EnterpriseInfo enterpriseInfo = new UserBean.EnterpriseInfo();
                    //保存企业用户信息
                    enterpriseInfo.setEntId(entId);
                    enterpriseInfo.setEntName(entName);
                    enterpriseInfo.setStaffId(staffId);
                    enterpriseInfo.setStaffMobile(staffMobile);
                    enterpriseInfo.setStaffName(entStaffName);
                    enterpriseInfo.setAuthorityIsPerpetual(entIsper);
                    if (!itemEnt.isNull("authorityEndDate")) {
                        enterpriseInfo.setAuthorityEndDate(entDateEnt);
                    }
                    enterpriseInfos.add(enterpriseInfo);
                }
            }
            userBean.setEntsList(enterpriseInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBody(){
        return body;
    }

    public boolean isFromLocal() {
        return fromLocal;
    }

    public final void showEnterprises() {
        setBackVisible(R.string.return_drawer, true);

        tipView.setText(String.format(getString(R.string.login_account_of_choose_enterprise), mobile));

        // Rows are bound by index: -1 for the first row, then 0 to n-1 into getEntsList. With two
        // enterprises the container gets three rows, bound to -1, 0 and 1.
        EnterpriseItemLayout vipItem = new EnterpriseItemLayout(this);
        vipItem.bind(userBean, -1);
        enterpriseContainer.addView(vipItem);

        //首先取得企业列表
        List<UserBean.EnterpriseInfo> entsList = userBean.getEntsList();
        for (int i = 0; i < entsList.size(); i++) {
            EnterpriseItemLayout entItem = new EnterpriseItemLayout(this);
            entItem.bind(userBean, i);
            enterpriseContainer.addView(entItem);
        }

        // The listener passes no row to onConfirm; confirming always logs out and starts a fresh
        // one-key login.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_enterprise);

        tipView = findViewById(R.id.tip_tv);
        enterpriseContainer = findViewById(R.id.enterprise_list);
        confirmButton = findViewById(R.id.confirm_btn);

        // parseIntent needs the views already bound and must run before showEnterprises. When
        // parsing left no bean or no list, the activity closes without drawing anything.
        parseIntent(getIntent());
        if (userBean == null || userBean.getEntsList() == null) {
            finish();
            return;
        }
        showEnterprises();
    }

    /**
     * Announces the login through two broadcasts. When showVipOrEnt was requested, it then opens
     * EnsinformationActivity for enterprise logins and VipinformationActivity otherwise. CLEAR_TOP
     * with SINGLE_TOP reuses a running instance, which gets onNewIntent instead of a new onCreate.
     * In the non-enterprise branch the broadcast carries the action that EnsinformationActivity's
     * receiver finishes on.
     */
    public void onLoginSuccess() {
        sendBroadcast(new Intent("com.gardevik.drawingviewer.userLogin"));
        sendBroadcast(new Intent("com.gardevik.drawingviewer.loginSuccessActivity"));
        if (showVipOrEnt){
            Class<?> myClass = null;
            String receiver = null;
            if (GApplication.getInstance().isEnterprise) {
                receiver = "com.gardevik.drawingviewer.vipInfoActivity";
                myClass = EnsinformationActivity.class;
            } else {
                myClass = VipinformationActivity.class;
                receiver = "com.gardevik.drawingviewer.entInfoActivity";
            }
            sendBroadcast(new Intent(receiver));
            Intent starter = new Intent(this, myClass);
            starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(starter);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Logs the current session out before asking for login again, then broadcasts so listening
     * screens can refresh their login state. OneKeyLogin receives the same showVipOrEnt flag this
     * screen was opened with.
     */
    public void onConfirm(){
        GApplication.getInstance().logout();
        sendBroadcast(new Intent("com.gardevik.drawingviewer.refLoginStatusActivity"));
        OneKeyLogin.getInstance().setShowVipOrEnt(showVipOrEnt);
        OneKeyLogin.getInstance().performLogin(this);
        // When login starts, this screen finishes; on cancel it stays open.
        OneKeyLogin.getInstance().setCallback(new OneKeyLogin.LoginCallback() {
            @Override
            public void onStart() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any OneKeyLogin dialog together with this activity.
        OneKeyLogin.getInstance().dismissDialog();
    }
}
