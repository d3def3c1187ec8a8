/*
 * Dialog that offers one plan action for a project, chosen by planType. The constructor sizes the
 * window, making it taller when the expand panel is shown, and setupViews picks the button and
 * description text for each type. Tapping the action button starts the matching screen with
 * startActivityForResult when the context is an Activity; otherwise it sends a broadcast with an
 * action string for that type. Types 2 to 4 also pass the project id as the "projectId" extra. The
 * price button opens the plan information screen, and every control dismisses the dialog after
 * acting.
 */
package app.cloud.filelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.AddSuperProjectActivity;
import com.gardevik.drawingexplorer.account.ExpandSuperProjectActivity;
import com.gardevik.drawingexplorer.account.RenewSuperProjectActivity;
import com.gardevik.drawingexplorer.account.UpgradeSuperProjectActivity;
import com.gardevik.drawingexplorer.account.VipinformationActivity;

import app.display.Density;

public class SuperProjectPlanDialog extends Dialog {
    private Context context;
    private String projectId;
    private String title;
    private boolean expandable;
    private int planType;

    public SuperProjectPlanDialog(Context ctx, String titleText, boolean canExpand, int type, String projectCode) {
        super(ctx);

        context = ctx;
        title = titleText;
        expandable = canExpand;
        planType = type;
        projectId = projectCode;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // There is no setCancelable call, so the back key keeps Dialog's default and can close the
        // dialog; only outside touches are blocked.
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.super_project_dialog, null);
        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(null);
        // The height is 300 through Density, raised to 420 when the expand panel stays visible;
        // both sizes take effect only through setAttributes below.
        params.width = Density.getInstance().toPixels(320);
        params.height = Density.getInstance().toPixels(300);
        if (expandable)
            params.height = Density.getInstance().toPixels(420);
        window.setAttributes(params);

        setupViews();
    }

    private void setupViews() {
        TextView projectTitle = (TextView) findViewById(R.id.text_super_project_dialog_title);
        projectTitle.setText(title);

        RelativeLayout expandPanel = (RelativeLayout) findViewById(R.id.panel_super_project_dialog_expand);
        // GONE also removes the panel from the layout, which matches the shorter window chosen in
        // the constructor.
        if (!expandable)
            expandPanel.setVisibility(View.GONE);

        TextView projectDescription = (TextView) findViewById(R.id.text_super_project_dialog_description);
        Button userActionBtn = (Button) findViewById(R.id.btn_super_project_dialog_action);
        // planType picks the action offered: 1 new, 2 upgrade, 3 renew, 4 expand
        switch (planType) {
            case 1:
                userActionBtn.setText(R.string.selectSuperProjectPlan);
                projectDescription.setText(R.string.noSuperProjectPrompt);
                break;

            case 2:
                userActionBtn.setText(R.string.upgradeSuperProjectPlan);
                projectDescription.setText(R.string.expireTrialPlanPrompt);
                break;

            case 3:
                userActionBtn.setText(R.string.renewSuperProjectPlan);
                projectDescription.setText(R.string.expireSuperProjectPlanPrompt);
                break;

            case 4:
                userActionBtn.setText(R.string.expandSuperProject);
                projectDescription.setText(R.string.exceedMaxFileLimitPrompt);
                break;
            // Any other planType keeps the layout's default texts, and the action button then only
            // dismisses.
            default:
                break;
        }

        ImageView closeBtn = (ImageView) findViewById(R.id.btn_close);
        Button superProjectPrice = (Button) findViewById(R.id.image_super_project_dialog_price);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperProjectPlanDialog.this.dismiss();
            }
        });

        userActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity;
                // Only an Activity can start a screen for a result, so any other context falls
                // back to sending broadcasts.
                if (context instanceof Activity)
                    activity = (Activity) context;
                else
                    activity = null;

                switch (planType) {
                    case 1:
                        // Request codes 10001 to 10004 tell the host Activity's onActivityResult
                        // which of the four screens returned.
                        if (activity != null)
                            activity.startActivityForResult(new Intent(activity, AddSuperProjectActivity.class), 10001);
                        else {
                            // Type 1 sends no projectId in either branch, unlike the other three
                            // types.
                            Intent intent = new Intent("com.gardevik.drawingviewer.superProjectNew");
                            context.sendBroadcast(intent);
                        }
                        break;

                    case 2:
                        if (activity != null) {
                            Intent intent = new Intent(activity, UpgradeSuperProjectActivity.class);
                            intent.putExtra("projectId", projectId);
                            activity.startActivityForResult(intent, 10002);
                        } else {
                            Intent intent = new Intent("com.gardevik.drawingviewer.superProjectUpgrade");
                            intent.putExtra("projectId", projectId);
                            context.sendBroadcast(intent);
                        }
                        break;

                    case 3:
                        if (activity != null) {
                            Intent intent = new Intent(activity, RenewSuperProjectActivity.class);
                            intent.putExtra("projectId", projectId);
                            activity.startActivityForResult(intent, 10003);
                        } else {
                            Intent intent = new Intent("com.gardevik.drawingviewer.superProjectRenew");
                            intent.putExtra("projectId", projectId);
                            context.sendBroadcast(intent);
                        }
                        break;

                    case 4:
                        if (activity != null) {
                            Intent intent = new Intent(activity, ExpandSuperProjectActivity.class);
                            intent.putExtra("projectId", projectId);
                            activity.startActivityForResult(intent, 10004);
                        } else {
                            Intent intent = new Intent("com.gardevik.drawingviewer.superProjectExpand");
                            intent.putExtra("projectId", projectId);
                            context.sendBroadcast(intent);
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every planType, including values with no action, so the dialog
                // always closes after a tap.
                SuperProjectPlanDialog.this.dismiss();
            }
        });
        superProjectPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity on the stored context, with no result expected and no
                // project id attached.
                Intent intent = new Intent(context, VipinformationActivity.class);
                context.startActivity(intent);
                SuperProjectPlanDialog.this.dismiss();
            }
        });
    }
}
