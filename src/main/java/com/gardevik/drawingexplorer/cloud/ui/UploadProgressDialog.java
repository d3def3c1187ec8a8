/*
 * Progress dialog with its own upload layout whose bar is set through setUploadProgress. The bar
 * is looked up only in onCreate, which runs when the dialog is shown, so the dialog must be shown
 * before progress is set.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.gardevik.drawingexplorer.R;

public class UploadProgressDialog extends ProgressDialog {

    private ProgressBar pb;

    public UploadProgressDialog(Context context) {
        super(context);
    }

    public void setUploadProgress(int progress) {
        pb.setProgress(progress);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_progress_upload_dialog);
        pb = (ProgressBar) findViewById(R.id.pbUpload);
    }
}
