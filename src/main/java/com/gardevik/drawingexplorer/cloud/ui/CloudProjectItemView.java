/*
 * One row of the cloud project list. It inflates its layout into itself, keeps references to the
 * child views, and redraws them whenever setProjectItem binds a CloudProject. The more button
 * opens ProjectMenuPopup through MoreButtonClickListener, which reads parentList and project from
 * this view. The upgrade button goes through UpgradeClickListener, which calls checkLogin first.
 * Because the adapter reuses rows, project always refers to the item bound last.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

/**
 * 单个云项目列表项
 */
public class CloudProjectItemView extends RelativeLayout{
	/**
	 * MoreButtonClickListener casts this to ListView for the popup, so it must be the list view
	 * that hosts this row.
	 */
	ViewGroup parentList;				// 父工程列表，用于显示菜单
	/**
	 * Null until setProjectItem runs; the listeners and updateRedDot read it.
	 */
	CloudProject project;					// 显示的项目数据
	ImageView moreButton;					// 展示菜单的按钮
	private ImageView projectIcon;			//项目图标
	private TextView nameView;				//项目名字
	private TextView memberCountView;		//成员数量
	private TextView drawingCountView;		//图纸数量
	private TextView createTimeView;		//创建日期
	private TextView superTagView;			//标签
	private Button upgradeButton;			//升级按钮

	public CloudProjectItemView(Context context,ViewGroup parentList) {
		super(context);
		this.parentList = parentList;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's views to this RelativeLayout,
		// which lets findViewById in initViews find them.
		inflater.inflate(R.layout.view_cloud_project_item, this);
		initViews();
	}
	
	private void initViews(){
		//加载控件
		moreButton = (ImageView)findViewById(R.id.ivMore);
		projectIcon=(ImageView)findViewById(R.id.ivProject);
		nameView=(TextView)findViewById(R.id.tvProjectName);
		memberCountView=(TextView)findViewById(R.id.tvMemberCount);
		drawingCountView=(TextView)findViewById(R.id.tvDrawingCount);
		createTimeView=(TextView)findViewById(R.id.tvCreateTime);
		superTagView=(TextView)findViewById(R.id.tvSuperProjectTag);
		upgradeButton=(Button)findViewById(R.id.btnUpgrade);
		
		//设置按钮控件
		moreButton.setImageResource(R.drawable.ic_more);
		// Kept non-focusable so the button does not take focus away from the list row that
		// contains it.
		moreButton.setFocusable(false);
		moreButton.setBackgroundColor(Color.TRANSPARENT);
		moreButton.setOnClickListener(new MoreButtonClickListener(this));
		
		//升级按钮监听
		upgradeButton.setOnClickListener(new UpgradeClickListener(this));
	}
	
	// 显示或隐藏红点
	private void updateRedDot(){
		ImageView redPoint = (ImageView) findViewById(R.id.ivRedPoint);
		// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
		// between projects.
		if (this.project.showRedPoint){
			redPoint.setVisibility(View.VISIBLE);
		}else{
			redPoint.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reads the login flag from GApplication. When the flag is false, it also shows the needLogin
	 * message, whose button opens the login screen through LoginRedirectItemListener. It is
	 * package-private so UpgradeClickListener can call it.
	 */
	final boolean checkLogin(){
		Context context = this.getContext();
		GApplication app = GApplication.getInstance();
		boolean result = app.isLoggedIn;
		if(!result)
		{
			AppUtils.showMessageDialog(context, R.string.needLogin, new LoginRedirectItemListener(this,context));
		}
		return result;
	}
	
	public void setProjectItem(CloudProject item){
		this.project=item;
		
		// The count texts set here are overwritten in the branch below.
		nameView.setText(this.project.name);
		memberCountView.setText(String.valueOf(this.project.memberCount));
		drawingCountView.setText(String.valueOf(this.project.drawingCount));
		createTimeView.setText(this.project.createTime);
		
		// A super project shows used and limit counts, for example "3/10" for 3 of 10 members,
		// takes the super icon and tag, and hides the upgrade button. A normal project shows plain
		// counts and keeps the upgrade button visible. Both branches set every view that varies,
		// which a recycled row needs.
		if(this.project.isSuperProject){
			memberCountView.setText(String.valueOf(project.memberCount)+"/"+String.valueOf(this.project.maxMemberCount));
			drawingCountView.setText(String.valueOf(this.project.drawingCount)+"/"+String.valueOf(this.project.maxDrawingCount));
			projectIcon.setImageResource(R.drawable.cloud_project_super);
			superTagView.setVisibility(View.VISIBLE);
			upgradeButton.setVisibility(View.GONE);
		}else{
			memberCountView.setText(String.valueOf(this.project.memberCount));
			drawingCountView.setText(String.valueOf(this.project.drawingCount));
			projectIcon.setImageResource(R.drawable.cloud_project);
			superTagView.setVisibility(View.INVISIBLE);
			upgradeButton.setVisibility(View.VISIBLE);
		}
		this.updateRedDot();
	}
}
