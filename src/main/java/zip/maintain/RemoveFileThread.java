/*
 * Thread that removes one entry, identified by its FileHeader, from the archive described by the
 * ZipModel through ArchiveMaintainer, reporting to the given ProgressMonitor.
 */
package zip.maintain;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.ArchiveMaintainer;

public class RemoveFileThread extends Thread {

    public final ArchiveMaintainer archiver;
    public final ZipModel zipModel;
    public final FileHeader header;
    public final ProgressMonitor monitor;

    public RemoveFileThread(ArchiveMaintainer archiver, String threadName,
                            ZipModel zipModel, FileHeader header, ProgressMonitor monitor) {
        super(threadName);
        this.archiver = archiver;
        this.zipModel = zipModel;
        this.header = header;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            archiver.initRemoveZipFile(zipModel, header, monitor);
            // Only reached when initRemoveZipFile returns normally. A ZipException skips it and
            // ends the thread in the empty catch.
            monitor.endProgressMonitorSuccess();
        } catch (ZipException e) {
        }
    }
}
