/*
 * A toolbar button that owns a sub view and, when checked, makes that view current in a shared
 * GSubViewLayout, first unchecking the button that owned the view shown before (found through the
 * view's tag). setSubView must run before the button is checked, because it stores the
 * back-reference tag this swap depends on.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;

import app.viewpoint.ui.ViewHintSource;

public class GButtonWithSubView extends GToolBarImgButton{
	public View subView;
	public GSubViewLayout subViewLayout;

	public GButtonWithSubView(Context context,GSubViewLayout subViewLayout)
	{
		super(context);
		this.subViewLayout = subViewLayout;
	    enabled = true;
	}
	
	public View getSubView()
	{
		return this.subView;
	}
	
	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		if(checked)
		{
			View curView = subViewLayout.getCurView();
			if(curView != null && curView.getTag() != null)
			{
				((GButtonWithSubView) curView.getTag()).setChecked(false);
			}
			String hint = null;
			if(subView instanceof ViewHintSource)
			{
				((ViewHintSource) subView).reset();
				hint = ((ViewHintSource) subView).getViewHint();
			}
			subViewLayout.setCurView(subView);
			if(hint == null)
			{
				// Falls back to the button's own hint when the sub view is not a ViewHintSource or
				// returns a null hint.
				subViewLayout.setHint(this.hint);
			}else
			{
				subViewLayout.setHint(hint);
			}
		}else
		{
			// Clears only if this button's view is still showing, so unchecking a button whose
			// view was already replaced leaves the new view in place.
			if(subViewLayout.isCurrent(subView))
			{
				subViewLayout.clearView();
			}
		}
	}
	
	public void setSubView(View view)
	{
		this.subView = view;
		this.subView.setTag(this);
	}

}
