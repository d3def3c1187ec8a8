/*
 * One row of the member comment list, either for another member's comment layer or for the current
 * user. bindMember or setCurrentUserItem must run before any click, since the show/hide listener
 * and updateButtonState read the member and scene fields they set. The button label and colours
 * follow either the visibility of the user's own comments or a member layer's highlight flag. The
 * listener flips that flag and calls updateButtonState again.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.drawing.EntityLayer;

public class CloudMemberItemView extends RelativeLayout {
	EntityLayer member;
	DrawingScene scene;

	private Button showHideButton;
	private TextView nameView;
	private TextView sharedStateView;

	public CloudMemberItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_cloud_member_manage_item, this);
		initViews();
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.tvMembername);
		sharedStateView = (TextView) findViewById(R.id.tvSharedState);
		showHideButton = (Button) findViewById(R.id.btnShowOrHide);
		showHideButton.setOnClickListener(new ShowHideCommentsClickListener(this));
	}

	// A null member stands for the current user's own comments.
	final void updateButtonState() {
		boolean bVisible = (member == null) ? scene.renderScene().isVisible() :
			member.isHighlighted();
		if (bVisible) {
			showHideButton.setText(R.string.hidecomments);
			showHideButton.setTextColor(getResources().getColor(R.color.gray));
			showHideButton.setBackgroundResource(R.drawable.btn_bg_select_gray);
		} else {
			showHideButton.setText(R.string.showcomments);
			showHideButton.setTextColor(getResources().getColor(R.color.light_blue2));
			showHideButton
					.setBackgroundResource(R.drawable.btn_bg_select);
		}
	}

	public void bindMember(EntityLayer member, DrawingScene scene) {
		this.member = member;
		this.scene = scene;
		String memberName = member.getName();
		CloudFileManager manager = CloudFileManager.getInstance();
		String userName = manager.findMemberName(scene.getCloudFileId(),
				memberName);
		// findMemberName gives an empty name when the member is not found, so a placeholder string
		// is shown instead.
		if (userName.length() == 0)
			userName = getContext().getString(R.string.unfoundedMember);
		nameView.setText(userName);
		if (member.isVisible()) {
			sharedStateView.setText(R.string.shared);
		} else {
			sharedStateView.setText(R.string.unshared);
		}
		// Only visible layers get a usable button; for a hidden layer the button is made invisible
		// and its state is not updated.
		if (member.isVisible()) {
			updateButtonState();
		} else {
			showHideButton.setVisibility(INVISIBLE);
		}
	}

	public void setCurrentUserItem(DrawingScene scene) {
		member = null;
		this.scene = scene;

		CloudFileManager manager = CloudFileManager.getInstance();
		String userId = GApplication.getInstance().userId;
		String userName = manager.findMemberName(scene.getCloudFileId(),
				userId);
		// The row label appends the localized myself text in parentheses to the looked-up name;
		// the shared-state text is cleared because it applies only to other members.
		StringBuffer sb = new StringBuffer(userName);
		sb.append('(');
		sb.append(getContext().getString(R.string.myself));
		sb.append(')');
		nameView.setText(sb.toString());
		sharedStateView.setText("");
		updateButtonState();
	}

}
