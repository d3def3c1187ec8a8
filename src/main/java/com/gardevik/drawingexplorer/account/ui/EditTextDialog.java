/*
 * Shows a titled text field with OK and cancel buttons, and passes the typed text to
 * ConfirmInputListener on OK. create stores the title, content and hint, and show applies them
 * after super.show has inflated the views. show then schedules ShowKeyboardTask on a Timer 200 ms
 * later to focus the field and raise the soft keyboard. onStop cancels that timer.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import java.util.Timer;

public class EditTextDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    private String hint;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private EditText editText;
    private ConfirmInputListener listener;
    private Timer keyboardTimer;

    public EditTextDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static EditTextDialog create(Context context, String title, String content, String hint, ConfirmInputListener listener) {
        EditTextDialog dialog = new EditTextDialog(context);
        // setTexts takes content first and title second, the reverse of create's own parameter
        // order.
        dialog.setTexts(content, title, hint);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Called from ShowKeyboardTask on the Timer's thread. The null check covers a call before
     * onCreate has found the field.
     */
    public void focusEditText(){
        if(editText!=null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Has effect only after onCreate, that is after the first show, and it replaces any input
     * filters already set.
     */
    public void setMaxLength(int maxLength) {
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setListener(ConfirmInputListener listener) {
        this.listener = listener;
    }

    public void setTexts(String content, String title, String hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.confirm_dialog_cancel_btn:
                dismiss();
                break;
            case R.id.confirm_dialog_ok_btn:
                if (listener != null) {
                    // The empty-string concatenation yields a String copy of the current text.
                    // Empty input is delivered as "" and is not rejected.
                    listener.onConfirm(""+editText.getText().toString());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_confirm);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        editText = (EditText) findViewById(R.id.confirm_edittext);
        okButton = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            // Puts the cursor at the end of the prefilled text, so content "abc" leaves it at
            // index 3.
            editText.setSelection(content.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        // A repeated show cancels the earlier timer so only one keyboard task stays pending.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new ShowKeyboardTask(this), 200);
    }
}
