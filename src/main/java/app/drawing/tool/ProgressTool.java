/*
 * Base for tools that need the scene's line box tree. On activation, if the scene reports that the
 * tree is needed, a progress dialog is shown, the tree is rebuilt on a new thread, and that thread
 * dismisses the dialog.
 */
package app.drawing.tool;

import android.app.ProgressDialog;

import com.gardevik.drawingexplorer.R;

public class ProgressTool extends ModifyTool {

    @Override
    public void activate() {
        super.activate();

        if (view.getScene().needsLineBoxTree()) {
            final ProgressDialog dialog = ProgressDialog.show(view.getContext(),
                    "",
                    view.getContext().getString(R.string.editing_update_db),
                    false);
            // The dialog cannot be cancelled or closed by an outside touch, so it stays up until
            // the rebuild finishes.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // activate returns at once; the rebuild runs on this thread while the dialog is shown.
            Thread progressThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    view.getScene().rebuildLineBoxTree();
                    dialog.dismiss();
                }
            });
            progressThread.start();
        }
    }

}
