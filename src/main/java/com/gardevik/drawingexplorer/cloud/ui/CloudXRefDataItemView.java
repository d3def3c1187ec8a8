/*
 * Shows one external reference of a cloud drawing as a list row and lets the user relink it. bind
 * works out the reference's cloud path and display name through CloudProjectManager, then picks a
 * status text and decides whether the reload button appears. Clicking that button downloads the
 * cloud file with a progress dialog, then reloads the reference in the DrawingScene and asks the
 * owning XrefListPopup to refresh. The click handler reads path, index and drawing from the most
 * recent bind, so bind must run before any click.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;

import app.drawing.main.DrawingScene;
import app.cache.tree.CloudFileInfo;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.ProgressCallback;
import app.cloud.filelist.XrefListPopup;
import app.ui.dialog.AppUtils;

import java.io.File;

public class CloudXRefDataItemView extends RelativeLayout {
    Context context;

    TextView nameView;
    TextView statusView;
    ImageView actionView;

    String path;
    String displayName;

    XrefListPopup parent;

    int index;
    DrawingScene drawing;

    public CloudXRefDataItemView(Context context, XrefListPopup parent) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cloud_xref_data_item_view, this);
        this.parent = parent;
        initViews();
    }

    /**
     * A row can be rebound to another reference, so every field the click handler uses is
     * overwritten here.
     */
    public void bind(GExternalXrefData xref, int index, DrawingScene drawing) {
        // 根据图纸路径找到对应的云端文件信息
        String filePath = xref.name;

        this.index = index;
        this.drawing = drawing;

        if (xref.isPathChanged) {
            // 用户修改过路径，直接截断路径并使用
            path = filePath;
            // Drops the extension to form the lookup key, e.g. "plans/site.dwg" becomes
            // "plans/site"; this expects the name to contain a dot.
            String name = filePath.substring(0, filePath.lastIndexOf("."));
            CloudFileInfo info = CloudProjectManager.getInstance().getFileInfo(drawing.getOwnerId(), name);
            displayName = info.name;
        }
        else {
            // Keeps only the last path segment, falling back to a backslash for paths written on
            // Windows, e.g. "C:\dwg\site.dwg" becomes "site.dwg" where the separator is '/'.
            int i = filePath.lastIndexOf(File.separatorChar);
            if (i == -1) {
                i = filePath.lastIndexOf("\\");
            }
            String name = filePath.substring(i + 1);
            displayName = name;

            // The drawing's own cloud entry supplies its parent folder id, and a file with the
            // same name is then searched for in that folder; path stays null if none matches.
            CloudFileInfo projectInfo = CloudProjectManager.getInstance().getFileInfo(drawing.getOwnerId(), drawing.getDrawingId());
            String projectId = projectInfo.parentId;
            path = CloudProjectManager.getInstance().findPath(name, drawing.getOwnerId(), projectId);
        }

        nameView.setText(displayName);
        // Hidden first because the row may have been shown before; only the invalid-path branch
        // makes it visible again.
        actionView.setVisibility(GONE);
        if (xref.isLoaded) {
            // 设置参照已加载
            statusView.setText(R.string.xref_loaded);
        } else {
            if (xref.isError) {
                statusView.setText(R.string.xref_not_loaded_error);
            } else {
                // A non-null path means a matching cloud file exists, so offering a relink makes
                // sense.
                if (path != null) {
                    // 设置参照关联路径失效
                    statusView.setText(R.string.xref_not_loaded_invalid_path);
                    // 显示重新链接按钮
                    actionView.setVisibility(VISIBLE);
                } else {
                    // 不存在相关云文件
                    statusView.setText(R.string.xref_not_loaded_no_source);
                }
            }
        }
    }

    private void initViews() {
        // 初始化视图
        nameView = (TextView) findViewById(R.id.name_text);
        statusView = (TextView) findViewById(R.id.status_text);
        actionView = (ImageView) findViewById(R.id.reload_btn);

        actionView.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                String cloudPath = path;
                // The download takes the cloud path without its extension, as the lookup in bind
                // does.
                cloudPath = cloudPath.substring(0, path.lastIndexOf("."));
                final XrefListPopup popup = parent;
                final ProgressDialog progress = new ProgressDialog(context);
                progress.setMax(100);
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setTitle(R.string.downloading_cloud_file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Passing null hides the "current/max" numbers and leaves only the bar; this
                    // method requires API 11.
                    progress.setProgressNumberFormat(null);
                }
                // Not cancelable, so only the success or error callback closes the dialog.
                progress.setCancelable(false);
                progress.show();
                CloudProjectManager.getInstance().downloadFile(drawing.getOwnerId(), cloudPath, new ProgressCallback() {
                    @Override
                    public void onError(final String code, String reason) {
                        progress.dismiss();
                        // The alert reads prefix + error word + ": " + reason; after it is
                        // dismissed, the error code goes to the login prompt.
                        StringBuffer buffer = new StringBuffer(context.getString(R.string.open_file_err_prefix));
                        buffer.append(context.getString(R.string.error));
                        buffer.append(": ");
                        buffer.append(reason);
                        AppUtils.showAlert(context, buffer.toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CloudView.showLoginForCode(context, code);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progressRate) {
                        progress.setProgress(progressRate);
                    }

                    @Override
                    public void onSuccess(String path) {
                        progress.setProgress(100);
                        // Uses the row's stored path, not the callback parameter that shadows it.
                        drawing.reloadExternalXref(index, CloudXRefDataItemView.this.path);
                        // Refreshing the list re-runs bind on the rows, so the status shows the
                        // reload result.
                        popup.refreshList();
                        progress.dismiss();
                    }
                });
            }
        });
    }
}
