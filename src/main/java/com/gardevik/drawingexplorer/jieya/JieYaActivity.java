/*
 * Lists the drawings inside a zip, rar or 7z archive and extracts it so LocaleFilesActivity can
 * browse the result. onCreate takes the path either from extras or from a VIEW intent, and
 * loadArchive then fills entries using the matching lister. If entries is non-empty, onStart works
 * out the extraction directory and either asks whether to reopen an existing folder or starts
 * extraction. startUnzip runs the work off the main thread, and UnzipHandler, created at the end
 * of onCreate, receives the result. The listeners and the handler read extractDir, contentDir and
 * progressDialog.
 */
package com.gardevik.drawingexplorer.jieya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.fileManager.SortableFileItem;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import app.archive.ArchiveExtractor;
import app.ui.dialog.LoadingDialog;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * zip、rar或7z压缩包的图列表类
 */
public class JieYaActivity extends Activity {

	private TextView filePathView;
	private ImageButton returnButton;
	private TextView zipFileNameView;
	/**
	 * Starts empty so onStart does nothing when no archive was loaded; loadArchive replaces it
	 * with the lister's list.
	 */
	private ArrayList entries = new ArrayList();
	private String filePath = "";
	private String fileName = "";
	private Handler handler;
	/**
	 * Where extraction writes; onStart sets it, and UnzipHandler passes it to LocaleFilesActivity
	 * on success.
	 */
	String extractDir;
	// The folder that holds the archive's contents, which "open directly" shows.
	String contentDir;
	LoadingDialog progressDialog;
	/**
	 * Filename charset chosen while listing a zip, passed to UnzipThread so extraction decodes
	 * names the same way; it stays null for rar and 7z.
	 */
	private String charset;

	/**
	 * Shows a progress dialog that cannot be cancelled, then extracts on a worker thread;
	 * UnzipHandler dismisses it. A .7z goes to ArchiveExtractor, which sends UnzipHandler the same
	 * messages. A name ending in none of the suffixes leaves ext empty, which UnzipThread treats as
	 * zip.
	 */
	final void startUnzip() {
		progressDialog = new LoadingDialog(this, R.style.dialog);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		String ext = "";
		if (fileName.toLowerCase().endsWith(".zip")) {
			ext = ".zip";
		} else if (fileName.toLowerCase().endsWith(".rar")) {
			ext = ".rar";
		} else if (fileName.toLowerCase().endsWith(".7z")) {
			new ArchiveExtractor(filePath, extractDir, null, handler, fileName).start();
			return;
		}

		// The null password makes UnzipThread extract without one.
		UnzipThread th = new UnzipThread(filePath, extractDir, null, handler, ext, charset);
		th.start();
	}

	/**
	 * Picks a lister by suffix, ignoring case, e.g. "Plans.ZIP" uses the zip lister. 7z headers
	 * come from SevenZipExtract and go through the rar lister, which accepts GRarFileHeader lists.
	 * An unknown suffix leaves entries empty and shows the not-found toast.
	 */
	private void loadArchive(String filepath, String filename) {
		if (!TextUtils.isEmpty(filepath)) {

			if (filename.toLowerCase().endsWith(".zip")) {
				StringBuffer csName = new StringBuffer();
				entries = ZipDrawingLister.getInstance().listDrawings(filepath, csName);
				charset = csName.toString();

			} else if (filename.toLowerCase().endsWith(".rar")) {
				entries = RarDrawingLister.getInstance().listDrawings(filepath);
			} else if (filename.toLowerCase().endsWith(".7z")) {
				entries = RarDrawingLister.getInstance().listDrawings(SevenZipExtract.listFileHeaders(filepath));
			}
			if (entries.size() == 0) {
				Toast.makeText(this, R.string.File_Notexist, Toast.LENGTH_LONG).show();
			}
		} else {
			// 文件没有关联
			Toast.makeText(this, R.string.File_NotAssociation, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Only a VIEW intent sets the path; any other action leaves filePath empty, so loadArchive
	 * shows the not-associated toast.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			// 取出文件路径
			String sFile = null;
			String sScheme = intent.getScheme();
			// A content URI has no file path, so its stream is copied to a file through
			// FileUtils.saveStreamToFile. If no path results, the method returns and leaves the
			// fields empty.
			if (sScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
				Uri uri = Uri.parse(intent.getDataString());
				String host = uri.getHost();
				String name = uri.getLastPathSegment();

				try {
					InputStream input = getContentResolver().openInputStream(intent.getData());
					sFile = FileUtils.saveStreamToFile(host, name, input);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (sFile == null) {
					return;
				}
			} else {
				sFile = Uri.decode(intent.getData().getEncodedPath());
			}

			String fileName = null;
			// The name is the text after the last slash, e.g. "/sdcard/a/b.zip" gives "b.zip"; a
			// path without a slash is its own name.
			int pos = sFile.lastIndexOf('/');
			if (pos == -1) {
				fileName = sFile;
			} else {
				fileName = sFile.substring(pos + 1);
			}
			this.fileName = new String(fileName);
			filePath = sFile;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jieya);

		filePathView = (TextView) findViewById(R.id.tvFilePath);
		returnButton = (ImageButton) findViewById(R.id.btnReturn);
		zipFileNameView = (TextView) findViewById(R.id.zipfile_name);

		// Extras, as sent by onNewIntent, take precedence over the intent's data.
		if (getIntent().getStringExtra("filefullPath") != null) {
			filePath = getIntent().getStringExtra("filefullPath");
			fileName = getIntent().getStringExtra("displayText");
		} else {
			parseIntent();
		}

		String pathText = AppUtils.getPathRelativeToStorage(this, filePath);
		// Drops the last character of the relative path text; the length check keeps an empty
		// result from failing in substring.
		if (pathText.length() > 0) {
			pathText = pathText.substring(0, pathText.length() - 1);
		}
		filePathView.setText(pathText);
		zipFileNameView.setText(fileName);

		loadArchive(filePath, fileName);

		returnButton.setOnClickListener(new BackClickListener(this));

		// Created here, before onStart can call startUnzip, which hands it to the worker.
		handler = new UnzipHandler(this);
	}

	/**
	 * 收到新的压缩包时，以该文件重新打开本Activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			// 取出文件路径
			String sFile = null;
			String sScheme = intent.getScheme();
			if (sScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
				Uri uri = Uri.parse(intent.getDataString());
				String host = uri.getHost();
				String name = uri.getLastPathSegment();

				try {
					InputStream input = getContentResolver().openInputStream(intent.getData());
					sFile = FileUtils.saveStreamToFile(host, name, input);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (sFile == null) {
					return;
				}
			} else {
				String dataString = Uri.decode(intent.getDataString());
				sFile = dataString.substring(7, dataString.length());
			}

			// Restarts through extras so the new instance's onCreate takes the filefullPath
			// branch; the current instance finishes.
			Intent it = new Intent(this, JieYaActivity.class);
			it.putExtra("filefullPath", sFile);
			it.putExtra("displayText", new File(sFile).getName());
			finish();
			startActivity(it);
		}
	}

	/**
	 * 若解压目录已存在则询问直接打开还是重新解压，否则开始解压
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (entries.size() != 0) {
			// Strips the extension, e.g. "plans.zip" gives "plans". Non-empty entries imply a .zip,
			// .rar or .7z name, so a dot exists.
			String fileShortName = fileName.substring(0, fileName.lastIndexOf("."));
			
			// First candidate is a folder beside the archive named after it, e.g. /x/plans.zip
			// gives /x/plans.
			extractDir = new File(filePath).getParentFile().toString() + File.separator + fileShortName;
			String filePathStr = extractDir;

			// 解压之前先判断该目录存不存在
			if (!new File(extractDir).exists()) {
				//这是zip包解压以后的目录
				extractDir = DrawingPaths.getRarDirectory();

				filePathStr = extractDir + File.separator + fileShortName;
				//这是zip包中子项的路径的第一项
				String itemPath = ((SortableFileItem) entries.get(0)).path;

				// If the first entry's leading folder matches the short name, ignoring case, the
				// archive has its own root, e.g. entry plans/a.dwg with short name plans.
				// extractDir then stays the rar directory and files land in rarDir/plans.
				int pos = itemPath.indexOf(File.separator);
				boolean exists = false;
				// 若压缩包内容不在以压缩包名命名的根目录下，则解压到以压缩包名命名的子目录
				if (pos > 0) {
					String rootDirName = itemPath.substring(0, pos);
					exists = rootDirName.equalsIgnoreCase(fileShortName);
				}
				if (!exists) {
					// Otherwise a short-name subfolder is added, so both cases end in
					// rarDir/shortName, the path filePathStr already holds.
					extractDir += (File.separator + fileShortName);
				}
			}

			
			// Set before the dialog appears, because OpenDirClickListener reads it.
			contentDir = filePathStr;
			if (new File(filePathStr).exists()) {
				// One shared flag: each button clears it before dismissing, so
				// FinishOnDismissListener finishes only on a dismissal that came from neither
				// button.
				final boolean[] flag = {true};
				MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage(R.string.uncompressDirExists);
                dialog.setOkText(R.string.directlyOpen);
                dialog.setOkListener(new OpenDirClickListener(this, flag, dialog));
                dialog.setCancelText(R.string.uncompressAgain);
                dialog.setCancelListener(new UnzipAgainClickListener(this, flag, dialog));
                dialog.setOnDismissListener(new FinishOnDismissListener(this, flag));
                dialog.show();
			} else {
				// No folder exists yet, so extraction into extractDir starts at once.
				startUnzip();
			}

		}

	}

}
