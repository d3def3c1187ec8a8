/*
 * One row of the text search result list: a fixed-width coloured label with the 1-based match
 * number beside a single line of text cut with an ellipsis at the end. ResultListAdapter creates,
 * reuses and binds these rows, and setSelected colours the text to mark the current match.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class ResultItemView extends LinearLayout {
    final TextFinderView finder;
    private TextView indexLabel;
    private TextView textLabel;

    public ResultItemView(TextFinderView finder, Context context) {
        super(context);
        this.finder = finder;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        indexLabel = new TextView(context);
        // dpToPx turns 40dp into pixels so the number label keeps the same physical width at any
        // screen density.
        int width = DisplayScale.getInstance().dpToPx(40.0F);
        indexLabel.setGravity(Gravity.CENTER);
        indexLabel.setBackgroundColor(0xFFE8DDCB);
        indexLabel.setTextColor(0xFF000000);
        addView(indexLabel, new LinearLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT));
        textLabel = new TextView(context);
        textLabel.setSingleLine();
        textLabel.setEllipsize(TextUtils.TruncateAt.END);
        textLabel.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayScale.getInstance().dpToPx(3.0F);
        textLabel.setPadding(padding, 0, padding, 0);
        addView(textLabel, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows index + 1 so the 0-based adapter position matches the finder's 1-based counter;
     * position 0 displays 1.
     */
    public void bind(int index, String text) {
        indexLabel.setText(String.valueOf(index + 1));
        textLabel.setText(text);
    }

    /**
     * Overrides setSelected without calling super, so only the text colour changes and the view's
     * own selected state is not updated.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            textLabel.setTextColor(0xFFDB4520);
        }
        else {
            textLabel.setTextColor(0xFF000000);
        }
    }
}
