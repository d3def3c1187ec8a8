/*
 * Small dialog with one checkbox-style toggle for a single project id. The state is read once from
 * CloudProjectManager.isAllowed when the views are set up. Each tap flips the local flag, writes
 * it back through setVisibility straight away and redraws the icon, so there is no separate save
 * or cancel step. The close button only dismisses.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;

import app.cache.tree.CloudProjectManager;
import app.display.Density;

public class StarProjectDialog extends Dialog {
    private View contentView;
    private LinearLayout starButton;

    private String projectId;
    private boolean starred;

    public StarProjectDialog(Context ctx, String id) {
        super(ctx);

        projectId = id;
        setCancelable(true);
        // Unlike the file list dialog, a touch outside also closes this one.
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.project_star_dialog, null);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(contentView);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Density.getInstance().toPixels(300);
        params.height = Density.getInstance().toPixels(200);
        initViews();
    }

    private void updateStarIcon() {
        // The icon is looked up inside contentView on each call and drawn purely from starred.
        ImageView starIcon = (ImageView) contentView.findViewById(R.id.image_project_star_icon);
        if (starred)
            starIcon.setImageResource(R.mipmap.ic_checkbox_on_active);
        else
            starIcon.setImageResource(R.mipmap.ic_checkbox_off_active);
    }

    private void initViews() {
        ImageView closeButton = (ImageView) contentView.findViewById(R.id.btn_project_star_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StarProjectDialog.this.dismiss();
            }
        });

        // starred must hold the manager's value before updateStarIcon runs, since the icon is
        // drawn from the flag alone.
        starred = CloudProjectManager.getInstance().isAllowed(projectId);
        updateStarIcon();

        starButton = (LinearLayout) contentView.findViewById(R.id.layout_project_star);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the value written to the manager and the icon
                // drawn both reflect the new state.
                starred = !starred;
                CloudProjectManager.getInstance().setVisibility(projectId, starred);
                updateStarIcon();
            }
        });
    }
}
