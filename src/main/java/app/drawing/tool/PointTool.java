/*
 * Places a coordinate leader in two steps tracked by step. Step 0 fixes the start point, snapping
 * it to a nearby feature point, and marks it with a sprite; step 1 sets the end point, places the
 * text, adds the leader to the document and restarts the tool. onMove and onLongPress run the same
 * two steps and differ only in the snap lookup and the prompt. onRelease, during step 0 only,
 * shows a hover marker for the feature point under the finger. When the scene has UCS entries,
 * activate shows a LayerPanel for switching UCS, and finish hides it.
 */
package app.drawing.tool;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.Density;
import app.display.RgbaColor;
import app.display.Shape;
import app.display.TextureSprite;
import app.drawing.dimension.CoordinateLeader;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;

public class PointTool extends ProgressTool
{
	/**
	 * 0 before the start point is chosen and 1 after it; onReset picks its prompt from this value.
	 */
	public int step;
	/**
	 * Stays null when the scene had no UCS entries at activation, which is why finish checks it
	 * before hiding.
	 */
	public LayerPanel panel;
	public CoordinateLeader polyline;
	public Shape hoverFeature;
	
	public PointTool() 
	{
		this.kind = 9;
		this.step = 0;
		this.tempShape = null;
	}
	
	@Override
	public void onReset()
	{
		if(this.step==0)
			this.sendMessageChange(R.string.coord_command_mouse_step1);
		else
			this.sendMessageChange(R.string.coord_command_mouse_step2);
		StatsReporter.getInstance().reportFunction(10121);
	}
	
	@Override
	public void finish()
	{
		if(this.panel != null)
			this.panel.hide();

		super.finish();
	}
	
	@Override
	public void onMove(int x, int y)
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		if(this.step==0)
		{
			int sensitivity = Density.getInstance().toPixels(20);
			// This lookup takes the raw screen position with a 20 dp radius; a feature type of 0
			// leaves the unsnapped point in place.
			GFeaturePoint fp = scene.getFeaturePointAt(x, y, sensitivity);
			if(fp.type != 0)
				p.set(fp.x, fp.y);
			this.polyline = new CoordinateLeader();
			this.polyline.setLayer(scene.getCadDocument().getColor());
			this.polyline.setStartPoint(p);
			this.polyline.setRotation(scene.getRotateAngle2());
			TextureSprite sprite = new TextureSprite(5, p, 16, 16);
			// Marks the chosen start point with a 16 by 16 sprite.
			scene.replaceSceneItem(sprite);
			this.step++;
			if(this.view.isMouseViewActive())
				this.sendMessageChange(R.string.coord_command_mouse_step2);
			else
				this.sendMessageChange(R.string.coord_command_step2);
		}
		else if(this.step==1)
		{
			// Text size follows the zoom: with a scale ratio of 0.5 and 30 dp equal to 60 px, the
			// leader gets a size of 30.
			float textSize = scene.getScaleRatio()*Density.getInstance().toPixels(30);
			this.polyline.setEndAndScale(textSize, p);
			GVector2d vec = this.polyline.getStartPoint();
			GVector2d model = scene.getCurrentCenter();
			// The start point is shifted by the current centre and converted from UCS to model
			// coordinates to give the text position.
			vec = scene.ucsToModelPoint(vec.x+model.x, vec.y+model.y);
			this.polyline.setTextPosition(vec);
			
			scene.getCadDocument().addShape(this.polyline);
			this.sendCommentAdd();
			// The leader is added and reported before the tool restarts for the next point.
			this.view.getGestureHandler().restartTool();
			
			StatsReporter.getInstance().reportFunction(10124);
		}
	}
	
	@Override
	public void activate()
	{				
		super.activate();
		this.sendMessageChange(R.string.coord_command_step1);

		// show the UCS selector panel
	    if(this.view.getScene().getUCSCount2() > 0)
	    {
	    	int index = this.view.getScene().getCurrentUCSIndex();
	    	this.panel = new LayerPanel(this.view.getContext(), index);
	    	this.panel.show();
	    }
	}
	
	@Override
	public void onLongPress(int x, int y)
	{
		DrawingScene scene = (DrawingScene)this.view.getScene();
		GVector2d p = scene.screenToWorldPoint(x, y);
		if(this.step==0)
		{
			int sensitivity = Density.getInstance().toPixels(10);
			// Unlike onMove, this lookup takes world coordinates and a 10 dp radius, and the
			// step-2 prompt is always the mouse variant.
			GFeaturePoint fp = scene.getFeaturePointAt((float)p.x, (float)p.y, sensitivity);
			if(fp.type != 0)
				p.set(fp.x, fp.y);
			this.polyline = new CoordinateLeader();
			this.polyline.setLayer(scene.getCadDocument().getColor());
			this.polyline.setStartPoint(p);
			this.polyline.setRotation(scene.getRotateAngle2());
			TextureSprite sprite = new TextureSprite(5, p, 16, 16);
			scene.replaceSceneItem(sprite);
			this.step++;
			this.sendMessageChange(R.string.coord_command_mouse_step2);
		}
		else if(this.step==1)
		{
			float textSize = scene.getScaleRatio()*Density.getInstance().toPixels(30);
			this.polyline.setEndAndScale(textSize, p);
			GVector2d vec = this.polyline.getStartPoint();	
			GVector2d model = scene.getCurrentCenter();
			vec = scene.ucsToModelPoint(vec.x+model.x, vec.y+model.y);
			this.polyline.setTextPosition(vec);
			
			scene.getCadDocument().addShape(this.polyline);
			this.sendCommentAdd();
			this.view.getGestureHandler().restartTool();
			
			StatsReporter.getInstance().reportFunction(10124);
		}
	}
	
	@Override
	public void onRelease(int x, int y)
	{
		// Hover feedback applies only while the start point is still open.
		if(this.step != 0)
			return;
		
		DrawingScene scene = (DrawingScene)this.view.getScene();
		// The old hover marker is removed first, so at most one is in the scene.
		if(this.hoverFeature != null)
		{
			scene.removeSceneItem(this.hoverFeature);
			this.hoverFeature = null;
		}
		GVector2d p = scene.screenToWorldPoint(x, y);
		int sensitivity = Density.getInstance().toPixels(10);
		GFeaturePoint fp = scene.getFeaturePointAt((float)p.x, (float)p.y, sensitivity);
		// createShape may return null, and then no marker is shown.
		this.hoverFeature = this.createShape(fp);
		if(this.hoverFeature != null)
		{
			this.hoverFeature.setColor(new RgbaColor(0xd7ff));
			scene.addSceneItem(this.hoverFeature);
		}
	}

	@Override
	public boolean isBusy()
	{
		return true;
	}

	/**
	 * Collapsible overlay holding one radio button for WCS and one for each UCS; checking a button
	 * switches the scene's UCS.
	 */
	public class LayerPanel extends LinearLayout
	{
		public RadioGroup radioGroup;
		public boolean collapsed;

		public LayerPanel(Context context, int index)
        {
			super(context);
        	this.collapsed = false;
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundResource(R.drawable.window_setting_shape);
    		this.setClickable(true);

			LayoutInflater inflater = (LayoutInflater)PointTool.this.view.getContext().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v = inflater.inflate(R.layout.ucs_panel, null);
    		this.addView(v);
    		
    		// The toggle flips collapsed and hides or shows the radio group, swapping the arrow
    		// image to match.
    		final ImageView toggle = (ImageView)v.findViewById(R.id.button);
    		toggle.setOnClickListener(new OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	LayerPanel.this.collapsed = !LayerPanel.this.collapsed;
                	if(LayerPanel.this.collapsed)
                	{
    		    		toggle.setImageResource(R.drawable.arrow_dowm);
    		    		LayerPanel.this.radioGroup.setVisibility(GONE);
                	}
                	else
                	{
                		toggle.setImageResource(R.drawable.arrow_up);
    		    		LayerPanel.this.radioGroup.setVisibility(VISIBLE);
                	}
                }
            });
			this.radioGroup = (RadioGroup)v.findViewById(R.id.ucs_panel_group);
			// Buttons are added and the current one is checked before the listener is attached, so
			// the initial check does not call switchUCS.
			this.populate(index);
    		this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
    		{
    		    @Override
    		    public void onCheckedChanged(RadioGroup group, int checkedId) 
    		    {
    	            int count = PointTool.LayerPanel.this.radioGroup.getChildCount();
    	            for (int loop=0; loop<count; ++loop) 
    	            {
    	                RadioButton btn = (RadioButton)PointTool.LayerPanel.this.radioGroup.getChildAt(loop);
    	                if(btn.getId() == checkedId)
    	                {
    	                	// The tag holds the UCS index set in populate, -1 for the WCS button,
    	                	// and is passed straight to switchUCS.
    	                	int index = Integer.parseInt(btn.getTag().toString());
    					    PointTool.this.view.getScene().switchUCS(index);
    	                }
    	            }
    		    }
    		});
        }
		
        public void show()
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int top = 0;
            Rect rect = new Rect();
            ((MainActivity)PointTool.this.view.getContext()).getWindow().getDecorView().
                    getWindowVisibleDisplayFrame(rect);     
            // The top margin is the top of the visible window frame plus 50 dp: a frame top of 48
            // px at 2 px per dp gives 148 px, with the panel aligned to the right edge.
            top = rect.top;
            top += Density.getInstance().toPixels(50);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, top, 0, 0);
            ((MainActivity)PointTool.this.view.getContext()).addOverlayView(this, params);
        }
        
        public void hide()
        {
            ((MainActivity)PointTool.this.view.getContext()).removeSubView(this);
        }
        
        public final void populate(int current)
        {
        	RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            
            // WCS always comes first with tag -1, so the radio group ends up with getUCSCount2() +
            // 1 buttons.
            RadioButton btn = new RadioButton(this.getContext());
            btn.setText(R.string.WCS);
            btn.setTag(-1);
            this.radioGroup.addView(btn, params);
            if(current==-1)
            	btn.setChecked(true);
            
            int count = PointTool.this.view.getScene().getUCSCount2();
            for (int loop=0; loop<count; ++loop) 
            {
                btn = new RadioButton(this.getContext());
                String name = PointTool.this.view.getScene().getUCSName(loop);
                // The literal name Unnamed is replaced by the localized string; other names are
                // shown as they are.
                if(name.equals("Unnamed"))
                	btn.setText(R.string.Unnamed);
                else
                	btn.setText(name);
        		btn.setTag(loop);
        		this.radioGroup.addView(btn, params);
            	if(current==loop)
            		btn.setChecked(true);
            }
        }
	}
}
