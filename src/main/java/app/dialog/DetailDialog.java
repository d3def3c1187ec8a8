/*
 * Shows a purchase-detail dialog built from an AccountData: a title, a price line rendered from
 * HTML, and a detail line. Accept or decline calls the matching listener method and then
 * dismisses. The close icon and the back key only dismiss, while touches outside are ignored. The
 * content is filled in on every show, after super.show has created the views, so setInfo called
 * between shows takes effect on the next show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.api.AccountData;

import com.gardevik.drawingexplorer.R;

public class DetailDialog extends Dialog implements View.OnClickListener  {


    public interface DetailListener {
        void onConfirm();
        void onCancel();
    }

    public TextView titleView;
    public TextView priceView,detailView;
    public Button confirmButton;
    public Button cancelButton;
    public ImageView closeIcon;
    public DetailListener listener;
    public Context context;
    /**
     * Read only by showContent; while it is null, the views keep the layout's default text.
     */
    public AccountData info;

    public DetailDialog(Context context) {
        super(context, R.style.dialog_untran);
        this.context = context;
    }

    /**
     * Assumes info's header and item are present, since their getters are chained without checks.
     */
    public final void showContent(){
        if(info == null) {
            return;
        }
        // The title is the header title followed directly by the mobile_phone_text string, with no
        // separator.
        titleView.setText(info.getHeader().getTitle() + context.getString(R.string.mobile_phone_text));
        // The key is joined into the HTML string without escaping, so any markup in it is parsed
        // by Html.fromHtml below.
        String text = context.getString(R.string.service_product) + info.getItem().getKey();

        // For example, a value of "9" appends "(9)" in bold orange after the key; an empty or null
        // value adds nothing.
        if(!TextUtils.isEmpty(info.getItem().getValue())){
            text += "<font color='#F06001'><strong>"+ "("+info.getItem().getValue()+")" +"</strong></font>";
        }
        priceView.setText(Html.fromHtml(text));
        detailView.setText(info.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_decline:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.btn_accept:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.iv_detail_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detail_layout);
        // Views and click handlers are bound once here; bindViews relies on setContentView having
        // run first.
        bindViews();
        setCancelable(true);
        // The back key still closes the dialog, but without a listener callback.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because on the first call the views exist only once super.show has
        // triggered onCreate.
        showContent();
    }

    public final void bindViews(){
        titleView = (TextView)findViewById(R.id.tv_detail_title);
        priceView = (TextView) findViewById(R.id.tv_island);
        detailView = (TextView) findViewById(R.id.tv_detail);
        confirmButton = (Button)findViewById(R.id.btn_accept);
        cancelButton = (Button)findViewById(R.id.btn_decline);
        closeIcon = (ImageView)findViewById(R.id.iv_detail_close);
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(DetailListener listener){
        this.listener = listener;
    }

    /**
     * Data and listener are only stored here; nothing is read from data until show.
     */
    public static DetailDialog create(Context context, DetailListener listener, AccountData data){
        DetailDialog dialog = new DetailDialog(context);
        dialog.setInfo(data);
        dialog.setListener(listener);
        return dialog;
    }

    public final void setInfo(AccountData info){
        this.info = info;
    }
}
