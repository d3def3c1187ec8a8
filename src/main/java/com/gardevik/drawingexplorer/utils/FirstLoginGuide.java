/*
 * Shows a full-screen guide image over an activity's RelativeLayout until that activity class has
 * had its guide dismissed once. The first call for a class stores true under a key built from the
 * class name, and GuideTouchListener later writes false under the same key. The static fields hand
 * the layout, image, editor and key to that listener, and each call overwrites them.
 */
package com.gardevik.drawingexplorer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FirstLoginGuide {
    static ImageView guideImage;
    static SharedPreferences.Editor editor;
    static String guideKey;
    static RelativeLayout guideLayout;
    public static void showGuide(Context context, int layoutId, int imageResId, String prefsName)
    {

        GuideTouchListener onTouchListener = new GuideTouchListener();
        SharedPreferences preferences=context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor=preferences.edit();
        // One key per activity class, e.g. "com.example.MainActivity_firstLogin".
        guideKey= context.getClass().getName()+"_firstLogin";
        if(!preferences.contains(guideKey))
        {
            editor.putBoolean(guideKey, true);
            editor.commit();
        }
        // Stays true until the touch listener clears it, so the guide shows on every visit until
        // then.
        if(preferences.getBoolean(guideKey, true))
        {
         // The context must be an Activity for this cast to succeed.
         guideLayout= (RelativeLayout) ((Activity)context).findViewById(layoutId);
            if(guideLayout instanceof RelativeLayout)
            {
                guideImage=new ImageView(context);
                RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                guideImage.setLayoutParams(layoutParam);
                guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                guideImage.setImageResource(imageResId);
                guideImage.setOnTouchListener(onTouchListener);
                guideLayout.addView(guideImage);
            }
        }
    }
}
