/*
 * Shows a fixed-size prompt about creating a super project, with part of its text in a separate
 * font color, a close button and a create button. The create button opens AddSuperProjectActivity
 * for a result when the dialog's context is an Activity, and otherwise sends a broadcast. The
 * dialog is dismissed in either case.
 */
package app.cloud.filelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.AddSuperProjectActivity;

import app.display.Density;

public class SuperProjectDialog extends Dialog {
    public SuperProjectDialog(Context context) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_super_project_prompt, null);
        setContentView(contentView);
        
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(null);
        // 320 by 420 density-independent units, converted to pixels for the current screen.
        params.width = Density.getInstance().toPixels(320.0F);
        params.height = Density.getInstance().toPixels(420.0F);
        window.setAttributes(params);
        
        initViews();
    }

    public final void initViews() {
        TextView areaText = (TextView) findViewById(R.id.tvText2);
        String text = getContext().getString(R.string.superProjectText2_part1);
        StringBuffer buffer = new StringBuffer(text);
        // The second string is wrapped in a font tag, so Html.fromHtml renders it in that color
        // after the plain first part.
        buffer.append("<font color='#FF0000'>").append(getContext().getString(R.string.superProjectText2_part2)).append("</font>");
        areaText.setText(Html.fromHtml(buffer.toString()));
        
        ImageView closeBtn = (ImageView) findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        Button addBtn = (Button) findViewById(R.id.btnCreate);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = null;
                Context context = getContext();
                // startActivityForResult needs an Activity, and that Activity receives the result
                // under the request code passed here; a plain Context can only send the broadcast.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    Intent intent = new Intent(activity, AddSuperProjectActivity.class);
                    activity.startActivityForResult(intent, 10001);
                } else {
                    Intent broadcastIntent = new Intent("com.gardevik.drawingviewer.superProjectNew");
                    context.sendBroadcast(broadcastIntent);
                }
                // Runs after both branches, so the dialog never stays open once create is tapped.
                dismiss();
            }
        });
    }
}
