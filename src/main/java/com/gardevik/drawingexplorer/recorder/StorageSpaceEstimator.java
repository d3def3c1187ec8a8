/*
 * Estimates how many seconds of recording remain, from free blocks on external storage and, when a
 * target file and size limit are set, from the room left under that limit. It remembers the last
 * free-block count and file length together with the time each one changed, so while they stay the
 * same the estimate counts down with elapsed time. reset should run before the first estimate so
 * the -1 markers force fresh readings, and setBitRate must give a non-zero divisor.
 */
package com.gardevik.drawingexplorer.recorder;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

class StorageSpaceEstimator {
    private int bytesPerSecond;
    private File file;
    private long fileLimit;
    private long lastAvailable;
    private long lastCheckTime;
    private long lastFileCheckTime;
    private long lastFileLength;
    /**
     * 1 when the file limit is the tighter bound, 2 when storage is or no target file is set.
     */
    private int status = 0;
    private File storageDir = Environment.getExternalStorageDirectory();

    public void reset() {
        this.status = 0;
        this.lastCheckTime = -1L;
        this.lastFileCheckTime = -1L;
    }

    public void setBitRate(int bitRate) {
        // Integer division, e.g. 12 200 bits per second gives 1 525 bytes per second.
        this.bytesPerSecond = (bitRate / 8);
    }

    public void setTarget(File targetFile, long limit) {
        this.file = targetFile;
        this.fileLimit = limit;
    }

    // Seconds of recording left, limited by free storage and, if a target file is set, by its size limit.
    public long estimateRemainingSeconds() {
        StatFs statFs = new StatFs(this.storageDir.getAbsolutePath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        long now = System.currentTimeMillis();
        // The baseline moves only when the free-block count changes; seconds since then are
        // subtracted below.
        if ((this.lastCheckTime == -1L) || (availableBlocks != this.lastAvailable)) {
            this.lastCheckTime = now;
            this.lastAvailable = availableBlocks;
        }
        // E.g. 1 000 free blocks of 4 096 bytes at 1 525 bytes per second gives 2 685 seconds,
        // minus the seconds since the baseline.
        long remaining = this.lastAvailable * blockSize / this.bytesPerSecond - (now - this.lastCheckTime) / 1000L;
        if (this.file == null) {
            this.status = 2;
        } else {
            this.file = new File(this.file.getAbsolutePath());
            long fileLength = this.file.length();
            if ((this.lastFileCheckTime == -1L) || (fileLength != this.lastFileLength)) {
                this.lastFileCheckTime = now;
                this.lastFileLength = fileLength;
            }
            // E.g. limit 1 000 000, length 237 500, 1 525 bytes per second and no elapsed time
            // gives 500 - 0 - 1 = 499 seconds.
            long fileRemaining = (this.fileLimit - fileLength) / this.bytesPerSecond - (now - this.lastFileCheckTime) / 1000L - 1L;
            this.status = remaining >= fileRemaining ? 1 : 2;
            remaining = Math.min(remaining, fileRemaining);
        }
        return remaining;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean hasSpace() {
        // True while more than one block is free.
        return new StatFs(this.storageDir.getAbsolutePath()).getAvailableBlocks() > 1;
    }
}
