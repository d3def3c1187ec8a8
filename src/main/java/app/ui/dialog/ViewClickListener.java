/*
 * Single-method callback that receives the clicked View, shaped like View.OnClickListener.
 */
package app.ui.dialog;

import android.view.View;

public interface ViewClickListener {
	public void onClick(View args);
}
