/*
 * Shows a project's recycle bin as a full-screen list and sends its load, restore and
 * permanent-delete requests through CloudFileManager. Each request takes a callback, and a
 * forwarder class passes the result on to a callback that starts the next request, hides progress,
 * reports the outcome and reloads the list. The adapter field is shared with every listener, and
 * populateList swaps in a new adapter, so listeners read dialog.adapter at click time rather than
 * keeping their own reference. One progress dialog spans a whole restore or delete chain, because
 * only the first step calls showProgress.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen dialog listing the recycle bin of one project. The user can select entries, restore
 * them, delete them permanently, or clear the bin. The list reloads every time the dialog is
 * shown.
 */
public class CloudRecycleBinDialog extends Dialog
{
	/**
	 * Read by the listener and callback classes to build toasts, messages and row views.
	 */
	Context context;
	private View contentView;
	private String projectId;
	/**
	 * Set by RestoreCallback after each successful restore and never reset here, so isRestored
	 * reports whether at least one item came back while this dialog existed.
	 */
	boolean restored;
	RecycleFileAdapter adapter;
	private ImageView selectAllIcon;
	private ListView listView;
	/**
	 * Kept so hideProgress can dismiss whichever progress dialog showProgress opened last.
	 */
	private RefreshingProgressDialog loadingDialog;


	@Override
	public void show()
	{	super.show();
		// Loading after super.show() refreshes the list each time the dialog is shown, not only
		// once at construction.
		loadRecycleBin();
	}

	public CloudRecycleBinDialog(Context context, String projectId)
	{	super(context);
		this.context = context;
		this.projectId = projectId;
		restored = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		// Back still closes the dialog, but a touch outside it does not.
		setCanceledOnTouchOutside(false);
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = li.inflate(R.layout.dialog_cloudfilerecyclebin, null);
        setContentView(contentView);
        
        // A transparent window background and match-parent size let the inflated layout fill the
        // screen with its own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initViews();
	}
	
	private void initViews()
	{	selectAllIcon = (ImageView)contentView.findViewById(R.id.ivSelectAll);
		
		LinearLayout selectAllBtn = (LinearLayout)contentView.findViewById(R.id.btnSelectAll);
		Button permanentlyDeleteBtn = (Button)contentView.findViewById(R.id.btnPermanentlyDelete);
		Button restoreBtn = (Button)contentView.findViewById(R.id.btnRestore);
		Button closeBtn = (Button)contentView.findViewById(R.id.btnClose);
		listView = (ListView)contentView.findViewById(R.id.lvFiles);
		// Until the first load replaces it, this empty adapter gives the listeners a non-null
		// adapter with a count of zero.
		adapter = new RecycleFileAdapter(this);
		
		Button btnClearAll = (Button)contentView.findViewById(R.id.btnClearAll);
				
		selectAllBtn.setOnClickListener(new SelectAllClickListener(this));
		permanentlyDeleteBtn.setOnClickListener(new PermanentDeleteClickListener(this));
		restoreBtn.setOnClickListener(new RestoreClickListener(this));
		closeBtn.setOnClickListener(new RecycleBinCloseClickListener(this));
		listView.setOnItemClickListener(new ItemToggleClickListener(this));
		btnClearAll.setOnClickListener(new ClearAllClickListener(this));
	}

	final void loadRecycleBin()
	{	showProgress();
		
		// The same list goes to listRecycleBinDrawings and to the callback, which passes it to populateList on
		// success.
		List items = new ArrayList();
		CloudFileManager cfm = CloudFileManager.getInstance();
		SyncCallback callback = new LoadRecycleBinCallback(this, items);
		
		cfm.listRecycleBinDrawings(projectId, items, callback);
	}

	final void restoreSelected(List items)
	{	showProgress();
		// One id is sent per request, and the callback asks for the next id after each
		// success. The items list must not be empty, or nextName throws.
		RestoreBatchNames restoreNames = new RestoreBatchNames(this, items);
		SyncCallback callback = new RestoreCallback(this, restoreNames, items);
		String nextName = restoreNames.nextName();
		restoreFile(nextName, callback);
	}
	
	final void restoreFile(String drawingId, SyncCallback callback)
	{	CloudFileManager cfm = CloudFileManager.getInstance();
		// Each request gets a fresh forwarder that wraps the caller's callback; RestoreCallback
		// passes itself here for every id after the first.
		SyncCallback nextCallback = new RestoreCallbackForwarder(this, callback);
		cfm.restoreDrawing(projectId, drawingId, nextCallback);
	}
	
	final void permanentlyDeleteSelected(List items)
	{	showProgress();
		// Ids are sent in comma-joined groups of up to ten, one request per group. The items
		// list must not be empty.
		DeleteBatchNames deletingNames = new DeleteBatchNames(this, items);
		SyncCallback callback = new PermanentDeleteCallback(this, deletingNames, items);
		String nextNames = deletingNames.nextNames();
		permanentlyDeleteFile(nextNames, callback);
	}
	
	final void permanentlyDeleteFile(String drawingIds, SyncCallback callback)
	{	CloudFileManager cfm = CloudFileManager.getInstance();
		SyncCallback nextCallback = new DeleteCallbackForwarder(this, callback);
		cfm.deleteDrawingsCompletely(this.projectId, drawingIds, nextCallback);
	}

	/**
	 * A new adapter is built on each load, so all earlier selections are dropped and
	 * dialog.adapter points at the fresh one.
	 */
	final void populateList(List files)
	{	adapter = new RecycleFileAdapter(this);
	
		CloudFileInfo cfi;
		RecycleFileItem rfi;
		for (Iterator iter = files.iterator(); iter.hasNext();)
		{	cfi = (CloudFileInfo) iter.next();
			rfi = new RecycleFileItem(this);
			rfi.drawingId = cfi.id;
			rfi.fileName = cfi.name;
			rfi.createTime = cfi.createTime;
			// addItem sorts by this flag, so folders are listed before files whatever their order
			// in files.
			rfi.isFolder = cfi.folder;
			rfi.formatSize(cfi.fileSize);
			adapter.addItem(rfi);
		}
		listView.setAdapter(adapter);
	}

	final void updateSelectAllIcon()
	{	List selectedItems = adapter.getSelectedItems();
		
		// The icon is checked only when every item is selected and there is at least one. Example:
		// 3 of 3 selected shows it checked, while 2 of 3 or 0 of 0 leaves it unchecked.
		if (selectedItems.size() == adapter.getCount())
		{	if (selectedItems.size() == 0)
			{	selectAllIcon.setImageResource(R.drawable.ic_checkbox);
			}
			else
			{	selectAllIcon.setImageResource(R.drawable.ic_checkbox_checked);
			}
		}
		else
		{	selectAllIcon.setImageResource(R.drawable.ic_checkbox);
		}
	}

	private void showProgress()
	{	if (loadingDialog == null || !loadingDialog.isShowing())
		{	loadingDialog = new RefreshingProgressDialog(context, context.getString(R.string.processing));
			loadingDialog.show();
		}
	}
	
	final void hideProgress()
	{	if (loadingDialog != null && loadingDialog.isShowing())
		{	loadingDialog.dismiss();
		}
	}
	
	public boolean isRestored()
	{	return restored;
	}

}
