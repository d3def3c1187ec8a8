/*
 * Shows a centred popup for one drawing file that offers delete, share, open with line type, open
 * containing folder and upload. The inner adapter draws one text row per action and returns the
 * action code as the row id, and onItemClick dispatches on that id. Each action checks the file on
 * disk, then either starts another activity or removes the item from the FileBrowserListView, and
 * afterwards dismisses the popup. Deleting a file also deletes its comment folder.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudDirSelectorActivity;
import com.gardevik.drawingexplorer.viewer.common.CommonUtil;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

import java.io.File;

public class FileEditorView extends PopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * These codes double as row ids through getItemId, so they must stay in step with the
	 * functions and funcNameId arrays in EditorItemAdapter.
	 */
	private final int FUNC_ID_DELETE = 0;
	private final int FUNC_ID_SHARE = 1;
	private final int FUNC_ID_OPENWITHLINETYPE = 2;
	private final int FUNC_ID_OPENFILEFOLDER = 3;
	private final int FUNC_ID_UPLOADDRAWING = 4;
	private final int ITEM_HEIGHT_DP =50;
	private ContentResolver contentResolver;
	private FileBrowserListView rootView;
	private View mainView;
	private TextView tvTitle;
	private ListView lvFunctions;
	private EditorItemAdapter listAdapter;
	private FileItem curItem;
	/**
	 * Kept so the open-folder action can tell whether the popup was shown from
	 * LocaleFilesActivity.
	 */
	private Context mcontext;

	public FileEditorView(Context context, FileBrowserListView rootView,
			FileItem item) {
		super(context);

		contentResolver = context.getContentResolver();
		this.rootView = rootView;
		this.curItem = item;
		mcontext=context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.view_file_editor, null);
		setContentView(mainView);

		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);

		// Sets the width to 90% of the screen; a 1080-pixel-wide display gives 972.
		int width = (int) (outMetrics.widthPixels * 0.90);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
		tvTitle.setText(this.curItem.displayText);

		lvFunctions = (ListView) mainView.findViewById(R.id.lvFunctions);
		listAdapter = new EditorItemAdapter(context);
		lvFunctions.setAdapter(listAdapter);
		lvFunctions.setOnItemClickListener(this);
	}

	public void show() {
		this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup closes at once; the delete runs later, and only if the positive button of the
		// confirm dialog is pressed.
		if (id == FUNC_ID_DELETE) {
			CommonUtil.promptDialog(mainView.getContext(),
					R.string.confirm_deleteFile,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCurItem();
						}
					}, null);
			dismiss();
		}

		if (id == FUNC_ID_SHARE) {
			shareCurItem();
			dismiss();
		}
		// Reopens the drawing in MainActivity with isOpenLineType set; when the file is gone, a
		// toast is shown and the popup stays open.
		if(id==FUNC_ID_OPENWITHLINETYPE){
			Intent intent = new Intent(
					rootView.getContext(),
					MainActivity.class);

			String filePath = this.curItem.fullPath;
			File itemFile = new File(filePath);
			if (!itemFile.exists()) {
				Toast.makeText(mainView.getContext(),
						R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			intent.putExtra("filepath", filePath);
			intent.putExtra("isOpenLineType", true);		
			rootView.getContext().startActivity(intent);
			dismiss();
		}
		
		if(id==FUNC_ID_OPENFILEFOLDER){
			// Already in the file list activity, so the popup just closes and no new activity
			// starts.
			if(mcontext instanceof LocaleFilesActivity){
				dismiss();
				return;
			}
			
			Intent intent = new Intent(
					rootView.getContext(),
					LocaleFilesActivity.class);

			String filePath = this.curItem.fullPath;
			File itemFile = new File(filePath);
			if (!itemFile.exists()) {
				Toast.makeText(mainView.getContext(),
						R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Passes the parent folder so the list opens on the directory that holds the file.
			intent.putExtra("dirpath", itemFile.getParent());		
			rootView.getContext().startActivity(intent);
			dismiss();
		}

		if(id==FUNC_ID_UPLOADDRAWING){
			String filePath = this.curItem.fullPath;
			File itemFile = new File(filePath);
			if (!itemFile.exists()) {
				Toast.makeText(mainView.getContext(),
						R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			// Hands the full path to the cloud folder picker under the extra drawingFileName.
			Intent intent_cloud_avtivity = new Intent(mcontext, CloudDirSelectorActivity.class);	
			intent_cloud_avtivity.putExtra("drawingFileName", filePath);
			mcontext.startActivity(intent_cloud_avtivity);
			dismiss();
		}
	}

	/**
	 * Tries a direct delete first. If that fails on KitKat or later, it deletes the media store
	 * row for the path; if the file still exists, it inserts the path as an image entry and
	 * deletes again. Success is then judged by whether the file still exists, and a file already
	 * missing counts as deleted.
	 */
	@SuppressLint("NewApi")
	private void deleteCurItem() {
		String filePath = this.curItem.fullPath;
		File file = new File(filePath);
		boolean bDeleted = true;

		if (file.exists()) {
			bDeleted = file.delete();

			if (!bDeleted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// fall back to deleting through the media store
				String where = MediaStore.Files.FileColumns.DATA + "=?";
				String selectionAragas[] = { filePath };
				Uri filesUri = MediaStore.Files.getContentUri("external");
				Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				contentResolver.delete(filesUri, where,
						selectionAragas);
				if (file.exists()) {
					ContentValues value = new ContentValues();
					value.put(MediaStore.Files.FileColumns.DATA, filePath);
					contentResolver.insert(imagesUri, value);
					contentResolver.delete(filesUri, where,
							selectionAragas);
				}
				if (file.exists()) {
					bDeleted = false;
				} else {
					bDeleted = true;
				}
			}
		}

		if (bDeleted) {
			// After a successful delete, the drawing's comment folder from GDrawingPathConfig is
			// removed recursively before the list entry is dropped.
			String commentDir= GDrawingPathConfig.instance().getCommentFolder(filePath);			
			File comments= new File(commentDir);
			if (comments.exists()){
				FileCommonUtil.deleteDir(comments);
			}
			
			rootView.removeItem(this.curItem);
		} else {
			Toast.makeText(mainView.getContext(), R.string.fail_deleteFile,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void shareCurItem() {
		String filePath = this.curItem.fullPath;
		File file = new File(filePath);
		if (file.exists()) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("application/octet-stream");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					mainView.getContext().getString(R.string.shareThisFile));
			// Shares a file URI with a generic binary type through a chooser; nothing happens when
			// the file is gone.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareIntent = Intent.createChooser(shareIntent, mainView
					.getContext().getString(R.string.shareThisWay));
			mainView.getContext().startActivity(shareIntent);
		}
	}

	private class EditorItemAdapter extends BaseAdapter {
		Context context;
		int[] functions = { FUNC_ID_DELETE, FUNC_ID_SHARE,
				FUNC_ID_OPENWITHLINETYPE, FUNC_ID_OPENFILEFOLDER, FUNC_ID_UPLOADDRAWING };
		int[] funcNameId = { R.string.deleteFile, R.string.shareFile,R.string.openfilewithlinetype ,R.string.openFileFolder,R.string.uploadDrawing};

		public EditorItemAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.functions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the action code that onItemClick compares against.
			return this.functions[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvItem = null;
			// Out-of-range positions return null; views are not recycled, so every call builds a
			// new TextView.
			if(position<0||position>=this.functions.length){
				return tvItem;
			}
			tvItem = new TextView(this.context);
			// The row is 50dp high converted to pixels, with 10dp left padding and 5dp top and
			// bottom padding.
			int itemHeight =GScreenAdapter.instance().dip2px(ITEM_HEIGHT_DP);
			tvItem.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			tvItem.setGravity(Gravity.CENTER_VERTICAL);
			tvItem.setTextSize(16);//sp;
			tvItem.setTextColor(Color.BLACK);
			int padValue = GScreenAdapter.instance().dip2px(5);
			tvItem.setPadding(2*padValue, padValue, 0, padValue);		
			tvItem.setText(this.funcNameId[position]);
			return tvItem;
		}

	}
}
