/*
 * Shows a dialog with a title, a message, a confirm button and a close icon. The texts are stored
 * by setTexts and written to the views on show. Confirm calls the listener and then falls through
 * to dismiss; the close icon, the back key and outside touches only dismiss.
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

public class TwoTextDialog extends Dialog implements View.OnClickListener  {

    public interface TwoTextListener {
        void onConfirm();
    }

    public TextView titleView;
    public TextView messageView;
    public Button confirmButton;
    public ImageView closeButton;
    public TwoTextListener listener;
    public String message;
    public String title;

    public TwoTextDialog(Context context) {
        super(context, R.style.dialog_untran);
    }

    public void setTexts(String title, String message){
        this.message = message;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No break, so confirm falls into the close_btn case and dismisses after the listener
            // runs.
            case R.id.ok_btn:
                if (listener != null) {
                    listener.onConfirm();
                }
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_text_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView)findViewById(R.id.title_text);
        messageView = (TextView)findViewById(R.id.message_text);
        confirmButton = (Button)findViewById(R.id.ok_btn);
        closeButton = (ImageView)findViewById(R.id.close_btn);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Must come first: the first super.show runs onCreate, which finds the views used below.
        super.show();
        // The field title is written to messageView and the field message to titleView.
        if(title != null) {
            messageView.setText(title);
        }
        if(message != null) {
            titleView.setText(message);
        }
    }

    public void setListener(TwoTextListener listener){
        this.listener = listener;
    }

    /**
     * Like createWithListener, it passes the arguments to setTexts reversed, and show swaps them
     * back, so the title argument ends up in titleView. No listener is set, so confirm only
     * dismisses.
     */
    public static TwoTextDialog create(Context context, String title, String message){
        TwoTextDialog dialog = new TwoTextDialog(context);
        dialog.setTexts(message,title);
        return dialog;
    }

    public static TwoTextDialog createWithListener(Context context , String title , String message , TwoTextListener listener) {
        TwoTextDialog dialog = new TwoTextDialog(context);
        dialog.setTexts(message,title);
        dialog.setListener(listener);
        return dialog;
    }
}
