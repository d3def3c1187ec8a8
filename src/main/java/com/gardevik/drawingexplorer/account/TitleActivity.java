/*
 * Wraps each screen in a shared title frame: onCreate inflates activity_title_frame, and each
 * setContentView overload then puts the subclass's content into content_container instead of
 * replacing the whole window. The title setters write to the frame's title text, and onClick maps
 * the back and action button ids to hooks that subclasses can override. An optional no-network
 * overlay, added with addNoNetworkView, lies over the content. setNoNetworkVisible shows or hides
 * it and reports the change through onNetworkStateChanged, while tapping it rechecks connectivity.
 * Subclasses must let onCreate run before calling setContentView, because the container is only
 * looked up there.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import app.util.NetworkUtil;

public class TitleActivity extends Activity implements View.OnClickListener{

	
	/**左上角的返回键*/
    public ImageButton backButton;
    /**右上角的按钮*/
    public Button actionButton;
    
	
    /**抬头上的标题*/
    public TextView titleView;
    /**内容部分在这个frameLayout里*/
    public FrameLayout contentContainer;
	/**指示无网络的抬头*/
    public TextView noNetworkView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	initViews();
    }
    
	public final void initViews() {
		// Calls the superclass version because this class overrides setContentView to fill
		// contentContainer, which is still null at this point; the override would throw here.
		super.setContentView(R.layout.activity_title_frame);
		titleView = (TextView) this.findViewById(R.id.title_name);
		contentContainer  = (FrameLayout) findViewById(R.id.content_container);
		backButton = (ImageButton) this.findViewById(R.id.title_back);
		actionButton = (Button) this.findViewById(R.id.title_edit_account);
	}

    @Override
    public void setContentView(int layoutResID){
		// Clears old content so that repeated calls replace views rather than stack them; this
		// also drops any overlay from addNoNetworkView, so add that overlay after setting content.
		contentContainer.removeAllViews();
    	View.inflate(this, layoutResID, contentContainer);
    	// Fired by hand because inflating into the container skips Activity's own setContentView,
    	// which would normally trigger this callback.
    	onContentChanged();
    }
    
	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	@Override
	public void setTitleColor(int textColor) {
		titleView.setTextColor(textColor);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		// Ids other than the back and action buttons fall through and do nothing.
		switch (v.getId()) {
		case R.id.title_back:
			onBackClicked(v);
			break;
		case R.id.title_edit_account:
			onActionClicked(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 抬头返回往后退，回到上一个activity
	 */
    public void onBackClicked(View v) {
    	finish();
	}

	/**
	 * Empty by default, so the top-right button does nothing unless a subclass overrides this.
	 */
	public void onActionClicked(View v) {}

	@Override
	public void setContentView(View view) {
		contentContainer.removeAllViews();
		contentContainer.addView(view);
		onContentChanged();
	}
    
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentContainer.removeAllViews();
		contentContainer.addView(view, params);
		onContentChanged();
	}
	
	/**
	 * 设置后退键是否显示
	 * @param visibleResId 这个id不要了
	 */
    public void setBackVisible(int visibleResId, boolean visible) {
    	// The first argument is ignored. INVISIBLE rather than GONE keeps the button's space in
    	// the layout, and the call is skipped if initViews found no button.
    	if (backButton != null) {
    		if (visible) {
    			backButton.setVisibility(View.VISIBLE);
    		}
    		else {
    			backButton.setVisibility(View.INVISIBLE);
    		}
    	}
	}
    
    /**
     * 创建一个  抬头上显示无网络链接的TextView, 覆盖整个contentcontainer
     */
	public void addNoNetworkView() {
    	noNetworkView = new TextView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		noNetworkView.setPadding(10, 10, 10, 10);
		noNetworkView.setText(R.string.noNetworkTapToRetry);
		noNetworkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		noNetworkView.setTextColor(Color.RED);
		noNetworkView.setLayoutParams(layoutParams);
		noNetworkView.setGravity(Gravity.CENTER);
		// Starts GONE and stays hidden until setNoNetworkVisible(false) is called.
		noNetworkView.setVisibility(View.GONE);
    	// Being clickable lets the overlay take touches, so views underneath it can't be tapped
    	// while it shows.
    	noNetworkView.setClickable(true);
    	noNetworkView.setOnClickListener(new View.OnClickListener() {// 点击无网络链接时,如果实际上是有网络的,就调用onNetworkAvailable
			@Override
			public void onClick(View v) {
				// A tap rechecks connectivity. If still offline, a short toast appears; otherwise
				// onNetworkAvailable runs, which by itself does not hide the overlay.
				if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
					Toast.makeText(v.getContext(), getString(R.string.networkStillUnavailable), Toast.LENGTH_SHORT).show();
				}
				else {
					onNetworkAvailable();
				}
			}
		});
		// Added last with MATCH_PARENT, so it covers the whole container and is drawn above the
		// content added earlier.
		contentContainer.addView(noNetworkView);
	}
	
	/**
	 * 当在抬头上点击时,如果发现有网络了,这个方法会被调用
	 */
    public void onNetworkAvailable() {
		
	}

	/**
	 * 设置如果没有网络, contentContainer 中的view全部被遮住,无法点击. 换成一个textview 显示着 'No network 字样'
	 * @param visible true则content全部可见(没网络的提示字样隐藏),反之
	 */
    public void setNoNetworkVisible(boolean visible) {
    	// Does nothing until addNoNetworkView has created the overlay.
    	if (noNetworkView == null) {
    		return;
    	}
		// The meaning is inverted: true means the content is visible and the overlay is GONE;
		// false shows the overlay.
		if (visible) {
			noNetworkView.setVisibility(View.GONE);
			onNetworkStateChanged(true);
		}
		else {
			noNetworkView.setVisibility(View.VISIBLE);
			onNetworkStateChanged(false);
		}
	}
    
    /**
     * 内容部分,网络情况发生变化时
     */
    public void onNetworkStateChanged(boolean isNetworkAvailable) {
		
	}
	
}
