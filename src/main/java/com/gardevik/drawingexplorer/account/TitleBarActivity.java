/*
 * Base activity that puts every page inside one shared title-bar layout. onCreate installs
 * activity_title through the parent setContentView, and the overridden setContentView methods then
 * place each page's layout inside its content frame. Title methods write to the bar's text view,
 * back and forward clicks are sent to overridable hooks, and an optional red error view can be
 * shown over the content with a click to retry.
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

import com.gardevik.drawingexplorer.R;

/**
 * 贯穿于账户模块中各个页面，主要是为了实现统一风格的标题栏，包括左边的返回按钮、中间的当前界面标题、右边的前进按钮
 */
public class TitleBarActivity extends Activity implements
        View.OnClickListener {
	/**
	 * Set in initTitleViews; every setContentView override needs it, so none may run before
	 * onCreate.
	 */
	private FrameLayout contentLayout; // 内容容器view
	private ImageButton backButton; // 左标题按钮
    private TextView titleView; // 中间标题文字
    private Button forwardButton; // 右标题按钮
    /**
     * Null until showEmptyView is called, which makes setLoadingVisible do nothing.
     */
    private TextView emptyView;

    /**
     * 初始化标题栏
     */
    private void initTitleViews() {
        // Uses the parent version because this class's override would write into contentLayout,
        // which is still null here.
        super.setContentView(R.layout.activity_title);
        titleView = (TextView) findViewById(R.id.text_title);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        backButton = (ImageButton) findViewById(R.id.button_backward);
        forwardButton = (Button) findViewById(R.id.button_forward);
    }

    /**
     * 点击左标题按钮的回调函数，默认是退出activity
     */
    protected void onBackClick(View view) {
        // Default back action closes the activity; subclasses can override it.
        finish();
    }

    /**
     * 点击右标题按钮的回调函数，默认啥也不做
     */
    protected void onForwardClick(View view) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing the frame also removes an empty view added earlier, so showEmptyView must be
        // called after the page layout is set.
        contentLayout.removeAllViews();
        View.inflate(this, layoutResID, contentLayout);
        // Lets the framework's content-changed hook run as it would after a normal setContentView.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
        onContentChanged();
    }

    @Override
    public void setTitle(int resId) {
        // The title goes to the bar's text view, not the window title.
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    /**
     * Dispatches by view id; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.button_backward:
                onBackClick(v);
                break;
            case R.id.button_forward:
                onForwardClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Only the boolean is used; hiding uses INVISIBLE, so the button keeps its space and the title
     * stays in place.
     */
    protected void setBackVisible(int visibility, boolean visible) {
		if (backButton != null) {
			if (visible) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.INVISIBLE);
			}
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before their own setContentView, or contentLayout is
        // still null.
        initTitleViews();
    }
    
    public void onRetry() {
	} // 点击显示为空时重试按钮的回调

	/**
	 * Each call creates and adds a new view and keeps only the latest in emptyView; it starts
	 * hidden.
	 */
	public void showEmptyView() {
		emptyView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setPadding(10, 10, 10, 10);
        emptyView.setText(R.string.data_error);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        emptyView.setTextColor(Color.RED);
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        emptyView.setClickable(true);
        // Clicking the error text runs RetryClickListener, which calls onRetry when a network is
        // present.
        emptyView.setOnClickListener(new RetryClickListener(this));
        contentLayout.addView(emptyView);
	}

	/**
	 * true hides the error view, false shows it; either way onLoadingChanged is told the new
	 * state.
	 */
	public void setLoadingVisible(boolean loaded) {
		if (emptyView != null) {
			if (loaded) {
				emptyView.setVisibility(View.GONE);
				onLoadingChanged(loaded);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				onLoadingChanged(loaded);
			}
		}
	}

	/**
	 * Empty here; subclasses override it to react when content is shown or hidden.
	 */
	public void onLoadingChanged(boolean loaded) {
	}// 数据内容是否显示发生变化时的回调
    
}
