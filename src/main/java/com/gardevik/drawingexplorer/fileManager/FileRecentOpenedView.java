/*
 * Shows the recently opened files that still exist, above an optional message banner filled from
 * the application's ProductBundle. loadMessage decides what to show: a ServiceInfo first, then a
 * PriceInfo, each skipped when its identifying name equals an id stored in the "version_valid"
 * preferences. saveMessageId writes such an id, so a message saved under its key is not shown by
 * later loadMessage calls. setMessageView fills the banner and keeps the shown message in exactly
 * one of privateMessage or recentMessage.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.account.api.AccountApi;
import com.gardevik.drawingexplorer.account.model.PriceInfo;
import com.gardevik.drawingexplorer.account.model.ProductBundle;
import com.gardevik.drawingexplorer.account.model.ServiceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileRecentOpenedView extends RelativeLayout{

	RelativeLayout messageContainer;
	FileBrowserListView listView;
	private TextView titleView;
	private TextView briefView;
	private ImageView messageImage;
	private ImageView closeButton;
	ServiceInfo privateMessage;
	PriceInfo recentMessage;
	
	public FileRecentOpenedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_recentopened, this);
		messageContainer = (RelativeLayout) findViewById(R.id.rlMessageView);
		titleView = (TextView)findViewById(R.id.tv_title);
		briefView = (TextView)findViewById(R.id.tv_brief);
		messageImage = (ImageView)findViewById(R.id.img_message);
		closeButton  = (ImageView)findViewById(R.id.img_close);
		
		closeButton.setOnClickListener(new MessageCloseClickListener(this));
		
		messageContainer.setOnClickListener(new MessageOpenClickListener(this));
		listView = (FileBrowserListView) findViewById(R.id.lvFiles);
		listView.setOnItemClickListener(new RecentOpenedItemClickListener(
				this));

		// function ids offered by the item editor of the recent list
		List ids = Arrays.asList(new Integer[]{0, 5, 6, 1, 7, 2, 3, 4});
		
	
		listView.setItemEditorViewFuncIdList(ids);
	}

	/**
	 * Only reached when no ServiceInfo is shown. A PriceInfo whose product name equals the stored
	 * common id leaves the banner as it is, and the absence of any PriceInfo hides the banner.
	 */
	private void updateMessage(ProductBundle productBundle, String commonMessageId) {
		
		
		if(productBundle.getPriceInfo() != null){
			if(commonMessageId == null || !commonMessageId.equals(productBundle.getPriceInfo().getProductName())){
				setMessageView(productBundle.getPriceInfo());
			}
		}else{
			if(messageContainer.getVisibility() == View.VISIBLE){
				messageContainer.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Writes under the same preferences file and key names that loadMessage reads.
	 */
	void saveMessageId(String commonMessageKey, String commonMessageId) {
		GApplication.getInstance().getSharedPreferences("version_valid", GApplication.getInstance().MODE_PRIVATE).
		edit().putString(commonMessageKey,commonMessageId).commit();
	}

	/**
	 * Builds a new AccountApi for each report and passes the code and title straight to
	 * sendRawRequest.
	 */
	final void reportMessage(String sCode, String sTitle) {
		AccountApi accountApi = new AccountApi();
		accountApi.sendRawRequest(sCode,sTitle);
	}

	/**
	 * Entries follow the store's order. Missing files are dropped from the list but not from the
	 * store.
	 */
	public void refreshRecentList()
	{
		List items = new ArrayList();
		Collection recentFiles = FileFavoritesStore.getInstance().getRecentFiles();
		
		for (Iterator iterator = recentFiles.iterator(); iterator.hasNext();) {
			String path = (String) iterator.next();
			
			File file = new File(path);
			if (file.exists()) {
				items.add(new RegularFileItem(file, false, true, true));
			}
		}	
		listView.setItemList(items);
	}
	
	public void loadMessage() {
		GApplication app = GApplication.getInstance();
		SharedPreferences sp = app.getSharedPreferences("version_valid", GApplication.getInstance().MODE_PRIVATE);
		
		String commonMessageKey = "commonMessageId";
		String privateMessageKey = "privateMessageId";
		
		String privateMessageId = sp.getString(privateMessageKey, null);
		String commonMessageId = sp.getString(commonMessageKey,null);
		
		ProductBundle productBundle = GApplication.getInstance().productBundle;
		// With no ProductBundle nothing changes, so the banner keeps its current visibility. A
		// ServiceInfo wins over a PriceInfo unless its service name matches the stored private id.
		if(productBundle != null){
			if(productBundle.getServiceInfo() != null && 
					(privateMessageId == null || !privateMessageId.equals(productBundle.getServiceInfo().getServiceName()))){
				setMessageView(productBundle.getServiceInfo());
			} else{
				updateMessage(productBundle,commonMessageId);
			}
		}
	
	}
	public FileBrowserListView getListView() {
		return listView;
	}
			
	/**
	 * A message of any other type sets neither field and leaves title and brief null, so only the
	 * banner's visibility changes.
	 */
	public void setMessageView(Object message) {
		String title = null;
		String brief = null;
		String messageCode = null;
		
		if(message instanceof PriceInfo){
			recentMessage = (PriceInfo)message;
			
			 title = recentMessage.getOriginalPrice();
			 brief = recentMessage.getCurrency(); 
			 messageCode = recentMessage.getPrice();		 
		
			privateMessage = null;
		}	
		else if(message instanceof ServiceInfo){
			privateMessage = (ServiceInfo)message;
			 title = privateMessage.getValidDays();
			 brief = privateMessage.getServiceDesc();	 
			 messageCode = privateMessage.getServiceCode();
			
			recentMessage = null;
			}
		
		if(messageContainer.getVisibility() == View.GONE){
			messageContainer.setVisibility(View.VISIBLE);
		}
		
		// Codes "1" and "2" each select a fixed drawable; any other code keeps the image already
		// shown.
		if("1".equals(messageCode)){
			messageImage.setImageResource(R.drawable.img_hongbao);  
		}else if("2".equals(messageCode)){
			messageImage.setImageResource(R.drawable.img_jiaocheng);
		}
			
		// Both parts are parsed as HTML, and the text stays unchanged unless both are non-empty.
		if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(brief)){
			titleView.setText(Html.fromHtml(title));
			briefView.setText(Html.fromHtml(brief));
		}
	}

}
