/*
 * A modal editor for comment text that allows at most 10 lines and 1000 characters and keeps
 * accepted text in content. The constructor inflates the layout, sizes the window and adds a
 * watcher that undoes a typed newline when it would create an eleventh line. The OK button checks
 * emptiness, length and line count again; on failure it shows a message and keeps the dialog open,
 * and on success it stores the text and dismisses. Callers read getContent after dismissal, and it
 * stays null if the user closed the dialog instead of confirming.
 */
package app.drawing.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.display.Density;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.StringUtils;

public class CommentDialog extends Dialog {

    public EditText editText;
    public TextView limitLabel;

    /**
     * Null until OK accepts the text; the close button leaves it unchanged.
     */
    public String content;             // 记录评论内容

    public Context context;

    public CommentDialog(Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cannot be cancelled by back or an outside touch, so only the close and OK buttons end
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_comment_edit, null);
        setContentView(view);

        adjustSize();

        // 设置要求多少行
        limitLabel = (TextView)findViewById(R.id.limit_label);
        // The limit of 10 shown here is the same number the watcher and the OK check enforce.
        limitLabel.setText(String.format(context.getString(R.string.comment_line_limit), 10));

        editText = (EditText)findViewById(R.id.comment_edit);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int len = text.length();
                int curser = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // Acts only when a character sits before the cursor, and takes the text from just
                // before the selection start up to its end to see whether a newline was just
                // typed.
                if (curser != 0&&end != 0) {
                    String cursorStr = text.substring(curser-1, end);
                    if (len > 0 && cursorStr.equals("\n")) {
                        // Counts lines as newlines plus one: for "a\nb\n" the loop finds two
                        // newlines and ends with count 3.
                        int begin = text.indexOf('\n');

                        int count = 1;
                        while (begin != -1) {
                            begin = text.indexOf('\n', begin+1);
                            ++count;
                        }
                        if (count > 10) {
                            // Removes the newline just typed and moves the cursor back one place,
                            // keeping the text at 10 lines.
                            s.delete(curser-1, end);
                            editText.setSelection(end-1);
                        }
                    }
                }
            }
        });

        // 绑定关闭按钮
        ((ImageView)findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 绑定确定按钮
        ((Button)findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Input made only of whitespace counts as empty.
                if (text.trim().length() == 0) {
                    MessageDialog.showMessage(context, R.string.emptyInputText);
                    return;
                }

                if(text.length() > 1000){
                    MessageDialog.showMessage(context, String.format(context.getString(
                            R.string.comment_length_limit), 1000));
                    return;
                }
                // The line limit is checked again because the watcher only removes a single
                // newline just before the cursor, so pasted text can still go over.
                java.util.List<String> lines = StringUtils.splitString(text, '\n');
                if(lines.size() > 10){
                    MessageDialog.showMessage(context, String.format(context.getString(
                            R.string.comment_line_limit), 10));
                    return;
                }

                content = text;
                dismiss();
            }
        });
    }

    public String getContent(){
        return content;
    }

    public void setEditorText(String text){
        // Setting text this way also fires the watcher above.
        editText.setText(text);
    }

    /**
     * The window is 520 units wide and 400 high, each capped at 90% of the screen. For example, on
     * a screen 1000 pixels wide where 520 units come to more than 900 pixels, the width becomes
     * 900.
     */
    public final void adjustSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        int width = Density.getInstance().toPixels(520);
        width = Math.min(width, (int)(screenW * 0.9));

        int height = Density.getInstance().toPixels(400);
        height = Math.min(height, (int)(screenH * 0.9));

        Window window = getWindow();
        WindowManager.LayoutParams lpt = window.getAttributes();

        window.setBackgroundDrawable(null);

        lpt.width = width;
        lpt.height = height;
        window.setAttributes(lpt);

        // A transparent window, so only the inflated layout draws a background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
