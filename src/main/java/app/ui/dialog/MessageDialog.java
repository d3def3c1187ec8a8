/*
 * Custom message dialog inflated from layout_message_dialog, with a message, a close icon and up
 * to three buttons, plus static helpers that build, wire and show one in a single call. The
 * negative and neutral buttons start hidden and only appear through setNegativeListener or
 * setNeutralButton. The positive button is always shown but does nothing until setPositiveListener
 * is called. The static helpers wrap any caller listener so that the dialog dismisses itself after
 * the callback runs, and each helper accepts a null listener.
 */
package app.ui.dialog;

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

import app.display.Density;

public class MessageDialog extends Dialog {
    public ImageView closeButton;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;


    public MessageDialog(Context context) {
        super(context);
        // Back press cancels the dialog, but touches outside it do not.
        this.setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Requested before setContentView, as Android requires, so the layout supplies the whole
        // look.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_message_dialog, null);

        // A transparent background leaves only the layout's own drawing visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);

        // Fixed width of 300 converted through Density.
        this.getWindow().getAttributes().width = Density.getInstance().toPixels(300.0F);
        messageView = (TextView) view.findViewById(R.id.dialog_message);

        positiveButton = (Button) view.findViewById(R.id.dialog_positive);
        negativeButton = (Button) view.findViewById(R.id.dialog_negative);
        // Hidden by default; setNegativeListener makes it visible.
        negativeButton.setVisibility(View.GONE);
        neutralButton = (Button) view.findViewById(R.id.dialog_neutral);
        // Hidden by default; setNeutralButton makes it visible.
        neutralButton.setVisibility(View.GONE);
        closeButton = (ImageView) view.findViewById(R.id.id_close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.this.dismiss();
            }
        });
    }

    /**
     * One-button notice: the positive button only dismisses, and its label comes from the layout
     * unless setPositiveText changes it.
     */
    public static void showMessage(Context context, int resId) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(resId);
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setPositiveText(int resId) {
        positiveButton.setText(resId);
    }

    public void setCloseVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    public static void showMessage(Context context, String message) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(message);
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    public static void showTwoButtons(Context context, int resId, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Resolves the string resource first and delegates to the String overload.
        showTwoButtons(context, context.getString(resId), positiveListener, negativeListener);
    }

    public static void showTwoButtons(Context context, String message, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(message);
        // The caller's action runs first and the dialog then dismisses, so a null listener simply
        // closes it.
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }

                messageDialog.dismiss();
            }
        });
        // Registering a negative listener is also what makes that button visible.
        messageDialog.setNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }

                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Works like showMessage, but runs listener, when it is not null, before dismissing.
     */
    public static void showWithAction(Context context, int resId, final View.OnClickListener listener) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(resId);
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    public static void showWithAction(Context context, String message, final View.OnClickListener listener) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage(message);
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * set text to neutral button and set visible & handler
     *
     * @param resId
     * @param listener
     */
    public void setNeutralButton(int resId, View.OnClickListener listener) {
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(resId);
        neutralButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        // Setting a listener also makes the button visible.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Only changes the label; the button stays hidden until setNegativeListener is called.
     */
    public void setNegativeText(int resId) {
        negativeButton.setText(resId);
    }
}
