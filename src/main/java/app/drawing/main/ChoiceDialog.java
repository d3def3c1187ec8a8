/*
 * Shows a cancelable list of four fixed choices and passes the first three on to a ChoiceListener.
 * onCreate fills the list from the inner ChoiceAdapter, which takes its item ids from optionIds.
 * onItemClick maps ids 0, 1 and 2 to onOptionZero, onOptionOne and onOptionTwo, while id 3 only
 * closes the dialog. Each of the four choices dismisses the dialog, and with no listener set a
 * choice simply closes it.
 */
package app.drawing.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.display.Density;

public class ChoiceDialog extends Dialog implements AdapterView.OnItemClickListener{

    public Context context;

    public TextView titleView;
    public ListView listView;

    public ChoiceAdapter adapter;

    public static interface ChoiceListener {
        public void onOptionZero();
        public void onOptionOne();
        public void onOptionTwo();
    }

    /**
     * Optional; it is read at click time, so it can be set any time before the user picks.
     */
    public ChoiceListener listener;
    public void setListener(ChoiceListener listener){
        this.listener = listener;
    }

    public ChoiceDialog(Context context) {
        super(context, R.style.ChoiceDialogTheme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_choice);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        titleView = (TextView)findViewById(R.id.choice_title);
        titleView.setText(R.string.select_photo);

        listView = (ListView)findViewById(R.id.choice_listview);
        adapter = new ChoiceAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Branches on the item id from getItemId, not the row index; with optionIds {0, 1, 2, 3}
        // the two match, so the second row reports id 1.
        if (id == 1) {
            if (listener != null) {
                listener.onOptionOne();
            }

            dismiss();
        }

        if (id == 2) {
            if (listener != null) {
                listener.onOptionTwo();
            }

            dismiss();
        }

        // Id 3 is the cancel row and calls no listener.
        if(id == 3){
            dismiss();
        }

        if (id == 0) {
            if (listener != null) {
                listener.onOptionZero();
            }

            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public class ChoiceAdapter extends BaseAdapter {

        public Context context;

        /**
         * Parallel arrays: row i shows labelIds[i] and reports id optionIds[i]. Both must keep the
         * same length, because getCount uses only optionIds.
         */
        public int optionIds[] = {0, 1, 2, 3};
        public int labelIds[] = {R.string.watermark_camera, R.string.take_photo, R.string.pick_photo, R.string.cancel};

        public ChoiceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return optionIds.length;
        }

        @Override
        public Object getItem(int index) {
            // No item objects are provided; clicks are told apart by id alone.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return (long)optionIds[index];
        }

        @Override
        public View getView(int index, View view, ViewGroup group) {
            if(index < 0 || index >= optionIds.length){
                return null;
            }

            // Builds a new TextView on each call instead of reusing the recycled view argument.
            // Each row is 50 units high, with 16-size black text and 10/5/0/5 padding from a
            // 5-unit base.
            TextView textView = new TextView(context);
            int itemHeight = Density.getInstance().toPixels(50);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    itemHeight));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);

            int padding = Density.getInstance().toPixels(5);
            textView.setPadding(padding*2, padding, 0, padding);
            textView.setText(labelIds[index]);

            return textView;
        }
    }
}
