/*
 * Puts the normal more icon back on the row whose button opened the popup, undoing the pressed
 * icon set when the popup was shown.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;

class MorePopupDismissListener implements PopupWindow.OnDismissListener {
    final MoreButtonClickListener moreListener;

    MorePopupDismissListener(MoreButtonClickListener moreListener) {
        this.moreListener = moreListener;
    }

    public void onDismiss() {
        moreListener.itemView.moreIcon.setImageResource(R.drawable.ic_more);
    }

}
