/*
 * Lets a logged-in user raise a project's drawing and member capacity and then pay through one of
 * two channels. onCreate calls initViews first, because initTitleViews may hide the loading state
 * or start a request whose results land in the views bound there. initTitleViews registers the
 * broadcast receiver, reads projectId, and loads project data only when the user is logged in and
 * online. The chosen capacities live only as TextView text and are read back as request
 * parameters. The pay button compares that text with the original capacities and then picks an
 * endpoint by payMode.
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
import com.gardevik.drawingexplorer.network.ApiRequest;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.util.NetworkUtils;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.ChooseNumberDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class ExpandSuperProjectActivity extends TitleBarActivity {

	/**
	 * Read from the launching intent's "projectId" extra in initTitleViews and sent with every
	 * request this screen makes.
	 */
	private String projectId;

	private RelativeLayout projectNameRow;
	private RelativeLayout drawingFilesRow;
	private RelativeLayout membersRow;
	private RelativeLayout validityRow;

	String projectTitle;
	TextView projectNameView;
	TextView drawingFilesView;
	/**
	 * Text of R.string.no_input, loaded in initViews; shown as the project-name placeholder and
	 * treated by nonEmptyOrNull as no value.
	 */
	private String emptyHint;
	TextView membersView;
	TextView totalMoneyView;
	TextView validityView;
	TextView couponValueView;
	/**
	 * Created empty in initViews and passed by reference to ChooseNumberDialog as the choices for
	 * the drawing and member pickers.
	 */
	ArrayList selectedDrawings;
	ArrayList payItems;
	ArrayList selectedMembers;
	IWXAPI wxApi;

	String payUrlText;
	String orderNo;
	String memberSummary;
	String drawingFileSummary;
	String cachedCapacity = "";
	/**
	 * Capacities the project started with, as text; both start as empty strings. The pay button
	 * submits only when a displayed value differs from these, and the project-name row shows them.
	 */
	String originalDrawingCapacity = "";
	String cachedUserCapacity = "";
	String originalUserCapacity = "";
	/**
	 * Sent as the couponId parameter; a null value is replaced by "" before either payment
	 * request.
	 */
	String couponId;

	private RelativeLayout rootLayout;

	private Button payButton;
	/**
	 * Chooses the payment endpoint: 0 calls submitRenewOrder, 1 calls submitCreateOrder, and any
	 * other value makes the pay button do nothing.
	 */
	int payMode = 0;

	String projectIdText;
	String orderId;


	// Treats an empty value or the "no input" placeholder as no selection.
	private String nonEmptyOrNull (String value) {
		if (TextUtils.isEmpty(value) || value.equals(emptyHint)) {
			return null;
		}
		return value;
	}

	/**
	 * Ignores null so the current drawing text stays in place; any other string, even an empty
	 * one, replaces it.
	 */
	final void buildDrawingFilesLabel (String value) {
	    if (value != null) {
	        drawingFilesView.setText(value);
        }
    }

	/**
	 * Created along with the activity; registered for "local.broadcast.action" in initTitleViews
	 * and unregistered in onDestroy, so the two calls must stay paired.
	 */
	BroadcastReceiver projectReceiver = new ExpandSuperProjectReceiver(this);

	/**
	 * Login is checked before connectivity, so a logged-out user who is also offline sees the
	 * login dialog, not the network toast.
	 */
	private void initTitleViews() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("local.broadcast.action");
		registerReceiver(projectReceiver, filter);

		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");

		if (!GApplication.getInstance().isLoggedIn) {
				showMessage(getString(R.string.needLogin));

		} else if (!NetworkUtils.isNetworkConnected(this)) {
				Toast.makeText(this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();
				setLoadingVisible(false);
		} else {
			loadProjectInfo();
		}
	}

	final void setMembersText (String text) {
		membersView.setText(text);
	}
	private void initViews() {
		setTitle(R.string.expandSuperProject);
		setBackVisible(R.string.backto, true);
		projectNameRow = (RelativeLayout) findViewById(R.id.rl_projectName);
		drawingFilesRow = (RelativeLayout) findViewById(R.id.rl_drawingFiles);
		membersRow = (RelativeLayout) findViewById(R.id.rl_members);
		validityRow = (RelativeLayout) findViewById(R.id.rl_validity);
		projectNameView = (TextView) findViewById(R.id.tv_projectName);
		drawingFilesView = (TextView) findViewById(R.id.tv_drawingFiles);
		membersView = (TextView) findViewById(R.id.tv_members);
		totalMoneyView = (TextView) findViewById(R.id.tv_totalMoney);
		validityView = (TextView) findViewById(R.id.tv_validity);
		couponValueView = (TextView) findViewById(R.id.tv_couponvalue);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_rootView);
		payButton = (Button) findViewById(R.id.bt_pay);

		projectNameRow.setOnClickListener(this);
		drawingFilesRow.setOnClickListener(this);
		membersRow.setOnClickListener(this);
		validityRow.setOnClickListener(this);
		payButton.setOnClickListener(this);
		// Loaded before any row click can reach nonEmptyOrNull, which compares against it.
		emptyHint = getString(R.string.no_input);

		projectNameView.setText(emptyHint);
		// The WeChat API object is created and registered once each time the activity is created.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		selectedDrawings = new ArrayList();
		payItems = new ArrayList();
		selectedMembers = new ArrayList();
		PayRadioGroup payRadioGrup = (PayRadioGroup) findViewById(R.id.genderGroup);
		payRadioGrup.setOnCheckedChangeListener(new ExpandPayTypeChangeListener(this));
		// Starts in the empty state until initTitleViews decides whether to load data.
		showEmptyView();
	}

	/**
	 * Alert with an ExpandSuperProjectLoginCallback attached, used for every not-logged-in case on
	 * this screen.
	 */
	final void showMessage (String messageText) {
		AlertMessageDialog.newInstanceWithCallback(this, getString(R.string.confirm_dialog_title), messageText,
				new ExpandSuperProjectLoginCallback(this)).show();
	}

	/**
	 * Sends the same parameters as submitRenewOrder but posts to expandProjectWxpayUrl and hands
	 * the response, with the loading dialog, to WeixinPayCallback; runs when payMode is 1.
	 */
	private void submitCreateOrder () {
		final LoadingDialog loadingDialog = LoadingDialog.create(this, getString(R.string.loading_dialog_msg));
		loadingDialog.show();
		ApiRequest apiRequest = new ApiRequest(ApiUrls.expandProjectWxpayUrl);
		apiRequest.addParam("deviceType", "10");
		apiRequest.addParam("userId", GApplication.getInstance().userId);
		apiRequest.addParam("cadToken", GApplication.getInstance().cadToken);
		// Writing "" back to the field means later requests also send an empty coupon rather than
		// null.
		if (couponId == null) {
			couponId = "";
		}
		apiRequest.addParam("couponId", couponId);
		apiRequest.addParam("projectId", projectId);
		// Capacities are sent as whatever text the views show, so chosen values reach the server
		// only through drawingFilesView and membersView.
		apiRequest.addParam("drawingCapacity", drawingFilesView.getText().toString());
		apiRequest.addParam("userCapacity", membersView.getText().toString());
		apiRequest.addParam("userName", GApplication.getInstance().userName);
		apiRequest.executeAsync(new WeixinPayCallback(this, loadingDialog));
	}

	/**
	 * Posts to expandProjectAlipayUrl with an ExpandAlipayPayCallback. Used when payMode is 0.
	 */
	private void submitRenewOrder () {
		final LoadingDialog loadingDialog = LoadingDialog.create(this, getString(R.string.loading_dialog_msg));
		loadingDialog.show();
		ApiRequest apiRequest = new ApiRequest(ApiUrls.expandProjectAlipayUrl);
		apiRequest.addParam("deviceType", "10");
		apiRequest.addParam("userId", GApplication.getInstance().userId);
		apiRequest.addParam("cadToken", GApplication.getInstance().cadToken);
		if (couponId == null) {
			couponId = "";
		}
		apiRequest.addParam("couponId", couponId);
		apiRequest.addParam("projectId", projectId);
		apiRequest.addParam("drawingCapacity", drawingFilesView.getText().toString());
		apiRequest.addParam("userCapacity", membersView.getText().toString());
		apiRequest.addParam("userName", GApplication.getInstance().userName);
		apiRequest.executeAsync(new ExpandAlipayPayCallback(this, loadingDialog));
	}

	/**
	 * Fetches the project's current data with the identity parameters; called from initTitleViews,
	 * onRetry and a successful result for request code 10010.
	 */
	private void loadProjectInfo () {
		ApiRequest apiRequest = new ApiRequest(ApiUrls.expandProjectAppUrl);
		apiRequest.addParam("deviceType", "10");
		apiRequest.addParam("userId", GApplication.getInstance().userId);
		apiRequest.addParam("cadToken", GApplication.getInstance().cadToken);
		apiRequest.addParam("projectId", projectId);
		apiRequest.executeAsync(new ExpandSuperProjectDataCallback(this));
	}

	/**
	 * Price request for the displayed capacities: orderType "4", no coupon or user name, answered
	 * through ExpandResponseHandler with no loading dialog.
	 */
	final void submitUpgradeOrder () {
		ApiRequest apiRequest = new ApiRequest(ApiUrls.projectMoneyUrl);
		apiRequest.addParam("cadToken", GApplication.getInstance().cadToken);
		apiRequest.addParam("deviceType", "10");
		apiRequest.addParam("userId", GApplication.getInstance().userId);
		apiRequest.addParam("orderType", "4");
		apiRequest.addParam("drawingCapacity", drawingFilesView.getText().toString());
		apiRequest.addParam("userCapacity", membersView.getText().toString());
		apiRequest.addParam("projectId", projectId);
		apiRequest.executeAsync(new ExpandResponseHandler(this));
	}

	@Override
	public void onRetry() {
		super.onRetry();
		loadProjectInfo();
	}

	@Override
	public void onLoadingChanged(boolean visible) {
		super.onLoadingChanged(visible);
		if (visible) {
			rootLayout.setVisibility(View.VISIBLE);
		} else {
			rootLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request code 10010 with RESULT_OK reloads; other codes and cancelled results
			// are ignored.
			case 10010:
				loadProjectInfo();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_projectName: {
				if (!GApplication.getInstance().isLoggedIn) {
					showMessage(getString(R.string.needLogin));
				} else if (originalDrawingCapacity != null && originalUserCapacity != null) {
					String message = getString(R.string.curCapacity, originalDrawingCapacity, originalUserCapacity);
					AlertMessageDialog dlg = AlertMessageDialog.newInstance(v.getContext(), getString(R.string.confirm_dialog_title), message);
					dlg.show();
				}
				break;
			}

			case R.id.rl_drawingFiles: {
				if (!GApplication.getInstance().isLoggedIn) {
					showMessage(getString(R.string.needLogin));
				} else {
					String currentValue = drawingFilesView.getText().toString();
					// A placeholder or empty current value becomes null, so the picker opens with
					// no number preselected.
					currentValue = nonEmptyOrNull(currentValue);
					ChooseNumberDialog dlg = ChooseNumberDialog.newInstance(v.getContext(), getString(R.string.chooseDrawings), selectedDrawings, currentValue, new ExpandTextFieldListener(this));
					dlg.show();
				}
				break;
			}

			case R.id.rl_members: {
				if (!GApplication.getInstance().isLoggedIn) {
					showMessage(getString(R.string.needLogin));
				} else {
					String currentValue = membersView.getText().toString();
					currentValue = nonEmptyOrNull(currentValue);
					ChooseNumberDialog dlg = ChooseNumberDialog.newInstance(v.getContext(), getString(R.string.chooseMembers), selectedMembers, currentValue, new ExpandCapacityFieldListener(this));
					dlg.show();
				}
				break;
			}

			case R.id.rl_validity: {
				if (!GApplication.getInstance().isLoggedIn) {
					showMessage(getString(R.string.needLogin));
				} else {
					AlertMessageDialog dlg = AlertMessageDialog.newInstance(this, getString(R.string.confirm_dialog_title), getString(R.string.superProjectTips1));
					dlg.show();
				}
				break;
			}
			case R.id.bt_pay: {
				if (!GApplication.getInstance().isLoggedIn) {
					showMessage(getString(R.string.needLogin));
				} else if (originalUserCapacity == null || membersView.getText().toString() == null || originalDrawingCapacity == null || drawingFilesView.getText().toString() == null) {
					break;
				} else if (originalUserCapacity.equals(membersView.getText().toString()) && originalDrawingCapacity.equals(drawingFilesView.getText().toString())) {
					Toast.makeText(this, R.string.drawingsNotChoose, Toast.LENGTH_SHORT).show();
				} else if (payMode == 0) {
					submitRenewOrder();
				} else if (payMode == 1) {
					submitCreateOrder();
				}
				break;
			}

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expand_superproject);
		initViews();
		initTitleViews();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to balance the registerReceiver call in
		// initTitleViews.
		unregisterReceiver(projectReceiver);
		super.onDestroy();
	}
}
