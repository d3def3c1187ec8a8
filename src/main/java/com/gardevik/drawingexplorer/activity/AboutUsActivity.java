/*
 * Shows the app's about screen. onCreate inflates the layout and creates the QQ auth objects, then
 * initViews finds each row and routes its clicks to onClick, then initContent fills in the version
 * text and the tappable agreement and privacy links. initViews must run before initContent,
 * because initContent writes into the TextViews that initViews looks up. onClick switches on the
 * view id to open the version notes, run a version check, share, rate the app in the market, or
 * open feedback or account security. Those last two need a network connection and a logged-in
 * user; otherwise they show a toast or a login prompt.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.AccountSafeActivity;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.utils.NetworkUtils;
import com.gardevik.drawingexplorer.utils.WeixinSharePopup;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.tencent.wpa.WPA;

import java.util.ArrayList;

public class AboutUsActivity extends Activity implements View.OnClickListener {

    private LinearLayout qqZoneShareLayout;
    private LinearLayout shareLayout;
    private LinearLayout suggestLayout;
    private LinearLayout versionIntroLayout;
    private LinearLayout checkVersionLayout;
    private LinearLayout accountSafeLayout;
    private ImageButton backButton;
    private LinearLayout gradeLayout;

    Tencent tencent;
    private String versionName;
    int versionCode;
    private TextView versionNameView;
    private TextView versionIntroView;
    private TextView privacyPolicyView;

    /**
     * Built in initContent from the version name and the intro string, then passed as the
     * "version" extra when the version-notes row is tapped.
     */
    private String versionIntro = "";

    /**
     * Static, so the value created in the latest onCreate is shared by every instance and outlives
     * the activity that made it.
     */
    public static QQAuth qqAuth;
    WPA wpa = null;

    /**
     * Replaced by a new task on every tap of the check-version row; this class does not cancel
     * earlier tasks.
     */
    private VersionCheckTask checkVersionTask = null;

    private void initViews() {
        shareLayout = (LinearLayout) findViewById(R.id.fengxiang);
        backButton = (ImageButton) findViewById(R.id.back);
        versionNameView = (TextView) findViewById(R.id.iVersionName);
        gradeLayout = (LinearLayout) findViewById(R.id.grade);
        checkVersionLayout = (LinearLayout) findViewById(R.id.check_version);
        qqZoneShareLayout = (LinearLayout) findViewById(R.id.qqZoneshare);
        suggestLayout = (LinearLayout) findViewById(R.id.suggest);
        versionIntroLayout = (LinearLayout) findViewById(R.id.ver_introduction);
        versionIntroView = (TextView) findViewById(R.id.version_intros);
        accountSafeLayout = (LinearLayout) findViewById(R.id.llAccountSafe);
        privacyPolicyView = (TextView) findViewById(R.id.seePrivacyPolicy);

        // privacyPolicyView gets no click listener here; its taps are handled by the spans set in
        // initContent.
        shareLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        qqZoneShareLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        versionIntroLayout.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
    }

    private void startShare(Bundle params) {
        // Each share request runs on its own new thread, off the UI thread, and the params bundle
        // is handed to the runnable.
        new Thread(new AboutUsShareRunnable(this, this, params)).start();
    }

    /**
     * 判断字符串是否是整数
     *
     * @param str 字符串
     * @return 是否是整数
     */
    boolean isNumeric(String str) {
        // True only when Integer.parseInt accepts the whole string. "42" and "-7" give true, while
        // "4.2", "", null and values beyond int range such as "3000000000" give false, because
        // parseInt throws NumberFormatException for all of them.
        boolean isNum;
        try {
            Integer.parseInt(str);// 把字符串强制转换为数字
            isNum = true;// 如果是数字，返回true
        } catch (NumberFormatException e) {
            // 如果抛出异常，返回false
            isNum = false;
        }
        return isNum;
    }

    private void initContent() {

        // Both values come from the same package lookup. If either call throws, both fall back to
        // "1.0.0" and 100, so the text set below never uses a null name.
        try {
            versionName = getVersionName();
            versionCode = getVersionCode();
        } catch (Exception e) {
            versionName = "1.0.0";
            versionCode = 100;
            e.printStackTrace();
        }
        // The intro is the version name followed by the localized intro string, e.g. "2.3.1" plus
        // that suffix.
        versionIntro = versionName + getString(R.string.version_introduction);
        versionIntroView.setText(versionIntro);
        versionNameView.setText(getString(R.string.app_name) + "  " + versionName);

        String seePrivacyPolicyString = getString(R.string.seePrivacyPolicy);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(seePrivacyPolicyString);

        AboutUsUserAgreementSpan userAgreementSpan = new AboutUsUserAgreementSpan(this);
        AboutUsPrivacyPolicySpan privacyPolicySpan = new AboutUsPrivacyPolicySpan(this);
        // Offsets are character positions in the localized string, with an exclusive end:
        // characters 3 to 6 become the user-agreement link and 10 to 13 the privacy-policy link. A
        // translation shorter than 14 characters makes setSpan throw, so every translation must
        // keep both phrases at these positions.
        spannableString.setSpan(userAgreementSpan, 3, 7, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 10, 14, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(Color.parseColor(""));
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(Color.parseColor(""));
        // The colour spans cover exactly the same ranges as the clickable spans, so the link text
        // is both coloured and tappable.
        spannableString.setSpan(userAgreementColor, 3, 7, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicyColor, 10, 14, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps to the clickable spans; without it the text would
        // show but not react.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyView.setText(spannableString);

    }

    /**
     * Reads versionName from this app's own installed package info; flag 0 asks for no extra data.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Same package lookup as getVersionName, but it returns the integer versionCode.
     */
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionCode;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.ver_introduction:
            intent = new Intent(this, VersionIntroActivity.class);
            intent.putExtra("version", versionIntro);
            startActivity(intent);
            break;
        case R.id.check_version:
            checkVersionTask = new VersionCheckTask(this);
            checkVersionTask.execute();
            break;
        case R.id.fengxiang:
            new WeixinSharePopup(this, v).showAtCenter();
            break;
        case R.id.qqZoneshare:
            ArrayList<String> imgUrlList = new ArrayList<String>();
            // 至少上传一张图片，否则不能上传
            String imgUrl = "http://cnc.qzonestyle.gtimg.cn/open/app_icon/01/16/88/36/1101168836_100_m.png";
            imgUrlList.add(imgUrl);

            // The bundle carries the title, summary, target page and image list to the share
            // runnable started below.
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", getString(R.string.app_name));
            params.putString("summary", getString(R.string.summary));
            params.putString("targetUrl", "https://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer");
            params.putStringArrayList("imageUrl", imgUrlList);
            this.startShare(params);
            break;
        case R.id.grade: // 应用市场评分跳转
            // A market: URI opens the store listing for this package. If no installed app handles
            // it, startActivity throws and the catch shows a toast instead of crashing.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.ungrade), Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.suggest:
            // With no connection the toast is shown and the case ends early, so neither the
            // feedback screen nor the login prompt appears.
            if (!NetworkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.is_not_connected, Toast.LENGTH_LONG).show();
                break;
            }
            // Logged-in users go straight to the feedback editor; everyone else gets a dialog
            // whose callback handles the login path.
            if (GApplication.getInstance().isLoggedIn) {
                startActivity(new Intent(this, EditContentActivity.class));
            } else {
                AlertMessageDialog.newInstanceWithCallback(this, null, getString(R.string.feedback_needLogin),
                        new AboutUsFeedbackLoginCallback(this)).show();
            }
            break;
        case R.id.llAccountSafe:
            if (!NetworkUtils.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.is_not_connected, Toast.LENGTH_LONG).show();
                break;
            }
            // Same gating as the feedback row: the network is checked first, then the login state.
            if (GApplication.getInstance().isLoggedIn) {
                startActivity(new Intent(this, AccountSafeActivity.class));
            } else {
                AlertMessageDialog.newInstanceWithCallback(this, null, getString(R.string.accountsafe_needLogin),
                        new AboutUsAccountSafeLoginCallback(this)).show();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // These are created before initViews and initContent run. wpa reads qqAuth's token, so
        // qqAuth must be created before it.
        qqAuth = QQAuth.createInstance("", this);
        tencent = Tencent.createInstance("", this);
        wpa = new WPA(this, qqAuth.getQQToken());

        initViews();
        initContent();
    }

}
