/*
 * Shows the agreement dialog: it is 70% of the screen wide, cannot be cancelled, and its protocol
 * text carries one tappable, colored link. The sign button and the close icon both report to one
 * click listener supplied by the caller. That listener must be set before the first show, because
 * onCreate wires it only once. The dialog's own code never calls dismiss, so closing it is left to
 * that listener.
 */
package app.dialog;

import android.app.Activity;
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
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.ApiUrls;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

public class AgreementDialog extends Dialog {

    /**
     * Kept so onCreate can cast it to Activity to reach the WindowManager; the dialog must
     * therefore be built with an Activity, or the cast throws ClassCastException.
     */
    public Context context;
    public View.OnClickListener clickListener;

    public AgreementDialog(Context context) {
        super(context, R.style.dialog_untran);
        this.context = context;
    }

    /**
     * Only takes effect if called before onCreate runs, which happens on the first show; a
     * listener set later is stored but never attached to the views.
     */
    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement_layout);
        ImageView imageView = (ImageView) findViewById(R.id.iv_agreement_close);
        TextView ckxy = (TextView) findViewById(R.id.tv_member_rule);
        Button stxufuqianyue = (Button) findViewById(R.id.activity_signed_contact_btn);
        //点开后，设置窗口大小
        Window window = getWindow();
        // Precondition: context must be an Activity, otherwise this cast fails before any view is
        // configured.
        WindowManager m =((Activity) context).getWindowManager();
        Display display = m.getDefaultDisplay();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width comes from the default display's width, not the parent view. For example,
            // a 1080-pixel-wide display gives (int)(1080 * 0.7) = 756 pixels; the height keeps
            // whatever the style sets.
            lp.width = (int) (display.getWidth() * 0.7);
            window.setAttributes(lp);
        }
        // With no listener, the sign button and close icon do nothing when tapped, and because the
        // dialog is not cancelable the user cannot leave it.
        if(clickListener != null) {
            stxufuqianyue.setOnClickListener(clickListener);
            imageView.setOnClickListener(clickListener);
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append(getContext().getString(R.string.protocol_text));
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //添加点击事件
                Intent intent = new Intent();
                intent.setClass(getContext(), NewerNecessaryActivity.class);
                // The link always opens the VIP service URL with an empty title, whatever text
                // lies under the span.
                intent.putExtra("URL", ApiUrls.vipServiceUrl);
                intent.putExtra("TITLE","");
                getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is the TextView's link color; the ForegroundColorSpan below covers the
                // same range and sets the visible color.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(true);      //是否需要下划线
            }
        };
        // Characters 6 to 12 of the protocol string become the link, so that string must be at
        // least 12 characters long or setSpan throws IndexOutOfBoundsException.
        // EXCLUSIVE_EXCLUSIVE stops the span from growing if text is inserted at its ends.
        style.setSpan(clickableSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        style.setSpan(foregroundColorSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        ckxy.setMovementMethod(LinkMovementMethod.getInstance());
        //配置给TextView
        ckxy.setText(style);
        // The back key and outside touches cannot close the dialog; only the caller's listener
        // decides when it goes away.
        this.setCancelable(false);
    }
}
