/*
 * A list row that shows either the current user's entry for a DrawingScene or one DimensionGroup
 * entry, with a toggle button. The constructor inflates the layout into this view and caches its
 * children. Callers then fill the row through setCurrentUserItem or bindComment. The comment field
 * picks the mode: when it is null, the button shows and flips the scene's CAD document visibility;
 * otherwise it shows and flips the group's highlight.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import app.drawing.main.DrawingScene;
import app.cache.tree.CloudProjectManager;
import app.drawing.dimension.DimensionGroup;

public class CloudMemberCommentItemView extends RelativeLayout {

    /**
     * Null means current-user mode; updateLikeButton and the click handler both branch on it.
     */
    public DimensionGroup comment;
    public DrawingScene user;
    public Button likeButton;
    public TextView nameText;
    public TextView timeText;

    public CloudMemberCommentItemView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.cloud_member_or_comment_item,
                this, true);
        // Must follow inflate, because findViewById only finds children once the layout is
        // attached to this view.
        initViews();
    }

    public void setCurrentUserItem(DrawingScene user) {
        // Clearing comment makes a reused row switch to current-user mode.
        this.comment = null;
        this.user = user;
        String ownerName = CloudProjectManager.getInstance().getPropertyValue(user.getOwnerId(),
                GApplication.getInstance().userId);
        // If the lookup gives "X", the label becomes "X(" + the property_owner string + ")".
        StringBuffer buffer = new StringBuffer(ownerName);
        buffer.append('(').append(getContext().getString(R.string.property_owner)).append(')');
        nameText.setText(buffer.toString());
        timeText.setText("");
        updateLikeButton();
    }

    public void bindComment(DimensionGroup comment, DrawingScene user) {
        this.comment = comment;
        this.user = user;
        String displayName = CloudProjectManager.getInstance().getPropertyValue(user.getOwnerId(), comment.getName());
        // An empty lookup falls back to the property_public label.
        if (displayName.length() == 0) {
            displayName = getContext().getString(R.string.property_public);
        }
        nameText.setText(displayName);
        if (comment.isVisible()) {
            timeText.setText(R.string.comment);
        } else {
            timeText.setText(R.string.hide_flag);
        }
        if (comment.isVisible()) {
            updateLikeButton();
        } else {
            likeButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateLikeButton() {
        boolean highlighted;
        // Reads the same state that the click handler flips, so the label always matches the
        // current mode.
        if (comment == null) {
            highlighted = user.getCadDocument().isVisible();
        } else {
            highlighted = comment.isHighlighted();
        }
        if (highlighted) {
            likeButton.setText(R.string.unlike);
            likeButton.setTextColor(getResources().getColor(R.color.property_action_color));
            likeButton.setBackgroundResource(R.drawable.property_action_button);
        } else {
            likeButton.setText(R.string.like);
            likeButton.setTextColor(getResources().getColor(R.color.original_property_value_color));
            likeButton.setBackgroundResource(R.drawable.bg_reluctant_button);
        }
    }

    public final void initViews() {
        nameText = (TextView) findViewById(R.id.text1);
        timeText = (TextView) findViewById(R.id.text2);
        likeButton = (Button) findViewById(R.id.btn);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment == null) {
                    // Flips the state first, then redraws the button from the new value.
                    boolean checked = !user.getCadDocument().isVisible();
                    user.getCadDocument().setVisible(checked);
                } else {
                    boolean highlighted = !comment.isHighlighted();
                    comment.setHighlighted(highlighted);
                }
                updateLikeButton();
            }
        });
    }
}
