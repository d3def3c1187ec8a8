/*
 * Collects an account and a project name for a new member of the entity given by entId, checks
 * them locally, then hands them to CloudProjectManager.addUser. The constructor builds a
 * fixed-size window that cannot be cancelled, then wires the buttons through initViews. The add
 * button's listener checks the inputs in order and calls the manager only once every check passes.
 * The asynchronous callback sets added on success, so a caller reads isAdded after the dialog is
 * dismissed to learn whether a member was actually created.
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
import java.util.Iterator;
import java.util.List;

public class AddMemberDialog extends Dialog {
    public Context context;
    public EditText nameInput;
    public EditText codeInput;
    /**
     * Stays false until addUser reports success; cancel, a failed check or a server error leave it
     * false.
     */
    public boolean added = false;
    public String entId;

    public boolean isAdded() {
        return added;
    }

    public AddMemberDialog(Context context, String entId) {
        super(context);
        this.context = context;
        this.entId = entId;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so only the cancel button or
        // the addUser callback dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_add_ent_member, null);
        setContentView(contentView);
        
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(null);
        // Both sides are 320 density-independent units converted to pixels, so the dialog stays
        // square on every screen density.
        params.width = Density.getInstance().toPixels(320.0F);
        params.height = Density.getInstance().toPixels(320.0F);
        window.setAttributes(params);
        
        added = false;
        initViews();
    }

    public final void initViews() {
        nameInput = (EditText) findViewById(R.id.etAccount);
        codeInput = (EditText) findViewById(R.id.etNameInProject);
        Button cancelBtn = (Button) findViewById(R.id.btnCancel);
        Button okBtn = (Button) findViewById(R.id.btnAdd);
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberName = nameInput.getText().toString().trim();
                String memberCode = codeInput.getText().toString().trim();
                // Only the first failing check sets errorMsg, because the branches run in order:
                // an empty account is reported even when the project name is also empty or too
                // long.
                String errorMsg = null;
                if (memberName.length() < 1) {
                    errorMsg = context.getString(R.string.accountEmpty);
                    nameInput.requestFocus();
                } else if (memberCode.length() < 1) {
                    errorMsg = context.getString(R.string.nameInProjectEmpty);
                    codeInput.requestFocus();
                } else if (memberCode.length() > 100) {
                    errorMsg = context.getString(R.string.nameInProjectTooLong);
                    // Selecting the text lets the user type straight over the oversized value.
                    codeInput.selectAll();
                    codeInput.requestFocus();
                } else if (checkDuplicate(memberCode)) {
                    errorMsg = context.getString(R.string.nameInProjectDuplicate);
                } else {
                    // The dialog stays open while the request is in flight; one of the callbacks
                    // below decides how it closes.
                    CloudProjectManager.getInstance().addUser(entId, memberCode, memberName, new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                            added = true;
                            dismiss();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            // The message is the addMember string, then the failed string, a colon
                            // and the server's text.
                            StringBuffer buffer = new StringBuffer(context.getString(R.string.addMember));
                            buffer.append(context.getString(R.string.failed)).append(": ").append(errorMessage);
                            String finalMessage = buffer.toString();
                            // When showErrorForCode returns false, a plain alert is shown instead,
                            // and its button passes the same error code on to showLoginForCode.
                            if (!CloudView.showErrorForCode(context, entId, errorCode, finalMessage)) {
                                AppUtils.showAlert(context, finalMessage, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CloudView.showLoginForCode(context, errorCode);
                                    }
                                });
                            }
                            // Dismisses after an error as well, with added still false, so the
                            // caller sees that no member was added.
                            dismiss();
                        }
                    });
                }
                
                // Only the checking branches set errorMsg; the addUser branch leaves it null, so
                // no alert appears for a request that was sent.
                if (errorMsg != null) {
                    AppUtils.showAlert(context, errorMsg, null);
                }
            }
        });
    }

    /**
     * Returns true when any tag collected for entId has a value exactly equal to code. The
     * comparison is case-sensitive, and an empty tag list means no duplicate.
     */
    public final boolean checkDuplicate(String code) {
        List<PageInfo> tags = new ArrayList<>();
        CloudProjectManager.getInstance().collectSortedTags(entId, tags);
        Iterator<PageInfo> iterator = tags.iterator();
        while (iterator.hasNext()) {
            PageInfo member = iterator.next();
            if (member.value.equals(code)) {
                return true;
            }
        }
        return false;
    }
}
