/*
 * One row of the project member list, showing a member's role icon, role label, name and
 * edit/delete buttons. Button visibility depends on the static creator flag, so
 * setCurrentUserCreator must be called before rows are bound, and it affects every row in the
 * process. Delete and edit taps are handled by listener classes that read the context and member
 * fields back from this row.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.UploadTask;

public class CloudMemberRowView extends RelativeLayout {

	Context context;
	CloudMemberView memberView;

	private ImageView icon;
	private TextView nameText;
	private TextView typeText;
	private ImageView deleteButton;
	private ImageView editButton;

	String displayName;
	UploadTask member;

	/**
	 * Shared across all rows; bindMember reads it each time, so rows already bound keep the
	 * buttons set from the flag value at their binding.
	 */
	private static boolean currentUserCreator = false;

	public CloudMemberRowView(Context context, CloudMemberView memberView) {
		super(context);
		this.context = context;
		this.memberView = memberView;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_cloud_member_item, this);

		initViews();
	}

	private void initViews() {
		icon = (ImageView) findViewById(R.id.ivIcon);
		nameText = (TextView) findViewById(R.id.tvMemberName);
		typeText = (TextView) findViewById(R.id.tvMemberType);
		deleteButton = (ImageView) findViewById(R.id.ivDelete);
		editButton = (ImageView) findViewById(R.id.ivEdit);

		deleteButton
				.setOnClickListener(new DeleteMemberClickListener(this));
		editButton.setOnClickListener(new RenameClickListener(this));
	}

	public static void setCurrentUserCreator(boolean bCreator) {
		currentUserCreator = bCreator;
	}

	public void bindMember(UploadTask member, String displayName) {
		this.member = member;
		this.displayName = displayName;
		// The current user may always edit their own name; others only when the user is the creator.
		boolean bShowEdit = true;
		boolean bCanEditOthers = currentUserCreator;
		boolean bShowDelete = currentUserCreator;
		// State 2 marks the creator, whose row never shows delete; state 1 marks a manager; any
		// other value a general member.
		if (member.state == 2) {
			bShowDelete = false;
			icon.setImageResource(R.drawable.cloud_member_manager);
			typeText.setText(R.string.projectCreator);
		} else if (member.state == 1) {
			icon.setImageResource(R.drawable.cloud_member_manager);
			typeText.setText(R.string.projectManager);
		} else {
			icon.setImageResource(R.drawable.cloud_member_normal);
			typeText.setText(R.string.generalProjectMembers);
		}

		String strMsg = member.message;
		// For the current user's own row, the name reads as the myself text plus nameInProject
		// formatted with the member message, or with the nothing text when the message is empty.
		if (member.id.equals(GApplication.getInstance().userId)) {
			if (strMsg.length() < 1) {
				StringBuffer sb = new StringBuffer();
				sb.append(context.getString(R.string.myself)).append(
						String.format(
								context.getString(R.string.nameInProject),
								context.getString(R.string.nothing)));
				nameText.setText(sb);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(context.getString(R.string.myself)).append(
						String.format(
								context.getString(R.string.nameInProject),
								strMsg));
				nameText.setText(sb);
			}
		} else {
			nameText.setText(strMsg);
			// Rows of other members show the raw message as the name, and edit follows the creator
			// flag.
			bShowEdit = bCanEditOthers;
		}

		if (bShowEdit)
			editButton.setVisibility(VISIBLE);
		else
			editButton.setVisibility(GONE);
		if (bShowDelete)
			deleteButton.setVisibility(VISIBLE);
		else
			deleteButton.setVisibility(GONE);
	}

}
