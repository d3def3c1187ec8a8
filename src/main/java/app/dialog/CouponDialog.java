/*
 * Shows a coupon's price, product id and plan name in a cancellable dialog, and reports a confirm
 * tap to a callback the caller supplies. Callers build it with create, which stores the coupon and
 * the callback, and then call show. The first show runs onCreate to inflate the layout and bind
 * views, and bindData then fills the text fields, so the coupon must be set before show. Both
 * buttons dismiss the dialog; only confirm notifies the callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.account.api.Purchase;

public class CouponDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public Purchase coupon;
    public TextView priceView;
    public TextView codeView;
    public TextView descriptionView;
    public Button confirmButton;
    public ImageView closeButton;
    public Callback callback;

    public CouponDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * This must run after setContentView, because findViewById only finds views in the inflated
     * layout; onCreate keeps that order.
     */
    public final void bindViews() {
        priceView = findViewById(R.id.coupon_dialog_tv_price);
        codeView = findViewById(R.id.coupon_dialog_tv_code);
        descriptionView = findViewById(R.id.coupon_dialog_tv_description);
        confirmButton = findViewById(R.id.coupon_dialog_btn_confirm);
        closeButton = findViewById(R.id.coupon_dialog_iv_close);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public final void bindData() {

        // With no coupon, the views keep their layout defaults.
        if (coupon == null) {
            return;
        }
        // The localized currency unit is appended to the plan price, so a price of 30 shows as
        // "30" followed by that unit string.
        priceView.setText(coupon.getPlan().getPrice() + context.getString(R.string.pay_unit));
        codeView.setText(coupon.getProductId());
        descriptionView.setText(coupon.getPlan().getName());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_dialog_btn_confirm:
                // The callback is optional; confirm still closes the dialog when none is set.
                if (callback != null) callback.onConfirm();
                dismiss();
                break;
            case R.id.coupon_dialog_iv_close:
                dismiss();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        bindViews();
        // The back key dismisses the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first display, so the views exist before bindData
        // writes to them.
        super.show();
        bindData();
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public static CouponDialog create(Context context, Callback callback, Purchase coupon) {
        CouponDialog dialog = new CouponDialog(context);
        dialog.setCoupon(coupon);
        dialog.setListener(callback);
        return dialog;
    }

    public final void setCoupon(Purchase coupon) {
        this.coupon = coupon;
    }

    public interface Callback {
        void onConfirm();
    }
}
