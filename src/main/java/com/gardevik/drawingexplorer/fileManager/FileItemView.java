/*
 * Builds one row of the local file selector in code: a fixed-width icon on the left and a white
 * file name filling the rest, centred vertically. The adapter creates or reuses a row and calls
 * bind to show either the folder or the file icon, with the last path segment as the label.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.io.File;

class FileItemView extends LinearLayout {
	final LocalFileSelectorDialog dialog;
	private ImageView iconView;
	private TextView nameView;

    public FileItemView(LocalFileSelectorDialog dlg, Context context) {
        super(context);
        this.dialog = dlg;
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        iconView = new ImageView(context);
        // 32 dp is converted to pixels so the icon column has the same physical width on every
        // screen density.
        int iconViewWidth = DisplayScale.getInstance().dpToPx(32);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
        		iconViewWidth, LayoutParams.MATCH_PARENT);
        // The same 5 dp margin is used on both sides of the icon and at the right of the name.
        int iconViewMargin = DisplayScale.getInstance().dpToPx(5);
        iconParams.setMargins(iconViewMargin, 0, iconViewMargin, 0);
        addView(iconView, iconParams);
        
        nameView = new TextView(context);
        // With a single argument, setTextSize takes scaled pixels, so the text follows the user's
        // font-size setting.
        nameView.setTextSize(16);
        nameView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(0, 0, iconViewMargin, 0);
        addView(nameView, nameParams);
    }
    
    public void bind(String path, boolean directory) {
        if (directory){
        	iconView.setImageResource(R.drawable.icon_folder);
        } else {
        	iconView.setImageResource(R.drawable.icon_file);
        }
        File file = new File(path);
        // getName shows only the last path segment; the full path stays in the adapter.
        nameView.setText(file.getName());
    }
}
