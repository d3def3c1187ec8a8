/*
 * Shows the current scene's layouts as a vertical list, each row a title with a selected or
 * unselected icon. LayoutAdapter holds one LayoutItem per layout and keeps one of them checked at
 * selectedIndex. Tapping a different row moves the check, sets the scene's current layout and
 * sends a layout-change broadcast. setCurrentView marks the adapter stale, and the next reset
 * reloads the items for that view and then syncs the check to the scene's current layout index.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.display.Density;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;

/**
 * 图纸模式布局切换视图
 */
public class GLayoutConvertView extends ListView implements ViewHintSource {

    public class LayoutItem {
        public String title;
        public boolean checked = false;
    }

    public class LayoutAdapter extends BaseAdapter {

        public ArrayList<LayoutItem> items;
        /**
         * Stays -1 until the first loadItems that finds at least one layout; select reads items at
         * this index, so it must be valid before select is called.
         */
        public int selectedIndex = -1;
        public Context context;

        public LayoutAdapter(Context context) {
            this.context = context;
            items = new ArrayList<LayoutItem>();
        }

        /**
         * Rebuilds the list from the scene of currentView. Example: three layouts give the titles
         * layoutNameAt(0) to layoutNameAt(2), with the first checked and selectedIndex 0. With a
         * count below one the list stays empty and selectedIndex keeps its previous value.
         */
        public void loadItems() {
            items.clear();
            int count = currentViewOf(GLayoutConvertView.this).getScene().countLayouts();
            if (count < 1) {
                return;
            }

            for (int i = 0; i < count; ++i) {
                LayoutItem item = new LayoutItem();
                item.title = currentViewOf(GLayoutConvertView.this).getScene().layoutNameAt(i);
                item.checked = false;
                items.add(item);
            }
            items.get(0).checked = true;
            selectedIndex = 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cv = convertView;
            // New rows get a 50-unit height; recycled rows keep their height and are only rebound
            // to the item at this position.
            if (cv == null) {
                cv = new ItemView(context, items.get(position));
                int h = Density.getInstance().toPixels(50);
                cv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
            } else {
                ((ItemView) cv).bind(items.get(position));
            }
            return cv;
        }

        /**
         * Returns false and changes nothing when index is already selected; otherwise it moves the
         * checked flag. Example: with selectedIndex 0, select(2) unchecks item 0, checks item 2,
         * sets selectedIndex to 2, refreshes the list and returns true; a second select(2) returns
         * false.
         */
        public boolean select(int index) {
            if (selectedIndex == index) {
                return false;
            }
            LayoutItem oldItem = items.get(selectedIndex);
            LayoutItem newItem = items.get(index);
            oldItem.checked = false;
            newItem.checked = true;
            selectedIndex = index;
            notifyDataSetChanged();
            return true;
        }
    }

    public class ItemView extends RelativeLayout {
        public TextView titleView;
        public ImageView iconView;

        /**
         * titleView and iconView must exist before bind runs, so both init calls come first.
         */
        public ItemView(Context context, LayoutItem item) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            initTitle();
            initIcon();
            bind(item);
        }

        public final void initTitle() {
            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(18);

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = Density.getInstance().toPixels(10);
            addView(titleView, params);
        }

        public final void initIcon() {
            iconView = new ImageView(getContext());

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = Density.getInstance().toPixels(10);
            addView(iconView, params);
        }

        public void bind(LayoutItem item) {
            titleView.setText(item.title);
            if (item.checked) {
                iconView.setImageResource(R.drawable.layout_selected);
            } else {
                iconView.setImageResource(R.drawable.layout_unselected);
            }
        }
    }

    public LayoutAdapter adapter;
    public boolean adapterLoaded;

    public GView currentView;

    public GLayoutConvertView(Context context) {
        super(context);

        setScrollingCacheEnabled(false);
        setFadingEdgeLength(0);

        Drawable divider = getResources().getDrawable(R.color.layout_view_divider);
        setDivider(divider);
        setDividerHeight(Density.getInstance().toPixels(1.5f));
        setBackgroundResource(R.color.edittoolbar_subview_bg);

        int h = Density.getInstance().toPixels(155);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));

        adapter = new LayoutAdapter(context);
        adapterLoaded = false;
        // The scene update and the broadcast happen only when select reports a change, so tapping
        // the row that is already selected does nothing.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapterOf(GLayoutConvertView.this).select(position)) {
                    currentViewOf(GLayoutConvertView.this).getScene().setCurrentLayout(position);
                    Intent changeLayoutIntent = new Intent("com.Android.drawingviewer.layoutchange");
                    getContext().sendBroadcast(changeLayoutIntent);
                }
            }
        });
    }

    @Override
    public void setCurrentView(GView view) {
        this.currentView = view;
        adapterLoaded = false;
    }

    @Override
    public void reset() {
        if (!adapterLoaded) {
            adapter.loadItems();
            setAdapter(adapter);
            adapterLoaded = true;
        }
        adapter.select(currentView.getScene().getCurrentLayoutIndex());
    }

    public static LayoutAdapter adapterOf(GLayoutConvertView view) {
        return view.adapter;
    }

    public static GView currentViewOf(GLayoutConvertView view) {
        return view.currentView;
    }

    @Override
    public String getViewHint() {
        return null;
    }

}
