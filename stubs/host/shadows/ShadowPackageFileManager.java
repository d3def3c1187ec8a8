/*
 * Stand-in for the native package (kkf) code behind PackageFileManager, whose library is not part
 * of this project. A package is a zip container (java.util.zip) of its parts: the drawing under its
 * file name and its comment file under that name plus ".gcrx", both at the top, then each photo
 * under "photos/" and each voice note under "voices/" by its file name. Packing only notes the
 * parts; saveToFile writes the container. Opening reads the drawing's name back from it, and the
 * unpack calls copy the parts out.
 */
package shadows;

import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PackageFileManager.class)
public class ShadowPackageFileManager {

    private static final String COMMENT_EXTENSION = ".gcrx";
    private static final String PHOTO_FOLDER = "photos/";
    private static final String VOICE_FOLDER = "voices/";

    /** The state of one package manager, keyed by the handle createPackageManager gave out. */
    static final class PackageState {
        /** Entry name in the container to the file it is read from, in packing order. */
        final Map<String, String> parts = new LinkedHashMap<>();
        String drawingEntry;
        String commentEntry;
        /** The package opened with openPackageFile. */
        String openedPath;
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    static final Map<Long, PackageState> PACKAGES = new ConcurrentHashMap<>();

    /** A part is named by the file name alone: the text after the last separator. */
    private static String fileName(String name) {
        if (name == null) {
            return null;
        }
        int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(pos + 1);
    }

    private static boolean readableFile(String path) {
        return path != null && new File(path).isFile() && new File(path).canRead();
    }

    @Implementation
    protected long createPackageManager() {
        long handle = NEXT_HANDLE.getAndIncrement();
        PACKAGES.put(handle, new PackageState());
        return handle;
    }

    @Implementation
    protected void destroyPackageManager(long j) {
        PACKAGES.remove(j);
    }

    // ---- packing ----

    @Implementation
    protected boolean packDrawingFile(long j, String str, String str2) {
        PackageState s = PACKAGES.get(j);
        String name = fileName(str);
        if (s == null || name == null || name.isEmpty() || !readableFile(str2)) {
            return false;
        }
        synchronized (s) {
            if (s.drawingEntry != null) {
                s.parts.remove(s.drawingEntry);
            }
            s.drawingEntry = name;
            s.parts.put(name, str2);
        }
        return true;
    }

    /** A drawing without comments has no comment file; the package then holds none. */
    @Implementation
    protected boolean packCommentFile(long j, String str, String str2) {
        PackageState s = PACKAGES.get(j);
        String name = fileName(str);
        if (s == null || name == null || name.isEmpty()) {
            return false;
        }
        if (str2 == null || !new File(str2).exists()) {
            return true;
        }
        if (!readableFile(str2)) {
            return false;
        }
        synchronized (s) {
            if (s.commentEntry != null) {
                s.parts.remove(s.commentEntry);
            }
            s.commentEntry = name;
            s.parts.put(name, str2);
        }
        return true;
    }

    private static boolean packMedia(long j, String folder, String str, String str2) {
        PackageState s = PACKAGES.get(j);
        String name = fileName(str);
        if (s == null || name == null || name.isEmpty() || !readableFile(str2)) {
            return false;
        }
        synchronized (s) {
            s.parts.put(folder + name, str2);
        }
        return true;
    }

    @Implementation
    protected boolean packPhotoFile(long j, String str, String str2) {
        return packMedia(j, PHOTO_FOLDER, str, str2);
    }

    @Implementation
    protected boolean packAudioFile(long j, String str, String str2) {
        return packMedia(j, VOICE_FOLDER, str, str2);
    }

    /** Writes the container; a package needs its drawing. */
    @Implementation
    protected boolean saveToFile(long j, String str) {
        PackageState s = PACKAGES.get(j);
        if (s == null || str == null) {
            return false;
        }
        Map<String, String> parts;
        synchronized (s) {
            if (s.drawingEntry == null) {
                return false;
            }
            parts = new LinkedHashMap<>(s.parts);
        }
        File target = new File(str);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (Map.Entry<String, String> part : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(part.getKey()));
                try (InputStream in = new FileInputStream(part.getValue())) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        return true;
    }

    // ---- opening and unpacking ----

    /**
     * 0: opened; 2: not a package (no container, or no drawing in it); 3: no file to read. A
     * package of a later version (1) is never reported: the container has no version.
     */
    @Implementation
    protected int openPackageFile(long j, String str) {
        PackageState s = PACKAGES.get(j);
        if (s == null || !readableFile(str)) {
            return 3;
        }
        String drawing = null;
        boolean hasComment = false;
        try (ZipFile zip = new ZipFile(str)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || name.contains("/")) {
                    continue;
                }
                if (!name.toLowerCase().endsWith(COMMENT_EXTENSION) && drawing == null) {
                    drawing = name;
                }
            }
            if (drawing != null) {
                hasComment = zip.getEntry(drawing + COMMENT_EXTENSION) != null;
            }
        } catch (IOException e) {
            return 2;
        }
        if (drawing == null) {
            return 2;
        }
        synchronized (s) {
            s.openedPath = str;
            s.drawingEntry = drawing;
            s.commentEntry = hasComment ? drawing + COMMENT_EXTENSION : null;
        }
        return 0;
    }

    @Implementation
    protected String getDrawingName(long j) {
        PackageState s = PACKAGES.get(j);
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.drawingEntry;
        }
    }

    @Implementation
    protected boolean isContainComment(long j) {
        PackageState s = PACKAGES.get(j);
        if (s == null) {
            return false;
        }
        synchronized (s) {
            return s.commentEntry != null;
        }
    }

    private static String openedPath(long j) {
        PackageState s = PACKAGES.get(j);
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.openedPath;
        }
    }

    /** Copies one entry of the opened package to a file. */
    private static boolean unpackEntry(long j, String entryName, String path) {
        String packagePath = openedPath(j);
        if (packagePath == null || entryName == null || path == null) {
            return false;
        }
        try (ZipFile zip = new ZipFile(packagePath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null || entry.isDirectory()) {
                return false;
            }
            try (InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(path)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean unpackDrawingFile(long j, String str, String str2) {
        return unpackEntry(j, str, str2);
    }

    @Implementation
    protected boolean unpackCommentFile(long j, String str) {
        PackageState s = PACKAGES.get(j);
        if (s == null) {
            return false;
        }
        String entry;
        synchronized (s) {
            entry = s.commentEntry;
        }
        return unpackEntry(j, entry, str);
    }

    /** Copies every entry under the folder into dir; a name that would leave dir fails it. */
    private static boolean unpackFolder(long j, String folder, String dir) {
        String packagePath = openedPath(j);
        if (packagePath == null || dir == null) {
            return false;
        }
        File target = new File(dir);
        try (ZipFile zip = new ZipFile(packagePath)) {
            String base = target.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(folder)) {
                    continue;
                }
                File file = new File(target, name.substring(folder.length()));
                if (!file.getCanonicalPath().startsWith(base)) {
                    return false;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                        OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean unpackPhotoFiles(long j, String str) {
        return unpackFolder(j, PHOTO_FOLDER, str);
    }

    @Implementation
    protected boolean unpackAudioFiles(long j, String str) {
        return unpackFolder(j, VOICE_FOLDER, str);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
