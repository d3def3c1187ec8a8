/*
 * Fixed-width dialog with a message, an OK button and an optional cancel button, built from
 * R.layout.dialog_message. The cancel button starts hidden and appears only when setCancelListener
 * is called. The static helpers create, fill and show a dialog in one call. The showMessage
 * overloads attach an OK listener that only dismisses. showMessageWithOk and showConfirm pass the
 * caller's listeners together with the dialog to OkCallbackListener, ConfirmOkListener and
 * ConfirmCancelListener.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class MessageDialog extends Dialog {
    private TextView messageText;
    private Button okButton;
    private Button cancelButton;

    public MessageDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mInflater.inflate(R.layout.dialog_message, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        getWindow().getAttributes().width = DisplayScale.getInstance().dpToPx(300.0f);

        messageText = (TextView) contentView.findViewById(R.id.tvMessage);
        okButton = (Button) contentView.findViewById(R.id.btnOK);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        // Hidden by default so that plain messages show only OK; setCancelListener makes it
        // visible again.
        cancelButton.setVisibility(View.GONE);

        ImageView closeButton = (ImageView) contentView.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(new MessageCloseListener(this));
    }

    public static void showMessage(Context context, int resId) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(resId);
        // The resource overload uses MessageOkListener and the String overload uses
        // MessageDismissListener; both only dismiss the dialog.
        dialog.setOkListener(new MessageOkListener(dialog));
        dialog.show();
    }

    public static void showConfirm(Context context, int tip, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Resolves the resource to text and delegates to the String overload, so both confirm
        // variants behave the same.
        showConfirm(context, context.getString(tip), okListener, cancelListener);
    }

    public static void showMessage(Context context, String message) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(message);
        dialog.setOkListener(new MessageDismissListener(dialog));
        dialog.show();
    }

    public static void showMessageWithOk(Context ctx, String msg, final View.OnClickListener onOk) {
        final MessageDialog dialog = new MessageDialog(ctx);
        dialog.setMessage(msg);
        dialog.setOkListener(new OkCallbackListener(onOk, dialog));
        dialog.show();
    }

    public static void showConfirm(Context context, String message, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(message);
        dialog.setOkListener(new ConfirmOkListener(okListener, dialog));
        dialog.setCancelListener(new ConfirmCancelListener(cancelListener, dialog));
        dialog.show();
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    public void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void setCancelListener(View.OnClickListener listener) {
        // Setting any cancel listener, including null, makes the hidden cancel button appear.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(listener);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }
}
