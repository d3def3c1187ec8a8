/*
 * Reacts to a change of the checked pay option on the VIP screen. It redraws each option's radio
 * image against the new selection and stores the checked option's pay type in the activity's
 * currentTab.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroupChangeListener;
import com.gardevik.drawingexplorer.account.widget.PayRadioPurified;

class VipPayTypeChangeListener implements PayRadioGroupChangeListener {
    final VipinformationActivity activity;

    VipPayTypeChangeListener(VipinformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(PayRadioGroup group, int selectIndex) {
        int selectId = group.getCheckedRadioButtonId();
        PayRadioPurified pay = (PayRadioPurified) activity.findViewById(selectId);
        for (int i = 0; i < group.getChildCount(); i++) {
            PayRadioPurified payrdiobutton = (PayRadioPurified) group.getChildAt(i);
            // selectIndex is passed as the id to compare, so only the child whose view id equals
            // it shows the selected image.
            payrdiobutton.setChangeImg(selectIndex);
        }
        // The pay type is the option's index among the group's children. For example, the first
        // child stores 0 in currentTab.
        activity.currentTab = pay.getPayType();
    }
}
