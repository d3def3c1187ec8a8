/*
 * Row view for the sync dialog's drawing list, inflated from its own layout, with a label text and
 * a sync state text.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

/**
 * 云同步状态列表的一项.
 */
class DrawingSyncItemView extends LinearLayout {

    final SyncAllDialog dialog;
    private TextView nameView;
    private TextView stateView;

    public DrawingSyncItemView(SyncAllDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        LayoutInflater.from(context).inflate(R.layout.view_drawinglist_sync_item, this);

        nameView = (TextView) findViewById(R.id.tvDrawingName);
        stateView = (TextView) findViewById(R.id.tvState);
    }

    /**
     * The not-synced text is set first, so a null state, 0, or any code outside 1 to 4 keeps it.
     * Codes 1 to 4 show begun, succeeded, failed and stopped.
     */
    public void bindDrawingState(String drawingName, Integer state) {

        nameView.setText(drawingName);

        stateView.setText(R.string.unSync);
        if (state != null) {
            switch (state) {
                case 1:
                    stateView.setText(R.string.syncBegin);
                    break;
                case 2:
                    stateView.setText(R.string.syncSucceed);
                    break;
                case 3:
                    stateView.setText(R.string.syncFailed);
                    break;
                case 4:
                    stateView.setText(R.string.syncStoped);
                default:
            }
        }
    }

}
