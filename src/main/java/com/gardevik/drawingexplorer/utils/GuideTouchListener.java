/*
 * Touch handler for the FirstLoginGuide image: it removes the image when the touch lands in the
 * lower 30% of the view and, on any touch, stores the guide as seen.
 */
package com.gardevik.drawingexplorer.utils;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener{


        GuideTouchListener() {
        }
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            int y = (int)event.getY();
            try{
                // E.g. on a 1 000 px tall view, a touch below y = 700 removes the image.
                if(view.getHeight()*0.7<y)
                    FirstLoginGuide.guideLayout.removeView(FirstLoginGuide.guideImage);

            }catch(Exception e)
            {
                FirstLoginGuide.guideLayout.removeView(FirstLoginGuide.guideImage);
            }
            FirstLoginGuide.editor.putBoolean(FirstLoginGuide.guideKey, false);
            FirstLoginGuide.editor.commit();
            return true;
        }

}
