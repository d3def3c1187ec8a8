/*
 * Builds a screen-wide, fixed-height tip popup whose hand image starts its animation as soon as
 * the popup is constructed. The popup closes from the close button or from a touch on its root
 * layout, and getHeight reports the height fixed in the constructor.
 */
package app.viewpoint.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;

import app.display.Density;

public class TipPopup  extends PopupWindow {

    public int height;

    public TipPopup(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.viewpoint_tip, null);
        setContentView(contentView);

        // Width follows the display's current pixel width. Height is 92 converted by Density and
        // is kept in a field for getHeight.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        height=Density.getInstance().toPixels(92);
        setHeight(height);
        // Alpha is 0, so the background drawable paints nothing and only the inflated layout
        // shows.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));

        ImageView handAnimation=(ImageView)contentView.findViewById(R.id.iv_hand);
        Animation hyperspaceJumpAnimation= AnimationUtils.loadAnimation(context, R.anim.anim_view_point_show);
        handAnimation.startAnimation(hyperspaceJumpAnimation);

        ImageView closeButton=(ImageView)contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout popupRootLayout=(LinearLayout)contentView.findViewById(R.id.popup_root_layout);
        // The listener dismisses and returns true, consuming the touch so it goes no further.
        popupRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public int getHeight() {
        return height;
    }
}
