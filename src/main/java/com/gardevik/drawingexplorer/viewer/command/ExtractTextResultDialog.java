/*
 * Dialog that shows the extracted text in an editable field, with a copy button and a close icon.
 * The two click listeners read its package-private context and textEditor fields, the copy
 * listener using the current selection. The window is sized from the screen's pixel metrics, with
 * a transparent background. A back press cancels it, but a touch outside does not.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevik.drawingexplorer.R;

public class ExtractTextResultDialog extends Dialog {
    /**
     * Package-private so the click listeners in this package can reach the context and the editor.
     */
    Context context;
    EditText textEditor;

    public ExtractTextResultDialog(Context c, String text) {
        super(c);

        context = c;

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // 初始化基本窗体属性
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Dialog 去掉 Title
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.view_extracttext_result, null);

        setContentView(mainView);// 加载布局
        // Sizing runs after the content view is set, once the window holds the inflated layout.
        applyDialogSize();

        textEditor = (EditText) mainView.findViewById(R.id.edtText);
        textEditor.setText(text);

        Button btnCopy = (Button) mainView.findViewById(R.id.btnCopyText);
        btnCopy.setOnClickListener(new CopyTextClickListener(this));

        ImageView ivClose = (ImageView) mainView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new CloseDialogClickListener(this));
    }

    private void applyDialogSize() {
        Resources rsc = context.getResources();
        DisplayMetrics dm = rsc.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int dlgWidth, dlgHeight;
        // Portrait uses 90% of the width with a 1.2 height-to-width ratio, capped at 90% of the
        // height. Landscape swaps the roles. For example, 1080x1920 gives 972x1166, and 1920x1080
        // gives 1166x972.
        if (screenHeight > screenWidth) {	//竖屏
            dlgWidth = (int)(screenWidth * 0.9);
            dlgHeight = (int)(dlgWidth * 1.2);
            dlgHeight = Math.min(dlgHeight, (int)(screenHeight * 0.9));
        } else {
            dlgHeight = (int)(screenHeight * 0.9);
            dlgWidth = (int)(dlgHeight * 1.2);
            dlgWidth = Math.min(dlgWidth, (int)(screenWidth * 0.9));
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(null);
        lp.width = dlgWidth;
        lp.height = dlgHeight;
        dialogWindow.setAttributes(lp);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }
}
