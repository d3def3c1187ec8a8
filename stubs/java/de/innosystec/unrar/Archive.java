/*
 * Stand-in for the java-unrar archive reader: hands on to junrar (com.github.junrar), which reads
 * the RAR file for real. Only the members the app calls.
 */
package de.innosystec.unrar;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;

public class Archive {
    private final com.github.junrar.Archive archive;

    public Archive(File file) throws RarException, IOException {
        try {
            archive = new com.github.junrar.Archive(file);
        } catch (com.github.junrar.exception.RarException e) {
            throw new RarException(e);
        }
    }

    /**
     * The next file header of the archive, null after the last one.
     */
    public FileHeader nextFileHeader() {
        com.github.junrar.rarfile.FileHeader header = archive.nextFileHeader();
        return header == null ? null : new FileHeader(header);
    }

    /**
     * Closes the archive's file.
     */
    public void close() throws IOException {
        archive.close();
    }
}
