/*
 * Dialog for choosing up to two of the given drawing views. DrawingAdapter shows each view in
 * drawings, and every row's icon reflects whether that view is in selectedDrawings. Clicking a row
 * toggles its membership and rebinds the list. OK sets confirmed and dismisses; close, cancel and
 * back dismiss without it, and the caller then reads isConfirmed and getSelectedDrawings.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;

import app.display.Density;
import app.cache.tree.CloudProjectManager;
import app.drawing.main.DrawingScene;
import app.ui.dialog.MessageDialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class MultiDrawingDialog extends Dialog
{
    public class DrawingItemView extends LinearLayout
    {
        public DrawingItemView(Context context)
        {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.list_cell_drawing, this);
            
            // The shared cell layout has a cancel button that this picker hides.
            Button del = (Button)findViewById(R.id.cancelButton);
            del.setVisibility(View.GONE);
        }

        /**
         * Views are looked up on each bind rather than cached; the icon is chosen by membership in
         * selectedDrawings.
         */
        public void bind(Object object) {
            GDrawingView drawingView = (GDrawingView)object;
            ImageView icon = (ImageView)findViewById(R.id.selectIcon);
            if (selectedDrawings.contains(drawingView)){
                icon.setImageResource(R.drawable.enabled);
            }else{
                icon.setImageResource(R.drawable.disabled);
            }
            TextView textView = (TextView)findViewById(R.id.info_name);
            // A null item keeps the unselected icon set above and returns before any name is
            // written.
            if(drawingView==null) return;
            DrawingScene scene = (DrawingScene)drawingView.getScene();
            String name;
            // Remote scenes show the path CloudProjectManager gives for the owner and drawing ids;
            // local scenes show only the part after the last separator, so a path ending in
            // /a/b.dwg shows b.dwg.
            if (scene.isRemote()) {
                name = CloudProjectManager.getInstance().getLocalPath(scene.getOwnerId(),
                        scene.getDrawingId());
            } else {
                name = scene.getFilePath();
                int pos = name.lastIndexOf(File.separatorChar);
                if (pos > -1 && pos < name.length()) {
                    name = name.substring(pos + 1);
                }
            }
            textView.setText(name);
        }

    }
    
    public class DrawingAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // A null drawings list shows as an empty list, and getItem then returns null.
            return drawings != null ? drawings.size() : 0;
        }
        
        @Override
        public Object getItem(int position)
        {
            return drawings != null ? drawings.get(position) : null;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null) {
                // New rows get a fixed height of 50 converted to pixels by Density; recycled rows
                // are only rebound.
                view = new DrawingItemView(context);
                int rowHeight = Density.getInstance().toPixels(50.0f);
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            
            DrawingItemView itemView = (DrawingItemView)view;
            itemView.bind(getItem(position));
            return itemView;
        }
        
    }
    
    public Context context;
    public DrawingAdapter adapter;
    public List<GDrawingView> drawings;
    /**
     * Selection order is kept, since items are appended to the LinkedList as they are clicked.
     */
    public List<GDrawingView> selectedDrawings;
    public Boolean confirmed;
    public View contentView;
    
    public MultiDrawingDialog(Context context, List<GDrawingView> drawings)
    {
        super(context);
        
        this.context = context;
        this.drawings = drawings;
        selectedDrawings = new LinkedList<GDrawingView>();
        confirmed = false;
        
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.multidrawing, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = Density.getInstance().toPixels(360.0f);
        window.getAttributes().width = width;
        
        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        
        ListView listView = (ListView)contentView.findViewById(R.id.drawingListView);
        adapter = new DrawingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                GDrawingView drawingView = (GDrawingView)adapter.getItem(position);
                // Clicking a selected drawing removes it; clicking another adds it unless two are
                // already chosen, in which case multi_drawing_max is shown and nothing changes.
                // Example: with A and B selected, clicking C shows the message, clicking B leaves
                // only A.
                if (selectedDrawings.contains(drawingView)){
                    selectedDrawings.remove(drawingView);
                    // notifyDataSetChanged rebinds the rows so their icons follow the selection.
                    adapter.notifyDataSetChanged();
                }
                else{
                    if (selectedDrawings.size() == 2 ){
                        MessageDialog.showMessage(context, R.string.multi_drawing_max);
                    }else{
                        selectedDrawings.add(drawingView);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        
        Button btnCancel = (Button)contentView.findViewById(R.id.cancelButtton);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        Button btnOk = (Button)contentView.findViewById(R.id.okBtn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // confirmed is set before dismiss so a dismiss listener already sees true.
                confirmed = true;
                dismiss();
            }
        });
    }
    
    public boolean isConfirmed()
    {
        return confirmed;
    }
    
    /**
     * Returns the internal list itself, in click order; it still holds the choices when the dialog
     * closed without OK, so callers check isConfirmed first.
     */
    public List<GDrawingView> getSelectedDrawings() {
        return selectedDrawings;
    }
}
