/*
 * Shows a two-button confirmation dialog with a title, a message and a close icon. Build it with
 * create; the texts are stored in fields and written into the views only in show, after the first
 * super.show has run onCreate and found the views. Confirm calls the listener and then dismisses.
 * Cancel, the close icon, the back key and an outside touch only dismiss, with no callback.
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

public class ConfirmDialog extends Dialog implements View.OnClickListener  {

    public interface ConfirmDialogListener {
        void onConfirm();
    }


    public TextView messageView;
    public TextView titleView;
    public Button confirmButton;
    public Button cancelButton;
    public ImageView closeIcon;
    /**
     * May be null; onClick checks it before calling onConfirm.
     */
    public ConfirmDialog.ConfirmDialogListener listener;
    public String message;
    public String title;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_untran);
    }

    public void setTexts(String title , String message){
        this.message = message;
        this.title = title;
    }

    @Override
    public void onClick(View view) {
        // Every case ends with dismiss, so one tap both reports the choice and closes the dialog.
        switch (view.getId()) {
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView)findViewById(R.id.dialog_title);
        messageView = (TextView)findViewById(R.id.dialog_message);
        confirmButton = (Button)findViewById(R.id.confirm_btn);
        cancelButton = (Button)findViewById(R.id.cancel_btn);
        closeIcon = (ImageView)findViewById(R.id.dialog_close);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show must run first: on the first call it triggers onCreate, which fills
        // messageView and titleView; before that they are null.
        super.show();
        // A null field leaves the layout's default text in place.
        if(title != null) {
            messageView.setText(title);
        }
        if(message != null) {
            titleView.setText(message);
        }
    }

    public void setListener(ConfirmDialogListener listener){
        this.listener = listener;
    }

    /**
     * create passes its arguments to setTexts reversed, and show writes each field into the
     * opposite view. So create's title lands in titleView and its message in messageView. The
     * listener may be null.
     */
    public static ConfirmDialog create(Context context, String title,String message,ConfirmDialogListener listener){
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTexts(message,title);
        dialog.setListener(listener);
        return dialog;
    }
}
