/*
 * Displays a single image file in a zoomable PhotoView. The path arrives as the "filepath" intent
 * extra, and the file's base name is shown in a text view. If the file exists, Glide decodes it
 * into the view, and a toast appears when loading fails. The close button simply finishes the
 * activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.gardevik.drawingexplorer.R;

import java.io.File;

public class PhotoViewActivity extends Activity {

	public ImageButton closeButton;
	public String filePath;
	public PhotoView photoView;
	public TextView fileNameText;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_activity);
		// Stored so the anonymous Glide listener below can reach the activity when it shows its
		// toast.
		context = this;

		closeButton = (ImageButton) this.findViewById(R.id.photo_view_close);
		filePath = getIntent().getStringExtra("filepath");
		File mFile = new File(filePath);

		photoView = (PhotoView) findViewById(R.id.photo_view);
		fileNameText = (TextView) findViewById(R.id.file_name);

		// getName keeps only the last path segment, so "/sdcard/a/plan.png" is shown as
		// "plan.png".
		String fileName = mFile.getName();
		fileNameText.setText(fileName);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// A missing file is skipped silently, leaving the view empty with no toast.
		if (mFile.exists()) {
			// 通过Glide加载图片文件
			Glide.with(context).load(mFile).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
						boolean isFirstResource) {
					// 加载失败时回调
					Toast.makeText(context, R.string.txt_err_in_load_picture, Toast.LENGTH_SHORT).show();
					// Returning false lets Glide go on with its own failure handling for the
					// target after the toast.
					return false;
				}

				// Returning false lets Glide place the drawable into photoView itself.
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
						boolean isFirstResource) {
					// 加载完成时回调
					return false;
				}

			}).into(photoView);
		}
	}
}
