/*
 * Edits the label text and color style of one DrawElement in a 280 dp dialog. initViews fills the
 * inputs from the element and wires four listener classes that share this instance's
 * package-private selectedColor and colorView. Confirm goes through applyChanges, while cancel and
 * close just dismiss. Changes are written directly into the element, and callers read isChanged
 * after dismissal to learn whether anything was modified.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.editToolbar.GColorButtonsView;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

public class CommentPropertyDialog extends Dialog {
    private Context context;
    private View contentView;
    private DrawElement comment;
    private EditText textInput;
    /**
     * Color chosen in the picker; it starts as the element's style and is written back only by
     * applyChanges.
     */
    int selectedColor;
    GColorButtonsView colorView;

    /**
     * Set by applyChanges when the color or text differs and never cleared, so it stays true after
     * any earlier successful change.
     */
    private boolean changed = false;
    private LinearLayout textLayout;

    public CommentPropertyDialog(Context context, DrawElement item) {
        super(context);
        this.context = context;
        this.comment = item;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_commentprop, null);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayScale.getInstance().dpToPx(280);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);

        initViews();
    }

    private void initViews() {
        textLayout = (LinearLayout)contentView.findViewById(R.id.textLayout);
        textInput = (EditText) contentView.findViewById(R.id.edtText);
        String oriText = comment.getLabel();
        // An empty label means the element has no editable text, so the text row is hidden and
        // applyChanges skips text validation entirely.
        if(oriText.isEmpty()) {
            textLayout.setVisibility(View.GONE);
        }else{
            textInput.setText(oriText);
            // Places the cursor after the existing text.
            textInput.setSelection(oriText.length());
        }

        colorView = (GColorButtonsView) contentView.findViewById(R.id.colorView);
        selectedColor = comment.getStyle();
        colorView.setCurrentColor(selectedColor);
        colorView.setButtonOnClickListener(new CommentColorListener(this));

        ImageView ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new CommentCloseListener(this));

        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new CommentCancelListener(this));
        Button btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new CommentConfirmListener(this));
    }

    /**
     * Color is applied before the text check, so a confirm rejected for empty text still updates
     * the style and sets changed.
     */
    final boolean applyChanges() {
        boolean ok = true;

        if (selectedColor != comment.getStyle()) {
            comment.setStyleDirty(selectedColor);
            changed = true;
        }

        String oriText = comment.getLabel();
        if(!oriText.isEmpty()) {
            // Trimmed, so whitespace-only input counts as empty; for example "  " is refused while
            // " A " is stored as "A".
            String text = textInput.getText().toString().trim();
            if (text.length() == 0) {
                MessageDialog.showMessage(context, R.string.emptyInputText);
                ok = false;
            } else {
                if (!text.equals(oriText)) {
                    comment.setLabel(text);
                    changed = true;
                }
            }
        }

        return  ok;
    }


    public boolean isChanged() {
        return changed;
    }
}
