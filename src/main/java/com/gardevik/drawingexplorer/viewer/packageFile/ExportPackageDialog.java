/*
 * Dialog that asks for a package name and whether to include media, then writes a .kkf package and
 * offers to share it. Confirming builds a path under the manager's temp folder. Unless
 * confirmation is turned off, it first launches a cloud function whose callback later calls
 * exportTo. exportTo packs any photos and audio, saves, shares and dismisses. Callers set photos,
 * audio, callback and confirmation mode before the user exports. Every dismiss releases the native
 * package manager, so it can't be used once the dialog closes.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.CloudFuncLauncher;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

import java.io.File;
import java.util.List;

public class ExportPackageDialog extends Dialog {
    private String audioDir;
    private List audioNames;
    private CheckBox mediaCheckBox;
    /**
     * Defaults to true, so saving waits for the cloud callback's result.
     */
    private boolean confirmBeforeSave;
    private EditText nameInput;
    private PackageFileManager packageManager;
    private String photoDir;
    private List photoNames;
    /**
     * When set, the cloud function is launched with this view instead of the dialog's context.
     */
    private DrawingView saveCallback;
    private TextView messageView;

    public ExportPackageDialog(Context context, PackageFileManager manager) {
        super(context);
        packageManager = manager;
        saveCallback = null;
        confirmBeforeSave = true;
        // The dialog closes only through its own buttons, never by back press or outside touches.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_export_package, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(dialogView);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Width is 90% of the screen, for example 1080 px gives 972.
        attr.width = (int) (((double) context.getResources().getDisplayMetrics().widthPixels) * 0.9d);
        window.setAttributes(attr);
        nameInput = (EditText) dialogView.findViewById(R.id.edtCrpName);
        // Prefills a name built from the drawing title, for example "plans/site.dwg" becomes
        // "site.kkf".
        nameInput.setText(manager.toKkfFileName(manager.getDrawingTitle()));
        mediaCheckBox = (CheckBox) dialogView.findViewById(R.id.cbMedia);
        messageView = (TextView) dialogView.findViewById(R.id.tvMessage);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnExport = (Button) dialogView.findViewById(R.id.btnExport);
        ivClose.setOnClickListener(new ExportCloseListener(this));
        btnCancel.setOnClickListener(new ExportCancelListener(this));
        btnExport.setOnClickListener(new ExportConfirmListener(this));
        // Removes .kkf files left in the temp folder by earlier exports before this one starts.
        manager.clearTempFiles();
        StatsReporter.getInstance().report(10210);
    }

    final void exportPackage() {
        messageView.setText("");
        String pkgTitle = nameInput.getText().toString().trim();
        // A blank or whitespace-only name does nothing and shows no message.
        if (pkgTitle.length() >= 1) {
            String kkfPath = packageManager.getKkfPath(pkgTitle);
            // With confirmation off, the export runs at once; otherwise exportTo runs only from
            // the callback.
            if (!confirmBeforeSave) {
                exportTo(kkfPath);
            } else if (saveCallback != null) {
                CloudFuncLauncher.launchFuncWithView(322, saveCallback, new ExportResultCallback(this, kkfPath));
            } else {
                CloudFuncLauncher.launchFuncWithContext(322, getContext(), new ExportCompleteCallback(this, kkfPath));
            }
        }
    }

    void exportTo(String kkfPath) {
        StatsReporter.getInstance().report(10211);
        // Media is packed only when the checkbox is ticked.
        if (mediaCheckBox.isChecked()) {
            if (photoNames != null && photoNames.size() > 0) {
                // A separator is appended because the manager joins the directory and file name
                // directly, as in "/x/photos/" + "a.jpg".
                if (!photoDir.endsWith(File.separator)) {
                    photoDir += File.separator;
                }
                packageManager.packPhotos(photoDir, photoNames);
            }
            // Audio follows the same separator rule as photos.
            if (audioDir != null && audioNames.size() > 0) {
                if (!audioDir.endsWith(File.separator)) {
                    audioDir += File.separator;
                }
                packageManager.packAudios(audioDir, audioNames);
            }
        }
        // Only saveTo's result decides between sharing and showing the failure message.
        if (packageManager.saveTo(kkfPath)) {
            shareFile(kkfPath);
            // Dismissing after sharing also releases the package manager.
            ExportPackageDialog.this.dismiss();
            return;
        }
        // On failure the dialog stays open with the message, so the name can be changed and the
        // export retried.
        messageView.setText(R.string.exportFailed);
    }

    private void shareFile(String kkfPath) {
        File kkfFile = new File(kkfPath);
        // If no file exists at the path, nothing is shared.
        if (kkfFile.exists()) {
            Context context = getContext();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shareThisFile));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(kkfFile));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.shareThisWay)));
        }
    }

    public void setCallback(DrawingView callback) {
        saveCallback = callback;
    }

    public void setPhotos(String photoDir, List photoNames) {
        this.photoDir = photoDir;
        this.photoNames = photoNames;
    }

    public void setConfirmBeforeSave(boolean confirmBeforeSave) {
        this.confirmBeforeSave = confirmBeforeSave;
    }

    public void setAudios(String audioDir, List audioNames) {
        this.audioDir = audioDir;
        this.audioNames = audioNames;
    }

    /**
     * Every close path runs through here, including both buttons and a successful export. The
     * native handle is destroyed before the dialog closes.
     */
    @Override
    public void dismiss() {
        packageManager.release();
        super.dismiss();
    }
}
