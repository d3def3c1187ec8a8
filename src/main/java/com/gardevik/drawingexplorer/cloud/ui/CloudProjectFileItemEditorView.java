/*
 * Shows a centered popup of actions for one cloud project file or folder, and carries out the
 * chosen action against CloudService. The inner adapter picks the action list from the item's
 * IsDir flag and reports each action's id as the row id, which onItemClick then dispatches on.
 * Rename and delete confirm through dialogs; on success they update the shared
 * CloudProjectFileListAdapter behind rootView. Download and open-with-line-type update that
 * adapter the same way and drive the progress bar of the item's row. Every failure callback builds
 * an "action + failed: message" text, and tapping OK on it passes the error code to
 * CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.cloud.core.CloudService;
import com.gardevik.drawingexplorer.cloud.core.CommonCallBack;
import com.gardevik.drawingexplorer.cloud.core.DownloadDrawingFileCallBack;
import com.gardevik.drawingexplorer.viewer.common.CommonUtil;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

import java.io.File;

/**
 * Popup window listing the actions available for a cloud project file item.
 */
public class CloudProjectFileItemEditorView extends PopupWindow implements
		OnItemClickListener {
	/**
	 * Action ids. These double as the list row ids returned by getItemId, so onItemClick compares
	 * its id argument directly against these values.
	 */
	private final int FUNC_ID_RENAME = 0;
	private final int FUNC_ID_DELETE_FILE = 1;
	private final int FUNC_ID_DELETE_DIR = 2;
	private final int FUNC_ID_DOWNLOAD = 3;
	private final int FUNC_ID_OPENWITHLINETYPE = 4;

	/**
	 * Height of each action row in dp, converted to pixels through GScreenAdapter in getView.
	 */
	private final int ITEM_HEIGHT_DP = 50;

	private Context mcontext;
	private View mainView;
	private TextView tvTitle;
	private ListView lvFunctions;
	private EditorItemAdapter listAdapter;

	/**
	 * The cloud file list that launched this popup. It anchors show(), and its adapter is cast to
	 * CloudProjectFileListAdapter so actions can update rows, check for duplicate names and track
	 * progress.
	 */
	private ListView rootView;
	/**
	 * The item being edited. Rename callbacks write the new name back into its Name field, so the
	 * list shows it after notifyDataSetChanged.
	 */
	private CloudProjectFileItem curItem;

	/**
	 * Inflates the popup layout, sizes it to the screen, and binds the action list. The adapter
	 * reads curItem when it is built, so the item must be assigned before the adapter is created.
	 */
	public CloudProjectFileItemEditorView(Context context, ListView rootView,
			CloudProjectFileItem item) {
		super(context);
		this.rootView = rootView;
		this.curItem = item;
		this.mcontext = context;

		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mainView = mLayoutInflater.inflate(
				com.gardevik.drawingexplorer.R.layout.view_file_editor, null);
		setContentView(mainView);

		// get screen width
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;

		// The popup takes 90% of the screen width in pixels, truncated, so a 1080 px wide display
		// gives a 972 px popup. Its height follows the content.
		setWidth((int) (screenWidth * 0.9));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// With both flags set, the popup takes input focus and is given touches that land outside
		// its bounds.
		setFocusable(true);
		setOutsideTouchable(true);

		tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
		tvTitle.setText(curItem.Name);

		lvFunctions = (ListView) mainView.findViewById(R.id.lvFunctions);
		listAdapter = new EditorItemAdapter(context);
		lvFunctions.setAdapter(listAdapter);
		lvFunctions.setOnItemClickListener(this);
	}

	/**
	 * Centers the popup over the whole list view rather than next to a particular row.
	 */
	public void show() {
		showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Supplies the action rows. Each position maps through funcs to an action id, and that id
	 * picks the label and icon from the two sparse maps.
	 */
	private class EditorItemAdapter extends BaseAdapter {
		Context context;
		SparseIntArray funcNameMap;
		SparseIntArray funcIconMap;
		int[] funcs = null;

		/**
		 * A folder offers only rename and delete. A file also offers download and
		 * open-with-line-type, in the order fileFunctions lists them.
		 */
		int[] dirFunctions = { FUNC_ID_RENAME, FUNC_ID_DELETE_DIR };
		int[] fileFunctions = { FUNC_ID_RENAME, FUNC_ID_DELETE_FILE,
				FUNC_ID_DOWNLOAD, FUNC_ID_OPENWITHLINETYPE };

		public EditorItemAdapter(Context context) {
			this.context = context;
			funcNameMap = new SparseIntArray();
			funcIconMap = new SparseIntArray();
			funcNameMap.put(FUNC_ID_RENAME, R.string.rename);
			funcNameMap.put(FUNC_ID_DELETE_DIR, R.string.delete);
			funcNameMap.put(FUNC_ID_DELETE_FILE, R.string.delete);
			funcNameMap.put(FUNC_ID_DOWNLOAD, R.string.download);
			funcNameMap.put(FUNC_ID_OPENWITHLINETYPE,
					R.string.openfilewithlinetype);

			funcIconMap.put(FUNC_ID_RENAME, R.drawable.cloud_rename);
			funcIconMap.put(FUNC_ID_DELETE_DIR, R.drawable.cloud_delete);
			funcIconMap.put(FUNC_ID_DELETE_FILE, R.drawable.cloud_delete);
			funcIconMap.put(FUNC_ID_DOWNLOAD, R.drawable.cloud_download);

			if (curItem.IsDir) {
				funcs = dirFunctions;
			} else {
				funcs = fileFunctions;
			}
		}

		@Override
		public int getCount() {
			return funcs.length;
		}

		/**
		 * Rows carry no data object. Clicks are identified by getItemId instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Returns the action id rather than the position. For a file, position 2 gives
		 * FUNC_ID_DOWNLOAD (3); for a folder, position 1 gives FUNC_ID_DELETE_DIR (2).
		 */
		@Override
		public long getItemId(int position) {
			return funcs[position];
		}

		/**
		 * Builds a new row on every call and never reuses convertView. Each row is 50 dp tall with
		 * 5 dp padding, holds an optional 25 dp icon and a 16 sp black label, and returns null for
		 * an out-of-range position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < 0 || position >= funcs.length) {
				return null;
			}

			int padValue = GScreenAdapter.instance().dip2px(5);

			LinearLayout layout = new LinearLayout(context);
			int height = GScreenAdapter.instance().dip2px(ITEM_HEIGHT_DP);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padValue, padValue, 0, padValue);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));

			// SparseIntArray.get returns 0 for a missing key, and no icon is registered for
			// FUNC_ID_OPENWITHLINETYPE, so that row shows text only.
			int imageId = funcIconMap.get(funcs[position]);
			if (imageId != 0) {
				ImageView ivIcon = new ImageView(context);
				ivIcon.setImageResource(funcIconMap.get(funcs[position]));
				int iconSize = GScreenAdapter.instance().dip2px(25);
				ivIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize,
						iconSize));
				layout.addView(ivIcon);
			}

			TextView tvName = new TextView(context);
			tvName.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			tvName.setGravity(Gravity.CENTER_VERTICAL);
			tvName.setTextSize(16);
			tvName.setTextColor(Color.BLACK);
			tvName.setPadding(padValue, 0, 0, 0);
			
			// an already downloaded file offers "reload" instead of "download"
			if(funcs[position] == CloudProjectFileItemEditorView.this.FUNC_ID_DOWNLOAD)
			{
				// The label is chosen on each getView by checking LocalFilePath on disk. Redrawing
				// the list after a download therefore switches the row to the reload label.
				String filePath = curItem.LocalFilePath;
				File file = new File(filePath);
				if (file.exists()) {
					tvName.setText(R.string.reload);
				} else {
					tvName.setText(funcNameMap.get(funcs[position]));
				}
			}else
			{
				tvName.setText(funcNameMap.get(funcs[position]));
			}
			
			layout.addView(tvName);

			return layout;
		}
	}

	/**
	 * Dispatches on the action id supplied by getItemId. The rename and delete helpers dismiss the
	 * popup themselves, while download and open dismiss it here before starting work.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id == FUNC_ID_RENAME) {
			if (curItem.IsDir) {
				doRenameDir();
			} else {
				doRenameFile();
			}
		}

		if (id == FUNC_ID_DELETE_DIR) {
			doDeleteDir();
		}

		if (id == FUNC_ID_DELETE_FILE) {
			doDeleteDrawingFile();
		}

		if (id == FUNC_ID_DOWNLOAD) {
			this.dismiss();
			doDownloadFile();
		}
		
		if (id == FUNC_ID_OPENWITHLINETYPE) {
			this.dismiss();
			doOpenFileWithLineType();
		}
	}

	/**
	 * Asks for a new folder name in a dialog prefilled with the current name. The positive button
	 * sends the rename only after its checks pass.
	 */
	private void doRenameDir() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle(R.string.renameDir);
		builder.setIcon(android.R.drawable.ic_dialog_info);

		final EditText etName = new EditText(mcontext);
		etName.setText(curItem.Name);
		etName.setSingleLine(true);
		etName.requestFocus();
		builder.setView(etName);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = etName.getText().toString();
						value = value.trim();
						// Blank input after trimming, or a name equal to the current one, does
						// nothing. Neither case gives the user any message.
						if (value.length() > 0) {
							if (!value.equals(curItem.Name)) // not equal
							{
								final CloudProjectFileListAdapter listAdapter = (CloudProjectFileListAdapter) rootView
										.getAdapter();
								// The duplicate check runs against the list adapter's own folder
								// names, before any request goes to CloudService.
								if (listAdapter.containDir(value)) {
									CommonUtil.promptDialogOnlyOk(mcontext,
											R.string.duplicateDirName, null);
								} else {
									final String newName = value;

									CloudService
											.getInstance()
											.renameFile(
													curItem.ProjectId,
													curItem.Id,
													newName,
													new CommonCallBack<Void>() {

														@Override
														public void onSuccess(
																Void callbackdata) {
															// On success, only the local model is changed: the
															// name is written into curItem and the list is told
															// to redraw.
															curItem.Name = newName;
															listAdapter
																	.notifyDataSetChanged();
														}

														@Override
														public void onFailure(
																final String errorCode,
																String errorMessge) {
															StringBuffer msgBuffer = new StringBuffer(
																	mcontext.getString(R.string.renameDir));
															msgBuffer
																	.append(mcontext
																			.getString(R.string.failed))
																	.append(": ")
																	.append(errorMessge);

															// The OK listener hands the server error code to
															// CloudView.showLoginForCode. This is the same
															// failure path that the delete, download and open
															// actions use.
															CommonUtil
																	.promptDialogOnlyOk(
																			mcontext,
																			msgBuffer
																					.toString(),
																			new DialogInterface.OnClickListener() {

																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					CloudView
																							.showLoginForCode(
																									mcontext,
																									errorCode);
																				}
																			});
														}
													});

								}
							}
						}
					}
				});

		builder.setNegativeButton(R.string.cancel, null);

		builder.show();

		// The popup is dismissed after the rename dialog is shown. The dialog and its listeners
		// are separate objects, so they still work once the popup is closed.
		this.dismiss();
	}

	/**
	 * Works like the folder rename, but the user edits only the base name, and the file's FileType
	 * is re-appended before comparing or sending.
	 */
	private void doRenameFile() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle(R.string.renameFile);
		builder.setIcon(android.R.drawable.ic_dialog_info);

		final EditText etName = new EditText(mcontext);
		String text = curItem.Name;
		// Strips the extension so only the base name is edited; a name with no '.' is offered
		// whole. For example, "plan.dwg" shows as "plan".
		int dotIndex = text.lastIndexOf(".");
		if (dotIndex >= 0) text = text.substring(0, dotIndex);
		etName.setText(text);
		etName.setSingleLine(true);
		etName.requestFocus();
		builder.setView(etName);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = etName.getText().toString();
						value = value.trim();
						if (value.length() > 0) {
							// For example, "plan2" with FileType "dwg" becomes "plan2.dwg". If the
							// user keeps "plan" for "plan.dwg", the rebuilt name equals Name and
							// nothing is sent.
							value = value + "." + curItem.FileType;
							if (!value.equals(curItem.Name)) // not equal
							{
								final CloudProjectFileListAdapter listAdapter = (CloudProjectFileListAdapter) rootView
										.getAdapter();
								if (listAdapter.containFile(value)) {
									CommonUtil.promptDialogOnlyOk(mcontext,
											R.string.duplicateFileName, null);
								} else {
									final String newName = value;

									CloudService
											.getInstance()
											.renameFile(
													curItem.ProjectId,
													curItem.Id,
													newName,
													new CommonCallBack<Void>() {

														@Override
														public void onSuccess(
																Void callbackdata) {
															curItem.Name = newName;
															listAdapter
																	.notifyDataSetChanged();
														}

														@Override
														public void onFailure(
																final String errorCode,
																String errorMessge) {

															StringBuffer msgBuffer = new StringBuffer(
																	mcontext.getString(R.string.renameFile));
															msgBuffer
																	.append(mcontext
																			.getString(R.string.failed))
																	.append(": ")
																	.append(errorMessge);

															CommonUtil
																	.promptDialogOnlyOk(
																			mcontext,
																			msgBuffer
																					.toString(),
																			new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					CloudView
																							.showLoginForCode(
																									mcontext,
																									errorCode);
																				}
																			});
														}
													});
								}
							}
						}
					}
				});

		builder.setNegativeButton(R.string.cancel, null);

		builder.show();

		this.dismiss();
	}

	/**
	 * Closes the popup first and then asks for confirmation. The listener passed to
	 * CommonUtil.promptDialog is the one that sends deleteDir; the other listener is null.
	 */
	private void doDeleteDir() {
		this.dismiss();
		CommonUtil.promptDialog(mcontext, R.string.confirmDeleteDir,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CloudService.getInstance().deleteDir(curItem.ProjectId,
								curItem.Id, new CommonCallBack<Void>() {
									@Override
									public void onSuccess(Void callbackdata) {
										// After the server confirms, the item is removed from the
										// list adapter and the list redraws before the success
										// toast appears.
										CloudProjectFileListAdapter listAdapter = (CloudProjectFileListAdapter) rootView
												.getAdapter();
										listAdapter.deleteItem(curItem);
										listAdapter.notifyDataSetChanged();
										Toast.makeText(mcontext,
												R.string.deleteSuccessful,
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFailure(
											final String errorCode,
											String errorMessge) {
										StringBuffer msgBuffer = new StringBuffer(
												mcontext.getString(R.string.delete));

										msgBuffer
												.append(mcontext
														.getString(R.string.failed))
												.append(": ")
												.append(errorMessge);

										CommonUtil
												.promptDialogOnlyOk(
														mcontext,
														msgBuffer.toString(),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																CloudView
																		.showLoginForCode(
																				mcontext,
																				errorCode);
															}
														});
									}
								});
					}
				}, null);
	}

	/**
	 * The same flow as doDeleteDir, but it calls deleteDrawingFile and uses the file confirmation
	 * text.
	 */
	private void doDeleteDrawingFile() {
		this.dismiss();
		CommonUtil.promptDialog(mcontext, R.string.confirmDeleteFile,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CloudService.getInstance().deleteDrawingFile(
								curItem.ProjectId, curItem.Id,
								new CommonCallBack<Void>() {
									@Override
									public void onSuccess(Void callbackdata) {
										CloudProjectFileListAdapter listAdapter = (CloudProjectFileListAdapter) rootView
												.getAdapter();
										listAdapter.deleteItem(curItem);
										listAdapter.notifyDataSetChanged();
										Toast.makeText(mcontext,
												R.string.deleteSuccessful,
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFailure(
											final String errorCode,
											String errorMessge) {
										StringBuffer msgBuffer = new StringBuffer(
												mcontext.getString(R.string.delete));

										msgBuffer
												.append(mcontext
														.getString(R.string.failed))
												.append(": ")
												.append(errorMessge);

										CommonUtil
												.promptDialogOnlyOk(
														mcontext,
														msgBuffer.toString(),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																CloudView
																		.showLoginForCode(
																				mcontext,
																				errorCode);
															}
														});
									}
								});
					}
				}, null);
	}

	/**
	 * Downloads the file while showing progress on its list row. The adapter is put into its
	 * processing state until either callback calls setProcessed.
	 */
	private void doDownloadFile() {
		final CloudProjectFileListAdapter listAdapter = (CloudProjectFileListAdapter) rootView
				.getAdapter();
		listAdapter.setProcessing();
		// The row position is looked up once, before the download starts. Every later progress
		// update reuses this captured index.
		final int position = listAdapter.getFileItemPos(curItem);
		// Resets the row's progress to 0 before the request starts, so a row that downloaded
		// earlier does not show a stale value.
		this.notifyProgress(position, 0);

		CloudService.getInstance().downLoadDrawingFile(curItem.ProjectId,
				curItem.Id, new DownloadDrawingFileCallBack() {
					@Override
					public void onSuccess(String fileId) {
						CloudProjectFileItemEditorView.this.notifyProgress(
								position, 100);

						listAdapter.notifyDataSetChanged();
						listAdapter.setProcessed();
						Toast.makeText(mcontext, R.string.downloadSuccessful,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onProgress(int percent) {
						CloudProjectFileItemEditorView.this.notifyProgress(
								position, percent);
					}

					@Override
					public void onFailure(final String errorCode,
							String errorMessge) {
						// A failed download also sets the progress to 100, so the row's bar ends
						// at the same value as on success.
						CloudProjectFileItemEditorView.this.notifyProgress(
								position, 100);

						listAdapter.setProcessed();
						listAdapter.notifyDataSetChanged();

						StringBuffer msgBuffer = new StringBuffer(
								mcontext.getString(R.string.download));

						msgBuffer.append(mcontext.getString(R.string.failed))
								.append(": ").append(errorMessge);

						CommonUtil.promptDialogOnlyOk(mcontext,
								msgBuffer.toString(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										CloudView.showLoginForCode(mcontext,
												errorCode);
									}
								});
					}
				});
	}

	// updates the progress of the item's row only while it is on screen
	private void notifyProgress(int itemPos, int progressValue) {
		// Maps the adapter position to a child index of the visible rows. For example, with the
		// first visible position 10 and 5 children, item 12 becomes child 2, while items 9 and 15
		// fall outside the range and are skipped.
		int viewCount = rootView.getChildCount();

		int visiblePosition = rootView.getFirstVisiblePosition();
		if ((itemPos - visiblePosition < 0)
				|| (itemPos - visiblePosition >= viewCount))
			return;

		CloudProjectFileItemView view = (CloudProjectFileItemView) rootView
				.getChildAt(itemPos - visiblePosition);
		view.setProgress(progressValue);
	}
	
	/**
	 * Opens the drawing in MainActivity in line-type mode along with its cloud project and file
	 * ids. If the file is already on disk it requires a login; if not, it downloads the file
	 * first.
	 */
	private void doOpenFileWithLineType() {
		final String filePath = curItem.LocalFilePath;
		File file = new File(filePath);
		if (file.exists()) {
			// A login is checked only for a file already on disk. Without a login, the user is
			// offered LoginActivity1 instead of opening the file.
			if (GApplication.getInstance().isLoggedIn) {
				Intent intent = new Intent(mcontext, MainActivity.class);
				intent.putExtra("filepath", filePath);
				intent.putExtra("isOpenLineType", true);
				intent.putExtra("isCloudDrawing", true);
				intent.putExtra("cloudProjectId", curItem.ProjectId);
				intent.putExtra("cloudFileId", curItem.Id);
				mcontext.startActivity(intent);
			} else {
				CommonUtil.promptDialogOnlyOk(mcontext,
						R.string.openCloudFileNeedLogin,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(mcontext,
										LoginActivity1.class);
								mcontext.startActivity(intent);
							}
						});
			}
		} else {
			// When there is no local copy, this branch downloads the file the same way
			// doDownloadFile does, but does not reset the progress to 0 first.
			final CloudProjectFileListAdapter listAdapter = (CloudProjectFileListAdapter) rootView
					.getAdapter();
			listAdapter.setProcessing();
			final int position = listAdapter.getFileItemPos(curItem);
			// Each progress update looks up the item's row again and is skipped while the row is
			// off screen.
			CloudService.getInstance().downLoadDrawingFile(curItem.ProjectId,
					curItem.Id, new DownloadDrawingFileCallBack() {
						@Override
						public void onSuccess(String fileId) {
							CloudProjectFileItemEditorView.this.notifyProgress(
									position, 100);
							listAdapter.notifyDataSetChanged();
							listAdapter.setProcessed();

							// The adapter decides whether the file may be opened after the
							// download. When it returns false, the download completes without
							// starting MainActivity.
							if (listAdapter.canOpenFileAfterDownload()) {
								Intent intent = new Intent(mcontext,
										MainActivity.class);
								intent.putExtra("filepath", filePath);
								intent.putExtra("isOpenLineType", true);
								intent.putExtra("isCloudDrawing", true);
								intent.putExtra("cloudProjectId", curItem.ProjectId);
								intent.putExtra("cloudFileId", curItem.Id);
								mcontext.startActivity(intent);
							}
						}

						@Override
						public void onProgress(int percent) {
							CloudProjectFileItemEditorView.this.notifyProgress(
									position, percent);
						}

						@Override
						public void onFailure(final String errorCode,
								String errorMessge) {
							CloudProjectFileItemEditorView.this.notifyProgress(
									position, 100);

							listAdapter.setProcessed();
							listAdapter.notifyDataSetChanged();

							StringBuffer msgBuffer = new StringBuffer(
									mcontext.getString(R.string.download));

							msgBuffer.append(
									mcontext.getString(R.string.failed))
									.append(": ").append(errorMessge);

							CommonUtil.promptDialogOnlyOk(mcontext,
									msgBuffer.toString(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											CloudView.showLoginForCode(mcontext,
													errorCode);
										}
									});
						}
					});
		}
	}

}
