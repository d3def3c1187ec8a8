/*
 * Shows a dialog with a title and a single text field. On confirm it passes the entered text to
 * the listener and dismisses; cancel, the back key and outside touches only dismiss. The title,
 * the initial text and the hint are stored first and applied in show, once super.show has created
 * the views. An empty or null value leaves the layout default in place.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class InputDialog extends Dialog implements View.OnClickListener {

    public interface InputListener {
        void onInput(String string);
    }

    public TextView titleView;
    public EditText input;
    public Button confirmButton;
    public Button cancelButton;
    public InputListener listener;
    public String message;
    public String initialText;
    public String hint;

    public InputDialog(Context context) {
        super(context, R.style.dialog_untran);
    }

    /**
     * The parameter order differs from create's (message, initialText, hint); create reorders its
     * arguments to match this one.
     */
    public void setTexts(String initialText, String message, String hint) {
        this.message = message;
        this.initialText = initialText;
        this.hint = hint;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                if (listener != null) {
                    // Prefixing "" turns the text into a plain String; toString already returns
                    // non-null, so the listener receives at least an empty string.
                    listener.onInput("" + input.getText().toString());
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.dialog_title);
        input = (EditText) findViewById(R.id.num);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }
        if (!TextUtils.isEmpty(initialText)) {
            input.setText(initialText);
            // Puts the cursor after the last character, e.g. at index 5 for "hello", so typing
            // continues the text.
            input.setSelection(initialText.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            input.setHint(hint);
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * Has an effect only after onCreate, that is after the first show; called earlier, input is
     * null and the limit is dropped. setFilters replaces every existing filter on the field,
     * including any length set in the layout.
     */
    public void setMaxLength(int max){
        if(input != null){
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }

    public static InputDialog create(Context context, String message, String initialText, String hint, InputListener listener) {
        InputDialog dialog = new InputDialog(context);
        dialog.setTexts(initialText, message, hint);
        dialog.setListener(listener);
        return dialog;
    }
}
