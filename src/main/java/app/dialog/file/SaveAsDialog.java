/*
 * Shows a fixed-width dialog that asks for a new name for the current drawing. It warns as the
 * user types when that name would overwrite an existing drawing or sync with an existing comment
 * file. On confirm it unpacks the drawing under the new name and reopens it in MainActivity. The
 * constructor builds the views and wires the buttons, then setupFields fills in the name and
 * derives the extension that both the live check and confirm append. confirm releases the
 * PackageFileManager whether unpacking succeeds or fails.
 */
package app.dialog.file;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.StatsReporter;
import app.ui.dialog.MessageDialog;

public class SaveAsDialog extends Dialog {
    /**
     * Supplies the title, the existence checks and the unpacking; confirm releases it on both
     * outcomes.
     */
    public PackageFileManager fileManager;
    /**
     * Path of the temporary file that confirm deletes after unpacking, whether it succeeds or
     * fails.
     */
    public String originalPath;
    /**
     * Suffix taken from the original title including its dot, or empty; it is appended to any
     * typed name that does not already end with it.
     */
    public String extension;
    public EditText nameInput;
    public TextView statusView;

    public SaveAsDialog(Context context, PackageFileManager fileManager, String originalPath) {
        super(context);
        this.fileManager = fileManager;
        this.originalPath = originalPath;
        // Back and outside taps cannot close the dialog; only the close icon, Cancel or a
        // successful confirm dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 设置 View 页面
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dlg_save_as, null);
        Window window = getWindow();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(v);

        // 设置自定义对话框的大小
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 90% of the screen, so a 1080 px wide display gives 972 px; height is left as
        // the window attributes already set it.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        window.setAttributes(params);

        // 初始化各控件
        nameInput = (EditText) v.findViewById(R.id.dlg_save_as_name);
        statusView = (TextView) v.findViewById(R.id.dlg_save_message);
        ImageView closeIcon = (ImageView) v.findViewById(R.id.dlg_save_x);
        Button cancelButton = (Button) v.findViewById(R.id.dlg_save_cancel);
        Button confirmButton = (Button) v.findViewById(R.id.dlg_save_as_confirm);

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
                confirm();
            }
        });

        // Must run after nameInput and statusView are looked up, since it writes to both and
        // attaches the watcher.
        setupFields();
    }

    public final void setupFields() {
        String fullName = fileManager.getDrawingTitle();
        // For "plan.v2.dwg" the last dot is at index 7, so extension becomes ".dwg"; a leading dot
        // as in ".dwg" gives index 0 and an empty extension, as does a name with no dot (-1).
        int extIndex = fullName.lastIndexOf(".");

        // The text is set before the watcher is attached, so the initial status comes from the
        // checks below, not from afterTextChanged.
        nameInput.setText(fullName);
        if (extIndex > 0) {
            extension = fullName.substring(extIndex);
        } else {
            extension = "";
        }
        // The overwrite warning takes priority over the sync note; when neither applies, the
        // status keeps whatever text the layout gave it.
        if (fileManager.hasDrawingFile(fullName)) {
            statusView.setText(R.string.file_overwrite);
        } else if (fileManager.hasComment() && fileManager.hasCommentFile(fullName)) {
            statusView.setText(R.string.file_sync);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-runs the same checks on every edit against the name as it will be saved, e.g.
                // typing "plan2" with extension ".dwg" checks "plan2.dwg". With an empty extension
                // endsWith always holds and nothing is appended.
                String fullName = nameInput.getText().toString().trim();
                if (!fullName.endsWith(extension)) {
                    fullName += extension;
                }
                if (fileManager.hasDrawingFile(fullName)) {
                    statusView.setText(R.string.file_overwrite);
                } else if (fileManager.hasComment() && fileManager.hasCommentFile(fullName)) {
                    statusView.setText(R.string.file_sync);
                } else {
                    // Unlike the initial check, this branch clears the text, so a warning does not
                    // outlive the name that caused it.
                    statusView.setText("");
                }
            }
        });
    }

    public final void confirm() {
        String fullName = nameInput.getText().toString().trim();
        Context context = getContext();

        // A blank or all-space name does nothing and leaves the dialog open.
        if (fullName.length() < 1) {
            return;
        }

        StatsReporter.getInstance().reportFunction(10220);

        // Hide soft-keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }

        // Get full name
        if (!fullName.endsWith(extension)) {
            fullName += extension;
        }

        // Unpack data files
        if (fileManager.unpackDrawing(fullName)) {
            // The new path is read while the manager is still live, before release is called.
            String fullPath = fileManager.getFilePath(fullName);
            fileManager.deleteTempFile(originalPath);
            fileManager.release();

            // Open file again
            Intent newIntent = new Intent(context, MainActivity.class);
            newIntent.putExtra("filepath", fullPath);
            newIntent.putExtra("isCloudDrawing", false);
            context.startActivity(newIntent);
            dismiss();
        } else {
            // On failure the temp file is still deleted and the manager released, but the dialog
            // is not dismissed and stays behind the error message.
            fileManager.deleteTempFile(originalPath);
            fileManager.release();
            MessageDialog.showMessage(context, R.string.file_open_failure);
        }
    }
}
