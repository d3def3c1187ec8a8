/*
 * Java side of a native package engine held through one handle, created in the constructor and
 * destroyed by release. Export code packs a drawing, comment, photos and audio into the handle and
 * then saves a .kkf file. Import code opens a package, reads its drawing name and unpacks
 * everything into a temp folder under the data directory. drawingName is set by openPackage or
 * packDrawingAndComment, so one of them runs before getDrawingTitle or unpackDrawing. release
 * comes last.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.content.Context;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PackageFileManager {
    private final String tempFolderName;
    /**
     * Owned by this object from construction until release; every native call passes it.
     */
    private long nativeHandle;
    private String tempDir;
    /**
     * Null until openPackage succeeds or packDrawingAndComment runs.
     */
    private String drawingName;

    private native long createPackageManager();

    private native void destroyPackageManager(long handle);

    private native String getDrawingName(long handle);

    private native boolean isContainComment(long handle);

    private native int openPackageFile(long handle, String filePath);

    private native boolean packAudioFile(long handle, String audioName, String audioPath);

    private native boolean packCommentFile(long handle, String commentName, String commentPath);

    private native boolean packDrawingFile(long handle, String drawingName, String drawingPath);

    private native boolean packPhotoFile(long handle, String photoName, String photoPath);

    private native boolean saveToFile(long handle, String packagePath);

    private native boolean unpackAudioFiles(long handle, String voiceDirPath);

    private native boolean unpackCommentFile(long handle, String commentPath);

    private native boolean unpackDrawingFile(long handle, String drawingName, String drawingPath);

    private native boolean unpackPhotoFiles(long handle, String photoDirPath);

    public PackageFileManager() {
        tempFolderName = "kkfFiles";
        nativeHandle = createPackageManager();
        // For example a data directory "/d" gives "/d/kkfFiles".
        tempDir = DrawingPaths.getDataDirectory() + File.separator + tempFolderName;
    }

    public String getFilePath(String fileName) {
        return tempDir + File.separator + fileName;
    }

    public void release() {
        destroyPackageManager(nativeHandle);
    }

    public boolean openPackage(String filePath, Context context, StringBuffer errorMsg) {
        boolean success = false;
        // Code 0 stores the drawing name and succeeds. Code 1 appends the version message, and
        // codes 2 and 3 the invalid-file message. Any other code returns false with nothing
        // appended.
        switch (openPackageFile(nativeHandle, filePath)) {
            case 0:
                drawingName = getDrawingName(nativeHandle);
                success = true;
                break;
            case 1:
                errorMsg.append(context.getString(R.string.crpHighVersion));
                break;
            case 2:
                errorMsg.append(context.getString(R.string.crpInvalidFile));
                break;
            case 3:
                errorMsg.append(context.getString(R.string.crpInvalidFile));
                break;
        }
        return success;
    }

    public boolean packDrawingAndComment(String sourcePath, String drawingPath, String commentPath) {
        this.drawingName = FileUtils.trimToExtension(sourcePath);
        if (!packDrawingFile(nativeHandle, this.drawingName, drawingPath)) {
            return false;
        }
        // Packing stops if the drawing fails. The comment entry is named after the drawing plus
        // DrawingPaths.gcrxExtension.
        return packCommentFile(nativeHandle, this.drawingName + DrawingPaths.gcrxExtension, commentPath);
    }

    /**
     * photoDir must end with a separator. Missing files are skipped silently, and an empty list
     * returns true. The first failed pack returns false, and photos packed before it stay in the
     * handle.
     */
    public boolean packPhotos(String photoDir, List fileNames) {
        for (String photoName : (List<String>) fileNames) {
            String photoPath = photoDir + photoName;
            if (new File(photoPath).exists() && !packPhotoFile(nativeHandle, photoName, photoPath)) {
                return false;
            }
        }
        return true;
    }

    public String getDrawingTitle() {
        return drawingName;
    }

    /**
     * Looks only inside the temp folder.
     */
    public boolean hasDrawingFile(String drawingTitle) {
        String drawingPath = tempDir + File.separator + drawingTitle;
        return new File(drawingPath).exists();
    }

    /**
     * Follows the same rules as packPhotos, with audio files.
     */
    public boolean packAudios(String audioDir, List fileNames) {
        for (String audioName : (List<String>) fileNames) {
            String audioPath = audioDir + audioName;
            if (new File(audioPath).exists() && !packAudioFile(nativeHandle, audioName, audioPath)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasComment() {
        return isContainComment(nativeHandle);
    }

    public boolean hasCommentFile(String drawingTitle) {
        String commentPath = DrawingPaths.getGcrxFilePath(tempDir + File.separator + drawingTitle);
        return new File(commentPath).exists();
    }

    /**
     * Deletes only names FileUtils.isKkfName accepts and ignores any failures. A missing or empty
     * folder is left alone.
     */
    public void clearTempFiles() {
        File kkfDir = new File(tempDir);
        if (kkfDir.exists()) {
            File[] kkfFiles = kkfDir.listFiles();
            if (kkfFiles != null && kkfFiles.length > 0) {
                try {
                    for (File kkfFile : kkfFiles) {
                        if (FileUtils.isKkfName(kkfFile.getName())) {
                            kkfFile.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes the stored drawing entry under drawingTitle in the temp folder. If the package has a
     * comment, it then unpacks comment, photos and audio in that order, each step only after the
     * previous one succeeds. Any failure returns false, and files already written remain. Without
     * a comment, the drawing alone decides the result.
     */
    public boolean unpackDrawing(String drawingTitle) {
        boolean result = true;
        File kkfDir = new File(tempDir);
        if (!kkfDir.exists()) {
            kkfDir.mkdirs();
        }
        String drawingPath = tempDir + File.separator + drawingTitle;
        // A title such as "../x.dwg" resolves outside the temp folder and is refused before
        // anything is unpacked.
        if (!isInsideTempDir(drawingPath)) {
            return false;
        }
        if (unpackDrawingFile(nativeHandle, this.drawingName, drawingPath)) {
            if (hasComment()) {
                String commentPath = DrawingPaths.getGcrxFilePath(drawingPath);
                File commentDir = new File(commentPath).getParentFile();
                if (!commentDir.exists()) {
                    commentDir.mkdirs();
                }
                if (unpackCommentFile(nativeHandle, commentPath)) {
                    String photoDirPath = DrawingPaths.getResolvedPhotoDirectory(drawingPath) + File.separator;
                    File photoDir = new File(photoDirPath);
                    if (!photoDir.exists()) {
                        // mkdir creates only the last level of the path.
                        photoDir.mkdir();
                    }
                    if (unpackPhotoFiles(nativeHandle, photoDirPath)) {
                        String voiceDirPath = DrawingPaths.getResolvedVoiceDirectory(drawingPath) + File.separator;
                        File voiceDir = new File(voiceDirPath);
                        if (!voiceDir.exists()) {
                            voiceDir.mkdir();
                        }
                        if (!unpackAudioFiles(nativeHandle, voiceDirPath)) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and links. The added separator stops a sibling such as
     * "kkfFiles2" from matching, and rejects tempDir itself. An IOException counts as outside.
     */
    private boolean isInsideTempDir(String path) {
        try {
            String base = new File(tempDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes only when the file's grandparent directory equals the external directory, compared
     * case-insensitively, and ignores errors. Files elsewhere are left in place.
     */
    public void deleteTempFile(String tempDrawingPath) {
        File tempDrawingFile = new File(tempDrawingPath);
        File kkfDir = tempDrawingFile.getParentFile();
        if (kkfDir != null) {
            File dataDir = kkfDir.getParentFile();
            if (dataDir != null && dataDir.getAbsolutePath().equalsIgnoreCase(DrawingPaths.getExternalDirectory())) {
                try {
                    tempDrawingFile.delete();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Drops the directory part and the last extension, then adds ".kkf": "a/b/plan.v2.dwg" gives
     * "plan.v2.kkf".
     */
    public String toKkfFileName(String drawingTitle) {
        String name = drawingTitle;
        int pos = name.lastIndexOf("/");
        if (pos != -1) {
            name = name.substring(pos + 1);
        }
        pos = name.lastIndexOf(".");
        if (pos != -1) {
            name = name.substring(0, pos);
        }
        return name + ".kkf";
    }

    public String getKkfPath(String drawingTitle) {
        // The check ignores case, so "Site.KKF" stays as it is while "site" becomes "site.kkf".
        if (!drawingTitle.toLowerCase().endsWith(".kkf")) {
            drawingTitle = drawingTitle + ".kkf";
        }
        return tempDir + File.separator + drawingTitle;
    }

    public boolean saveTo(String packagePath) {
        // Paths from getKkfPath lie in the temp folder, so it is created first if missing.
        File kkfDir = new File(tempDir);
        if (!kkfDir.exists()) {
            kkfDir.mkdirs();
        }
        return saveToFile(nativeHandle, packagePath);
    }
}
