/*
 * Keeps the pay-type radio group and the activity's payType in step. On each selection change,
 * every child button is given the checked id so it can swap its image, and the activity records
 * the pay type of the newly checked button.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroupChangeListener;
import com.gardevik.drawingexplorer.account.widget.PayRadioPurified;

class PayTypeCheckListener implements PayRadioGroupChangeListener {
    final AddSuperProjectActivity activity;

    PayTypeCheckListener(AddSuperProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(PayRadioGroup group, int checkedId) {
        int curId = group.getCheckedRadioButtonId();
        // The checked button is found by id through the activity. Every child is cast to
        // PayRadioPurified, so the group must hold only that type.
        PayRadioPurified rp = (PayRadioPurified) activity.findViewById(curId);
        for (int i = 0; i < group.getChildCount(); i++) {
            PayRadioPurified rp_i = (PayRadioPurified) group.getChildAt(i);
            rp_i.setChangeImg(checkedId);
        }
        activity.payType = rp.getPayType();
    }
}
