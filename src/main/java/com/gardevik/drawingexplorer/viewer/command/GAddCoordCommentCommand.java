/*
 * Two-tap command that places a coordinate comment. The first tap fixes the measured point,
 * snapping it to a nearby feature point. The second tap places the label, stores the point's
 * converted coordinates and ends the command. When the scene has user coordinate systems, Initial
 * shows an overlay of radio buttons so the active system can be switched before tapping, and
 * Cancel removes it. The parent's Initial runs first, so snapping data may be rebuilt in the
 * background.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GBaseDrawingItem;
import com.gardevik.drawingexplorer.viewer.drawing.GCoordCommentItem;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GImage2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddCoordCommentCommand extends GAddMeasureLabelCommentCommand{
	
	/**
	 * Item under construction. It is separate from the inherited drawingItem, which the
	 * constructor sets to null.
	 */
	private GCoordCommentItem drawingitem;
	
	/**
	 * 0 waits for the point tap and 1 for the label tap; the first tap advances it.
	 */
	private int step =0 ;
    /**
     * Stays null when the scene had no user coordinate systems, which is why Cancel checks it.
     */
    private GUCSSelectWidget widget;
	
	public GAddCoordCommentCommand()
	{
		super();
		this.type = 9;
		drawingItem = null;
	}
	
	@Override
	public void Initial()
	{	
		super.Initial();
		notifyCmdMassageChanged(R.string.coord_command_step1);
		// The overlay appears only if at least one user system exists. The current index picks
		// which radio starts checked, with -1 checking the world-system button.
		int count = view.getScene().getUCSCount2();
		if(count > 0) {
			int currUCS = view.getScene().getCurrentUCSIndex();
			widget = new GUCSSelectWidget(view.getContext(), currUCS);
			widget.show();
		}
	}
	
	@Override
	public void DoSingleTap(int nScreenX,int nScreenY)
	{
		GDrawingScene drawingscene = (GDrawingScene)view.getScene();
		GVector2d pos = drawingscene.screenToWorldPoint(nScreenX, nScreenY);
		if(step == 0)
		{
			// Snap radius is 20 dip in pixels. A feature point with nonzero type replaces the
			// tapped position.
			int radius = GScreenAdapter.instance().dip2px(20);
			GFeaturePoint featurePoint = drawingscene.getFeaturePointAtScreen(nScreenX, nScreenY, radius);
			if(featurePoint.type !=0)	//找到特征点
			{
				pos.set(featurePoint.x, featurePoint.y);
			}			    
			
			drawingitem = new GCoordCommentItem();			
			drawingitem.setColor(drawingscene.getCommentColor());
			
			drawingitem.setCoordPosition(pos);
			
			// A temporary 16 by 16 image marker at the point replaces the scene's preview item, so
			// the first pick stays visible until the second tap.
			GImage2DSceneObj sceneobj=  new GImage2DSceneObj(5, pos, 16,16);	//构造一个临时图像图元			
			drawingscene.replaceSceneItem(sceneobj);
			step++;
			notifyCmdMassageChanged(R.string.coord_command_step2);
		}
		else if(step ==1)
		{
			// Label height is 30 dip scaled into world units by the scene's scale ratio, so it
			// follows the current zoom.
			float worldlength = drawingscene.getScaleRatio() * GScreenAdapter.instance().dip2px(30);
			
			drawingitem.setTextHeightAndPosition(worldlength, pos);
			
			//获得坐标值
            GVector2d coordvalue = drawingitem.getCoordPosition();
            // The stored position is relative to the model centre, so modelCenter is added back
            // before conversion, e.g. (5,3) with centre (100,200) gives (105,203), which
            // ucsToModelPoint then maps.
            double x = coordvalue.x + GBaseDrawingItem.modelCenter.x;
            double y = coordvalue.y + GBaseDrawingItem.modelCenter.y;
            
            coordvalue = drawingscene.ucsToModelPoint(x, y);            
            
            drawingitem.setCoordValue(coordvalue);  			
			// Cancel runs right after adding, closing the overlay and ending the command, so each
			// run adds one comment.
			drawingscene.getCommentManager().addComment(drawingitem);
			notifyCommentAdd();
			Cancel();			
		}
		
	}
	
	@Override
	public void Cancel()
    {
		// widget is null when Initial found no user systems.
		if(widget != null){

			widget.dismiss();
		}
        super.Cancel();
    }
	
	/**
	 * Overlay with a title and one radio group: a world-system button tagged -1, then one button
	 * per user system tagged with its index. Checking a button switches the scene's active system.
	 */
	private class GUCSSelectWidget extends LinearLayout {
			
		private RadioGroup ucsGroup;
		private static final int WCSTagIndex = -1;
		
		public GUCSSelectWidget(Context context, int currUCS) {
			super(context);
			
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.window_setting_shape);
			setClickable(true);
			
			TextView ucsSelect = new TextView(context);
			ucsSelect.setText(R.string.select_cs);
			ucsSelect.setTextSize(16);
			ucsSelect.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			addView(ucsSelect, pm);
			
			ucsGroup = new RadioGroup(context);
			ucsGroup.setPadding(2, 5, 5, 2);
			int count = view.getScene().getUCSCount2();
			// Group height gives 40 dip per button, including the extra world-system button, e.g.
			// 3 systems give 4 × 40 dip.
			int height = (count+1) * GScreenAdapter.instance().dip2px(40);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			addView(ucsGroup, rp);
			
			buildData(currUCS);
			
			ucsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Button ids are matched against checkedId, and the matching button's tag from
					// buildData gives the index passed to switchUCS.
					int childCount = ucsGroup.getChildCount();
					
					for(int i = 0; i < childCount; i++) {
						RadioButton rbChild = (RadioButton)ucsGroup.getChildAt(i);
						if(rbChild.getId() == checkedId) {
							Object tag = rbChild.getTag();
							int nTag = Integer.parseInt(tag.toString());
							view.getScene().switchUCS(nTag);
						}
					}
					
				}
			});
		}
		
		public void show() {
			RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Rect frame= new Rect();
			((MainActivity)view.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is used as the status bar height, so the overlay sits
			// 50 dip below it, aligned to the right.
			int statusBarHeight= frame.top;

			int margin = statusBarHeight + GScreenAdapter.instance().dip2px(50);
			pm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			pm.setMargins(0, margin, 0, 0);
			((MainActivity)view.getContext()).addOverlayView(this, pm);
		}
		
		public void dismiss() {
			((MainActivity)view.getContext()).removeSubView(this);
		}
		
		private void buildData( int currUCS) {
			RadioGroup.LayoutParams rg = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rg.weight = 1;
			
			RadioButton wcsRadio = new RadioButton(getContext());
			wcsRadio.setText(R.string.WCS);
			wcsRadio.setTag(WCSTagIndex);
			ucsGroup.addView(wcsRadio, rg);
			if(currUCS == -1) {
				wcsRadio.setChecked(true);
			}
			
			int count = view.getScene().getUCSCount2();
			for(int i = 0; i < count; i++) {
				RadioButton rb = new RadioButton(getContext());
				String name = view.getScene().getUCSName(i);
				// The literal name "Unnamed" is replaced by the localized string; other names show
				// as they are.
				if(name.equals("Unnamed")){
					rb.setText(R.string.Unnamed);
				}
				else{
					rb.setText(name);
				}
				
				rb.setTag(i);
				ucsGroup.addView(rb, rg);
				if(currUCS == i) {
					rb.setChecked(true);
				}
			}
		}
	}
	
}
