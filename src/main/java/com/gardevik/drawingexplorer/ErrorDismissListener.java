/*
 * When the load-error dialog closes, destroys the failed view's scene and turns drawing back on
 * for the activity's current main view.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

public class ErrorDismissListener
  implements DialogInterface.OnDismissListener
{
  public final ShowLoadErrorTask errorTask;

  public ErrorDismissListener(ShowLoadErrorTask errorTask)
  {
    this.errorTask = errorTask;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.errorTask.loadTask.view.getScene().destroy();
    this.errorTask.loadTask.activity.mainView.getScene().setDrawEnabled(true);
  }
}
