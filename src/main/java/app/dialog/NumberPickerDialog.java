/*
 * Shows a dialog that lets the user pick one string from a list shown by a ChooseNumbersLayout.
 * The layout reports each pick through a callback that stores it in selected, and confirm passes
 * selected to the listener before dismissing. The title, the list and the default are applied on
 * every show, after super.show has created the views. Cancel, the back key and outside touches
 * dismiss without a callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.ChooseNumbersLayout;
import com.gardevik.drawingexplorer.account.ui.NumberChosenListener;

import java.util.ArrayList;

public class NumberPickerDialog extends Dialog implements View.OnClickListener {

    public interface NumberListener {
        void onSelected(String number);
    }

    public TextView titleView;
    public ChooseNumbersLayout numbersLayout;
    public Button confirmButton;
    public Button cancelButton;
    public NumberListener listener;
    public String title;
    /**
     * Changes only through the layout's chosen callback, so it stays null until that callback
     * fires, and confirm then passes null.
     */
    public String selected = null;
    /**
     * Must be non-null before show, which calls size() on it.
     */
    public ArrayList<String> numbers;
    public String defaultSum;

    public NumberPickerDialog(Context context) {
        super(context, R.style.dialog_untran);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onSelected(selected);
                }
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_number_picker_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.dialog_title);
        numbersLayout = (ChooseNumbersLayout) findViewById(R.id.number_picker);
        // Every pick overwrites selected, so confirm reports the last one.
        numbersLayout.setOnChoseMoneyListener(new NumberChosenListener() {
            @Override
            public void onNumberChosen(String s) {
                selected = s;
            }
        });
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        titleView.setText(title);
        numbersLayout.setNumberData(numbers);
        // With no default, the first entry is used, e.g. ["10","20"] with a null default gives
        // "10". An empty list leaves the default null.
        if(defaultSum == null && numbers.size() > 0){
            defaultSum = numbers.get(0);
        }
        numbersLayout.setDefaultSum(defaultSum);
    }

    /**
     * Only stores the values; they are pushed to the views on the next show.
     */
    public void setData(String title,ArrayList<String> numbers,String defaultSum) {
        this.title = title;
        this.numbers = numbers;
        this.defaultSum = defaultSum;
    }


    public void setListener(NumberListener listener) {
        this.listener = listener;
    }

    public static NumberPickerDialog create(Context context,String title, ArrayList<String>numbers,String defaultSum, NumberListener listener) {
        NumberPickerDialog dialog = new NumberPickerDialog(context);
        dialog.setData(title,numbers,defaultSum);
        dialog.setListener(listener);
        return dialog;
    }
}
