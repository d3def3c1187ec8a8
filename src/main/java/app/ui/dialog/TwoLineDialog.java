/*
 * Top-anchored dialog inflated from layout_two_line_dialog that shows a title and a message, both
 * set through setTexts. The constructor sizes the window to nearly the full screen width and
 * offsets it slightly down from the top edge.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.display.Density;

public class TwoLineDialog extends Dialog {
    public TextView messageView;
    public TextView titleView;

    public TwoLineDialog(Context context) {
        super(context);
        this.setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_two_line_dialog, null);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);
        // Screen width in pixels, taken from the default display's metrics.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int maxWidth = dm.widthPixels;

        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Gravity TOP makes lp.y an offset down from the top edge instead of from the center.
            lp.gravity = Gravity.TOP;
            // Full screen width minus 10 converted through Density, leaving a small side margin.
            lp.width = maxWidth - Density.getInstance().toPixels(10.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 5 dp converted to pixels with the display density.
            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            lp.y = topMargin;
            // setAttributes applies the edited params back to the window.
            window.setAttributes(lp);
        }

        messageView = (TextView) view.findViewById(R.id.dialog_message);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
    }

    /**
     * Both arguments are string resource ids, and the views they fill are assigned by the
     * constructor.
     */
    public void setTexts(int titleResId, int messageResId) {
        titleView.setText(titleResId);
        messageView.setText(messageResId);
    }
}
