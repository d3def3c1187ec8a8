/*
 * Lets the user pick one string from a list shown in a ChooseNumbersLayout and hands it to a
 * NumberConfirmListener on OK. The layout reports each chosen value through a NumberSelectRelay,
 * which writes it into selectedNumber. OK passes that field to the callback and dismisses, and
 * cancel only dismisses. setContent must run before show, because show reads the title, the list
 * and the default after super.show has built the views in onCreate.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import java.util.ArrayList;

public class ChooseNumberDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private NumberConfirmListener callback;
	private String title;
	private ArrayList numbers;
	private String defaultNumber;
	private Button confirmButton;
	private Button cancelButton;
	private ChooseNumbersLayout numbersLayout;
	/**
	 * Written by NumberSelectRelay; it stays null if no value was reported before OK.
	 */
	String selectedNumber = null;

	public ChooseNumberDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	public static ChooseNumberDialog newInstance(Context context, String title,
			ArrayList numbers, String defaultNumber,
			NumberConfirmListener callback) {
		ChooseNumberDialog dialog = new ChooseNumberDialog(context);
		dialog.setContent(title, numbers, defaultNumber);
		dialog.setCallback(callback);

		return dialog;
	}

	public void setCallback(NumberConfirmListener callback) {
		this.callback = callback;
	}

	public void setContent(String title, ArrayList numbers, String defaultNumber) {
		this.title = title;
		this.numbers = numbers;
		this.defaultNumber = defaultNumber;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_dialog_cancel_btn:
			dismiss();
			break;

		case R.id.confirm_dialog_ok_btn:
			if (callback != null) {
				// This may pass null when no row has been reported as chosen.
				callback.onNumberConfirmed(selectedNumber);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_choosenumber_confirm);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		titleView = (TextView) findViewById(R.id.confirm_dialog_title);
		numbersLayout = (ChooseNumbersLayout) findViewById(R.id.gv_number);
		numbersLayout.setOnChoseMoneyListener(new NumberSelectRelay(this));
		confirmButton = (Button) findViewById(R.id.confirm_dialog_ok_btn);
		cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel_btn);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();

		titleView.setText(title);
		numbersLayout.setNumberData(numbers);
		// With no default the first entry is used: for example a list of "10" and "20" with a null
		// default selects "10". An empty list leaves the default null.
		if (defaultNumber == null && numbers.size() > 0) {
			defaultNumber = (String) numbers.get(0);
		}
		numbersLayout.setDefaultSum(defaultNumber);
	}
}
