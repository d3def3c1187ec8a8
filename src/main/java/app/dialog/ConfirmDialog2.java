package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    public TextView confirmButton;
    public Button cancelButton;
    public Callback listener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_tv_confirm:
                if (listener != null) listener.onConfirm();
                dismiss();
                break;
            case R.id.confirm_dialog_btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        cancelButton = findViewById(R.id.confirm_dialog_btn_cancel);
        confirmButton = findViewById(R.id.confirm_dialog_tv_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    public static ConfirmDialog2 create(Context context, Callback listener) {
        ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.setListener(listener);
        return dialog;
    }

    public interface Callback {
        void onConfirm();
    }
}
