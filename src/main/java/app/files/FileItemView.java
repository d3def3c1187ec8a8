/*
 * Builds one list row in code: a fixed-width icon beside a column holding a larger name text above
 * a smaller modified-time text. setItem fills all three views from a FileEntry. setFilterKeyWord
 * works on the name already shown, so it must run after setItem, and colors the first
 * case-insensitive match red.
 */
package app.files;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.Density;

import java.util.Locale;

/**
 * One row of FileEntryAdapter: the entry's icon, its name and its modified time.
 */
public class FileItemView extends LinearLayout {
    public ImageView iconView;
    public TextView nameView;
    public TextView modifiedView;

    public FileItemView(Context context, ViewGroup parent) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int margin = Density.getInstance().toPixels(5);
        iconView = new ImageView(context);
        // The icon is 32 density units wide and stretches to the full row height.
        LayoutParams iconParams = new LayoutParams(Density.getInstance().toPixels(32), LayoutParams.MATCH_PARENT);
        iconParams.setMargins(margin, 0, margin, 0);
        addView(iconView, iconParams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(16);
        textLayout.addView(nameView);
        modifiedView = new TextView(context);
        modifiedView.setTextSize(12);
        textLayout.addView(modifiedView);
        addView(textLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItem(FileEntry entry) {
        iconView.setImageResource(entry.getIconRes());
        nameView.setText(entry.getName());
        modifiedView.setText(entry.modified);
    }

    public void setNameSingleLine() {
        nameView.setSingleLine();
        // Truncating in the middle keeps both the start and the end of a long name visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Shows the first match of the keyword in the name in red, ignoring case.
     */
    public void setFilterKeyWord(String keyword) {
        String name = nameView.getText().toString();
        Locale locale = Locale.getDefault();
        // Both strings are lowercased with the default locale, so "Report.TXT" with keyword "txt"
        // gives index 7 and a red span from 7 to 10.
        int index = name.toLowerCase(locale).indexOf(keyword.toLowerCase(locale));
        if (index != -1) {
            SpannableString text = new SpannableString(name);
            text.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without a match the view keeps its current text, including any earlier highlight,
            // until setItem replaces it.
            nameView.setText(text);
        }
    }
}
