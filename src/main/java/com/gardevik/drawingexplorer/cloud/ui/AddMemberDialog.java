/*
 * A fixed-size dialog with no title that cannot be cancelled, holding account and name fields for
 * adding a member to one project. Its add button goes to AddMemberConfirmListener, which reads the
 * package-private fields and projectId and calls isMemberExists. Its cancel button goes to
 * DismissClickListener. The added flag starts false and is read through isAdded.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class AddMemberDialog extends Dialog {
	
	/**
	 * These fields are package-private so that AddMemberConfirmListener can read the inputs and
	 * move focus directly.
	 */
	EditText accountEditText;
	EditText nameEditText;
	String projectId;
	boolean added;

	public AddMemberDialog(Context context, String projectId) {
		super(context);
		
		this.projectId = projectId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and touches outside the window do not close the dialog, so only its own
		// buttons end it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_addmember, null);
		setContentView(view);
		
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// A null background removes the default window frame, leaving only the inflated layout's
		// own drawing.
		win.setBackgroundDrawable(null);
		
		// Width and height receive the same converted 320 dp value, so the window is square.
		params.width = DisplayScale.getInstance().dpToPx(320.0f);
		params.height = DisplayScale.getInstance().dpToPx(320.0f);
		win.setAttributes(params);
		
		added = false;
		
		// This must run after setContentView, because findViewById searches the layout that was
		// just set.
		bindViews();
	}
	
	/**
	 * Builds a fresh member list on every call and scans it in a straight line. It compares each
	 * member's message field to the name with exact, case-sensitive equals, so "Ann" and "ann"
	 * count as different.
	 */
	final boolean isMemberExists(String name) {
		List<UploadTask> children = new ArrayList<UploadTask>();
		CloudFileManager.getInstance().collectSortedMembers(projectId, children);
		for (UploadTask info : children) {
			if (info.message.equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	private void bindViews() {
		accountEditText = (EditText)findViewById(R.id.etAccount);
		nameEditText = (EditText)findViewById(R.id.etNameInProject);

		Button btnAdd = (Button)findViewById(R.id.btnAdd);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnAdd.setOnClickListener(new AddMemberConfirmListener(this));
		btnCancel.setOnClickListener(new DismissClickListener(this));
	}

	/**
	 * Returns the added flag, which the constructor sets to false.
	 */
	public boolean isAdded() {
		return added;
	}
	
	

}
