/*
 * Thread that merges a split zip archive, described by its ZipModel, into the single output file
 * through ArchiveMaintainer, reporting to the given ProgressMonitor.
 */
package zip.maintain;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.ArchiveMaintainer;

public class MergeSplitThread extends Thread {

    public final ArchiveMaintainer archiver;
    public final ZipModel zipModel;
    public final File file;
    public final ProgressMonitor monitor;

    public MergeSplitThread(ArchiveMaintainer archiver, String threadName,
                            ZipModel zipModel, File file, ProgressMonitor monitor) {
        super(threadName);
        this.archiver = archiver;
        this.zipModel = zipModel;
        this.file = file;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            // Unlike the other archive threads, no endProgressMonitorSuccess call follows. A
            // ZipException ends the thread silently.
            archiver.mergeSplitZipFiles(zipModel, file, monitor, false);
        } catch (ZipException e) {
        }
    }
}
