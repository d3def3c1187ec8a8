/*
 * Provides a full-screen folder picker that starts on a list of storage volumes and favourite
 * folders and then walks down into folder contents. currentPath and level are the shared state:
 * level 0 with a null path is the volume view, and each folder entered adds one level and appends
 * to the path. The volume list, the favourite list, the file list, the path breadcrumb and the
 * back button all update these two fields and then call setViewMode or updateFileList to redraw.
 * The Select button only dismisses, so after dismissal the caller reads getCurrentPath and
 * isFolderCreated.
 */
package app.files;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ui.dialog.MessageDialog;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FileBrowserListView;
import com.gardevik.drawingexplorer.fileManager.FilePathLevelScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileSelectDialog extends Dialog {

	public Context context;

	/**
	 * Null while the volume view is showing; otherwise the absolute path of the folder being
	 * listed.
	 */
	public String currentPath;
	public LinearLayout browseLayout;
	public LinearLayout selectLayout;

	public Button newFolderButton;
	public Button cancelButton;
	public FilePathLevelScrollView pathScrollView;
	public FileBrowserListView fileListView;

	public View rootView;
	/**
	 * Set only after mkdir succeeds, so the caller can tell after dismissal that a folder was
	 * made.
	 */
	public boolean folderCreated = false;

	/**
	 * Number of folders entered below the chosen volume or favourite; for example, entering
	 * /storage/x and then its child a gives level 2 with path /storage/x/a.
	 */
	public int level;

	public FileSelectDialog(Context context) {
		super(context);
		this.context = context;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.folder_select_dialog, null);
		setContentView(rootView);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		initViews();

	}

	public String getCurrentPath() {
		return currentPath;
	}

	public boolean isFolderCreated() {
		return folderCreated;
	}



	/**
	 * Resets the picker to the volume view. The lists and path view must be wired up before
	 * setViewMode, and setViewMode needs the buttons and layouts found above it.
	 */
	public final void initViews() {
		level = 0;
		currentPath = null;
		
		browseLayout = (LinearLayout) rootView.findViewById(R.id.browseLayout);
		selectLayout = (LinearLayout) rootView.findViewById(R.id.selectLayout);

		// Selection is just dismissal; the chosen folder is whatever currentPath holds at that
		// moment, which is null in the volume view.
		Button selectButton = (Button) rootView.findViewById(R.id.selectButton);
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FileSelectDialog.this.dismiss();
			}
		});
		
		newFolderButton = (Button) rootView.findViewById(R.id.newFolderButton);
		newFolderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNewFolderDialog();
			}
		});

		cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FileSelectDialog.this.dismiss();
			}
		});
		
		loadFileLists();
		
		initPathScrollView();
		
		setViewMode(true);

	}

	/**
	 * Fills the two entry lists once. It lists every storage volume and only those favourite
	 * folders that still exist; for favourites, FileUtils.getFolderLabel replaces the displayed
	 * name when it returns non-null.
	 */
	public final void loadFileLists() {
		List<File> storageVolumes = FileUtils.listStorageVolumes(context);

		FileBrowserListView volumeListView = (FileBrowserListView) rootView.findViewById(R.id.volumeListView);
		List<FileEntry> volumeFiles = new ArrayList<FileEntry>();
		for (File file : storageVolumes) {
			FileEntry folderEntry = new FolderEntry(file, false);
			volumeFiles.add(folderEntry);
		}	

		volumeListView.setItemList(volumeFiles);
		
		List<String> dirFavorites = FileFavoritesStore.getInstance().getDirFavorites();
		FileBrowserListView favoriteListView = (FileBrowserListView) rootView.findViewById(R.id.favoriteListView);
		List<FileEntry> favoriteFolders = new ArrayList<FileEntry>();
		for (String filePath : dirFavorites) {
			File file = new File(filePath);
			if (file.exists()){
				FileEntry folderEntry = new FolderEntry(file, false);
				String folderLabel = FileUtils.getFolderLabel(getContext(), filePath);
				if (folderLabel != null) {
					folderEntry.setName(folderLabel);
				}
				favoriteFolders.add(folderEntry);
			}
		}	

		favoriteListView.setItemList(favoriteFolders);		
		
		// One listener serves both lists. Tapping an entry moves from level 0 to 1, takes that
		// entry's path as the root and switches to the folder view.
		AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FileEntry folderEntry = (FileEntry) parent.getAdapter().getItem(position);
				level++;
				currentPath = folderEntry.getPath();
				setViewMode(false);
				updateFileList();
			}
		};
		
		volumeListView.setOnItemClickListener(itemClick);
		favoriteListView.setOnItemClickListener(itemClick);
		
	}

	/**
	 * The breadcrumb is updated before the existence check, so a folder that has vanished still
	 * shows in the path while the list keeps its previous contents.
	 */
	public final void updateFileList() {
		pathScrollView.setPath(level, currentPath);
		File path = new File(currentPath);
		if (!path.exists()) {
			return;

		}
		loadDirectory(path);
	}

	public final void initPathScrollView() {
		pathScrollView = (FilePathLevelScrollView) rootView.findViewById(R.id.folderLevelScrollView);
		pathScrollView.setIsInFavorite(true);
		
		Button backgroundSetButton = (Button) rootView.findViewById(R.id.backgroundSetButton);
		fileListView = (FileBrowserListView) rootView.findViewById(R.id.fileListView);

		// The breadcrumb reports the level the user tapped. Tapping the current or a deeper level
		// is ignored, level 0 returns to the volume view, and any other level strips one path
		// segment for each level climbed.
		pathScrollView.setOnLevelChangeListener(new FilePathLevelScrollView.OnLevelChangeListener() {

			@Override
			public void onLevelChange(int levelSet) {
				if (level <= levelSet) {
					return;
				}
				if (levelSet == 0) {
					level = 0;
					currentPath = null;
					setViewMode(true);
				} else {
					// Example: at level 3 with path /v/a/b, tapping level 1 runs two passes,
					// /v/a/b to /v/a to /v, and level becomes 1.
					for (int i = level; i > levelSet;) {
						File file = new File(currentPath);
						currentPath = file.getParent();
						i--;
					}
					level = levelSet;
					updateFileList();
				}
			}
		});

		// Steps up one level. Reaching 0 returns to the volume view instead of listing the
		// volume's parent, which is why the volume itself is never shown as a child of its parent.
		backgroundSetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				level--;
				if (level == 0) {
					currentPath = null;
					setViewMode(true);
				} else {
					File file = new File(currentPath);
					currentPath = file.getParent();
					updateFileList();
				}
			}
		});

		// Only entries whose getDepth returns 0 are entered; tapping any other entry does nothing.
		// Folders entered here stay in the folder view, so setViewMode is not called again.
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				FileEntry fileEntry = (FileEntry) parent.getAdapter().getItem(position);
				
				int depth = fileEntry.getDepth();
				if (depth == 0) {
					level++;
					currentPath = fileEntry.getPath();
					updateFileList();									
				}
			}
		});

	}

	/**
	 * Volume mode shows the volume and favourite lists and hides Cancel and New Folder. Folder
	 * mode shows the file list and both buttons, so folders can only be created while a folder is
	 * open.
	 */
	public final void setViewMode(Boolean isVolumeMode) {		
		if (isVolumeMode) {

			cancelButton.setVisibility(View.GONE);
			newFolderButton.setVisibility(View.GONE);

			browseLayout.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
		} else {
			
			cancelButton.setVisibility(View.VISIBLE);
			newFolderButton.setVisibility(View.VISIBLE);
			
			browseLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Puts folders first and files after them, with each group sorted on its own; if
	 * FileUtils.listSupportedFiles returns null the list is set empty.
	 */
	public final void loadDirectory(File path) {
		List<FileEntry> folderList = new ArrayList<FileEntry>();
		List<FileEntry> fileList = new ArrayList<FileEntry>();
		
		List<File> pathFiles = FileUtils.listSupportedFiles(path);
		
		if (pathFiles != null) {
			for (File file : pathFiles) {
				if (file.isDirectory()) {
					folderList.add(new FolderEntry(file, false));
				} else {
					// Files are added with visible set to false, while folders keep their default.
					FileEntry filePreview = new SizedFileEntry(file, false, true, false);
					filePreview.visible = false;										
					fileList.add(filePreview);
				}
			}

			Collections.sort(folderList);
			Collections.sort(fileList);
			folderList.addAll(fileList);
		}
		
		fileListView.setItemList(folderList);
	}

	/**
	 * Refuses when no folder is open or the open folder is not writable. Otherwise it asks for a
	 * name and creates a single child folder, not nested ones.
	 */
	public final void showNewFolderDialog() {
		if (currentPath == null) {
			MessageDialog.showMessage(context, R.string.cannotCreateFolder);
			return;
		}
		final File dir = new File(currentPath);
		if (!dir.canWrite()) {
			MessageDialog.showMessage(context, R.string.cannotCreateFolder);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		
		builder.setTitle(R.string.newFolder);
		builder.setIcon(android.R.drawable.ic_dialog_info);

		final EditText editText = new EditText(this.getContext());
		editText.setHint(R.string.enterNewFolderHint);
		editText.setSingleLine();
		builder.setView(editText);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is trimmed, so input made only of spaces counts as empty and gets the
				// empty-name warning.
				String newFolderName = editText.getText().toString().trim();
				if (newFolderName.length() > 0) {
					String newPath = currentPath + File.separator + newFolderName;
					File newFolder = new File(newPath);
					if (newFolder.exists()) {
						MessageDialog.showMessage(FileSelectDialog.this.context, R.string.folderExistWarning);
					} else {
						boolean ok = newFolder.mkdir();
						if (ok) {
							// dir was captured when the dialog opened, so the listing that is
							// refreshed is the folder the new folder went into.
							loadDirectory(dir);
							folderCreated = true;
						} else {
							MessageDialog.showMessage(FileSelectDialog.this.context, R.string.createFolderFail);
						}
					}
				} else {
					MessageDialog.showMessage(FileSelectDialog.this.context, R.string.folderNullWarning);
				}
			}
		});

		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
   
}
