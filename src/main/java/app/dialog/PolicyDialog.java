/*
 * Shows a policy dialog that cannot be cancelled and whose text holds two colored links, one to
 * the privacy policy URL and one to the user protocol URL. Both open NewerNecessaryActivity with
 * an empty title. Only the two buttons close the dialog: cancel dismisses and then calls onCancel,
 * while confirm calls onConfirm and then dismisses. The spans are fixed character ranges of the
 * protocol string resource, so that string and the offsets have to change together.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.account.api.ApiUrls;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

public class PolicyDialog extends Dialog implements View.OnClickListener  {

    public interface PolicyListener {
        void onConfirm();

        void onCancel();
    }

    public TextView titleView;
    public Button confirmButton;
    public PolicyListener listener;
    /**
     * Read through contextOf by the spans' onClick to build and start the Intents.
     */
    public Context context;
    public TextView textView;

    public PolicyDialog(Context context) {
        super(context, R.style.dialog_untran);
        this.context = context;
    }

    /**
     * Static accessor that lets the anonymous ClickableSpans reach the dialog's context.
     */
    public static Context contextOf(PolicyDialog dialog) {
        return dialog.context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Here the dialog is dismissed before the listener runs, the reverse of the confirm
            // branch.
            case R.id.cancel_btn:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_policy_layout);
        // Neither the back key nor outside touches close the dialog, so the listener always hears
        // either confirm or cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleView = (TextView) findViewById(R.id.policy_text);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        // The cancel control is looked up as a TextView, so the layout's cancel_btn need only be a
        // TextView or a subclass of it.
        textView = (TextView) findViewById(R.id.cancel_btn);
        textView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append(getContext().getString(R.string.protocol));
        //设置部分文字点击事件
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //添加点击事件
                Intent intent = new Intent();
                intent.setClass(contextOf(PolicyDialog.this), NewerNecessaryActivity.class);
                intent.putExtra("URL", ApiUrls.userProtocolUrl);
                intent.putExtra("TITLE","");
                contextOf(PolicyDialog.this).startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                // Unlike the agreement link, these links are drawn without an underline; the color
                // comes from the ForegroundColorSpans below.
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //添加点击事件
                Intent intent = new Intent();
                intent.setClass(contextOf(PolicyDialog.this), NewerNecessaryActivity.class);
                intent.putExtra("URL", ApiUrls.privacyPolicyUrl);
                intent.putExtra("TITLE","");
                contextOf(PolicyDialog.this).startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);      //是否需要下划线
            }
        };
        // Characters 5 to 9 open the privacy policy and 10 to 14 open the user protocol, so the
        // protocol string must be at least 14 characters long or setSpan throws
        // IndexOutOfBoundsException.
        style.setSpan(privacyPolicySpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userProtocolSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        ForegroundColorSpan userProtocolColor = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        style.setSpan(privacyPolicyColor, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userProtocolColor, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this the TextView would not route taps to the two ClickableSpans.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        //配置给TextView
        titleView.setText(style);


    }

    @Override
    public void show() {
        super.show();

    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    public static PolicyDialog create(Context context, PolicyListener listener) {
        PolicyDialog dialog = new PolicyDialog(context);
        dialog.setListener(listener);
        return dialog;
    }
}
