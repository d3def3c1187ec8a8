/*
 * An ImageView that also carries the absolute path of its photo, set by PhotoGridAdapter and read
 * on a double tap.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.widget.ImageView;

public class PhotoThumbView extends ImageView
{
	final PhotoPopupWindow popup;
	public String photoPath;
	
	public PhotoThumbView(PhotoPopupWindow popup, Context context)
	{
        super(context);
        this.popup = popup;
	}
}
