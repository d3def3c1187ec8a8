/*
 * Collects the settings for a new project and pays for it. The user enters a name in a text
 * dialog, picks drawing and member capacities from number dialogs, and the pay button sends all of
 * them, with an optional coupon, to one of two payment endpoints chosen by payType. At startup it
 * registers a broadcast receiver and, if the user is logged in and online, loads page data through
 * loadPayInfo. Every row and the pay button first check the login flag. When logged out, each
 * shows a prompt whose callback is an AddSuperProjectLoginRedirectListener.
 */
package com.gardevik.drawingexplorer.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.ChooseNumberDialog;
import com.gardevik.drawingexplorer.account.ui.EditTextDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class AddSuperProjectActivity extends TitleBarActivity {
	
	/**
	 * Created empty in initViews and passed by reference to the number dialogs, so whatever these
	 * lists hold when a row is tapped is what the dialog offers.
	 */
	ArrayList drawingFiles;
	ArrayList members;
	String drawingFileSummary = "";
	String memberSummary = "";
	String projectIdText = "";
	/**
	 * Not assigned in this class; both pay methods replace null with an empty string before
	 * sending it, so the parameter is always present.
	 */
	String couponId;
	String orderId = "";
	String orderNo = "";
	String payUrlText = "";
	
	ArrayList payItems;
	
	/**
	 * Chooses the payment path in onClick: 0 calls payWithAlipay, 1 calls payWithWechat, and any
	 * other value makes the pay button do nothing. It starts at 0.
	 */
	int payType = 0;
	private RelativeLayout projectNameLayout;
	private RelativeLayout drawingFilesLayout;
	private RelativeLayout membersLayout;
	private RelativeLayout validityLayout;
	
	TextView projectNameView;
	TextView drawingFilesView;
	TextView membersView;
	TextView totalMoneyView;
	TextView validityView;
	TextView couponValueView;
	
	private RelativeLayout rootView;
	private Button payButton;

	/**
	 * Placeholder shown in an empty name field; getInputOrNull treats this text the same as no
	 * input.
	 */
	private String noInputHint;
	IWXAPI wxApi;
	
	private void initViews() {
		
		setTitle(R.string.addSuperProject);
		setBackVisible(R.string.backto, true);
		
		projectNameLayout = (RelativeLayout) findViewById(R.id.rl_projectName);
		drawingFilesLayout = (RelativeLayout) findViewById(R.id.rl_drawingFiles);
		membersLayout = (RelativeLayout) findViewById(R.id.rl_members);
		validityLayout = (RelativeLayout) findViewById(R.id.rl_validity);
		
		projectNameView = (TextView) findViewById(R.id.tv_projectName);
		drawingFilesView = (TextView) findViewById(R.id.tv_drawingFiles);
		membersView = (TextView) findViewById(R.id.tv_members);
		totalMoneyView = (TextView) findViewById(R.id.tv_totalMoney);
		validityView = (TextView) findViewById(R.id.tv_validity);
		couponValueView = (TextView)findViewById(R.id.tv_couponvalue);
		
		rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
		payButton = (Button) findViewById(R.id.bt_pay);
		
		projectNameLayout.setOnClickListener(this);
		drawingFilesLayout.setOnClickListener(this);
		membersLayout.setOnClickListener(this);
		validityLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		
		// Must be loaded before it is written into projectNameView and before any getInputOrNull
		// call compares against it.
		noInputHint = getString(R.string.no_input);
		
		projectNameView.setText(noInputHint);
		
		wxApi = WXAPIFactory.createWXAPI(this,null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		
		// These are created before onCreate calls initTitleViews, which can start loadPayInfo, so
		// the lists exist before any response arrives.
		drawingFiles = new ArrayList<>();
		payItems = new ArrayList<>();
		members = new ArrayList<>();
		
		PayRadioGroup radioGroup = (PayRadioGroup) findViewById(R.id.genderGroup);
		radioGroup.setOnCheckedChangeListener(new PayTypeCheckListener(this));

		showEmptyView();
	}

	/**
	 * Shows the prompt dialog with an AddSuperProjectLoginRedirectListener bound to this activity
	 * as its callback; the logged-out checks in this class use it.
	 */
	final void showPrompt(String msg){
		AlertMessageDialog d = AlertMessageDialog.newInstanceWithCallback(this,getString(R.string.Prompt), msg, new AddSuperProjectLoginRedirectListener(this));
		d.show();
	}

	/**
	 * Shows a loading dialog and passes it to the callback together with this activity. The two
	 * capacities are sent as the raw text of their views, so a value never chosen goes out as
	 * whatever the layout shows. payWithAlipay differs only in endpoint and callback type.
	 */
	private void payWithWechat() {
		LoadingDialog progressDialog = LoadingDialog.create(this,getString(R.string.loading_dialog_msg));
		progressDialog.show();
		ApiRequest request = new ApiRequest(ApiUrls.addProjectWxpayUrl);
		request.addParam("deviceType", "10");
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("cadToken", GApplication.getInstance().cadToken);
		if (couponId == null)
			couponId = "";
		request.addParam("couponId", couponId);
		request.addParam("projectName", projectNameView.getText().toString());
		request.addParam("drawingCapacity", drawingFilesView.getText().toString());
		request.addParam("userCapacity", membersView.getText().toString());
		request.addParam("userName", GApplication.getInstance().userName);
		request.executeAsync(new SuperProjectWechatCallback(this, progressDialog));
	}
	
	private void payWithAlipay() {
		LoadingDialog progressDialog = LoadingDialog.create(this,getString(R.string.loading_dialog_msg));
		progressDialog.show();
		ApiRequest request = new ApiRequest(ApiUrls.addProjectAlipayUrl);
		request.addParam("deviceType", "10");
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("cadToken", GApplication.getInstance().cadToken);
		if (couponId == null)
			couponId = "";
		request.addParam("couponId", couponId);
		request.addParam("projectName", projectNameView.getText().toString());
		request.addParam("drawingCapacity", drawingFilesView.getText().toString());
		request.addParam("userCapacity", membersView.getText().toString());
		request.addParam("userName", GApplication.getInstance().userName);
		request.executeAsync(new SuperProjectAlipayCallback(this, progressDialog));
	}
	
		
	/**
	 * Sends only the user's credentials; it runs at startup, from onRetry, and after an activity
	 * result with request code 10010 and RESULT_OK.
	 */
	private void loadPayInfo() {
		ApiRequest request = new ApiRequest(ApiUrls.addProjectAppUrl);
		request.addParam("deviceType", "10");
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("cadToken", GApplication.getInstance().cadToken);
		request.executeAsync(new AddSuperProjectDataCallback(this));
	}
	
	/**
	 * Returns null for null, empty or placeholder text and the text unchanged otherwise. For
	 * example, an empty string gives null, the no-input hint gives null, and a typed name is
	 * returned as is. This lets dialogs open with no preset value instead of showing the
	 * placeholder as input.
	 */
	private String getInputOrNull(String text){
		if(TextUtils.isEmpty(text)){
			return null;
		}else{
			if(text.equals(noInputHint)){
				return null;
			}else{
				return text;
			}
		}
	}

	/**
	 * A null argument leaves the label as it was.
	 */
	final void buildDrawingFilesLabel(String text){
		if(text != null){
			drawingFilesView.setText(text);
		}
	}
	
	/**
	 * Sends the current capacity texts, with orderType "1" and an empty projectId, to the
	 * project-money endpoint. The response goes to an AddSuperProjectPayCallback bound to this
	 * activity.
	 */
	final void requestOrder(){
		ApiRequest request = new ApiRequest(ApiUrls.projectMoneyUrl);
		request.addParam("cadToken", GApplication.getInstance().cadToken);
		request.addParam("deviceType", "10");
		request.addParam("userId", GApplication.getInstance().userId);
		request.addParam("orderType", "1");
		request.addParam("drawingCapacity", drawingFilesView.getText().toString());
		request.addParam("userCapacity", membersView.getText().toString());
		request.addParam("projectId", "");
		
		request.executeAsync(new AddSuperProjectPayCallback(this));
	}
	
	final void setMembersText(String text){
		membersView.setText(text);
	}
	
	/**
	 * The editor is pre-filled with the current name, or left empty when the view shows only the
	 * hint. The 80-character limit is applied after show().
	 */
	private void showProjectNameInput(){
		String input = getInputOrNull(projectNameView.getText().toString());
		EditTextDialog inputDialog = EditTextDialog.create(this, getString(R.string.addProject),input,getString(R.string.input_projectName),new NameInputListener(this));
		inputDialog.show();
		inputDialog.setMaxLength(80);
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		
		loadPayInfo();
	}

	@Override
	public void onLoadingChanged(boolean hasEvent) {
		super.onLoadingChanged(hasEvent);
		
		// The whole form is visible only while hasEvent is true.
		if (hasEvent)
			rootView.setVisibility(View.VISIBLE);
		else
			rootView.setVisibility(View.GONE);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Cancelled or failed results are ignored, and of the successful ones only request code
		// 10010 reloads the page data.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 10010:
			loadPayInfo();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.rl_projectName:{
			// When logged out, the prompt replaces the tap's normal action and return skips the
			// rest of onClick.
			if(GApplication.getInstance().isLoggedIn == false){
				showPrompt(getString(R.string.needLogin));
				return;
			}
			showProjectNameInput();
		}
		break;
		case R.id.rl_drawingFiles:{
			if(GApplication.getInstance().isLoggedIn == false){
				showPrompt(getString(R.string.needLogin));
				return;
			}
			String input = getInputOrNull(drawingFilesView.getText().toString());
		    // The dialog is opened with the shared list and the current value, or null when none
		    // has been chosen.
		    ChooseNumberDialog d = ChooseNumberDialog.newInstance(v.getContext(), getString(R.string.chooseDrawings), drawingFiles, input, new TitleUpdateListener(this));
		    d.show();
		}
		break;
		case R.id.rl_members:{
			if(GApplication.getInstance().isLoggedIn == false){
				showPrompt(getString(R.string.needLogin));
				return;
			}
			String input = getInputOrNull(membersView.getText().toString());
		    ChooseNumberDialog d = ChooseNumberDialog.newInstance(v.getContext(), getString(R.string.chooseMembers),members, input,new ContentUpdateListener(this));
		    d.show();
		}
		break;
		case R.id.rl_validity:
			if(GApplication.getInstance().isLoggedIn == false){
				showPrompt(getString(R.string.needLogin));
				return;
			}
			// The validity row only shows a tips dialog and changes no state.
			AlertMessageDialog promptDialog = AlertMessageDialog.newInstance(this, getString(R.string.Prompt), getString(R.string.superProjectTips1));
			promptDialog.show();
			break;
		case R.id.bt_pay:
			
			if(GApplication.getInstance().isLoggedIn == false){
				showPrompt(getString(R.string.needLogin));
				return;
			}
			// Paying needs a project name. Without one, a toast is shown and the name editor opens
			// in place of any payment request.
			String nameText = getInputOrNull(projectNameView.getText().toString());
			if(nameText == null){
				Toast.makeText(this, R.string.input_projectName, Toast.LENGTH_SHORT).show();
				showProjectNameInput();
				return;
			}
			
			if (payType == 0) {
				payWithAlipay();
			} else if (payType == 1) {
				payWithWechat();
			}
			break;
		}
	}
	
	/**
	 * Created with the activity; initTitleViews, called from onCreate, registers it, and onDestroy
	 * unregisters it.
	 */
	BroadcastReceiver receiver = new AddSuperProjectPayResultReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_superproject);
		initViews();
		// Runs after initViews, so the views and lists it may use through loadPayInfo and
		// setLoadingVisible are already in place.
		initTitleViews();
		
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initTitleViews() {
		
		IntentFilter filter = new IntentFilter();
		// The receiver gets only broadcasts with this action.
		filter.addAction("local.broadcast.action");
        registerReceiver(receiver, filter);

		// Logged out: only the login prompt is shown and no data is loaded. Offline: a toast is
		// shown and the loading view is hidden; a later onRetry call runs loadPayInfo.
		if (GApplication.getInstance().isLoggedIn == false) {
			showPrompt(getString(R.string.needLogin));
		} else {
			if (NetworkUtils.isNetworkConnected(this)) {
				loadPayInfo();
			} else {
				Toast.makeText(this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();

				setLoadingVisible(false);
			}
		}
	}
}
