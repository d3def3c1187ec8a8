/*
 * Screen for upgrading a project: the user picks new drawing and member capacities, and the screen
 * can ask the server for a price and pay through Alipay or WeChat. On creation it finds its views,
 * registers a broadcast receiver and, when the user is logged in and online, requests the upgrade
 * data for the projectId extra. The two capacity TextViews hold the shared state. requestPrice and
 * both pay methods read their current text and send it as drawingCapacity and userCapacity. Choice
 * dialogs and request callbacks are built with this activity, so its package-private fields and
 * setters are how they can write back.
 */
package com.gardevik.drawingexplorer.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.ChooseNumberDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class UpgradeSuperProjectActivity extends TitleBarActivity {
    String projectName;
    String couponId;  // 优惠券Id值
    String minUserCapacity = "", minDrawingCapacity = "", userCapacityBase = "", maxUserCapacity = "",
            drawingCapacityBase = "", maxDrawingCapacity = "";
    /**
     * Loaded in initViews from the no_input string; valueOrNull compares against it, so it must be
     * set before any click reaches onClick.
     */
    private String noInput;
    private String projectId;
    TextView projectNameText, drawingFilesText, membersText, totalView,
            validityText, discountView;
    /**
     * drawingFiles and members are the option lists given to the two choice dialogs; they are
     * created empty in initViews, and no code in this class fills them.
     */
    ArrayList drawingFiles, members, coupons;
    private RelativeLayout projectNameLayout, drawingFilesLayout,
            membersLayout, validityLayout, rootLayout;
    private Button payButton; // 支付按钮
    /**
     * Stays 0 (Alipay) until something outside this class changes it; values other than 0 and 1
     * make the pay button do nothing.
     */
    int payType = 0; // 支付方式（0：支付宝；1：微信）
    IWXAPI wxApi;
    BroadcastReceiver payResultReceiver;
    public UpgradeSuperProjectActivity() {
        // Built in the constructor, so checkAndLoad and onDestroy work on the same receiver
        // instance.
        this.payResultReceiver = new UpgradePayResultReceiver(this);
    }

    /**
     * Maps empty text, or text equal to noInput, to null and returns any other text unchanged.
     * Example: "12" passes through, while the no_input string gives null. If noInput were still
     * null, equals would be false, and only empty text would map to null.
     */
    private String valueOrNull(String s) {
        if (TextUtils.isEmpty(s) || s.equals(noInput)) {
            return null;
        }
        return s;
    }

    /**
     * A null s leaves the current text as it is. The TextView's text is what requestPrice and both
     * pay methods send as drawingCapacity.
     */
    final void setDrawingCapacity(String s) {
        if (s != null) {
            drawingFilesText.setText(s);
        }
    }

    /**
     * Registers the receiver before any branch, which keeps the unregister in onDestroy matched.
     * It must follow initViews, because the offline branch uses rootLayout.
     */
    private void checkAndLoad() {
        //注册广播接收器
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("local.broadcast.action");
        registerReceiver(payResultReceiver, intentfilter);

        projectId = getIntent().getStringExtra("projectId");

        if (!GApplication.getInstance().isLoggedIn) {
            showAlert(getString(R.string.needLogin));
        } else { //判断网络状况
            if (NetworkUtils.isNetworkConnected(this)) {
                loadUpgradeInfo();
            } else {
                Toast.makeText(this, getString(R.string.please_connect_wifi),
                        Toast.LENGTH_LONG).show();
                // Offline: the upgrade data stays unloaded until onRetry calls loadUpgradeInfo
                // again.
                setLoadingVisible(false);
            }
        }
    }

    /**
     * No null check here, unlike setDrawingCapacity.
     */
    final void setMembersText(String s) {
        // TextView.setText(null) shows empty text, so a null here clears the value sent as
        // userCapacity.
        membersText.setText(s);
    }

    private void initViews() {
        setTitle(R.string.upgradeSuperProject);
        setBackVisible(R.string.backto, true);
        PayRadioGroup radioGroup = (PayRadioGroup) findViewById(R.id.genderGroup);
        projectNameLayout = (RelativeLayout) findViewById(R.id.rl_projectName);
        drawingFilesLayout = (RelativeLayout) findViewById(R.id.rl_drawingFiles);
        membersLayout = (RelativeLayout) findViewById(R.id.rl_members);
        validityLayout = (RelativeLayout) findViewById(R.id.rl_validity);
        projectNameText = (TextView) findViewById(R.id.tv_projectName);
        drawingFilesText = (TextView) findViewById(R.id.tv_drawingFiles);
        membersText = (TextView) findViewById(R.id.tv_members);
        totalView = (TextView) findViewById(R.id.tv_totalMoney);
        validityText = (TextView) findViewById(R.id.tv_validity);
        discountView = (TextView) findViewById(R.id.tv_couponvalue);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_rootView);
        payButton = (Button) findViewById(R.id.bt_pay);

        // All four rows and the pay button report to onClick. onClick has no case for the project
        // name row, so that tap reaches only super.onClick.
        projectNameLayout.setOnClickListener(this);
        drawingFilesLayout.setOnClickListener(this);
        membersLayout.setOnClickListener(this);
        validityLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Only the project name starts with the no_input text; the capacity rows keep whatever the
        // layout gives them.
        noInput = getString(R.string.no_input);
        projectNameText.setText(noInput);
        // 微信支付
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID"); // 将app_id注册到微信

        drawingFiles = new ArrayList();
        coupons = new ArrayList();
        members = new ArrayList();

        // Built with this activity, so the listener can reach the package-private payType.
        radioGroup.setOnCheckedChangeListener(new UpgradePayTypeListener(this));

        showEmptyView();
    }

    /**
     * Shows s in a confirmation dialog; what happens on confirm is left to the
     * LoginRequiredListener built with this activity.
     */
    final void showAlert(String s) {
        AlertMessageDialog yesorno = AlertMessageDialog.newInstanceWithCallback(this, getString(R.string.confirm_dialog_title), s,
                new LoginRequiredListener(this));
        yesorno.show();
    }

    /**
     * Sends the upgrade order with the capacities read straight from the two TextViews, so
     * whatever text they show, even empty text, is what gets sent. The loading dialog goes with
     * this activity to PayRequestCallback.
     */
    private void payWithWechat() {

        LoadingDialog alertloadingdialog = LoadingDialog.create(
                this,
                getString(R.string.loading_dialog_msg));
        alertloadingdialog.show();
        ApiRequest api = new ApiRequest(ApiUrls.upgradeProjectWxpayUrl);
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        // A missing coupon becomes an empty string, and the field stays empty for later payments.
        if (couponId == null) {
            couponId = "";
        }
        api.addParam("couponId", couponId);
        api.addParam("projectId", projectId);
        api.addParam("drawingCapacity", drawingFilesText.getText()
                .toString());
        api.addParam("userCapacity", membersText.getText()
                .toString());
        api.addParam("userName", GApplication.getInstance().userName);
        api.executeAsync(new PayRequestCallback(this, alertloadingdialog));
    }

    /**
     * Sends the same parameters as payWithWechat; only the URL and the callback,
     * AlipayPayCallback, differ, so the two methods should change together.
     */
    private void payWithAlipay() {

        LoadingDialog alertloadingdialog = LoadingDialog.create(
                this,
                getString(R.string.loading_dialog_msg));
        alertloadingdialog.show();
        ApiRequest api = new ApiRequest(ApiUrls.upgradeProjectAlipayUrl);
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        if (couponId == null) {
            couponId = "";
        }
        api.addParam("couponId", couponId);
        api.addParam("projectId", projectId);
        api.addParam("drawingCapacity", drawingFilesText.getText()
                .toString());
        api.addParam("userCapacity", membersText.getText()
                .toString());
        api.addParam("userName", GApplication.getInstance().userName);
        api.executeAsync(new AlipayPayCallback(this, alertloadingdialog));
    }

    private void loadUpgradeInfo() {
        // Shows no loading dialog and sends no capacities or coupon. It runs on start, on retry
        // and on a RESULT_OK for request code 10010, and CouponInfoCallback receives the reply.
        ApiRequest api = new ApiRequest(ApiUrls.upgradeProjectAppUrl);
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        api.addParam("projectId", projectId);
        api.executeAsync(new CouponInfoCallback(UpgradeSuperProjectActivity.this));
    }

    /**
     * Prices whatever capacities are currently shown. orderType is the fixed string "2", and
     * PriceUpdateCallback gets the reply. The method is package-visible, and no code in this class
     * calls it.
     */
    final void requestPrice() {
        ApiRequest api = new ApiRequest(ApiUrls.projectMoneyUrl);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("orderType", "2");
        api.addParam("drawingCapacity", drawingFilesText.getText()
                .toString());
        api.addParam("userCapacity", membersText.getText()
                .toString());
        api.addParam("projectId", projectId);
        api.executeAsync(new PriceUpdateCallback(
                UpgradeSuperProjectActivity.this));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Sends the same request as the first load, which fetches the data skipped when
        // checkAndLoad found no network.
        loadUpgradeInfo();
    }

    @Override
    public void setLoadingVisible(boolean flag) {
        super.setLoadingVisible(flag);
        if (flag) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10010 with RESULT_OK reloads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    loadUpgradeInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Carries the row's current text, or null, into the choice dialog as its preselection.
        String value = "";
        switch (view.getId()) {
            case R.id.rl_drawingFiles:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    // Example: if this row shows the no_input text, value becomes null and the
                    // dialog opens without a preset; a shown "20" is passed as it is.
                    value = valueOrNull(drawingFilesText.getText()
                            .toString());
                    ChooseNumberDialog choosedialog = ChooseNumberDialog.newInstance(
                            view.getContext(), getString(R.string.chooseDrawings),
                            drawingFiles, value, new UpgradeTextListener(this));
                    choosedialog.show();
                }
                break;
            case R.id.rl_members:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    value = valueOrNull(membersText.getText()
                            .toString());
                    ChooseNumberDialog choosedialog1 = ChooseNumberDialog.newInstance(view.getContext(),
                            getString(R.string.chooseMembers), members, value, new UpgradeFieldListener(this));
                    choosedialog1.show();
                }
                break;
            case R.id.rl_validity:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    // The validity row always shows the same tip string; it uses no server data.
                    AlertMessageDialog.newInstance(this, getString(R.string.confirm_dialog_title), getString(R.string.superProjectTips1)).show();
                }
                break;
            case R.id.bt_pay:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    // 0 selects Alipay and 1 selects WeChat; both read the capacities at the
                    // moment of the tap.
                    if (payType == 0) {
                        payWithAlipay();
                    } else if (payType == 1) {
                        payWithWechat();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before initViews looks up views, and initViews runs before
        // checkAndLoad, which needs rootLayout and noInput.
        setContentView(R.layout.activity_upgrade_superproject);
        initViews();
        checkAndLoad();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration that onCreate always reaches through checkAndLoad, and runs
        // before super.onDestroy so the receiver does not outlive the activity.
        unregisterReceiver(this.payResultReceiver);
        super.onDestroy();
    }
}
