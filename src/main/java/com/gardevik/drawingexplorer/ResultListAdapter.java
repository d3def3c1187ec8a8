/*
 * Supplies the finder's matches to its result list. The count and items come from TextFinderView,
 * where each match is an entity id; rows are ResultItemView instances, reused when the list passes
 * one back, and a row is highlighted when its position matches the finder's 1-based current index.
 */
package com.gardevik.drawingexplorer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GScene;

class ResultListAdapter extends BaseAdapter {
    final TextFinderView finder;

    ResultListAdapter(TextFinderView finder) {
        this.finder = finder;
    }

    @Override
    public int getCount() {
        return finder.getResultCount();
    }

    @Override
    public Object getItem(int position) {
        // getMatchAt returns both the entity id and the viewport id; only the entity id is exposed
        // as the item.
        long[] match = finder.getMatchAt(position);
        return match[0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemHeight;
        View curText;

        if (convertView == null) {
            // New rows get a 32dp height; reused rows keep the layout params they were given when
            // created.
            curText = new ResultItemView(finder, finder.context);
            itemHeight = DisplayScale.getInstance().dpToPx(32.0F);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            curText.setLayoutParams(lp);
        }
        else {
            curText = convertView;
        }
        // currentIndex is 1-based, so row 0 is highlighted when currentIndex is 1 and no row is
        // highlighted when it is 0.
        if (finder.currentIndex == position + 1) {
            curText.setSelected(true);
        }
        else {
            curText.setSelected(false);
        }
        // The unboxing cast relies on getItem returning the Long entity id.
        long textEntId = (Long) getItem(position);
        GScene scene = finder.viewer.getScene();
        // Without a scene the row is not bound, so a reused row keeps the text it showed before.
        if (scene != null) {
            String keyword = scene.getItemText(textEntId);
            ((ResultItemView) curText).bind(position, keyword);
        }
        return curText;
    }
}
