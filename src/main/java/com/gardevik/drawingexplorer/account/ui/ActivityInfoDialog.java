/*
 * Shows a dialog whose title and introduction come from an OrderInfo, with two choice buttons and
 * a close icon that each report to an ActivityInfoListener and then dismiss the dialog. Callers
 * build it through create, which stores the info and listener before any view exists. onCreate
 * inflates the layout and wires the clicks, and show binds the data only after super.show has run
 * onCreate. Links in the introduction HTML have their URLSpans replaced by ActivityIntroSpan,
 * which opens the link's URL through this dialog's context field.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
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

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.OrderInfo;

/**
 * Pay options dialog,user can select pay channel.
 * 
 */
public class ActivityInfoDialog extends Dialog implements View.OnClickListener{
    private TextView titleView;
    private TextView introView;
    private Button alipayButton;
    private Button wechatPayButton;
    private ActivityInfoListener listener;
    private OrderInfo info;
    private ImageView closeButton;

    /**
     * Read by ActivityIntroSpan to start the link activity, so it holds the constructor's context
     * for the dialog's lifetime.
     */
    Context context;
    public ActivityInfoDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    /**
     * Only stores state, because the views are not created until the first show.
     */
    public static ActivityInfoDialog create(Context context, OrderInfo info,ActivityInfoListener l) {
        ActivityInfoDialog dialog = new ActivityInfoDialog(context);
        dialog.setInfo(info);
        dialog.setListener(l);
        return dialog;
    }

    /**
     * Must run after setContentView, since every findViewById here returns null without the
     * inflated layout.
     */
    private void findViews(){
        titleView = (TextView)findViewById(R.id.tv_title);
        introView = (TextView)findViewById(R.id.tv_introduction);
        alipayButton = (Button)findViewById(R.id.btn_alipay);
        wechatPayButton = (Button)findViewById(R.id.btn_wechatpay);
        closeButton = (ImageView)findViewById(R.id.img_close);
        alipayButton.setOnClickListener(this);
        wechatPayButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void setInfo(OrderInfo info){
        this.info = info;
    }

    /**
     * A null info leaves the layout's default texts. The product name and the amount are both
     * parsed as HTML, and the amount is used as the introduction text.
     */
    private void bindData(){
        if(info!=null){
            titleView.setText(Html.fromHtml(info.getProductName()));
            setLinkText(introView, info.getAmount());
        }
    }

    /**
     * Copies start, end and flags so the new span covers exactly the old range. Removing the
     * URLSpan leaves ActivityIntroSpan as the only clickable span there, so only it handles the
     * tap.
     */
    protected void replaceLinkSpan(SpannableStringBuilder spannableStringBuilder, URLSpan span){
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flags = spannableStringBuilder.getSpanFlags(span);
        ClickableSpan myCLickable = new ActivityIntroSpan(this,span);
        spannableStringBuilder.setSpan(myCLickable, start, end, flags);
        spannableStringBuilder.removeSpan(span);
    }

    /**
     * Works on a SpannableStringBuilder copy so spans can be swapped. For example, "see <a
     * href='u'>more</a>" yields one URLSpan over "more", which is replaced. The LinkMovementMethod
     * is needed for taps to reach the ClickableSpans.
     */
    protected void setLinkText(TextView textView,String text2Html){
        CharSequence html = Html.fromHtml(text2Html);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(html);
        URLSpan[] spans = spannableStringBuilder.getSpans(0, html.length(), URLSpan.class);
        for(URLSpan span:spans){
            replaceLinkSpan(spannableStringBuilder,span);
        }
        textView.setText(spannableStringBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(ActivityInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Every handled branch notifies the listener, if one is set, and then dismisses. Other views
     * fall to default and are ignored.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.btn_alipay:
                if (listener != null) {
                    listener.onAlipay();
                }
                dismiss();
                break;
            case R.id.btn_wechatpay:
                if (listener != null) {
                    listener.onWechatPay();
                }
                dismiss();
                break;
            case R.id.img_close:
                if (listener != null) {
                    listener.onClose();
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
        setContentView(R.layout.pop_activityinfo_view);
        findViews();
        // The back key cancels the dialog without reaching onClick, so onClose is not called in
        // that case.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, which fills the view fields that bindData
        // needs. Each later show binds again from the current info.
        super.show();
        //init ui data
        bindData();
    }
}
