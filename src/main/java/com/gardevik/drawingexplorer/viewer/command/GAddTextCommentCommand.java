/*
 * Adds a single-line text comment. A tap creates a text item at the world point with a height of
 * 30 dip in world units, then a dialog asks for the text. The OK handler trims the input, stores
 * the item and, unless the command is locked, cancels the command. The dialog's cancel button only
 * closes it, so the command stays active for another tap.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GTextCommentItem;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddTextCommentCommand extends GAddLabelCommentCommand{
	/**
	 * Holds the item that the next OK press stores; each tap replaces it.
	 */
	private GTextCommentItem drawingItem;
	private EditText etComment;
	
	public GAddTextCommentCommand()
	{
		super();
		this.type = 6;
	}
	
	@Override
	public void Initial()
	{	
		super.Initial();
		notifyCmdMassageChanged(R.string.text_command_step1);
	}
	
	@Override
	public void DoSingleTap(int nScreenX,int nScreenY)
	{
		GDrawingScene scene = (GDrawingScene)view.getScene();
		GVector2d pos = scene.screenToWorldPoint(nScreenX, nScreenY);
		// The scale ratio turns 30 dip into world units, e.g. if 30 dip is 90 px and the ratio is
		// 0.5, the height is 45.
		float worldlength = scene.getScaleRatio() * GScreenAdapter.instance().dip2px(30);
		drawingItem = new GTextCommentItem(pos,worldlength);
		drawingItem.setColor(scene.getCommentColor());
		createDialog();
	}
	
	private void createDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.inputtext);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		etComment = new EditText(view.getContext());
		etComment.setSingleLine();
		builder.setView(etComment);		
		
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						
						GDrawingScene scene = (GDrawingScene)view.getScene();
			            String szText = etComment.getText().toString();
			            szText = szText.trim();
			            // Blank or whitespace-only input closes the dialog without adding anything
			            // and leaves the command running.
			            if(szText.length() == 0)
			                return ;
			            drawingItem.setText(szText);
			            scene.getCommentManager().addComment(drawingItem);
			            // notifyCommentAdd runs after this check whether or not the command was
			            // locked.
			            if(!isLocked())
			            {
			            	view.getCommandCenter().cancel();
			            }			            
			            notifyCommentAdd();
					}

				});

		builder.setNegativeButton(R.string.cancel, null);

		builder.show();
	}
}
