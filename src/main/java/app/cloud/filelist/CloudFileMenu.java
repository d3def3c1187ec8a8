/*
 * Shows a centred popup menu for one entry of a cloud file list and carries out the chosen action
 * through CloudProjectManager. The constructor fills in a header and a MenuAdapter whose item ids,
 * not row positions, drive onItemClick: folders get rename and remove, and files get rename,
 * delete, sync, view, share and open. The actions that need a local copy go through syncWithCloud,
 * which writes download progress into the visible list row. When the download succeeds, the
 * pendingAction field decides whether it goes on to sharing or to a background version check. That
 * check runs SyncTask on a new thread and posts its result back through handler, either as a
 * dialog or as a direct call to openDrawing, which packs the drawing files and opens a SaveDialog.
 */
package app.cloud.filelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.cloud.ui.CloudProject;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudProjectFileItemView;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.FilePaths;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.DocVersion;
import app.cache.tree.ProgressCallback;
import app.cache.tree.ResultCallback;
import app.common.ShareUtils;
import app.files.FileOptionsPopup;
import app.files.FileUtils;
import app.login.auth.OneKeyLogin;
import app.settings.SettingsStore;
import app.ui.dialog.AppUtils;
import app.ui.dialog.MessageDialog;
import app.display.Density;
import app.dialog.file.SaveDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup bound to one FileItem and the ListView that displays it. Every action that updates rows
 * casts the list's adapter to FileListAdapter, so the list must hold that adapter type.
 */
public class CloudFileMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    public View contentView;
    public TextView nameView;
    public ListView menuList;
    /**
     * The entry the menu acts on. A successful rename writes the new name back into it, and its
     * thumbnailUrl is used throughout as the path of the local copy.
     */
    public FileItem itemInfo;
    public Context context;
    /**
     * Anchor for showAtCenter and FileOptionsPopup, and the source of the FileListAdapter and
     * visible row views that progress updates reach.
     */
    public ListView listView;
    public MenuAdapter adapter;
    
    // Action to run once a download finishes: 1 = share the file, 2 = continue with openFile()
    public int pendingAction = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the menu. The
     * SyncTask worker thread posts all of its UI work through it.
     */
    public Handler handler = new Handler();
    
    /**
     * Builds the whole popup up front. The header shows the item name and an optional directory
     * line, and the menu rows come from MenuAdapter, whose choice between the two id sets depends
     * on itemInfo.isFolder.
     */
    public CloudFileMenu(Context context, ListView listView, FileItem item) {
        super(context);
        this.listView = listView;
        this.itemInfo = item;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.cloud_menu, null);
        setContentView(contentView);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The popup is 90% of the display width (1080 px gives 972 px), and its height follows the
        // content.
        setWidth((int) (metrics.widthPixels * 0.9));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup takes focus so that its menu list receives input, and it lets touches outside
        // it reach the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        nameView = (TextView) contentView.findViewById(R.id.projectName);

        nameView.setText(itemInfo.name);

        TextView dirView = (TextView) contentView.findViewById(R.id.directory);
        // A null subtitle hides the directory line with GONE, so it takes up no space in the
        // header.
        String dirText = buildSubtitle();
        if (dirText != null) {
            dirView.setText(dirText);
        } else {
            dirView.setVisibility(View.GONE);
        }

        menuList = (ListView) contentView.findViewById(R.id.menuItems);
        // The adapter reports menu ids through getItemId, and onItemClick dispatches on that id.
        adapter = new MenuAdapter(context);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(this);
    }
    
    /**
     * Returns null when CloudProjectManager cannot build a directory for the item. Otherwise it
     * returns the localized "storage directory" label followed directly by the directory text.
     */
    public final String buildSubtitle() {
        String directory = CloudProjectManager.getInstance().buildDirectory(itemInfo.fileId, itemInfo.filePath);
        if (directory == null) {
            return null;
        }
        return context.getString(R.string.storage_directory) + directory;
    }

    /**
     * Centres the popup in the window that holds listView, with no offset.
     */
    public void showAtCenter() {
        showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    /**
     * The id is MenuAdapter.getItemId, meaning the menu id from visibleItems rather than the row
     * index. For a file, row 1 therefore maps to id 1 (delete to the recycle bin), while for a
     * folder row 1 maps to id 2 (remove). The rename and delete paths dismiss the popup inside
     * their own methods.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id == 0) {
            if (itemInfo.isFolder) {
                renameProject();
            } else {
                renameFile();
            }
        }
        if (id == 2) {
            removeFromCloud();
        }
        if (id == 1) {
            deleteFromCloud();
        }
        if (id == 3) {
            dismiss();
            syncWithCloud();
        }
        if (id == 4) {
            dismiss();
            // The flag is the inverse of the stored line-type setting, which matches the label
            // MenuAdapter chose: when the setting is true, the row reads view_mode and the viewer
            // gets isLightLine false.
            openViewer(!SettingsStore.getInstance().getOpenLineType());
        }
        if (id == 5) {
            dismiss();
            openLocalFile();
        }
        if (id == 6) {
            dismiss();
            openFile();
        }
    }
    
    /**
     * Downloads the item with row progress and a loading state on the adapter. It is also the
     * second half of openLocalFile and openFile: those set pendingAction first, and only this
     * success callback reads it.
     */
    public final void syncWithCloud() {
        final FileListAdapter fileAdapter = (FileListAdapter) listView.getAdapter();
        fileAdapter.startLoading();
        // The row position is captured once, before the download starts. Later callbacks redraw
        // that position even if the list has scrolled, and updateProgress skips it when it is off
        // screen.
        final int position = fileAdapter.positionOf(itemInfo);
        updateProgress(position, 0);
        CloudProjectManager.getInstance().downloadFile(itemInfo.fileId, itemInfo.filePath, new ProgressCallback() {
            @Override
            public void onProgress(int percent) {
                updateProgress(position, percent);
            }

            @Override
            public void onSuccess(String path) {
                // The row is forced to 100 before the adapter refresh, so the row shows a
                // completed download.
                updateProgress(position, 100);
                fileAdapter.notifyDataSetChanged();
                fileAdapter.stopLoading();

                Toast.makeText(context, R.string.sync_complete, Toast.LENGTH_SHORT).show();

                // Share follow-up: the local copy at thumbnailUrl is re-checked because the
                // download callback alone does not prove the file is there.
                if (pendingAction == 1) {
                    File localFile = new File(itemInfo.thumbnailUrl);
                    if (localFile.exists()) {
                        installOrOpenFile(localFile);
                    }
                }

                // Open follow-up: starts the version check on a worker thread, the same step
                // openFile takes when the copy already exists.
                if (pendingAction == 2) {
                    File localFile = new File(itemInfo.thumbnailUrl);
                    if (localFile.exists()) {
                        startBackgroundTask(itemInfo.fileId, itemInfo.filePath);
                    }
                }

                // pendingAction is cleared only on this success path. The error callback below
                // leaves it as it was.
                pendingAction = 0;
            }

            // The same failure pattern appears in every cloud callback here: stop the row's
            // progress, build "<action> failed: <error>", and let CloudView handle known codes
            // before falling back to a plain alert.
            @Override
            public void onError(final String docId, String error) {
                updateProgress(position, 100);
                fileAdapter.stopLoading();
                fileAdapter.notifyDataSetChanged();

                StringBuffer sb = new StringBuffer(context.getString(R.string.sync));
                sb.append(context.getString(R.string.failed)).append(": ").append(error);
                String msg = sb.toString();

                // When CloudView reports that it handled this error code itself, no second alert
                // is shown.
                if (CloudView.showErrorForCode(context, itemInfo.fileId, docId, msg)) {
                    return;
                }

                // The fallback alert passes the failing docId to CloudView.showLoginForCode once
                // the user confirms it.
                AppUtils.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CloudView.showLoginForCode(context, docId);
                    }
                });
            }
        });
    }
    
    /**
     * The first argument is the item's fileId and the second its filePath. SyncTask stores them as
     * path and name, and they later reach openDrawing as projectId and drawingId.
     */
    public final void startBackgroundTask(final String projectId, final String fileId) {
        Thread backgroundThread = new Thread(new SyncTask(projectId, fileId));
        backgroundThread.start();
    }
    
    // Only rows currently on screen show the progress.
    public final void updateProgress(int position, int progress) {
        int visibleCount = listView.getChildCount();
        int firstVisible = listView.getFirstVisiblePosition();
        // The adapter position is translated to a child index among the on-screen rows. For
        // example, position 12 with first visible row 10 and 6 children gives child 2, while
        // position 9 gives −1 and is skipped.
        int offset = position - firstVisible;
        if (offset >= 0 && offset < visibleCount) {
            // Every visible child of this list is assumed to be a CloudProjectFileItemView.
            CloudProjectFileItemView itemView = (CloudProjectFileItemView) listView.getChildAt(offset);
            itemView.setProgress(progress);
        }
    }
    
    /**
     * Asks for a new folder name in an AlertDialog prefilled with the current one. Checks happen
     * in this order: an empty name after trim does nothing, an unchanged name does nothing, and a
     * name that already exists as a folder in the adapter shows an alert. Only then is the cloud
     * rename sent.
     */
    public final void renameProject() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rename_folder);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        final EditText input = new EditText(context);
        input.setText(itemInfo.name);
        input.setSingleLine(true);
        input.requestFocus();
        builder.setView(input);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String newName = input.getText().toString().trim();
                if (newName.length() > 0) {
                    if (newName.equals(itemInfo.name)) {
                        return;
                    } else {
                        final FileListAdapter fileAdapter = (FileListAdapter) listView.getAdapter();
                        if (fileAdapter.hasFolder(newName)) {
                            AppUtils.showAlert(context, R.string.folder_exist, null);
                            return;
                        }
                        CloudProjectManager.getInstance().renameEntry(itemInfo.fileId, itemInfo.filePath, newName, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void value) {
                                // The local model is renamed only after the server confirms the
                                // change, so a failed rename leaves the list unchanged.
                                itemInfo.name = newName;
                                fileAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(final String docId, String error) {
                                StringBuffer sb = new StringBuffer(context.getString(R.string.rename_folder));
                                sb.append(context.getString(R.string.failed)).append(": ").append(error);
                                String msg = sb.toString();

                                if (CloudView.showErrorForCode(context, itemInfo.fileId, docId, msg)) {
                                    return;
                                }

                                AppUtils.showAlert(context, msg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CloudView.showLoginForCode(context, docId);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
        // The popup is dismissed after the dialog is shown. The dialog's listeners still work
        // because they keep their own references to itemInfo, listView and context.
        dismiss();
    }
    
    /**
     * Renames a drawing while keeping its suffix out of the user's hands. Only the part before the
     * last dot is edited, and the saved name always gets a dot and itemInfo.creator appended.
     */
    public final void renameFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rename_drawing);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        final EditText input = new EditText(context);
        // "plan.v2.dwg" becomes "plan.v2". A name with no dot is offered whole.
        int dotIndex = itemInfo.name.lastIndexOf(".");
        String nameWithoutExt = dotIndex >= 0 ? itemInfo.name.substring(0, dotIndex) : itemInfo.name;
        input.setText(nameWithoutExt);
        input.setSingleLine(true);
        input.requestFocus();
        builder.setView(input);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String baseName = input.getText().toString().trim();
                if (baseName.length() > 0) {
                    // The typed base is trimmed, and the new name is built from it plus a dot and
                    // itemInfo.creator. If that equals the current name, no request is made.
                    final String newName = baseName + "." + itemInfo.creator;
                    if (newName.equals(itemInfo.name)) {
                        return;
                    } else {
                        // The full name, suffix included, is checked for validity first and then
                        // for a clash with another file in the adapter; either failure shows an
                        // alert and stops.
                        if (!FileUtils.isValidFileName(newName)) {
                            AppUtils.showAlert(context, R.string.filename_invalid, null);
                            return;
                        }
                        final FileListAdapter fileAdapter = (FileListAdapter) listView.getAdapter();
                        if (fileAdapter.hasFile(newName)) {
                            AppUtils.showAlert(context, R.string.filename_already_exist, null);
                            return;
                        }
                        CloudProjectManager.getInstance().renameEntry(itemInfo.fileId, itemInfo.filePath, newName, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void value) {
                                itemInfo.name = newName;
                                fileAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(final String docId, String error) {
                                StringBuffer sb = new StringBuffer(context.getString(R.string.rename_drawing));
                                sb.append(context.getString(R.string.failed)).append(": ").append(error);
                                String msg = sb.toString();

                                if (CloudView.showErrorForCode(context, itemInfo.fileId, docId, msg)) {
                                    return;
                                }

                                AppUtils.showAlert(context, msg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CloudView.showLoginForCode(context, docId);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
        dismiss();
    }

    /**
     * Closes the popup and asks for confirmation. Only the confirm button sends moveToRecycleBin,
     * and the second listener is null, so cancelling does nothing.
     */
    public final void deleteFromCloud() {
        dismiss();
        MessageDialog.showTwoButtons(context, R.string.dlg_cloud_drawing_delete_ask_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudProjectManager.getInstance().moveToRecycleBin(itemInfo.fileId, itemInfo.filePath, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        // The row is taken out of the adapter only after the server accepts the
                        // move.
                        FileListAdapter fileAdapter = (FileListAdapter) listView.getAdapter();
                        fileAdapter.removeItem(itemInfo);
                        fileAdapter.notifyDataSetChanged();
                        Toast.makeText(context, R.string.operation_finished, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(final String docId, String error) {
                        StringBuffer sb = new StringBuffer(context.getString(R.string.delete));
                        sb.append(context.getString(R.string.failed)).append(": ").append(error);
                        String msg = sb.toString();

                        if (CloudView.showErrorForCode(context, itemInfo.fileId, docId, msg)) {
                            return;
                        }

                        AppUtils.showAlert(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CloudView.showLoginForCode(context, docId);
                            }
                        });
                    }
                });
            }
        }, null);
    }

    /**
     * The folder counterpart of deleteFromCloud. Confirmation leads to addTag instead of
     * moveToRecycleBin, with the same row removal and toast on success.
     */
    public final void removeFromCloud() {
        dismiss();
        MessageDialog.showTwoButtons(context, R.string.dlg_cloud_drawing_remove_ask_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudProjectManager.getInstance().addTag(itemInfo.fileId, itemInfo.filePath, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        FileListAdapter fileAdapter = (FileListAdapter) listView.getAdapter();
                        fileAdapter.removeItem(itemInfo);
                        fileAdapter.notifyDataSetChanged();
                        Toast.makeText(context, R.string.operation_finished, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(final String docId, String error) {
                        // The failure text reuses the delete label, the same as deleteFromCloud.
                        StringBuffer sb = new StringBuffer(context.getString(R.string.delete));
                        sb.append(context.getString(R.string.failed)).append(": ").append(error);
                        String msg = sb.toString();

                        if (CloudView.showErrorForCode(context, itemInfo.fileId, docId, msg)) {
                            return;
                        }

                        AppUtils.showAlert(context, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CloudView.showLoginForCode(context, docId);
                            }
                        });
                    }
                });
            }
        }, null);
    }
    
    /**
     * Opens the drawing in MainActivity with cloud extras that name the item by fileId and
     * filePath. If no local copy exists yet, it downloads one first with row progress.
     */
    public final void openViewer(boolean isLightLine) {
        final File localFile = new File(itemInfo.thumbnailUrl);
        if (localFile.exists()) {
            // With a local copy present, the viewer opens only for a logged-in user. Otherwise an
            // alert offers the one-key login.
            if (GApplication.getInstance().isLoggedIn) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("filepath", itemInfo.thumbnailUrl);
                intent.putExtra("isOpenLineType", isLightLine);
                intent.putExtra("isCloudDrawing", true);
                intent.putExtra("cloudProjectId", itemInfo.fileId);
                intent.putExtra("cloudFileId", itemInfo.filePath);
                context.startActivity(intent);
            } else {
                AppUtils.showAlert(context, R.string.no_login_drawing_decrypt_prompt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OneKeyLogin.getInstance().performLogin(context);
                    }
                });
            }
        } else {
            // Without a local copy, the download runs the same way as in syncWithCloud, but
            // success leads straight to the viewer instead of to pendingAction.
            final FileListAdapter fileAdapter = (FileListAdapter) listView.getAdapter();
            fileAdapter.startLoading();
            final int position = fileAdapter.positionOf(itemInfo);
            // Progress for this download goes through updateProgress, which finds the row
            // currently showing this position.
            CloudProjectManager.getInstance().downloadFile(itemInfo.fileId, itemInfo.filePath, new ProgressCallback() {
                @Override
                public void onProgress(int percent) {
                    updateProgress(position, percent);
                }

                @Override
                public void onSuccess(String path) {
                    updateProgress(position, 100);
                    fileAdapter.notifyDataSetChanged();
                    fileAdapter.stopLoading();

                    // After the download, the viewer starts only while the adapter is not in
                    // select mode. Otherwise the file is just left in place.
                    if (!fileAdapter.isSelectMode()) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("filepath", itemInfo.thumbnailUrl);
                        intent.putExtra("isOpenLineType", isLightLine);
                        intent.putExtra("isCloudDrawing", true);
                        intent.putExtra("cloudProjectId", itemInfo.fileId);
                        intent.putExtra("cloudFileId", itemInfo.filePath);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onError(final String docId, String error) {
                    // A failed download still sets the row to 100 and ends the loading state, so
                    // the row does not stay mid-progress.
                    updateProgress(position, 100);
                    fileAdapter.stopLoading();
                    fileAdapter.notifyDataSetChanged();

                    StringBuffer sb = new StringBuffer(context.getString(R.string.sync));
                    sb.append(context.getString(R.string.failed)).append(": ").append(error);
                    String msg = sb.toString();

                    if (CloudView.showErrorForCode(context, itemInfo.fileId, docId, msg)) {
                        return;
                    }

                    AppUtils.showAlert(context, msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CloudView.showLoginForCode(context, docId);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Shares the local copy when it exists. Otherwise it asks the user, and on confirmation it
     * sets pendingAction to 1 and syncs, so installOrOpenFile runs after a successful download.
     */
    public final void openLocalFile() {
        File localFile = new File(itemInfo.thumbnailUrl);
        if (localFile.exists()) {
            installOrOpenFile(localFile);
        } else {
            final MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(R.string.file_not_found_prompt);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pendingAction = 1;
                    syncWithCloud();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    
    /**
     * Copies the file into the temporary share directory under the item's display name, then
     * shares it. Clearing the directory first leaves only this file there.
     */
    public final void installOrOpenFile(File sourceFile) {
        String shareDir = FilePaths.getTmpShareDir();
        File outDir = new File(shareDir);

        if (outDir.exists()) {
            FileUtils.clearDirectory(outDir);
        } else {
            // mkdir creates only the last directory level, so this relies on the parent of the
            // share directory already existing.
            outDir.mkdir();
        }

        String targetPath = shareDir + File.separator + itemInfo.getName();
        boolean copied = FileUtils.copyFile(sourceFile, targetPath);
        if (copied) {
            File targetFile = new File(targetPath);
            boolean isCadFile = FileUtils.hasCadExtension(targetFile.getName());
            // On API level 35 and above, CAD files get the FileOptionsPopup anchored on the list.
            // Any other file, or an older platform, goes to ShareUtils.shareFile.
            if (Build.VERSION.SDK_INT >= 35 && isCadFile) {
                FileOptionsPopup popup = new FileOptionsPopup(context, listView);
                popup.setFilePath(targetPath);
                popup.showAtAnchor();
            } else {
                ShareUtils.shareFile(context, targetFile);
            }
        } else {
            // A failed copy shows a message and shares nothing.
            MessageDialog.showMessage(context, R.string.unable_to_share_file);
        }
    }
    
    /**
     * Starts the background version check for a logged-in user who already has the local copy. If
     * the copy is missing, it sets pendingAction to 2 and syncs, and syncWithCloud's success
     * callback then starts the check.
     */
    public final void openFile() {
        File localFile = new File(itemInfo.thumbnailUrl);
        if (localFile.exists()) {
            if (GApplication.getInstance().isLoggedIn) {
                startBackgroundTask(itemInfo.fileId, itemInfo.filePath);
            } else {
                AppUtils.showAlert(context, R.string.no_login_prompt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OneKeyLogin.getInstance().performLogin(context);
                    }
                });
            }
        } else {
            pendingAction = 2;
            syncWithCloud();
        }
    }
    
    /**
     * Must run on the looper thread, since it shows dialogs. Its callers are RetryClickListener
     * and RetryTask, which run there through the dialog or handler. Any failure shows a message
     * and returns before the SaveDialog.
     */
    public final void openDrawing(String projectId, String drawingId) {
        String displayName = CloudProjectManager.getInstance().getDisplayName(projectId, drawingId, GApplication.getInstance().userId);
        // The value from getDisplayName is used as a file path. Nothing else happens when no file
        // exists there.
        File zgcFile = new File(displayName);
        if (!zgcFile.exists()) {
            MessageDialog.showMessage(context, R.string.drawing_load_failed);
            return;
        }

        PackageFileManager fileManager = new PackageFileManager();
        String localPath = CloudProjectManager.getInstance().getLocalPath(projectId, drawingId);
        String relativePath = CloudProjectManager.getInstance().getLocalFilePath(projectId, drawingId);
        // A false return from packDrawingAndComment stops with the drawing_unpack_failed message.
        boolean unpacked = fileManager.packDrawingAndComment(localPath, relativePath, displayName);
        if (!unpacked) {
            MessageDialog.showMessage(context, R.string.drawing_unpack_failed);
            return;
        }

        String drawingDir = CloudProjectManager.getInstance().resolveName(projectId, drawingId, GApplication.getInstance().userId);
        List<String> photoFiles = new ArrayList<>();
        List<String> otherFiles = new ArrayList<>();
        // Files in the resolved drawing directory are split by extension. For example, a.JPG,
        // b.dwg and c.jpeg give the photos a.JPG and c.jpeg and the other file b.dwg, because the
        // check ignores case.
        List<String> fileNames = FileUtils.listFileNames(drawingDir);
        for (String name : fileNames) {
            String ext = FileUtils.getExtension(name);
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
                photoFiles.add(name);
            } else {
                otherFiles.add(name);
            }
        }

        // The photos become the dialog's sources and every other file its targets, both in the
        // same directory, with verification turned off.
        SaveDialog dialog = new SaveDialog(context, fileManager);
        dialog.setSources(drawingDir, photoFiles);
        dialog.setTargets(drawingDir, otherFiles);
        dialog.setVerifyEnabled(false);
        dialog.show();
    }

    /**
     * Worker-thread step that checks for a newer document version. It never touches views itself
     * and hands each of its three outcomes to handler.
     */
    public class SyncTask implements Runnable {
        private final String path;
        private final String name;

        SyncTask(String path, String name) {
            this.path = path;
            this.name = name;
        }

        @Override
        public void run() {
            DocVersion docVersion = new DocVersion(path, name);
            StringBuffer docId = new StringBuffer();
            StringBuffer changelog = new StringBuffer();
            // docId and changelog start empty and are read after the call, so checkNewerVersion
            // reports its details through them.
            boolean hasNewVersion = docVersion.checkNewerVersion(docId, changelog);
            // When a newer version exists, ErrorDialogTask offers a retry, and nothing is opened
            // automatically.
            if (hasNewVersion) {
                handler.post(new ErrorDialogTask(this));
                return;
            }

            // With no newer version, a non-empty changelog is shown as an alert. An empty
            // changelog goes straight to opening the drawing.
            boolean hasChangelog = changelog.length() > 0;
            if (hasChangelog) {
                String version = docId.toString();
                String notes = changelog.toString();
                handler.post(new MessageDialogTask(this, notes, version));
            } else {
                handler.post(new RetryTask(this));
            }
        }
    }

    /**
     * Runs on the handler's thread and shows the newer-version dialog. Retry opens the drawing
     * through RetryClickListener, and cancel only closes the dialog.
     */
    public class ErrorDialogTask implements Runnable {
        private final SyncTask syncTask;

        ErrorDialogTask(SyncTask syncTask) {
            this.syncTask = syncTask;
        }

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.download_newer_version);
            builder.setMessage(R.string.download_newer_version_message);
            builder.setPositiveButton(R.string.retry, new RetryClickListener(this));
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.show();
        }
    }

    /**
     * Sends the retry choice back to openDrawing with the path and name the originating SyncTask
     * stored.
     */
    public class RetryClickListener implements DialogInterface.OnClickListener {
        private final ErrorDialogTask errorTask;

        RetryClickListener(ErrorDialogTask errorTask) {
            this.errorTask = errorTask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SyncTask task = errorTask.syncTask;
            openDrawing(task.path, task.name);
        }
    }

    /**
     * Carries the changelog text as message and the docId string as text from SyncTask to an alert
     * on the handler's thread.
     */
    public class MessageDialogTask implements Runnable {
        private final SyncTask syncTask;
        private final String message;
        private final String text;

        MessageDialogTask(SyncTask syncTask, String message, String text) {
            this.syncTask = syncTask;
            this.message = message;
            this.text = text;
        }

        @Override
        public void run() {
            // Confirming the alert leads to ConfirmClickListener, which uses text (the docId)
            // rather than the changelog.
            AppUtils.showAlert(context, message, new ConfirmClickListener(this));
        }
    }

    /**
     * Passes the docId kept in the MessageDialogTask to CloudView.showLoginForCode. This path does
     * not call openDrawing.
     */
    public class ConfirmClickListener implements DialogInterface.OnClickListener {
        private final MessageDialogTask messageTask;

        ConfirmClickListener(MessageDialogTask messageTask) {
            this.messageTask = messageTask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CloudView.showLoginForCode(context, messageTask.text);
        }
    }

    /**
     * Posted when there is neither a newer version nor a changelog, so the drawing opens with no
     * dialog in between.
     */
    public class RetryTask implements Runnable {
        private final SyncTask syncTask;

        RetryTask(SyncTask syncTask) {
            this.syncTask = syncTask;
        }

        @Override
        public void run() {
            SyncTask task = syncTask;
            openDrawing(task.path, task.name);
        }
    }

    /**
     * Menu rows built from menu ids. visibleItems is chosen once, in the constructor, from
     * itemInfo.isFolder, and getItemId exposes the id so that onItemClick never depends on row
     * order.
     */
    public class MenuAdapter extends BaseAdapter {
        public Context context;
        public SparseIntArray titleIds, iconIds;
        /**
         * Folders get ids 0 and 2 (rename and remove), and files get 0, 1, 3, 4, 5 and 6. The
         * order in each array is the on-screen order.
         */
        public int[] ownerMenuItems = new int[]{0, 2};
        public int[] guestMenuItems = new int[]{0, 1, 3, 4, 5, 6};
        public int[] visibleItems;

        public MenuAdapter(Context context) {
            this.context = context;
            titleIds = new SparseIntArray();
            iconIds = new SparseIntArray();

            titleIds.put(0, R.string.rename);
            titleIds.put(2, R.string.delete);
            titleIds.put(1, R.string.delete);
            titleIds.put(3, R.string.sync);
            // The label for id 4 is chosen once, from the setting's value when the adapter is
            // built. onItemClick reads the setting again at click time.
            if (SettingsStore.getInstance().getOpenLineType()) {
                titleIds.put(4, R.string.view_mode);
            } else {
                titleIds.put(4, R.string.light_line_mode);
            }
            titleIds.put(5, R.string.share_file);
            titleIds.put(6, R.string.really_open_file);

            // Only ids 0 to 3 have icons. Ids 4, 5 and 6 read as 0 from the SparseIntArray, and
            // their rows get no ImageView.
            iconIds.put(0, R.drawable.popupicon_edit);
            iconIds.put(2, R.drawable.popupicon_delete);
            iconIds.put(1, R.drawable.popupicon_delete);
            iconIds.put(3, R.drawable.popupicon_download);

            // A folder shows the two-entry set, and any other item shows the six-entry set.
            if (itemInfo.isFolder) {
                visibleItems = ownerMenuItems;
            } else {
                visibleItems = guestMenuItems;
            }
        }

        @Override
        public int getCount() {
            return visibleItems.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Returns the menu id stored at this row, for example row 2 of a file gives id 3 (sync),
         * and onItemClick dispatches on that value.
         */
        @Override
        public long getItemId(int position) {
            return visibleItems[position];
        }

        /**
         * Builds a new row on every call and never reuses convertView. Each row is a horizontal
         * LinearLayout with an optional 25 dp icon and 16 sp black text, padded 5 dp on the left,
         * top and bottom.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position outside visibleItems returns null instead of throwing an exception.
            if (position < 0 || position >= visibleItems.length) {
                return null;
            }

            Density density = Density.getInstance();
            int paddingPx = density.toPixels(5.0F);
            LinearLayout layout = new LinearLayout(context);
            int buttonHeight = density.toPixels(45.0F);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(paddingPx, paddingPx, 0, paddingPx);
            // Full width and a fixed 45 dp height.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, buttonHeight);
            layout.setLayoutParams(layoutParams);

            if (iconIds.get(visibleItems[position]) != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconIds.get(visibleItems[position]));
                int iconSizePx = density.toPixels(25.0F);
                icon.setLayoutParams(new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
                layout.addView(icon);
            }

            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(paddingPx, 0, 0, 0);

            // The sync row changes its label to sync_to_update when a local copy already exists at
            // thumbnailUrl, which is checked each time the row is built.
            if (visibleItems[position] == 3) {
                String path = itemInfo.thumbnailUrl;
                File localFile = new File(path);
                if (localFile.exists()) {
                    textView.setText(R.string.sync_to_update);
                } else {
                    textView.setText(titleIds.get(3));
                }
            } else {
                textView.setText(titleIds.get(visibleItems[position]));
            }
            layout.addView(textView);
            return layout;
        }
    }
}
