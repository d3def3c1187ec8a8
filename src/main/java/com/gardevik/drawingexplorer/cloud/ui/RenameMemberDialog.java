/*
 * Shows a fixed-size, untitled dialog for changing one project member's name, with the current
 * name preselected. RenameConfirmClickListener validates the input, using isDuplicateName, and
 * starts the rename. RenameMemberCallback then updates the member and the renamed flag, and
 * callers read isRenamed after the dialog closes.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.UploadTask;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.List;

public class RenameMemberDialog extends Dialog {

	EditText nameInput;
	boolean renamed;
	String projectId;
	UploadTask member;

	public RenameMemberDialog(Context context, String id, UploadTask taskItem) {
		super(context);
		renamed = false;
		projectId = id;
		member = taskItem;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog can only be closed through its buttons, since the back key and outside
		// touches are disabled.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflater.inflate(R.layout.dialog_renamemember, null));
		Window window = getWindow();
		WindowManager.LayoutParams attr = window.getAttributes();
		window.setBackgroundDrawable(null);
		// The size is 320 by 220 dp, converted to pixels for this screen by DisplayScale.
		attr.width = DisplayScale.getInstance().dpToPx(320.0F);
		attr.height = DisplayScale.getInstance().dpToPx(220.0F);
		window.setAttributes(attr);
		setupViews();
	}

	// true if another member of the project already uses this name
	final boolean isDuplicateName(String name) {
		// A fresh list is filled with the project's members on each call. An exact, case-sensitive
		// match with any of them, including the member being renamed, counts as a duplicate.
		List<UploadTask> children = new ArrayList<UploadTask>();
		CloudFileManager.getInstance().collectSortedMembers(projectId,
				children);
		for (UploadTask item : children) {
			if (item.message.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private void setupViews() {
		nameInput = (EditText) findViewById(R.id.etNameInProject);
		nameInput.setText(member.message);
		nameInput.selectAll();
		nameInput.setFocusable(true);
		Button okButton = (Button) findViewById(R.id.btnRename);
		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		okButton.setOnClickListener(new RenameConfirmClickListener(this));
		cancelButton.setOnClickListener(new RenameCancelClickListener(this));
	}

	public boolean isRenamed() {
		return renamed;
	}
}
