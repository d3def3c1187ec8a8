/*
 * Stand-in for the native RAR code behind GRarArchive, whose library is not part of this project.
 * Listing and extraction are handed to junrar. Entry paths are given with '/' between parts. An
 * archive with an entry that would land outside the target folder is not extracted at all.
 */
package shadows;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.gardevik.drawingexplorer.jieya.GRarArchive;
import com.gardevik.drawingexplorer.jieya.GRarFileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GRarArchive.class)
public class ShadowGRarArchive {

    private static String entryPath(FileHeader header) {
        String name = header.getFileName();
        return name == null ? null : name.replace('\\', '/');
    }

    /** The target of an entry, or null when it has no name or would lie outside the folder. */
    private static File target(File folder, String entryPath) throws IOException {
        if (entryPath == null) {
            return null;
        }
        File file = new File(folder, entryPath);
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base) ? file : null;
    }

    @Implementation
    protected synchronized boolean doCompression(String srcName, String destDir) {
        if (srcName == null || destDir == null) {
            return false;
        }
        File dest = new File(destDir);
        try (Archive archive = new Archive(new File(srcName))) {
            List<FileHeader> headers = archive.getFileHeaders();
            for (FileHeader header : headers) {
                if (target(dest, entryPath(header)) == null) {
                    return false;
                }
            }
            for (FileHeader header : headers) {
                File file = target(dest, entryPath(header));
                if (header.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    archive.extractFile(header, out);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** One GRarFileHeader an entry, in archive order; empty when the archive cannot be read. */
    @Implementation
    protected synchronized Object[] listFileInfos(String srcName) {
        if (srcName == null) {
            return new Object[0];
        }
        List<GRarFileHeader> result = new ArrayList<>();
        try (Archive archive = new Archive(new File(srcName))) {
            for (FileHeader header : archive.getFileHeaders()) {
                GRarFileHeader item = new GRarFileHeader();
                item.filename = entryPath(header);
                item.isDirectory = header.isDirectory();
                item.filesize = header.isDirectory() ? 0 : header.getFullUnpackSize();
                result.add(item);
            }
        } catch (Exception e) {
            return new Object[0];
        }
        return result.toArray();
    }
}
