/*
 * Places an image item built with argument 1 at the tapped point and adds it to the comments at
 * once. It then opens a GPhotoWindow for that item and starts adding a photo. Activity results
 * equal to -1 are forwarded to that window: request 1 makes it compress and save, and request 4
 * passes it a bitmap.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.graphics.Bitmap;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.GPhotoWindow;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GImageItem;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class GAddPhotoCommentCommand extends GAddLabelCommentCommand{
	private GPhotoWindow curWindow;
	
	public GAddPhotoCommentCommand()
	{
		super();
		this.type = 5;
	}
	
	@Override
	public void Initial()
	{	
		super.Initial();
		notifyCmdMassageChanged(R.string.cameraprompt);
	}
	
	@Override
	public void DoSingleTap(int nScreenX,int nScreenY)
	{	
		//先在当前点加一个照相机图元
		GDrawingScene scene = (GDrawingScene)view.getScene();
		GVector2d pos = scene.screenToWorldPoint(nScreenX, nScreenY);
		
		drawingItem = new GImageItem(1);
		drawingItem.setPostion(pos);
		drawingItem.setSize(32, 32);
		scene.getCommentManager().addComment(drawingItem);
		
		curWindow = new GPhotoWindow(view.getContext(),view,drawingItem,nScreenX,nScreenY);
		curWindow.show();
		curWindow.addPhoto();		
		notifyCmdMassageChanged(-1);
	}	
	
	@Override
	public void ReceiveActivityResult(int result,int requestCode,Object[] params)
	{	
		// Other results and request codes are ignored, and the command is not cancelled here.
		if(result == -1)
		{
			switch(requestCode)
			{
			case 1:
				curWindow.compressAndSave();
				break;
			case 4:				
				// A bitmap is read only when params has at least one entry.
				if(params.length > 0)
				{
					Bitmap bmPhoto = (Bitmap)params[0];
					curWindow.saveBitmapForRecord(bmPhoto);
				}
				break;
			default:
				break;
			}
		}
	}
}
