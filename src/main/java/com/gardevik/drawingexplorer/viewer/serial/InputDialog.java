/*
 * Fixed-width dialog with a message and one text field, built from R.layout.dialog_input. The
 * close image and the cancel button dismiss it through their listener classes. The OK button does
 * nothing until the caller passes a listener to setOkListener, and that listener reads
 * getInputText and has to dismiss the dialog itself if it should close.
 */
package com.gardevik.drawingexplorer.viewer.serial;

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
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class InputDialog extends Dialog
{
	private TextView messageText;
	private Button okButton;
	private Button cancelButton;
	private EditText inputText;
	
	public InputDialog(Context context)
	{
		super(context);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// The title feature must be requested before setContentView adds the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View contentView = mInflater.inflate(R.layout.dialog_input, null);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(contentView);
		// The width is 300dp turned into pixels and written straight into the window's attribute
		// object after the content is set.
		getWindow().getAttributes().width = DisplayScale.getInstance().dpToPx(300.0f);
		
		messageText = (TextView)contentView.findViewById(R.id.tvMessage);
		okButton = (Button)contentView.findViewById(R.id.btnOK);
		cancelButton = (Button)contentView.findViewById(R.id.btnCancel);
		inputText = (EditText)contentView.findViewById(R.id.edtText);
		
		ImageView closeButton = (ImageView)contentView.findViewById(R.id.ivClose);
		closeButton.setOnClickListener(new InputCloseListener(this));
		
		cancelButton.setOnClickListener(new InputCancelListener(this));
	}
	
	public String getInputText()
	{
		return inputText.getText().toString();
	}
	
	public void setMessage(int resId)
	{
		messageText.setText(resId);
	}
	
	public void setOkListener(View.OnClickListener listener)
	{
		okButton.setOnClickListener(listener);
	}
	
	public void setInputText(String text)
	{
		inputText.setText(text);
		// Selecting all of the preset text lets the first keystroke replace it.
		inputText.selectAll();
	}
}
