/*
 * Shows a full-screen popup that lists the watermark's text items. The user picks one row and
 * types a name and a value, and the popup then hands a new TextItem and a one-based position to
 * the registered listener. The adapter reads info's item list directly on every call. The
 * selection lives in selectedIndex, which both the row click handler and each row's checkbox set
 * before asking the adapter to redraw. Confirming runs three checks in order, and the popup stays
 * open on the first one that fails. A successful confirm, the close icon or a touch released above
 * the setting2 view dismisses it.
 */
package app.ui.watermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

public class ItemPopup extends PopupWindow implements View.OnClickListener {

    private ListView listView;
    private ImageView closeView;
    private Button confirmButton;

    private EditText nameEdit;
    private EditText valueEdit;

    /**
     * Read live by the adapter, so its item list must be non-null before the list is shown,
     * because getCount calls size() on it.
     */
    private WaterMarkInfo info;
    private ItemAdapter adapter;
    private ItemPopup.OnItemSelectListener listener;

    private View rootView;
    /**
     * -1 means no row is chosen yet. While it holds -1, confirm refuses to proceed and getView
     * highlights no row.
     */
    private int selectedIndex = -1;
    private Context context;
    public interface OnItemSelectListener {
        void onSelect(WaterMarkInfo.TextItem textItem, int position);
    }

    public ItemPopup(Context context, WaterMarkInfo info) {
        super(context);
        this.info = info;
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the root's layout params are not applied. The popup's
        // own MATCH_PARENT width and height decide its size.
        rootView = mInflater.inflate(R.layout.water_mark_setting_choose_top, null);
        listView = rootView.findViewById(R.id.select_list);
        closeView = rootView.findViewById(R.id.close);
        confirmButton = rootView.findViewById(R.id.btnConfirm);
        nameEdit = rootView.findViewById(R.id.name);
        valueEdit = rootView.findViewById(R.id.value);

        closeView.setOnClickListener(this);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationTopPreview);
        // A fully transparent drawable, so only the inflated layout shows over the screen behind
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));
        // Event Y is in root coordinates, so a finger lifted above the top edge of setting2 closes
        // the popup. For example, with a top of 600, a release at y 420 dismisses and a release at
        // 700 does not. Returning true consumes every touch on the root.
        rootView.setOnTouchListener(
                new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        View bottomView=rootView.findViewById(R.id.setting2);
                        int bottomY=bottomView.getTop();

                        int y=(int) event.getY();
                        if(event.getAction()== MotionEvent.ACTION_UP){
                            if(y<bottomY){
                                dismiss();
                            }
                        }
                        return true;
                    }
                });
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        // A tap anywhere on a row selects it. notifyDataSetChanged makes getView repaint every
        // visible row, which clears the old highlight.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = view.findViewById(R.id.textItem);
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }


    /**
     * Adapter over info.getItems(). Positions map straight to list indexes, so getItemId returns
     * the position itself.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return info.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return info.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, which saves four findViewById
            // lookups per bind.
            if(convertView==null){
                holder=new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.water_mark_setting_item_row, null, true);
                holder.setTitle(convertView.findViewById(R.id.text_item_name));
                holder.setCheckBox(convertView.findViewById(R.id.textItem));
                holder.setContainer(convertView.findViewById(R.id.textItemContainer));
                holder.setRow(convertView.findViewById(R.id.text_item_row));
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            // Rebound on every bind because a recycled row may now show a different position, so
            // the captured position has to be refreshed. A tap on the checkbox selects the row
            // just as a row click does.
            holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });

            holder.getTitle().setText(info.getItems().get(position).getLabel());

            // Both branches set both backgrounds, because a recycled view still carries whatever
            // its previous position left on it.
            if(selectedIndex == position){
                holder.getContainer().setBackgroundColor(Color.parseColor("#ffe6e6e6"));
                holder.getRow().setBackgroundResource(R.drawable.item_selection_btn);
            } else {
                holder.getRow().setBackgroundResource(R.drawable.tranparent_state_btn);
                holder.getContainer().setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            return convertView;
        }

        /**
         * Caches a row's four child views. Each setter stores its argument and returns it.
         */
        class ViewHolder {
            private CheckBox checkBox;
            private TextView title;
            private LinearLayout container;
            private View row;

            public TextView getTitle() {
                return title;
            }

            public CheckBox getCheckBox() {
                return checkBox;
            }

            public LinearLayout getContainer() {
                return container;
            }

            public View getRow() {
                return row;
            }

            public TextView setTitle(TextView title) {
                this.title = title;
                return title;
            }

            public CheckBox setCheckBox(CheckBox checkBox) {
                this.checkBox = checkBox;
                return checkBox;
            }

            public LinearLayout setContainer(LinearLayout container) {
                this.container = container;
                return container;
            }

            public View setRow(View row) {
                this.row = row;
                return row;
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in the order name, value, selection. With all three missing, only the
            // name toast appears and the popup stays open.
            case R.id.btnConfirm: {
                if(TextUtils.isEmpty(nameEdit.getText())) {
                    Toast.makeText(context, context.getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(valueEdit.getText())) {
                    Toast.makeText(context, context.getString(R.string.input_value), Toast.LENGTH_SHORT).show();
                    return;
                } else if (selectedIndex == -1) {
                    Toast.makeText(context, context.getString(R.string.select_one_item), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name text is passed as the constructor's value argument and the value text
                // as its label, following the constructor's (value, label) order. The new item has
                // bold, italic and underline turned on.
                WaterMarkInfo.TextItem textItem = new WaterMarkInfo.TextItem(nameEdit.getText().toString(), valueEdit.getText().toString());
                if(listener != null) {
                    // The position is one-based: choosing the first row (selectedIndex 0) reports
                    // 1. With no listener set, the item is dropped but the popup still closes.
                    listener.onSelect(textItem, selectedIndex + 1);
                }
                dismiss();
                break;
            }
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
