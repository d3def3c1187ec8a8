/*
 * Reacts to the agreement checkbox on the first registration screen. It writes straight to the
 * activity's tip layout and next button through the activity reference it is given.
 */
package com.gardevik.drawingexplorer.account;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.gardevik.drawingexplorer.R;

/**
 * 同意协议checkbox点击事件
 *
 */
class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final Register1Activity activity;

    AgreementCheckListener(Register1Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean ischecked)
    {
        // When checked, the tip is hidden and the blue drawable is restored. When unchecked, the
        // tip shows again and the button is painted flat grey.
        if (ischecked) {
            activity.tipLayout.setVisibility(View.GONE);
            activity.nextButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_blue));
        } else {
            activity.tipLayout.setVisibility(View.VISIBLE);
            activity.nextButton.setBackgroundColor(Color.parseColor("#ffc2c3c3"));
        }
    }

}
