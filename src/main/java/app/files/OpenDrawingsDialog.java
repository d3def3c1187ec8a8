/*
 * Shows the open drawings in a list dialog and reports each user choice as a "MultiDrawing"
 * broadcast: switching, removing or comparing drawings. setDrawings fills the dialog's own copy of
 * the list, and DrawingAdapter binds one DrawingItemView row per entry, so list positions double
 * as the indexes sent in broadcasts. The three source buttons open a recent-drawing, file-picker
 * or cloud-download dialog. The shared busy flag lets only one of those dialogs be open at a time,
 * and checkDrawingCount refuses new drawings once three are open. Child dialogs report back
 * through dismiss listeners, which close this dialog when something was opened.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.drawing.main.DrawingScene;
import app.cache.tree.CloudProjectManager;
import app.display.Density;
import app.ui.dialog.MessageDialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the open drawings and sends broadcasts with action
 * "com.gardevik.drawingexplorer.MultiDrawing". The "Type" extra is 2 to switch to the drawing at
 * "Index", 3 to remove the drawing at "Index", and 4 to show "DoubleIndex1" and "DoubleIndex2"
 * side by side.
 */
public class OpenDrawingsDialog extends Dialog {
    /**
     * Drawing that is active now; its row gets the filled icon and no remove button, and tapping
     * it sends nothing.
     */
    public GDrawingView currentDrawing;
    /**
     * Dialog-owned copy of the drawings, filled by setDrawings; adapter positions and the indexes
     * in broadcasts are positions in this list.
     */
    public List<GDrawingView> drawings;
    public Context context;
    public View contentView;
    public DrawingAdapter adapter;
    public Button compareButton;
    /**
     * Set when a recent, file or cloud dialog is opened and cleared in that dialog's dismiss
     * listener, so further source-button taps are ignored meanwhile.
     */
    public boolean busy;

    /**
     * 图纸项视图
     */
    public class DrawingItemView extends LinearLayout {
        /**
         * Held as Object because the adapter hands out items as Object; every use casts it to
         * GDrawingView.
         */
        public Object drawing;
        public Button removeButton;

        public DrawingItemView(Context context) {
            super(context);

            LayoutInflater.from(context).inflate(R.layout.drawing_item, this);

            removeButton = (Button) findViewById(R.id.remove_button);
            removeButton.setFocusable(false);
            // The remove button is not focusable, so the row itself can still take list item
            // clicks.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送删除图纸广播
                    Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
                    intent.putExtra("Type", 3);
                    // The index is looked up before any local removal, so it matches the
                    // receiver's list as it was when the dialog was filled.
                    intent.putExtra("Index", drawings.indexOf(drawing));
                    OpenDrawingsDialog.this.context.sendBroadcast(intent);

                    // 如果是远程、未繁忙且已加载的图纸，则关闭对话框
                    GDrawingView drawingView = (GDrawingView) drawing;
                    DrawingScene scene = (DrawingScene) drawingView.getScene();
                    // A remote drawing that is loaded and not busy closes the whole dialog instead
                    // of just losing its row.
                    if (scene.isRemote() && !drawingView.isBusy() && scene.isRemoteLoaded()) {
                        dismiss();
                    } else {
                        // For every other drawing the row is dropped locally and the compare
                        // button is recalculated, as in setDrawings, without waiting for the
                        // receiver.
                        drawings.remove(drawing);
                        if (drawings.size() > 1)
                            compareButton.setVisibility(View.VISIBLE);
                        else
                            compareButton.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * 绑定图纸
         * @param drawing 图纸
         */
        public void bindDrawing(Object drawing) {
            this.drawing = drawing;

            // A null drawing still gets the outline icon and a visible remove button, because only
            // the name step below checks for null.
            GView drawingView = (GDrawingView) drawing;

            // 图标
            ImageView iconView = (ImageView) findViewById(R.id.icon_view);
            if (drawingView == currentDrawing) {
                iconView.setImageResource(R.drawable.drawing_filled);
                removeButton.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(R.drawable.drawing_white);
                removeButton.setVisibility(View.VISIBLE);
            }

            // 名称
            TextView nameView = (TextView) findViewById(R.id.name_text);

            // 图纸为空时不设置名称
            if (drawingView == null)
                return;

            DrawingScene drawingScene = (DrawingScene) drawingView.getScene();

            String displayName;
            if (drawingScene.isRemote()) {
                String ownerId = drawingScene.getOwnerId();
                String drawingId = drawingScene.getDrawingId();
                // Remote drawings show the local cache path that CloudProjectManager returns for
                // the owner and drawing ids, not a shortened name.
                displayName = CloudProjectManager.getInstance().getLocalPath(ownerId, drawingId);
            } else {
                displayName = drawingScene.getFilePath();
                // Local drawings show only the part after the last separator, for example
                // "/sdcard/plans/a.dwg" becomes "a.dwg"; with no separator lastIndexOf gives -1
                // and the full path is kept.
                int index1 = displayName.lastIndexOf(File.separatorChar);
                if (index1 > -1 && index1 < displayName.length())
                    displayName = displayName.substring(index1 + 1);
            }
            nameView.setText(displayName);
        }
    }

    /**
     * 图纸项适配器
     */
    public class DrawingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows rather than failing.
            return drawings != null ? drawings.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return drawings != null ? drawings.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            // Rows are recycled: a new DrawingItemView is built only when the ListView has none to
            // reuse, and every row is rebound to its position's drawing.
            if (convertView == null) {
                DrawingItemView imageView = new DrawingItemView(context);
                // The fixed row height is 50 turned into pixels by Density, so rows keep the same
                // size across screens.
                int itemHeight = Density.getInstance().toPixels(50.0F);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                result = imageView;
            } else {
                result = convertView;
            }

            DrawingItemView drawingItemView = (DrawingItemView) result;
            drawingItemView.bindDrawing(getItem(position));

            return drawingItemView;
        }
    }

    /**
     * 构造函数
     * @param context 上下文
     */
    public OpenDrawingsDialog(Context context) {
        super(context);

        this.context = context;
        // A LinkedList is used so the item views can remove entries by object without shifting an
        // array.
        drawings = new LinkedList<GDrawingView>();
        busy = false;

        setCancelable(true);
        // A back press can cancel the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);

        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置内容视图
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.multi_drawing_dialog2, null);
        setContentView(contentView);

        // The transparent window background lets the inflated layout's own shape and margins show
        // through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Density.getInstance().toPixels(360.0F);
        // Width is capped at 95% of the screen; for example, if Density gives 1080 and the screen
        // is 720 px wide, the width is min(1080, 684) = 684.
        layoutParams.width = Math.min(width, (int) (metrics.widthPixels * 0.95));

        bindActionButtons();

        ListView listView = (ListView) contentView.findViewById(R.id.drawing_list_view);
        adapter = new DrawingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果选中当前图纸，则直接返回
                GDrawingView item = (GDrawingView) adapter.getItem(position);
                // Tapping the drawing that is already current does nothing and keeps the dialog
                // open.
                if (item == currentDrawing)
                    return;

                // 发送切换选中图纸广播
                Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
                intent.putExtra("Type", 2);
                // The clicked position is sent as Index; it lines up with the receiver only while
                // this list keeps the order given to setDrawings.
                intent.putExtra("Index", position);
                context.sendBroadcast(intent);

                dismiss();
            }
        });

        final ImageView closeButton = (ImageView) contentView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        compareButton = (Button) contentView.findViewById(R.id.compare_button);
        compareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int drawingCount = drawings.size();
                // With exactly two drawings there is no choice to make, so positions 0 and 1 are
                // sent straight away.
                if (drawingCount == 2) {
                    // 如果只有两个图纸，直接发送双图广播
                    Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
                    intent.putExtra("Type", 4);
                    intent.putExtra("DoubleIndex1", 0);
                    intent.putExtra("DoubleIndex2", 1);
                    context.sendBroadcast(intent);

                    dismiss();
                } else if (drawingCount > 2) {
                    // 如果超过两个图纸，则显示二选一对话框进行比较
                    final MultiDrawingDialog dialog = new MultiDrawingDialog(context, drawings);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            // 非确定，直接返回
                            if (!dialog.isConfirmed())
                                return;

                            // 确认，以一定顺序切换视图
                            List<GDrawingView> list = dialog.getSelectedDrawings();
                            // Only a confirmed choice of exactly two drawings sends a broadcast;
                            // the selection order sets which index becomes DoubleIndex1.
                            if (list.size() == 2) {
                                Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
                                intent.putExtra("Type", 4);
                                int firstIndex = drawings.indexOf(list.get(0));
                                int secondIndex = drawings.indexOf(list.get(1));
                                intent.putExtra("DoubleIndex1", firstIndex);
                                intent.putExtra("DoubleIndex2", secondIndex);
                                context.sendBroadcast(intent);

                                dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * 绑定操作按钮
     */
    public final void bindActionButtons() {
        Button yunkujianButton = (Button) contentView.findViewById(R.id.yunkujian_button);
        Button bendiButton = (Button) contentView.findViewById(R.id.bendi_button);
        Button cloudButton = (Button) contentView.findViewById(R.id.cloud_button);

        yunkujianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count check runs before busy is set, so a refused tap does not leave the
                // flag stuck on.
                if (!checkDrawingCount())
                    return;

                if (busy)
                    return;
                busy = true;

                final RecentDrawingDialog dialog = new RecentDrawingDialog(context);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        busy = false;
                        // This dialog closes only when the recent dialog reports that a drawing
                        // was opened; otherwise it stays up for another choice.
                        if (dialog.isOpenedDrawing())
                            dismiss();
                    }
                });
                dialog.show();
            }
        });

        bendiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkDrawingCount())
                    return;

                if (busy)
                    return;
                busy = true;

                // 获取对话框的默认路径
                String defaultPath = null;
                // The picker starts in the folder of the current local drawing, or at external
                // storage root when the current drawing is remote; this step needs currentDrawing
                // to have been set by setDrawings.
                DrawingScene drawingScene = (DrawingScene) currentDrawing.getScene();
                if (!drawingScene.isRemote()) {
                    String filePath = drawingScene.getFilePath();
                    File file = new File(filePath);
                    defaultPath = file.getParent();
                } else {
                    defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }

                final FilePickerDialog dialog = new FilePickerDialog(context, defaultPath);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        busy = false;
                        // This dialog closes only when a file was actually picked.
                        if (dialog.isPicked())
                            dismiss();
                    }
                });
                dialog.show();
            }
        });

        cloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkDrawingCount())
                    return;

                if (busy)
                    return;
                busy = true;

                // 获取对话框的初始化参数
                String ownerId = null;
                String parentId = null;
                DrawingScene drawingScene = (DrawingScene) currentDrawing.getScene();
                if (drawingScene.isRemote()) {
                    ownerId = drawingScene.getOwnerId();
                    String drawingId = drawingScene.getDrawingId();
                    // For a remote current drawing the download dialog opens in the parent folder
                    // of that drawing, as recorded by CloudProjectManager.
                    parentId = CloudProjectManager.getInstance().getFileInfo(ownerId, drawingId).parentId;
                }

                final CloudDownloadDialog dialog = new CloudDownloadDialog(context, ownerId, parentId);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        boolean consumed = false;
                        // Back is swallowed with a toast while a download runs, so the dialog
                        // cannot be cancelled mid-transfer; any other key falls through.
                        if (keyCode == KeyEvent.KEYCODE_BACK && dialog.isDownloading()) {
                            Toast.makeText(context, R.string.download_not_finished, Toast.LENGTH_SHORT).show();
                            consumed = true;
                        }
                        return consumed;
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        busy = false;
                        // A done download closes this dialog; a finished but not done download
                        // instead marks the current drawing busy, and this dialog stays open.
                        if (dialog.isDone()) {
                            dismiss();
                        } else if (dialog.isFinished()) {
                            currentDrawing.markBusy();
                        }
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * 设置图纸列表
     * @param currentDrawing 当前图纸
     * @param drawings 所有图纸
     */
    public void setDrawings(GDrawingView currentDrawing, List<GDrawingView> drawings) {
        this.currentDrawing = currentDrawing;

        // The caller's list is copied, not kept, so local removals from item views never change
        // the caller's collection.
        this.drawings.clear();
        this.drawings.addAll(drawings);

        // 如果有两个以上图纸，显示比较按钮
        if (drawings.size() > 1)
            compareButton.setVisibility(View.VISIBLE);
        else
            compareButton.setVisibility(View.INVISIBLE);

        adapter.notifyDataSetChanged();
    }

    /**
     * 检查图纸数量，如大于等于3，则提示
     * @return 可以切换
     */
    public final boolean checkDrawingCount() {
        boolean pass;
        // Three is the limit: with three drawings already open, every source button shows the
        // message and opens nothing.
        if (drawings.size() >= 3) {
            MessageDialog.showMessage(context, R.string.drawing_count_above_3);
            pass = false;
        } else {
            pass = true;
        }
        return pass;
    }
}
