/*
 * Shows a styled dialog with a title, a message, a confirm button and a close icon. The factories
 * or setContent store the texts in fields. onCreate inflates the layout and registers this dialog
 * as the click listener of both controls. show copies the stored texts into the views after
 * super.show, which runs onCreate on first display, so the views exist by then. Confirm runs the
 * optional AlertConfirmListener and then dismisses, while the close icon only dismisses.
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

public class AlertMessageDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;

    private AlertConfirmListener callback;

    private String message;

    private String title;

    private Button confirmButton;
	private ImageView closeButton;

    public AlertMessageDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static AlertMessageDialog newInstance(Context context, 
    		String title, String msg) {
        AlertMessageDialog dialog = new AlertMessageDialog(context);
        // setContent takes the message first and the title second, the reverse of this factory's
        // parameter order.
        dialog.setContent(msg, title);
        return dialog;
    }

    public static AlertMessageDialog newInstanceWithCallback(Context context,
    		String title, String msg, AlertConfirmListener callback) {
        AlertMessageDialog dialog = new AlertMessageDialog(context);
        dialog.setContent(msg, title);
        dialog.setCallback(callback);

        return dialog;
    }

    public void setCallback(AlertConfirmListener callback) {
        this.callback = callback;
    }

    public void setContent(String msg, String title) {
        this.title = title;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_dialog_btn:
                if (callback != null) {
                    callback.onConfirm();
                }
                // Dismissal happens even when no callback is set, so the confirm button closes the
                // dialog in every case.
                dismiss();
                break;
            case R.id.alert_dialog_close:
            	dismiss();
            	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_alert);

        // Back presses and touches outside the window also cancel the dialog, without running the
        // callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        titleView =  (TextView) findViewById(R.id.alert_dialog_title);
        messageView =  (TextView) findViewById(R.id.alert_dialog_msg);
        confirmButton =  (Button) findViewById(R.id.alert_dialog_btn);
        closeButton = (ImageView) findViewById(R.id.alert_dialog_close);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // A null text skips setText and leaves the layout's own text in place.
        if (message != null) {
            messageView.setText(message);
        }

        if (title != null) {
            titleView.setText(title);
        }
    }
}
