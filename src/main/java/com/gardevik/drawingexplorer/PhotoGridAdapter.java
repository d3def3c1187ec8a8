/*
 * Holds the photos of a PhotoPopupWindow as two parallel lists, decoded bitmaps and absolute paths
 * kept at the same index, and builds PhotoThumbView cells from them for both the popup's grid and
 * its pager. addPhoto decodes a file scaled to the popup size and appends it; removePhoto drops
 * both entries and recycles the bitmap.
 */
package com.gardevik.drawingexplorer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PhotoGridAdapter extends BaseAdapter
{
	private List bitmaps;
	List photoPaths;
	final PhotoPopupWindow popup;
	
	
	PhotoGridAdapter(PhotoPopupWindow popup)
	{
		this.popup = popup;
		this.bitmaps = new ArrayList();
		this.photoPaths = new ArrayList();
	}
	
	
	public int addPhoto(String fileName)
	{
		// fileName is relative to the popup's current photoDir.
		String absolutePath = popup.photoDir + File.separator + fileName;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A first pass reads only the image size, so the sample size can be chosen from it and the
		// popup's pixel area before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, opts);
		opts.inSampleSize = AppUtils.calculateInSampleSize(opts, -1, popup.popupWidth * popup.popupHeight);
		opts.inJustDecodeBounds = false;
		// May be null if the file cannot be decoded; it is still added so both lists keep the same
		// length.
		Bitmap bmp = BitmapFactory.decodeFile(absolutePath, opts);

		bitmaps.add(bmp);
		photoPaths.add(absolutePath);
		// Returns the new entry's index, which callers use to build its pager cell.
		return bitmaps.size() - 1;
	}
	
	
	public void removePhoto(int index)
	{
		Bitmap bmp = (Bitmap)bitmaps.remove(index);
		photoPaths.remove(index);
		// Null entries left by failed decodes are skipped here.
		if (bmp != null)
			bmp.recycle();
        notifyDataSetChanged();
	}
	
	
	public int getCount()
	{
		return bitmaps.size();
	}

	
	public Object getItem(int position)
	{
		return bitmaps.get(position);
	}
	
	
	/**
	 * The position itself serves as the id.
	 */
	public long getItemId(int id)
	{
		return id;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PhotoThumbView v;
		
		if (convertView == null)
		{
            v = new PhotoThumbView(popup, popup.engine.getContext());
            v.setImageBitmap((Bitmap)bitmaps.get(position));
            v.photoPath = (String)photoPaths.get(position);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = DisplayScale.getInstance().dpToPx(2);
            
            v.setPadding(padding, padding, padding, padding);
	        // Sized for two columns: contentWidth 1000 and spacing 30 give width (1000 - 30) * 0.5
	        // = 485, and contentHeight 900 gives height (900 - 45) * 0.5 = 427.
	        v.setLayoutParams(new AbsListView.LayoutParams(
	        	(int)((double)(popup.contentWidth - popup.spacing) * 0.5), 
	        	(int)((popup.contentHeight - popup.spacing * 1.5) * 0.5)));
	        v.setBackgroundResource(R.drawable.gridviewselector);
		}
		else
		{
			// Recycled cells keep their size and styling; only image and path change.
			v = (PhotoThumbView)convertView;
            v.setImageBitmap((Bitmap)bitmaps.get(position));
            v.photoPath = (String)photoPaths.get(position);
		}

        return v;
	}
}
