/*
 * Stand-in for the native 7z code behind SevenZipExtract, whose library is not part of this
 * project. Listing and extraction are handed to Apache Commons Compress (SevenZFile). Entry paths
 * are given with '/' between parts. An archive with an entry that would land outside the target
 * folder is not extracted at all.
 */
package shadows;

import com.gardevik.drawingexplorer.jieya.GRarFileHeader;
import com.gardevik.drawingexplorer.jieya.SevenZipExtract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SevenZipExtract.class)
public class ShadowSevenZipExtract {

    private static SevenZFile open(String path) throws IOException {
        // An entry stored without a name (a single compressed file) takes the archive's name
        // without its extension.
        return SevenZFile.builder().setFile(new File(path))
                .setUseDefaultNameForUnnamedEntries(true).get();
    }

    private static String entryPath(SevenZArchiveEntry entry) {
        return entry.getName().replace('\\', '/');
    }

    /** The target of an entry, or null when it would lie outside the folder. */
    private static File target(File folder, String entryPath) throws IOException {
        File file = new File(folder, entryPath);
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base) ? file : null;
    }

    @Implementation
    protected static synchronized boolean deCompress(String filePath, String folder) {
        if (filePath == null || folder == null) {
            return false;
        }
        File dest = new File(folder);
        try (SevenZFile archive = open(filePath)) {
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                if (target(dest, entryPath(entry)) == null) {
                    return false;
                }
            }
            byte[] buffer = new byte[64 * 1024];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File file = target(dest, entryPath(entry));
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** One GRarFileHeader an entry, in archive order; empty when the archive cannot be read. */
    @Implementation
    protected static synchronized Object[] listFileInfos(String file0) {
        List<GRarFileHeader> headers = new ArrayList<>();
        if (file0 == null) {
            return new Object[0];
        }
        try (SevenZFile archive = open(file0)) {
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                GRarFileHeader header = new GRarFileHeader();
                header.filename = entryPath(entry);
                header.isDirectory = entry.isDirectory();
                header.filesize = entry.isDirectory() ? 0 : entry.getSize();
                headers.add(header);
            }
        } catch (Exception e) {
            return new Object[0];
        }
        return headers.toArray();
    }
}
