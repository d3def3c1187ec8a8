/*
 * Floating panel listing the world coordinate system and each UCS of the scene as radio buttons,
 * with a fold arrow. The constructor inflates the layout, adds the options with the given one
 * checked, and only then attaches UcsCheckListener, so the initial check does not switch the
 * scene. show adds the panel as an overlay on MainActivity and hide removes it; the owner's view
 * context must be a MainActivity.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class UcsSelectPanel extends LinearLayout
{
    /**
     * Shared with FoldClickListener, which flips it and hides or shows ucsGroup to match.
     */
    boolean folded;
    RadioGroup ucsGroup;
    final CoordinateCommand owner;
    
    public UcsSelectPanel(final CoordinateCommand owner, final Context context, final int selected) {
        super(context);
        this.folded = false;
        this.owner = owner;
        // 1 is LinearLayout.VERTICAL.
        this.setOrientation(1);
        this.setBackgroundResource(R.drawable.window_setting_shape);
        this.setClickable(true);
        final LayoutInflater inflater = (LayoutInflater)owner.view.getContext().getSystemService("layout_inflater");
        final View parent = inflater.inflate(R.layout.view_ucs_select, (ViewGroup)null);
        this.addView(parent);
        final ImageView ivFold = (ImageView)parent.findViewById(R.id.ivFold);
        ivFold.setOnClickListener(new FoldClickListener(this, owner, ivFold));
        this.ucsGroup = (RadioGroup)parent.findViewById(R.id.ucsGroup);
        this.addUcsOptions(selected);
        this.ucsGroup.setOnCheckedChangeListener(new UcsCheckListener(this, owner));
    }
    
    private void addUcsOptions(final int selected) {
        // Each option fills the width (-1, MATCH_PARENT) and wraps its height (-2, WRAP_CONTENT).
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
        params.weight = 1.0f;
        final RadioButton wcsBtn = new RadioButton(this.getContext());
        wcsBtn.setText(R.string.WCS);
        // Tag -1 marks the world system; UcsCheckListener parses tags back into the index for
        // switchUCS.
        wcsBtn.setTag((Object)(-1));
        this.ucsGroup.addView((View)wcsBtn, (ViewGroup.LayoutParams)params);
        // selected uses the same numbering: -1 checks WCS, 0 to count-1 checks that UCS, and any
        // other value checks nothing.
        if (selected == -1) {
            wcsBtn.setChecked(true);
        }
        final int count = this.owner.view.getScene().getUCSCount2();
        for (int i = 0; i < count; ++i) {
            final RadioButton btn = new RadioButton(this.getContext());
            final String name = this.owner.view.getScene().getUCSName(i);
            // A UCS named exactly Unnamed shows the localized resource text instead of the raw
            // name.
            if (name.equals("Unnamed")) {
                btn.setText(R.string.Unnamed);
            }
            else {
                btn.setText((CharSequence)name);
            }
            btn.setTag((Object)i);
            this.ucsGroup.addView((View)btn, (ViewGroup.LayoutParams)params);
            if (selected == i) {
                btn.setChecked(true);
            }
        }
    }
    
    public void show() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        final Rect r = new Rect();
        ((MainActivity)this.owner.view.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The panel sits 50 dp below the top of the visible window frame and, through rule 11
        // (ALIGN_PARENT_RIGHT), against the parent's right edge.
        final int top = r.top + DisplayScale.getInstance().dpToPx(50.0f);
        params.addRule(11);
        params.setMargins(0, top, 0, 0);
        ((MainActivity)this.owner.view.getContext()).addOverlayView((View)this, (ViewGroup.LayoutParams)params);
    }
    
    public void hide() {
        ((MainActivity)this.owner.view.getContext()).removeSubView((View)this);
    }
}
