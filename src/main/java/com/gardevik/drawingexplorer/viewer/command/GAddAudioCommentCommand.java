/*
 * Places an image item built with argument 2 at the tapped point as a comment, then sends message
 * 2 to the view. A later activity result attaches a file name to that item. ReceiveActivityResult
 * writes into the drawingItem that DoSingleTap created, so a tap must come first. It then
 * refreshes the item's scene object and saves all comments.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GImageItem;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.File;

public class GAddAudioCommentCommand extends GAddLabelCommentCommand{
	public GAddAudioCommentCommand()
	{
		super();
		this.type = 7;
	}
	
	@Override
	public void Initial()
	{	
		super.Initial();
		notifyCmdMassageChanged(R.string.audioprompt);
	}
	
	@Override
	public void DoSingleTap(int nScreenX,int nScreenY)
	{	
		//先在当前点加一个声音图元
		GDrawingScene scene = (GDrawingScene)view.getScene();
		GVector2d pos = scene.screenToWorldPoint(nScreenX, nScreenY);
		
		drawingItem = new GImageItem(2);
		drawingItem.setPostion(pos);
		drawingItem.setSize(32, 32);
		scene.getCommentManager().addComment(drawingItem);
		((GDrawingView)view).sendMessage(2,null);
		notifyCmdMassageChanged(-1);
	}
	
	@Override
	public void ReceiveActivityResult(int result,int requestCode,Object[] params)
	{	
		// Any result other than -1 abandons the command, cancelling it unless locked. This method
		// does not remove the item already placed by the tap.
		if(result != -1)
		{			
			if(!this.isLocked())
				view.getCommandCenter().cancel();
			return;
		}
		switch (requestCode) {
		case 17:
			if(params.length >=1 )
			{
				String fileName = (String)params[0];
				if(fileName.length()==0)
				{
					// An empty file name returns without cancelling, so the command stays active.
					return;
				}
				// Only the part after the last separator is kept, e.g. "a/b/c.amr" gives "c.amr".
				// With no separator, lastIndexOf gives -1 and the whole name is kept.
				int pos = fileName.lastIndexOf(File.separator);
				fileName = fileName.substring(pos+1, fileName.length());//filename为文件的相对路径
				drawingItem.addAttachment(fileName);
				GDrawingScene scene = (GDrawingScene)view.getScene();
				scene.updateCommentSceneObj(drawingItem);
				scene.getCommentManager().saveComments(true);
				
				notifyCommentAdd();
				break;
			}
			// With no params the method returns without cancelling.
			return;

		default:
			break;
		}
		// Reached after a successful attach or an unmatched request code.
		if(!this.isLocked())
			view.getCommandCenter().cancel();
	}
}
