/*
 * Runs a one-tap phone-number login through an authentication SDK helper and falls back to the
 * app's regular login screen. A single shared instance is used. initAuth must run first: it
 * creates the helper, registers a page-launch listener and a token listener, and requests phone
 * info. performLogin then shows a loading dialog, builds the auth page theme and starts the login.
 * A token from the auth page goes to the server in verifyToken, and the reply either opens
 * enterprise selection or saves the login and broadcasts it. The showVipOrEnt flag is carried to
 * the next screen and cleared by clearVipFlag on the fallback, success and back paths.
 */
package app.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ChooseEnterpriseActivity;
import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.VipinformationActivity;

import app.account.api.ApiUrls;
import app.account.api.Container;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import app.login.LoginApi;
import app.login.ResultCallback;
import app.util.ActivityLauncher;
import app.util.RsaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLogin {
    /**
     * Created lazily by getInstance, and every caller shares this one object and its state.
     */
    private static OneKeyLogin instance;
    /**
     * Shown while the auth page loads. It is dismissed when the page reports in, on back press, on
     * a failed token result or through dismissDialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set by performLogin and read later by the SDK listeners registered in initAuth, so
     * performLogin must run before any callback that opens login or verifies a token.
     */
    private Context context;

    /**
     * Set true when the page-in callback reports "200087" and false on token result code 200020.
     */
    private boolean pageInSucceeded;//用来判断是否拉起授权页
    /**
     * Static, and null until initAuth(true) runs. showAuthPage, requestPhoneInfo, performLogin and
     * every quitAuthActivity call dereference it.
     */
    private static GenAuthnHelper authHelper;

    private LoginCallback callback;

    private GenTokenListener tokenListener;

    /**
     * When false, performLogin skips the SDK and opens the regular login screen directly.
     */
    private boolean authEnabled = false;

    /**
     * Optional listener. onStart fires when a login screen is about to appear, and onCancel fires
     * when this flow is backed out of or finishes here.
     */
    public interface LoginCallback {

        void onStart();

        void onCancel();
    }

    public void setCallback(final LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Theme builder from the latest showAuthPage call. A non-null value means a theme was built
     * before.
     */
    private GenAuthThemeConfig.Builder mGXYSGenBuilder;

    private OneKeyLogin() {
    }


    public static GenAuthnHelper getAuthHelper() {
        return authHelper;
    }

    public static OneKeyLogin getInstance() {
        if (instance == null) {
            synchronized (OneKeyLogin.class) {
                if (instance == null) {
                    instance = new OneKeyLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Shown between the login button's click-start and click-complete callbacks.
     */
    private LoadingDialog clickDialog;

    /**
     * Builds the auth page theme around a custom content view and attaches it to the helper. The
     * context is cast to Activity, and initAuth(true) must have run.
     */
    public void showAuthPage(final Context context) {


        if (mGXYSGenBuilder != null) {
            authHelper.setAuthThemeConfig(null);
        }


        int screenWidthPx = ScreenUtil.getScreenWidth((Activity) context);
        //设置高和宽为300最好只需要设置一个就好，下面需要使用数字计算
        int h = ScreenUtil.toDp(context, screenWidthPx);
        String id1 = "returnId";//控件可点击回调
        // h is ScreenUtil.toDp applied to the pixel width. Half of it minus 150 centres the
        // 300-wide button, so h = 360 gives 180 - 150 = 30 on each side, and any result of 0 or
        // below becomes a margin of 0.
        int offset1 = h / 2 - 150;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(lp);
        // attachToRoot is true, so customView is relativeLayout itself, and the register and back
        // views below are found inside it.
        View customView = LayoutInflater.from(context).inflate(R.layout.activity_quick_login, relativeLayout, true);
        mGXYSGenBuilder = new GenAuthThemeConfig.Builder()
                .setStatusBar(Color.BLACK, false)
                .setAuthContentView(customView)//设置自定义内容
                .setClauseLayoutResID(R.layout.custom_privacy_alert, id1)//设置自定义协议弹窗
                .setNavTextSize(20)//设置导航栏标题字体大小
                .setNavTextColor(Color.BLACK)//设置导航栏标题字体颜色
                .setNavColor(0xff0000ff)//设置导航栏颜色
                .setNumberSize(20, true)//设置号码栏字体大小,加粗
                .setNumberColor(0xff333333)//设置号码栏字体颜色
                .setNumFieldOffsetY_B(130)
                .setNumFieldOffsetY(130)//设置号码框相对于标题栏下边缘y偏移
                .setLogBtnText(context.getString(R.string.oauth_quick_login))//设置按钮显示文本
                .setLogBtnTextColor(Color.WHITE)//设置按钮字体颜色
                .setLogBtnImgPath("login_shape")//设置按钮背景图片
                .setLogBtnText(" ", Color.WHITE, 18, false)
                .setLogBtnOffsetY(250)//设置登录按钮相对于导航栏下边缘y偏移
                .setLogBtn(300, 50)
                .setLogBtnMargin(offset1 <= 0 ? 0 : offset1, 0)//登录按钮左右边缘偏移屏幕距离
                .setCheckTipText("")//设置点击登录按钮时Toast显示文字
                .setGenBackPressedListener(new GenBackPressedListener() {
                    @Override
                    public void onBackPressed() {
                        // The SDK back press closes the loading dialog, reports cancel and clears
                        // the VIP flag so a later login does not carry it over.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onCancel();
                        }
                        OneKeyLogin.this.clearVipFlag();

                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObject) {

                        if (clickDialog != null && clickDialog.isShowing()) {
                            clickDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObject) {
                        // A new dialog replaces the field on each click start, and the completion
                        // callback dismisses whichever one is current.
                        clickDialog = LoadingDialog.create(context, context.getString(R.string.commiting));
                        clickDialog.show();
                    }
                })
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonObject) {
                        Toast toast = Toast.makeText(context, R.string.oauth_login_tips, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                })
                .setCheckedImgPath("umcsdk_check_image")//设置勾选框选中时图片，xml格式
                .setUncheckedImgPath("umcsdk_uncheck_image")//设置勾选框未选中时图片，xml格式

        .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 17, 17)//设置勾选框图片大小17dp
        .setPrivacyState(isEnterpriseUser()//设置隐私条款按钮选中状态
        )
        .setPrivacyAlignment(context.getString(R.string.oauth_mobile_email_select) + "$$运营商条款$$", context.getString(R.string.privacy_name),
                ApiUrls.privacyPolicyUrl,
                context.getString(R.string.user_protcol_name),
                ApiUrls.userProtocolUrl, "", "", "", "")//设置自定义运营商协议
        .setPrivacyText(13, 0xff666666, 0xff0085d0, false, false)//设置协议文件名字体大小，运营商协议字体颜色，自定义协议字体颜色，运营商协议书名号是否显示，协议2、3、4是否支持自定义操作
        .setClauseColor(0xff666666, 0xff0085d0)//设置协议颜色，协议名称颜色
        .setPrivacyMargin(20, 20)//设置条款栏左右边缘偏移屏幕距离
        .setPrivacyOffsetY(200)//设置条款栏相对于导航栏下边缘y偏移
        .setCheckBoxLocation(0)//勾选框显示位置，与协议前后顺序有关
        .setAppLanguageType(0)//0:自动判断中英文 1:默认中文 2:默认英文
        .setPrivacyBookSymbol(true);

        // The underlined register link opens the regular login screen and then closes the auth
        // page.
        TextView registerTv = relativeLayout.findViewById(R.id.atv_regist);
        registerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openLoginActivity runs first so its intent carries showVipOrEnt before that
                // method clears the flag.
                openLoginActivity(view.getContext());
                getAuthHelper().quitAuthActivity();
            }
        });
        ImageView ivBack = relativeLayout.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom back icon clears the flag, closes the auth page and reports cancel,
                // but leaves the loading dialog as it is.
                clearVipFlag();
                getAuthHelper().quitAuthActivity();
                if (callback != null) callback.onCancel();
            }
        });
        // The theme reaches the helper only here, once every listener is wired into the builder.
        authHelper.setAuthThemeConfig(mGXYSGenBuilder.build());
    }


    /**
     * 清除vip标记
     */
    private void clearVipFlag() {
        this.showVipOrEnt = false;
    }

    /**
     * Opens LoginActivity1 for result with request code 10010, forwards showVipOrEnt, then clears
     * the flag. The context must be an Activity.
     */
    private void openLoginActivity(final Context context) {

        // onStart fires before the screen launches.
        if (callback != null)
            callback.onStart();

        //跳转登录页面
        Intent intent = new Intent();
        intent.putExtra("isShowVipOrEntActivity", showVipOrEnt);
        intent.setClass(context, LoginActivity1.class);
        ((Activity) context).startActivityForResult(intent, 10010);

        this.clearVipFlag();
    }

    public void requestPhoneInfo() {
        // Requests phone info with type 100, and the result reaches tokenListener under that type,
        // apart from the type 101 login result.
        authHelper.getPhoneInfo("YOUR_APP_ID", "YOUR_APP_KEY", tokenListener, 100);
    }


    /**
     * With false, it only records the flag and leaves authHelper unset. With true, it creates the
     * helper from the application context, sets a timeout of 5000, registers both listeners and
     * requests phone info.
     */
    public void initAuth(boolean enableAuth) {
        this.authEnabled = enableAuth;
        if (!enableAuth) {
            //不用开启鉴权，则返回
            return;
        }
        GApplication.getInstance();
        authHelper = GenAuthnHelper.getInstance(GApplication.appContext);
        //设置请求超时
        authHelper.setOverTime(5000);
        //设置授权页拉起回调
        authHelper.setPageInListener(new GenLoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only the message "200087" counts as the page being up. Any other message falls
                // back to the regular login screen.
                if (msg.equals("200087")) {
                    pageInSucceeded = true;
                    //授权页拉起已经成功
                    if (callback != null)
                        callback.onStart();
                } else {
                    //授权页拉起失败
                    openLoginActivity(context);
                }
            }
        });

        // Receives both request types: 100 from requestPhoneInfo and 101 from loginAuth in
        // performLogin.
        tokenListener = new GenTokenListener() {
            @Override
            public void onGetTokenComplete(int type, JSONObject jsonObject) {
                if (100 == type) {
                    if (jsonObject.has("resultCode")) {
                        jsonObject.optInt("resultCode");
                    }
                } else if (101 == type) {
                    //authpage
                    if (jsonObject.has("resultCode") && jsonObject.optInt("resultCode") == 103000) {
                        if (jsonObject.has("token")) {
                            String token = jsonObject.optString("token");
                            verifyToken(context, token);
                        }

                    } else if (jsonObject.has("resultCode") && jsonObject.optInt("resultCode") == 200020) {
                        pageInSucceeded = false;
                    } else {
                        //获取token失败
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        //跳转到登录页面
                        openLoginActivity(context);
                    }
                }
            }
        };
        requestPhoneInfo();
    }


    /**
     * Whether the flow should continue to the VIP page after login. openLoginActivity and
     * verifyToken read it, and clearVipFlag resets it.
     */
    private boolean showVipOrEnt = false;

    /**
     * 设置登陆后是否跳转到 vip 企业充值页面
     */
    public void setShowVipOrEnt(boolean show) {
        this.showVipOrEnt = show;
    }

    /**
     * True only when the application container exists and its purchase type equals "1". The auth
     * page uses this as the initial privacy-checkbox state.
     */
    private boolean isEnterpriseUser() {
        Container container = GApplication.getInstance().container;
        return container != null && container.getPurchase().getType().equals("1");
    }

    /**
     * 执行一键登陆
     */
    public void performLogin(final Context context) {
        // Stored for the SDK listeners, which run later and read this field.
        this.context = context;
        if (authEnabled) {//启用一键登陆
            // A finishing activity gets no loading dialog, but the auth flow still starts.
            if (!((Activity) context).isFinishing()) {
                loadingDialog = LoadingDialog.create(context, context.getString(R.string.loading));
                loadingDialog.show();
            }
            // The theme must be attached before loginAuth opens the page. The result returns to
            // tokenListener as type 101.
            showAuthPage(context);
            authHelper.loginAuth("YOUR_APP_ID", "YOUR_APP_KEY", tokenListener, 101);
        } else {
            //直接跳转到普通登陆页面
            openLoginActivity(context);
        }
    }

    /**
     * 校验token
     */
    private void verifyToken(final Context context, String token) {
        // Sends the SDK token to the server. On success, the reply is parsed for cadToken, hasEnt,
        // userId and loginIdentity, and the mobile number is decrypted with RsaUtil.
        new LoginApi().loginWithToken(token, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String cadToken = json.getString("cadToken");
                    boolean hasEnt = json.getBoolean("hasEnt");// 如果用户有企业信息,则需要跳转到账号选择页面
                    String userId = json.getString("userId"); // 用户id
                    String iloginIdentity = json.getString("loginIdentity");// 用户身份
                    String mobile = RsaUtil.rsaDecrypt(json.getString("mobile"));

                    // A null mobile closes the auth page and falls back to regular login. The
                    // early return skips the clearing at the end, which openLoginActivity does
                    // itself.
                    if (mobile == null) {
                        getAuthHelper().quitAuthActivity();
                        openLoginActivity(context);
                        return;
                    }

                    // Users with enterprise data choose an account next. The raw reply, the mobile
                    // and the VIP flag go to ChooseEnterpriseActivity, and nothing is saved here.
                    if (hasEnt) {
                        //跳转到企业选择页面
                        Bundle bundle = new Bundle();
                        bundle.putString("body", response);
                        bundle.putString("mobile", mobile);
                        bundle.putBoolean("isShowVipOrEntActivity", showVipOrEnt);
                        if (callback != null) {
                            callback.onCancel();
                        }
                        ActivityLauncher.launch(context, ChooseEnterpriseActivity.class, bundle);
                    } else {
                        // Otherwise the login is saved through GApplication, and two broadcasts
                        // tell listening screens about it.
                        GApplication.getInstance().saveLoginInfo(userId, mobile, null, iloginIdentity, cadToken, hasEnt, null, hasEnt, null, false);

                        Intent intent = new Intent("com.gardevik.drawingviewer.userLogin");
                        context.sendBroadcast(intent);

                        String actionEntInfoActivity = "com.gardevik.drawingviewer.entInfoActivity";
                        Intent intent2 = new Intent(actionEntInfoActivity);
                        context.sendBroadcast(intent2);

                        if (showVipOrEnt) {
                            Intent intent1 = new Intent(context, VipinformationActivity.class);
                            // CLEAR_TOP together with SINGLE_TOP brings an existing VIP activity
                            // to the front instead of stacking a new one.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent1);
                        } else if (callback != null) {
                            callback.onCancel();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is only logged, and the flag and auth
                    // page are still cleared below.
                    e.printStackTrace();
                }

                // Runs after every parsed or failed-parse reply except the null-mobile return.
                OneKeyLogin.this.clearVipFlag();
                getAuthHelper().quitAuthActivity();
            }

            @Override
            public void onFailure(String meg, String meg1) {
                // A server failure closes the auth page and falls back to regular login, which
                // also clears the VIP flag.
                getAuthHelper().quitAuthActivity();
                //单点登陆失败，则开启普通登陆
                openLoginActivity(context);
            }
        });
    }

    /**
     * 取消loading框
     */
    public void dismissDialog() {
        // Does nothing when no loading dialog was created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
