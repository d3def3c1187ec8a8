/*
 * Non-cancelable progress dialog that uses its own layout once it is created. onCreate sets the
 * layout and finds the message and spinner views, then starts the spinner's frame animation and
 * shows the message given at construction. startSpinner must run after initViews because it reads
 * both views.
 */
package app.cloud.filelist;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class LoadingDialog extends ProgressDialog {
    private String message;
    private AnimationDrawable animation;
    private TextView messageView;
    private ImageView spinnerView;

    public LoadingDialog(Context ctx, String msg) {
        super(ctx);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        message = msg;
    }

    private void initViews() {
        setContentView(R.layout.loading_dialog);
        messageView = (TextView) findViewById(R.id.text_loading_dialog_message);
        spinnerView = (ImageView) findViewById(R.id.image_loading_dialog_spinner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startSpinner();
    }

    private void startSpinner() {
        animation = (AnimationDrawable) spinnerView.getBackground();
        // Starting is posted to the spinner's queue, so it runs after onCreate returns rather than
        // during it; the spinner's background must be an AnimationDrawable, or the cast above
        // throws ClassCastException.
        spinnerView.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        messageView.setText(message);
    }
}
