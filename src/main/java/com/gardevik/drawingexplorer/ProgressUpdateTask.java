/*
 * Reports upload progress to the host's callback as a whole percentage. Example: current 3 of
 * total 8 gives 37.5, truncated to 37.
 */
package com.gardevik.drawingexplorer;

class ProgressUpdateTask implements Runnable {
    final OssUploadCallback host;
    final int current;
    final int total;

    ProgressUpdateTask(OssUploadCallback host, int current, int total) {
        this.host = host;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        // Casting current to float first avoids integer division, which would give 0 for any
        // current below total.
        float percentage = ((float) current) / total * 100f;
        host.callback.onProgress((int) percentage);
    }
}
