/*
 * Fixed-width dialog showing the name of the drawing in a GDrawingView and whether the cloud or
 * local checksum label applies. confirmed becomes true only through the OK button; the close icon
 * or back leaves it false, and the caller reads it through isConfirmed after dismissal.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;

import app.display.Density;
import app.cache.tree.CloudProjectManager;
import app.drawing.main.DrawingScene;

import java.io.File;

public class DrawingInfoDialog extends Dialog
{    
    public Boolean confirmed;
    public GDrawingView drawingView;
    
    public DrawingInfoDialog(Context context, GDrawingView view)
    {
        super(context);
        
        drawingView = view;
        confirmed = false;
        
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        View contentView = inflater.inflate(R.layout.drawinginfo, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 300 converted to pixels by Density; only the width is set, the height is left to the
        // dialog.
        int width = Density.getInstance().toPixels(300.0f);
        window.getAttributes().width = width;
        
        ImageView close = (ImageView)contentView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        String name;
        TextView dwgName = (TextView)contentView.findViewById(R.id.info_name);
        TextView dwgChecksum  = (TextView)contentView.findViewById(R.id.info_checksum);
        DrawingScene scene = (DrawingScene)drawingView.getScene();
        // Remote scenes show the path CloudProjectManager gives for the owner and drawing ids;
        // local scenes show only the last path segment.
        if (scene.isRemote()) {
            name = CloudProjectManager.getInstance().getLocalPath(scene.getOwnerId(),
                    scene.getDrawingId());
            dwgChecksum.setText(R.string.cloud_checksum);
        } else {
            name = scene.getFilePath();
            // Example: a path ending in /plans/site.dwg yields site.dwg; a path without a
            // separator gives pos -1 and is shown whole.
            int pos = name.lastIndexOf(File.separatorChar);
            if (pos > -1 && pos < name.length()) {
                name = name.substring(pos + 1);
            }
            dwgChecksum.setText(R.string.local_checksum);
        }
        dwgName.setText(name);
        
        Button btnOk = (Button)contentView.findViewById(R.id.okButton);
        btnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // confirmed is set before dismiss so any dismiss listener already sees true.
                confirmed = true;
                dismiss();
            }
        });
    }
    
    public boolean isConfirmed()
    {
        return confirmed;
    }
}
