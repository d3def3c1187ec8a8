/*
 * A confirm-or-cancel dialog that the back key and outside touches cannot close. Confirm calls the
 * listener's onConfirm, if one is set, and then closes; cancel only closes. create builds the
 * dialog and sets the listener in one step.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Both buttons stay null until onCreate runs when the dialog is first shown, so they cannot be
     * used before then.
     */
    public TextView confirmButton;
    public Button cancelButton;
    public Callback listener;

    public ExitConfirmDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_tv_confirm:
                // The listener runs before dismiss. With no listener set, confirm behaves the same
                // as cancel.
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

    public static ExitConfirmDialog create(Context context, Callback listener) {
        ExitConfirmDialog dialog = new ExitConfirmDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    public interface Callback {
        void onConfirm();
    }
}
