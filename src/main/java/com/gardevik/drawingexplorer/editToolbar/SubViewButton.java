/*
 * Toolbar button that owns one sub-view and shows it in a ViewHintBar when checked, so only one
 * such button is checked at a time. setSubView tags the sub-view with its button. setChecked uses
 * that tag to uncheck the previous owner, resets the new view and sets the hint, falling back to
 * its own hint when the view gives none.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;

public class SubViewButton extends ToolButton{

	private View subView;
	private ViewHintBar host;
	
	public SubViewButton(Context context, ViewHintBar bar) {
		super(context);
		
		host = bar;
		selectable = true;
	}

	
	public View getSubView() {
		return subView;
	}


	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if(checked){
			View oldView = host.getCurView();
			if(oldView != null && oldView.getTag() != null){
				SubViewButton btn = (SubViewButton)oldView.getTag();
				btn.setChecked(false);
			}
			
			String hint = null;
			if(subView instanceof EditSubView){
				EditSubView sv = (EditSubView)subView;
				sv.reset();
				hint = sv.getViewHint();
			}
			
			host.setCurView(subView);
			if(hint == null)
				host.setHint(this.hint);
			else
				host.setHint(hint);
		}else{
			// Clears the bar only if it still shows this button's view, so unchecking a replaced
			// button leaves the new one visible.
			if(host.isCurView(subView))
				host.clearCurView();
		}
	}

	
	public void setSubView(View subView) {
		this.subView = subView;
		subView.setTag(this);
	}
}
