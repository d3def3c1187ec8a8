/*
 * Shows a full-screen dialog listing a cloud project's recycled entries and lets the user pick
 * some or all of them. It then restores or permanently deletes them through CloudProjectManager.
 * Each show() reloads the list: pushEntries fills a shared list, and populateItems turns it into
 * CloudItem rows in a fresh ItemAdapter, with folders ahead of files. Row taps and the select-all
 * control flip CloudItem.selected flags, then the select-all icon and the list are redrawn.
 * Restore and delete chain their server calls from the success callback, one request at a time,
 * and each finished chain dismisses the loading indicator and offers to reload the list.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;

import app.cache.tree.CloudFileInfo;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.ResultCallback;
import app.display.Density;
import app.ui.dialog.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudFileManageDialog extends Dialog {
	public Context context;
	public View contentView;
	/**
	 * Replaced rather than reused whenever a new loading indicator is needed; see
	 * showProgressDialog.
	 */
	public LoadingDialog progressDialog;
	public ListView fileListView;
	public ItemAdapter adapter;
	public ImageView selectAllIcon;
	/**
	 * Identifies the project for every manager call made here: listing, restore and delete.
	 */
	public String projectId;
	/**
	 * Cleared only by the constructor and set by any successful restore request; isDone reports
	 * it.
	 */
	public boolean done;

	public CloudFileManageDialog(Context context, String projectId) {
		super(context);
		this.context = context;
		this.projectId = projectId;
		done = false;
		// The title removal has to come before setContentView, since Android rejects window
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_cloud_recycle, null);
		setContentView(contentView);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// A transparent window background and -1 (MATCH_PARENT) in both directions let the
		// inflated layout fill the screen.
		getWindow().setLayout(-1, -1);
		// The listeners wired here read the adapter field when clicked, so they pick up the
		// adapter that populateItems installs later.
		bindViews();
	}

	public final void showProgressDialog() {
		// A new indicator is created only when none is showing, so back-to-back calls, such as a
		// reload started from a result message, do not stack two.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new LoadingDialog(context,context.getString(R.string.loading_data));
			progressDialog.show();
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// Every show fetches again rather than reusing rows from an earlier display.
		loadFileList();
	}

	public final void loadFileList() {
		showProgressDialog();
		// The same list handed to pushEntries is the one read in onSuccess, so rows reach the view
		// only through it; it is final so the callback can capture it.
		final List<CloudFileInfo> items = new ArrayList<CloudFileInfo>();
		CloudProjectManager cacheManager = CloudProjectManager.getInstance();
		cacheManager.pushEntries(projectId, items,
				new ResultCallback<Void>() {

					@Override
					public void onError(final String code,
							final String errorDescription) {
						dismissProgress();
						StringBuffer message = new StringBuffer(
								context.getString(R.string.get_file_list_error));
						message.append(context
								.getString(R.string.error_description)).append(
								": ");
						message.append(errorDescription);
						// Acting on the message passes the server error code to
						// CloudView.showLoginForCode.
						MessageDialog.showWithAction(context,
								message.toString(),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										CloudView.showLoginForCode(context, code);
									}
								});
					}

					@Override
					public void onSuccess(Void v) {
						// Order matters: populateItems replaces the adapter before
						// updateSelectAllIcon reads it, and the indicator is dismissed only after
						// the rows are in place.
						populateItems(items);
						updateSelectAllIcon();
						dismissProgress();
					}
				});
	}

	public final void populateItems(List<CloudFileInfo> items) {
		// A fresh adapter drops every previous row and selection; addItem puts each entry into the
		// folder or file group by its folder flag.
		adapter = new ItemAdapter();
		Iterator<CloudFileInfo> itemIt = items.iterator();
		while (itemIt.hasNext()) {
			CloudFileInfo item = itemIt.next();
			CloudItem cloudItem = new CloudItem();
			cloudItem.id = item.id;
			cloudItem.name = item.name;
			// The row's modified text is taken from the entry's creation time.
			cloudItem.modified = item.createTime;
			cloudItem.isFolder = item.folder;
			cloudItem.setSizeText(item.fileSize);
			adapter.addItem(cloudItem);
		}
		fileListView.setAdapter(adapter);
	}

	/**
	 * Shows the selected icon only when the list is non-empty and every row is selected: 3 of 3
	 * gives selected, while 2 of 3 or 0 of 0 gives unselected.
	 */
	public final void updateSelectAllIcon() {
		List<CloudItem> selectedItems = adapter.getSelectedItems();
		if (selectedItems.size() == adapter.getCount()) {
			if (selectedItems.size() == 0) {
				selectAllIcon
						.setImageResource(R.drawable.file_item_selection_unselected);
			} else {
				selectAllIcon
						.setImageResource(R.drawable.file_item_selection_selected);
			}
		} else {
			selectAllIcon
					.setImageResource(R.drawable.file_item_selection_unselected);
		}
	}

	public final void bindViews() {
		selectAllIcon = (ImageView) contentView
				.findViewById(R.id.dialog_recycle_selectall_icon);
		LinearLayout selectAll = (LinearLayout) contentView
				.findViewById(R.id.dialog_recycle_selectall_layout);
		Button deleteItems = (Button) contentView
				.findViewById(R.id.dialog_recycle_delete_items);
		Button restoreItems = (Button) contentView
				.findViewById(R.id.dialog_recycle_restore_items);
		Button closeDialog = (Button) contentView
				.findViewById(R.id.dialog_recycle_close_btn);
		fileListView = (ListView) contentView
				.findViewById(R.id.dialog_recycle_list_view);
		// An empty adapter means clicks made before the first load find getCount() == 0 and stop
		// at the empty-list checks instead of reaching a null adapter.
		adapter = new ItemAdapter();
		Button clearRecycle = (Button) contentView
				.findViewById(R.id.dialog_recycle_delete_all_items);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.getCount() == 0) {
					Toast.makeText(context, R.string.can_not_operate_empty,
							Toast.LENGTH_SHORT).show();
					return;
				}
				boolean isSelectAll = true;

				List<CloudItem> selectedItems = adapter.getSelectedItems();
				// Toggle rule: if every row is already selected, the click clears them all;
				// otherwise it selects all, so 2 of 5 selected becomes 5 of 5.
				if (selectedItems.size() == adapter.getCount()) {
					isSelectAll = false;
				}
				for (int i = 0; i < adapter.getCount(); i++) {
					CloudItem item = (CloudItem) adapter.getItem(i);
					item.selected = isSelectAll;
				}
				// The icon follows the new flags, then notifyDataSetChanged rebinds the visible
				// rows so their check marks match.
				updateSelectAllIcon();
				adapter.notifyDataSetChanged();
			}
		});
		deleteItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is built now and captured by the confirm listener, so deleteSelected
				// gets exactly the rows counted in the prompt.
				final List<CloudItem> selectedItems = adapter.getSelectedItems();
				int selectedItemsNumber = selectedItems.size();
				if (selectedItemsNumber == 0) {
					String message = String.format(
							context.getString(R.string.can_not_operated),
							context.getString(R.string.delete));
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					return;
				}
				String message;
				// A single item is named in the prompt; several are reported by count instead.
				if (selectedItemsNumber == 1) {
					CloudItem fileItem = selectedItems.get(0);
					message = String
							.format(context
									.getString(R.string.confirm_recycle_delete_item),
									fileItem.name);
				} else {
					message = String
							.format(context
									.getString(R.string.confirm_recycle_delete_items),
									selectedItemsNumber);
				}
				MessageDialog
						.showTwoButtons(context, message,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteSelected(selectedItems);
									}
								}, null);
			}
		});
		clearRecycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteSelected requires a non-empty list because it requests the first batch
				// before checking for more, so an empty recycle list is stopped here.
				if (adapter.getCount() == 0) {
					Toast.makeText(context,
							R.string.can_not_operate_empty_recycle,
							Toast.LENGTH_SHORT).show();
					return;
				}
				MessageDialog.showTwoButtons(context,
						R.string.confirm_clear_recycle,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Every row is deleted, whatever its selected flag.
								List<CloudItem> allItems = adapter
										.getAllItems();
								deleteSelected(allItems);
							}
						}, null);
			}
		});
		
		restoreItems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<CloudItem> selectedItems = adapter.getSelectedItems();
				int selectedItemsNumber = selectedItems.size();
				// restoreSelected sends its first request without checking, so an empty selection
				// is stopped here with a message.
				if (selectedItemsNumber == 0) {
					String message = String.format(
							context.getString(R.string.can_not_operated),
							context.getString(R.string.recover));
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					return;
				}
				restoreSelected(selectedItems);
			}
		});
		closeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The position maps to folders first, then files, matching the order the
						// list shows.
						CloudItem item = (CloudItem) adapter.getItem(position);
						item.selected = !item.selected;
						updateSelectAllIcon();
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Forwards the manager's outcome unchanged to the caller's callback; restoreSelected passes a
	 * CloudItem id as fileName and its own callback, so each completion drives the next request.
	 */
	public final void requestRestore(String fileName, final ResultCallback<Void> callback) {
		CloudProjectManager cacheManager = CloudProjectManager.getInstance();
		cacheManager.restoreDrawing(projectId, fileName, new ResultCallback<Void>() {
			@Override
			public void onError(String code, String errorDescription) {
				callback.onError(code, errorDescription);
			}

			@Override
			public void onSuccess(Void v) {
				callback.onSuccess(v);
			}
		});
	}

	/**
	 * Works like requestRestore, but deleteSelected passes a comma-joined batch of up to 10 ids as
	 * fileName.
	 */
	public final void requestDelete(String fileName,
			final ResultCallback<Void> callback) {
		CloudProjectManager cacheManager = CloudProjectManager.getInstance();
		cacheManager.deleteFile(projectId, fileName, new ResultCallback<Void>() {
			@Override
			public void onError(String code, String errorDescription) {
				callback.onError(code, errorDescription);
			}

			@Override
			public void onSuccess(Void v) {
				callback.onSuccess(v);
			}
		});
	}

	/**
	 * Holds one row's data, built from a CloudFileInfo; only selected changes after creation,
	 * through taps and the select-all control.
	 */
	public class CloudItem {
		public String id;
		public String name;
		public String modified;
		public boolean isFolder;
		public String sizeText;
		public boolean selected = false;
		
		/**
		 * Picks a unit by magnitude: below 1024 prints bytes, KB is truncated by integer division,
		 * and MB and GB keep two decimals. For example, 1536 gives 1K, 5242880 gives 5.00M, and 0
		 * or a negative size gives an empty string.
		 */
		public void setSizeText(int size) {
			String sizeText = "";
			if (size > 0) {
				DecimalFormat decimalFormat = new DecimalFormat("#.00");
				if (size < 1024) {
					sizeText = size + "B";
				} else if (size < 1024 * 1024) {
					sizeText = size / 1024 + "K";
				} else if (size < 1024 * 1024 * 1024) {
					sizeText = decimalFormat.format(size / (1024 * 1024.0)) + "M";
				} else {
					sizeText = decimalFormat.format(size / (1024 * 1024 * 1024.0)) + "G";
				}
			}
			
			this.sizeText = sizeText;
		}
	}

	/**
	 * Keeps folders and files in separate lists and exposes them as one sequence, folders first,
	 * so folders list above files whatever order entries arrive in.
	 */
	public class ItemAdapter extends BaseAdapter {
		public List<CloudItem> folderItems = new ArrayList<CloudItem>();
		public List<CloudItem> fileItems = new ArrayList<CloudItem>();

		public void addItem(CloudItem recycleItem) {
			if (recycleItem.isFolder) {
				folderItems.add(recycleItem);
			} else {
				fileItems.add(recycleItem);
			}
		}

		/**
		 * Returns a new list in display order, selected folders then selected files; the list is
		 * new, but its elements are the live CloudItem objects.
		 */
		public List<CloudItem> getSelectedItems() {
			List<CloudItem> selectedItems = new ArrayList<CloudItem>();
			for (int i = 0; i < folderItems.size(); i++) {
				CloudItem recycleItem = folderItems.get(i);
				if (recycleItem.selected) {
					selectedItems.add(recycleItem);
				}
			}
			for (int i = 0; i < fileItems.size(); i++) {
				CloudItem recycleItem = fileItems.get(i);
				if (recycleItem.selected) {
					selectedItems.add(recycleItem);
				}
			}
			return selectedItems;
		}

		@Override
		public int getCount() {
			return folderItems.size() + fileItems.size();
		}

		@Override
		public Object getItem(int position) {
			int foldersCount = folderItems.size();
			// With 3 folders, position 2 is the last folder and position 5 is fileItems.get(2).
			if (position < foldersCount) {
				return folderItems.get(position);
			} else {
				return fileItems.get(position - foldersCount);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is created only when the ListView has none to recycle; a recycled one is
			// rebound below, so every shown field is reset each time.
			if (convertView == null) {
				convertView = new FileItemView2(context);
				// Row height is 60 converted to pixels by Density.
				int itemHeight = Density.getInstance().toPixels(60.0f);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			}
			FileItemView2 fileItemView = (FileItemView2) convertView;
			CloudItem cloudItem = (CloudItem) getItem(position);
			fileItemView.bindItem(cloudItem);
			return fileItemView;
		}

		/**
		 * Returns a new list in display order, used by the clear-recycle action to delete every
		 * row.
		 */
		public List<CloudItem> getAllItems() {
			List<CloudItem> allItems = new ArrayList<CloudItem>();
			allItems.addAll(folderItems);
			allItems.addAll(fileItems);
			return allItems;
		}
	}

	/**
	 * Row view that inflates its layout into itself; bindItem looks up the child views on each
	 * call and sets the icon, check mark and texts from the CloudItem.
	 */
	public class FileItemView2 extends RelativeLayout {
		public CloudItem item;

		public FileItemView2(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.cloud_recycle_item_layout, this);
		}

		public void bindItem(CloudItem cloudItem) {
			this.item = cloudItem;
			ImageView selectedIcon = (ImageView) findViewById(R.id.selection_icon);
			ImageView itemIcon = (ImageView) findViewById(R.id.icon_file_item);
			TextView fileNameView = (TextView) findViewById(R.id.file_item_name);
			TextView fileModifyTime = (TextView) findViewById(R.id.file_item_modify_tv);
			TextView fileItemSize = (TextView) findViewById(R.id.file_item_size);
			if (item.isFolder) {
				itemIcon.setImageResource(R.drawable.ic_folder_48dp);
			} else {
				itemIcon.setImageResource(R.drawable.ic_document_48dp);
			}
			if (item.selected) {
				selectedIcon.setImageResource(R.drawable.file_item_selection_selected);
			} else {
				selectedIcon.setImageResource(R.drawable.file_item_selection_unselected);
			}
			fileNameView.setText(item.name);
			fileModifyTime.setText(item.modified);
			fileItemSize.setText(item.sizeText);
		}
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Restores the rows one request at a time: the first id is sent here, and each success sends
	 * the next id until none remain, then reports the result. The list must be non-empty. With 3
	 * items it requests id0, then id1 and id2 on each success, and the third success finds the
	 * cursor exhausted and shows the message. An error ends the chain, so items after the failing
	 * one are never requested.
	 */
	public final void restoreSelected(final List<CloudItem> selectedItems) {
		showProgressDialog();
		// Local cursor over selectedItems: offset counts ids already handed out, and total is
		// fixed at the list size when the cursor is created.
		class NameIterator {
			private int offset;
			private int total;

			private NameIterator() {
				offset = 0;
				total = selectedItems.size();
			}

			public boolean isExhausted() {
				return offset >= total;
			}

			public String nextName() {
				CloudItem cloudItem = selectedItems.get(offset++);
				return cloudItem.id;
			}
		}

		final NameIterator nameIterator = new NameIterator();
		ResultCallback<Void> callback = new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void v) {
				// Set on each success, so it becomes true as soon as any item is restored, even if
				// a later one fails.
				done = true;
				if (!nameIterator.isExhausted()) {
					String nextName = nameIterator.nextName();
					// Passing this reuses the same callback, which keeps the chain strictly
					// sequential.
					requestRestore(nextName, this);
				} else {
					dismissProgress();
					String message;
					if (selectedItems.size() == 1) {
						message = String
								.format(context
										.getString(R.string.recover_item_success),
										selectedItems.get(0).name);
					} else {
						message = String
								.format(context
										.getString(R.string.recover_items_success),
										selectedItems.size());
					}
					// Acting on the message reloads the list through loadFileList.
					MessageDialog.showWithAction(context, message,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadFileList();
								}
							});
				}
			}

			@Override
			public void onError(final String code,
					final String errorDescription) {
				dismissProgress();
				StringBuffer message = new StringBuffer(
						context.getString(R.string.recover_failed));
				message.append(context.getString(R.string.error_description))
						.append(": ");
				message.append(errorDescription);
				MessageDialog.showWithAction(context, message.toString(),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CloudView.showLoginForCode(context, code);
							}
						});
			}
		};
		String firstName = nameIterator.nextName();
		requestRestore(firstName, callback);
	}

	/**
	 * Deletes the rows in batches of up to 10 ids, one request per batch, with each success
	 * sending the next batch until none remain. The list must be non-empty. For example, 23 items
	 * give batches of 10, 10 and 3. A failure ends the chain, so later batches are not sent.
	 */
	public final void deleteSelected(final List<CloudItem> selectedItems) {
		showProgressDialog();
		class NameBatcher {
			private int offset;
			private int total;

			private NameBatcher() {
				offset = 0;
				total = selectedItems.size();
			}

			public boolean isExhausted() {
				return offset >= total;
			}

			// joins up to 10 ids, separated by commas
			public String nextBatch() {
				String nextBatch = "";
				for (int i = 0; i < 10; i++) {
					CloudItem cloudItem = selectedItems.get(offset++);
					nextBatch += cloudItem.id;
					// Stopping right after the last id keeps a trailing comma off the final batch,
					// so 3 remaining items give id0,id1,id2; in a full batch, the i < 9 check does
					// the same after the tenth id.
					if (offset >= total) {
						break;
					}
					if (i < 9) {
						nextBatch += ",";
					}
				}
				return nextBatch;
			}
		}

		final NameBatcher nameBatcher = new NameBatcher();
		ResultCallback<Void> callback = new ResultCallback<Void>() {
			@Override
			public void onSuccess(Void v) {
				if (!nameBatcher.isExhausted()) {
					String nextBatch = nameBatcher.nextBatch();
					// Reusing this callback means only one delete request is outstanding at a
					// time.
					requestDelete(nextBatch, this);
				} else {
					dismissProgress();
					String message;
					if (selectedItems.size() == 1) {
						message = String.format(
								context.getString(R.string.delete_item_success),
								selectedItems.get(0).name);
					} else {
						message = String.format(
								context.getString(R.string.delete_items_success),
								selectedItems.size());
					}
					MessageDialog.showWithAction(context, message,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadFileList();
								}
							});
				}
			}

			@Override
			public void onError(final String code,
					final String errorDescription) {
				dismissProgress();
				StringBuffer message = new StringBuffer(
						context.getString(R.string.delete_failed));
				message.append(context.getString(R.string.error_description))
						.append(": ");
				message.append(errorDescription);
				MessageDialog.showWithAction(context, message.toString(),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CloudView.showLoginForCode(context, code);
							}
						});
			}
		};
		String nextBatch = nameBatcher.nextBatch();
		requestDelete(nextBatch, callback);
	}
}
