/*
 * Non-cancelable dialog that asks for the real length of a length comment so the drawing scale can
 * be recalibrated. initContent shows the current view scale and prefills the field with the
 * comment's length times that scale. It then hands the unscaled length to ScaleConfirmListener,
 * which computes and applies the new ratio.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.CommentEntity;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommentScaleDialog extends Dialog {

    DrawingScene scene;
    CommentEntity comment;
    EditText lengthInput;

    public CommentScaleDialog(Context context, DrawingScene scene, CommentEntity comment) {
        super(context);
        this.comment = comment;
        this.scene = scene;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps are disabled, so dismissal comes only from the two button
        // handlers, each of which fires the dismiss listener set by the caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_commentscale_setting, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(null);
        params.width = DisplayScale.getInstance().dpToPx(320);
        window.setAttributes(params);

        initContent();
        // Delayed 300 ms so the window can appear before focus and soft input are requested.
        getWindow().getDecorView().postDelayed(new ShowKeyboardRunnable(this), 300);
    }

    private void initContent() {
        TextView tv = (TextView) findViewById(R.id.ivCurrentScale);
        lengthInput = (EditText) findViewById(R.id.etActualLength);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        float scale = scene.renderScene().getViewScale();
        // US symbols force a period as the decimal separator, matching what Double.parseDouble
        // accepts on confirm; the pattern keeps up to three decimals.
        DecimalFormat df = new DecimalFormat("#0.###", DecimalFormatSymbols.getInstance(Locale.US));

        double origLength = comment.getLength();
        // Example: a stored length of 1234.5 at view scale 2 is shown as 2469.
        String length = df.format(origLength * scale);
        lengthInput.setText(length);
        lengthInput.selectAll();

        tv.setText(getContext().getString(R.string.currentScale) + " " + df.format(scale));
        btnConfirm.setOnClickListener(new ScaleConfirmListener(this, origLength));
        btnCancel.setOnClickListener(new ScaleCancelListener(this));
    }
}
