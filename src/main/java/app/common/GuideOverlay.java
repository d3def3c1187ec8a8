/*
 * Shows a full-screen guide image over a RelativeLayout the first time a given activity class
 * calls it. Whether to show is tracked by a boolean keyed by the activity's class name in the
 * named preferences file. A released touch on the lower 30% of the image removes it and notifies
 * the listener. Any release marks the guide as seen. When the guide is not shown, the listener is
 * called at once, so callers continue either way. The static fields are overwritten on each call
 * and read when a touch arrives.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 蒙层类，获取activity的布局，添加一个布局，设置guide 的图片
 */
public class GuideOverlay {
    public static SharedPreferences.Editor prefsEditor;
    public static String prefKey;
    public static RelativeLayout guideContainer;
    public static ImageView guideView;

    /**
     * context must be an Activity and id must name a RelativeLayout in its layout. guide is the
     * image resource and expName the preferences file name.
     */
    public static void showGuide(Context context, int id,
                                 final int guide,final String expName, final DismissListener listener) {
        final SharedPreferences.Editor ownEditor =
                context.getSharedPreferences(expName, Context.MODE_PRIVATE).edit();
        final String ownKey = context.getClass().getName() + "_firstLogin";
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    int touchY = (int) event.getY();
                    try{
                        // Dismisses only below 70% of the view height. With a height of 1000, a
                        // release at y=750 removes the guide, while y=600 leaves it visible.
                        if (v.getHeight() * 0.7 < touchY){
                            guideContainer.removeView(guideView);
                            if(listener != null){
                                listener.onDismiss();
                            }
                        }
                    }catch (Exception e){
                        guideContainer.removeView(guideView);
                        if(listener != null){
                            listener.onDismiss();
                        }
                    }
                    // Runs on every release, even one that did not dismiss, so the guide will not
                    // reappear on later calls.
                    ownEditor.putBoolean(ownKey, false);
                    ownEditor.commit();
                }
                return true;
            }
        };

        SharedPreferences prefs = context.getSharedPreferences(expName,Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefKey = context.getClass().getName() + "_firstLogin";
        // On first use the key is absent and is written as true, so the check below shows the
        // guide.
        boolean b = prefs.contains(prefKey);
        if (!b) {
            prefsEditor.putBoolean(prefKey, true);
            prefsEditor.commit();
        }

        if (prefs.getBoolean(prefKey, true)) {
            guideContainer = (RelativeLayout) ((Activity) context).findViewById(id);
            // The cast above throws for other view types, so this check fails only when
            // findViewById returned null.
            if (guideContainer instanceof RelativeLayout) {
                guideView = new ImageView(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(13);
                guideView.setLayoutParams(lp);
                guideView.setScaleType(ImageView.ScaleType.FIT_XY);
                guideView.setImageResource(guide);
                guideView.setOnTouchListener(onTouchListener);
                guideContainer.addView(guideView);
            }
        } else {
            // Guide already seen: notify immediately, since no touch will ever do it.
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    public interface DismissListener {
        public abstract void onDismiss();
    }
}
