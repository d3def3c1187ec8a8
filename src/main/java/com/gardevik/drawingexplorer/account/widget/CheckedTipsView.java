/*
 * A privacy-consent bar made of a checkbox and a line of tip text with two tappable, colored links
 * to the user agreement and privacy policy pages. The two-argument constructor inflates the layout
 * and attaches small listener and span classes from this package, which read this view's
 * package-private fields. Tapping the text toggles the checkbox, and checking the box hides the
 * warning row. Callers gate an action on isPrivacyAccepted, which shows the warning and shakes the
 * row while the box is unchecked.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

/**
 * 选中状态条
 */
public class CheckedTipsView extends LinearLayout {
    /** 选中组合控件 **/
    private LinearLayout checkedLayout;
    /** 提示控件 **/
    private TextView tipsText;
    /**
     * Package-private so the spans and listeners in this package can use the context, the warning
     * row and the checkbox directly.
     */
    Context context;
    LinearLayout tipsLayout;
    CheckBox privacyCheck;

    /**
     * Only the two-argument constructor inflates the layout and assigns the fields; a view built
     * here has none of them set.
     */
    public CheckedTipsView(Context context) {
        super(context);
    }

    public CheckedTipsView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_checkedtips, this, true);
        tipsText = (TextView) findViewById(R.id.tvTrivacy);
        tipsLayout = (LinearLayout) findViewById(R.id.tvCheckedTip);
        checkedLayout = (LinearLayout) findViewById(R.id.llChecked);
        // Tapping the tip text flips the checkbox, and that change in turn fires
        // TipsVisibilityListener.
        tipsText.setOnClickListener(new CheckedToggleListener(this));
        privacyCheck = (CheckBox) findViewById(R.id.check_privacy);
        privacyCheck.setOnCheckedChangeListener(new TipsVisibilityListener(this));
        setupTipsText();
    }

    private void setupTipsText() {
        SpannableStringBuilder spannableStringBuilder_one = new SpannableStringBuilder();
        spannableStringBuilder_one.append(context.getString(R.string.privacy_user_tips));
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
        // The privacy_user_tips string must contain both Chinese phrases exactly, because their
        // positions from indexOf set the start of each link and color range below.
        int start_one = getContext().getString(R.string.privacy_user_tips).indexOf("用户协议");
        int end_one = getContext().getString(R.string.privacy_user_tips).indexOf("隐私政策");

        spannableStringBuilder_one.setSpan(userAgreementSpan, start_one, start_one + "用户协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder_one.setSpan(privacyPolicySpan, end_one, end_one + "隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range gets its own ForegroundColorSpan, because a span object attached to a
        // Spannable can cover only one range at a time.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        spannableStringBuilder_one.setSpan(foregroundColorSpan1, start_one, start_one + "用户协议".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder_one.setSpan(foregroundColorSpan2, end_one, end_one + "隐私政策".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it the links
        // would be drawn but would not respond.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(spannableStringBuilder_one);
    }

    /**
     * Returns the checkbox state and updates the UI either way: unchecked shows the warning row
     * and plays a shake, checked hides the row.
     */
    public boolean isPrivacyAccepted() {
        boolean isChecked;
        if (!privacyCheck.isChecked()) {// 未勾选隐私政策
            tipsLayout.setVisibility(VISIBLE);
            // The shake moves 6 pixels left over 100 ms and repeats 3 more times in reverse, going
            // out, back, out and back over 400 ms in total.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -6f, 0.0f, 0.0f);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            translateAnimation.setDuration(100);
            translateAnimation.setRepeatCount(3);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            checkedLayout.startAnimation(translateAnimation);
            isChecked = false;
        } else {// 已勾选隐私政策
            tipsLayout.setVisibility(GONE);
            isChecked = true;
        }
        return isChecked;
    }
}
