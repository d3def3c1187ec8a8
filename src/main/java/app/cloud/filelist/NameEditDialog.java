/*
 * Shows a modal dialog for renaming one entry under a parent. The constructor inflates the layout,
 * sizes the window and wires the views. The OK handler checks the typed name and asks
 * CloudProjectManager to store the trimmed value. The entry's value is replaced and the changed
 * flag set only in that call's success callback, so a caller can read getChanged after dismissal
 * to decide whether to refresh.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;

import app.cache.tree.CloudProjectManager;
import app.cache.tree.PageInfo;
import app.cache.tree.ResultCallback;
import app.display.Density;
import app.ui.dialog.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NameEditDialog extends Dialog {
    public Context context;
    public PageInfo entry;
    public EditText nameEdit;
    public String parentId;
    /**
     * Stays false after cancel, an unchanged name, a failed check or an error from the store; only
     * the success callback sets it true.
     */
    public boolean changed = false;

    public NameEditDialog(Context context, String parentId, PageInfo entry) {
        super(context);
        this.context = context;
        this.parentId = parentId;
        this.entry = entry;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches cannot close the dialog, so it closes through the
        // buttons' handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cloud_file_edit_dialog, null));
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(null);
        // The fixed 320 by 220 size is in density-independent units and is converted to pixels
        // through Density.
        wlp.width = Density.getInstance().toPixels(320.0f);
        wlp.height = Density.getInstance().toPixels(220.0f);
        window.setAttributes(wlp);
        initViews();
    }

    public boolean getChanged() {
        return this.changed;
    }

    public final void initViews() {
        this.nameEdit = (EditText) findViewById(R.id.cloud_file_edit_path_file_name_text);
        this.nameEdit.setText(this.entry.value);
        // Preselecting the current name lets the first keystroke replace it.
        this.nameEdit.selectAll();
        this.nameEdit.setFocusable(true);
        Button okBtn = (Button) findViewById(R.id.cloud_file_setting_ok_button);
        Button cancleBtn = (Button) findViewById(R.id.cloud_file_setting_cancel_button);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = NameEditDialog.this.nameEdit.getText().toString();
                final String trimmed = name.trim();
                // Compares the raw, untrimmed text with the stored value. An unchanged name closes
                // the dialog without a store call, unless the stored value is empty, which raises
                // the invalid-name alert and keeps the dialog open.
                if (name.equals(NameEditDialog.this.entry.value)) {
                    if (NameEditDialog.this.entry.value.length() == 0) {
                        AppUtils.showAlert(NameEditDialog.this.context, R.string.activity_global_invalidfilenametips, null);
                    } else {
                        NameEditDialog.this.dismiss();
                    }
                    return;
                } else if (trimmed.length() < 1) {
                    name = NameEditDialog.this.context.getString(R.string.activity_global_invalidfilenametips);
                } else if (trimmed.length() <= 100) {
                    if (NameEditDialog.this.isNameTaken(trimmed)) {
                        name = NameEditDialog.this.context.getString(R.string.activity_global_filenametaken);
                    } else {
                        // A null value means no alert is shown here, because the callback reports
                        // the outcome later.
                        name = null;
                        CloudProjectManager.getInstance().setEntryValue(NameEditDialog.this.parentId, NameEditDialog.this.entry.key, trimmed, new ResultCallback<Void>() {
                            public void onSuccess(Void node) {
                                NameEditDialog.this.entry.value = trimmed;
                                NameEditDialog.this.changed = true;
                                NameEditDialog.this.dismiss();
                            }

                            // Builds a message from two localized strings and the server's message
                            // text. CloudView.showErrorForCode gets the first chance to handle the
                            // code; if it returns false, a plain alert is shown whose button
                            // passes the code to showLoginForCode. The dialog closes either way,
                            // with entry and changed left as they were.
                            public void onError(final String err, String errMessage) {
                                String message = new StringBuffer(NameEditDialog.this.context.getString(R.string.activity_cloud_cloudfileedit_edittitletips)).append(NameEditDialog.this.context.getString(R.string.activity_cloud_cloudfileedit_editsubtitletips)).append(": ").append(errMessage).toString();
                                if (!CloudView.showErrorForCode(NameEditDialog.this.context, NameEditDialog.this.parentId, err, message)) {
                                    AppUtils.showAlert(NameEditDialog.this.context, message, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            CloudView.showLoginForCode(NameEditDialog.this.context, err);
                                        }
                                    });
                                }
                                NameEditDialog.this.dismiss();
                            }
                        });
                    }
                } else {
                    name = NameEditDialog.this.context.getString(R.string.activity_global_filenametoolong);
                    NameEditDialog.this.nameEdit.selectAll();
                }
                // For each failed check, name holds the localized alert text.
                if (name != null) {
                    AppUtils.showAlert(NameEditDialog.this.context, name, null);
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NameEditDialog.this.dismiss();
            }
        });
    }

    // Checks whether another entry under the same parent already uses this name.
    public final boolean isNameTaken(String name) {
        List<PageInfo> list = new ArrayList<>();
        // Fills the list with the entries collected for parentId, which are then compared with
        // equals, so the match is exact and case-sensitive.
        CloudProjectManager.getInstance().collectSortedTags(this.parentId, list);
        for (PageInfo slide : list) {
            if (slide.value.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
