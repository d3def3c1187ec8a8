/*
 * Static helpers for browsing and managing files on device storage: classifying names by
 * extension, filtering directory listings for display or scanning, finding storage volumes, and
 * copying, deleting, renaming and saving files. Every extension test goes through getExtension,
 * and the listing methods build on isVisible and isSupportedFile, skipping drawing folders found
 * directly in the root directory reported by FilePaths. The excludedDirs and downloadDirs fields
 * are shared static lists filled by initExcludedDirs and initDownloadDirs, and isScannable fills
 * excludedDirs lazily on first use. Failures are reported through boolean or null results, and
 * most exceptions are swallowed.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import app.drawing.main.FilePaths;
import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
    /**
     * Extension tables hold names without the dot and are compared case-insensitively;
     * documentExtensions overlaps cadExtensions, so one name can match several tables.
     */
    public static String[] cadExtensions = new String[]{"dwg", "dxf"}; // CAD文件扩展名
    public static String[] archiveExtensions = new String[]{"rar", "zip", "7z"}; // 压缩文件扩展名
    public static String[] documentExtensions = new String[]{"dwg", "dxf", "kkf", "pdf"}; // 文档文件扩展名
    public static String[] imageExtensions = new String[]{"jpg", "jpeg", "png"}; // 图片文件扩展名
    /**
     * Captured once at class load; every path in excludedDirs and downloadDirs is built from it,
     * and isSystemDir compares against it.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Stays null until isScannable first checks a directory or initExcludedDirs is called
     * directly.
     */
    public static ArrayList<String> excludedDirs;
    /**
     * Filled only by initDownloadDirs, which replaces the whole list on each call.
     */
    public static ArrayList<String> downloadDirs;

    /**
     * 列出挂载的存储设备.
     * 包括内部存储和SD卡
     */
    public static List<File> listStorageVolumes(Context context) {
        // Paths that fail isSupportedFile, such as missing or unreadable mounts, are dropped, so
        // the result can be empty but is a new list each call.
        List<File> volumes = new ArrayList<File>();

        File fileVolume; // 存储设备
        String[] volumePaths = getVolumePaths(context); // 获所有的存储设备路径
        for (String volumePath : volumePaths) {
            fileVolume = new File(volumePath);
            // A volume is a directory, so isSupportedFile accepts it when it exists, is readable,
            // is not hidden and does not carry one of the two excluded folder names.
            if (isSupportedFile(fileVolume)) {
                volumes.add(fileVolume);
            }
        }

        return volumes;
    }

    /**
     * 取得没有点的文件扩展名
     *
     * @param file 文件名.
     * @return 扩展名.
     */
    public static String getExtension(final String file) {
        String strExt = "";

        // lastIndexOf takes only the final suffix: "a.tar.gz" gives "gz", "name." gives "" and a
        // name with no dot gives "". A dot in a parent folder also counts, so "dir.v2/file" gives
        // "v2/file".
        final int pos = file.lastIndexOf(".");
        if (pos != -1) {
            strExt = file.substring(pos + 1);
        }

        return strExt;
    }

    /**
     * 列出可见的文件列表.
     * 隐藏的文件不在列表中, 不支持的文件也不在列表中
     *
     * @param path 文件夹路径.
     * @return 文件列表.
     */
    public static List<File> listVisibleFiles(File path) {
        File[] array;
        array = path.listFiles();
        // An empty or unlistable directory yields null rather than an empty list, so callers must
        // check for null before iterating.
        if (array == null || array.length < 1) {
            return null;
        }

        // Computed once per listing, so the drawing-folder filter below applies only to entries
        // sitting directly in the root directory.
        final boolean inRootDir = path.getAbsolutePath().equals(FilePaths.getRootDir());

        final List<File> files = new ArrayList<File>();

        for (final File file : array) {
            // Unlike listSupportedFiles, files of any extension pass here; only missing, hidden
            // and unreadable entries and the two excluded names are dropped.
            if (!file.exists() || !isVisible(file)) {
                continue;
            }

            if (inRootDir && file.isDirectory() && FilePaths.isDrawingFolder(file)) { //不显示根目录下的绘图文件夹
                continue;
            }

            files.add(file);
        }

        return files;
    }

    /**
     * 从路径中获得最后的部分.
     *
     * @param file 文件名.
     * @return 最后的部分.
     */
    public static String getBaseName(String file) {
        if (file.length() < 1) {
            return "";
        }

        // Only '/' is treated as a separator: "/sdcard/a.dwg" gives "a.dwg", while "a.dwg" with no
        // slash gives an empty string.
        final int id = file.lastIndexOf("/");
        if (id != -1) {
            return file.substring(id + 1);
        }

        return "";
    }

    /**
     * 列出支持列表中的文件列表.
     * 隐藏的文件不在列表中, 不支持的文件也不在列表中. 不支持时还需要查看是否目录
     *
     * @param path 文件夹路径.
     * @return 文件列表.
     */
    public static List<File> listSupportedFiles(final File path) {
        File[] array;
        array = path.listFiles();
        // Same null-on-empty contract as listVisibleFiles.
        if (array == null || array.length < 1) {
            return null;
        }

        final boolean inRootDir = path.getAbsolutePath().equals(FilePaths.getRootDir());

        final List<File> files = new ArrayList<File>();

        for (final File file : array) {
            // 不支持此文件则不添加.
            if (!file.exists() || !isSupportedFile(file)) {
                continue;
            }
            if (inRootDir && file.isDirectory() && FilePaths.isDrawingFolder(file)) { // 不显示根目录下的绘图文件夹
                continue;
            }

            // Entries keep the order listFiles returned; no sorting is done here.
            files.add(file);
        }

        return files;
    }

    /**
     * 验证文件是否支持, 不可见和不支持都返回false
     */
    public static boolean isSupportedFile(final File file) {
        // 1)文件不存在或者为隐藏属性 2)文件不可读时不显示
        if (!file.exists() || file.isHidden() || !file.canRead()) {
            return false;
        }

        // 判断为文件夹时不显示指定的特殊类文件夹
        if (file.isDirectory()) {
            // Directory names are checked first so the two excluded folder names are rejected
            // before the generic directory acceptance further down.
            String dirName = file.getName();
            if (dirName.equals("KKCloud") || dirName.equals("KKCloud_Ent")) {
                return false;
            }
        }

        // Regular files pass only with a CAD or PDF extension; archives, images and kkf files are
        // rejected here even though other tables list them.
        if (file.isFile()) {
            // 因为有可能是压缩文件等，此函数判断只针对图纸而言
            final String fileName = file.getName();
            return hasCadExtension(fileName) || hasPdfExtension(fileName);
        } else {
            return file.isDirectory() || file.isFile();
        }
    }

    /**
     * 验证文件是否需要扫描.
     * 空文件夹, 含有.nomedia的文件夹和被排除的文件夹都返回false
     */
    public static boolean isScannable(final File file) {
        // Same existence, visibility and readability gate as isSupportedFile.
        if (!file.exists() || file.isHidden() || !file.canRead()) {
            return false;
        }

        if (file.isDirectory()) {
            // An empty or unlistable directory has nothing to scan and is rejected.
            if (file.list() == null || file.list().length < 1) {
                return false;
            }
            // A .nomedia marker file directly inside the directory excludes the whole directory.
            if (new File(file.getPath(), ".nomedia").exists()) {
                return false;
            }
            // Lazy fill of the shared excluded list on the first directory check.
            if (excludedDirs == null) {
                excludedDirs = initExcludedDirs();
            }
            for (String excludedDir : excludedDirs) {
                // Compared with the absolute path ignoring case, so only the exact listed paths
                // match; a folder such as storageRoot + "/DCIM/x" is not matched by this loop.
                if (excludedDir.equalsIgnoreCase(file.getAbsolutePath())) {
                    return false;
                }
            }
            String dirName = file.getName();
            if (dirName.equals("KKCloud") || dirName.equals("KKCloud_Ent")) {
                return false;
            }
        }

        if (file.isFile()) {
            final String fileName = file.getName();
            return hasCadExtension(fileName) || hasPdfExtension(fileName);
        }

        // Reached only for readable, non-empty directories that passed every exclusion.
        return true;
    }

    /**
     * 验证文件是否可见, 不存在, 隐藏, 不可读和特殊类文件夹都返回false
     */
    public static boolean isVisible(final File file) {
        // The name check applies to regular files as well as directories, so a file carrying one
        // of the two excluded names is hidden too.
        if (file.exists() && !file.isHidden() && file.canRead()) {
            final String fileName = file.getName();
            if (!fileName.equals("KKCloud") && !fileName.equals("KKCloud_Ent")) {
                return file.isDirectory() || file.isFile();
            }
        }

        return false;
    }

    /**
     * 验证文件名是否是支持的图纸扩展名.
     */
    public static boolean hasCadExtension(final String fileName) {
        final String strFileExt = getExtension(fileName);
        for (final String ext : cadExtensions) {
            // compareToIgnoreCase returning 0 lets "DWG" and "dwg" match equally.
            if (strFileExt.compareToIgnoreCase(ext) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rejects names that start with a dot, which would make the file hidden, and names containing
     * any listed entry; the argument must be non-empty because charAt(0) is read first.
     */
    public static boolean isValidFileName(final String fileName) {
        // 检查特殊字符
        if (fileName.charAt(0) == '.') {
            return false;
        }
        // Entries are tested as substrings with contains, so a multi-character entry matches only
        // when its whole sequence appears in the name.
        final String illegalCharArray[] = new String[]{"/", "\\", ":", "*", "?", "<", ">", "|", " \u00a6", "$"};
        for (int i = 0; i < illegalCharArray.length; i++) {
            if (fileName.contains(illegalCharArray[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * 验证文件名是否是支持的图片扩展名.
     */
    public static boolean hasImageExtension(final String fileName) {
        final String strFileExt = getExtension(fileName);
        for (final String ext : imageExtensions) {
            if (strFileExt.compareToIgnoreCase(ext) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 验证文件名是否是PDF扩展名.
     */
    public static boolean hasPdfExtension(final String fileName) {
        // Null-safe, unlike the table-based checks, which pass the name straight to getExtension.
        if (fileName == null) {
            return false;
        }
        final String strFileExt = getExtension(fileName);
        return strFileExt.compareToIgnoreCase("PDF") == 0;
    }

    /**
     * Null-safe single-extension test built the same way as hasPdfExtension.
     */
    public static boolean hasKkfExtension(final String fileName) {
        if (fileName == null) {
            return false;
        }
        final String strFileExt = getExtension(fileName);
        return strFileExt.compareToIgnoreCase("kkf") == 0;
    }

    /**
     * 验证文件名是否是支持的压缩文件扩展名.
     */
    public static boolean hasArchiveExtension(final String fileName) {
        final String strFileExt = getExtension(fileName);
        for (final String ext : archiveExtensions) {
            if (strFileExt.compareToIgnoreCase(ext) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 验证文档扩展名.
     *
     * @param fileName 文件名.
     * @return true 文档.
     */
    public static boolean hasDocumentExtension(final String fileName) {
        // Because documentExtensions includes dwg and dxf, every CAD name also passes here.
        final String strFileExt = getExtension(fileName);
        for (final String ext : documentExtensions) {
            if (strFileExt.compareToIgnoreCase(ext) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 验证压缩文件或者文档文件扩展名.
     *
     * @param fileName 文件名.
     * @return true 压缩文件或者文档文件.
     */
    public static boolean hasKnownExtension(final String fileName) {
        final String strFileExt = getExtension(fileName);
        // The combined table is rebuilt on every call: document entries first, then archive
        // entries, seven in all with the current arrays.
        final String[] exts =
                new String[documentExtensions.length + archiveExtensions.length];
        System.arraycopy(documentExtensions, 0, exts, 0, documentExtensions.length);
        System.arraycopy(archiveExtensions, 0, exts, documentExtensions.length, archiveExtensions.length);

        for (int i = 0; i < exts.length; i++) {
            if (strFileExt.compareToIgnoreCase(exts[i]) == 0) {
                return true;
            }
        }

        return false;
    }

    // 判断是否为存储根目录或者Android, DCIM系统文件夹
    public static boolean isSystemDir(final String path) {
        // A case-insensitive full match with the storage root comes first, then a name-only match,
        // so a folder named Android or DCIM at any depth counts, for example "/sdcard/x/dcim".
        if (path.equalsIgnoreCase(storageRoot)) {
            return true;
        }

        File parent = new File(path);

        ArrayList<String> exclude_list = new ArrayList<>();
        exclude_list.add("Android");
        exclude_list.add("DCIM");
        for (String name : exclude_list) {
            if (parent.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 返回存储设备路径数组.
     * 主要指明显的外部SD卡等.
     *
     * @param context 上下文.
     * @return 存储设备路径数组.
     */
    @SuppressLint("InlinedApi")
    public static String[] getVolumePaths(final Context context) {
        String[] volumePaths;
        try {
            final StorageManager sm =
                    (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection on the runtime StorageManager class; if it
            // is absent or the call throws, the catch falls back to a directory listing.
            final Method method = sm.getClass().getMethod("getVolumePaths");
            volumePaths = (String[]) method.invoke(sm);

        } catch (final Exception e) {
            // The fallback lists siblings of the external storage directory, which can include
            // entries that are not volumes; listStorageVolumes filters them afterwards.
            volumePaths = listRootSiblingPaths();
        }

        return volumePaths;
    }

    /**
     * 列出支持CAD文件列表.
     *
     * @param path 文件夹路径.
     * @return 文件列表.
     */
    public static List<File> listCadFiles(final File path) {
        File[] array;
        array = path.listFiles();
        if (array == null || array.length < 1) {
            return null;
        }

        final boolean inRootDir = path.getAbsolutePath().equals(FilePaths.getRootDir());

        final List<File> files = new ArrayList<File>();

        for (final File file : array) {
            // 不支持此文件则不添加.
            if (!file.exists() || !isSupportedFile(file)) {
                continue;
            }
            if (inRootDir && file.isDirectory() && FilePaths.isDrawingFolder(file)) { // 不显示根目录下的绘图文件夹
                continue;
            }
            // Directories pass through so the user can still navigate; only files are narrowed to
            // dwg and dxf, dropping PDFs that isSupportedFile accepted.
            if (file.isFile() && !hasCadExtension(file.getName())) { //只显示DWG和DXF
                continue;
            }
            files.add(file);
        }

        return files;
    }

    /**
     * 判断文件夹是否为空.
     */
    public static boolean isDirEmpty(String full_path) {
        File dir = new File(full_path);
        File[] array = dir.listFiles();

        // A path that doesn't exist or can't be listed gives null from listFiles and therefore
        // counts as empty.
        boolean bempty = true;
        if (null != array && array.length > 0) {
            bempty = false;
        }

        return bempty;
    }

    /**
     * 将指定文件复制到目标路径
     */
    public static boolean copyFile(File srcfile, String full_path) {
        InputStream finput = null;
        FileOutputStream foutput = null;
        // Returns false when the source is missing or any read or write throws; FileOutputStream
        // truncates an existing target before writing.
        boolean bResult = false;
        try {
            if (srcfile.exists()) {
                finput = new FileInputStream(srcfile);
                foutput = new FileOutputStream(full_path);

                // Copies in 5 KB chunks; write uses the byte count from read so the last partial
                // chunk is written at its real length.
                byte[] buf = new byte[5 * 1024];
                int i;
                while ((i = finput.read(buf)) != -1) {
                    foutput.write(buf, 0, i);
                }

                foutput.flush();

                bResult = true;
            }
        } catch (Exception ex) {
        } finally {
            try {
                finput.close();
                foutput.close();
            } catch (Exception ignored) {
            }
        }

        return bResult;
    }

    /**
     * 删除指定文件夹及其全部子文件
     */
    public static boolean deleteRecursively(File dir) {
        // Children are deleted depth-first because File.delete removes only empty directories; the
        // directory itself is deleted only when bresult is still true after the loop.
        boolean bresult = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    bresult = file.delete();
                } else if (file.isDirectory()) {
                    bresult = deleteRecursively(file);
                }
            }
        }
        if (bresult) {
            bresult = dir.delete();
        }

        return bresult;
    }

    /**
     * 如果在指定要下载到本地的文件名中有不存在的扩展名，则去除相应的多余部分
     */
    public static String makeUniqueName(final String strFullPath) {
        // Example: "/d/a.dwg.tmp" truncates to "/d/a.dwg"; if that exists, "/d/a_1.dwg",
        // "/d/a_2.dwg" and so on are tried until a free name is found, then the file is renamed. A
        // path already ending in a document extension returns unchanged without touching disk.
        final String strFileName = truncateAfterExtension(strFullPath);
        if (strFullPath.equals(strFileName)) {
            return strFullPath;
        }

        File file = new File(strFullPath);
        File targetFile = new File(strFileName);
        if (targetFile.exists()) {
            String strParent = targetFile.getParent();

            String strBaseFileName = stripExtension(targetFile.getName());
            String strExt = getExtensionWithDot(targetFile.getName());
            int i = 1;
            do {
                // strExt keeps its dot, so the counter lands between base name and extension; a
                // name with no dot gets only the "_n" suffix.
                String strName = strBaseFileName + "_" + i + (strExt != null ? strExt : "");
                targetFile = new File(strParent, strName);
                i++;
            } while (targetFile.exists());
        }

        boolean bret = file.renameTo(targetFile);
        // On rename failure the original path is returned, so callers can tell whether the file
        // moved only by comparing the result with the input.
        return bret ? targetFile.getAbsolutePath() : strFullPath;
    }

    /**
     * 列出根路径同级的路径列表.
     *
     * @return 路径列表.
     */
    public static String[] listRootSiblingPaths() {
        final File external = Environment.getExternalStorageDirectory();
        // Uses the parent of external storage; when it has none, the storage directory itself is
        // listed instead.
        final File fileRootParent = external.getParentFile();
        final File fileRoot =
                fileRootParent != null ? fileRootParent :
                        Environment.getExternalStorageDirectory();

        final File[] array = fileRoot.listFiles();
        if (array == null) {
            // An unlistable root yields an empty array, which getVolumePaths then passes on.
            return new String[0];
        }
        final String[] paths = new String[array.length];
        for (int index = 0; index < array.length; ++index) {
            paths[index] = array[index].getAbsolutePath();
        }

        return paths;
    }

    // 获取不含有扩展名的文件名
    public static String stripExtension(String file_name) {
        String strbase = "";
        if (file_name != null && !file_name.isEmpty()) {
            int index = file_name.lastIndexOf('.');
            // index > 0 keeps a leading-dot name whole: ".nomedia" stays ".nomedia", while
            // "a.b.dwg" gives "a.b".
            strbase = index > 0 ? file_name.substring(0, index) : file_name;
        }

        return strbase;
    }

    /**
     * 初始化下载到本地的文件夹列表
     */
    public static ArrayList<String> initDownloadDirs() {
        // Each call builds a fresh list and replaces the shared field; the fixed entries below are
        // added whether or not they exist on disk.
        downloadDirs = new ArrayList<String>();

        downloadDirs.add(storageRoot + "/139PushEmail/download");
        downloadDirs.add(storageRoot + "/GstarCAD");
        downloadDirs.add(storageRoot + "/tencent/MicroMsg/Download");
        downloadDirs.add(storageRoot + "/tencent/QQfile_recv");
        downloadDirs.add(storageRoot + "/tencent/TIMfile_recv");
        downloadDirs.add(storageRoot + "/Android/data/com.android.email");
        downloadDirs.add(storageRoot + "/netease/163mail/0/.attachments");
        downloadDirs.add(storageRoot + "/netease/Mail/0/.attachments");
        downloadDirs.add(storageRoot + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        downloadDirs.add(storageRoot + "/Android/data/com.tencent.mm/MicroMsg/Download");
        downloadDirs.add(storageRoot + "/Android/data/com.gardevik.drawingexplorer/files");

        try {
            // 检查父目录下 "999" 分区中的下载文件夹
            File root_path = new File(storageRoot);
            // The extra paths under the storage root's parent are added only when they already
            // exist; any exception is swallowed so the fixed entries are still returned.
            String strparent = root_path.getParent();
            if (strparent != null) {
                String strpath0 = strparent + "/999/tencent/MicroMsg/Download";
                File f0 = new File(strpath0);
                if (f0.exists()) {
                    downloadDirs.add(strpath0);
                }

                String strpath1 = strparent + "/999/tencent/QQfile_recv";
                File f1 = new File(strpath1);
                if (f1.exists()) {
                    downloadDirs.add(strpath1);
                }

                String strpath2 = strparent + "/999/Android/data/com.tencent.mobileqq/tencent/QQfile_recv";
                File f2 = new File(strpath2);
                if (f2.exists()) {
                    downloadDirs.add(strpath2);
                }

                String strpath3 = strparent + "/999/Android/data/com.tencent.mm/MicroMsg/Download";
                File f3 = new File(strpath3);
                if (f3.exists()) {
                    downloadDirs.add(strpath3);
                }
            }
        } catch (Exception ex) {
        }

        return downloadDirs;
    }

    /**
     * 如果下载到本地的文件名中有不存在的扩展名，则去除相应的多余部分
     */
    public static String truncateAfterExtension(String filepath) {
        // Example: "/d/a.DWG.download" fails the end check, is lowercased for searching, ".dwg" is
        // found, and the original-case prefix "/d/a.DWG" is returned. Extensions are tried in
        // table order and the first occurrence anywhere in the path wins, including inside a
        // folder name.
        if (hasDocumentExtension(filepath)) {
            return filepath;
        }

        String strPath = filepath.toLowerCase();
        for (String ext : documentExtensions) {
            String strExt = "." + ext;
            int index = strPath.indexOf(strExt);
            if (-1 != index) {
                filepath = filepath.substring(0, index + strExt.length());
                return filepath;
            }
        }

        return filepath;
    }

    // copy所有文件和文件夹
    public static boolean copyDirectory(String oldPath, String newPath) {
        // bhandle stays false if anything throws; otherwise the result is true only when every
        // file and subfolder copy succeeded. A source that can't be listed copies nothing and
        // returns true.
        boolean bhandle = false;
        boolean ballok = true;

        try {
            File srcFolder = new File(oldPath);
            File[] files = srcFolder.listFiles();
            if (files != null) {
                // The mkdirs result is not checked; a failed create shows up as failed copyFile
                // calls below.
                new File(newPath).mkdirs(); //如果文件夹不存在 则建立新文件夹

                for (int i = 0; i < files.length; i++) {
                    String strfilename = files[i].getName();
                    File oldfile;
                    String strtmp = oldPath;
                    // Child paths are joined without doubling a trailing separator; filetmp below
                    // is built the same way as strtmp.
                    if (oldPath.endsWith(File.separator)) {
                        strtmp = oldPath + strfilename;
                    } else {
                        strtmp = oldPath + File.separator + strfilename;
                    }

                    oldfile = new File(strtmp);
                    String strnewpath = newPath;
                    if (newPath.endsWith(File.separator)) {
                        strnewpath = newPath + strfilename;
                    } else {
                        strnewpath = newPath + File.separator + strfilename;
                    }

                    String filetmp = oldPath;
                    if (oldPath.endsWith(File.separator)) {
                        filetmp = oldPath + strfilename;
                    } else {
                        filetmp = oldPath + File.separator + strfilename;
                    }

                    if (oldfile.isFile()) {
                        if (!copyFile(oldfile, strnewpath)) {
                            ballok = false;
                        }
                    }
                    // Recursion passes the child source and target paths, so each nested level
                    // recreates its own folder through the mkdirs call above.
                    if (oldfile.isDirectory()) {//如果是子文件夹
                        if (!copyDirectory(filetmp, strnewpath)) {
                            ballok = false;
                        }
                    }
                }
            }

            bhandle = ballok;
        } catch (Exception e) {
        }

        return bhandle;
    }

    // 获取带点的扩展名
    public static String getExtensionWithDot(String file_name) {
        if (file_name != null && !file_name.isEmpty()) {
            int index = file_name.lastIndexOf('.');
            // Unlike stripExtension, index 0 counts here: ".nomedia" returns ".nomedia". Null or
            // empty input, or a name with no dot, returns null.
            if (index >= 0) {
                return file_name.substring(index);
            }
        }

        return null;
    }

    // 清除指定文件夹下所有文件
    public static boolean clearDirectory(File dir) {
        // Deletes the contents but keeps dir itself; putting the call before && bresult means
        // every child is attempted even after an earlier failure. A missing directory returns
        // true.
        boolean bresult = true;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        bresult = file.delete() && bresult;
                    } else if (file.isDirectory()) {
                        bresult = deleteRecursively(file) && bresult;
                    }
                }
            }
        }

        return bresult;
    }

    /**
     * 从一个流中直接存储文件。
     *
     * @param secpath     完整路径到的图纸文件夹名称
     * @param strfilename 图纸文件的名称
     * @param input_stream   下载流
     */
    public static String saveStreamToDir(String secpath, String strfilename, InputStream input_stream) {
        // 文件名中如果有DEL字符(127)，则替换为空格
        final char c = 127;
        if (strfilename.indexOf((int) c) != -1) {
            strfilename = strfilename.replace(c, ' ');
        }
        // 只取文件名部分, 保证文件存放在图纸文件夹中
        strfilename = new File(strfilename).getName();
        // The target folder is created under FilePaths.getExternalDir when missing; File.getName
        // above has already stripped any directory part, so "../x.dwg" is saved as "x.dwg" inside
        // that folder.
        String strfull_path = FilePaths.getExternalDir() + File.separator + secpath;
        File secdir = new File(strfull_path);
        if (!secdir.exists()) {
            secdir.mkdirs();
        }

        strfull_path = strfull_path + File.separator + strfilename;
        FileOutputStream foutput = null;
        // strlocalpath starts as null and is set to the target path only after the write
        // succeeds.
        String strlocalpath = null; // 存放下载文件到本地的空间位置

        try {
            foutput = new FileOutputStream(strfull_path);
            byte[] buf = new byte[5 * 1024];
            int i = 0;
            // The input stream is read to its end but not closed here, so the caller keeps
            // ownership of it.
            while ((i = input_stream.read(buf)) != -1) {
                foutput.write(buf, 0, i);
            }
            foutput.flush();
            // Set only after the whole stream is written and flushed; any exception leaves the
            // result null.
            strlocalpath = strfull_path;
        } catch (Exception ex) {
        } finally {
            try {
                foutput.close();
            } catch (Exception ex) {
            }
        }

        return strlocalpath;
    }

    // 系统目录，硬件设备或者文件夹下面的文件夹等被排除的条件放在其中
    public static ArrayList<String> initExcludedDirs() {
        // Rebuilds the shared list on each call; entries are absolute paths that isScannable
        // compares case-insensitively, so only these exact folders are matched, not their
        // subfolders.
        excludedDirs = new ArrayList<String>();

        // 以下为手机设备内部被排除外的文件夹
        excludedDirs.add(storageRoot + "/LOST.DIR");

        // 以下为内置地图软件带来的专门文件
        excludedDirs.add(storageRoot + "/NaviOne.CM");
        excludedDirs.add(storageRoot + "/BaiduMap");
        excludedDirs.add(storageRoot + "/SOSOMap");
        excludedDirs.add(storageRoot + "/autonavi");

        // 找不需要精简扫描的文件夹
        excludedDirs.add(storageRoot + "/Android/data");
        excludedDirs.add(storageRoot + "/tencent");

        // 图片文件夹下也排除
        excludedDirs.add(storageRoot + "/DCIM");
        excludedDirs.add(storageRoot + "/Pictures");

        return excludedDirs;
    }

    /**
     * 列出指定路径下的所有文件和文件夹名
     */
    public static List<String> listFileNames(String dirpath) {
        // Returns bare names rather than paths, in the order File.list gives; a missing or
        // unlistable path yields an empty list.
        List<String> str_list = new ArrayList<String>();
        File directory = new File(dirpath);
        if (directory.exists()) {
            String[] files = directory.list();
            if (files != null) {
                for (String file : files) {
                    str_list.add(file);
                }
            }
        }

        return str_list;
    }

    // 检查文件是否可读, 不可读时将原因追加到result中
    public static boolean checkReadable(File file, Context context, StringBuffer result) {
        if (file.canRead()) {
            return true;
        } else {
            if (file.isDirectory()) {
                // SDK_INT above Q means Android 11 or later, which gets a different message for
                // unreadable directories.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    result.append(context.getString(R.string.cannot_read_dir_review_android_11));
                } else {
                    result.append(context.getString(R.string.cannot_read_dir_review_permission));
                }
            } else {
                result.append(context.getString(R.string.cannot_read_file));

                // For files, a hint is appended when the parent path ends with one of two known
                // download folder suffixes, with the app name formatted into the message template.
                String parentPath = file.getParent();
                if (parentPath.endsWith("QQfile_recv")) {
                    result.append(". ");
                    result.append(String.format(context.getString(R.string.cannot_read_qq_dir), "QQ"));
                } else if (parentPath.endsWith("MicroMsg/Download")) {
                    result.append(". ");
                    result.append(String.format(context.getString(R.string.cannot_read_qq_dir), context.getString(R.string.title_wechat)));
                }
            }

            return false;
        }
    }

    // 获取特殊文件夹的显示名称, 不是特殊文件夹时返回null
    public static String getFolderLabel(Context context, String folder_path) {
        // Suffixes are checked in order and the first match wins; a path ending in "rar" gets a
        // label only when its parent is exactly the root directory, and any other path returns
        // null.
        String label = null;
        FileFavoritesStore manager = FileFavoritesStore.getInstance();
        if (folder_path.endsWith("QQfile_recv")) {
            label = context.getString(R.string.qq_folder);
        } else {
            manager = FileFavoritesStore.getInstance();
            if (folder_path.endsWith("MicroMsg/Download")) {
                label = context.getString(R.string.wechat_folder);
            } else {
                if (folder_path.endsWith("rar")) {
                    File parent_folder = new File(folder_path).getParentFile();
                    if (parent_folder.getAbsolutePath().equals(FilePaths.getRootDir())) {
                        label = context.getString(R.string.compressed_file_folder);
                    }
                }
            }
        }

        return label;
    }

}
