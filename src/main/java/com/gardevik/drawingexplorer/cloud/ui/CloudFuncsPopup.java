/*
 * Full-screen popup of cloud actions shown over a drawing view. The constructor inflates the
 * layout and sizes the window to the parent. It then wires four rows to small listener classes
 * that reach back through the package-visible scene and context fields: cancel, sync comments,
 * change shared state and view member comments. Each listener dismisses the popup itself, so the
 * popup holds no state beyond those fields and the two shared-state widgets.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;

public class CloudFuncsPopup extends PopupWindow {

    DrawingView scene;
    Context context;
    private View contentView;
    private ImageView changeSharedIcon;
    private TextView changeSharedText;

    public CloudFuncsPopup(Context context, DrawingView drawingView) {
        super(context);
        this.context = context;
        this.scene = drawingView;
        // Focusable so the popup, not the drawing underneath, receives key input.
        setFocusable(true);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_cloudfuncs, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);

        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.cloud_funcs_view);

        // initViews looks views up in contentView, so it must run after the layout is inflated and
        // set.
        initViews();
    }

    private void initViews() {
        Button cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        RelativeLayout func = (RelativeLayout) contentView
                .findViewById(R.id.rlSyncComments);
        func.setOnClickListener(new SyncCommentsClickListener(this));

        func = (RelativeLayout) contentView
                .findViewById(R.id.rlChangeShared);
        func.setOnClickListener(new ChangeSharedClickListener(this));
        changeSharedIcon = (ImageView) contentView.findViewById(R.id.ivChangeShared);
        changeSharedText = (TextView) contentView.findViewById(R.id.tvChangeShared);
        updateSharedState();

        func = (RelativeLayout) contentView
                .findViewById(R.id.rlViewMemebrComment);
        func.setOnClickListener(new ViewMemberCommentClickListener(this));
    }

    /**
     * Runs once while the views are built, so the icon and label show the sharing state at
     * construction and are not refreshed while the popup stays open; getScene must return a
     * DrawingScene or the cast throws.
     */
    private void updateSharedState() {
        DrawingScene drawing = (DrawingScene) scene.getScene();
        if (drawing.isShared()) {
            changeSharedIcon.setImageResource(R.drawable.cloud_shared);
            changeSharedText.setText(R.string.cancelSharedState);
        } else {
            changeSharedIcon.setImageResource(R.drawable.cloud_unshared);
            changeSharedText.setText(R.string.setSharedState);
        }
    }

}
