/*
 * Asks for a file name and saves the current package to the path getKkfPath builds from it,
 * optionally bundling photos and audio, then offers the saved file through the system share
 * chooser. The caller configures the dialog through setDrawingView, setVerifyEnabled, setSources
 * and setTargets before the user presses confirm. checkAndSave then either saves at once or first
 * calls FunctionGuard and saves only on one accepted result. Building the dialog clears the
 * manager's temp files, and every dismissal releases the manager.
 */
package app.dialog.file;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.FileUris;
import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;
import app.cache.tree.ResultCallback;

import java.io.File;
import java.util.List;

public class SaveDialog extends Dialog {
    public PackageFileManager fileManager;
    /**
     * Photo file names relative to sourceDir, packed only when the related-files box is checked
     * and the list is non-empty.
     */
    public List<String> sourceFiles;
    public String sourceDir;
    /**
     * Audio file names relative to targetDir, packed by packAudios when the same box is checked.
     */
    public List<String> targetFiles;
    public String targetDir;
    public EditText nameInput;
    public CheckBox relatedCheckBox;
    /**
     * Defaults to true, so the guard check runs unless setVerifyEnabled(false) is called.
     */
    public boolean verifyEnabled;
    public TextView messageView;
    /**
     * Selects the FunctionGuard entry: the view-based one when this is set, otherwise the
     * context-based one.
     */
    public GDrawingView drawingView;

    public SaveDialog(Context context, PackageFileManager fileManager) {
        super(context);
        this.fileManager = fileManager;

        drawingView = null;
        verifyEnabled = true;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 设置View页面
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dlg_save, null);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(v);

        // 设置自定义对话框的大小
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(params);

        // 初始化各控件
        nameInput = (EditText) v.findViewById(R.id.dlg_save_new_name);
        // Prefills the name from the drawing title converted by toKkfFileName.
        nameInput.setText(fileManager.toKkfFileName(fileManager.getDrawingTitle()));
        relatedCheckBox = (CheckBox) v.findViewById(R.id.dlg_save_audio_photos);
        messageView = (TextView) v.findViewById(R.id.dlg_save_message);
        ImageView closeIcon = (ImageView) v.findViewById(R.id.dlg_save_x);
        Button cancelButton = (Button) v.findViewById(R.id.dlg_save_cancel);
        Button confirmButton = (Button) v.findViewById(R.id.dlg_save_confirm);

        // 设置监听事件
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSave();
            }
        });

        // Clears the manager's temp files each time a dialog is constructed, before any packing
        // can happen.
        this.fileManager.clearTempFiles();

        StatsReporter.getInstance().reportFunction(10210);
    }

    public void setDrawingView(GDrawingView drawingView) {
        this.drawingView = drawingView;
    }

    @Override
    public void dismiss() {
        // The close icon, Cancel and a successful save all end here, so the manager is released
        // whenever the dialog closes this way.
        fileManager.release();
        super.dismiss();
    }

    public void setVerifyEnabled(boolean enabled) {
        this.verifyEnabled = enabled;
    }

    public void setSources(String baseDir, List<String> files) {
        this.sourceDir = baseDir;
        this.sourceFiles = files;
    }

    public void setTargets(String baseDir, List<String> files) {
        this.targetDir = baseDir;
        this.targetFiles = files;
    }

    public final void doSaveTo(String filePath) {
        StatsReporter.getInstance().reportFunction(10211);

        if (relatedCheckBox.isChecked()) {
            if (sourceFiles != null && sourceFiles.size() > 0) {
                // A missing trailing separator is added and stored back into the field, e.g.
                // "/data/pics" becomes "/data/pics/", so a second save does not add another.
                if (!sourceDir.endsWith(File.separator)) {
                    sourceDir += File.separator;
                }
                fileManager.packPhotos(sourceDir, sourceFiles);
            }
            if (targetDir != null && targetFiles.size() > 0) {
                if (!targetDir.endsWith(File.separator)) {
                    targetDir += File.separator;
                }
                fileManager.packAudios(targetDir, targetFiles);
            }
        }

        // On success the share chooser is started before dismiss releases the manager; on failure
        // the dialog stays open with the write-failure message so the user can try again.
        if (fileManager.saveTo(filePath)) {
            shareFile(filePath);
            dismiss();
        } else {
            messageView.setText(R.string.file_write_failure);
        }
    }

    public final void shareFile(String filePath) {
        // Sharing happens only if the file exists on disk; its Uri comes from FileUris.getUri and
        // is sent in EXTRA_STREAM with a generic binary MIME type.
        File file = new File(filePath);
        if (file.exists()) {
            Context context = getContext();
            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/octet-stream");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.save_as_share_subject));
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUris.getUri(context, file));
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.save_as_share_title)));
        }
    }

    /**
     * Clears the previous message, ignores a blank or all-space name, and converts the name with
     * getKkfPath before saving.
     */
    public final void checkAndSave() {
        messageView.setText("");

        String inputName = nameInput.getText().toString().trim();
        if (inputName.length() < 1) {
            return;
        }

        // Declared final so the anonymous callbacks below can capture it.
        final String savePath = fileManager.getKkfPath(inputName);

        // With verification off, the save runs immediately within this call.
        if (!verifyEnabled) {
            doSaveTo(savePath);
            return;
        }

        if (drawingView != null) {
            // A result other than 49839, or any error, leaves the dialog open with no message
            // shown.
            FunctionGuard.guardWithView(322, drawingView, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    if (result == 49839) {
                        doSaveTo(savePath);
                    }
                }

                @Override
                public void onError(String code, String message) {
                    // Do nothing
                }
            });
        } else {
            // Performs the same check without a view, using the dialog's context; the save still
            // runs only on that one result.
            FunctionGuard.guardWithContext(322, getContext(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    if (result == 49839) {
                        doSaveTo(savePath);
                    }
                }

                @Override
                public void onError(String code, String message) {
                    // Do nothing
                }
            });
        }
    }
}
