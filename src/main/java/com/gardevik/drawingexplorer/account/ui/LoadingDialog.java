package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

/**
 * Shows a rotating image with an optional message. The rotate_repeat animation starts once in
 * onCreate, and the stored message is applied after super.show has created the views.
 */
public class LoadingDialog extends Dialog {
    private String message;
    private TextView messageText;
    private ImageView spinner;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    public static LoadingDialog create(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * A change after show appears only on the next show.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Back presses dismiss the loading dialog.
        setCancelable(true);
        spinner = (ImageView) findViewById(R.id.loading_dialog_img);
        messageText = (TextView) findViewById(R.id.loading_dialog_msg);
        spinner.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_repeat));
    }

    @Override
    public void show() {
        super.show();
        // Only null keeps the layout text, so an empty string still replaces it.
        if (message != null) {
            messageText.setText(message);
        }
    }
}
