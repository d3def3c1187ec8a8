/*
 * Runs the VIP purchase screen: it shows login and VIP status, loads packages, products and the
 * user's coupons through async requests, and picks a coupon to show a discounted total. Orders go
 * to one of two order endpoints, chosen by currentTab. onCreate calls initViews, which wires the
 * views, registers payResultReceiver for two broadcast actions (unregistered in onDestroy) and
 * starts the loads. Helper callbacks receive the activity and call back into its package-visible
 * fields and methods, such as filterCoupons, the show*Dialog methods and onPayResult. The coupon
 * choice lives in couponId, which filterCoupons, the CouponsActivity result and both order
 * requests share.
 */
package com.gardevik.drawingexplorer.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;
import com.gardevik.drawingexplorer.account.model.OrderDetail;
import com.gardevik.drawingexplorer.account.model.OrderInfo;
import com.gardevik.drawingexplorer.account.model.OrderPayment;
import com.gardevik.drawingexplorer.account.model.OrderPaymentAccount;
import com.gardevik.drawingexplorer.account.model.ProjectOrder;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.model.VipStatusChecker;
import com.gardevik.drawingexplorer.account.api.AccountApi;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.ActivityInfoDialog;
import com.gardevik.drawingexplorer.account.ui.ActivityObtainDialog;
import com.gardevik.drawingexplorer.account.ui.CouponReceiveDialog;
import com.gardevik.drawingexplorer.account.ui.CouponsDisplayDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.account.widget.ChooseMoneyLayout;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.account.widget.BadgeView;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipinformationActivity extends TitleBarActivity {
    List productList;
    GApplication app;

    TextView vipInfoView;       // 用户VIP状态
    TextView userNameView;      // 用户昵称
    TextView totalMoneyView;    // 总支付金额

    private View userInfoView;
    private RelativeLayout couponLayout;

    Button loginButton;     // 登录
    Button payButton;       // 购买

    TextView couponView;    // 优惠券入口
    TextView loadErrorView;
    BadgeView badgeView;
    SharedPreferences prefs;

    private ImageView arrowView;
    private ImageView couponArrowView;
    /**
     * Selects the order endpoint in onClick. 0, the default, sends createVipOrder's alipayOrderUrl
     * request and 1 sends createPayOrder's wxPayAppOrderUrl request; any other value makes the pay
     * button do nothing for a logged-in user.
     */
    int currentTab = 0;
    RelativeLayout payLayout;

    private TabHost tabHost;
    private LayoutInflater inflater;

    /**
     * Tags given to newTabSpec for the package tab and the introduction tab.
     */
    private final String tabVipPackage = "vip_package";
    private final String tabIntroduction = "vip_intoduction";

    IWXAPI wxApi; //微信支付API接口

    BigDecimal totalMoney;  // 可用优惠券中用到
    /**
     * Declared as ArrayList so it can be put into a Bundle with putSerializable when
     * CouponsActivity is opened. filterCoupons rebuilds and sorts it, so index 0 holds the coupon
     * applied by default.
     */
    ArrayList availableCoupons; // 可用优惠券列表
    List coupons;           // 全部优惠券列表
    AccountApi paymentHelper;
    String productId = null;    // 记录当前支付选择的套餐

    String orderNo;
    String orderId;
    String payTitle;
    ActivityInfoDialog orderDialog;

    String serverTime;     // 当前时间
    Coupon selectedCoupon; // 从优惠券列表中被选中的券
    /**
     * The coupon sent with an order, where null means none chosen; the order methods store null
     * back as "" before sending. It is set from filterCoupons' first coupon or from the
     * CouponsActivity result, and cleared to null by loadUserCoupons.
     */
    String couponId;
    /**
     * While this is false, tapping the coupon row calls loadUserCoupons instead of opening the
     * coupon list.
     */
    boolean couponsLoaded = false;
    /**
     * When false, onPayResult only shows a success toast. When true, it shows the obtained dialog,
     * but only if orderId matches productId.
     */
    boolean payVerifyNeeded = false;

    ChooseMoneyLayout productsLayout;

    CouponsDisplayDialog couponDialog;
    CouponReceiveDialog productDialog;

    /**
     * 创建选项卡栏
     *
     * @param res 标题文字资源
     * @return 选项卡栏View
     */
    private View createTabView(int res) {
        // The item is inflated with a null parent, so the root layout parameters from the item
        // layout are not applied.
        inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seg_tab_item_vip_view, null);
        TextView textView = view.findViewById(R.id.textview);
        textView.setText(res);
        return view;
    }

    // 解析VIP详情
    OrderDetail parseVipPackage(JSONObject jsonData) {
        // Top-level useConditionText and productId become the order number and remark. An optional
        // expireInfo object fills an OrderPaymentAccount and an optional coupon object fills an
        // OrderPayment; each is attached only when its key is present and not JSON null. Missing
        // strings become "" through getJsonString, and null is returned only when getJSONObject
        // throws.
        OrderDetail orderDetail = null;
        try {
            orderDetail = new OrderDetail();
            orderDetail.setOrderNo(getJsonString(jsonData, "useConditionText"));

            OrderPaymentAccount orderPaymentAccount = new OrderPaymentAccount(orderDetail);
            JSONObject expireInfo;
            if (!jsonData.isNull("expireInfo")) {
                expireInfo = jsonData.getJSONObject("expireInfo");
                orderPaymentAccount.setAccountNo(getJsonString(expireInfo, "text"));
                orderPaymentAccount.setAccountName(getJsonString(expireInfo, "time"));
                orderDetail.setProject(orderPaymentAccount);
            }

            OrderPayment orderPayment = new OrderPayment(orderDetail);
            JSONObject couponInfo;
            if (!jsonData.isNull("coupon")) {
                couponInfo = jsonData.getJSONObject("coupon");
                orderPayment.setPaymentId(getJsonString(couponInfo, "id"));
                // Keys map to setters in this fixed pairing; for example, the coupon's startDate
                // lands in payAmount and couponMoney in tradeNo. Anything reading this
                // OrderPayment has to use the same pairing.
                orderPayment.setPayAmount(getJsonString(couponInfo, "startDate"));
                orderPayment.setDiscountAmount(getJsonString(couponInfo, "couponName"));
                orderPayment.setPayType(getJsonString(couponInfo, "batchNo"));
                orderPayment.setPayTime(getJsonString(couponInfo, "status"));
                orderPayment.setPayStatus(getJsonString(couponInfo, "deviceType"));
                orderPayment.setChannel(getJsonString(couponInfo, "thresholdMoney"));
                orderPayment.setTradeNo(getJsonString(couponInfo, "couponMoney"));
                orderPayment.setPayerName(getJsonString(couponInfo, "userId"));
                orderPayment.setPayerPhone(getJsonString(couponInfo, "endDate"));
                orderPayment.setRemark(getJsonString(couponInfo, "dateOfIssue"));
                orderDetail.setPayment(orderPayment);
            }
            orderDetail.setRemark(getJsonString(jsonData, "productId"));

        } catch (JSONException e) {
            orderDetail = null;
        }

        return orderDetail;
    }

    String getJsonString(JSONObject json, String key) {
        // Returns "" rather than null for a null object, a missing key, a JSON null value or a
        // read failure, so callers can store the result without null checks.
        String ret = "";
        if ((json != null) && (!json.isNull(key))) {
            try {
                ret = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 显示支付对话框
    void showOrderDialog(OrderInfo orderInfo) {
        // The dialog is kept in a field because the posted runnable receives only the activity. It
        // is posted only when creation succeeded and the activity is not finishing.
        orderDialog = ActivityInfoDialog.create(this, orderInfo, new PayOptionDialogListener(this, orderInfo));
        if (orderDialog != null && !this.isFinishing()) {
            this.runOnUiThread(new ShowVipDialogRunnable(this));
        }
    }

    void showProductDialog(OrderDetail orderDetail) {
        // Same pattern as showOrderDialog; the OrderDetail travels both to the dialog and to its
        // ProjectSelectListener.
        couponDialog = CouponsDisplayDialog.create(VipinformationActivity.this, new ProjectSelectListener(this, orderDetail), orderDetail);
        if (couponDialog != null && !this.isFinishing()) {
            runOnUiThread(new ShowHintDialogRunnable(this));
        }
    }

    void showGroupDialog(ProjectOrder projectOrder) {
        // Same pattern again, with the ProjectOrder given to both CouponReceiveDialog and
        // CouponUseListener.
        productDialog = CouponReceiveDialog.create(this, new CouponUseListener(this, projectOrder), projectOrder);
        if (productDialog != null && !this.isFinishing()) {
            runOnUiThread(new ShowPayDialogRunnable(this));
        }
    }

    // 微信支付
    void createPayOrder(String productId) {
        // If the WeChat client is missing, the method stops after a toast, before any dialog or
        // request is made. When wxApi is null, this check is skipped and the order is still
        // requested.
        if (wxApi != null && !wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.weixin_uninstalled, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is handed to VipWechatPayCallback, since this method returns before the reply
        // arrives.
        LoadingDialog loadingDialog = LoadingDialog.create(this, getString(R.string.loading_dialog_msg));
        loadingDialog.show();

        ApiRequest vipPayRequest = new ApiRequest(ApiUrls.wxPayAppOrderUrl);
        vipPayRequest.addParam("appType", "10");
        vipPayRequest.addParam("userId", GApplication.getInstance().userId);
        vipPayRequest.addParam("userName", GApplication.getInstance().userName);
        vipPayRequest.addParam("productId", productId);
        // A null couponId is stored back as "", so the field stays "" after the first order until
        // loadUserCoupons resets it or a coupon is chosen.
        if (couponId == null) {
            couponId = "";
        }
        vipPayRequest.addParam("couponId", couponId);
        vipPayRequest.executeAsync(new VipWechatPayCallback(this, loadingDialog));
    }

    // alipay
    void createVipOrder(String productId) {
        // Builds the same request shape as createPayOrder but sends it to alipayOrderUrl, with no
        // client-install check; here the platform parameter is named deviceType rather than
        // appType.
        LoadingDialog loadingDialog = LoadingDialog.create(this, getString(R.string.loading_dialog_msg));
        loadingDialog.show();

        ApiRequest vipPayRequest = new ApiRequest(ApiUrls.alipayOrderUrl);
        vipPayRequest.addParam("deviceType", "10");
        vipPayRequest.addParam("userId", GApplication.getInstance().userId);
        vipPayRequest.addParam("userName", GApplication.getInstance().userName);
        vipPayRequest.addParam("productId", productId);
        if (couponId == null) {
            couponId = "";
        }
        vipPayRequest.addParam("couponId", couponId);
        vipPayRequest.executeAsync(new VipAlipayCallback(this, loadingDialog));
    }

    final void fetchCouponByBatch(String batchNo) {
        ApiRequest couponRequest = new ApiRequest(ApiUrls.collectCouponUrl);
        // userId is added only for a logged-in user; otherwise the request carries just the device
        // type and the batch number.
        if (app.isLoggedIn) {
            couponRequest.addParam("userId", app.userId);
        }
        couponRequest.addParam("deviceType", "10");
        couponRequest.addParam("batchNo", batchNo);
        couponRequest.executeAsync(new CouponErrorCallback(this));
    }

    private void initViews() {
        setContentView(R.layout.activity_vip_information);
        // app must be assigned before the login check below and before any later method reads
        // app.userId or app.isLoggedIn.
        app = (GApplication) getApplication();

        setTitle(R.string.person_center);
        setBackVisible(R.string.person_titlebar_back_btn, true);
        productsLayout = (ChooseMoneyLayout) findViewById(R.id.products);
        userInfoView = findViewById(R.id.user_infor);
        userNameView = (TextView) userInfoView.findViewById(R.id.user_name);
        vipInfoView = (TextView) userInfoView.findViewById(R.id.vip_info);
        loadErrorView = (TextView) findViewById(R.id.loaderr);
        couponView = (TextView) findViewById(R.id.tv_coupon);
        arrowView = (ImageView) userInfoView.findViewById(R.id.go);
        loginButton = (Button) userInfoView.findViewById(R.id.btUserLogin);
        totalMoneyView = (TextView) findViewById(R.id.tv_totalMoney);
        couponArrowView = (ImageView) findViewById(R.id.img_go);
        payLayout = (RelativeLayout) findViewById(R.id.rl_payLayout);
        loginButton.setOnClickListener(this);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        arrowView.setVisibility(View.INVISIBLE);
        payButton = (Button) findViewById(R.id.bt_pay);
        payButton.setOnClickListener(this);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_Couponlayout);
        couponLayout.setOnClickListener(this);

        // 初始化微信支付API接口
        wxApi = WXAPIFactory.createWXAPI(VipinformationActivity.this, null);
        // Registration with the WeChat SDK has to happen before any payment request goes through
        // wxApi.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A logged-in user gets the switch-account label and a VIP status request. A logged-out
        // user gets prompts instead, and the coupon arrow stays hidden.
        if (app.isLoggedIn) {
            userNameView.setText(app.userName);
            loginButton.setText(R.string.switch_account);
            loadUserVipInfo();
        } else {
            userNameView.setText(getString(R.string.no_login));
            vipInfoView.setText(getString(R.string.more_service));
            loginButton.setText(R.string.onclick_login);
            couponView.setText(R.string.login_to_see_coupon);
            couponArrowView.setVisibility(View.INVISIBLE);
        }
        // prefs must exist before the badge check further down, which reads first_tabchanged from
        // it.
        initPrefs();

        paymentHelper = new AccountApi();
        // Products and packages load for every visitor, logged in or not.
        loadProductList();
        loadVipPackages();
        //实现广播接收器。
        IntentFilter filter = new IntentFilter();
        filter.addAction("local.broadcast.action");
        filter.addAction("example.broadcast.action.login");
        // Registered here and unregistered in onDestroy; the two calls must stay matched, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(payResultReceiver, filter);

        // 微信支付 选择器
        PayRadioGroup group = (PayRadioGroup) findViewById(R.id.genderGroup);
        group.setOnCheckedChangeListener(new VipPayTypeChangeListener(this));

        //创建选项卡
        tabHost.setup();
        //新建选项卡栏View,
        View vipPackageTab = createTabView(R.string.cadreader_vippackage);
        //第一个选项卡栏美化样式
        vipPackageTab.setBackgroundResource(R.drawable.tab_seg_login_left);
        //向選項卡添加内容、内容视图在 R.id.llVipPackage（layout）中
        tabHost.addTab(tabHost.newTabSpec(tabVipPackage).setIndicator(vipPackageTab).setContent(R.id.llVipPackage));

        //创建选项卡栏View
        View introductionTab = createTabView(R.string.cadreader_vipintroduction);
        // The badge dot on the introduction tab appears only while first_tabchanged is true, which
        // is also its value when the key was never written. It also needs the tab's first child to
        // be a TextView, and the cast assumes the inflated tab root is a RelativeLayout.
        if (prefs != null) {
            if (prefs.getBoolean("first_tabchanged", true)) {
                //详细信息角标更新
                if (((RelativeLayout) introductionTab).getChildAt(0) instanceof TextView) {
                    badgeView = new BadgeView(this, ((RelativeLayout) introductionTab).getChildAt(0));
                    badgeView.setBadgePosition(2);
                    // 8 dp becomes 16 px at density 2.0: 8 × 2 + 0.5 = 16.5, truncated to 16.
                    badgeView.setWidth(dpToPx(8));
                    badgeView.setHeight(dpToPx(8));
                    badgeView.show();
                }
            }
        }
        //第二个选项卡栏美化样式
        introductionTab.setBackgroundResource(R.drawable.tab_seg_login_right);
        //向選項卡添加内容、内容视图在 R.id.llVipIntroduction（layout）中
        tabHost.addTab(tabHost.newTabSpec(tabIntroduction).setIndicator(introductionTab).setContent(R.id.llVipIntroduction));
        // Tab switches are handled by VipTabChangeListener, which is given the activity.
        tabHost.setOnTabChangedListener(new VipTabChangeListener(this));
    }

    private void initPrefs() {
        // App-private preferences file from which the badge flag first_tabchanged is read.
        prefs = getSharedPreferences("defaultLeft_newImg", MODE_PRIVATE);
    }

    final void refreshUserInfo() {
        // runOnUiThread lets network callbacks call this from a worker thread; when called on the
        // UI thread, the task runs immediately.
        runOnUiThread(new VipRefreshTask(this));
    }

    // VIP包信息
    private void loadVipPackages() {
        // The package list is requested with only the device type, and ProductListCallback handles
        // the reply.
        ApiRequest vipPackageRequest = new ApiRequest(ApiUrls.productsUrl);
        vipPackageRequest.addParam("deviceType", "10");
        vipPackageRequest.executeAsync(new ProductListCallback(this));
    }

    // 用户VIP信息
    final void loadUserVipInfo() {
        // The status comes back through the VipTypeCallback set on a fresh VipStatusChecker; the
        // activity keeps no reference to the checker.
        new VipStatusChecker().setListener(new VipTypeCallback(VipinformationActivity.this));
    }

    final void loadUserCoupons() {
        // Clearing both fields first means an order placed before the reply carries no coupon. The
        // emptied list also keeps the coupon row from opening an old list.
        couponId = null;
        availableCoupons = new ArrayList<>();
        ApiRequest couponRequest = new ApiRequest(ApiUrls.couponsUrl);
        couponRequest.addParam("userId", app.userId);
        couponRequest.addParam("deviceType", "10");
        couponRequest.executeAsync(new UserCouponsCallback(this));
    }

    final void filterCoupons() {
        // 存放符合条件的可用优惠券
        availableCoupons = new ArrayList<>();
        if (coupons != null && coupons.size() > 0) {
            for (Coupon coupon : (List<Coupon>) coupons) {
                // 对每个优惠券进行筛选
                // type为0或3，且抵用门槛不超过总金额时可用
                String type = coupon.getCouponType();
                String thresholdMoney = coupon.getValidFrom();
                // Coupons missing a type or a threshold are skipped. A type that is not an
                // integer, or a threshold that is not a decimal, throws NumberFormatException,
                // which this method does not catch.
                if (type == null || thresholdMoney == null) {
                    continue;
                }
                int typeInt = Integer.parseInt(type);
                // 抵用门槛金额
                BigDecimal threshold = new BigDecimal(thresholdMoney);

                // BigDecimal.compareTo returns -1, 0 or 1, so this keeps thresholds up to and
                // including the total. With a total of 30, a threshold of 30 gives 0 and is kept,
                // while a threshold of 50 gives -1 and is dropped.
                if (((typeInt == 0) || (typeInt == 3)) &&
                        // 抵用门槛不超过总金额
                        ((totalMoney.compareTo(threshold) == 0) || (totalMoney.compareTo(threshold) == 1))) {
                    availableCoupons.add(coupon);
                }
            }
        }
        // The order comes from Coupon's own compareTo, and whichever coupon sorts first is applied
        // automatically.
        Collections.sort(availableCoupons);
        if (availableCoupons != null && availableCoupons.size() > 0) {
            // 如果存在可用优惠券
            couponId = ((Coupon) availableCoupons.get(0)).getCouponId();
            // 渲染使用优惠券后总金额
            BigDecimal thisBurden = new BigDecimal((((Coupon) availableCoupons.get(0)).getAmount() == null) ? "0" : ((Coupon) availableCoupons.get(0)).getAmount());
            couponView.setText("-" + ((Coupon) availableCoupons.get(0)).getAmount() + getString(R.string.yuan));
            // Example: a total of 30.00 and a coupon amount of 5 give 25.00 in the main text, with
            // 5 shown in a small colored suffix; subtract keeps the larger scale of the two
            // values. Html.fromHtml renders the font and small tags.
            String totalMoneyStr = getString(R.string.total) + totalMoney.subtract(thisBurden).toString() + getString(R.string.yuan)
                    + "<font color='#F06001'><small>(\u5df2\u4f18\u60e0" + thisBurden + getString(R.string.yuan) + ")</small></font>";
            totalMoneyView.setText(Html.fromHtml(totalMoneyStr));
            couponArrowView.setVisibility(View.VISIBLE);
        } else {
            // 不存在可用优惠券
            couponView.setText(R.string.no_coupons);
            // With no usable coupon, the full total is shown as plain text and couponId is left
            // unchanged.
            totalMoneyView.setText(getString(R.string.total) + totalMoney.toString() + getString(R.string.yuan));
        }
    }

    // 项目列表
    final void loadProductList() {
        // paymentHelper must already exist; initViews creates it just before calling this.
        paymentHelper.getProductInfo(new ProjectLoadCallback(this));
    }

    /**
     * Field initialization runs before onCreate, so the instance already exists when initViews
     * registers it.
     */
    BroadcastReceiver payResultReceiver = new VipPayResultReceiver(this);

    // 支付完成以后才跳转至充值成功界面
    final void onPayResult() {
        if (!payVerifyNeeded) {
            Toast.makeText(this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
        } else {
            // A null orderId, or one that differs from the selected productId, shows nothing.
            if ((orderId != null) && (orderId.equals(productId))) {
                ActivityObtainDialog obtained = ActivityObtainDialog.create(this, payTitle, new VipLoginNeededListener(this));
                obtained.show();
            }
        }
    }

    /**
     * Convert Dp to Pixel
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
    }

    @Override
    protected void onForwardClick(View v) {
        super.onForwardClick(v);
    }

    public void initTitleViews() {
        // Requests coupon information with userId only for a logged-in user; CouponListCallback
        // handles the reply.
        ApiRequest couponRequest = new ApiRequest(ApiUrls.couponInfoUrl);
        if (app.isLoggedIn) {
            couponRequest.addParam("userId", app.userId);
        }
        couponRequest.addParam("deviceType", "10");
        couponRequest.executeAsync(new CouponListCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10010, the coupon list opened from the coupon row, is handled. The
        // coupon is applied whenever the data carries baseCoupon, whatever the result code.
        switch (requestCode) {
            // 展示抵用券时返回的Activity
            case 10010:
                if (data != null) {
                    selectedCoupon = (Coupon) data.getExtras().get("baseCoupon");
                    if (selectedCoupon != null) {
                        couponId = selectedCoupon.getCouponId();
                        // 渲染使用优惠券后总金额
                        BigDecimal thisBurden = new BigDecimal(selectedCoupon.getAmount() == null ? "0" : selectedCoupon.getAmount());
                        this.runOnUiThread(new DiscountPriceUpdater(this, thisBurden));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry tap: without a connection, only a hint is shown; with one, the VIP status and
            // the packages are requested again.
            case R.id.loaderr:
                if (!NetworkUtils.isNetworkConnected(VipinformationActivity.this)) {
                    Toast.makeText(VipinformationActivity.this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();
                } else {
                    loadUserVipInfo();
                    loadVipPackages();
                }
                break;
            case R.id.bt_pay:   // 点击购买
                // Paying needs a login. For a logged-in user, the tab index picks the order
                // endpoint, and the order uses whatever productId was last recorded.
                if (!app.isLoggedIn) {
                    startActivity(new Intent(this, LoginActivity1.class));
                } else if (currentTab == 0) {
                    createVipOrder(productId);
                } else if (currentTab == 1) {
                    createPayOrder(productId);
                }
                break;
            case R.id.btUserLogin:
                // Switch account: the current session ends before the login screen opens, so the
                // login starts signed out.
                if (app.isLoggedIn) {
                    app.logout();
                }
                startActivity(new Intent(this, LoginActivity1.class));
                break;
            case R.id.user_infor:
                if (!app.isLoggedIn) {
                    startActivity(new Intent(this, LoginActivity1.class));
                }
                break;
            // Three states: a signed-out user goes to login, unloaded coupons trigger
            // loadUserCoupons, and loaded coupons open CouponsActivity only when at least one is
            // available; otherwise the tap does nothing.
            case R.id.rl_Couponlayout:
                // 未登录
                if (!app.isLoggedIn) {
                    startActivity(new Intent(this, LoginActivity1.class));
                } else if (!couponsLoaded) {    // 优惠券尚未加载
                    loadUserCoupons();
                } else {                        // 已经加载优惠券
                    if (availableCoupons != null && availableCoupons.size() > 0) {
                        //跳转到CouponsActivity界面
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(this, CouponsActivity.class);
                        // The list and serverTime travel as extras, and the chosen coupon comes
                        // back as baseCoupon under request code 10010.
                        bundle.putSerializable("coupons", availableCoupons);
                        intent.putExtra("serverTime", serverTime);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 10010);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup happens in initViews, after super.onCreate.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in initViews.
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
