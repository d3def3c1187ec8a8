/*
 * Shows coupon details from an OrderDetail beside two payment buttons and a close icon. Each
 * payment button notifies PayOptionListener and dismisses, while close only dismisses. create
 * stores the coupon and listener, onCreate inflates and wires the views, and show binds the texts
 * after super.show has run onCreate.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.OrderDetail;

/**
 * Pay options dialog,user can select pay channel.
 * 
 */
public class CouponsDisplayDialog extends Dialog implements View.OnClickListener{
    private TextView moneyText;
    private TextView timeLimitText;
    private TextView limitText;
    private Button alipayButton;
    private Button wechatPayButton;
    private PayOptionListener listener;
    private OrderDetail coupon;
    private ImageView closeButton;

    private Context context;
    public CouponsDisplayDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    public static CouponsDisplayDialog create(Context context, PayOptionListener l,OrderDetail coupon) {
        CouponsDisplayDialog dialog = new CouponsDisplayDialog(context);
        dialog.setCoupon(coupon);
        dialog.setListener(l);
        return dialog;
    }

    private void findViews(){
        moneyText = (TextView)findViewById(R.id.tv_display_coupons_money);
        timeLimitText = (TextView)findViewById(R.id.tv_display_coupons_time_limit);
        limitText = (TextView)findViewById(R.id.tv_display_coupons_limit);
        alipayButton = (Button)findViewById(R.id.btn_alipay);
        wechatPayButton = (Button)findViewById(R.id.btn_wechatpay);
        closeButton = (ImageView)findViewById(R.id.img_displaycoupons_close);
        closeButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        wechatPayButton.setOnClickListener(this);
    }

    private void setCoupon(OrderDetail coupon){
        this.coupon = coupon;
    }

    /**
     * A non-null coupon needs non-null getPayment() and getProject(). The validity line is the
     * coupon_valid string plus the account number. A non-empty account name is then appended as
     * bold orange "(name)" markup. For number X and name N, the result is prefix + "X" + markup
     * around "(N)", shown as X(N) with "(N)" highlighted. The whole string goes through
     * Html.fromHtml, so markup characters in the prefix or number are interpreted as HTML too.
     */
    private void bindData(){
        if(coupon!=null){
            moneyText.setText(coupon.getPayment().getTradeNo()+context.getString(R.string.yuan));
            String time = context.getString(R.string.coupon_valid) + coupon.getProject().getAccountNo();
            if (!TextUtils.isEmpty(coupon.getProject().getAccountName())) {
                time += "<font color='#F06001'><strong>(" + coupon.getProject().getAccountName() + ")</strong></font>";
            }
            timeLimitText.setText(Html.fromHtml(time));
            limitText.setText(coupon.getOrderNo());
        }
    }

    public void setListener(PayOptionListener listener) {
        this.listener = listener;
    }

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
            case R.id.img_displaycoupons_close:
                dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_displaycoupons_view);
        findViews();
        // The back key cancels the dialog without any PayOptionListener call.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        //init ui data
        bindData();
    }
}
