/*
 * Small dialog, closable only through its control button, that reports progress while a counted
 * number of items is synced. Callers begin with startSync, report each finished item through
 * onItemDone, and end with showSuccess, showNetworkError or finishWithMessage. The status field
 * switches between running and done and decides what the control button does. Pressing the button
 * while running only marks the dialog done, so later item reports show an interrupted message
 * instead of the running count.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class SyncProgressDialog extends Dialog {

    private Context context;
    private int totalCount;
    private int doneCount;
    /**
     * Volatile, so writes are visible to reads on other threads; 0 means running and 1 means done.
     */
    volatile int status;

    private boolean includesMedia;
    private Button controlButton;

    private final int STATE_RUNNING = 0;
    private final int STATE_DONE = 1;
    private TextView messageView;

    public SyncProgressDialog(Context context) {
        super(context);
        this.context = context;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_synccomments,
                null);
        setContentView(layout);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        lp.width = DisplayScale.getInstance().dpToPx(220.0F);
        lp.height = DisplayScale.getInstance().dpToPx(180.0F);
        dialogWindow.setAttributes(lp);
        messageView = (TextView) findViewById(R.id.tvMessage);
        controlButton = (Button) findViewById(R.id.btnControl);
        controlButton.setOnClickListener(new SyncProgressControlListener(this));
    }

    /**
     * Builds the message shown under the fixed success heading. Flags are checked only when the
     * count is below the total: the interrupt flag gives an interrupted text with done and total
     * counts, the hide flag gives a network-error text with the same counts, and neither gives a
     * running text such as 3/10. The suffix naming the item kind depends on includesMedia.
     */
    private void updateMessage(boolean lastMssageInterrupt, boolean shouldHideMoreMessage) {

        String append = includesMedia ? context.getString(R.string.photoOrAudio) : context.getString(R.string.photo);

        String message = "";
        // This check comes first, so a finished count overrides both flags. For example,
        // showNetworkError with 5 of 5 done still shows the succeeded text.
        if (doneCount == totalCount) {
            message = String.format(context.getString(R.string.succeedInSync), totalCount);
            message += append;
        } else {
            if (lastMssageInterrupt) {
                String succeedMessage = String.format(context.getString(R.string.succeedInSync), doneCount);
                String itemsMessage = String.format(context.getString(R.string.totalnumis), totalCount);
                message = new StringBuffer(context.getString(R.string.operationinterrupt)).append(",").append(succeedMessage).append(",").append(itemsMessage).toString();
            } else {
                if (shouldHideMoreMessage) {
                    String succeedMessage = String.format(context.getString(R.string.succeedInSync), doneCount);
                    String itemsMessage = String.format(context.getString(R.string.totalnumis), totalCount);
                    message = new StringBuffer(context.getString(R.string.network_error)).append(",").append(succeedMessage).append(",").append(itemsMessage).toString();
                } else {
                    message = new StringBuffer(context.getString(R.string.being)).append(context.getString(R.string.sync)).append(append).append(" ").append(doneCount).append('/').append(totalCount).toString();
                }
            }
        }
        messageView.setText(context.getString(R.string.syncComments_success) + "\n" + message);
    }

    /**
     * Makes the control button visible and labels it OK, so the listener dismisses the dialog on
     * the next press.
     */
    final void markFinished() {
        status = STATE_DONE;
        if (!controlButton.isShown()) {
            controlButton.setVisibility(View.VISIBLE);
        }
        controlButton.setText(R.string.ok);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void finishWithMessage(String tag, String message) {
        markFinished();
        messageView.setText(message);
    }

    /**
     * Sets status to running, shows a cancel button, resets the count to 0 and shows the running
     * text 0/total.
     */
    public void startSync(boolean ifContainsMedia, int total) {
        status = STATE_RUNNING;
        controlButton.setVisibility(View.VISIBLE);
        controlButton.setText(R.string.cancel);
        this.includesMedia = ifContainsMedia;
        this.totalCount = total;
        doneCount = 0;
        updateMessage(false, false);
    }

    public boolean isFinished() {
        return status == STATE_DONE;
    }

    public void showSuccess() {
        messageView.setText(context.getString(R.string.syncComments_success));
        markFinished();
    }

    /**
     * Reaching the total shows the succeeded text and marks the dialog done; for example, with
     * total 3 this happens on the third call. Before that, a done status set by a cancel press
     * makes each report show the interrupted text instead of the count.
     */
    public void onItemDone() {
        doneCount++;
        if (doneCount == totalCount) {
            updateMessage(false, false);
            markFinished();
        } else {
            if (status == STATE_DONE) {
                updateMessage(true, false);
            } else {
                updateMessage(false, false);
            }
        }
    }

    /**
     * The dialog is marked done before the text is built, so the OK button and the network-error
     * text appear together.
     */
    public void showNetworkError() {
        markFinished();
        updateMessage(false, true);
    }
}
