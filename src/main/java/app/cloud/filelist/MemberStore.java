/*
 * Keeps a process-wide list of file id and path pairs in one shared instance. savePairs replaces
 * the stored pairs with those taken from FileItem objects. loadMembers later rebuilds FileItem
 * objects by looking up each pair through CloudProjectManager, so the returned items carry the
 * manager's current info rather than the saved objects.
 */
package app.cloud.filelist;

import android.util.Pair;

import app.cache.tree.CloudFileInfo;
import app.cache.tree.CloudProjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemberStore {
    public List<android.util.Pair<String, String>> pairs = new ArrayList<>();
    public static final MemberStore instance = new MemberStore();
    public String storeKey;

    public static MemberStore getInstance() {
        return instance;
    }

    public void savePairs(List<FileItem> items) {
        // Replaces the stored pairs rather than merging; an empty input leaves the store empty.
        this.pairs.clear();
        Iterator<FileItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            FileItem item = iterator.next();
            android.util.Pair<String, String> pair = new android.util.Pair<String, String>(item.fileId, item.filePath);
            pairs.add(pair);
        }
    }

    public List<FileItem> loadMembers() {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        Iterator<android.util.Pair<String, String>> iterator = pairs.iterator();
        while (iterator.hasNext()) {
            android.util.Pair<String, String> pair = iterator.next();
            String fileId = pair.first;
            CloudFileInfo info = CloudProjectManager.getInstance().getFileInfo(fileId, pair.second);
            // Pairs whose lookup returns null are dropped, so the result can be shorter than the
            // saved list.
            if (info != null) {
                FileItem item = new FileItem();
                item.isFolder = info.folder;
                item.filePath = info.id;
                item.name = info.name;
                String code = info.id;
                item.fileId = fileId;
                item.modifiedTime = info.createTime;
                item.creator = info.creator;
                item.setSizeText(info.fileSize);
                // thumbnailUrl holds the local file path the manager reports for this file id and
                // info id.
                item.thumbnailUrl = CloudProjectManager.getInstance().getLocalFilePath(fileId, info.id);
                items.add(item);
            }
        }
        return items;
    }
}
