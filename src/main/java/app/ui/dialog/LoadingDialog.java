/*
 * A ProgressDialog whose content is swapped for layout_loading in onCreate, after the superclass
 * has built its own view.
 */
package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.gardevik.drawingexplorer.R;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading);
    }
}
