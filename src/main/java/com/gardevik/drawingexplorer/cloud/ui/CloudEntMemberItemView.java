/*
 * Shows one member row with a name beside an icon: the icon's drawable follows the selected flag,
 * and the name can be redrawn with the first match of a filter keyword shown in red.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.cache.tree.PageInfo;

import java.util.Locale;

public class CloudEntMemberItemView extends RelativeLayout {


    public TextView nameView;
    public ImageView iconView;

    public CloudEntMemberItemView(Context context) {
        super(context);
        // Inflates the row layout into this view, so the child lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.item_cloud_ent_member, this);
        nameView = (TextView) findViewById(R.id.cloud_ment_tv_name);
        iconView = (ImageView) findViewById(R.id.cloud_ment_iv_icon);
        // Starts each row with the unselected icon.
        setSelected(false);
    }

    public void highlightName(PageInfo info, String filterKeyWord) {
        if (filterKeyWord.length() > 0) {
            String pinyin = info.value;
            // Searches a lowercased copy, so value "Zhang" with keyword "ha" gives pos0 1 and pos1
            // 3, producing "Z<font color='red'>ha</font>ng".
            int pos0 = pinyin.toLowerCase(Locale.getDefault()).indexOf(filterKeyWord, 0);
            int pos1 = filterKeyWord.length() + pos0;
            // With no match the name view keeps its previous text.
            if (pos0 == -1) {
                return;
            }
            String html = pinyin.substring(0, pos0) +
                    "<font color='red'>" + pinyin.substring(pos0, pos1) + "</font>" + pinyin.substring(pos1, pinyin.length());
            nameView.setText(Html.fromHtml(html));
        } else {
            nameView.setText(info.value);
        }
    }

    public void setFilterKeyWord(String keyword) {
        String name = nameView.getText().toString();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            iconView.setImageResource(R.drawable.ic_member_selected);
        } else {
            iconView.setImageResource(R.drawable.ic_member_unselected);
        }
    }
}
