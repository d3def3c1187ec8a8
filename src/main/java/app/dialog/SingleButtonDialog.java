/*
 * Shows a dialog with one button that cannot be cancelled. A tap on the button calls the listener
 * and dismisses, so the button is the only way out. The button label is stored first and applied
 * on show once the view exists; an empty label keeps the layout's default.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.gardevik.drawingexplorer.R;

public class SingleButtonDialog extends Dialog implements View.OnClickListener  {

    public interface SingleButtonListener {
        void onConfirm();
    }

    public Button button;
    public SingleButtonListener listener;
    public String text;

    public SingleButtonDialog(Context context) {
        super(context, R.style.dialog_untran);
    }

    public void setText(String text){
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No break, so after the listener runs, control falls into the close_btn case and
            // dismisses.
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
        setContentView(R.layout.dialog_single_button_layout);
        // Neither the back key nor outside touches close the dialog, so the listener gets the only
        // exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        button = (Button)findViewById(R.id.ok_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if(!TextUtils.isEmpty(text)){
            button.setText(text);
        }
    }

    public void setListener(SingleButtonListener listener){
        this.listener = listener;
    }

    /**
     * The listener may be null; a tap then just dismisses.
     */
    public static SingleButtonDialog create(Context context,String text, SingleButtonListener listener){
        SingleButtonDialog dialog = new SingleButtonDialog(context);
        dialog.setListener(listener);
        dialog.setText(text);
        return dialog;
    }
}
