/*
 * Custom text-entry dialog inflated from layout_input_dialog, with its views exposed as public
 * fields for callers to fill. The close icon and the negative button both just dismiss it. The
 * positive button does nothing until setConfirmListener installs a listener, and callers typically
 * read getInput inside that listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.display.Density;

public class InputDialog extends Dialog {
	public TextView titleView;
	public TextView messageView;
	public Button confirmButton;
	public Button dismissButton;
	public EditText inputView;
	

	public InputDialog(Context context) {
		super(context);
		
		this.setCancelable(true);
		setCanceledOnTouchOutside(false);
		// This must come before setContentView, as Android requires for window features; it drops
		// the system title so that the layout's own title view is used.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_input_dialog, null);
		
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(view);
		
		// Fixed width of 300 converted through Density.
		this.getWindow().getAttributes().width = Density.getInstance().toPixels(300.0F);

		titleView = (TextView)view.findViewById(R.id.dialog_title);
		messageView = (TextView)view.findViewById(R.id.dialog_message);
	    
	    confirmButton = (Button)view.findViewById(R.id.dialog_positive);
	    dismissButton = (Button)view.findViewById(R.id.dialog_negative);
	    inputView = (EditText)view.findViewById(R.id.dialog_input);
	    
	    final ImageView closeBtn = (ImageView)view.findViewById(R.id.id_close_dialog);
	    closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputDialog.this.dismiss();
			}
		});
	    
	    dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputDialog.this.dismiss();
			}
		});
	}
	
	public String getInput() {		
		return inputView.getText().toString();
	}
	/**
	 * Overrides Dialog.setTitle to write into the layout's title view, because the system title
	 * has been removed.
	 */
	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);	
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}
	
	public void setInput(String text) {
		inputView.setText(text);
		// Selecting all of the text lets the first keystroke replace the preset value.
		inputView.selectAll();
	}
	
	public void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}
}
