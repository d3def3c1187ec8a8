/*
 * Dialog that lists drawings with a sync state for each one, plus buttons to start or stop syncing
 * and to close. Back presses and outside taps do not close it. Its package-visible fields hold the
 * shared state: the list and adapter used for the rows, the file operator and stop flag used by
 * the sync task, and the syncing flag that the toggle and dismiss handlers check.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.gardevik.drawingexplorer.GCloudFileOperator;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.List;

/**
 * 同步cad批注对话框.
 */
public class SyncAllDialog extends Dialog {

    private Button btnClose;
    Button syncAllBtn;
    /**
     * True from the start of a sync until the task finishes. While it is true, the X icon does not
     * dismiss the dialog and the sync button acts as a stop button.
     */
    boolean syncing;
    List drawings;
    Context context;
    GCloudFileOperator fileOperator;
    DrawingListAdapter adapter;
    /**
     * Set to true by the close button and read by callers through isCancelled.
     */
    boolean cancelled;
    /**
     * Set by the toggle button during a sync. The task polls it between drawings and between media
     * transfers.
     */
    boolean stopRequested;

    //状态常量
    private final int STATE_NONE = 0;
    private final int STATE_BEGIN = 1;
    private final int STATE_SUCCEED = 2;
    private final int STATE_FAILED = 3;
    private final int STATE_STOPPED = 4;


    public SyncAllDialog(Context context, List drawings) {
        super(context);
        this.context = context;
        this.drawings = drawings;
        this.cancelled = false;
        this.syncing = false;
        this.stopRequested = false;

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_syncalldrawingcomments,
                null);
        setContentView(layout);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Transparent window background and a fixed size of 360 by 320 dp.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        lp.width = DisplayScale.getInstance().dpToPx(360.0F);
        lp.height = DisplayScale.getInstance().dpToPx(320.0F);
        dialogWindow.setAttributes(lp);

        fileOperator = new GCloudFileOperator(context, null);
        adapter = new DrawingListAdapter(this);
        ListView ivDrawingList = (ListView) layout.findViewById(R.id.ivDrawingList);
        ivDrawingList.setAdapter(adapter);

        ImageView ivClose = (ImageView) findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new SyncAllDismissListener(this));

        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new SyncAllCancelListener(this));

        syncAllBtn = (Button) findViewById(R.id.btnSyncAll);
        syncAllBtn.setOnClickListener(new SyncAllToggleListener(this));
    }

    /**
     * After a run the sync button stays disabled, so it cannot start another sync from here, and
     * the close button is enabled.
     */
    final void resetSyncState() {
        syncing = false;
        syncAllBtn.setEnabled(false);
        btnClose.setEnabled(true);
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

}
