/*
 * Shows a popup menu of actions for one long-pressed file, centred over the file browser list. The
 * constructor builds the inner OperationAdapter, which picks action ids from the file's extension
 * and maps each id to a label. A tap reports that id to onItemClick, which routes it to delete,
 * open, search, go-to-folder, cloud save, favorite removal, rename, cooperate or package handling.
 * Delete and rename also carry along the file's cached data and viewpoint file, and they update
 * the browser list through removeItem or refreshList.
 */
package app.files;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudDirSelectorActivity;
import com.gardevik.drawingexplorer.fileManager.FileBrowserListView;
import com.gardevik.drawingexplorer.fileManager.LocaleFilesActivity;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.FilePaths;
import app.common.AppUtils;
import app.common.ShareUtils;
import app.login.auth.OneKeyLogin;
import app.settings.SettingsStore;
import app.ui.dialog.MessageDialog;
import app.display.Density;
import app.dialog.file.SaveDialog;
import app.viewpoint.ui.ViewpointStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件长按弹出的操作菜单popup窗口
 */
public class FileOperationPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    public FileBrowserListView browserList;  //文件浏览器ListView
    public SizedFileEntry entry;             //当前操作的文件
    public OperationAdapter adapter;         //操作列表数据适配器
    public ListView listView;                //操作列表控件(ListView)
    public View contentView;
    public TextView titleView;               //文件名称
    public Context context;
    public ContentResolver resolver;

    //根据文件构建操作列表
    public FileOperationPopup(Context context, FileBrowserListView browserList,
                              SizedFileEntry entry) {
        super(context);

        // The resolver is kept for the MediaStore fallback in deleteFile.
        resolver = context.getContentResolver();

        this.browserList = browserList;
        // This is assigned before the adapter is built below, because OperationAdapter's
        // constructor reads entry to choose the actions.
        this.entry = entry;
        this.context = context;

        //根据当前上下文，填充布局
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.file_operation_popup, null);
        setContentView(contentView);

        //设置初始大小
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The width is 90% of the current display width, for example 972 px on a screen 1080 px
        // wide. The height follows the list content.
        setWidth((int)(dm.widthPixels * 0.9));          //窗口宽度占屏幕90%
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); //高度由内部内容确定

        // 设置外部可点击  
        setFocusable(true);
        setOutsideTouchable(true);
        
        titleView = (TextView)contentView.findViewById(R.id.fileOperationTitle);
        titleView.setText(this.entry.name);

        //初始化ListView控件对象
        listView = (ListView)contentView.findViewById(R.id.fileOperationListView);

        //设置数据适配器
        adapter = new OperationAdapter(context);
        listView.setAdapter(adapter);
        
        // The ListView hands onItemClick the value of the adapter's getItemId, which is the
        // operation constant itself and not the row position.
        listView.setOnItemClickListener(this);
    }
    
    public void showCentered()
    {
        // The browser list serves only as the anchor view. Gravity.CENTER with zero offsets places
        // the popup in the middle of its window.
        this.showAtLocation(browserList, Gravity.CENTER, 0, 0);
    }

    /**
     * 操作列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        //文件删除
        if (id == OperationAdapter.OPERATION_DELETE) {
            // The menu closes at once while the confirmation stays up. deleteFile runs only from
            // the confirming button's listener.
            MessageDialog.showTwoButtons(contentView.getContext(), R.string.delete_file, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行文件删除操作
                    deleteFile();
                }
            }, null);
            dismiss();
        }
        
        //其它文件删除 
        if (id == OperationAdapter.OPERATION_ARCHIVE_DELETE) {
            // This id is used for files that are neither CAD nor PDF. It shows a different
            // confirmation text but runs the same deleteFile.
            MessageDialog.showTwoButtons(contentView.getContext(), R.string.delete_file_and_pref, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行文件删除操作
                    deleteFile();
                }
            }, null);
            dismiss();
        }

        //文件打开
        if (id == OperationAdapter.OPERATION_OPEN || id == OperationAdapter.OPERATION_ARCHIVE_OPEN) {
            // 打开选中的文件
            openEntry();
            // Both open ids share openEntry, which picks its route from the platform level and the
            // extension.
            dismiss();
        }

        //查找或查找一致线
        if (id == OperationAdapter.OPERATION_SEARCH) {
        	//前往操作
        	Intent intent = new Intent(browserList.getContext(), MainActivity.class);
        	
        	// The path is checked on disk first; if the file is gone, only a toast is shown and
        	// the branch stops here.
        	String filePath = entry.path;
        	File file = new File(filePath);
        	if(!file.exists()) {
        		Toast.makeText(contentView.getContext(), R.string.fileNotFound, Toast.LENGTH_SHORT).show();
        		return;
        	}
        	
        	boolean consis = SettingsStore.getInstance().getOpenLineType();
        	//如果当前是(查找一致线)，菜单就显示(查找)
        	//如果当前是(查找)，    菜单就显示(查找一致线)
        	intent.putExtra("filepath", filePath);  //要打开的文件路径
        	// The extra carries the opposite of the stored line-type setting, which matches the
        	// label the adapter built from the same setting. With the setting true, the menu
        	// offers opening without line types and the intent sends false.
        	intent.putExtra("isOpenLineType", !consis); //打开一致线信息
        	//启动主Activity
        	browserList.getContext().startActivity(intent);
        	dismiss();
        }

        //前往文件位置
        if (id == OperationAdapter.OPERATION_GOTO_FILE) {
            // When the menu is already shown inside the folder screen, this action only closes the
            // popup instead of opening another folder screen.
            if(context instanceof LocaleFilesActivity) {
                dismiss();
                return;
            }
            
        	//前往操作
        	Intent intent = new Intent(browserList.getContext(), LocaleFilesActivity.class);
        	
        	String filePath = entry.path;
        	File file = new File(filePath);
        	if(!file.exists()) {
        		Toast.makeText(contentView.getContext(), R.string.fileNotFound, Toast.LENGTH_SHORT).show();
        		return;
        	}
        	
        	// The folder screen receives the file's parent directory, for example /x/y for
        	// /x/y/plan.dwg.
        	intent.putExtra("dirpath", file.getParent());  //文件所在目录
        	browserList.getContext().startActivity(intent);
        	dismiss();
        }

        //保存到云空间
        if (id == OperationAdapter.OPERATION_SAVE_CLOUD) {
        	String filePath = entry.path;
        	File file = new File(filePath);
    		if(!file.exists()) {
    			Toast.makeText(contentView.getContext(), R.string.fileNotFound, Toast.LENGTH_SHORT).show();
        		return;
    		}
        	//如果不是CAD文件，仍然无法上传云空间
        	if(!FileUtils.hasCadExtension(filePath)) {
        		// Only files with a CAD extension may be uploaded; anything else gets this message
        		// and the menu stays open.
        		MessageDialog.showMessage(contentView.getContext(), R.string.not_cad_save_cloud);
      		    return;
        	}
        	// checkPremium shows its own alert when the service is not active, so the folder
        	// picker starts only for premium users. The menu closes in either case.
        	if (checkPremium()) {
        		Intent i = new Intent(context, CloudDirSelectorActivity.class);
        		i.putExtra("drawingFileName", filePath);
        		context.startActivity(i);
			}
        	dismiss();
        }

        //收藏删除
        if (id == OperationAdapter.OPERATION_COLLECT_REMOVE) {
            // After confirmation, the path is removed from the favorites store and then the row is
            // dropped from the visible list.
            MessageDialog.showTwoButtons(contentView.getContext(), R.string.confirm_remove_from_collect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收藏移除操作逻辑
                    FileFavoritesStore.getInstance().removeRecent(entry.path);
                    //界面重新加载ListView数据
                    browserList.removeItem(entry);
                }
            }, null);
            dismiss();
        }

        //文件夹重命名，文件重命名
        if (id == OperationAdapter.OPERATION_DIR_RENAME || id == OperationAdapter.OPERATION_ARCHIVE_FILE_RENAME) {
            //重命名操作
            renameEntry(id);
            // renameEntry receives the id so that its titles and messages can say folder or file.
            dismiss();
        }
        
        // The cooperate action passes the path straight to AppUtils.openFile, without the
        // existence check the other file actions make.
        if (id == OperationAdapter.OPERATION_COOPERATE) {
            AppUtils.openFile(context, entry.path);
            dismiss();
        }
        
        //文件打包
        if (id == OperationAdapter.OPERATION_PACKAGE) {
        	String filePath = entry.path;
        	File file = new File(filePath);
    		if(!file.exists()) {
    			Toast.makeText(contentView.getContext(), R.string.fileNotFound, Toast.LENGTH_SHORT).show();
        		return;
    		}
        	
        	// Packaging needs the private companion file derived from the drawing path. Without
        	// it, the file is reported as not packable.
        	String path = FilePaths.getPrivateFilePath(filePath);
        	File privateFile = new File(path);
    		if(!privateFile.exists()) {
    			MessageDialog.showMessage(contentView.getContext(), R.string.is_not_package);
        		return;
    		}
            
            // showPackageDialog does the packing itself and reports its own failure.
            showPackageDialog();
            dismiss();
        }
    }

    public void updateOperations(final List<Integer> operations) {
        // This replaces the shown ids and reapplies the PDF filter, so ids barred for PDF names
        // stay hidden even if passed in.
        adapter.setOperations(operations);
    }

    //进行文件删除操作
    @SuppressLint("NewApi")
	public final void deleteFile() {
        // A file that is already missing counts as deleted, so its cache, viewpoint file and list
        // row are still cleared.
        String filepath = entry.path;
        File file = new File(filepath);
        boolean deleted = true;
        if(file.exists()) {
            deleted = file.delete();
            // When a plain delete fails on KitKat or later, the fallback deletes through
            // MediaStore by removing the Files row whose data column equals the path.
            if(deleted == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            	String[] selectionArgs = {filepath};
            	Uri baseUri = MediaStore.Files.getContentUri("external");
        		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        		//1、通过ContentProuder删除数据
        		resolver.delete(baseUri, MediaStore.Images.Media.DATA + "=?", selectionArgs);
        		//2、文件仍存在时，先插入记录再重新删除
				if(file.exists()) {
					// If the file is still there, a row for the path is inserted into the external
					// images table and the Files delete is repeated. Errors here are ignored.
					try {
						ContentValues value = new ContentValues();
						value.put(MediaStore.Images.Media.DATA, filepath);
						resolver.insert(uri, value);
						//重新删除
        				resolver.delete(baseUri, MediaStore.Images.Media.DATA +"=?",  selectionArgs);
					} catch(Exception e) {
					}
				}
				// Success is judged by whether the file is gone from disk, not by the resolver's
				// return values.
				deleted = !file.exists();
            }
        }

        if(deleted) { //文件删除成功
        	// 清空缓存信息
        	String path = FilePaths.resolveDataPath(filepath);
			File file2 = new File(path);
			if (file2.exists()) {
				FileUtils.deleteRecursively(file2);
			}
			// 清空视点信息
			path = ViewpointStore.getFilePath(filepath, false);
			file2 = new File(path);
			if (file2.exists()) {
				file2.delete();
			}

            //界面重新加载ListView数据
            browserList.removeItem(entry);
        } else {
        	// On failure, the list keeps the row and the cache and viewpoint files are left in
        	// place.
        	Toast.makeText(contentView.getContext(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * 打包文件
     */
    public final void showPackageDialog() {
    	// packDrawingAndComment receives the base name, the drawing path and its private file
    	// path. A false result ends here with a message and no dialog.
    	PackageFileManager packageFileManager = new PackageFileManager();
    	String filepath = entry.path;
        boolean isOk = packageFileManager.packDrawingAndComment(FileUtils.getBaseName(filepath), 
				filepath, FilePaths.getPrivateFilePath(filepath));
        if(!isOk) {
        	MessageDialog.showMessage(context, R.string.package_file_fail);
        	return;
        }
        // The photo and voice directories of the drawing, with their file name lists, go to the
        // SaveDialog together with the manager that did the packing.
        String photoDir = FilePaths.getPhotoDir(filepath);
        String voiceDir = FilePaths.getDrawingVoiceDir(filepath);
        List<String> photoEntries = FileUtils.listFileNames(photoDir);
        List<String> voiceEntries = FileUtils.listFileNames(voiceDir);
        
        SaveDialog dialog = new SaveDialog(context, packageFileManager);
		dialog.setSources(photoDir, photoEntries);
		dialog.setTargets(voiceDir, voiceEntries);
		dialog.show();
    }

    /**
     * 打开选中的文件：Android 15及以上的CAD文件弹出选项窗口，其它文件交由ShareUtils处理．
     */
    public final void openEntry() {
        String filePath = entry.path;
        File file = new File(filePath);
        if(!file.exists()) {
			Toast.makeText(contentView.getContext(), R.string.fileNotFound2, Toast.LENGTH_SHORT).show();
			return;
        }
        
        // The CAD test looks at the file name only, not the full path.
        boolean hasCadExtension = FileUtils.hasCadExtension(file.getName());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && hasCadExtension) {
            FileOptionsPopup options = new FileOptionsPopup(context, browserList);
            options.setFilePath(filePath);
            options.showAtAnchor();
        }else {
            ShareUtils.shareFile(context, file);
        }
    }

    /**
     * 重命名文件，同时重命名其缓存数据和视点文件
     */
    public final void renameEntry(final long operation) {
        final String path = entry.path;
        File file = new File(path);
        // A missing file makes rename return silently.
        if(!file.exists())
            return;

        String name = entry.name;
        final String finalExtension;
        String namePart;
        // For CAD names, the edit box shows the name without its extension; for example,
        // "plan.dwg" splits into "plan" and ".dwg". The extension stays fixed and is added back on
        // save.
        if(FileUtils.hasCadExtension(name)) {
            int idx = name.lastIndexOf(".");
            namePart = name.substring(0, idx); //最后一个.号之前的内容
            finalExtension = name.substring(idx); //从最后一个.号开始的内容
        }else {
            // Other names keep their full text in the edit box, and the extension comes from the
            // truncated name. If getExtension gave "txt" for "notes.txt", finalExtension would be
            // ".txt"; if nothing is found, it is empty.
            String truncatedName = FileUtils.truncateAfterExtension(name);
            if(!TextUtils.isEmpty(FileUtils.getExtension(truncatedName))) {
                finalExtension = "." + FileUtils.getExtension(truncatedName);
            } else {
                finalExtension = "";
            }

            namePart = name;

        }

        // 创建带一个EditText的Dialog
        final String originalBaseName = namePart.endsWith(finalExtension)
                ? namePart.substring(0, namePart.length() - finalExtension.length()) : namePart;

        // originalBaseName, computed just above, is the name with finalExtension stripped, for
        // example "notes" for "notes.txt". It is used to detect an unchanged name.
        AlertDialog.Builder builder = new AlertDialog.Builder(context); //创建builder
        // The operation id selects the folder title or the file title.
        builder.setTitle(operation == OperationAdapter.OPERATION_DIR_RENAME ?
                R.string.rename_dir : R.string.before_rename_file);
        builder.setIcon(android.R.drawable.ic_dialog_info);//设置显示的icon

        // 创建一个EditText对象,
        final EditText input = new EditText(context);
        input.setText(namePart); //预先设置初始值
        input.setSingleLine(true); //设置为单行输入。
        input.requestFocus();

        builder.setView(input);

        // Both buttons get null listeners here; the positive one is replaced after show.
        builder.setPositiveButton(R.string.ok, null); //设置确定按钮
        builder.setNegativeButton(R.string.cancel, null); //设置取消按钮

        // show must come before getButton, because the dialog's buttons exist only once it has
        // been shown.
        final AlertDialog dialog = builder.show();

        //监听确定按钮.(覆盖默认的关闭行为)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    // Setting the listener on the button itself replaces the dialog's automatic
                    // dismiss. Failed checks therefore return with the dialog still open, and each
                    // path that should close it calls dismiss explicitly.
                    @Override
                    public void onClick(View v) {
                        //获取输入框中的内容
                        String newBaseName = input.getText().toString().trim(); //得到新文件名称
                        // Length is checked after trimming, so input of only blanks counts as
                        // empty. More than 250 characters is rejected.
                        int len = newBaseName.length();
                        if(len == 0) {
                            app.ui.dialog.AppUtils.showAlert(context, R.string.emptyFileName, null); //文件名称为空
                            return;
                        }else if(len > 250) {
                            app.ui.dialog.AppUtils.showAlert(context, R.string.longFileName, null);

                            return;
                        }

                        // A typed extension matching the fixed one is stripped so it is not
                        // doubled; for example, "notes2.txt" becomes "notes2" before ".txt" is
                        // added again.
                        if(newBaseName.endsWith(finalExtension)) {
                            newBaseName = newBaseName.substring(0, newBaseName.length() - finalExtension.length());
                        }

                        //如果文件名未修改，不做任何事情
                        if(newBaseName.equalsIgnoreCase(originalBaseName)) {
                            // The comparison ignores case, so changing only the letter case closes
                            // the dialog without renaming.
                            dialog.dismiss();
                            return;
                        }

                        // 验证文件名字
                        boolean fileNameValid = FileUtils.isValidFileName(newBaseName);
                        if(!fileNameValid) {
                            app.ui.dialog.AppUtils.showAlert(context, R.string.errorFileName, null); //提示文件名含有无效字符
                            return;
                        }

                        //新文件名称判断
                        File file = new File(path);
                        // The new path is the parent directory, the new base name and the kept
                        // extension; for example, /x/y with "plan2" and ".dwg" gives
                        // /x/y/plan2.dwg.
                        String newPath = new StringBuffer(file.getParentFile().getAbsolutePath()).append("/").append(newBaseName).append(finalExtension).toString();  //新文件路径
                        File newFile = new File(newPath);
                        // An existing target stops the rename rather than being overwritten.
                        if(newFile.exists()) { //判断存在
                            app.ui.dialog.AppUtils.showAlert(context, R.string.file_exist, null); //文件名称已存在
                            return;
                        }

                        // The cache data and viewpoint file are moved to match only after the file
                        // itself has been renamed.
                        boolean success = file.renameTo(newFile); //文件名修改
                        if(success) {
                            //同时重命名缓存数据
                            String oldDataPath = FilePaths.resolveDataPath(path);
                            File oldDataFile = new File(oldDataPath); //原始数据文件
                            if(oldDataFile.exists()) { //文件存在则修改名称
                                String newDataPath = FilePaths.resolveDataPath(newPath);
                                File newDataFile = new File(newDataPath); //修改后的数据文件
                                // An old cache already at the target path is removed first so the
                                // rename can take its place. A failed removal marks the whole
                                // rename as failed.
                                if(newDataFile.exists()) { //判断新文件是否存在，如果存在则删除
                                    success = FileUtils.deleteRecursively(newDataFile);

                                    if(success) {
                                        success = oldDataFile.renameTo(newDataFile);
                                    }
                                } else { //直接修改名称
                                    success = oldDataFile.renameTo(newDataFile);
                                }
                            }
                        
                            if (success) {
                                // 同时重命名缓存视点文件
                                String oldViewPath = ViewpointStore.getFilePath(path, false);
                                File oldViewFile = new File(oldViewPath); // 原始视点文件
                                if (oldViewFile.exists()) { // 文件存在则修改名称
                                    String newViewPath = ViewpointStore.getFilePath(newPath, false);
                                    File newViewFile = new File(newViewPath); // 修改后的视点文件
                                    if (newViewFile.exists()) {
                                        newViewFile.delete();
                                    }
                                    oldViewFile.renameTo(newViewFile);
                                }
                            }

                            // If moving the cache failed, the else branch renames the file back to
                            // its old path so the file and its cached data keep matching names. It
                            // then shows a failure alert and leaves the dialog open.
                            if(success) { //重命名成功后刷新界面，执行收藏夹重命名操作
                                //重命名成功，重新刷新界面
                                entry.loadFile(newFile);
                                // The entry is reloaded from the new file before refreshList so
                                // the list shows the new name. The favorites record is then moved
                                // to the new path.
                                browserList.refreshList();

                                //收藏夹也指定此的重命名
                                FileFavoritesStore.getInstance().renameFavorite(path, newPath);

                                dialog.dismiss();

                                Toast.makeText(context, operation == OperationAdapter.OPERATION_DIR_RENAME ?
                                        R.string.success_rename_dir : R.string.success_rename_file, Toast.LENGTH_SHORT).show(); //文件重命名成功
                            }
                            else { //重命名失败
                                // 还原文件名称
                                newFile.renameTo(file);
                                // 弹出重命名失败提示框
                                app.ui.dialog.AppUtils.showAlert(context, operation == OperationAdapter.OPERATION_DIR_RENAME ?
                                        R.string.failed_rename_dir : R.string.failed_rename_file, null);
                            }
                        } else { //文件本身重命名失败
                            // When renameTo fails on the file itself, nothing else has been moved,
                            // so only the error alert is shown.
                            app.ui.dialog.AppUtils.showAlert(context, operation == OperationAdapter.OPERATION_DIR_RENAME ?
                                    R.string.rename_dir_error : R.string.rename_file_error, null);
                        }
                    }
                });
    }

    /**
     * 检查是否开通云服务
     */
    public final boolean checkPremium() {
		// This reads the premium flag from the application object. When the flag is false, an
		// alert is shown whose button starts the one-key login with the same context.
		boolean open = GApplication.getInstance().premium;
		if (!open) {
			final Context dialogContext = contentView.getContext();
			app.ui.dialog.AppUtils.showAlert(dialogContext, R.string.cloud_service_not_pay, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OneKeyLogin.getInstance().performLogin(dialogContext);
				}
			});
		}
		return open;
	}
    
	//操作列表适配器
    public class OperationAdapter extends BaseAdapter {
        //文件重命名操作
        public static final int OPERATION_DIR_RENAME = 6;        //文件夹重命名
        /**
         * The two rename ids are public. The others are private, but the enclosing popup's
         * onItemClick can still reach them.
         */
        public static final int OPERATION_ARCHIVE_FILE_RENAME = 10;  //其它文件重命名

        /**
         * Each id is the value getItemId returns, the value onItemClick compares against, and the
         * key into labels. The numbers 0, 1, 3, 5 and 6 are also written literally in
         * filterOperations.
         */
        private static final int OPERATION_DELETE = 0;
        private static final int OPERATION_OPEN = 1;
        private static final int OPERATION_SEARCH = 2;
        private static final int OPERATION_GOTO_FILE = 3;
        private static final int OPERATION_SAVE_CLOUD = 4;
        private static final int OPERATION_COLLECT_REMOVE = 5;
        private static final int OPERATION_PACKAGE = 7;
        private static final int OPERATION_ARCHIVE_DELETE = 8;
        private static final int OPERATION_ARCHIVE_OPEN = 9;
        private static final int OPERATION_COOPERATE = 11;

        /**
         * Maps each operation id to the string resource shown for it.
         */
        public SparseIntArray labels;
        public List<Integer> operationIds;
        public Context context;

        /**
         * The action list depends on the name: CAD or PDF names get the default list, trimmed
         * further for PDF, and any other name gets the archive list.
         */
        public OperationAdapter(Context context) {

        	boolean isCAD = false;
            boolean isPDF = false;

            this.context = context;

            String name = entry.getName(); //当前操作文件名称
            if (FileUtils.hasCadExtension(name)) {
                isCAD = true;
            }

            if(FileUtils.hasPdfExtension(name)) {
                isPDF = true;
            }

            if (isCAD || isPDF) {
                loadDefaultOperations();
                filterOperations();
            } else {
                loadArchiveOperations();
            }

            // Labels are built for every id, whether or not it is shown. The search label names
            // the mode opposite to the current line-type setting, which mirrors the extra sent by
            // onItemClick.
            labels = new SparseIntArray();
            labels.append(OPERATION_DELETE, R.string.delete_drawing);
            labels.append(OPERATION_OPEN, R.string.open);
            if (SettingsStore.getInstance().getOpenLineType()) {
            	labels.append(OPERATION_SEARCH, R.string.open_without_line_type);
			} else {
				labels.append(OPERATION_SEARCH, R.string.open_with_line_type);
			}
            labels.append(OPERATION_GOTO_FILE, R.string.view_in_folder);
            labels.append(OPERATION_SAVE_CLOUD, R.string.save_to_cloud);
            labels.append(OPERATION_COLLECT_REMOVE, R.string.remove_from_collect);
            labels.append(OPERATION_DIR_RENAME, R.string.rename_dir);
            labels.append(OPERATION_PACKAGE, R.string.package_file);
            labels.append(OPERATION_ARCHIVE_DELETE, R.string.delete);
            labels.append(OPERATION_ARCHIVE_OPEN, R.string.open_file);
            labels.append(OPERATION_ARCHIVE_FILE_RENAME, R.string.rename_file);
            labels.append(OPERATION_COOPERATE, R.string.cooperate);
        }

        //重新设置列表
        public void setOperations(List<Integer> operations) {
            operationIds.clear(); //清空数据
            operationIds.addAll(operations); //添加传递的操作id
            filterOperations();
        }

        //过滤，提供了pdf的判断.
        public void filterOperations() {
            // 如果是PDF类型，只保留部分操作
            String filename = entry.getName();
            // PDF names keep only the delete, open, go-to-folder, favorite-removal and
            // folder-rename ids; for example, the default list 0,1,7,6,2,3,4 becomes 0,1,6,3.
            // Other names keep the list unchanged.
            if(FileUtils.hasPdfExtension(filename)) {
                Set<Integer> allows = new HashSet<Integer>();
                allows.add(0);
                allows.add(1);
                allows.add(3);
                allows.add(5);
                allows.add(6);
                List<Integer> newIds = new ArrayList<Integer>();
                for(Integer id : operationIds) {
                    if(allows.contains(id)) {
                        newIds.add(id);
                    }
                }

                // The filtered list replaces operationIds as a new object instead of being edited
                // in place.
                operationIds = newIds;
            }
        }

        //默认使用的列表
        public void loadDefaultOperations() {
        	// The order here is the order in which the rows appear in the popup.
        	Integer[] tmp = { OPERATION_DELETE, OPERATION_OPEN, 
        			OPERATION_PACKAGE, OPERATION_DIR_RENAME, 
        			OPERATION_SEARCH, OPERATION_GOTO_FILE, OPERATION_SAVE_CLOUD};
            operationIds = new ArrayList<Integer>(Arrays.asList(tmp));
        }

        //非CAD、非PDF文件使用的列表
        public void loadArchiveOperations() {
            Integer[] tmp = {  OPERATION_ARCHIVE_DELETE,
                    OPERATION_ARCHIVE_OPEN, OPERATION_ARCHIVE_FILE_RENAME, OPERATION_COOPERATE };
            operationIds = new ArrayList<Integer>(Arrays.asList(tmp));
        }
        
        @Override
        public int getCount() {
            return operationIds.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object; callers use getItemId to get the operation id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return operationIds.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions outside the id list produce no view.
            if(position < 0 || position >= operationIds.size()) {
                return null;
            }

            // A new TextView is built for every row, and convertView is not reused. Each row is 44
            // dp high, with 10 dp of left padding and 5 dp at top and bottom.
            TextView view = new TextView(context);
            int itemHeight = Density.getInstance().toPixels(44);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextSize(16.0f);
            view.setTextColor(Color.BLACK);
            int dy = Density.getInstance().toPixels(5);
            view.setPadding(dy * 2, dy, 0, dy);
            
            int id = (int)getItemId(position);
            // The label resource is looked up in labels by the row's operation id.
            view.setText(labels.get(id));
            return view;
        }
    }
}
