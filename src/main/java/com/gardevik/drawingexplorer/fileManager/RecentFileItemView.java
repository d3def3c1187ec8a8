/*
 * Builds one row of the recent file list in code, with a fixed-width icon and a white name label
 * side by side, centred vertically. bind always shows the file icon and labels the row with the
 * last segment of the path.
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

class RecentFileItemView extends LinearLayout {
	final RecentFileSelectorDialog dialog;
	private ImageView iconView;
	private TextView nameView;

    public RecentFileItemView(RecentFileSelectorDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        iconView = new ImageView(context);
        // The 32 dp icon width and 5 dp margins match the rows of the local selector, so both
        // dialogs look alike.
        int iconViewWidth = DisplayScale.getInstance().dpToPx(32);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
        		iconViewWidth, LayoutParams.MATCH_PARENT);
        int iconViewMargin = DisplayScale.getInstance().dpToPx(5);
        layoutParams1.setMargins(iconViewMargin, 0, iconViewMargin, 0);
        addView(iconView, layoutParams1);
        
        nameView = new TextView(context);
        // With a single argument, the text size is in scaled pixels.
        nameView.setTextSize(16);
        nameView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, 0, iconViewMargin, 0);
        addView(nameView, layoutParams2);
    }
    
    public void bind(String path) {
    	iconView.setImageResource(R.drawable.icon_file);
    	File file = new File(path);
    	// Only the last path segment is shown; the full path stays in the entry.
    	nameView.setText(file.getName());
    }
}
