/*
 * Gates a VIP purchase on the user accepting a service agreement shown next to a checkbox. The
 * two-argument constructor inflates the layout, hides the tips text whenever the box becomes
 * checked, and makes part of the checkbox label a link to the agreement page. verifyVipPurchase
 * returns true when the box is already checked; otherwise it shows an AgreementDialog and returns
 * false. Confirming in that dialog checks the box and passes the purchase index to the
 * OnOkClickListener.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

import app.account.api.ApiUrls;
import app.dialog.AgreementDialog;

public class BuyVipBarView extends LinearLayout {

    public TextView tipsText;
    public CheckBox checkBox;
    public AgreementDialog dialog;
    public OnOkClickListener okListener;

    /**
     * Only the two-argument constructor inflates the layout and assigns tipsText and checkBox.
     */
    public BuyVipBarView(Context context) {
        super(context);
    }

    public void setOnOkClickListener(OnOkClickListener okListener) {
        this.okListener = okListener;
    }

    public BuyVipBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_vip_tips, this, true);
        tipsText = findViewById(R.id.vip_tips_txt);
        checkBox = findViewById(R.id.vip_agreement_checkbox);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box counts as acceptance, so the warning shown after a dismissed
                // dialog is hidden again.
                if (isChecked && tipsText != null && tipsText.getVisibility() == VISIBLE) {
                    tipsText.setVisibility(GONE);
                }
            }
        });

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(getContext().getString(R.string.vip_agreement));
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getContext(), NewerNecessaryActivity.class);
                // The link opens NewerNecessaryActivity with the VIP service URL and an empty
                // title.
                intent.putExtra("URL", ApiUrls.vipServiceUrl);
                intent.putExtra("TITLE", "");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(true);
            }
        };

        // Characters 6 through 11 of the agreement string become the link, so that string must be
        // at least 12 characters long or setSpan throws.
        sb.setSpan(span1, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff369be9"));


        sb.setSpan(colorSpan1, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the span would not reach its onClick and would only
        // toggle the checkbox.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        checkBox.setText(sb);
    }


    /**
     * A false result means the caller must stop, and the purchase resumes with the same index
     * through onOkClick after confirmation.
     */
    public boolean verifyVipPurchase(int index) {
        if (!checkBox.isChecked()) {
            // A new dialog is built on each unchecked attempt, and the field keeps only the latest
            // one.
            dialog = new AgreementDialog(getContext());

            dialog.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_agreement_close:
                            dialog.dismiss();
                            // Closing without agreeing leaves the box unchecked and shows the tips
                            // text as a reminder.
                            tipsText.setVisibility(View.VISIBLE);
                            return;
                        case R.id.activity_signed_contact_btn:
                            dialog.dismiss();
                            // This fires the checked listener above, which hides the tips text.
                            checkBox.setChecked(true);
                            if (okListener != null) {
                                okListener.onOkClick(index);
                            }

                    }
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }


    public interface OnOkClickListener {

        void onOkClick(int index);
    }


}
