/*
 * A popup window that lists the external references held by a drawing scene. The constructor sizes
 * the window to the full screen width and 70% of its height, inflates the layout, fills mDataList
 * from the scene and binds it to the list through the inner adapter. refreshDatas rebuilds that
 * same list from the scene and tells the adapter to redraw; the adapter always reads the shared
 * mDataList field. Each row is a CloudXRefDataItemView given this popup, the entry's data, its
 * index and the scene.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class CloudXRefManagerView extends PopupWindow {

    private Context mContext;
    private LayoutInflater mInflater;
    private GDrawingScene mDrawingScene;
    private List<GExternalXrefData> mDataList;
    private CloudXRefDataAdapter adapter;

    public CloudXRefManagerView(Context context, GDrawingScene scene) {
        super(context);

        mContext = context;
        mDrawingScene = scene;
        // Sets the popup size from the display metrics before any content is attached.
        calcViewRect(context);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_cloud_xref, null);
        this.setContentView(view);
        this.setFocusable(true);

        // Must run before the adapter is bound, since getCount reads mDataList and it is null
        // until the first build.
        buildXRefDatas();

        adapter = new CloudXRefDataAdapter();
        ListView lvFileList = (ListView) view.findViewById(R.id.lvFiles);
        lvFileList.setAdapter(adapter);

        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudXRefManagerView.this.dismiss();
            }
        });
    }

    /**
     * Call after the scene's references change; the list is rebuilt in place and the adapter is
     * told to redraw every row.
     */
    public void refreshDatas() {
        buildXRefDatas();
        adapter.notifyDataSetChanged();
    }

    /****************************************************************************
     *
     * PRIVATE FUNCTION
     *
     ***************************************************************************/

    // 计算界面大小
    private void calcViewRect(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = wm.getDefaultDisplay();
        d.getMetrics(metrics);

        float win_w_ratio = 1.0f;
        double win_h_ratio = 0.7;

        // The int cast truncates: on a 1080 by 1920 display the window is 1080 wide and (int)(1920
        // * 0.7) = 1344 high.
        int windowWidth = (int) (metrics.widthPixels * win_w_ratio);
        int windowHeight = (int) (metrics.heightPixels * win_h_ratio);
        setWidth(windowWidth);
        setHeight(windowHeight);
    }

    // 从场景中整理外部参照数据
    private void buildXRefDatas() {
        // Creates the list on the first call and clears it on later ones, so entries from an
        // earlier build never remain.
        if (mDataList == null) {
            mDataList = new ArrayList<GExternalXrefData>();
        } else {
            mDataList.clear();
        }

        int refCount = mDrawingScene.getRefCount2();

        // Entry i of the list is reference i of the scene, so list positions match the indices
        // passed to getExternalRef; a count of zero leaves the list empty.
        for (int i = 0; i < refCount; i++) {
            GExternalXrefData data = mDrawingScene.getExternalRef(i);
            mDataList.add(data);
        }
    }

    private class CloudXRefDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order after each rebuild.
            return position;
        }

        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            // A fresh row view is built on every call; oldView is not reused, so the layout params
            // and item data are set on each new row.
            CloudXRefDataItemView convertView = new CloudXRefDataItemView(mContext,
                    CloudXRefManagerView.this);
            // Row height is fixed at 70 dp, converted to pixels for the current screen.
            int itemHeight = GScreenAdapter.instance().dip2px(70);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            convertView.setItemData(mDataList.get(position), position, mDrawingScene);
            return convertView;
        }
    }

}
