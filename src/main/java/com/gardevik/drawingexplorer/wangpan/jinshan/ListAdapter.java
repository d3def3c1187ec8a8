/*
 * Shows the cloud-drive file list in a ListView but leaves out the list's first entry, so adapter
 * position p reads list index p+1. getView inflates a row once and reuses it through a ViewHolder
 * kept in the row's tag. It then sets the name, the download widgets and the icon from the item's
 * flags. The cancel button on file rows passes the adapter position, not the list index, to
 * JinshanActivity.cancelDownloadFile.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.wangpan.jinshan.vo.SybedorFileVO;

import java.util.ArrayList;

/**
 * 金山网盘文件列表适配器
 */
public class ListAdapter extends BaseAdapter {

	private ArrayList<SybedorFileVO> mFileDataList;
	private JinshanActivity mContext;

	public ListAdapter(ArrayList<SybedorFileVO> dataList, JinshanActivity context) {
		this.mFileDataList = dataList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The first list entry is not counted, so a list of 4 gives 3 rows.
		return mFileDataList == null ? 0 : mFileDataList.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// Uses the same offset as getView: position 0 returns list index 1.
		return mFileDataList == null ? null : mFileDataList.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jinshan_list, null);

			holder.filename = (TextView) convertView.findViewById(R.id.file_item_name);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
			holder.cancelDownloadBtn = (ImageView) convertView.findViewById(R.id.btn_download_cancel);
			holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.download_progressbar);
			holder.downloadSize = (TextView) convertView.findViewById(R.id.text_progress_size);
			convertView.setTag(holder);
		} else {
			// The row is recycled, and its holder was stored by setTag when the row was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		SybedorFileVO file = mFileDataList.get(position + 1);
		holder.filename.setText(file.name);
		// Visibility is set in both branches because a recycled row may still show the widgets of
		// the item it displayed before.
		if (file.isDownloading) { // 正在下载
			holder.downloadProgressBar.setVisibility(View.VISIBLE);
			holder.downloadSize.setVisibility(View.VISIBLE);
			holder.cancelDownloadBtn.setVisibility(View.VISIBLE);
		} else {
			holder.downloadProgressBar.setVisibility(View.GONE);
			holder.downloadSize.setVisibility(View.GONE);
			holder.cancelDownloadBtn.setVisibility(View.GONE);
		}

		// Folders get the folder icon; downloaded files get the new or down icon depending on
		// isNew; other files get the plain drawing icon.
		if (file.isFile) {
			if (file.isDownload) {
				if (file.isNew) {
					holder.leftImage.setImageResource(R.drawable.dwg_file_new); // 下载的文件
				} else {
					holder.leftImage.setImageResource(R.drawable.dwg_file_down); // 下载的文件
				}
			} else {
				holder.leftImage.setImageResource(R.drawable.dwg_file);
			}
			// The listener is attached again on every bind, so a recycled row reports its current
			// position and not the one it was created for.
			cancelDownload(holder.cancelDownloadBtn, position);// 取消下载
		} else {
			holder.leftImage.setImageResource(R.drawable.icon_folder);
		}

		return convertView;
	}

	/**
	 * 取消下载
	 * 
	 * @param cancelDownloadBtn
	 * @param position
	 */
	private void cancelDownload(ImageView cancelDownloadBtn, final int position) {
		cancelDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.cancelDownloadFile(position);
			}
		});
	}

	/**
	 * Replaces the backing list; this method does not refresh the list view itself.
	 */
	public void setmFileDataList(ArrayList<SybedorFileVO> mFileDataList) {
		this.mFileDataList = mFileDataList;

	}

	static class ViewHolder {
		TextView filename;
		ImageView leftImage;
		ImageView cancelDownloadBtn;
		ProgressBar downloadProgressBar;
		TextView downloadSize;// 下载大小
	}

}
