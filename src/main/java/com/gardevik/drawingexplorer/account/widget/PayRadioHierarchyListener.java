/*
 * Attaches the group's check listener to each PayRadioPurified added directly to the PayRadioGroup
 * and detaches it when the item is removed. Both events are then passed on to originalListener
 * when one is set, so another hierarchy listener still receives them.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.view.View;
import android.view.ViewGroup;

class PayRadioHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    final PayRadioGroup group;
    ViewGroup.OnHierarchyChangeListener originalListener;

    PayRadioHierarchyListener(PayRadioGroup payradiogroup) {
        group = payradiogroup;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only direct children of the group are handled; views nested deeper are left alone.
        if (parent == group && (child instanceof PayRadioPurified)) {
            // Items without an id get one from hashCode, because the group tracks the checked item
            // by view id.
            if (child.getId() == View.NO_ID) {
                child.setId(child.hashCode());
            }
            ((PayRadioPurified) child).setOnCheckedChangeWidgetListener(group.checkedListener);
        }

        if (originalListener != null) {
            originalListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == group && (child instanceof PayRadioPurified)) {
            ((PayRadioPurified) child).setOnCheckedChangeWidgetListener(null);
        }

        if (originalListener != null) {
            originalListener.onChildViewRemoved(parent, child);
        }
    }
}
