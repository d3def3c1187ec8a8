/*
 * Builds the app's storage paths: fixed folders under a DrawingData root on external storage, and
 * a per-drawing data directory that holds the private annotation file plus photo and voice
 * subfolders. resolveDataPath finds a drawing's data directory by flattening the drawing's path
 * into one folder name under Comments, joining segments with $. Paths under either of two known
 * transfer directories are adjusted first. Most other helpers append fixed names to the root or to
 * that data directory.
 */
package app.drawing.main;

import android.os.Environment;

import app.files.FileUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import java.io.File;

public class FilePaths {
    public static String rootDir;
    public static String privateDirName = "private";
    public static String gvdExtension = ".GVD";
    public static String gcrxExtension = ".gcrx";

    // 获得私有文件的路径
    public static String getPrivateFilePath(String filePath) {
        // Gives the data directory plus private.gcrx for a drawing path; getGvdFilePath gives the
        // same name with the .GVD extension.
        String tempDir = resolveDataPath(filePath);
        return tempDir + File.separator + privateDirName + gcrxExtension;
    }

    public static String getGvdFilePath(String filePath) {
        String tempDir = resolveDataPath(filePath);
        return tempDir + File.separator + privateDirName + gvdExtension;
    }

    public static String getCommentsDir() {
        return getRootDir() + File.separator + "Comments";
    }

    public static String getConfigDir() {
        return getRootDir() + File.separator + "config";
    }

    //圖片、語音文件輔助函數
    public static String getPhotoDir(String filePath) {
        String tempDir = resolveDataPath(filePath);
        return tempDir + File.separator + "photo";
    }

    /**
     * Takes an already resolved data directory, not a drawing path.
     */
    public static String getPhotoDirIn(String dataPath) {
        return dataPath + File.separator + "photo";
    }

    public static String getExternalDir() {
        return getRootDir() + File.separator + "external";
    }

    /**
     * Also takes a resolved data directory.
     */
    public static String getVoiceDir(String dataDir) {
        return dataDir + File.separator + "voice";
    }

    public static String getVPointsDir() {
        return getRootDir() + File.separator + "VPoints";
    }

    public static String getRootDir() {
        // Resolved once from the external storage directory and cached in rootDir; a value already
        // set there is used as is.
        if (rootDir == null) {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            rootDir = absolutePath + File.separator + "DrawingData";
        }
        return rootDir;
    }

    public static String getVPointsDirFor(String filePath) {
        // Flattens the file's parent directory into one name under VPoints, dropping the first two
        // split segments. /storage/emulated/0/a.dwg has the parent /storage/emulated/0, which
        // splits to empty, storage, emulated and 0, and gives root/VPoints/$emulated$0.
        File dir = (new File(filePath)).getParentFile();
        String absolutePath = dir.getAbsolutePath();
        String[] pathArray = absolutePath.split(File.separator);
        String filePath1 = getVPointsDir() + File.separator;
        int n = pathArray.length;

        for (int i = 2; i < n; ++i) {
            filePath1 += "$" + pathArray[i];
        }
        return filePath1;
    }

    // 返回图纸对应的comments目录，QQ与微信传来的文件会先去掉其传输目录
    public static String resolveDataPath(String filePath) {
        String target = new String(filePath);
        // The marker search is case-insensitive because it runs on a lower-cased copy, while the
        // cut keeps the original case. A marker at the start is dropped; elsewhere it is spliced
        // out.
        int qqPos = target.toLowerCase().indexOf("android/data/com.tencent.mobileqq/");
        if (qqPos != -1) {
            if (qqPos == 0) {
                target = target.substring("android/data/com.tencent.mobileqq/".length());
            } else {
                target = target.substring(0, qqPos).concat(target.substring(qqPos + "android/data/com.tencent.mobileqq/".length()));
            }
        } else {
            // For the second marker, an existing Comments folder for the unchanged path wins.
            // Otherwise the marker is replaced by a fixed folder name and the result is flattened
            // by toCommentsPath, without the byte limit below.
            int wxPos = target.toLowerCase().indexOf("android/data/com.tencent.mm/");
            if (wxPos != -1) {
                String candidate = toCommentsPath(target);
                if ((new File(candidate)).exists()) {
                    return candidate;
                }

                String prefix = target.substring(0, wxPos).concat("tencent/");
                target = prefix.concat(target.substring(wxPos + "android/data/com.tencent.mm/".length()));
                return toCommentsPath(target);
            }
        }

        // In the general case, segments from index 2 on are joined with $ under Comments, so
        // /storage/emulated/0/plans/a.dwg gives root/Comments/$emulated$0$plans$a.dwg.
        File targetFile = new File(filePath);
        String[] segments = target.split(File.separator);
        String commentsBase = getCommentsDir() + File.separator;
        int totalSegments = segments.length;
        int startIdx = 2;
        int byteSum = 0;

        // 目录名长度限制为255字节，从末尾开始保留尽可能多的路径段
        int loopIndex;
        // Each segment counts its bytes plus one for its $. Once the running sum from the end
        // passes 255, that segment and every one before it are dropped.
        for (loopIndex = totalSegments - 1; loopIndex >= 2; --loopIndex) {
            byteSum += segments[loopIndex].getBytes().length + 1;
            if (byteSum > 255) {
                startIdx = loopIndex + 1;
                break;
            }
        }

        for (loopIndex = startIdx; loopIndex < totalSegments; ++loopIndex) {
            commentsBase += "$" + segments[loopIndex];
        }

        // The file name without its last extension is used only by the fallback below; a name
        // whose only dot is its first character is kept whole.
        String fileName = segments[totalSegments - 1];
        int dotPos = fileName.lastIndexOf(".");
        if (dotPos > 0) {
            fileName = fileName.substring(0, dotPos);
        }

        File commentsFile = new File(commentsBase);
        // When no Comments folder exists yet and the drawing lies directly in the root, a
        // non-empty root folder named after the drawing is used instead.
        if (!commentsFile.exists() && targetFile.getParentFile().getAbsolutePath().equals(getRootDir())) {
            String updatedPath = getRootDir() + File.separator + fileName;
            if (!FileUtils.isDirEmpty(updatedPath)) {
                commentsBase = updatedPath;
            }
        }

        return commentsBase;
    }

    /**
     * Same flattening as resolveDataPath, with no byte limit and no fallback.
     */
    public static String toCommentsPath(String baseFile) {
        String[] segments = baseFile.split(File.separator);
        String builder = getCommentsDir() + File.separator;
        int totalSegments = segments.length;
        for (int i = 2; i < totalSegments; i++) {
            builder += "$" + segments[i];
        }
        return builder;
    }

    public static String getAppFilesDir() {
        // Combines the app-specific external files directory with a folder named by a string
        // resource.
        String path = GApplication.getInstance().getExternalFilesDir((String) null).getAbsolutePath();
        String text = GApplication.getInstance().getString(R.string.app_dir);
        path = path + File.separator + text;
        return path;
    }

    public static String getDrawingVoiceDir(String path) {
        // Same result as getVoiceDir applied to resolveDataPath(path).
        String path1 = resolveDataPath(path);
        return path1 + File.separator + "voice";
    }

    public static String getFavoritesFile() {
        return getRootDir() + File.separator + "history_favorites.txt";
    }

    public static String getSearchRecordsFile() {
        return getRootDir() + File.separator + "search_records.txt";
    }

    public static String getLocalizedDataDir() {
        String dataDir = getRootDir();
        return dataDir + File.separator + GApplication.getInstance().getString(R.string.dat);
    }

    /**
     * Needs an array of at least three flags: index 0 for a private annotation file in .gcrx or
     * .GVD form, 1 for a non-empty photo folder and 2 for a non-empty voice folder. Flag 0 is only
     * ever set to true, and nothing is written when the data directory is missing or empty.
     */
    public static void inspectDrawingDir(String filePath, boolean[] results) {
        File f;
        String path = resolveDataPath(filePath);
        f = new File(path);
        File[] files = f.listFiles();
        if (files != null && files.length > 0) {
            File file = new File(path + File.separator + privateDirName + gcrxExtension);
            if (file.exists()) {
                results[0] = true;
            } else {
                file = new File(path + File.separator + privateDirName + gvdExtension);
                if (file.exists()) {
                    results[0] = true;
                }
            }

            results[1] = !FileUtils.isDirEmpty(path + File.separator + "photo");
            results[2] = !FileUtils.isDirEmpty(path + File.separator + "voice");
        }

    }

    public static String getTmpShareDir() {
        return getRootDir() + File.separator + "tmpShare";
    }

    // 判断是否是DrawingData根目录
    public static boolean isRootDataDir(String path) {
        File f = new File(path);
        // Both the folder name, ignoring case, and the absolute path must match the root.
        return f.getName().equalsIgnoreCase("DrawingData") && f.getAbsolutePath().equals(getRootDir());
    }

    // 判断是否是存放图纸数据的文件夹
    public static boolean isDrawingFolder(File file) {
        String fileName = file.getName();
        // The fixed helper folders count by name. Any other folder qualifies when a direct child
        // ends in .GVD or .gcrx, compared case-sensitively; a path that cannot be listed does not
        // qualify.
        if (fileName.equals("Comments") || fileName.equals("config") || fileName.equals("tmpShare") || fileName.equals("VPoints")) {
            return true;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return false;
        }
        for (File tmpFile : files) {
            String tmpName = tmpFile.getName();
            if (tmpName.endsWith(gvdExtension) || tmpName.endsWith(gcrxExtension)) {
                return true;
            }
        }
        return false;
    }

    public static String getRarDir() {
        return getRootDir() + File.separator + "rar";

    }
}
