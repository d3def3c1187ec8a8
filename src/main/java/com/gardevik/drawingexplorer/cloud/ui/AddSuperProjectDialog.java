/*
 * Builds an untitled dialog of fixed size from R.layout.dialog_addsuperproject. It shows the
 * second text with its second part in red, and wires the close image and the create button to
 * their listeners. The constructor sets window features before setContentView, then sizes the
 * window. Only after the content exists does initViews look up the child views.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class AddSuperProjectDialog extends Dialog{
	
	public AddSuperProjectDialog(Context context) {
		super(context);
		//取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取消触摸关闭
		this.setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's layout attributes from the XML are not
		// applied; the window size set below decides the dialog's size.
		View contentView = inflater.inflate(R.layout.dialog_addsuperproject, null);
		// 设置内容view
		setContentView(contentView);
		// 调整对话框尺寸
		Window w = this.getWindow();
		// The attributes changed here only take effect once they are handed back through
		// setAttributes.
		WindowManager.LayoutParams lp = w.getAttributes();
		// 清除窗口背景
		w.setBackgroundDrawable(null);
		// Width 320 and height 420 are passed through DisplayScale.dpToPx before use.
		lp.width = DisplayScale.getInstance().dpToPx(320);
		lp.height = DisplayScale.getInstance().dpToPx(420);
		w.setAttributes(lp);
		
		// Runs after setContentView so that findViewById can reach the inflated views.
		initViews();
	}
	
	private void initViews(){
		//第二段文字特殊显示
		TextView text2=(TextView)this.findViewById(R.id.tvText2);
		String text2_1 = getContext().getString(R.string.superProjectText2_part1);
		StringBuffer tmpBuff=new StringBuffer(text2_1);
		tmpBuff.append("<font color='#FF0000'>");
		tmpBuff.append(getContext().getString(R.string.superProjectText2_part2));
		tmpBuff.append("</font>");
		// Part one stays plain and part two is wrapped in a red font tag. Html.fromHtml turns the
		// joined string into styled text, so any markup inside the string resources is parsed too.
		text2.setText(Html.fromHtml(tmpBuff.toString()));
		
		//关闭按钮监听
		ImageView closebutton=(ImageView)this.findViewById(R.id.btnClose);
		closebutton.setOnClickListener(new DismissDialogClickListener(this));
		
		//立即开通监听
		Button doneButton=(Button)this.findViewById(R.id.btnCreate);
		doneButton.setOnClickListener(new AddSuperProjectClickListener(this));
	}
}
