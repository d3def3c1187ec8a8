/*
 * Shows a fixed-size progress dialog that the user cannot dismiss by back or outside touch,
 * counting processed items against a total. Its single button reads Cancel while a run is active
 * and OK once it stops. Callers call start to set the total and reset the count, then call
 * increment once per item. The state field is 0 while running and 1 once waiting for dismissal.
 * updateText builds the message from done, total, overwrite and that state.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.display.Density;

public class CountDialog extends Dialog {
	/**
	 * 0 from start until the run stops, 1 once enableAction has switched the button to OK;
	 * isAwaiting and the click handler both read it.
	 */
	public volatile int state;
	public TextView messageView;
	public Button actionButton;
	public Context context;
	public boolean overwrite;
	/**
	 * done counts increment calls since start; total is the target given to start. The run counts
	 * as finished when they are equal.
	 */
	public int done, total;

	public CountDialog(Context context) {
		super(context);
		this.context = context;
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_count, null);
		setContentView(layout);

		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// A ColorDrawable of colour 0 is fully transparent, so only the inflated layout's own
		// background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		layoutParams.width = Density.getInstance().toPixels(220);
		layoutParams.height = Density.getInstance().toPixels(180);
		window.setAttributes(layoutParams);

		messageView = (TextView) findViewById(R.id.tv_message);
		actionButton = (Button) findViewById(R.id.btn_ok);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// While running, the first press does not close the dialog: it only switches to
				// the OK state, and increment then reports the run as paused. A second press
				// dismisses.
				if (state == 1) {
					dismiss();
				} else {
					enableAction();
				}
			}
		});
	}

	public void showInitial() {
		// Shows only the uploading header and goes straight to the OK state, with no counts.
		messageView.setText(context.getString(
				R.string.msg_uploading_empty));
		enableAction();
	}

	public void showFinal() {
		enableAction();
		// Passes fetching as true, so the text shows retrieval with both counts, unless done
		// already equals total.
		updateText(false, true);
	}

	public final void enableAction() {
		state = 1;
		if (!actionButton.isShown()) {
			actionButton.setVisibility(View.VISIBLE);
		}
		actionButton.setText(R.string.action_ok);
	}

	public void setMessage(int res) {
		messageView.setText(res);
	}

	/**
	 * Example with total 3: the third call makes done 3, shows the finished text and switches to
	 * OK. If the user pressed Cancel earlier (state 1), the calls before that show the paused text
	 * instead. Past total, done exceeds it and the finished branch is not reached again.
	 */
	public void increment() {
		done++;
		if (done == total) {
			updateText(false, false);
			enableAction();
		} else if (state == 1) {
			updateText(true, false);
		} else {
			updateText(false, false);
		}
	}

	public boolean isAwaiting() {
		return state == 1;
	}

	/**
	 * Must come before increment. With total 0 the finished text appears at once, but the button
	 * still reads Cancel until pressed.
	 */
	public void start(boolean overwrite, int total) {
		state = 0;
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.btn_cancel);
		this.overwrite = overwrite;
		this.total = total;
		done = 0;
		updateText(false, false);
	}

	public void showError(String path, String error) {
		// path is not used; the error text replaces the whole message, including the uploading
		// header.
		enableAction();
		messageView.setText(error);
	}

	/**
	 * The branch order is finished, then paused, then fetching, then plain progress. Example: done
	 * 2, total 5, neither flag set gives the processing and current-state strings, then the
	 * overwrite or skip word, then " 2/5", all after the header line.
	 */
	public final void updateText(boolean paused, boolean fetching) {
		String msg = null;
		String action = null;
		if (overwrite) {
			action = context.getString(R.string.article_overwrite);
		} else {
			action = context.getString(R.string.article_skip);
		}
		if (done == total) {
			// The total is inserted into the done-count string, and the action word is appended
			// with no separator.
			msg = String.format(context.getString(R.string.msg_done_count),
					total) + action;
		} else if (paused) {
			String strDone = String.format(context.getString(R.string.msg_done_count), done);
			String strTotal = String.format(
					context.getString(R.string.msg_total_count), total);
			msg = new StringBuffer(context.getString(R.string.article_paused)).append(",")
					.append(strDone).append(",").append(strTotal).toString();
		} else if (fetching) {
			String strDone = String.format(context.getString(R.string.msg_done_count), done);
			String strTotal = String.format(
					context.getString(R.string.msg_total_count), total);
			msg = new StringBuffer(context.getString(R.string.msg_retrieve_file_list)).append(",")
					.append(strDone).append(",").append(strTotal).toString();
		} else {
			msg = new StringBuffer(context.getString(R.string.article_processing)).append(
					context.getString(R.string.msg_currently_stata)).append(action).append(" ")
					.append(done).append('/').append(total).toString();
		}
		messageView.setText(context.getString(
				R.string.msg_uploading_empty) + "\n" + msg);
	}
}
