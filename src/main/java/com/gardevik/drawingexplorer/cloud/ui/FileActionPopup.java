/*
 * Popup menu for one cloud file row that runs the chosen action: rename, delete, refresh, open,
 * share or export. Every action dismisses the popup. Network work goes through CloudFileManager,
 * and the listener and callback objects it uses receive this popup and read its item, context,
 * fileList and handler fields. Export first runs ExportTask on a new thread, and that task posts
 * back through handler. Downloads write progress into the matching visible row through
 * updateProgress.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.FileProviderHelper;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;
import com.gardevik.drawingexplorer.viewer.packageFile.ExportPackageDialog;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileActionPopup extends PopupWindow implements AdapterView.OnItemClickListener
{
	/**
	 * These action codes are compared with the item id that the menu list reports in onItemClick.
	 */
	private final int ACTION_RENAME = 0;
	private final int ACTION_DELETE_FILE = 1;
	private final int ACTION_DELETE_DIR = 2;
	private final int ACTION_REFRESH = 3;
	private final int ACTION_OPEN = 4;
	// 分享操作
	private final int ACTION_SHARE = 5;
	// 导出
	private final int ACTION_EXPORT = 6;

	private View contentView;
	private TextView titleView;
	private ListView functionList;
	private CloudMenuAdapter adapter; 
	/**
	 * These fields are package-visible so that the listener and callback classes in this package
	 * can reach the list, the item and the context.
	 */
	ListView fileList;
	CloudFileInfo item;
	Context context;

	private final int STATE_NONE = 0;
	private final int STATE_LOADING = 1;
	private final int STATE_DONE = 2;
	private final int UNUSED_LIMIT = 45;
	int state = STATE_NONE;
	
	/**
	 * The handler is created with the popup, so it posts to the looper of the thread that built
	 * the popup, which ExportTask uses to get back from its worker thread.
	 */
	Handler handler = new Handler();
	
    public FileActionPopup(final Context context, ListView fileList, CloudFileInfo item)
    {
		super(context);
		this.fileList = fileList;
		this.item = item;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.view_cloudfile_editor, null);
        this.setContentView(this.contentView);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The width is 90% of the screen width, for example 972 px on a display 1080 px wide, and
        // the height follows the content.
        this.setWidth((int)(dm.widthPixels * 0.9));
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.titleView = (TextView) this.contentView.findViewById(R.id.tvTitle);
        this.titleView.setText(this.item.name);
        TextView tvLocation = (TextView) this.contentView.findViewById(R.id.tvLocation);
        // getLocationText returns null when CloudFileManager builds no path, and in that case the
        // location line is hidden instead of being left empty.
        String location = getLocationText();
        if (location != null) tvLocation.setText(location);
        else tvLocation.setVisibility(View.GONE);

        this.functionList = (ListView) this.contentView.findViewById(R.id.lvFunctions);
        this.adapter = new CloudMenuAdapter(this, context);
        this.functionList.setAdapter(this.adapter);
		this.functionList.setOnItemClickListener(this);
    }
	
	/**
	 * index is an adapter position, and subtracting the first visible position turns it into a
	 * child index. For example, index 12 with first visible 10 is child 2. Rows outside the
	 * visible range have no child view and are skipped.
	 */
	void updateProgress(int index, int progress)
	{
		int count = fileList.getChildCount();
		int firstIndex = fileList.getFirstVisiblePosition();
		if (index - firstIndex >= 0 && index - firstIndex < count)
		{
			CloudFileItemView itemView = (CloudFileItemView) fileList.getChildAt(index - firstIndex);
			itemView.setProgress(progress);
		}
	}

	/**
	 * Emptying the share directory first means a previously shared copy is deleted. The copy keeps
	 * the item's name and is offered to a chooser through a content Uri from FileProviderHelper.
	 * If the copy fails, a message is shown instead.
	 */
	final void shareFile(File src)
	{
		// 先清空分享目录，再把文件复制进去
		String shareDir = DrawingPaths.getTmpShareDirectory();
		File sd_base = new File(shareDir);
		if (!sd_base.exists()) sd_base.mkdir();
		else FileUtils.clearDirectory(sd_base);

		String tempPath = shareDir + File.separator + item.getName();
		if (FileUtils.copyFile(src, tempPath))
		{
			File attachment = new File(tempPath);
			Intent intent_share = new Intent();
			//set action type
			intent_share.setAction(Intent.ACTION_SEND);
			//intent type
			intent_share.setType("application/octet-stream");
			intent_share.putExtra(Intent.EXTRA_SUBJECT, contentView.getContext().getString(R.string.shareThisFile));
			Uri uri = FileProviderHelper.getFileUri(contentView.getContext(), attachment);
			intent_share.putExtra(Intent.EXTRA_STREAM, uri);
			Intent intent = Intent.createChooser(intent_share, context.getString(R.string.shareThisWay));
			context.startActivity(intent);
		}
		else MessageDialog.showMessage(context, R.string.sharedFileCopyFailed);
	}

	/**
	 * A new thread runs ExportTask, so the version check happens off the calling thread.
	 */
	void startDownload(String projectId, String cloudFileId)
	{
		new Thread(new ExportTask(this, projectId, cloudFileId)).start();
	}

	private String getLocationText()
	{
		String path = CloudFileManager.getInstance().buildPath(this.item.projectId, this.item.cloudFileId);
		return path == null ? null : this.context.getString(R.string.cloudFileLocation).concat(path);
	}

	/**
	 * Without the signed-in user's local drawing, only a message is shown. Otherwise the drawing
	 * is packed with its comments, and the media folder's files are split by extension: jpg or
	 * jpeg in any case become photos and everything else goes to the audio list. Then the export
	 * dialog opens with no save confirmation.
	 */
	final void exportPackage(String projectId, String cloudFileId)
	{
		String localDrawingPath = CloudFileManager.getInstance().buildLocalPath(projectId, cloudFileId, GApplication.getInstance().userId);
		if (!new File(localDrawingPath).exists())
		{
			MessageDialog.showMessage(context, R.string.neednotExport);
		}
		else
		{
			PackageFileManager manager = new PackageFileManager();
			String dst = CloudFileManager.getInstance().resolveLocalPath(projectId, cloudFileId);
			String drawingHash = CloudFileManager.getInstance().getFileHash(projectId, cloudFileId);
			if (!manager.packDrawingAndComment(dst, drawingHash, localDrawingPath))
			{
				MessageDialog.showMessage(context, R.string.exportFailed);
			}
			else
			{
				String localMediaFolder = CloudFileManager.getInstance().buildFilePath(projectId, cloudFileId, GApplication.getInstance().userId);
				List<String> photoList = new ArrayList<String>();
				List<String> audioList = new ArrayList<String>();
				for (String filename : (List<String>) FileUtils.listNames(localMediaFolder))
				{
					String postfix = FileUtils.getExtension(filename);
					if (postfix.equalsIgnoreCase("jpg") || postfix.equalsIgnoreCase("jpeg"))
					{
						photoList.add(filename);
					}
					else audioList.add(filename);
				}

				ExportPackageDialog d = new ExportPackageDialog(this.context, manager);
				d.setPhotos(localMediaFolder, photoList);
				d.setAudios(localMediaFolder, audioList);
				d.setConfirmBeforeSave(false);
				d.show();
			}
		}
	}

    /**
     * The field is pre-filled with the current folder name, and the popup closes right after the
     * dialog shows. RenameDirConfirmListener does the rename when OK is pressed.
     */
    private void showRenameDirDialog()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.renameDir);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		final EditText editText = new EditText(context);
		editText.setText(this.item.name);
		editText.setSingleLine(true);
		editText.requestFocus();
        builder.setView(editText);
        builder.setPositiveButton(R.string.ok, new RenameDirConfirmListener(this, editText));
        builder.setNegativeButton(R.string.cancel, null);
		builder.show();
        this.dismiss();
    }

    private void showRenameFileDialog()
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.renameFile);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		final EditText editText = new EditText(context);
		String info = this.item.name;
		// Only the text before the last dot can be edited, so "site.v2.dat" shows "site.v2", and a
		// name with no dot is shown whole.
		int dotIndex = info.lastIndexOf(".");
		String nameOnly = dotIndex >= 0 ? info.substring(0, dotIndex) : info;
		editText.setText(nameOnly);
		editText.setSingleLine(true);
		editText.requestFocus();
        builder.setView(editText);
        builder.setPositiveButton(R.string.ok, new FileRenameClickListener(this, editText));
        builder.setNegativeButton(R.string.cancel, null);
		builder.show();
        this.dismiss();
    }

    /**
     * Both delete confirmations dismiss the popup first. The confirm listener carries out the
     * delete, and cancel does nothing.
     */
    private void confirmDeleteDir()
    {
		this.dismiss();
		MessageDialog.showConfirm(context, R.string.confirmDeleteDir, new DirDeleteClickListener(this), null);
    }

    private void confirmDeleteFile()
    {
		this.dismiss();
		MessageDialog.showConfirm(context, R.string.confirmDeleteFile, new RemoveClickListener(this), null);
    }

    /**
     * The adapter is marked as downloading and the row's progress is reset to 0 before the
     * download starts. DownloadCallback receives the row index and the adapter.
     */
    final void refreshItem()
    {
		CloudFileListAdapter adapter2 = (CloudFileListAdapter) fileList.getAdapter();
		adapter2.startDownloading();
		final int itemIndex = adapter2.indexOf(item);
		updateProgress(itemIndex, 0);
		CloudFileManager.getInstance().downloadFile(item.projectId, item.cloudFileId, new DownloadCallback(this, itemIndex, adapter2));
    }

	/**
	 * Sharing needs a local copy. Without one, a dialog asks whether to download first, and
	 * ReloadClickListener and SharedFileDownloadCancelListener handle the answers.
	 */
	private void shareItem()
	{
		String localPath = this.item.localPath;
		File tmp = new File(localPath);
		if (tmp.exists())
		{
			shareFile(tmp);
		}
		else
		{
			final MessageDialog dialog= new MessageDialog(context);
			dialog.setMessage(R.string.sharedFileNeedDownload);
			dialog.setOkListener(new ReloadClickListener(this, dialog));
			dialog.setCancelListener(new SharedFileDownloadCancelListener(this, dialog));
			dialog.show();
		}
	}

    private void openItem()
    {
		String localPath = this.item.localPath;
		if (new File(localPath).exists())
		{
			// A local copy opens in MainActivity only when the user is logged in, and the extras
			// mark it as a cloud drawing with its project and file ids.
			if (GApplication.getInstance().isLoggedIn)
			{
				Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("filepath", localPath);
                intent.putExtra("isOpenLineType", true);
                intent.putExtra("isCloudDrawing", true);
                intent.putExtra("cloudProjectId", item.projectId);
                intent.putExtra("cloudFileId", item.cloudFileId);
				context.startActivity(intent);
			}
			else
			{
				AppUtils.showMessageDialog(context, R.string.openCloudFileNeedLogin, new OpenFileLoginClickListener(this));
			}
		}
		else
		{
			// With no local copy, the file is downloaded first. OpenFileCallback receives the row
			// index, whose progress goes through updateProgress, and the local path.
			CloudFileListAdapter adapter2 = (CloudFileListAdapter) fileList.getAdapter();
			adapter2.startDownloading();
			int itemIndex = adapter2.indexOf(item);

			CloudFileManager.getInstance().downloadFile(item.projectId, item.cloudFileId, new OpenFileCallback(this, itemIndex, adapter2, localPath));
		}
    }

	/**
	 * Export needs both a local copy and a login. With both, the version check starts. Without a
	 * login, a dialog offers the login page. With no local copy, state becomes STATE_DONE and the
	 * item is downloaded through refreshItem.
	 */
	private void exportItem()
	{
		String localPath = this.item.localPath;
		if (new File(localPath).exists())
		{
			if (GApplication.getInstance().isLoggedIn)
			{
				startDownload(this.item.projectId, this.item.cloudFileId);
			}
			else
			{
				AppUtils.showMessageDialog(context, R.string.exportCloudFileNeedLogin, new LoginClickListener(this));
			}
		}
		else
		{
			this.state = STATE_DONE;
			refreshItem();
		}
	}

    public void showAtCenter()
    {
		this.showAtLocation(fileList, Gravity.CENTER, 0, 0);
    }

    /**
     * Each check compares id, not position, with an action code, so an id matching no code does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, final long id)
	{
		if (id == ACTION_RENAME)
		{
			// item.selected chooses the folder rename dialog, and otherwise the file rename dialog
			// opens with the extension removed.
			if (this.item.selected) showRenameDirDialog();
			else showRenameFileDialog();
		}
		if (id == ACTION_DELETE_DIR) confirmDeleteDir();
		if (id == ACTION_DELETE_FILE) confirmDeleteFile();
		if (id == ACTION_REFRESH)
		{
			dismiss();
			refreshItem();
		}
		if (id == ACTION_OPEN)
		{
			dismiss();
			openItem();
		}
		if (id == ACTION_SHARE)
		{
			dismiss();
			shareItem();
		}
		if (id == ACTION_EXPORT)
		{
			dismiss();
			exportItem();
		}
    }
}
