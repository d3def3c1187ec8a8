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
    public void onChildViewAdded(View view, View view1) {
        // Only direct PayRadioPurified children are wired; a child without an id (-1) gets its
        // hashCode, since the group tracks the checked child by id.
        if (view == group && (view1 instanceof PayRadioPurified)) {
            if (view1.getId() == -1) {
                view1.setId(view1.hashCode());
            }
            ((PayRadioPurified) view1).setOnCheckedChangeWidgetListener(group.checkedListener);
        }

        // Forwards to any listener set by callers so that it still runs.
        if (originalListener != null) {
            originalListener.onChildViewAdded(view, view1);
        }
    }

    @Override
    public void onChildViewRemoved(View view, View view1) {
        // Detaches the group's listener so a removed child no longer affects the group.
        if (view == group && (view1 instanceof PayRadioPurified)) {
            ((PayRadioPurified) view1).setOnCheckedChangeWidgetListener(null);
        }

        if (originalListener != null) {
            originalListener.onChildViewRemoved(view, view1);
        }
    }
}
