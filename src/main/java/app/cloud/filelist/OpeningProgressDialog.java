/*
 * Progress dialog that swaps the standard content for a custom layout and exposes its progress bar
 * so callers can set progress directly.
 */
package app.cloud.filelist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.gardevik.drawingexplorer.R;

public class OpeningProgressDialog extends ProgressDialog {
	public ProgressBar progressBar;
	
	public OpeningProgressDialog(Context context) {
		super(context);
	}
	
	/**
	 * Call only after onCreate has run, because progressBar stays null until then.
	 */
	public void updateProgress(int progress){
		progressBar.setProgress(progress);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_opening);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

	}
}
