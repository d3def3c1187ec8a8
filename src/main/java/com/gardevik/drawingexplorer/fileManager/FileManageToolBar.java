/*
 * Provides the file browser's toolbar. It switches between a normal bar and an edit bar, and it
 * creates folders and deletes or moves the entries selected in the attached FileBrowserListView.
 * The host must call setFileListView, setCurrentDir and setOnFileChangeListener before the buttons
 * are used, because the click handlers read listView, currentDir and changeListener directly. Edit
 * mode is toggled by setEditing, which keeps the list's selection mode and the visibility of the
 * two bars in step. Deleting or moving a drawing also deletes or carries along its data folder
 * from FilePaths and its viewpoint file from ViewpointStore, and the disk-changing paths end by
 * calling onFileChanged so the host can reload.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.drawing.main.FilePaths;
import app.files.FileEntry;
import app.files.FileFavoritesStore;
import app.files.FileSelectDialog;
import app.files.FileUtils;
import app.ui.dialog.MessageDialog;
import app.viewpoint.ui.ViewpointStore;
import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileManageToolBar extends RelativeLayout {
	/**
	 * Callback fired after a folder is created, entries are deleted or moved, or a folder is
	 * created inside the move dialog, so the host can reload the listing.
	 */
	public interface FileChangeListener {
		public void onFileChanged();
	}
	/**
	 * Directory being shown; while it is null, folder creation refuses to run.
	 */
	public String currentDir;
	public FileBrowserListView listView;
	public LinearLayout normalBar;
	public LinearLayout editBar;
	public ImageView newFolderButton;
	public boolean editing = false;
	public FileChangeListener changeListener;
	public Context context;
	public FileManageToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		// Inflates the toolbar layout into this view, so both bars and all buttons below are
		// looked up among its children.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.file_manage_toolbar, this);
	    
	    normalBar = (LinearLayout)findViewById(R.id.file_manage_tool_bar);
	    editBar = (LinearLayout)findViewById(R.id.file_edit_tool_bar);
	    
	    //going to edit mode
	    ImageView editButton = (ImageView)findViewById(R.id.edit_button);
	    editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setEditing(true);
			}
		});
	    
	    newFolderButton = (ImageView)findViewById(R.id.create_folder_button);
	    newFolderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCreateFolderDialog();
			}
		});
	    
	    Button cancelButton = (Button)findViewById(R.id.edit_cancel_button);
	    cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setEditing(false);
			}
		});
	    
	    Button deleteButton = (Button)findViewById(R.id.edit_delete_button);
	    deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteSelectedFiles();
			}
		});
	    
	    Button moveButton = (Button)findViewById(R.id.edit_move_button);
	    moveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveSelectedFiles();
			}
		});
	    
	    Button selectAllButton = (Button)findViewById(R.id.edit_select_all_button);
	    selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listView.toggleSelectAll();
			}
		});
	}
	
	/**
	 * Switches the list's selection mode first, then shows exactly one of the two bars: the edit
	 * bar while editing and the normal bar otherwise. Requires listView to be set.
	 */
	private void setEditing(boolean isEdit) {
		editing = isEdit;
		
		listView.setIsEditing(isEdit);
		if(isEdit) {
			normalBar.setVisibility(View.GONE);
			editBar.setVisibility(View.VISIBLE);
		} else {
			normalBar.setVisibility(View.VISIBLE);
			editBar.setVisibility(View.GONE);
		}
	}

	public void exitEditingMode() {
		setEditing(false);
	}
	
	public boolean isEditing() {
		return editing;
	}
	
	public void setCurrentDir(String dir) {
		currentDir = dir;
	}
	
	public void setFileListView(FileBrowserListView listView) {
		this.listView = listView;
	}
	
	public void setOnFileChangeListener(FileChangeListener listener) {
		changeListener = listener;
	}
	
	public final void showCreateFolderDialog() {
		// Checks the parent before opening the dialog: a null or non-writable currentDir shows the
		// no-parent message, and no dialog appears.
		if(currentDir == null) {
			MessageDialog.showMessage(context, R.string.creat_file_folder_fail_with_no_parent_folder);
			return;
		}
		
		File currentFolder = new File(currentDir);
		if(!currentFolder.canWrite()){
			MessageDialog.showMessage(context, R.string.creat_file_folder_fail_with_no_parent_folder);
			return;
		}
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
		dlg.setTitle(R.string.new_folder);
		dlg.setIcon(android.R.drawable.ic_dialog_info);
		
		final EditText input = new EditText(getContext());
		input.setHint(R.string.folder_name);
		input.setSingleLine();
		dlg.setView(input);

		dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is trimmed, so input made only of spaces counts as empty and gets the
				// please-input-name message.
				String name = input.getText().toString().trim();
				if (name.length() > 0) {
					// The new path is currentDir, a separator and the name. mkdir creates only
					// this one level, and a false result shows the create-failed message.
					String path = currentDir + File.separator + name;
					File file = new File(path);

					if (file.exists()) {
						MessageDialog.showMessage(context, R.string.file_exist_name);
					} else {
						if (file.mkdir()) {
							changeListener.onFileChanged();
						} else {
							MessageDialog.showMessage(context, R.string.folder_create_failed);
						}
					}
				} else {
					MessageDialog.showMessage(context, R.string.please_input_name);
				}
			}
		});
		
		dlg.setNegativeButton(R.string.cancel, null);
		dlg.show();
	}
	
	public final void deleteSelectedFiles() {
		final List<FileEntry> selected = listView.getEditSelectedItem();
		// Works on the list's current edit selection. With nothing selected, only a short toast is
		// shown and no confirmation opens.
		if(selected.size() == 0) {
			Toast.makeText(context, R.string.file_delete_none_select, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Deletion runs only from the confirmation's click listener; the null second listener
		// gives the other button no action.
		MessageDialog.showTwoButtons(context, R.string.deleting_confirmation_message, new View.OnClickListener() {
			public void onClick(View v) {
				Iterator<FileEntry> it = selected.iterator();
				List<FileEntry> failList = new ArrayList<FileEntry>();
				
				while(it.hasNext()) {
					FileEntry e = it.next();
					File file = new File(e.getPath());
					boolean result = false;
					// Entries that are not writable are never attempted and count as failures.
					// Depth 0 entries are treated as folders and removed recursively; others go
					// through deleteFile, which also cleans up drawing data.
					if(file.canWrite()){
						if(e.getDepth() == 0) {
							result = deleteDirectoryRecursive(file);
						} else {						
							result = deleteFile(file);
						}
					}
					
					if(!result) {
						failList.add(e);
					}
				}
				
				// One message covers all failures. The loop never stops early, so the remaining
				// entries are still attempted, and edit mode is left and the host notified even
				// when some deletions failed.
				if(failList.size() > 0) {
					MessageDialog.showMessage(context, R.string.file_delete_fail);
				}
				
				exitEditingMode();
				changeListener.onFileChanged();
			}	
		}, null);
	}
	
	/**
	 * Deletes a file and, on success, its drawing data folder and viewpoint file. A file that does
	 * not exist counts as deleted, so its leftover data is still cleaned up.
	 */
	public final boolean deleteFileWithMedia(File file){
		
		boolean result=true;
		String path = file.getAbsolutePath();
		if(file.exists()){
			result = file.delete();
			// When a plain delete fails on API 19 or later, deletion is retried through the media
			// store by removing rows whose DATA column equals the path.
			if(!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				ContentResolver resolver = context.getContentResolver();
	            String[] strArr = new String[]{ path };
	            
	            Uri outDoc = MediaStore.Files.getContentUri("external");
	            Uri extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
	            
	            resolver.delete(outDoc, MediaStore.Images.Media.DATA + "=?", strArr);
	            
	            // If the file survives, an image row for the path is inserted and the files row is
	            // deleted again. Any exception is ignored, and the outcome is judged only by
	            // whether the file still exists.
	            if(file.exists()){
	            	try{
		            	ContentValues values = new ContentValues();
			            values.put(MediaStore.Images.Media.DATA,path);
			            resolver.insert(extUri, values);
		            	
		            	resolver.delete(outDoc, MediaStore.Files.FileColumns.DATA + "=?", strArr);
	            	}catch(Exception e){
	            		
	            	}
	            }
				
				result = !file.exists();
			}
		}		
		
		if(result){
			
			// Associated data is removed only after the drawing itself is gone, so a failed delete
			// keeps the data that belongs to the remaining file.
			String sourceDrawingPath = FilePaths.resolveDataPath(path);
	 		File drawingDir = new File(sourceDrawingPath);
	 		
	 		if(drawingDir.exists()){
	 			FileUtils.deleteRecursively(drawingDir);
	 	 	}
	 		
	 		String viewpointPath = ViewpointStore.getFilePath(path, false);
	 		File viewpointFile = new File(viewpointPath);
	 		
	 		if(viewpointFile.exists()){
	 			viewpointFile.delete();
	 		}
		}
		
		return result;
	}
	
	public final boolean deleteFile(File file) {
		// Files with a CAD extension take the media-aware path that also removes associated data;
		// all others are plain deletes.
		return FileUtils.hasCadExtension(file.getName()) ? deleteFileWithMedia(file) : file.delete();
	}
	
	/**
	 * Deletes children depth first and stops at the first failure, leaving the folder itself in
	 * place. Example: with files a and b in listing order where a cannot be deleted, b is not
	 * tried and false is returned.
	 */
	public final boolean deleteDirectoryRecursive(File currentDir) {
		boolean result = true;
		File[] files = currentDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()){
					result = deleteFile(file);
				} else if (file.isDirectory()) {
					result = deleteDirectoryRecursive(file);
				}

				if (!result)
					break;
			}
		}

		if (result) {
			result = currentDir.delete();

			// Once the folder's delete has been attempted, its absolute path is removed from the
			// folder favorites, whatever delete returned. The store is marked modified only if an
			// entry was actually there.
			if (FileFavoritesStore.getInstance().getDirFavorites().remove(currentDir.getAbsolutePath())) {
				FileFavoritesStore.getInstance().setModified(true);
			}
		}
		
		return result;
	}
	
	public final void moveSelectedFiles() {
		final List<FileEntry> selected = listView.getEditSelectedItem();
		
		if(selected.size() == 0) {
			Toast.makeText(context, R.string.file_move_none_select, Toast.LENGTH_SHORT).show();
			return;
		}
		
		//list中有文件夹时，弹窗提示
		boolean isFolder = false;
		Iterator<FileEntry> it = selected.iterator();
		while(it.hasNext()){
			FileEntry file = it.next();
			if(file.getDepth() == 0){
				isFolder = true;
				break;
			}
		}
		
		if(isFolder){
			
			it = selected.iterator();
			while(it.hasNext()){
				FileEntry file = it.next();
				if(file.getDepth() == 0){
					file.setSelected(false);
				}
			}
			
			listView.refreshList();
			
			MessageDialog.showMessage(context, R.string.no_folder_len_less_then_max);
			return;
		}
		
		
		// The target folder is chosen in a FileSelectDialog. The move itself runs when that dialog
		// is dismissed, using the path the user browsed to.
		final FileSelectDialog dialog = new FileSelectDialog(context);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				
				exitEditingMode();
				
				String targetDir = dialog.getCurrentPath();
				// A null target, or one equal to currentDir ignoring case, moves nothing. The host
				// is still notified if a folder was created in the dialog.
				if(targetDir != null && !targetDir.equalsIgnoreCase(currentDir)) {
					
					int moveSucessCount = 0;
					
					Iterator<FileEntry> it = selected.iterator();
					while(it.hasNext()) {
						
						FileEntry info = it.next();
						String drawingPath = info.getPath();
						File drawingFile = new File(drawingPath);
						// A source that no longer exists is skipped without a copy, so it counts
						// among the failures in the final message.
						if(!drawingFile.exists()) {
							continue;
						}
						
						
						String targetPath = targetDir + File.separatorChar + drawingFile.getName();
						File targetFile = new File(targetPath);
						
						
						//检查目标路径
						while (targetFile.exists()) {
							// Repeats until the name is free, inserting the copy suffix before the
							// last dot of the file name each time. For example "a.dwg" becomes
							// "a-<copy>.dwg", then "a-<copy>-<copy>.dwg".
							int dotPostion = targetPath.lastIndexOf(".");
							if (dotPostion > targetPath.lastIndexOf(File.separatorChar)) {
								targetPath = targetPath.substring(0, dotPostion) + "-" + context.getString(R.string.copy) + targetPath.substring(dotPostion);
								targetFile = new File(targetPath);
							} else {
								targetPath = targetPath + "-" + context.getString(R.string.copy);
								targetFile = new File(targetPath);
							}
						}
						
						// The move is a copy followed by a delete: first the drawing, then its
						// data folder if it exists, then its viewpoint file. Each later step runs
						// only if the earlier ones succeeded, and the originals and the favorite
						// entry change only when every step succeeded.
						boolean result = FileUtils.copyFile(drawingFile, targetPath);
						if(result) {
							//拷贝对应数据文件
							String sourceDrawingPath = FilePaths.resolveDataPath(drawingPath);
							String targetDrawingPath = FilePaths.resolveDataPath(targetPath);
							File sourceFile = new File(sourceDrawingPath);
							if(sourceFile.exists()) {
								result = FileUtils.copyDirectory(sourceDrawingPath, targetDrawingPath);
							}
							
							//复制视点
							String sourceViewpointPath = ViewpointStore.getFilePath(drawingPath, false);
							String targetViewpointPath = ViewpointStore.getFilePath(targetPath, false);
							File sourceViewpointFile = new File(sourceViewpointPath);
							if(result && sourceViewpointFile.exists()) {
								//先创建目录，防止复制视点失败
								File targetDirFile = new File(targetViewpointPath).getParentFile();
								if(!targetDirFile.exists())	{
									targetDirFile.mkdirs();
								}
								
								result = FileUtils.copyFile(sourceViewpointFile, targetViewpointPath);		
							}
							
							if(result) {
								moveSucessCount++;
								//转移收藏夹数据
								FileFavoritesStore.getInstance().renameFavorite(drawingPath, targetPath);
								//删除原文件
								drawingFile.delete();
								//删除原数据文件夹
								if(sourceFile.exists()) {
									FileUtils.deleteRecursively(sourceFile);
								}
								
								//删除原视点
								if(sourceViewpointFile.exists()) {
									FileUtils.deleteRecursively(sourceViewpointFile);
								}
							}
						}
					}
					
					String caption = String.format(context.getString(R.string.move_result_msg), moveSucessCount);
					// Failures are the selection size minus the successes. Example: with 3
					// selected and 2 moved, the success message for 2 is followed by a comma and
					// the failure message for 1.
					int failedCount = selected.size() - moveSucessCount;
					if(failedCount > 0) {
						caption = caption.concat(",").concat(String.format(context.getString(R.string.move_failed_msg), failedCount));
					}
					MessageDialog.showMessage(context, caption);
					changeListener.onFileChanged();
					
				} else {
					if(dialog.isFolderCreated()) {
						changeListener.onFileChanged();
					}
				}
			}	
		});
		
		dialog.show();
	}
}
