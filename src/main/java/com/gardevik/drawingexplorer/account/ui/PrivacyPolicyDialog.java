/*
 * Asks the user to accept the terms in a dialog that back presses and outside taps cannot close.
 * Agree notifies PrivacyAgreeListener and dismisses. The other button dismisses, finishes the
 * hosting activity and ends the process. onCreate builds the message with two fixed character
 * ranges that are coloured and made clickable through UserAgreementSpan and PrivacyPolicySpan, and
 * both spans read the context field to start NewerNecessaryActivity.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    private TextView messageText;
    private Button okButton;
    private TextView cancelButton;

    private PrivacyAgreeListener listener;
    /**
     * Must be an Activity, because the cancel branch casts it before calling finish.
     */
    Context context;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    public static PrivacyPolicyDialog create(Context context, PrivacyAgreeListener listener) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(PrivacyAgreeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.confirm_dialog_cancel_btn:
                dismiss();
                ((Activity) context).finish();
                // System.exit(0) terminates the whole app process, not just this screen.
                System.exit(0);
                break;
            case R.id.confirm_dialog_ok_btn:
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacypolicytips);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageText = (TextView) findViewById(R.id.confirm_dialog_privacy_msg);
        okButton = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        cancelButton = (TextView) findViewById(R.id.confirm_dialog_cancel_btn);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Clicks on the message body reach the default branch and do nothing. Span taps are
        // handled by the spans themselves.
        messageText.setOnClickListener(this);

        SpannableStringBuilder privacyPolicySpanTxt = new SpannableStringBuilder();
        privacyPolicySpanTxt.append(getContext().getString(R.string.privacy_dialog_ok_tv));
        ClickableSpan privacyPolicyCS = new PrivacyPolicySpan(this);
        ClickableSpan privacyPolicyCS1 = new UserAgreementSpan(this);
        // Offsets are character indices into privacy_dialog_ok_tv with an exclusive end, so [5,9)
        // and [10,14) each cover four characters. The string must be at least 14 characters long,
        // or setSpan throws. Rewording that string means updating these offsets.
        privacyPolicySpanTxt.setSpan(privacyPolicyCS1, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicySpanTxt.setSpan(privacyPolicyCS, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range needs its own span object, because setting the same span again would move it
        // rather than add it.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        privacyPolicySpanTxt.setSpan(span, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicySpanTxt.setSpan(span1, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this movement method, taps would not reach the ClickableSpans.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setText(privacyPolicySpanTxt);
    }

    @Override
    public void show() {
        super.show();
    }
}
