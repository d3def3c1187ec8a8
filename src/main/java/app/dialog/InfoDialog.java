/*
 * Shows an information dialog from a Profile. The title is rendered from HTML, and the content is
 * HTML whose links are rewritten to open inside the app. showContent runs on each show, after
 * super.show has created the views. setLinkText parses the content and hands every URLSpan to
 * replaceLinkWithIntent, which swaps it for a ClickableSpan that starts NewerNecessaryActivity
 * with that URL. Each of the three buttons calls its own listener method and then dismisses; the
 * back key dismisses without a callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.Profile;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

public class InfoDialog extends Dialog implements View.OnClickListener  {

    public interface InfoListener {
        void onConfirm();
        void onDecline();
        void onDialogClose();
    }

    public TextView titleView;
    public TextView contentView;
    public Button confirmButton;
    public Button declineButton;
    public ImageView closeIcon;
    public InfoListener listener;
    public Context context;
    public Profile info;

    public InfoDialog(Context context) {
        super(context, R.style.dialog_untran);
        this.context = context;
    }

    /**
     * Static accessor the anonymous ClickableSpan uses to reach the dialog's context for building
     * and starting the Intent.
     */
    public static Context contextOf(InfoDialog dialog) {
        return dialog.context;
    }

    public final void showContent(){
        if(info == null) {
            return;
        }
        // getMail's value is treated as HTML here, so its tags change formatting.
        titleView.setText(Html.fromHtml(info.getMail()));
        // getToken's value is parsed as HTML and its links become in-app links.
        setLinkText(contentView,info.getToken());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_decline:
                if (listener != null) {
                    listener.onDecline();
                }
                dismiss();
                break;
            case R.id.btn_accept:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            // Unlike the decline button, the close icon reports through onDialogClose, so the
            // caller can tell the two apart.
            case R.id.iv_close:
                if (listener != null) {
                    listener.onDialogClose();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_layout);
        bindViews();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        showContent();
    }

    public final void bindViews(){
        titleView = (TextView)findViewById(R.id.tv_title);
        contentView = (TextView)findViewById(R.id.tv_content);
        confirmButton = (Button)findViewById(R.id.btn_accept);
        declineButton = (Button)findViewById(R.id.btn_decline);
        closeIcon = (ImageView)findViewById(R.id.iv_close);
        confirmButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    public void setListener(InfoListener listener){
        this.listener = listener;
    }

    public static InfoDialog create(Context context, Profile info, InfoDialog.InfoListener listener){
        InfoDialog dialog = new InfoDialog(context);
        dialog.setInfo(info);
        dialog.setListener(listener);
        return dialog;
    }

    public final void setInfo(Profile info){
        this.info = info;
    }

    /**
     * The new span takes the old span's start, end and flags, so the same characters stay
     * tappable. Removing the URLSpan afterwards stops LinkMovementMethod from also handling it as
     * an ordinary URL link. For example, <a href='u'>terms</a> keeps "terms" tappable and opens u
     * in NewerNecessaryActivity.
     */
    public void replaceLinkWithIntent(SpannableStringBuilder style, final URLSpan span) {
        int start = style.getSpanStart(span);
        int end = style.getSpanEnd(span);
        int flags = style.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent i = new Intent(contextOf(InfoDialog.this), NewerNecessaryActivity.class);
                // span is final so the anonymous class can read its URL when tapped, after this
                // method has returned.
                i.putExtra("URL", span.getURL());
                // The in-app page is titled with the service_detail string, whatever the link text
                // is.
                i.putExtra("TITLE",contextOf(InfoDialog.this).getString(R.string.service_detail));
                contextOf(InfoDialog.this).startActivity(i);
            }
        };
        style.setSpan(clickable, start, end, flags);
        style.removeSpan(span);
    }

    public void setLinkText(TextView linkTextView, String text) {
        CharSequence sequence = Html.fromHtml(text);
        SpannableStringBuilder style = new SpannableStringBuilder(sequence);
        // Collects URLSpans over the whole text; text with no links yields an empty array, and the
        // result is shown unchanged.
        URLSpan[] urls = style.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            replaceLinkWithIntent(style, span);
        }
        linkTextView.setText(style);
        // Needed so taps on the replaced ClickableSpans reach their onClick.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
