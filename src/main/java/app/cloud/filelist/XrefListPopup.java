/*
 * Shows a popup that lists the external references of a drawing scene, at full display width and
 * 70% of display height. The constructor inflates the layout, copies the scene's references into a
 * list and attaches an adapter that builds one fixed-height row per reference. Each row is bound
 * to its reference, its index and the scene. refreshList copies the references again and notifies
 * the adapter, and the back control dismisses the popup.
 */
package app.cloud.filelist;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudXRefDataItemView;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;

import app.drawing.main.DrawingScene;
import app.display.Density;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出外参面板
 */
public class XrefListPopup extends PopupWindow {

    /**
     * The same list object is cleared and refilled on each reload, so the adapter always reads the
     * current snapshot.
     */
    private List<GExternalXrefData> xrefs;
    private Context context;
    private DrawingScene source; //用于关联Xref到场景
    private LayoutInflater inflater;

    private XrefAdapter adapter;

    public XrefListPopup(Context context, DrawingScene source) {
        super(context);
        this.context = context;
        this.source = source;

        applySize(context);

        //设置布局
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dropdown_xref_menu, null);
        setContentView(rootView);
        // Focusable so the popup receives input focus while shown.
        setFocusable(true);
        // Must run before the adapter is attached, because getCount reads this list and the list
        // is null until the first reload.
        reloadXrefs();
        adapter = new XrefAdapter();
        ListView list = rootView.findViewById(R.id.list);
        list.setAdapter(adapter);
        rootView.findViewById(R.id.opr_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void applySize(Context context){
        WindowManager wm0 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm0.getDefaultDisplay().getMetrics(dm);
        setWidth(dm.widthPixels);
        // For example, a display 2000 pixels tall gives a popup 1400 pixels tall, and the cast
        // drops any fraction.
        int height = (int) (dm.heightPixels * 0.7);
        setHeight(height);
    }

    class XrefAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return xrefs.size();
        }

        @Override
        public Object getItem(int position) {
            return xrefs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call, and convertView is not reused.
            CloudXRefDataItemView view = new CloudXRefDataItemView(context, XrefListPopup.this);
            // Row height is Density's conversion of 70.0, and each row spans the parent's width.
            int defaultHeight = Density.getInstance().toPixels(70.0F);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, defaultHeight);
            view.setLayoutParams(layoutParams);

            GExternalXrefData xref = xrefs.get(position);
            view.bind(xref, position, source);
            return view;
        }
    }

    /**
     * Call after the scene's references change. Refilling the list without notifying would leave
     * the ListView showing stale rows.
     */
    public void refreshList() {
        reloadXrefs();
        adapter.notifyDataSetChanged();
    }

    /**
     * 重载外参
     */
    private void reloadXrefs() {
        if (xrefs == null) {
            xrefs = new ArrayList<>();
        } else {
            xrefs.clear();
        }
        // References are read at indices 0 to count-1 in order, so a list position matches the
        // scene's reference index that getView passes to bind.
        int count = source.getRefCount2();
        for (int i = 0; i < count; i++) {
            GExternalXrefData xref = source.getExternalRef(i);
            xrefs.add(xref);
        }
    }
}
