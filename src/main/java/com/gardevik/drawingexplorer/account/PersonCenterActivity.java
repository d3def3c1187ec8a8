/*
 * Shows the account center: the signed-in or signed-out user header, two tables of VIP feature
 * names and the exit and "more" actions. onCreate builds the views once through initTitleViews,
 * and onStart re-applies the login state from the shared GApplication each time the screen becomes
 * visible. Clicks go to onClick, which logs out, opens login or VIP pages depending on that same
 * login flag, or opens a web page.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

public class PersonCenterActivity extends TitleBarActivity{
	private GApplication app;
	private View userInfoView;
	private TextView userNameText;
	private TextView vipInfoText;
	private View lineView;
	private ImageView arrowImage;
	private Button exitButton;
	private TextView vipMoreText;
	private TableLayout phoneTable;
	private TableLayout computerTable;
    /**
     * Builds one centered table cell. The 1-pixel requested width stops a cell's own text length
     * from setting its column width, so the stretched columns set in initTitleViews share the row
     * evenly.
     */
    private TextView createFunctionCell(String name){
    	TextView text=new TextView(this);
    	text.setText(name);
    	text.setGravity(Gravity.CENTER);
    	text.setBackgroundResource(R.drawable.bg_vip_detail);
    	text.setTextColor(getResources().getColor(R.color.person_center_vip_detail));
    	text.setPadding(0, 20, 0, 20);
    	text.setWidth(1);
    	return text;
    }
    /**
     * Lays the names out two per row, in array order, so index i*2 goes left and i*2+1 goes right.
     */
    private void fillFunctionTable(String[] detail,TableLayout table){
    	// Row count is the ceiling of half the length. For 5 names: 5 % 2 is 1, so 5/2 + 1 = 3
    	// rows. An empty array adds no rows.
    	int trItemNum=detail.length%2==0?detail.length/2:detail.length/2+1;
    	for(int i=0;i<trItemNum;i++){
    		TableRow row = new TableRow(this);
    		LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// Weight 1 on every cell splits each row's width equally between its two cells.
			layoutParams.weight=1;
			row.addView(createFunctionCell(detail[i*2]),layoutParams);
    		// With an odd count the last row has only a left name. For 5 names, row 2 holds
    		// detail[4], and a blank cell keeps that row at two columns.
    		if(i*2+1==detail.length){
    			row.addView(createFunctionCell(""),layoutParams);
    		}else{
    			row.addView(createFunctionCell(detail[i*2+1]),layoutParams);
    		}
    		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
    		table.addView(row,params);
    	}
    	
    }
	/**
	 * setContentView must run before any findViewById. The app reference taken here is what
	 * refreshLoginState and onClick read later.
	 */
	private void initTitleViews(){
		setContentView(R.layout.activity_personcenter);
		setTitle(R.string.person_center);
		setBackVisible(R.string.person_titlebar_back_btn, true);
		app = (GApplication) getApplication();
		userInfoView = findViewById(R.id.user_infor);
		userNameText = (TextView) userInfoView.findViewById(R.id.user_name);
		vipInfoText = (TextView) userInfoView.findViewById(R.id.vip_info);
		arrowImage = (ImageView) userInfoView.findViewById(R.id.go);
		lineView = userInfoView.findViewById(R.id.view_line);
		exitButton = (Button) findViewById(R.id.person_exit_btn);
		vipMoreText = (TextView) findViewById(R.id.tv_vip_function_more);
		// Both listeners are this activity, so their clicks arrive in the onClick override below.
		exitButton.setOnClickListener(this);
		vipMoreText.setOnClickListener(this);
		phoneTable = (TableLayout) findViewById(R.id.tablelayout_phone);
    	// Stretching every column lets the weighted cells from fillFunctionTable fill the full
    	// table width.
    	phoneTable.setStretchAllColumns(true);
    	Resources res =getResources();
    	String[] phoneDetail= res.getStringArray(R.array.vip_fuction_phone);
    	fillFunctionTable(phoneDetail, phoneTable);
    	computerTable = (TableLayout) findViewById(R.id.tablelayout_computer);
    	computerTable.setStretchAllColumns(true);
    	String[] computerDetail= res.getStringArray(R.array.vip_fuction_pc);
    	fillFunctionTable(computerDetail, computerTable);
    	// Sets the underline flag on the link text's paint. Because setFlags replaces the flag
    	// set, any other paint flags are cleared.
    	vipMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so a login finished in another activity shows here
		// without rebuilding the views.
		refreshLoginState();
	}
	
	/**
	 * Switches the header between two states using only app.isLoggedIn.
	 */
	private void refreshLoginState() {
		if (app.isLoggedIn) {
			userNameText.setText(app.userName);
			vipInfoText.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			arrowImage.setImageResource(R.drawable.select_pressed);
			exitButton.setVisibility(View.VISIBLE);
			
		} else {
			userNameText.setText(R.string.user_no_login);
			vipInfoText.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			vipInfoText.setText(R.string.more_service);
			arrowImage.setImageResource(R.drawable.go);
			// INVISIBLE rather than GONE keeps the exit button's space, so the layout does not
			// shift between the two states.
			exitButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onBackClick(View v) {
		super.onBackClick(v);
	}

	@Override
	public void onClick(View v) {
		// The base title-bar activity sees the click first, then the switch handles this screen's
		// own ids.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.person_exit_btn:
			app.logout();
			// Re-applies the header right away, because onStart will not run again while the
			// screen stays in front.
			refreshLoginState();
			break;
		case R.id.user_infor:
			// The same header tap goes to login when signed out and to VIP information when signed
			// in.
			if (!app.isLoggedIn) {
				Intent intent = new Intent(PersonCenterActivity.this, LoginActivity1.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(PersonCenterActivity.this, VipinformationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.vip_info:
			Intent intent = new Intent(PersonCenterActivity.this, VipinformationActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_vip_function_more: //查看更多
			Uri uri = Uri.parse("http://vip-portal.example/page/article.html?artId=205"); 
			Intent it  = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(it);
		default:
			break;
		}
	}
}
