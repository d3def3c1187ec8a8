/*
 * Runnable that calls handleRecordStop on the given SounderRecord, so the stop can be queued as a
 * task.
 */
package com.gardevik.drawingexplorer.recorder;

class RecordStopRunnable implements Runnable {
    final SounderRecord record;

    RecordStopRunnable(SounderRecord sounderRecord) {
        this.record = sounderRecord;
    }

    @Override
    public void run() {
        this.record.handleRecordStop();
    }
}
