/*
 * Personal-center tab page that inflates view_personal and turns each row click into navigation:
 * VIP, about, help and guide pages, cache clearing, the forum, the store rating page, or an
 * app-recommend popup. Markers for unvisited entries are driven by three flags in the
 * defaultLeft_newImg preferences. initBadges reads those flags, and onClick writes them to false
 * once the entry is opened. The customer-service row either requests a link through ApiRequest
 * when logged in or shows a login prompt. refreshLoginHint must be called by the owner to keep the
 * login hint in step with GApplication.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.RecommendPopup;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.widget.BadgeView;
import com.gardevik.drawingexplorer.cloud.ui.CloudCacheClearActivity;
import com.gardevik.drawingexplorer.network.ApiRequest;

public class PersonalCenterView extends GuideItemView implements View.OnClickListener {
    private TextView vipIntroText;// 开通VIP引导文字
    private TextView loginHintText;
    private RelativeLayout accountLayout;
    private ImageView vipRemindIcon;// 帐户选项的红点
    private RelativeLayout newerGuideLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout appRecommendLayout;
    private RelativeLayout gradeLayout;
    private RelativeLayout qqServiceLayout;
    private RelativeLayout kkClubLayout;
    /**
     * Created only when the first_open flag was true at construction time; otherwise it stays
     * null.
     */
    private BadgeView newerGuideBadge;
    /**
     * Created only when first_open_app_recom was true at construction time; otherwise it stays
     * null.
     */
    private BadgeView appRecommendBadge;
    /**
     * The constructor's context, used for inflating, reading preferences and strings, and starting
     * activities.
     */
    Context context;
    /**
     * Assigned in initBadges, so onClick branches that read it work only after construction
     * completes.
     */
    private GApplication application;

    /**
     * The layout is inflated into this view first so the lookups in initViews find their children.
     * initBadges runs after initViews because it uses vipRemindIcon.
     */
    public PersonalCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_personal, this);
        this.context = context;
        initViews();
        initBadges();
    }

    private void initViews() {
        accountLayout = (RelativeLayout) findViewById(R.id.account);
        newerGuideLayout = (RelativeLayout) findViewById(R.id.newerGuide);
        helpLayout = (RelativeLayout) findViewById(R.id.help);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.llaboutus);
        appRecommendLayout = (RelativeLayout) findViewById(R.id.app_recommend);
        // Kept local because only its click registration is needed.
        RelativeLayout clearCacheLayout = (RelativeLayout) findViewById(R.id.llClearCache);
        qqServiceLayout = (RelativeLayout) findViewById(R.id.llQQService);
        gradeLayout = (RelativeLayout) findViewById(R.id.grade);
        kkClubLayout = (RelativeLayout) findViewById(R.id.rlKKClub);
        vipIntroText = (TextView) findViewById(R.id.tvVIPIntro);
        loginHintText = (TextView) findViewById(R.id.tv_loginEnjoyCloudServices);
        vipRemindIcon = (ImageView) findViewById(R.id.vipRemind);
        newerGuideLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        appRecommendLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        qqServiceLayout.setOnClickListener(this);
        gradeLayout.setOnClickListener(this);
        kkClubLayout.setOnClickListener(this);
        vipIntroText.setOnClickListener(this);
        accountLayout.setOnClickListener(this);


        // Builds one HTML line from white intro1 text, the VIP feature count in big bold white,
        // white intro3 text, and an underlined blue intro2 link-style tail.
        String text1 = context.getString(R.string.vipMoreIntro1);
        text1 = "<font color='#ffffff'>" + text1 + "</font>";

        // Only the number of entries is used; for example, an array of 8 items shows "8".
        int vipfunction = context.getResources().getStringArray(R.array.vip_fuction_pc).length;

        String text2 = "<big><strong><font color='#ffffff'>" + vipfunction + "</font></strong></big>";

        text2 = text2 + "<font color='#ffffff'>"
                + context.getString(R.string.vipMoreIntro3) + "</font>";
        String text3 = "<u><font color='#2b90ec'>" + context.getString(R.string.vipMoreIntro2) + "</font></u>";
        vipIntroText.setText(Html.fromHtml(text1 + text2 + text3));
    }

    private void initBadges() {
        application = GApplication.getInstance();
        // Each flag read here defaults to true, so on a fresh install every marker is shown until
        // onClick stores false for it.
        SharedPreferences preferences3 = context.getSharedPreferences("defaultLeft_newImg", Context.MODE_PRIVATE);
        boolean firstOpen0 = preferences3.getBoolean("first_open", true);
        if (firstOpen0) {
            newerGuideBadge = new BadgeView(context, findViewById(R.id.llNewerGuide));
            newerGuideBadge.setBackgroundResource(R.drawable.icon_number);
            newerGuideBadge.setGravity(Gravity.RIGHT | Gravity.TOP);
            newerGuideBadge.show();
        }
        boolean showvipremind = preferences3.getBoolean("vip_center_reddot", true);
        if (showvipremind) {
            // This code only makes the icon visible and never hides it; hiding happens in the
            // account click.
            vipRemindIcon.setVisibility(VISIBLE);
        }
        boolean firstOpenAppRecom = preferences3.getBoolean("first_open_app_recom", true);
        if (firstOpenAppRecom) {
            appRecommendBadge = new BadgeView(context, findViewById(R.id.llAppRecommend));
            appRecommendBadge.setBackgroundResource(R.drawable.icon_number);
            appRecommendBadge.setGravity(Gravity.RIGHT | Gravity.TOP);
            appRecommendBadge.show();
        }
    }

    /**
     * 请求vip客服链接
     */
    private void requestVipInfo() {
        // When offline it only shows a toast and sends nothing. Otherwise it sends userId, device
        // type "10" and cadToken asynchronously, and PersonalCenterRequestCallback handles the
        // reply.
        Toast toast;
        if (!NetworkUtils.isNetworkConnected(context)) {
            toast = Toast.makeText(context, R.string.network_has_problem, Toast.LENGTH_LONG);
            toast.show();
        } else {
            //vip客服链接
            ApiRequest request = new ApiRequest(ApiUrls.customerServiceLinkUrl);
            request.addParam("userId", GApplication.getInstance().userId);
            request.addParam("deviceType", "10");
            request.addParam("cadToken", GApplication.getInstance().cadToken);
            request.executeAsync(new PersonalCenterRequestCallback(this));
        }
    }

    /**
     * Reads the login state at call time, so the owner must call this again after logging in or
     * out.
     */
    public void refreshLoginHint() {
        if (GApplication.getInstance().isLoggedIn) {
            loginHintText.setVisibility(GONE);
        } else {
            loginHintText.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getImage() {
        return R.drawable.tab_personal_selector;
    }

    @Override
    public int getTitle() {
        return R.string.personal_center;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not matched fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.account:
                SharedPreferences preference = context.getSharedPreferences("defaultLeft_newImg", Context.MODE_PRIVATE);
                if (preference.getBoolean("vip_center_reddot", true)) {
                    // commit writes synchronously, so the next initBadges already sees false and
                    // leaves the dot hidden; INVISIBLE keeps the icon's layout space.
                    preference.edit().putBoolean("vip_center_reddot", false).commit();
                    vipRemindIcon.setVisibility(INVISIBLE);
                }
                Intent intent = new Intent(this.context, VipinformationActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.llaboutus:
                intent = new Intent(this.context, AboutUsActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.newerGuide:
                //判断是否第一次打开
                SharedPreferences preferences3 = context.getSharedPreferences("defaultLeft_newImg", Context.MODE_PRIVATE);
                boolean firstOpen = preferences3.getBoolean("first_open", true);
                // The badge is non-null here because initBadges created it under this same flag.
                if (firstOpen) {
                    preferences3.edit().putBoolean("first_open", false).commit();
                    newerGuideBadge.hide();
                }
                intent = new Intent(this.context, NewerNecessaryActivity.class);
                // Opens the bundled help page from the app assets.
                intent.putExtra("URL", "file:///android_asset/help_files/help.html");
                intent.putExtra("TITLE", context.getString(R.string.guide_must));
                this.context.startActivity(intent);
                break;
            case R.id.help:
                intent = new Intent(this.context, NewerNecessaryActivity.class);
                intent.putExtra("URL", "file:///android_asset/help_files/cadreaderhelp.html");
                intent.putExtra("TITLE", context.getString(R.string.help_thanks));
                this.context.startActivity(intent);
                break;
            case R.id.app_recommend:
                // The popup is shown only when a network connection exists; otherwise only a toast
                // is shown.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    Toast toast = Toast.makeText(context, R.string.network_has_problem, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    SharedPreferences preferences4 = context.getSharedPreferences("defaultLeft_newImg", Context.MODE_PRIVATE);
                    boolean firstOpenAppRecom = preferences4.getBoolean("first_open_app_recom", true);
                    // As with the guide badge, appRecommendBadge exists whenever this flag is
                    // still true.
                    if (firstOpenAppRecom) {
                        preferences4.edit().putBoolean("first_open_app_recom", false).commit();
                        appRecommendBadge.hide();
                    }
                    // Popup item clicks are routed to PersonalCenterClickListener; the popup is
                    // anchored to the bottom center of root_view.
                    RecommendPopup pop = new RecommendPopup(context, new PersonalCenterClickListener(
                            this));
                    View parent = findViewById(R.id.root_view);
                    pop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.grade:
                // Builds a market: link for this package; NEW_TASK is added before starting it
                // from this view's context.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent_grade = new Intent(Intent.ACTION_VIEW, uri);
                intent_grade.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.context.startActivity(intent_grade);
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.ungrade), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btUserLogin:
                // Any current session is ended first, so the login screen always starts logged
                // out.
                if (this.application.isLoggedIn) {
                    this.application.logout();
                }
                Intent userLogin = new Intent(this.context, LoginActivity1.class);
                this.context.startActivity(userLogin);
                break;
            case R.id.tvVIPIntro:
                Intent vipInformationIntent = new Intent(this.context, VipinformationActivity.class);
                this.context.startActivity(vipInformationIntent);
                break;
            case R.id.llQQService:
                // Logged-in users get the service link request; others see an alert whose callback
                // PersonalCenterLoginCallback handles the login path.
                if (application.isLoggedIn) {
                    requestVipInfo();
                } else {
                    AlertMessageDialog alertDialog = AlertMessageDialog.newInstanceWithCallback(context, null, context.getString(R.string.vip_needLogin), new PersonalCenterLoginCallback(this));
                    alertDialog.show();
                }
                break;
            case R.id.llClearCache:
                Intent cacheIntent = new Intent(this.context, CloudCacheClearActivity.class);
                context.startActivity(cacheIntent);
                break;
            case R.id.rlKKClub:
                // Shows the forum page inside NewerNecessaryActivity with the kkClub title.
                Intent clubIntent = new Intent(this.context, NewerNecessaryActivity.class);
                clubIntent.putExtra("URL", "http://forum.example/question/list?categoryId=2");
                clubIntent.putExtra("TITLE", context.getString(R.string.kkClub));
                context.startActivity(clubIntent);
                break;
            default:
                break;
        }
    }
}
