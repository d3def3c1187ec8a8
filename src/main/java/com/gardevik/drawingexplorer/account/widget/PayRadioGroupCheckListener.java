/*
 * Keeps one item checked in a PayRadioGroup. When an item changes, it unchecks the item recorded
 * in checkedId and stores the changed item's id. suppressCheck stays raised during that uncheck so
 * the nested callback it triggers does nothing.
 */
package com.gardevik.drawingexplorer.account.widget;

class PayRadioGroupCheckListener
        implements PayRadioCheckListener {

    final PayRadioGroup group;

    PayRadioGroupCheckListener(PayRadioGroup payradiogroup) {
        group = payradiogroup;
    }

    @Override
    public void onCheckedChanged(PayRadioPurified payradiopurified, boolean isChecked) {
        if (!group.suppressCheck) {
            group.suppressCheck = true;
            if (group.checkedId != -1)
                group.setChildChecked(group.checkedId, false);
            group.suppressCheck = false;
            group.setCheckedId(payradiopurified.getId());
        }
    }
}
