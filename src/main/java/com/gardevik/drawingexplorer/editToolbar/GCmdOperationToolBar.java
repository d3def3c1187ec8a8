/*
 * A bottom-aligned panel that attaches itself to a parent layout on show and detaches on hide,
 * with the expanded and empty flags guarding both. The parent and content must be set before show,
 * which does nothing while the panel is empty or already expanded; hide also removes the content,
 * so it must be set again before the next show.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

public class GCmdOperationToolBar extends RelativeLayout{
	public boolean expanded = false;
	public boolean empty = true;

	public RelativeLayout parentLayout;
	public void setParentLayout(RelativeLayout layout)
	{
		this.parentLayout = layout;
	}

	public void setContent(View content)
	{
		this.addView(content);
		this.empty = false;
	}
	
	public GCmdOperationToolBar(Context context) {
		super(context);
		this.setClickable(true);
	}

	public void hide()
	{
		if(expanded)
		{
			this.removeAllViews();
			this.parentLayout.removeView(this);
			this.expanded = false;
			this.empty = true;
		}

	}
	public void show()
	{
		
		if(!empty && !expanded)
		{
			// Announces closesubview before the panel is attached.
			Intent i = new Intent("com.Android.drawingviewer.closesubview");
			GCmdOperationToolBar.this.getContext().sendBroadcast(i);
			RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			this.parentLayout.addView(this, parms);
			this.setBackgroundColor(0xfff0f1f3);
			this.expanded = true;
		}
	}

}
