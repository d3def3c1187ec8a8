/*
 * Dialog that unpacks an opened package into the manager's temp folder under a name the user
 * picks, then opens the result in MainActivity. The name starts as the package's drawing title and
 * is checked live by ImportNameWatcher against existing files. Importing needs a manager that has
 * already opened the package, since the title and unpacking both come from it. After any import
 * attempt the temp package is deleted and the manager released.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

public class ImportPackageDialog extends Dialog {
    /**
     * Keeps its dot, for example ".dwg", and is appended to names that lack it.
     */
    String extension;
    PackageFileManager manager;
    /**
     * Path of the package file being imported, handed to deleteTempFile after the attempt.
     */
    private String packagePath;
    EditText nameInput;
    TextView messageView;

    public ImportPackageDialog(Context context, PackageFileManager pkgManager, String packageFilePath) {
        super(context);
        manager = pkgManager;
        packagePath = packageFilePath;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_import_package, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(dialogView);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = (int) (((double) context.getResources().getDisplayMetrics().widthPixels) * 0.9d);
        window.setAttributes(attr);
        nameInput = (EditText) dialogView.findViewById(R.id.edtDrawingName);
        messageView = (TextView) dialogView.findViewById(R.id.tvMessage);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnImport = (Button) dialogView.findViewById(R.id.btnImport);
        ivClose.setOnClickListener(new ImportCloseListener(this));
        btnCancel.setOnClickListener(new ImportCancelListener(this));
        btnImport.setOnClickListener(new ImportConfirmListener(this));
        refreshName();
    }

    /**
     * Extension is everything from the last dot, so "site.v2.dwg" gives ".dwg".
     */
    private void refreshName() {
        String fileName = manager.getDrawingTitle();
        int pos = fileName.lastIndexOf(".");
        nameInput.setText(fileName);
        extension = fileName.substring(pos);
        if (manager.hasDrawingFile(fileName)) {
            messageView.setText(R.string.DrawingExist);
        } else if (manager.hasComment() && manager.hasCommentFile(fileName)) {
            messageView.setText(R.string.DrawingCommentExist);
        }
        // The watcher is added after the initial setText, so only user edits trigger it; the first
        // check is done just above.
        nameInput.addTextChangedListener(new ImportNameWatcher(this));
    }

    final void importDrawing() {
        String pkgTitle = nameInput.getText().toString().trim();
        Context context = getContext();
        if (pkgTitle.length() >= 1) {
            StatsReporter.getInstance().report(10220);
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
            // The comparison is case-sensitive.
            if (!pkgTitle.endsWith(extension)) {
                pkgTitle = pkgTitle + extension;
            }
            // On success the unpacked drawing's temp-folder path is passed to MainActivity as a
            // local file. The dialog is closed after the activity starts.
            if (manager.unpackDrawing(pkgTitle)) {
                String drawingPath = manager.getFilePath(pkgTitle);
                manager.deleteTempFile(packagePath);
                manager.release();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("filepath", drawingPath);
                intent.putExtra("isCloudDrawing", false);
                context.startActivity(intent);
                ImportPackageDialog.this.dismiss();
                return;
            }
            // On failure the temp package is still deleted and the manager released before the
            // message is shown.
            manager.deleteTempFile(packagePath);
            manager.release();
            MessageDialog.showMessage(context, R.string.importFailed);
        }
    }
}
