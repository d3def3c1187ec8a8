/*
 * Keeps three lists of path strings (favorite directories, favorite files and recently opened
 * files) in one shared instance, and persists them as a JSON file. initialize loads the file once
 * and falls back to a default drawing favorite when the file is missing or empty. load records the
 * path that save later writes back to, so save does nothing until load has run. The add methods
 * append well-known folders only when they exist and are not already listed, and path matching
 * throughout ignores case. The getters hand out the live lists, so edits made through them are
 * what save writes.
 */
package app.files;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.drawing.main.FilePaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FileFavoritesStore {
    /**
     * Shared instance returned by getInstance; the constructor is still public, and a separately
     * built store has its own lists and filePath.
     */
    public static final FileFavoritesStore instance = new FileFavoritesStore();
    /**
     * Set by load, even when the file does not exist; save writes to this path and skips writing
     * while it is null.
     */
    public String filePath;
    /**
     * renameFavorite sets it when a file favorite changes; isModified and setModified expose it.
     */
    public boolean modified;
    /**
     * Becomes true only after a successful initialize, which then refuses to run again.
     */
    public boolean initialized;
    public List<String> dirFavorites;
    public List<String> fileFavorites;
    /**
     * Most recently opened first, capped at 50 entries by addRecent.
     */
    public List<String> recentFiles;

    public FileFavoritesStore() {
        modified = false;
        initialized = false;
        dirFavorites = new LinkedList<String>();
        fileFavorites = new LinkedList<String>();
        recentFiles = new LinkedList<String>();
    }

    public static FileFavoritesStore getInstance() {
        return instance;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Returns true only on the call that performs initialization. An existing but unreadable file
     * returns false without setting initialized, so a later call tries again. A missing or empty
     * file makes load return false, which leaves the lists empty apart from the default drawing
     * added to fileFavorites.
     */
    public boolean initialize(Context context) {
        if (initialized) {
            return false;
        }
        String fileName = FilePaths.getFavoritesFile();
        File f = new File(fileName);
        if (f.exists() && !f.canRead()) {
            return false;
        }
        if (!load(fileName)) {
            addDefaultDrawing(context);
        }
        initialized = true;
        return true;
    }

    /**
     * Removes only the first entry matching pathname ignoring case; the iterator's remove lets the
     * list change while it is being walked.
     */
    public void removeRecent(String pathname) {
        for (Iterator<String> iter = recentFiles.iterator(); iter.hasNext(); ) {
            String item = iter.next();
            if (item.compareToIgnoreCase(pathname) == 0) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Adds the path only if it exists and is not already a favorite. isFavorite compares against
     * the absolute path, while the string stored is the one FilePaths returns.
     */
    public void addDefaultDir() {
        String rarDir = FilePaths.getRarDir();
        File rarDirFile = new File(rarDir);
        if (rarDirFile.exists()) {
            if (!isFavorite(rarDirFile)) {
                dirFavorites.add(rarDir);
            }
        }
    }

    public void addDefaultPaths() {
        // From API 23, storage permission is granted at run time; without write permission neither
        // folder is probed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = GApplication.getInstance().getApplicationContext();
            int permissionWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // QQ文件夹
        addQQReceiveDir();
        // 微信文件夹
        addWeChatDownloadDir();
    }

    /**
     * Chooses between two locations of a download folder ending in MicroMsg/Download: the one
     * under Android/data if it exists, else the one at the storage root. An existing favorite at
     * the other location is replaced in place by the chosen one. Any other favorite with the same
     * suffix, including the chosen path itself, stops the method from adding anything.
     */
    public final void addWeChatDownloadDir() {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String weChatPath = storagePath + "Android/data/com.tencent.mm/MicroMsg/Download";
        File weChatDir = new File(weChatPath);
        // Above API 29, an unreadable Android/data path ends the method without trying the
        // storage-root location.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !weChatDir.canRead()) {
            return;
        }

        // Remembers whether the Android/data location was found, so the loop below knows which
        // location is the alternate to replace.
        boolean exists = weChatDir.exists();
        if (!exists) {
            weChatPath = storagePath + "Tencent/MicroMsg/Download";
            weChatDir = new File(weChatPath);
        }
        if (weChatDir.exists()) {
            boolean containDiffSameDir = false;
            int pos = -1;
            // Only the first favorite ending in MicroMsg/Download is examined. Example: favorites
            // [A, storage-root entry, B] with the Android/data path chosen: the storage-root entry
            // is removed at index 1 and the chosen path is inserted back at index 1.
            for (String favorite : dirFavorites) {
                if (favorite.endsWith("MicroMsg/Download")) {
                    if (!favorite.equalsIgnoreCase(weChatPath)) {
                        if (exists) {
                            String oldWeChatPath = storagePath + "Tencent/MicroMsg/Download";
                            if (favorite.equalsIgnoreCase(oldWeChatPath)) {
                                pos = dirFavorites.indexOf(favorite);
                                // Removing inside the for-each works only because the loop breaks
                                // right after; containDiffSameDir stays false, so the chosen path
                                // is added.
                                dirFavorites.remove(favorite);
                                break;
                            }
                        } else {
                            String oldWeChatPath = storagePath + "Android/data/com.tencent.mm/MicroMsg/Download";
                            if (favorite.equalsIgnoreCase(oldWeChatPath)) {
                                pos = dirFavorites.indexOf(favorite);
                                dirFavorites.remove(favorite);
                                break;
                            }
                        }
                    }
                    // Reached when the entry already equals the chosen path or is some other path
                    // with the same suffix; either way nothing is added.
                    containDiffSameDir = true;
                    break;
                }
            }
            // pos is -1 unless an alternate entry was removed, so the new path either takes that
            // slot or goes at the end.
            if (!containDiffSameDir) {
                if (pos != -1) {
                    dirFavorites.add(pos, weChatPath);
                } else {
                    dirFavorites.add(weChatPath);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it are what save writes.
     */
    public List<String> getDirFavorites() {
        return dirFavorites;
    }

    public boolean isModified() {
        return modified;
    }

    public List<String> getFileFavorites() {
        return fileFavorites;
    }

    public List<String> getRecentFiles() {
        return recentFiles;
    }

    /**
     * Writes all three lists as one JSON object, overwriting the file. It returns silently when
     * load never set filePath or the parent directory is gone. Any I/O or JSON error is swallowed,
     * so callers get no signal that nothing was written.
     */
    public void save() {
        if (filePath == null) {
            return;
        }

        // check if the directory exists.
        int pos = filePath.lastIndexOf(File.separator);
        // The parent is everything before the last separator, e.g. /a/b/fav.json gives /a/b.
        String path = filePath.substring(0, pos);
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
                JSONObject root = new JSONObject();
                saveDirFavorites(root);
                saveFileFavorites(root);
                saveRecentFiles(root);
                // Output shape is
                // {"DirFavorites":{"Files":[{"FileName":path}]},"FileFavorites":{...},"RecentOpened":{...},"Version":1},
                // the same keys load reads.
                root.put("Version", 1);
                writer.write(root.toString());
            } catch(Exception e) {

            } finally {
                try {
                    // Closing flushes the buffered text; without it the file could stay empty.
                    writer.close();
                } catch(Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears all three lists and records fileName as the save target before anything else, so even
     * a failed load leaves empty lists and a path save can use. Returns false only when the file
     * is missing or has no text; read errors are printed and leave text as far as it was read.
     * Entries parsed before a JSON error stay in the lists, later sections are skipped, and the
     * method still returns true.
     */
    public boolean load(String fileName) {
        dirFavorites.clear();
        fileFavorites.clear();
        recentFiles.clear();
        filePath = fileName;

        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }

        String text = "";
        char[] tmp = new char[1024];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            int n;
            // Reads in 1024-char chunks, appending each to text until read returns -1 at end of
            // file.
            while((n = reader.read(tmp)) != -1) {
                text += new String(tmp, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // An empty file counts like a missing one, so initialize adds the default drawing.
        if (text.length() < 1) {
            return false;
        }

        try {
            // Sections are read in fixed order (directories, files, recent) and every one is
            // required; a missing key throws and skips the sections after it.
            JSONObject root = (JSONObject)new JSONTokener(text).nextValue();
            JSONObject objDir = root.getJSONObject("DirFavorites");
            JSONArray objFiles = objDir.getJSONArray("Files");
            for (int i = 0; i < objFiles.length(); i++) {
                JSONObject objFile = objFiles.getJSONObject(i);
                String path = objFile.getString("FileName");
                dirFavorites.add(path);
            }
            JSONObject fileObj = root.getJSONObject("FileFavorites");
            JSONArray fileFiles = fileObj.getJSONArray("Files");
            for (int i = 0; i < fileFiles.length(); i++) {
                JSONObject objFile = fileFiles.getJSONObject(i);
                String path = objFile.getString("FileName");
                fileFavorites.add(path);
            }
            JSONObject recentObj = root.getJSONObject("RecentOpened");
            JSONArray recentArray = recentObj.getJSONArray("Files");
            for (int i = 0; i < recentArray.length(); i++) {
                JSONObject objFile = recentArray.getJSONObject(i);
                String path = objFile.getString("FileName");
                recentFiles.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Chooses the list by what is on disk now: an existing directory is looked up in dirFavorites,
     * and anything else, including a path that does not exist, in fileFavorites. The match is on
     * the absolute path, ignoring case.
     */
    public boolean isFavorite(File f) {
        String pathname = f.getAbsolutePath();
        if (f.isDirectory()) {
            for (int i = 0; i < dirFavorites.size(); i++) {
                String path = dirFavorites.get(i);
                if (path.compareToIgnoreCase(pathname) == 0) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < fileFavorites.size(); i++) {
                String path = fileFavorites.get(i);
                if (path.compareToIgnoreCase(pathname) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the root dir, a separator, the app name string and .dwg, and adds the result to file
     * favorites without checking whether it exists or is already listed.
     */
    public final void addDefaultDrawing(Context context) {
        String path = FilePaths.getRootDir() + File.separator +
                context.getResources().getString(R.string.app_name) + ".dwg";
        fileFavorites.add(path);
    }

    /**
     * Same rule as addDefaultDir: add only if the folder exists and is not already a favorite.
     */
    public void addStorageDir() {
        String appsDir = FilePaths.getAppFilesDir();
        File appsDirFile = new File(appsDir);
        if (appsDirFile.exists()) {
            if (!isFavorite(appsDirFile)) {
                dirFavorites.add(appsDir);
            }
        }
    }

    /**
     * Any recent entry or favorite already equal to newFile is removed first, unless newFile
     * differs from oldFile only in case, so the rename leaves one entry. oldFile is then replaced
     * in place, keeping its position. modified is set only
     * when a file favorite changes.
     */
    public void renameFavorite(String oldFile, String newFile) {
        // Example: recent [x, A.dwg, b] and renameFavorite("a.dwg", "B"): the names differ, so b
        // is removed first, giving [x, A.dwg]; then A.dwg becomes B, giving [x, B].
        boolean sameName = oldFile.compareToIgnoreCase(newFile) == 0;
        if (!sameName) {
            removeRecent(newFile);
        }
        int pos = 0;
        for (String item : recentFiles) {
            if (item.compareToIgnoreCase(oldFile) == 0) {
                // set replaces an element without changing the list's structure, so the for-each
                // is not disturbed; pos tracks the index because the enhanced for gives none.
                recentFiles.set(pos, newFile);
                break;
            }
            pos++;
        }
        for (Iterator<String> iter = fileFavorites.iterator(); iter.hasNext(); ) {
            String item = iter.next();
            // When only case differs, the matching entry is oldFile itself, so it must not be
            // removed here.
            if (!sameName && item.compareToIgnoreCase(newFile) == 0) {
                iter.remove();
                break;
            }
        }
        pos = 0;
        for (String item : fileFavorites) {
            if (item.compareToIgnoreCase(oldFile) == 0) {
                fileFavorites.set(pos, newFile);
                setModified(true);
                break;
            }
            pos++;
        }
    }

    /**
     * 保存最近打开的文件列表
     * @param root
     * @throws JSONException
     */
    public final void saveRecentFiles(JSONObject root) throws JSONException {
        // Writes recent files under RecentOpened in list order, most recent first, which load
        // restores in the same order.
        JSONObject recentObj = new JSONObject();
        JSONArray files = new JSONArray();
        for (int i = 0; i < recentFiles.size(); i++) {
            String path = recentFiles.get(i);
            JSONObject itemObj = new JSONObject();
            itemObj.put("FileName", path);
            files.put(itemObj);
        }
        recentObj.put("Files", files);
        root.put("RecentOpened", recentObj);
    }

    /**
     * 将目录添加到JSON对象
     * @param root
     * @throws JSONException
     */
    public final void saveDirFavorites(JSONObject root) throws JSONException {
        // Each path is wrapped as an object with a FileName key, the form load expects.
        JSONObject dirsObj = new JSONObject();
        JSONArray files = new JSONArray();
        for (int i = 0; i < dirFavorites.size(); i++) {
            String path = dirFavorites.get(i);
            JSONObject file = new JSONObject();
            file.put("FileName", path);
            files.put(file);
        }
        dirsObj.put("Files", files);
        root.put("DirFavorites", dirsObj);
    }

    /**
     * Same rule as addDefaultDir, applied to the localized data folder.
     */
    public void addCacheDir() {
        String localizedDataPath = FilePaths.getLocalizedDataDir();
        File localizedDataDir = new File(localizedDataPath);
        if (localizedDataDir.exists()) {
            if (!isFavorite(localizedDataDir)) {
                dirFavorites.add(localizedDataPath);
            }
        }
    }

    /**
     * Writes fileFavorites under FileFavorites in the same Files/FileName shape as the other
     * sections.
     */
    public final void saveFileFavorites(JSONObject root) throws JSONException {
        JSONObject filesObj = new JSONObject();
        JSONArray files = new JSONArray();
        for (int i = 0; i < fileFavorites.size(); i++) {
            String path = fileFavorites.get(i);
            JSONObject file = new JSONObject();
            file.put("FileName", path);
            files.put(file);
        }
        filesObj.put("Files", files);
        root.put("FileFavorites", filesObj);
    }

    /**
     * Moves or inserts path at the front, ignoring case when looking for an existing entry.
     * Example: [a, b, c] with addRecent("C") removes c at index 2 and gives [C, a, b]. A match
     * already at index 0 returns at once and keeps its stored spelling.
     */
    public void addRecent(String path) {
        int i = 0;
        for (String item : recentFiles) {
            if (item.compareToIgnoreCase(path) == 0) {
                if (i == 0) {
                    return;
                } else {
                    // Removing by index inside the for-each is followed directly by break, so the
                    // iterator is not used again.
                    recentFiles.remove(i);
                    break;
                }
            }
            i++;
        }
        int count = recentFiles.size();
        // The cap is checked after any removal, so a moved entry never pushes out the oldest. A
        // new path on a full list of 50 drops the last entry, and the size stays 50.
        if (count >= 50) {
            recentFiles.remove(count - 1);
        }
        recentFiles.add(0, path);
    }

    /**
     * 在最新的Android版本中，QQ将接收文件的默认路径更换为如下路径
     */
    public final void addQQReceiveDir() {
        // Looks for a parent folder in four places in order: two capitalizations under
        // Android/data, then two at the storage root; exists records whether an Android/data one
        // was found.
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String tencentPath = storagePath + "Android/data/com.tencent.mobileqq/Tencent/";
        File tencentDir = new File(tencentPath);
        // Above API 29, an unreadable first Android/data candidate ends the method before any
        // other location is tried.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !tencentDir.canRead()) {
            return;
        }

        boolean exists = tencentDir.exists();
        if (!exists) {
            tencentPath = storagePath + "Android/data/com.tencent.mobileqq/tencent/";
            File f = new File(tencentPath);
            exists = f.exists();
        }
        if (!exists) {
            tencentPath = storagePath + "Tencent/";
            File f = new File(tencentPath);
            if (!f.exists()) {
                tencentPath = storagePath + "tencent/";
                f = new File(tencentPath);
                if (!f.exists()) {
                    return;
                }
            }
        }

        // The QQfile_recv folder itself must exist under the chosen parent; otherwise nothing
        // changes.
        String qqReceiveDirName = tencentPath + "QQfile_recv";
        File qqReceiveDir = new File(qqReceiveDirName);
        if (qqReceiveDir.exists()) {
            boolean containDiffSameDir = false;
            int pos = -1;
            // When an Android/data parent was found, the scan continues past other entries with
            // this suffix and replaces only the storage-root entry, compared ignoring case. When a
            // storage-root parent was chosen, the first entry with the suffix blocks adding.
            for (String favorite : dirFavorites) {
                if (favorite.endsWith("QQfile_recv")) {
                    if (exists) {
                        if (!favorite.equalsIgnoreCase(qqReceiveDirName)) {
                            String oldQQPath = storagePath + "tencent/QQfile_recv";
                            if (favorite.equalsIgnoreCase(oldQQPath)) {
                                pos = dirFavorites.indexOf(favorite);
                                dirFavorites.remove(favorite);
                                break;
                            }
                            continue;
                        }
                        // The chosen path is already a favorite.
                        containDiffSameDir = true;
                        break;
                    }
                    containDiffSameDir = true;
                    break;
                }
            }
            if (!containDiffSameDir) {
                if (pos != -1) {
                    dirFavorites.add(pos, qqReceiveDirName);
                } else {
                    dirFavorites.add(qqReceiveDirName);
                }
            }
        }
    }
}
