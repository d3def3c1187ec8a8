/*
 * Vertical bar with a blue hint line above a container that holds at most one sub-view at a time.
 * The bar is invisible while no sub-view is set. setCurView replaces the current view and makes
 * the bar visible, and setHint falls back to the hint of the SubViewButton stored in that view's
 * tag.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class ViewHintBar extends LinearLayout {
    private Context context;
    private TextView hintText;
    private RelativeLayout curContainer;
    private View curView;

    public ViewHintBar(Context context) {
        super(context);
        this.context = context;
        initViews();
        setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Add top hintText.
        hintText = new TextView(context);
        hintText.setTextSize(14);
        int padding = DisplayScale.getInstance().dpToPx(1.f);
        hintText.setPadding(padding * 3, padding, 0, padding);
        hintText.setBackgroundColor(0xFF2B86E3);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(hintText, params);

        curContainer = new RelativeLayout(context);
        curContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(curContainer, params1);
    }

    public void clearCurView() {
        if (curView != null) {
            // The bar is hidden only when there was a view to remove.
            setVisibility(View.INVISIBLE);
            curContainer.removeView(curView);
            curView = null;
        }
    }

    public boolean isCurView(View view) {
        return view == curView;
    }

    public View getCurView() {
        return curView;
    }

    /**
     * Set view as container's current view.
     */
    public void setCurView(View view) {
        // Clearing first keeps a single child in the container, and passing null only clears.
        clearCurView();
        if (view != null) {
            curContainer.addView(view);
            setVisibility(View.VISIBLE);
            curView = view;
        }
    }

    /**
     * Set top hint text content.
     */
    public void setHint(String hint) {
        // hint must not be null. An empty string uses the current view's hint, and with no current
        // view the text is left unchanged.
        if (hint.length() > 0) {
            hintText.setText(hint);
        } else if (curView != null)  // Without custom hint, use view hint.
        {
            Object o = curView.getTag();
            // The current view's tag must be a SubViewButton for this cast to succeed.
            hintText.setText(((SubViewButton) o).getHint());
        }
    }
}
