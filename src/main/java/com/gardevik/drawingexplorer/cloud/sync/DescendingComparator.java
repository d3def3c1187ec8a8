/*
 * Comparator that orders UploadTask objects by state, highest first.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.Comparator;

class DescendingComparator implements Comparator {
    final CloudFileManager owner;

    DescendingComparator(CloudFileManager owner) {
        this.owner = owner;
    }

    public int compareDescending(UploadTask first, UploadTask second) {
        // Subtracting first from second reverses the order. Comparing a task in state 0 with one
        // in state 2 returns 2, so the state-2 task sorts ahead.
        return second.state - first.state;
    }

    public int compare(Object object, Object object1) {
        return compareDescending((UploadTask) object, (UploadTask) object1);
    }
}
