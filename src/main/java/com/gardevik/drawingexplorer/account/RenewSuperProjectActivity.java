/*
 * Screen for renewing a project: on creation it finds its views, registers a broadcast receiver,
 * reads the projectId extra and, if the user is logged in and online, requests the renewal data
 * through an asynchronous ApiRequest. Each request's reply goes to a callback object built with
 * this activity, which is why many fields are package-private. The click handlers read those
 * fields, such as the capacities, the validity detail, the coupon id and the payment type. The pay
 * button sends a renewal order to the Alipay or the WeChat endpoint, depending on payType. Every
 * user action is gated on the application's login flag, and a logged-out user gets a confirmation
 * dialog instead.
 */
package com.gardevik.drawingexplorer.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RenewSuperProjectActivity extends TitleBarActivity {
    String couponId; // 优惠券Id值
    String baseCapacity, memberCapacity; // 方案基本容量、成员容量
    String validityDetail; // 有效期说明
    TextView projectNameText, accountIdText, validityText, totalView,
            discountView;
    ArrayList coupons;
    String authorityEndDate, owedMoney, startTime;
    /**
     * Read from the launching intent's "projectId" extra in checkAndLoad; null when the extra is
     * absent.
     */
    private String projectId;
    private RelativeLayout projectNameLayout, validityLayout, rootLayout;
    /**
     * Stays 0, so Alipay is used, until something outside this class changes it; any value other
     * than 0 or 1 makes the pay button send nothing.
     */
    int payType = 0; // 支付方式（0：支付宝；1：微信）
    private Button payButton; // 支付按钮
    IWXAPI wxApi;
    BroadcastReceiver payResultReceiver;

    public RenewSuperProjectActivity() {
        // Built in the constructor, before onCreate, so the same instance exists when checkAndLoad
        // registers it and when onDestroy unregisters it.
        this.payResultReceiver = new PayResultReceiver(this);
    }

    /**
     * Builds the validity line from two yyyy-MM-dd dates and a day count. The later of serverDate
     * and endDate becomes the base date. If endDate is later, the text names endDate as the current
     * end; otherwise the overdue text is used. days are then added to the base to give the new end
     * date. Returns null if either date fails to parse or days is not an integer.
     */
    final String getValidityText(String serverDate, String endDate, String days) {
        String validity;
        validity = null;
        SimpleDateFormat simpledateformat;
        Date date;
        Date serverDay;
        String endLine;
        Calendar calendar;
        try {
            // One pattern both parses the inputs and formats the outputs, so the end dates shown
            // keep the yyyy-MM-dd shape of the inputs.
            simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
            serverDay = simpledateformat.parse(serverDate);
            date = simpledateformat.parse(endDate);
            // When the two dates are equal, serverDate is used as the base and the overdue text is
            // chosen.
            if (serverDay.before(date)) {
                // Example: if endDate is 5 days after serverDate and days is 10, this line names
                // endDate and the new end lands 15 days after serverDate.
                endLine = getString(R.string.vipEndTime, new Object[]{simpledateformat.format(date)});
            } else {
                endLine = getString(R.string.vipOverdueTime);
                // Overdue or same-day case: counting restarts from the server date, so lapsed days
                // are not credited; with days 10 the new end is 10 days after serverDate.
                date = serverDay;
            }
            // The Calendar and the formatter both use the default time zone, so a parsed midnight
            // plus whole days formats back to the intended calendar day.
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Adding, for example, 30 days rolls over month and year ends as needed.
            calendar.add(Calendar.DATE, Integer.valueOf(days).intValue());
            validity = getString(R.string.vipLastEndTime, new Object[]{endLine, simpledateformat.format(calendar.getTime())});
        } catch (ParseException parseexception) {
            // Only parse failures print a stack trace; the generic catch that follows drops every
            // other exception silently.
            parseexception.printStackTrace();
        } catch (Exception e) {
        }
        return validity;
    }

    /**
     * Shows s in a confirmation dialog; what happens on confirm is left to the
     * LoginRedirectListener built with this activity.
     */
    void showAlert(String s) {
        AlertMessageDialog yesorno = AlertMessageDialog.newInstanceWithCallback(this, getString(R.string.confirm_dialog_title), s,
                new LoginRedirectListener(this));
        yesorno.show();
    }

    /**
     * Must run after initViews, because the offline branch calls setLoadingVisible, which uses
     * rootLayout. Registration comes first and runs on every path, so the unregister in onDestroy
     * always has a registered receiver to remove.
     */
    private void checkAndLoad() {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying this action string reach payResultReceiver.
        filter.addAction("local.broadcast.action");
        registerReceiver(payResultReceiver, filter);

        projectId = getIntent().getStringExtra("projectId");

        // Logged out: no request is sent, and the dialog is all the user sees.
        if (!GApplication.getInstance().isLoggedIn) {
            showAlert(getString(R.string.needLogin));
        } else { //判断网络状况
            if (NetworkUtils.isNetworkConnected(this)) {
                loadRenewInfo();
            } else {
                Toast.makeText(this, getString(R.string.please_connect_wifi),
                        Toast.LENGTH_LONG).show();
                // The renew data stays unloaded on this path. onRetry requests it again.
                setLoadingVisible(false);
            }
        }
    }

    /**
     * Looks up all views and wires their listeners; it runs before checkAndLoad, so these fields
     * are non-null by the time data or clicks arrive.
     */
    private void initViews() {
        setTitle(R.string.renewSuperProject);
        setBackVisible(R.string.backto, true);
        // 项目方案名称
        projectNameText = (TextView) findViewById(R.id.tv_projectName);
        // 账号ID
        accountIdText = (TextView) findViewById(R.id.tv_accountId);
        // 有效时长
        validityText = (TextView) findViewById(R.id.tv_validity);
        // 总额
        totalView = (TextView) findViewById(R.id.tv_totalMoney);
        // 优惠券面值
        discountView = (TextView) findViewById(R.id.tv_couponvalue);
        // 支付方式布局
        PayRadioGroup payTypeGroup = (PayRadioGroup) findViewById(R.id.genderGroup);

        validityLayout = (RelativeLayout) findViewById(R.id.rl_validity);
        projectNameLayout = (RelativeLayout) findViewById(R.id.rl_projectName);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_rootView);
        payButton = (Button) findViewById(R.id.bt_pay);
        // 微信支付
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID"); // 将app_id注册到微信

        coupons = new ArrayList();

        // This activity is the click listener for both rows and for the pay button; onClick tells
        // them apart by view id.
        projectNameLayout.setOnClickListener(this);
        validityLayout.setOnClickListener(this);
        // The listener is built with this activity, so it can reach the package-private payType.
        payTypeGroup.setOnCheckedChangeListener(new PayTypeChangeListener(this));
        payButton.setOnClickListener(this);

        showEmptyView();
    }

    /**
     * Shows a loading dialog, then posts the renewal order to the WeChat endpoint. The dialog is
     * handed with this activity to RenewWechatPayCallback, and nothing here closes it.
     */
    private void payWithWechat() {

        LoadingDialog alertloadingdialog = LoadingDialog.create(
                this,
                getString(R.string.loading_dialog_msg));
        alertloadingdialog.show();
        ApiRequest api = new ApiRequest(ApiUrls.renewProjectWxpayUrl);
        // deviceType is the fixed string "10" in every request this class sends.
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        // A missing coupon is sent as an empty string. The field itself is overwritten, so it
        // stays empty rather than null for later payments.
        if (couponId == null) {
            couponId = "";
        }
        api.addParam("couponId", couponId);
        api.addParam("projectId", projectId);
        api.addParam("userName", GApplication.getInstance().userName);
        api.executeAsync(new RenewWechatPayCallback(this, alertloadingdialog));
    }

    /**
     * Sends the same parameters as payWithWechat; only the URL and the callback, RenewPayCallback,
     * differ, so the two methods should change together.
     */
    private void payWithAlipay() {

        LoadingDialog alertloadingdialog = LoadingDialog.create(
                this,
                getString(R.string.loading_dialog_msg));
        alertloadingdialog.show();
        ApiRequest api = new ApiRequest(ApiUrls.renewProjectAlipayUrl);
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        if (couponId == null) {
            couponId = "";
        }
        api.addParam("couponId", couponId);
        api.addParam("projectId", projectId);
        api.addParam("userName", GApplication.getInstance().userName);
        api.executeAsync(new RenewPayCallback(this, alertloadingdialog));


    }

    /**
     * 获取充值SuperProject所需数据
     */
    private void loadRenewInfo() {
        // Unlike the payment requests, this request shows no loading dialog and sends no couponId.
        // It runs on start, on retry and on a RESULT_OK for request code 10010.
        ApiRequest api = new ApiRequest(ApiUrls.renewProjectAppUrl);
        api.addParam("deviceType", "10");
        api.addParam("userId", GApplication.getInstance().userId);
        api.addParam("cadToken", GApplication.getInstance().cadToken);
        api.addParam("projectId", projectId);
        api.executeAsync(new RenewInfoCallback(RenewSuperProjectActivity.this));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Sends the same request as the first load, so it fetches the data that checkAndLoad
        // skipped on the offline path.
        loadRenewInfo();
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
        // Any result but RESULT_OK, or any other request code, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    loadRenewInfo();
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        // super.onClick runs for every view first. Each branch then reads the login flag at the
        // moment of the click instead of relying on the check in checkAndLoad.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_projectName:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    // Both capacities must be non-null, otherwise the tap does nothing; no code in
                    // this class assigns them.
                    if (baseCapacity != null && memberCapacity != null) {
                        // baseCapacity fills the first format argument and memberCapacity the
                        // second.
                        String message = getString(R.string.baseCapacity, new Object[]{baseCapacity, memberCapacity});
                        AlertMessageDialog capacityDialog = AlertMessageDialog.newInstance(view.getContext(), getString(R.string.confirm_dialog_title), message);
                        capacityDialog.show();
                    }
                }
                break;
            case R.id.rl_validity:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    // A null validityDetail makes the tap do nothing, just as with the capacities
                    // above.
                    if (validityDetail != null) {
                        AlertMessageDialog alertmessagedialog = AlertMessageDialog.newInstance(
                                view.getContext(),
                                getString(R.string.confirm_dialog_title),
                                validityDetail);
                        alertmessagedialog.show();
                    }
                }
                break;
            case R.id.bt_pay:
                if (!GApplication.getInstance().isLoggedIn) {
                    showAlert(getString(R.string.needLogin));
                } else {
                    // 0 selects Alipay and 1 selects WeChat, matching the payType field.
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
        // Order matters: the layout is set before initViews looks up views, and initViews runs
        // before checkAndLoad, which needs rootLayout.
        super.onCreate(bundle);
        setContentView(R.layout.activity_renew_superproject);
        initViews();
        checkAndLoad();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and matches the registration that onCreate always reaches
        // through checkAndLoad; without it the receiver would outlive the activity.
        unregisterReceiver(this.payResultReceiver);
        super.onDestroy();
    }
}
