/*
 * Dismisses the xref list popup when its close button is clicked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

// 关闭面板监听类
class PopupCloseListener implements View.OnClickListener {

  final XrefListPopup popup;

  PopupCloseListener(XrefListPopup xrefPopup) {
    this.popup = xrefPopup;
  }

  @Override
  public void onClick(View view) {
    this.popup.dismiss();
  }
}
