/*
 * Shows a PDF given by the filepath extra in the PDF viewer library and, outside view-only mode,
 * exports its pages to DWG files in a folder named after the PDF. onStart loads the file once,
 * guarded by mLoaded, and records it as recent. The export button passes a FunctionGuard check and
 * may offer to reuse an existing export folder. showExportProgress then opens a progress dialog
 * and starts ExportTask. ExportTask reads the page count on the main thread and converts pages one
 * at a time in the background through GScene. It stops early when the dialog's cancel sets
 * mCancelled, then shows a summary that can open the folder.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.LocaleFilesActivity;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import app.common.DeviceStatsReporter;
import app.drawing.main.FileUris;
import app.drawing.main.FilePaths;
import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;
import app.cache.tree.ResultCallback;
import app.files.FileFavoritesStore;
import app.ui.dialog.MessageDialog;

import java.io.File;

/**
 * 展示PDF文件
 */
public class PDFFileViewActivity extends Activity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {

    public Button mExportButton;

    public PDFView pdfView;

    public String mFilePath;

    /**
     * Set on the first onStart so that returning to the screen does not load the PDF again.
     */
    public volatile boolean mLoaded;

    public TextView mTitleView;

    /**
     * Written by the progress dialog's cancel listener on the UI thread and read by the background
     * export loop, which is why it is volatile.
     */
    public volatile boolean mCancelled;

    /**
     * A new dialog is built for each export; ExportTask expects it to exist before execute.
     */
    public ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoaded = false;
        setContentView(R.layout.activity_pdf_view);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        mTitleView = (TextView) findViewById(R.id.titleView);
        ImageView backBtn = (ImageView) findViewById(R.id.pdf_back_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mExportButton = (Button) findViewById(R.id.pdf_export_button);
        mExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Export continues only when the guard reports success with this exact result
                // value. Other results and errors do nothing.
                FunctionGuard.guardWithContext(415,
                    PDFFileViewActivity.this, new ResultCallback<Integer>() {
                        @Override
                        public void onError(String action, String err) {

                        }

                        @Override
                        public void onSuccess(Integer result) {
                            if (result == 80349) {
                                StatsReporter.getInstance()
                                    .reportFunction(10410);

                                if (PDFFileViewActivity.this.mFilePath == null) {
                                    return;
                                }
                                // The folder name is the text between the last slash and the last
                                // dot. For example, /sdcard/a/plan.v2.pdf gives plan.v2, so the
                                // folder is the localized data directory plus /plan.v2/.
                                int i = PDFFileViewActivity.this.mFilePath.lastIndexOf("/");
                                int j = PDFFileViewActivity.this.mFilePath.lastIndexOf(".");
                                final String filename = PDFFileViewActivity.this.mFilePath.substring(i + 1, j);

                                final String exportDirPath = FilePaths.getLocalizedDataDir() + "/" + filename + "/";
                                File file = new File(exportDirPath);
                                // When the folder already exists, the positive action opens its
                                // listing and closes the viewer. The neutral action exports again
                                // into the same folder.
                                if (file.exists()) {
                                    final MessageDialog dialog = new MessageDialog(PDFFileViewActivity.this);
                                    dialog.setMessage(R.string.pdf_has_export);
                                    dialog.setNegativeText(R.string.confirm);
                                    dialog.setPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(PDFFileViewActivity.this,
                                                LocaleFilesActivity.class);
                                            intent.putExtra("dirpath", exportDirPath);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    dialog.setNeutralButton(R.string.pdf_export_again, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            showExportProgress();
                                        }
                                    });
                                    dialog.show();

                                } else {
                                    showExportProgress();
                                }

                            }

                        }
                    });

            }
        });

        Button filesBtn = (Button) findViewById(R.id.pdf_files_button);
        filesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.getInstance().reportFunction(10411);

                // Opens the root of the localized data directory rather than one export folder.
                String dirPath = FilePaths.getLocalizedDataDir();
                Intent intent = new Intent(PDFFileViewActivity.this, LocaleFilesActivity.class);
                intent.putExtra("dirpath", dirPath);
                startActivity(intent);

            }
        });

        Button shareBtn = (Button) findViewById(R.id.pdf_share_button);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the path from the intent, not mFilePath, so it does not depend on the
                // load having run; nothing happens without the extra.
                String filePath = PDFFileViewActivity.this.getIntent().getStringExtra("filepath");
                if(filePath != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, PDFFileViewActivity.this.getString(R.string.share_event_report_subject));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileUris.fromFile(PDFFileViewActivity.this, new File(filePath)));
                    Intent chooser = Intent.createChooser(shareIntent, PDFFileViewActivity.this.getString(R.string.share_dialog_title));
                    PDFFileViewActivity.this.startActivity(chooser);
                }

            }
        });

        boolean onlyView = getIntent().getBooleanExtra("onlyView", false);
        // In view-only mode only sharing is offered. Export is INVISIBLE, so it still takes up
        // layout space, while the files button is GONE.
        if (onlyView) {
            shareBtn.setVisibility(View.VISIBLE);

            mExportButton.setVisibility(View.INVISIBLE);
            filesBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.GONE);

            mExportButton.setVisibility(View.VISIBLE);
            filesBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onError(Throwable t) {

        // Registered as the viewer's load-error listener. Export is disabled because no page count
        // exists, and dismissing the message in any way closes the screen.
        mExportButton.setEnabled(false);

        final MessageDialog dialog = new MessageDialog(PDFFileViewActivity.this);

        dialog.setMessage(R.string.pdf_export_fail);
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // An application-wide flag, so DeviceStatsReporter is created once per application
        // instance rather than once per activity.
        if (!((GApplication) getApplication()).deviceStatsStarted) {

            ((GApplication) getApplication()).deviceStatsStarted = true;

            new DeviceStatsReporter();
        }

        if (!mLoaded) {

            mLoaded = true;

            String filename = getIntent().getStringExtra("filepath");
            // The file is added to recents and saved before loading. If the file does not exist
            // nothing loads, but the title is still set from the path.
            if (null != filename) {

                File f = new File(filename);
                if (f.exists()) {

                    FileFavoritesStore.getInstance().addRecent(filename);
                    FileFavoritesStore.getInstance().save();

                    mFilePath = filename;
                    pdfView.setBackgroundColor(Color.LTGRAY);

                    // Opens at page 0 with swipe paging, no gap between pages, and pages fitted to
                    // both width and height. This activity receives every viewer callback.
                    PDFView.Configurator configurator = pdfView.fromFile(f);
                    configurator.defaultPage(0);
                    configurator.onError(this);
                    configurator.onPageChange(this);
                    configurator.enableSwipe(true);
                    configurator.onLoad(this);
                    configurator.scrollHandle(new DefaultScrollHandle(this));
                    configurator.spacing(0);
                    configurator.onPageError(this);
                    configurator.pageFitPolicy(FitPolicy.BOTH);
                    configurator.load();
                }

                int slashIndex = filename.lastIndexOf(File.separatorChar);
                String title = filename.substring(slashIndex + 1);

                mTitleView.setText(title);
            }
        }
    }

    public class ExportTask extends AsyncTask<String, Integer, Integer> {

        public int pageCount;

        public int exportedCount;
        public String exportDirPath;

        @Override
        public Integer doInBackground(String... params) {

            int slashIndex = PDFFileViewActivity.this.mFilePath.lastIndexOf("/");
            int dotIndex = PDFFileViewActivity.this.mFilePath.lastIndexOf(".");
            String filename = PDFFileViewActivity.this.mFilePath.substring(slashIndex + 1, dotIndex);

            exportDirPath = FilePaths.getLocalizedDataDir() + "/" + filename + "/";
            File f = new File(exportDirPath);
            if (!f.exists()) {
                f.mkdirs();
            }

            boolean isMultiPage = pageCount > 1;

            exportedCount = 0;
            for (int index = 1; index <= pageCount && !mCancelled; index++) {
                String exportFileName = exportDirPath + filename;
                if (isMultiPage) {
                    exportFileName += String.format("_%d", index);
                }

                exportFileName += ".dwg";

                boolean ret = GScene.exportPDFOnePageToDwg(PDFFileViewActivity.this.mFilePath, exportFileName, index);
                if (ret) {
                    exportedCount++;
                }

                publishProgress(index);
            }

            return 0;
        }

        public void onPreExecute() {

            // Runs on the main thread before doInBackground, so the page count is read from the
            // view there and fixed for the whole export.
            pageCount = pdfView.getPageCount();
            mProgressDialog.setMax(pageCount);

            super.onPreExecute();
        }

        public void onPostExecute(Integer result) {

            // The cancel listener may already have dismissed the dialog, hence the isShowing
            // check. A finishing activity gets no summary dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

            Activity activity = PDFFileViewActivity.this;
            if (activity.isFinishing()) {
                super.onPostExecute(result);
                return;
            }

            // The summary always reports the full page count with the success count, even after a
            // cancel. For example, stopping after 4 of 10 with all succeeding gives 10 and 4.
            MessageDialog.showWithAction(activity,
                String.format(activity.getString(R.string.export_success_format), pageCount, exportedCount),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(PDFFileViewActivity.this, LocaleFilesActivity.class);
                        intent.putExtra("dirpath", exportDirPath);
                        startActivity(intent);
                        finish();
                    }
                }
            );

            super.onPostExecute(result);
        }

        public void onProgressUpdate(Integer... values) {

            // values[0] is the 1-based page just finished; after page 3 of 10 the bar reads 3.
            mProgressDialog.setMessage(
                String.format(PDFFileViewActivity.this.getString(R.string.export_progress_waiting),
                values[0], pageCount));
            mProgressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);

        }
    }

    /**
     * The dialog is created and shown before the task starts because ExportTask.onPreExecute sets
     * its maximum. Back cancels it and sets mCancelled, while touches outside are ignored.
     * mCancelled is reset before execute so a previous cancel cannot stop this export. The execute
     * argument is ignored.
     */
    public final void showExportProgress() {
        mProgressDialog = new ProgressDialog(PDFFileViewActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(getString(R.string.export_progress_title));
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                mProgressDialog.dismiss();
                mCancelled = true;
            }
        });
        mProgressDialog.show();

        mCancelled = false;

        ExportTask task = new ExportTask();
        task.execute("");
    }

    /**
     * Required by the listener interfaces registered on the viewer; no action is taken here.
     */
    @Override
    public void loadComplete(int pageCount) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }
}
