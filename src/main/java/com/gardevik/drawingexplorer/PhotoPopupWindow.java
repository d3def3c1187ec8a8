/*
 * Shows, in a popup beside a point on the drawing view, the photos whose file names are stored as
 * the lines of a TextBlock and kept in the scene's photo directory. The popup switches between a
 * two-column grid and a detail pager that share one PhotoGridAdapter. Adding goes through
 * takePhoto or pickPhoto, which hand off to the drawing view; the image comes back through
 * onPhotoTaken or savePhoto, which write a JPEG and call refreshAfterChange to update the lines,
 * adapter, pager and scene. useReadOnlyDir, if used, must come before show2, which fills the grid
 * from photoDir.
 */
package com.gardevik.drawingexplorer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.ImageRotation;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoPopupWindow extends PopupWindow
{
	/**
	 * Reference size in dp before computeSize fits the popup to the display.
	 */
	final private int refWidth = 400;
	final private int refHeight = 400;
	/**
	 * Caps checked by showAddOptions: photos in this block, and files referenced by the whole
	 * drawing.
	 */
	final private int maxPhotosInComment = 20;
	final private int maxPhotosInDrawing = 200;
	
	/**
	 * Pixel size from computeSize; contentWidth and contentHeight derive from it and size the
	 * thumbnails.
	 */
	int popupWidth, popupHeight;
	com.gardevik.drawingexplorer.viewer.engine.DrawingView engine;
	TextBlock drawing;
	String photoDir;
	int contentWidth;
	int contentHeight;
	int spacing;
	GPhotoHScrollView photoView;
	
	private View contentView;
	private int anchorX, anchorY;
	private GridView photoGrid;
	/**
	 * Name of the last file made by newPhotoPath, read later by refreshAfterChange and
	 * onPhotoTaken.
	 */
	private String photoFileName;
	private Button backButton;
	private ImageButton addButton, deleteAllButton, deletePhotoButton;
	private boolean readOnly;
	private Context context;
	private PhotoGridAdapter gridAdapter;
	
	
	public PhotoPopupWindow(Context context, com.gardevik.drawingexplorer.viewer.engine.DrawingView showView, TextBlock drawing, int x, int y)
	{
		super(context);
		
		this.context = context;
		this.engine = showView;
		this.drawing = drawing;
		photoDir = ((DrawingScene)engine.getScene()).getPhotoPath();
		// computeSize must run first: the content sizes below and computePosition read popupWidth
		// and popupHeight.
		computeSize();
		contentWidth = popupWidth - DisplayScale.getInstance().dpToPx(10);
		contentHeight = popupHeight - DisplayScale.getInstance().dpToPx(52);
		this.spacing = DisplayScale.getInstance().dpToPx(10);
		
		setWidth(popupWidth);
		setHeight(popupHeight);
		setFocusable(true);
		setOutsideTouchable(true);
		computePosition(x, y);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.photolistviewer, null);
		setContentView(contentView);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.windowshape_arc));
		findViews();
		showGridMode();
		readOnly = false;
		
		setOnDismissListener(new PhotoPopupDismissListener(this));
	}

	
	/**
	 * Turns a point in drawing-view coordinates into the popup's top-left screen position, beside
	 * the point and pushed up to stay inside the view. Example: popupWidth and popupHeight 1080,
	 * view height 1800, point (1500, 900): x becomes 1500 - 1080 - half the width style, and since
	 * 1800 - 900 < 1080, y becomes 720, before the view's screen offset is added.
	 */
	private void computePosition(int x, int y)
	{
		int eng_screenHeight = engine.getHeight();
		int[] location = { 0, 0 };

		// 获取绘图窗口在整个屏幕上的位置
		engine.getLocationOnScreen(location);

		// Near the left edge the popup goes right of the point, otherwise left of it, clearing
		// half the width style either way.
		if (x < popupWidth)
		{
			x += drawing.getWidthStyle() / 2;
		}
		else
		{
			x = x - popupWidth - drawing.getWidthStyle() / 2;
		}
		if ((eng_screenHeight - y) >= popupHeight)
		{
			y = y;
		}
		else
		{
			y = eng_screenHeight - popupHeight;
		}

		x += location[0];
		y += location[1];
		
		anchorX = x;
		anchorY = y;
	}
	
	
	/**
	 * Both reference sizes are 400 dp, so ratio is 1 and the popup is square unless the display
	 * height caps it. Example: if dpToPx(400) is 1200 and the display is 1080 wide, 1080 is not
	 * above 1800, so the width is min(1200, 1080) = 1080.
	 */
	private void computeSize()
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		int defaultPopupWidth = DisplayScale.getInstance().dpToPx(refWidth);
		int defaultPopupHeight = DisplayScale.getInstance().dpToPx(refHeight);
		float ratio = (float)defaultPopupHeight / (float)defaultPopupWidth;

		if (metrics.widthPixels > 1.5 * defaultPopupWidth)
		{
			popupWidth = (int)(1.5 * defaultPopupWidth);
		}
		else
		{
			popupWidth = Math.min(defaultPopupWidth, metrics.widthPixels);
		}
		
		popupHeight = Math.min( (int)(ratio * popupWidth), metrics.heightPixels);		
	}

	private void findViews()
	{
		// Initialize all the views
		backButton = (Button)contentView.findViewById(R.id.btnBack);
		addButton = (ImageButton)contentView.findViewById(R.id.btnadd);
		deleteAllButton = (ImageButton)contentView.findViewById(R.id.btnDeleteAll);
		deletePhotoButton = (ImageButton)contentView.findViewById(R.id.btnDeletePhoto);
		photoView = (GPhotoHScrollView)contentView.findViewById(R.id.photoView);
		photoGrid = (GridView)contentView.findViewById(R.id.photolist);
		
		// One listener serves all four toolbar buttons.
		PhotoToolbarClickListener listener = new PhotoToolbarClickListener(this);
		
		backButton.setOnClickListener(listener);
		addButton.setOnClickListener(listener);
		deleteAllButton.setOnClickListener(listener);
		deletePhotoButton.setOnClickListener(listener);
	}
	
	/**
	 * Grid and pager share one adapter, and each photo also gets its own pager cell built with a
	 * null convertView. Names whose file is missing are skipped, so adapter indices can differ
	 * from line indices.
	 */
	private void populateGrid()
	{
		photoGrid.setNumColumns(2);
		photoGrid.setHorizontalSpacing(spacing);
		photoGrid.setVerticalSpacing(spacing);
		
		gridAdapter = new PhotoGridAdapter(this);
		photoGrid.setAdapter(gridAdapter);
		photoView.setAdapter(gridAdapter);
		
		for (String fileName : (List<String>) drawing.getLines())
		{
			String absolutePath = photoDir + File.separator + fileName;
			if (new File(absolutePath).exists())
			{
				gridAdapter.addPhoto(fileName);
			}
		}

		gridAdapter.notifyDataSetChanged();

		for (int i = 0; i < gridAdapter.getCount(); i++)
		{
			View v = gridAdapter.getView(i, null, null);
			photoView.addPhotoView(v, contentWidth, contentHeight);
		}
		photoGrid.setOnItemClickListener(new PhotoListItemClickListener(this));
	}

	
	/**
	 * In read-only mode the edit buttons stay as useReadOnlyDir hid them.
	 */
	final void showGridMode()
	{
		backButton.setVisibility(View.INVISIBLE);
		deletePhotoButton.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.INVISIBLE);

		if (!readOnly)
		{
			deleteAllButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
    	}
		
    	photoGrid.setVisibility(View.VISIBLE);
	}
	
	
	final void showDetailMode()
	{
		addButton.setVisibility(View.INVISIBLE);
		deleteAllButton.setVisibility(View.INVISIBLE);
		photoGrid.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		if (!readOnly) deletePhotoButton.setVisibility(View.VISIBLE);
    	photoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs photoFileName from the latest newPhotoPath call; appends the name to the block, then
	 * an adapter entry and a pager cell at the same index.
	 */
	private void refreshAfterChange()
	{
		drawing.addLine(photoFileName);
		int pos = gridAdapter.addPhoto(photoFileName);
		gridAdapter.notifyDataSetChanged();
		View v = gridAdapter.getView(pos, null, null);
		photoView.addPhotoView(v, contentWidth, contentHeight);

		notifyDrawingChanged();
	}

	/**
	 * Drops the scene's view item for this block and marks the render scene dirty so the change is
	 * drawn again.
	 */
	private void notifyDrawingChanged()
	{
		DrawingScene s = (DrawingScene)engine.getScene();
		s.removeViewItem(drawing);
		s.renderScene().setDirty(true);
	}
	
	/**
	 * Creates the photo directory if needed and names the file after the current time to the
	 * second, with a fixed locale for the digits; two calls within one second return the same
	 * name. Also sets photoFileName.
	 */
	private String newPhotoPath()
	{
		File d = new File(photoDir);
		if (!d.exists())
		{
			d.mkdirs();
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
    	Date date = new Date();
		photoFileName = df.format(date) + ".jpg";

		File f = new File(photoDir, photoFileName);
		return f.getAbsolutePath();
	}
	
	/**
	 * The path is chosen before the camera runs; onPhotoTaken later reads photoFileName, so no
	 * other newPhotoPath call may come in between.
	 */
	final void takePhoto()
	{
		String path = newPhotoPath();
		String[] result = { path };
		((DrawingView)engine).dispatchMessage(IViewMsgHandler.CAMERA_CODE, result);
	}
	
	
	final void pickPhoto()
	{
		((DrawingView)engine).dispatchMessage(IViewMsgHandler.PICKPHOTO_CODE, null);
	}

	
	public void show2()
	{
		populateGrid();
		showAtLocation(engine, Gravity.LEFT | Gravity.TOP, anchorX, anchorY);
	}
	
	/**
	 * An empty list returns early. Otherwise nIndex must be valid in pager and adapter alike. A
	 * failed file delete is ignored.
	 */
	public void deletePhoto(int nIndex)
	{
		if (drawing.getLines().size() == 0) return;

		// Pager and adapter skip names whose file is missing, so the shown photo's name finds
		// its line.
		List<String> lines = (List<String>) drawing.getLines();
		int lineIndex = lines.indexOf(new File((String) gridAdapter.photoPaths.get(nIndex)).getName());
		if (lineIndex < 0) return;

    	String absolutePath = photoDir + File.separator + lines.get(lineIndex);

    	File f = new File(absolutePath);
    	if (f.exists())
    	{
    		f.delete();
    	}

    	// The block line, pager cell and adapter entry are removed in that order, and removePhoto
    	// recycles the bitmap.
    	drawing.removeLine(lineIndex);
    	photoView.removePhotoView(nIndex);
    	gridAdapter.removePhoto(nIndex);
    	gridAdapter.notifyDataSetChanged();
    	notifyDrawingChanged();
	}
	
	/**
	 * bitmap is recycled in the finally block, so the caller must not use it afterwards.
	 */
	public void savePhoto(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Round-tripping through an in-memory JPEG lets the bounds-only decode and sample size
		// work on a stream, with an area argument of 1024 * 1024 pixels.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(isBm, null, opts);
		opts.inSampleSize = AppUtils.calculateInSampleSize(opts, -1, 1024 * 1024);
		opts.inJustDecodeBounds = false;
		// A new stream is needed because the bounds pass consumed the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap temp = BitmapFactory.decodeStream(isBm, null, opts);
		String path = newPhotoPath();
		FileOutputStream out = null;
		File file = new File(path);
		boolean saved = false;
		try
		{
			file.createNewFile();
		}
		catch (IOException e){}
		
		try
		{
			out = new FileOutputStream(file);
			// Written at quality 70; saved stays false if compress reports failure or an
			// IOException is thrown.
			boolean ok = temp.compress(Bitmap.CompressFormat.JPEG, 70, out);
			out.flush();
			saved = ok;
		}
		catch (IOException e1){}
		finally
		{
			try
			{
				if (out != null) out.close();
				temp.recycle();
				bitmap.recycle();
			}
			catch (IOException e2){ saved = false; }
		}

		// The name is recorded only when the write succeeded.
		if (!saved) return;
		refreshAfterChange();
		StatsReporter.getInstance().report(10062);
	}
	
	/**
	 * Must be called before show2, since populateGrid reads photoDir; readOnly then keeps
	 * showGridMode and showDetailMode from showing the edit buttons.
	 */
	public void useReadOnlyDir(String photoDir)
	{
		deleteAllButton.setVisibility(View.INVISIBLE);
		addButton.setVisibility(View.INVISIBLE);
		this.photoDir = photoDir;
		readOnly = true;
	}
	
	/**
	 * Refuses with a message once the block holds 20 names, missing files included, or the scene
	 * references 200 files; otherwise offers take, pick and cancel, an order
	 * PhotoSourceDialogListener relies on.
	 */
	public void showAddOptions()
	{
		if (drawing.getLines().size() >= maxPhotosInComment)
		{
			String msg = String.format(context.getString(R.string.photosInCommentIsLimited), maxPhotosInComment);
			AppUtils.showMessageDialog(context, msg, null);
		}
		else if (((DrawingScene)engine.getScene()).renderScene().countReferencedFiles() >= maxPhotosInDrawing)
		{
			String msg = String.format(context.getString(R.string.photosInDrawingIsLimited), maxPhotosInDrawing);
			AppUtils.showMessageDialog(context, msg, null);
		}
		else
		{
			String[] items = new String[]
			{
				context.getString(R.string.take_photo), context.getString(R.string.pick_photo), context.getString(R.string.cancel)
			};
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	
		    builder.setTitle(R.string.select_photo);
		    builder.setItems(items, new PhotoSourceDialogListener(this));
		    builder.create().show();
		}
	}

	/**
	 * Reads back the camera file at photoFileName, decodes it scaled down, applies any rotation
	 * ImageRotation reports, and overwrites the same file with the smaller JPEG at quality 70
	 * before recording it. A failed decode or write shows the failure message and records nothing.
	 */
	public void onPhotoTaken()
	{
		String path = photoDir + File.separator + photoFileName;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = AppUtils.calculateInSampleSize(opts, -1, 1024 * 1024);
		opts.inJustDecodeBounds = false;
		Bitmap temp = BitmapFactory.decodeFile(path, opts);

		if (temp == null)
		{
			MessageDialog.showMessage(context, R.string.take_photo_fail);
		}
		else
		{
			int result = ImageRotation.getRotationDegree(path);
			if (result != 0)
			{
				temp = ImageRotation.rotateBitmap(result, temp);
			}
			File file = new File(path);
			try
			{
				// The full-size original is deleted so the scaled version replaces it under the
				// same name.
				if (file.exists()) file.delete();
				file.createNewFile();
			} catch (IOException e1)
			{
			}

			FileOutputStream out = null;
			boolean saved = false;
			try
			{
				out = new FileOutputStream(file);
				boolean ok = temp.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				saved = ok;
			} catch (IOException e1)
			{
			} finally
			{
				try
				{
					if (out != null) out.close();
					temp.recycle();
				} catch (IOException e2)
				{
					saved = false;
				}
			}
			if (!saved)
			{
				MessageDialog.showMessage(context, R.string.take_photo_fail);
				return;
			}
			refreshAfterChange();
			StatsReporter.getInstance().report(10061);
		}
    	
    }
}
