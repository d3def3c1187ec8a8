/*
 * Dialog for picking two drawings from a given list of DrawingView objects. Tapping a row toggles
 * it in selectedDrawings, which holds at most two entries. Rows show a check mark from that list.
 * OK sets confirmed and dismisses, while cancel and close only dismiss. After dismissal the caller
 * reads isConfirmed() and getSelectedDrawings().
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择两个图纸的对话框
 */
public class DoubleViewSelectDialog extends Dialog{
	Context context;
	DoubleViewDrawingListAdapter adapter;
	/**
	 * Items are cast to DrawingView by the click listener and the row view.
	 */
	List drawings;
	
	/**
	 * Holds at most two entries, a limit enforced by DrawingItemClickListener.
	 */
	List selectedDrawings;
	Boolean confirmed;
	private View contentView;
	public DoubleViewSelectDialog(Context context,List drawings) {
		super(context);
		this.context=context;
		this.drawings=drawings;
		selectedDrawings=new LinkedList();
		confirmed=false;
		setCancelable(true);
	    setCanceledOnTouchOutside(false);
	    LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    contentView=inflater.inflate(R.layout.view_doubleview_select, null);
	    setContentView(contentView);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    getWindow().getAttributes().width= DisplayScale.getInstance().dpToPx(360.0F);
		
	    ImageView closeIcon=(ImageView)contentView.findViewById(R.id.ivClose);
	    closeIcon.setOnClickListener(new DoubleViewCloseListener(this));
	    adapter=new DoubleViewDrawingListAdapter(this);
	    ListView list=(ListView)contentView.findViewById(R.id.ivDrawingList);
	    list.setAdapter(adapter);
	    list.setOnItemClickListener(new DrawingItemClickListener(this));
	    Button cancelBtn=(Button)contentView.findViewById(R.id.btnCancel);
	    cancelBtn.setOnClickListener(new DoubleViewCancelListener(this));
	    Button okBtn=(Button)contentView.findViewById(R.id.btnOK);
	    okBtn.setOnClickListener(new DoubleViewOkListener(this));
	}
	public boolean isConfirmed(){
		return confirmed;
	}
	/**
	 * Returns the dialog's own list, not a copy.
	 */
	public List getSelectedDrawings(){
		return selectedDrawings;
	}
}
