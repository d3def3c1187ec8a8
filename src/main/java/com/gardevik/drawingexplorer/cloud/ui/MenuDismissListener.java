/*
 * When the file action popup closes, puts back the row's normal more icon, replacing the pressed
 * icon set by MoreClickListener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;

class MenuDismissListener implements PopupWindow.OnDismissListener {
    final MoreClickListener owner;

    MenuDismissListener(MoreClickListener owner) {
        this.owner = owner;
    }

    public void onDismiss() {
        owner.itemView.moreButton.setImageResource(R.drawable.ic_more);
    }
}
