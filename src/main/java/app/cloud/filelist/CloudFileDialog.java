/*
 * Full-screen dialog that lists cloud project entries with checkboxes and runs bulk actions on
 * them. Each show() loads the entries through CloudProjectManager into a fresh FileAdapter, so the
 * selection starts empty after every load. Row clicks and the select-all control flip
 * FileItem.selected flags, then redraw the list and the header icon. Both upload buttons send item
 * paths to reloadProject in comma-joined batches of up to ten. The delete button sends one path
 * per registerProject call. Each chain waits for one call to succeed before starting the next and
 * shares a single loading dialog. Acknowledging a chain's success message reloads the list.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;

import app.cache.tree.CloudProjectManager;
import app.cache.tree.DrawingInfo;
import app.cache.tree.ResultCallback;
import app.display.Density;
import app.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class CloudFileDialog extends Dialog {

    private Context context;
    private View contentView;
    private ImageView selectAllIcon;

    /**
     * Replaced by setFileList on every successful load, and the listeners read this field when
     * clicked rather than capturing it, so they always act on the adapter the list currently
     * shows.
     */
    FileAdapter adapter;
    ListView listView;
    private LoadingDialog loadingDialog;
    /**
     * Starts false; the delete chain sets it to true on each successful step, and isSyncing
     * reports it to callers.
     */
    boolean syncing;

    public CloudFileDialog(Context ctx) {
        super(ctx);
        context = ctx;
        syncing = false;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // The back key can close the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.cloud_file_dialog, null);
        setContentView(contentView);

        // Clears the default window background and stretches the window to the full parent size in
        // both directions; this comes after setContentView so it applies to the inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // initViews looks up every child inside contentView, so the layout must already be
        // inflated and set here.
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Loading on each show refreshes the list every time the dialog reopens and drops any
        // earlier selection, because setFileList builds a new adapter.
        loadFiles();
    }

    private void loadFiles() {
        showLoading();
        // 加载files，显示到列表中
        List<DrawingInfo> projects = new ArrayList<DrawingInfo>();
        // The manager receives the empty list to fill; onSuccess reads that same instance, so it
        // sees whatever entries were added before success was reported.
        CloudProjectManager.getInstance().loadProjectInfos(projects, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void ret) {
                // The list is rebuilt first so that updateSelectAllIcon counts the new adapter;
                // the loading dialog is hidden last.
                setFileList(projects);
                updateSelectAllIcon();
                hideLoading();
            }

            @Override
            public void onError(final String code, String msg) {
                // On failure the previous list stays as it was, and the message's action hands the
                // error code to showLoginForCode.
                hideLoading();
                final String message = context.getString(R.string.open_file_failed) +
                        context.getString(R.string.reason) + ": " + msg;
                MessageDialog.showWithAction(context, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudView.showLoginForCode(context, code);
                    }
                });
            }
        });

    }

    /**
     * The checkbox shows on only when every row is selected and at least one row exists: 0 of 0
     * gives off, 3 of 3 gives on, and 2 of 3 gives off.
     */
    private void updateSelectAllIcon() {
        List<FileItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems.size() == adapter.getCount()) {
            if (selectedItems.size() == 0)
                selectAllIcon.setImageResource(R.mipmap.ic_checkbox_off_active);
            else
                selectAllIcon.setImageResource(R.mipmap.ic_checkbox_on_active);
        } else {
            selectAllIcon.setImageResource(R.mipmap.ic_checkbox_off_active);
        }
    }

    private void initViews() {
        selectAllIcon = (ImageView) contentView.findViewById(R.id.image_cloud_file_select_all_icon);
        LinearLayout selectAllButton = (LinearLayout) contentView.findViewById(R.id
                .layout_cloud_file_select_all);
        Button uploadSelectedButton = (Button) contentView.findViewById(R.id.btn_cloud_file_upload_selected);
        Button deleteSelectedButton = (Button) contentView.findViewById(R.id.btn_cloud_file_delete_selected);
        Button closeButton = (Button) contentView.findViewById(R.id.btn_close);

        listView = (ListView) contentView.findViewById(R.id.list_cloud_file_items);
        // This adapter is not attached to listView; until setFileList runs, it only gives the
        // listeners a count of zero to work with.
        adapter = new FileAdapter();

        Button uploadAllButton = (Button) contentView.findViewById(R.id.btn_cloud_file_upload_all);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows, a toast is shown and nothing is toggled.
                if (adapter.getCount() == 0) {
                    Toast.makeText(context, R.string.prompt_no_project_exist,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                int selectedCount = adapter.getSelectedItems().size();
                // Toggle rule: if any row is unselected, every row becomes selected, and if all
                // are already selected, every row is cleared. For example, 3 of 5 selected gives
                // all 5 selected, and 5 of 5 gives none.
                boolean select = (selectedCount != adapter.getCount());
                for (int i = 0; i < adapter.getCount(); i++) {
                    FileItem item = (FileItem) adapter.getItem(i);
                    item.selected = select;
                }

                updateSelectAllIcon();
                // The flags live in the FileItems, so the list must be told to rebind its rows
                // before the checkboxes change on screen.
                adapter.notifyDataSetChanged();
            }
        });

        uploadSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This list is taken at click time, and the confirm action below uses it even if
                // the selection changes while the prompt is open.
                final List<FileItem> selectedItems = adapter.getSelectedItems();
                int count = selectedItems.size();
                if (count == 0) {
                    String message = String.format(context.getString(R.string.cloud_info_select_one_project),
                            context.getString(R.string.current_device));
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                } else {
                    String prompt;
                    // A single item is named in the prompt, and a larger selection is described by
                    // its count.
                    if (count == 1) {
                        prompt = String.format(context
                                .getString(R.string.cloud_file_upload_title), selectedItems.get(0).name);
                    } else {
                        prompt = String.format(context
                                .getString(R.string.cloud_file_upload_selected_title), count);
                    }
                    // The second listener is empty, so that button starts nothing.
                    MessageDialog.showTwoButtons(context, prompt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadSelected(selectedItems);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });

        deleteSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<FileItem> selectedItems = adapter.getSelectedItems();
                int count = selectedItems.size();
                // Delete needs at least one selected row; unlike upload, it starts the chain at
                // once with no confirmation prompt.
                if (count == 0) {
                    String message = String.format(context.getString(R.string.cloud_info_select_one_project),
                            context.getString(R.string.cloud_file_delete));
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    deleteSelected(selectedItems);

                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudFileDialog.this.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = (FileItem) adapter.getItem(position);
                // A row click flips only that row's flag, and the header icon is then recomputed
                // from the whole list.
                item.selected = !item.selected;

                updateSelectAllIcon();
                adapter.notifyDataSetChanged();
            }
        });

        uploadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, a toast is shown; otherwise every row is uploaded after
                // confirmation, whether it is selected or not.
                if (adapter.getCount() == 0) {
                    Toast.makeText(context, R.string.prompt_no_file_to_upload,
                            Toast.LENGTH_SHORT).show();
                } else {
                    MessageDialog.showTwoButtons(context, R.string.cloud_file_upload_all_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAllItems gives a copy, so the chain keeps its own list of items.
                            uploadSelected(adapter.getAllItems());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }

    private void showLoading() {
        // At most one loading dialog is kept: a visible one is reused, and otherwise a new one is
        // created, with the same downloading text for every operation.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, context.getString(R.string.downloading));
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * 设置file列表
     */
    private void setFileList(List<DrawingInfo> projects) {
        // A fresh adapter means every new FileItem starts unselected.
        adapter = new FileAdapter();
        for (DrawingInfo project : projects) {
            FileItem item = new FileItem();
            // item.path takes project.name, and this is the value the upload and delete chains
            // send; item.name takes project.path and is what rows and success messages display.
            item.path = project.name;
            item.name = project.path;
            item.owner = project.type;
            item.pageCount = project.fileCount;
            item.fileSize = project.entryCount;
            adapter.addItem(item);
        }
        // Only this call attaches an adapter to the list, so rows appear only after a successful
        // load.
        listView.setAdapter(adapter);
    }

    /**
     * Passes registerProject's result straight through. The delete chain calls this once per item.
     */
    private void downloadFile(final String code, final ResultCallback<Void> callback) {
        CloudProjectManager.getInstance().registerProject(code, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void ret) {
                callback.onSuccess(ret);
            }

            @Override
            public void onError(final String code2, String msg) {
                callback.onError(code2, msg);
            }
        });
    }

    /**
     * Precondition: selectedItems is non-empty, because the first batch is read unconditionally at
     * the end of this method and ArrayList.get(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    private void uploadSelected(final List<FileItem> selectedItems) {
        showLoading();
        // With 23 items, reloadProject is called three times, carrying 10, 10 and 3 paths, each
        // call only after the previous one succeeds.
        final int batchLength = 10;
        class UploadQueue {
            int index = 0;
            int total = selectedItems.size();

            boolean isDone() {
                // index is advanced only by nextBatch, so the chain is done once every item has
                // been taken into a batch.
                return index >= total;
            }

            // joins up to batchLength item paths, separated by commas
            String nextBatch() {

                String batchCodes = "";
                int count = 0;

                // A comma is added only after an item that is neither the last item overall nor
                // the last item of the batch, so no batch ends with a comma. For example, 3
                // remaining paths a, b and c give "a,b,c", with index reaching total.
                while (count < batchLength) {
                    batchCodes = batchCodes.concat(selectedItems.get(index++).path);
                    count++;

                    if (index >= total)
                        break;
                    if (count < batchLength)
                        batchCodes = batchCodes.concat(",");
                }

                return batchCodes;
            }
        }

        // The queue is shared by the first call below and by every later success callback, which
        // passes itself back to uploadFile so each success pulls the next batch.
        final UploadQueue queue = new UploadQueue();
        final ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void ret) {
                // The check runs only after a batch succeeds, so the summary appears after the
                // last batch's success, never before.
                if (!queue.isDone()) {
                    String codes = queue.nextBatch();
                    uploadFile(codes, this);
                } else {
                    hideLoading();
                    String message;
                    // A single item is named in the success message, and several items are
                    // counted.
                    if (selectedItems.size() == 1) {
                        String template = CloudFileDialog.this.context.getString(R.string.cloud_file_upload_success);
                        message = String.format(template, selectedItems.get(0).name);
                    } else {
                        String template = CloudFileDialog.this.context.getString(R.string.cloud_file_batch_upload_success);
                        message = String.format(template, selectedItems.size());
                    }
                    MessageDialog.showWithAction(context, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming the message reloads the list from the cloud.
                            loadFiles();
                        }
                    });
                }
            }

            @Override
            public void onError(final String code, String msg) {
                // Any batch failure ends the chain: batches after it are never sent, and the
                // loading dialog is closed.
                hideLoading();
                String message = context.getString(R.string.cloud_file_upload_failed) +
                        context.getString(R.string.reason) + ": " + msg;
                MessageDialog.showWithAction(context, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudView.showLoginForCode(context, code);
                    }
                });
            }
        };

        String codes = queue.nextBatch();
        uploadFile(codes, callback);
    }

    /**
     * Sends the selected paths one per call, in list order, each after the previous call succeeds;
     * like uploadSelected, it requires a non-empty list.
     */
    private void deleteSelected(final List<FileItem> selectedItems) {
        showLoading();

        class DeleteQueue {
            int index = 0;
            int total = selectedItems.size();

            boolean isDone() {
                return index >= total;
            }

            String nextName() {
                // Returns the next path and advances the shared index, which isDone compares
                // against total.
                return selectedItems.get(index++).path;
            }
        }

        final DeleteQueue queue = new DeleteQueue();
        final ResultCallback<Void> callback = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void ret) {
                // Set before the done check, so syncing becomes true after the first successful
                // call, even when that call was the only one.
                syncing = true;
                if (!queue.isDone()) {
                    String name = queue.nextName();
                    // With 3 items, there are three sequential calls, and the summary is shown on
                    // the third success.
                    downloadFile(name, this);
                } else {
                    hideLoading();
                    String message;
                    if (selectedItems.size() == 1) {
                        String template = CloudFileDialog.this.context.getString(R.string.cloud_file_delete_success);
                        message = String.format(template, selectedItems.get(0).name);
                    } else {
                        String template = CloudFileDialog.this.context.getString(R.string.cloud_file_batch_delete_success);
                        message = String.format(template, selectedItems.size());
                    }
                    MessageDialog.showWithAction(context, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFiles();
                        }
                    });
                }
            }

            @Override
            public void onError(final String code, String msg) {
                // A failure stops the chain, so items after the failed one are not sent.
                hideLoading();
                String message = context.getString(R.string.delete_project_failed) +
                        context.getString(R.string.reason) + ": " + msg;
                MessageDialog.showWithAction(context, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudView.showLoginForCode(context, code);
                    }
                });
            }
        };

        String name = queue.nextName();
        // The first item is sent here; every later one is sent from the callback above.
        downloadFile(name, callback);

    }

    private void uploadFile(final String codes, final ResultCallback<Void> callback) {
        // The whole comma-joined string goes to reloadProject in one call, and its outcome is
        // forwarded unchanged, including the error code that the chain passes on to
        // showLoginForCode.
        CloudProjectManager.getInstance().reloadProject(codes, new ResultCallback<Void>() {

            @Override
            public void onSuccess(Void ret) {
                callback.onSuccess(ret);
            }

            @Override
            public void onError(final String code, String msg){
                callback.onError(code, msg);
            }
        });
    }

    /* Adapter和ItemView类 */
    class FileItem {
        String name;
        String path;
        String owner;
        int pageCount;;
        int fileSize;;
        boolean selected = false;
    }

    class FileItemView2 extends RelativeLayout {
        FileItem item;

        FileItemView2(Context ctx) {
            super(ctx);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // The row layout is inflated straight into this RelativeLayout, so findViewById in
            // bindItem searches its children.
            inflater.inflate(R.layout.list_item_cloud_file, this);
        }

        void bindItem(FileItem file) {
            // Child views are looked up again on every bind, and each text and the checkbox are
            // set every time, so a recycled row shows nothing left over from its previous item.
            this.item = file;
            ImageView selectIcon = (ImageView) findViewById(R.id.image_item_cloud_file_select_icon);
            TextView name = (TextView) findViewById(R.id.text_item_cloud_file_name);
            TextView architecture = (TextView) findViewById(R.id.text_item_cloud_protocol_fileSize);
            TextView editTime = (TextView) findViewById(R.id.text_item_cloud_protocol_pageCount);
            TextView owner = (TextView) findViewById(R.id.text_item_cloud_file_owner);

            name.setText(file.name);
            // fileSize fills the protocol_fileSize text and pageCount fills the protocol_pageCount
            // text, each as a decimal string.
            architecture.setText(String.valueOf(file.fileSize));
            editTime.setText(String.valueOf(file.pageCount));
            owner.setText(file.owner);

            if (file.selected) {
                selectIcon.setImageResource(R.mipmap.ic_checkbox_on_active);
            } else {
                selectIcon.setImageResource(R.mipmap.ic_checkbox_off_active);
            }
        }
    }

    class FileAdapter extends BaseAdapter {
        List<FileItem> items = new ArrayList<FileItem>();

        void addItem(FileItem item) {
            items.add(item);
        }

        List<FileItem> getSelectedItems() {
            // Builds a new list of the selected items in adapter order; it holds the same FileItem
            // objects, so flags changed through it show in the rows.
            List<FileItem> selectedItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                FileItem item = items.get(i);
                if (item.selected)
                    selectedItems.add(item);
            }
            return selectedItems;
        }

        List<FileItem> getAllItems() {
            // A new list with the same items; adding to or replacing the adapter's list afterwards
            // does not change the copy.
            List<FileItem> allItems = new ArrayList<>();
            allItems.addAll(items);
            return allItems;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is created only when the list has none to recycle; new rows get the full
            // width and a height of 60 passed through Density.toPixels, and every row is then
            // rebound to the item at this position.
            if (convertView == null) {
                convertView = new FileItemView2(context);
                int height = Density.getInstance().toPixels(60);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            FileItemView2 view = (FileItemView2) convertView;
            view.bindItem(items.get(position));
            return view;
        }
    }
}
