/*
 * Shows a yes/no dialog with a title, a message, OK and cancel buttons and a close icon. The
 * factory or setContent stores the texts. onCreate inflates the layout and registers this dialog
 * as the click listener of all three controls. show fills the views after super.show has created
 * them. Only OK runs the ConfirmListener, when one is set, before dismissing; cancel and the close
 * icon just dismiss.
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

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;

    private ConfirmListener callback;

    private String message;

    private String title;

    private Button confirmButton;
    private Button cancelButton;
	private ImageView closeButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static ConfirmDialog newInstance(Context context, String title, String msg, ConfirmListener callback) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        // The arguments go message first and title second, the reverse of the factory's parameter
        // order.
        dialog.setContent(msg, title);
        dialog.setCallback(callback);

        return dialog;
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    public void setContent(String msg, String title) {
        this.title = title;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_cancel_btn:
                dismiss();
                break;

            case R.id.confirm_dialog_ok_btn:
                if (callback != null) {
                    callback.onConfirm();
                }
                // OK closes the dialog whether or not a callback exists.
                dismiss();
                break;
            case R.id.confirm_dialog_close:
            	dismiss();
            	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        // Cancelling with back or by touching outside dismisses the dialog without calling the
        // callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        titleView =  (TextView) findViewById(R.id.confirm_dialog_title);
        messageView =  (TextView) findViewById(R.id.confirm_dialog_msg);
        confirmButton =  (Button) findViewById(R.id.confirm_dialog_ok_btn);
        cancelButton =  (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        closeButton = (ImageView) findViewById(R.id.confirm_dialog_close);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // A null text skips setText and leaves whatever text the layout defines.
        if (message != null) {
            messageView.setText(message);
        }

        if (title != null) {
            titleView.setText(title);
        }
    }
}
