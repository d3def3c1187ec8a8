/*
 * Estimates how many seconds of recording remain from an encoding bit rate. The limit is either
 * the free space on external storage or a target file size. Callers set the bit rate and an
 * optional target, call reset, and then poll estimateSeconds. getStatus reports which limit
 * produced the last figure.
 */
package app.recorder;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class RecordTimeEstimator {

    public File storageDir, targetFile;
    public long targetSize;
    /**
     * status is 0 after reset, 1 when the target size is the limit, and 2 when free space is.
     */
    public int status = 0, bytesPerSecond;
    /**
     * Each timestamp marks when its block count or file size last changed, so the estimate counts
     * down between those changes.
     */
    public long blockTimestamp, lastBlocks,
            fileTimestamp, lastFileSize;

    public RecordTimeEstimator() {
        storageDir = Environment.getExternalStorageDirectory();
    }

    public void setTarget(File target, long size) {
        targetFile = target;
        targetSize = size;
    }

    public boolean hasSpace() {
        StatFs fs = new StatFs(storageDir.getAbsolutePath());
        long blocks = fs.getAvailableBlocks();
        // This only checks for more than one free block, not for room for any particular duration.
        return blocks > 1;
    }

    public void reset() {
        status = 0;
        blockTimestamp = -1;
        fileTimestamp = -1;
    }

    public long estimateSeconds() {
        StatFs fs = new StatFs(storageDir.getAbsolutePath());
        long blocks = fs.getAvailableBlocks();
        long blockSize = fs.getBlockSize();

        long now = System.currentTimeMillis();

        // Example: at 128000 bit/s, bytesPerSecond is 16000, so 160000000 free bytes give 10000 s.
        // If the free block count then stays the same for 5 s, the result is 9995.
        if (blockTimestamp == -1 || blocks != lastBlocks) {
            blockTimestamp = now;
            lastBlocks = blocks;
        }
        long availbleSeconds = (lastBlocks * blockSize) / bytesPerSecond - (now - blockTimestamp) / 1000;

        if (targetFile == null) {
            status = 2; // limited by free space
            return availbleSeconds;
        }
        targetFile = new File(targetFile.getAbsolutePath());

        long fileSize = targetFile.length();

        if (fileTimestamp == -1 || fileSize != lastFileSize) {
            fileTimestamp = now;
            lastFileSize = fileSize;
        }
        // Example: a target of 1600000 bytes with 800000 written, at 16000 bytes/s and 2 s since
        // the file last grew, gives 50 - 2 - 1 = 47 seconds.
        long remainingSeconds = (targetSize - fileSize) / bytesPerSecond - (now - fileTimestamp) / 1000 - 1;

        // On a tie, the target size is reported as the limit.
        status = availbleSeconds >= remainingSeconds ? 1 : 2; // target size : free space
        return Math.min(availbleSeconds, remainingSeconds);
    }

    public int getStatus() {
        return status;
    }

    public void setBitRate(int bitRate) {
        // This must be called before estimateSeconds, which divides by bytesPerSecond.
        bytesPerSecond = bitRate / 8;
    }
}
