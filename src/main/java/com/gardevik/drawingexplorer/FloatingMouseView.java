/*
 * Shows a draggable on-screen mouse pad over a parent RelativeLayout and turns its drags and taps
 * into calls on the current drawing tool. setParentLayout must come before show, which adds the
 * view collapsed at the right edge. The display button then calls requestMouseShow, and
 * MouseCallback expands the pad. Dragging the mouse button moves the whole view by changing its
 * layout margins, and each move reports the cursor image's position to the tool's onTap. A release
 * without a drag lets MouseViewClickListener send onTouchUp, and the listener classes read the
 * package-private fields expanded, dragged, the two layouts and cursorController.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.ToolManager;

public class FloatingMouseView extends RelativeLayout implements View.OnTouchListener
{   
    /**
     * Set by expand() and by MouseCallback on the expected status code; show() clears it.
     */
    boolean expanded;
	ToolManager cursorController;
	/**
	 * True when the last press ended more than 4 pixels from where it started;
	 * MouseViewClickListener reads it to skip the click after a drag.
	 */
	boolean dragged;
	
	RelativeLayout expandLayout;
	LinearLayout collapsedLayout;
	private RelativeLayout promptLayout;
	private ImageView cursorImage, mouseButton;
	private com.gardevik.drawingexplorer.viewer.engine.DrawingView viewerEngine;
	private Context context;
	
	/**
	 * Raw screen coordinates: touchDown holds the point of the last applied move, touchStart the
	 * point of the press.
	 */
	private int touchDownX, touchDownY, touchStartX, touchStartY;
	private boolean attached;
	private RelativeLayout parentLayout;
	/**
	 * Lower limit for moves; show() starts it at the display height and updateScreenHeight
	 * replaces it.
	 */
	private int screenHeight;
	
	public FloatingMouseView(Context context, com.gardevik.drawingexplorer.viewer.engine.DrawingView engine)
	{
		super(context);
		this.context = context;
		viewerEngine = engine;
		cursorController = engine.getToolManager();
		attached = false;
		  
		// Inflating into this makes the layout's views children of this view, so the findViewById
		// calls below find them.
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_mouse, this);

		expandLayout = (RelativeLayout)findViewById(R.id.rlExpand);
		collapsedLayout = (LinearLayout)findViewById(R.id.llUnExpand);
		promptLayout = (RelativeLayout)findViewById(R.id.rlPrompt);
		cursorImage = (ImageView)findViewById(R.id.ivCursor);
		mouseButton = (ImageView)this.findViewById(R.id.btnMouse);
		// Both listeners sit on the mouse button: onTouch handles press and drag, then calls
		// performClick on release so the click listener runs.
		mouseButton.setOnTouchListener(this);
		mouseButton.setOnClickListener(new MouseViewClickListener(this));
		
		View view = findViewById(R.id.btnDisplayMouse);
		view.setOnClickListener(new MouseDisplayClickListener(this));
		
		view = this.findViewById(R.id.ivClosePrompt);
		view.setOnClickListener(new MousePromptCloseListener(this));
	}
	

	/**
	 * Depth-first search for the first leaf view whose hit rectangle contains (x, y), skipping
	 * this view and everything inside it. Groups are not tested themselves, only their leaves, and
	 * each hit rectangle is in its own parent's coordinates. Returns null when nothing matches.
	 */
	private View findViewAt(View view, int x, int y)
	{
		View result = null;
		
		if (view != this)
		{
			if (view instanceof ViewGroup)
			{
				ViewGroup parent = (ViewGroup)view;
				int count = parent.getChildCount();
				for (int i = 0; i < count; i++)
				{
					View child = parent.getChildAt(i);
					result = findViewAt(child, x, y);
					if (result != null) break;
				}
			}
			else
			{
				Rect box = new Rect();
				view.getHitRect(box);
				if (box.contains(x, y)) result = view;
			}
		}
		
		return result;
	}
	
	/**
	 * Shifts the view by (dx, dy) pixels only if canMoveTo accepts the new bounds; a refused move
	 * is dropped.
	 */
	private void moveBy(int dx, int dy)
	{
		int newLeft = getLeft() + dx;
		int newTop = getTop() + dy;
		int newRight = getRight() + dx;
		int newBottom = getBottom() + dy;
		
		if (canMoveTo(newLeft, newRight, newTop, newBottom))
		{
			LayoutParams params = (LayoutParams)getLayoutParams();
			// Clearing the right-edge rule from show() lets leftMargin set the horizontal
			// position; ALIGN_PARENT_TOP stays, so topMargin is the distance from the parent's
			// top.
			params.addRule(ALIGN_PARENT_RIGHT, 0);
			params.leftMargin = newLeft;
			params.topMargin = newTop;
			setLayoutParams(params);
		}
	}

	
	/**
	 * Accepts bounds that stay inside the parent horizontally, end above both the parent's bottom
	 * minus 45 dp and screenHeight, and whose top-left corner lands on no other leaf view of the
	 * parent.
	 */
	private boolean canMoveTo(int left, int right, int top, int bottom)
	{
		boolean canMove = false;
		boolean hasObstacle;
		
		Rect boundary = new Rect();
		parentLayout.getHitRect(boundary);
		
		// Example: parent bottom 2000, 45 dp = 135 px and screenHeight 1500 give a limit of 1500,
		// so a bottom of 1500 or more is refused.
		int screenBottom = Math.min(boundary.bottom - DisplayScale.getInstance().dpToPx(45), screenHeight);
		
		canMove = (left >= 0) && (right < boundary.right) &&
			      (bottom < screenBottom);
		if (canMove)
		{
			// Only the top-left point is tested, and findViewAt skips this view, so the pad never
			// blocks itself.
			hasObstacle = findViewAt(parentLayout, left, top) != null;
			canMove = !hasObstacle;
		}

		return canMove;
	}

	/**
	 * The pad expands only if MouseCallback later receives the expected status code. engine must
	 * be a DrawingView, or the cast throws.
	 */
	final void requestMouseShow()
	{
		CloudFuncLauncher.launchFuncWithView(225,
			(DrawingView) viewerEngine, new MouseCallback(this));
	}
	
	
	/**
	 * Shows the prompt only the first time the flag is missing from the "share" preferences; the
	 * flag is written at once with commit, so later shows hide it.
	 */
	private void updatePromptVisibility()
	{
		SharedPreferences sp = context.getSharedPreferences("share", Context.MODE_PRIVATE);
		if (!sp.getBoolean("mouse_open_prompt_show", false))
		{
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("mouse_open_prompt_show", true);
			editor.commit();
			promptLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			promptLayout.setVisibility(View.GONE);
		}		
	}
	
	
	final void hidePrompt()
	{
		promptLayout.setVisibility(View.GONE);
	}
	
	public void show()
	{
		// Starts pinned to the parent's top-right, with topMargin 230 dp above the display bottom;
		// for example heightPixels 1920 and dpToPx(230) = 690 give topMargin 1230.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int yPadding = 230;
		params.topMargin = dm.heightPixels - DisplayScale.getInstance().dpToPx(yPadding);
		
		// parentLayout must already be set by setParentLayout, or this throws.
		parentLayout.addView(this, params);
		attached = true;
		updatePromptVisibility();
		expanded = false;
		expandLayout.setVisibility(View.GONE);
		collapsedLayout.setVisibility(View.VISIBLE);
		
		// Set here, before any drag can reach canMoveTo.
		screenHeight = dm.heightPixels;
	}
	
	
	/**
	 * When a new height cuts through the view, moves it up by the overlap: bottom 1500 and height
	 * 1200 give delta 300, so top 1100 becomes topMargin 800. A larger height only loosens the
	 * move limit.
	 */
	public void updateScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
		
		int delta = getBottom() - screenHeight;

		if (delta > 0)
		{
			LayoutParams params = (LayoutParams)getLayoutParams();
			int top = getTop();
			top -= delta;
			params.topMargin = top;
			setLayoutParams(params);
		}
	}
	
	
	public void hide()
	{
		parentLayout.removeView(this);
		attached = false;
	}
	
	
	public boolean isAttached()
	{
		return attached;
	}
	
	
	public void expand()
	{
		expanded = true;
		expandLayout.setVisibility(View.VISIBLE);
		collapsedLayout.setVisibility(View.GONE);
	}
	
	
	public boolean isExpanded()
	{
		return expanded;
	}


	/**
	 * Returns the top-left corner of the cursor image's visible screen rectangle, with y made
	 * relative to the parent's top and x left in screen coordinates.
	 */
	public Point getCursorPosition()
	{
		Point point = new Point();
		
	    Rect hitBox = new Rect();
	    cursorImage.getGlobalVisibleRect(hitBox);

	    int centerX = hitBox.left;
	    int centerY = hitBox.top;
		
	    Rect pantry = new Rect();
	    parentLayout.getGlobalVisibleRect(pantry);
	    centerY -= pantry.top;

	    point.set(centerX, centerY);
	    return point;
	}	

	
	/**
	 * Raw screen coordinates are used because the button itself moves during a drag; view-relative
	 * coordinates would shift along with it.
	 */
	public boolean onTouch(View view, MotionEvent event) 
	{
	    boolean result = false;
	    
	    int x = (int) event.getRawX();
	    int y = (int) event.getRawY();
	    
	    if (view.getId() == R.id.btnMouse)
	    {
	        switch (event.getAction() & MotionEvent.ACTION_MASK)
	        {
		        case MotionEvent.ACTION_DOWN:
	                touchDownX = x;
	                touchDownY = y;
	                touchStartX = x;
	                touchStartY = y;
	                dragged = false;
	                mouseButton.setImageResource(R.drawable.ic_mouse_press);
	                break;
	                
		        case MotionEvent.ACTION_MOVE:
		        {
	                // Delta since the last applied move, not since the press, so each MOVE shifts
	                // the view only by the new distance.
	                int dx = x - touchDownX;
	                int dy = y - touchDownY;
	                
	                if ((dx != 0) || (dy != 0))
	                {
		                moveBy(dx, dy);
		                
		                Point position = getCursorPosition();
		                cursorController.getCurrentTool().onTap(position.x, position.y);
		                
		                // Reset even when canMoveTo refused the move, so a blocked drag does not
		                // build up a pending offset.
		                touchDownX = (int)event.getRawX();
		                touchDownY = (int)event.getRawY();
		                
		                result = true;
	                }
		            break;
		        }
		            
		        case MotionEvent.ACTION_UP:
		        {
	                mouseButton.setImageResource(R.drawable.ic_mouse);
	                int dx = x - touchStartX;
	                int dy = y - touchStartY;
	                // Total distance from the press decides drag versus tap: dx 3, dy 3 gives
	                // about 4.24, over 4, so it is a drag; dx 2, dy 3 gives about 3.61, a tap.
	                double distance = Math.sqrt(dx * dx + dy * dy);
	                if (Double.compare(distance, 4) > 0) dragged = true;
	                else dragged = false;
	                // dragged is set first because MouseViewClickListener reads it during this
	                // click.
	                view.performClick();
	                result = true;
	                break;
		        }
	        }
        }

	    // False for ACTION_DOWN and for moves with no change, so the button's own handling still
	    // sees them; true for UP keeps the button from firing a second click besides the
	    // performClick above.
	    return result;		
	}


	/**
	 * Must be called before show, hide, getCursorPosition or any drag, all of which use
	 * parentLayout.
	 */
	public void setParentLayout(RelativeLayout parentLayout)
	{
		this.parentLayout = parentLayout;		
	}
}
