/*
 * Shows a coupon taken from a ProjectOrder, with a collect button and a close icon. Collect
 * notifies CouponCollectListener and dismisses, while close only dismisses. create stores the
 * coupon and listener, onCreate inflates and wires the views, and show fills the texts after
 * super.show has created them.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ProjectOrder;

/**
 * Coupon dialog, user can collect the offered coupon.
 * 
 */
public class CouponReceiveDialog extends Dialog implements View.OnClickListener{
    private TextView moneyText;
    private TextView limitText;
    private TextView mottoText;
    private Button collectButton;
    private CouponCollectListener listener;
    private ProjectOrder coupon;
    private ImageView closeButton;

    /**
     * Used to read the currency string resource in bindData.
     */
    private Context context;
    public CouponReceiveDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    public static CouponReceiveDialog create(Context context,CouponCollectListener l,ProjectOrder coupon) {
        CouponReceiveDialog dialog = new CouponReceiveDialog(context);
        dialog.setCoupon(coupon);
        dialog.setListener(l);
        return dialog;
    }

    private void findViews(){
        moneyText = (TextView)findViewById(R.id.tv_coupons_money);
        limitText = (TextView)findViewById(R.id.tv_coupons_limit);
        mottoText = (TextView)findViewById(R.id.tv_motto);
        collectButton = (Button)findViewById(R.id.bt_click_to_collect);
        closeButton = (ImageView)findViewById(R.id.img_coupons_close);
        collectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * A null coupon leaves the layout texts, but a non-null coupon must return a non-null
     * getInfo(). The amount is money plus the yuan string, so money 10 shows "10" followed by that
     * string. The limit line shows the id, and the motto line shows the address.
     */
    private void bindData(){
        if(coupon!=null){
            moneyText.setText(coupon.getInfo().getMoney()+context.getString(R.string.yuan));
            limitText.setText(coupon.getId());
            mottoText.setText(coupon.getInfo().getAddress());
        }
    }

    public void setListener(CouponCollectListener listener) {
        this.listener = listener;
    }

    private void setCoupon(ProjectOrder coupon){
        this.coupon = coupon;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.bt_click_to_collect:
                if (listener != null) {
                    listener.onCollect();
                }
                dismiss();
                break;
            // Closing does not notify the listener.
            case R.id.img_coupons_close:
                dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_receivecoupons_view);
        findViews();
        // The back key cancels the dialog without calling onCollect.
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
