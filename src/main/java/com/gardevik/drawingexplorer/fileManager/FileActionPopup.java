/*
 * Shows a centered popup menu of actions for one file in a browser list and carries out the chosen
 * action. The constructor inflates the layout and wires a FileMenuAdapter into the list,
 * updateFunctions swaps the menu entries, and onItemClick dispatches on the clicked item's id to
 * delete, share, open, show the folder, upload, forget the recent record, rename or export.
 * Destructive actions only ask for confirmation here. The confirm listeners run after the popup
 * has been dismissed and then call deleteFile or use fileItem and browserView directly, so those
 * fields must stay valid after dismissal.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.FileProviderHelper;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudDirSelectorActivity;
import com.gardevik.drawingexplorer.editToolbar.ViewpointManager;
import com.gardevik.drawingexplorer.viewer.packageFile.ExportPackageDialog;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;
import java.util.List;

public class FileActionPopup extends PopupWindow implements
		OnItemClickListener
{
	/**
	 * The file the menu acts on; every action reads its path, and the listeners in this package
	 * read it directly.
	 */
	RegularFileItem fileItem;
	/**
	 * List that shows fileItem: it anchors the popup, supplies the context for launching
	 * activities, and has the item removed after a delete.
	 */
	FileBrowserListView browserView;
	/**
	 * Caller's context; checked against LocaleFilesActivity so the folder screen is not reopened
	 * on top of itself, and used for dialogs and launches.
	 */
	Context context;
	private View contentView;
	private ListView functionList;
	private TextView titleView;
	private FileMenuAdapter functionAdapter;
	private final int itemHeight = 44;
	/**
	 * Used by deleteFile to remove MediaStore rows when a plain File.delete fails.
	 */
	private ContentResolver resolver;

	public FileActionPopup(Context context, FileBrowserListView browserView,
			RegularFileItem fileItem)
	{
		super(context);
		resolver = context.getContentResolver();
		this.browserView = browserView;
		this.fileItem = fileItem;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_file_editor, null);
		this.setContentView(contentView);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// The popup takes 90% of the screen width: on a 1080 px wide display that is (int)(1080 *
		// 0.9) = 972 px, while the height follows the content.
		setWidth((int) (metrics.widthPixels * 0.9));
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a touch outside the popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);

		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		titleView.setText(this.fileItem.name);

		functionList = (ListView) contentView.findViewById(R.id.lvFunctions);
		functionAdapter = new FileMenuAdapter(this, context);
		functionList.setAdapter(functionAdapter);
		functionList.setOnItemClickListener(this);
	}

	public void showAtCenter()
	{
		// Centered in the window that holds browserView, with no offset.
		showAtLocation(browserView, Gravity.CENTER, 0, 0);
	}

	public void updateFunctions(List items)
	{
		functionAdapter.replaceItems(items);
	}

	/**
	 * Dispatches on the adapter's item id, not the list position; an id outside 0 to 7 does
	 * nothing and leaves the popup open. When the file has vanished, the open, upload and export
	 * branches (and show-folder outside LocaleFilesActivity) show a message and return without
	 * dismissing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		// delete file
		if(id==0)
		{
			// The popup closes as soon as the confirm dialog appears; the file is removed later,
			// only if the user confirms, through PopupDeleteListener calling deleteFile.
			MessageDialog.showConfirm(contentView.getContext(),
					R.string.confirm_deleteFile, new PopupDeleteListener(this),
					null);
			dismiss();
		}
		// share
		if(id==1)
		{
			shareFile();
			dismiss();
		}
		// open
		if(id==2)
		{
			Intent intent = new Intent(browserView.getContext(),
					MainActivity.class);
			String path = fileItem.path;
			File file = new File(path);
			if (!file.exists())
			{
				Toast.makeText(contentView.getContext(),
						R.string.file_or_dir_not_exist,
						Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("filepath", path);
			intent.putExtra("isOpenLineType", true);
			browserView.getContext().startActivity(intent);
			dismiss();
		}
		// show containing directory
		if(id==3)
		{
			// Already inside the folder browser: just close the menu instead of stacking another
			// browser screen.
			if (context instanceof LocaleFilesActivity)
			{
				dismiss();
				return;
			}
			Intent intent = new Intent(browserView.getContext(),
					LocaleFilesActivity.class);
			String path = fileItem.path;
			File file = new File(path);
			if (!file.exists())
			{
				Toast.makeText(contentView.getContext(),
						R.string.file_or_dir_not_exist,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The browser opens on the file's parent folder, e.g. /sdcard/a/plan.dwg gives
			// /sdcard/a.
			String dirPath = file.getParent();
			intent.putExtra("dirpath", dirPath);
			browserView.getContext().startActivity(intent);
			dismiss();
		}
		if(id==4)
		{ // start uploading...
			String path = fileItem.path;
			File file = new File(path);
			if (!file.exists())
			{
				Toast.makeText(contentView.getContext(),
						R.string.file_or_dir_not_exist,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Only names ending in dwg or dxf, in any case, can be uploaded.
			if(!FileUtils.isDrawingName(path))
			{
				MessageDialog.showMessage(contentView.getContext(), R.string.unsupportfileformattoupload);
				return;
			}
			// When not logged in, ensureLoggedIn shows a login prompt instead; the popup closes
			// either way.
			if (ensureLoggedIn())
			{
				Intent nextIntent = new Intent(this.context,
						CloudDirSelectorActivity.class);
				nextIntent.putExtra("drawingFileName", path);
				this.context.startActivity(nextIntent);
			}
			dismiss();
		}
		// delete record
		if(id==5)
		{
			// Once confirmed through PopupRecordDeleteListener, only the recent-file record goes;
			// the file on disk stays.
			MessageDialog.showConfirm(contentView.getContext(),
					R.string.confirm_deleteFileRecord, new PopupRecordDeleteListener(this),
					null);
			dismiss();
		}
		// rename
		if(id==6)
		{
			renameFile();
			dismiss();
		}
		// export
		if(id==7)
		{
			String path = fileItem.path;
			File file = new File(path);
			if (!file.exists())
			{
				Toast.makeText(contentView.getContext(),
						R.string.file_or_dir_not_exist,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Export needs the companion file derived by DrawingPaths.getGcrxFilePath; without it
			// the user is told there is nothing to export.
			String gdPath = DrawingPaths.getGcrxFilePath(path);
			File gdFile = new File(gdPath);
			if (!gdFile.exists())
			{
				MessageDialog.showMessage(contentView.getContext(),
						R.string.neednotExport);
				return;
			}
			exportFile();
			dismiss();
		}
	}

	/**
	 * Deletes the drawing and, on success, its resolved drawing directory and viewpoints file,
	 * then removes the item from the list. A file that no longer exists counts as deleted, so its
	 * leftovers and list entry are still cleaned up. On failure a message appears and the item
	 * stays.
	 */
	@SuppressLint("NewApi")
	final void deleteFile()
	{
		boolean success = true;
		String path = fileItem.path;
		File file = new File(path);
		if (file.exists())
		{
			success = file.delete();
			// If plain deletion fails on KitKat or later, try through MediaStore, first deleting
			// any row whose _data column matches the path.
			if (!success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				String[] selectionArgs = new String[] { path };
				Uri externalUri = MediaStore.Files.getContentUri("external");
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				resolver.delete(externalUri, "_data=?",
						selectionArgs);
				if (file.exists())
				{
					// If the file survives, insert an images row for the path and delete it again;
					// exceptions are ignored, and the outcome is judged only by whether the file
					// still exists.
					try
					{
						ContentValues values = new ContentValues();
						values.put("_data", path);
						resolver.insert(imageUri, values);
						resolver.delete(externalUri,
								"_data=?",
								selectionArgs);
					}
					catch (Exception ex)
					{
					}
				}
				success = !file.exists();
			}
		}
		if (success)
		{
			// Side data derived from the path is removed only after the drawing itself is gone.
			String dirPath = DrawingPaths.resolveDrawingDirectory(path);
			File dir = new File(dirPath);
			if (dir.exists())
				FileUtils.deleteRecursively(dir);
			String viewpointsPath = ViewpointManager.getViewpointsFilePath(path, false);
	        File viewpointsFile = new File(viewpointsPath);
	        if(viewpointsFile.exists())
	        	viewpointsFile.delete(); 
			browserView.removeItem(fileItem);
		}
		else
			Toast.makeText(contentView.getContext(),
					R.string.fail_deleteFile, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the file as application/octet-stream through a chooser, using a content URI from
	 * FileProviderHelper; does nothing if the file is missing.
	 */
	private void shareFile()
	{
		String path = fileItem.path;
		File file = new File(path);
		if (file.exists())
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			intent.putExtra(Intent.EXTRA_SUBJECT, contentView.getContext()
					.getString(R.string.shareThisFile));
			Uri uri = FileProviderHelper.getFileUri(contentView.getContext(),
					file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent = Intent.createChooser(intent, contentView.getContext()
					.getString(R.string.shareThisWay));
			contentView.getContext().startActivity(intent);
		}
	}

	/**
	 * Opens a dialog prefilled with the name minus its suffix; RenameFileClickListener receives
	 * the input, suffix, old prefix, dialog and path to finish the rename.
	 */
	private void renameFile()
	{
		String path = fileItem.path;
		File file = new File(path);
		if (!file.exists())
		{
			return;
		}
		String oldName = fileItem.name;
		String oldNamePrefix;
		String oldNameSuffix;
		// Drawing names split at the last dot: "plan.v2.dwg" gives prefix "plan.v2" and suffix
		// ".dwg".
		if (FileUtils.isDrawingName(oldName))
		{
			int index = oldName.lastIndexOf(".");
			oldNamePrefix = oldName.substring(0, index);
			oldNameSuffix = oldName.substring(index);
		}
		else
		{ // 本地文件列表中有非.dwg、非.dxf文件
			// The whole name stays editable, and the suffix comes from the first of dwg, dxf or
			// kkf found inside it: "a.dwg.tmp" trims to "a.dwg", so the suffix is ".dwg".
			oldNamePrefix = oldName;
			oldNameSuffix = "."
					+ FileUtils.getExtension(FileUtils.trimToExtension(oldName));
		}
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.renameDrawing);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		EditText input = new EditText(context);
		input.setText(oldNamePrefix);
		input.setSingleLine(true);
		input.requestFocus();
		builder.setView(input);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.show();
		// getButton returns the button only after show(); replacing its listener keeps the dialog
		// open on OK, so RenameFileClickListener decides when to dismiss it.
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton
				.setOnClickListener(new RenameFileClickListener(this,input,oldNameSuffix,oldNamePrefix,dialog,path));
	}

	/**
	 * Packs the drawing with its companion file through PackageFileManager. On success the export
	 * dialog gets the names in the drawing's photo and voice directories (empty lists when a
	 * directory is missing); otherwise an export-failed message is shown.
	 */
	private void exportFile()
	{
		PackageFileManager packageFileManager = new PackageFileManager();
		String path = fileItem.path;
		if (packageFileManager.packDrawingAndComment(
				FileUtils.getFileName(path), path,
				DrawingPaths.getGcrxFilePath(path)))
		{
			String photoPath = DrawingPaths.getResolvedPhotoDirectory(path);
			String voicePath = DrawingPaths.getResolvedVoiceDirectory(path);
			List fileNameList = FileUtils.listNames(photoPath);
			List voiceList = FileUtils.listNames(voicePath);
			ExportPackageDialog builder = new ExportPackageDialog(
					this.context, packageFileManager);
			builder.setPhotos(photoPath, fileNameList);
			builder.setAudios(voicePath, voiceList);
			builder.show();
		}
		else
		{
			MessageDialog.showMessage(this.context, R.string.exportFailed);
		}
	}

	/**
	 * Returns true when GApplication reports a login; otherwise shows a needs-login message whose
	 * LoginDialogClickListener handles the follow-up, and returns false.
	 */
	private boolean ensureLoggedIn()
	{
		boolean result = true;
		GApplication app = GApplication.getInstance();
		if (!app.isLoggedIn)
		{
			result = false;
			Context ctx = contentView.getContext();
			AppUtils.showMessageDialog(ctx,
					R.string.needLogin,
					new LoginDialogClickListener(this, ctx));
		}
		return result;
	}
}
