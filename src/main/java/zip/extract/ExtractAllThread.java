/*
 * Thread that extracts every entry of an archive through zip4j's Unzip into the destination,
 * reporting to the given ProgressMonitor. The final false argument is passed straight to
 * extractAll. The monitor is marked successful only after extractAll returns normally.
 */
package zip.extract;

import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.unzip.Unzip;

public class ExtractAllThread extends Thread {

    public final Unzip unzip;
    /**
     * Raw list of the headers to extract; Unzip.extractAll reads them again from its zip model.
     */
    public final ArrayList fileHeaders;
    public final UnzipParameters params;
    public final ProgressMonitor progressMonitor;
    public final String destination;

    public ExtractAllThread(Unzip unzip, String threadName, ArrayList fileHeaders,
                            UnzipParameters params, ProgressMonitor progressMonitor, String destination) {
        super(threadName);
        this.unzip = unzip;
        this.fileHeaders = fileHeaders;
        this.params = params;
        this.progressMonitor = progressMonitor;
        this.destination = destination;
    }

    @Override
    public void run() {
        try {
            unzip.extractAll(params, destination, progressMonitor, false);
            // Runs only if extractAll completed. If it threw a ZipException, the catch below ends
            // the thread and this call is skipped.
            progressMonitor.endProgressMonitorSuccess();
        } catch (ZipException e) {
        }
    }
}
