/*
 * Thread that extracts a single archive entry, described by its FileHeader, through Unzip into the
 * destination, using the given password and reporting to the ProgressMonitor.
 */
package zip.extract;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.unzip.Unzip;

public class ExtractFileThread extends Thread {

    public final Unzip unzip;
    public final FileHeader header;
    public final String destination;
    public final UnzipParameters params;
    public final String password;
    public final ProgressMonitor monitor;

    public ExtractFileThread(Unzip unzip, String threadName, FileHeader header,
                             String destination, UnzipParameters params,
                             String password, ProgressMonitor monitor) {
        super(threadName);
        this.unzip = unzip;
        this.header = header;
        this.destination = destination;
        this.params = params;
        this.password = password;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            unzip.extractFile(header, destination, params, password, monitor, false);
            // Reached only when extractFile returns without throwing. If a ZipException is thrown,
            // the thread ends in the empty catch and this call does not happen.
            monitor.endProgressMonitorSuccess();
        } catch (ZipException e) {
        }
    }
}
