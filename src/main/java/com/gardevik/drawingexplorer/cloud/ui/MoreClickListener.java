/*
 * Opens the file action popup for a row's item when its more button is tapped, unless the adapter
 * reports a download in progress, in which case it only shows a toast. It switches the button to
 * its pressed icon, which MenuDismissListener switches back when the popup closes.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class MoreClickListener implements View.OnClickListener {
    final CloudFileItemView itemView;

    MoreClickListener(CloudFileItemView itemView) {
        this.itemView = itemView;
    }

    public void onClick(View v) {
        // Relies on the row's listView being a ListView backed by CloudFileListAdapter.
        CloudFileListAdapter adapter = (CloudFileListAdapter) ((ListView)
            itemView.listView).getAdapter();
        if (adapter.isDownloading()) {
            Toast.makeText(itemView.getContext(), R.string.filedownloading,
                Toast.LENGTH_SHORT).show();
            return;
        }
        itemView.moreButton.setImageResource(R.drawable.ic_more_press);
        FileActionPopup fileMenu = new FileActionPopup(itemView.getContext(),
            (ListView) itemView.listView, itemView.fileItem);
        fileMenu.setOnDismissListener(new MenuDismissListener(this));
        fileMenu.showAtCenter();
    }
}
