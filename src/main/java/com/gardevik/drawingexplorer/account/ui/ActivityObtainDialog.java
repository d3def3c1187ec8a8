/*
 * Shows a dialog with one action button and a close control that the back key and outside taps
 * cannot dismiss. The action button reports onObtain to the listener and then dismisses. create
 * stores the listener and the button text before the views exist, and show applies the text after
 * super.show has run onCreate.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.gardevik.drawingexplorer.R;

public class ActivityObtainDialog extends Dialog implements View.OnClickListener {
    private String text;
    private Button button;
    private ActivityObtainListener listener;

    public ActivityObtainDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static ActivityObtainDialog create(Context context, String text, ActivityObtainListener listener) {
        ActivityObtainDialog dialog = new ActivityObtainDialog(context);
        dialog.setListener(listener);
        dialog.setText(text);
        return dialog;
    }

    public void setListener(ActivityObtainListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only on the next show. A null or empty text keeps the layout's default button
     * label.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.alert_dialog_btn:
                if (listener != null) {
                    listener.onObtain();
                }
                dismiss();
                break;
            case R.id.alert_dialog_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activityobtain_alert);
        // Back presses and outside taps are both ignored, so the dialog stays until a handled
        // click dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        button = (Button) findViewById(R.id.alert_dialog_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the button found in onCreate is non-null on the first show.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }
}
