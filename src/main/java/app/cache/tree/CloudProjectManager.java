/*
 * Keeps an in-memory and on-disk cache of the logged-in user's cloud projects and mirrors each
 * cloud change into it. Most operations call the cloud API first. Only in its success callback do
 * they update the matching TreeCache in projects, persist it through localStore, and then forward
 * to the caller's callback. The ids of the cached projects live in currentProject and are saved
 * alongside, while file bytes move through cloudFileOperator. Full reloads run as a callback
 * chain: fetchProjects hands off to ProjectsLoadCallback, which calls syncFromCloud for one
 * project at a time through ProjectCursor and LoadProgressCallback.
 */
package app.cache.tree;

import androidx.annotation.NonNull;

import app.drawing.main.TaskCallback;
import app.files.FileUtils;
import app.ui.dialog.BinaryIO;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GCloudFileOperator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class CloudProjectManager {

    /**
     * Fallback message used whenever a transfer reports an empty error text; read from string
     * resources at construction.
     */
    public String defaultError;

    /**
     * Performs the raw file transfers, both asynchronous ones with callbacks and blocking ones
     * that return a result code.
     */
    public GCloudFileOperator cloudFileOperator;
    /**
     * Handles project, drawing, member and comment metadata requests; many of its calls fill
     * objects or StringBuffers passed in, which the success callbacks then read.
     */
    public ProjectCloudApi cloudApi;

    public ProjectStorage localStore;

    /**
     * Cached projects, matched by TreeCache.getName() against project ids; every lookup in
     * findProject is a linear scan of this list.
     */
    public List<TreeCache> projects;
    /**
     * Set lazily by getInstance.
     */
    public static CloudProjectManager instance;
    /**
     * Cleared when syncProjects or a full reload chain finishes; otherwise changed only through
     * setSyncing.
     */
    public boolean syncing;
    /**
     * Ids of the cached projects for the logged-in user, persisted by saveProjectIds; stays null
     * until a user is logged in, and many methods dereference it without a check.
     */
    public NameList currentProject;

    /**
     * User id mapped to (project name mapped to visible flag); loaded by restoreProjects and
     * written back whole on each setVisibility.
     */
    public Map<String, HashMap<String, Boolean>> permissionCache;

    /**
     * BufferedInputStream that exposes its protected read position, so a caller can jump back or
     * forward inside the bytes already buffered.
     */
    public class PositionedInputStream extends BufferedInputStream {

        public PositionedInputStream(@NonNull InputStream in, int size) {
            super(in, size);
        }

        /**
         * Sets pos directly without refilling, so a position is only meaningful inside the current
         * buffer contents.
         */
        public synchronized void seek(int position) {
            this.pos = position;
        }

        /**
         * Offset within the buffer, which equals the offset in the file only while the whole file
         * sits in the first buffer fill.
         */
        public int getPosition() {
            return this.pos;
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CloudProjectManager getInstance() {

        if (instance == null) {
            instance = new CloudProjectManager();
        }

        return instance;
    }

    /**
     * Field setup must come before initProject, which reads localStore, projects and
     * permissionCache when restoring a logged-in user's cache.
     */
    public CloudProjectManager() {
        defaultError = GApplication.appContext.getString(R.string.network_error);
        cloudFileOperator = new GCloudFileOperator(GApplication.getInstance(), null);
        cloudApi = new ProjectCloudApi();
        localStore = new ProjectStorage();
        projects = new ArrayList<>();
        syncing = false;
        permissionCache = new HashMap<>();
        initProject();
    }

    /**
     * True when the project's member list has an entry whose key equals the given key; false for
     * an unknown project.
     */
    public boolean hasDrawing(final String projectId, final String key) {
        final TreeCache project = findProject(projectId);
        if (project != null) {
            final int count = project.getEntryCount();
            for (int i = 0; i < count; i++) {
                final PageInfo entry = project.getEntry(i);
                if (entry.key.equals(key)) return true;
            }
        }
        return false;
    }

    /**
     * Looks up the flag stored by setVisibility for the logged-in user. An empty user id or name,
     * a user without cached flags, or a name never set all yield true.
     */
    public boolean isAllowed(String projectName) {
        final String projectId = GApplication.getInstance().userId;
        if (projectId.length() >= 1 && projectName.length() >= 1
                && permissionCache.containsKey(projectId)) {
            Map<String, Boolean> map = permissionCache.get(projectId);
            if (map != null && map.containsKey(projectName))
                return map.get(projectName);
        }
        return true;
    }

    /**
     * Records the flag under the logged-in user's id, creating that user's map on first use, then
     * saves the whole cache. An empty user id or name changes nothing and saves nothing.
     */
    public void setVisibility(String projectName, boolean visible) {
        String projectId = GApplication.getInstance().userId;
        if (projectId.length() >= 1 && projectName.length() >= 1) {
            if (permissionCache.containsKey(projectId)) {
                Map<String, Boolean> set = permissionCache.get(projectId);
                set.put(projectName, visible);
            } else {
                HashMap<String, Boolean> set = new HashMap<>();
                set.put(projectName, visible);
                permissionCache.put(projectId, set);
            }

            localStore.saveShareState(permissionCache);
        }
    }

    /**
     * Snapshot of each cached project's info in list order; empty whenever no user was restored,
     * even if projects holds entries.
     */
    public List<DrawingInfo> listProjectInfos() {

        final List<DrawingInfo> entries = new ArrayList<>();
        if (currentProject == null) return entries;

        for (TreeCache project : projects) {
            entries.add(project.getInfo());
        }

        return entries;
    }

    /**
     * The cloud call fills info, so the TreeCache is built only on success; nothing changes
     * locally on error.
     */
    public void createProject(final String projectName, final ResultCallback<Void> callback) {
        final DrawingInfo info = new DrawingInfo();
        cloudApi.addProject(projectName, info, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                final TreeCache project = new TreeCache(info);
                projects.add(project);
                currentProject.addItem(project.getName());

                // The id list and project info are saved before the member entry exists, and
                // members are saved separately afterwards.
                localStore.saveProjectIds(currentProject);
                localStore.saveProjectInfo(project);

                // The creator becomes the first member, with size 2, which
                // DescendingEntryComparator sorts ahead of members with a smaller size.
                final PageInfo entry = new PageInfo();
                entry.key = GApplication.getInstance().userId;
                entry.name = GApplication.getInstance().userName;
                entry.size = 2;
                project.addEntry(entry);
                localStore.saveMembers(project);

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * After the cloud leaves the project, drops it from the id list and the in-memory cache and
     * saves the list; unlike deleteProject, it does not call localStore.deleteProject.
     */
    public void quitProject(final String projectId, final ResultCallback<Void> callback) {
        cloudApi.quitProject(projectId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                currentProject.removeItem(projectId);

                TreeCache project = findProject(projectId);
                // When the id isn't cached, project is null and the remove call changes nothing.
                projects.remove(project);

                localStore.saveProjectIds(currentProject);

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Only the first cached project with this id is removed; then its local storage is deleted and
     * the id list saved.
     */
    public void deleteProject(final String projectId, final ResultCallback<Void> callback) {
        cloudApi.moveProjectToRecycleBin(projectId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                currentProject.removeItem(projectId);

                for (int i = 0; i < projects.size(); i++) {
                    TreeCache project = projects.get(i);
                    if (projectId.equals(project.getName())) {
                        projects.remove(i);
                        break;
                    }
                }

                localStore.deleteProject(projectId);
                localStore.saveProjectIds(currentProject);

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Returns the data of the direct children of parentKey, using the root accessors when
     * parentKey names the root; an unknown project or parent yields an empty list.
     */
    public List<CloudFileInfo> listChildren(final String projectId, final String parentKey) {

        final List<CloudFileInfo> entries = new ArrayList<>();

        final TreeCache project = findProject(projectId);
        if (project == null) return entries;

        boolean isRoot = project.isRoot(parentKey);
        if (isRoot) {
            final int count = project.getRootChildCount();
            for (int i = 0; i < count; i++) {
                final TreeNode child = project.getRootChild(i);
                entries.add(child.getData());
            }
        } else {
            final TreeNode node = project.getNode(parentKey);
            if (node == null) return entries;

            final int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                final TreeNode child = node.getChild(i);
                entries.add(child.getData());
            }
        }

        return entries;
    }

    /**
     * Returns only the root's direct children; files inside folders are not included.
     */
    public List<CloudFileInfo> listAllFiles(final String projectId) {
        final List<CloudFileInfo> entries = new ArrayList<>();
        final TreeCache project = findProject(projectId);
        if (project == null) return entries;

        final int count = project.getRootChildCount();
        for (int i = 0; i < count; i++) {
            final TreeNode child = project.getRootChild(i);
            entries.add(child.getData());
        }

        return entries;
    }

    /**
     * Returns null when the project or node isn't cached.
     */
    public CloudFileInfo getFileInfo(final String projectId, final String key) {
        final TreeCache project = findProject(projectId);
        if (project != null) {
            final TreeNode child = project.getNode(key);
            if (child != null) {
                return child.getData();
            }
        }

        return null;
    }

    public DrawingInfo getProjectInfo(String projectId) {
        TreeCache project = findProject(projectId);
        if (project != null) {
            return project.getInfo();
        }

        return null;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * For the same logged-in user it only refetches from the cloud. Otherwise the old name list is
     * emptied, and the cache is rebuilt from the new user's local files before the fetch.
     */
    public void refreshProjectList(final ResultCallback<Void> callback) {
        if (currentProject != null) {
            String activeProject = GApplication.getInstance().userId;
            if (currentProject.getName().equals(activeProject)) {
                fetchProjects(callback);
                return;
            } else {
                currentProject.clearItems();
            }
        }

        projects.clear();
        localStore.initDirectories();

        currentProject = new NameList(GApplication.getInstance().userId, GApplication.getInstance().userName);
        restoreProjects();
        fetchProjects(callback);
    }

    /**
     * Passes straight through to the cloud call that deletes the project completely; no local
     * cache or file is touched here.
     */
    public void registerProject(final String projectId, final ResultCallback<Void> callback) {
        cloudApi.deleteProjectCompletely(projectId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Precondition: the project and node must both be cached, as neither lookup is checked. The
     * file goes to a "tmp_" sibling and is copied to the real path only on success, so a failed
     * transfer never overwrites an existing local copy.
     */
    public void downloadFile(final String projectId, final String key, final ProgressCallback callback) {
        final TreeCache project = findProject(projectId);
        final TreeNode node = project.getNode(key);
        final String remotePath = node.getData().remotePath;
        final String localPath = getLocalFilePath(projectId, key);

        // Splits at the last separator; e.g. ".../p1/a.dwg" gives folder ".../p1/" and name
        // "a.dwg", so tempPath is ".../p1/tmp_a.dwg".
        int pos = localPath.lastIndexOf(File.separator) + 1;
        String localFolder = localPath.substring(0, pos);
        File folder = new File(localFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String name = localPath.substring(pos);
        final String tempPath = localFolder + "tmp_" + name;

        cloudFileOperator.downloadFileAsync(remotePath, tempPath, new TaskCallback() {
            @Override
            public void onSuccess() {
                File tempFile = new File(tempPath);
                // If the copy fails, the temp file is kept and the caller gets FileSaveFailed.
                if (FileUtils.copyFile(tempFile, localPath)) {
                    tempFile.delete();
                    callback.onSuccess(key);
                } else {
                    callback.onError("", GApplication.getInstance().getString(R.string.FileSaveFailed));
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                File tempFile = new File(tempPath);
                // A temp file whose length matches the expected fileSize is left in place; any
                // other partial file is removed.
                if (tempFile.exists() && tempFile.length() != node.getData().fileSize) {
                    tempFile.delete();
                }

                if (errorMsg.length() < 1) {
                    errorMsg = defaultError;
                }
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onProgress(int percent) {
                callback.onProgress(percent);
            }
        });
    }

    /**
     * Returns without any callback when the file is missing. The remote key joins the project id,
     * a fresh random UUID and the file's extension, e.g. project "p1" and "a.dwg" give
     * "project-p1/drawings/<uuid>.dwg". UploadCallback registers the drawing once the bytes are
     * up.
     */
    public void uploadFile(final String projectId, final String parentKey,
                           final String filePath, final TransferCallback callback) {

        final File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        String uuid = UUID.randomUUID().toString();
        int pos = filePath.lastIndexOf('.');
        String extension = filePath.substring(pos + 1);
        StringBuffer keyBuffer = new StringBuffer("project-");
        keyBuffer.append(projectId);
        keyBuffer.append("/drawings/");
        keyBuffer.append(uuid);
        keyBuffer.append('.');
        keyBuffer.append(extension);
        final String remotePath = keyBuffer.toString();

        cloudFileOperator.uploadFileAsync(remotePath, "", filePath,
                new UploadCallback(this, file, parentKey, extension, remotePath, projectId, callback));
    }

    /**
     * The files under key are collected before the refresh so deleteStaleFiles can compare their
     * old remote paths afterwards. No callback is made when the project isn't cached.
     */
    public void removeDrawing(final String projectId, final String key, final ResultCallback<Void> callback) {
        final TreeCache project = findProject(projectId);
        if (project == null) return;

        final LinkedList<CloudFileInfo> entries = new LinkedList<>();
        project.collectFiles(key, entries);
        // The root needs a full syncFromCloud, covering drawings and members; any other key
        // reloads just that folder's drawings and persists the project.
        if (project.isRoot(key)) {
            syncFromCloud(project, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    deleteStaleFiles(project, entries);
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } else {
            cloudApi.loadDrawingsByParent(project, key, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    project.updateFileCount();
                    localStore.saveProjectInfo(project);
                    localStore.saveFileInfo(project);
                    deleteStaleFiles(project, entries);
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Precondition: the project must be cached, since the success path uses it unchecked.
     * addCatalogue fills info with the new node's data and buffer with the project's new remark.
     */
    public void createDrawing(final String projectId, String parentKey, final String name,
                              final ResultCallback<Void> callback) {
        final TreeCache project = findProject(projectId);
        final CloudFileInfo info = new CloudFileInfo();
        final StringBuffer buffer = new StringBuffer();
        cloudApi.addCatalogue(projectId, parentKey, name, info, buffer, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                TreeNode node = new TreeNode(info);
                project.addNode(node);

                project.setRemark(buffer.toString());
                localStore.saveFileInfo(project);
                localStore.saveProjectInfo(project);

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * On success the new value is stored as the first matching project's info.path and saved; a
     * project missing from the cache is skipped, but success is still reported.
     */
    public void renameProject(final String projectId, final String path, final ResultCallback<Void> callback) {

        cloudApi.changeProjectInfo(projectId, path, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                for (int i = 0; i < projects.size(); i++) {
                    TreeCache project = projects.get(i);
                    if (projectId.equals(project.getName())) {
                        DrawingInfo info = project.getInfo();
                        info.path = path;
                        localStore.saveProjectInfo(project);
                        break;
                    }
                }

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Blocking call; the cloud API fills the project's member list and both buffers. An unknown
     * project gives success false with no message.
     */
    public OperationResult syncMembers(String projectId) {
        OperationResult result = new OperationResult();
        TreeCache project = findProject(projectId);
        if (project != null) {
            StringBuffer errorCode = new StringBuffer();
            StringBuffer errorMsg = new StringBuffer();
            result.success = cloudApi.listProjectUsersSync(project, errorCode, errorMsg);
            if (result.success) {
                localStore.saveMembers(project);
            }
            result.message = errorCode.toString();
            result.details = errorMsg.toString();
            return result;
        }

        result.success = false;
        return result;
    }

    /**
     * No callback is made when the project isn't cached.
     */
    public void restoreDrawing(final String projectId, final String key, final ResultCallback<Void> callback) {
        if (findProject(projectId) != null) {
            StringBuffer buffer = new StringBuffer();
            cloudApi.restoreDrawing(projectId, key, buffer, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Both project and node must be cached, or the method returns without a callback. After the
     * cloud confirms, only the node's name and the project remark change locally.
     */
    public void renameEntry(final String projectId, final String nodeKey, final String name,
                            final ResultCallback<Void> callback) {
        final TreeCache project = findProject(projectId);
        if (project == null) return;

        final TreeNode node = project.getNode(nodeKey);
        if (node == null) return;

        final StringBuffer buffer = new StringBuffer();
        cloudApi.renameDrawing(projectId, nodeKey, name, buffer, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                CloudFileInfo entry = node.getData();
                entry.name = name;

                project.setRemark(buffer.toString());
                localStore.saveFileInfo(project);
                localStore.saveProjectInfo(project);

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * The local file and node are removed only if the node is still cached when the cloud
     * confirms; success is reported either way.
     */
    public void moveToRecycleBin(final String projectId, final String key, final ResultCallback<Void> callback) {

        final TreeCache project = findProject(projectId);
        if (project == null) return;

        final StringBuffer buffer = new StringBuffer();
        cloudApi.recycleDrawing(projectId, key, buffer, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                TreeNode node = project.getNode(key);
                if (node != null) {
                    localStore.deleteFile(projectId, node);
                    project.removeNode(node);
                    project.updateFileCount();

                    project.setRemark(buffer.toString());
                    localStore.saveProjectInfo(project);
                    localStore.saveFileInfo(project);
                }

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Cloud-only: the local tree and files stay as they are.
     */
    public void deleteFile(final String projectId, final String key, final ResultCallback<Void> callback) {
        cloudApi.deleteDrawingCompletely(projectId, key, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Removes the member whose key is nodeKey after the cloud drops that user, then saves the
     * member list; the caller receives null rather than the cloud result.
     */
    public void removeNodeEntry(final String projectId, final String nodeKey,
                                final ResultCallback<Void> callback) {
        final TreeCache project = findProject(projectId);
        if (project == null) return;

        cloudApi.deleteProjectUser(projectId, nodeKey, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                project.removeEntry(nodeKey);
                localStore.saveMembers(project);
                callback.onSuccess(null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * entry is filled by addProjectUser and appended to the member list only on success.
     */
    public void addUser(final String projectId, final String account, final String userName,
                        final ResultCallback<Void> callback) {
        final TreeCache project = findProject(projectId);
        if (project == null) return;

        final PageInfo entry = new PageInfo();

        cloudApi.addProjectUser(projectId, account, userName, entry, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                project.addEntry(entry);
                localStore.saveMembers(project);
                callback.onSuccess(null);
            }

            @Override
            public void onError(final String errorCode, final String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * projectInfos is filled by listProjects and read by ProjectsLoadCallback, which rebuilds the
     * whole cache.
     */
    public void fetchProjects(final ResultCallback<Void> callback) {
        final ArrayList<DrawingInfo> projectInfos = new ArrayList<>();
        cloudApi.listProjects(projectInfos, new ProjectsLoadCallback(this, projectInfos, callback));
    }

    // sync tree from cloud, update project info and files in local store
    public final void syncFromCloud(final TreeCache project, final ResultCallback<Void> callback) {
        // The file tree is saved and the modified flag cleared before members are fetched, so a
        // member-fetch error still leaves the refreshed tree on disk.
        cloudApi.getAllDrawings(project, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

                project.updateFileCount();
                localStore.saveProjectInfo(project);
                localStore.saveFileInfo(project);

                // Clearing this flag is what isLocked later reports as false.
                project.setModified(false);

                cloudApi.listProjectUsers(project, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        localStore.saveMembers(project);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * For each file collected before a refresh that has a local copy, finds the node with the same
     * id in the refreshed tree and deletes the copy when the remote path changed. Files whose node
     * is gone are skipped. E.g. a remotePath that changed from "a/1.dwg" to "a/2.dwg" deletes the
     * cached copy.
     */
    public final void deleteStaleFiles(TreeCache project, LinkedList<CloudFileInfo> files) {
        for (int i = 0, size = files.size(); i < size; i++) {
            CloudFileInfo entry = files.get(i);
            String entryPath = localStore.entryPath(project.getName(), entry);
            File entryFile = new File(entryPath);
            if (entryFile.exists()) {
                TreeNode node = project.getNode(entry.id);
                if (node == null) continue;

                if (entry.remotePath.compareTo(node.getData().remotePath) != 0) {
                    try {
                        // A SecurityException is swallowed so one undeletable file does not stop
                        // the rest.
                        entryFile.delete();
                    } catch (SecurityException ignore) {
                    }
                }
            }
        }
    }

    /**
     * Compares the id with each cached project's name; the first match wins, and the result is
     * null if none matches.
     */
    public final TreeCache findProject(String userId) {
        for (TreeCache project : projects) {
            if (userId.equals(project.getName())) return project;
        }

        return null;
    }

    /**
     * Walks the subtree depth-first and deletes the local copy of every non-folder descendant;
     * folders themselves are only recursed into.
     */
    public final void storeTree(String projectId, TreeNode node) {
        final int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode child = node.getChild(i);
            if (child.isFolder()) {
                storeTree(projectId, child);
                continue;
            }

            localStore.deleteFile(projectId, child);
        }
    }

    /**
     * Fills info from the locally stored comments. In multi-user mode it then rebuilds the node's
     * tagValues as key to remark, skipping records with empty remarks, so that resolveName and
     * getDisplayName can map names through it.
     */
    public void saveTags(final String projectId, final String key,
                         List<VersionRecord> info, StringBuffer err) {

        localStore.loadComments(projectId, key, info, err);

        if (GApplication.getInstance().multiUserComments) {
            TreeCache tree = findProject(projectId);
            if (tree != null) {
                TreeNode node = tree.getNode(key);
                if (node != null) {
                    CloudFileInfo entry = node.getData();
                    entry.tagValues.clear();
                    for (VersionRecord arg : info) {
                        if (arg.remark.isEmpty()) continue;
                        entry.tagValues.put(arg.key, arg.remark);
                    }
                }
            }
        }
    }

    /**
     * Performs the same tagValues rebuild as saveTags, but only after saving the given records and
     * remark to the local store.
     */
    public void saveTagValues(final String projectId, final String key, List<VersionRecord> info,
                              final String remark) {
        localStore.saveComments(projectId, key, info, remark);
        if (GApplication.getInstance().multiUserComments) {
            TreeCache project = findProject(projectId);
            if (project != null) {
                TreeNode node = project.getNode(key);
                if (node != null) {
                    CloudFileInfo entry = node.getData();
                    entry.tagValues.clear();
                    for (int i = 0; i < info.size(); i++) {
                        VersionRecord arg = info.get(i);
                        if (arg.remark.isEmpty()) continue;
                        entry.tagValues.put(arg.key, arg.remark);
                    }
                }
            }
        }
    }

    /**
     * Returns the cached entry's name, not a path; "" when the project or node isn't cached.
     */
    public String getLocalPath(String projectId, String key) {
        TreeCache project = findProject(projectId);
        if (project != null) {
            TreeNode node = project.getNode(key);
            if (node == null) return "";

            return node.getData().name;
        }

        return "";
    }

    /**
     * Searches from key first; if that finds nothing, checks the root's direct files and then each
     * root folder in turn. Matching ignores case and yields the id plus file type, e.g. id "42"
     * with type "dwg" gives "42.dwg"; null when nothing matches.
     */
    public String findPath(String name, String prjId, String key) {

        String path = findEntryPath(name, prjId, key);
        boolean findEnd = (path != null);

        if (!findEnd) {
            List<CloudFileInfo> headers = listAllFiles(prjId);
            List<CloudFileInfo> branches = new ArrayList<>();
            for (CloudFileInfo item : headers) {
                if (item.folder) {
                    branches.add(item);
                    continue;
                }

                if (item.name.compareToIgnoreCase(name) == 0) {
                    path = item.id + "." + item.fileType;
                    findEnd = true;
                    break;
                }
            }

            if (!findEnd) {
                for (int i = 0; i < branches.size(); i++) {
                    CloudFileInfo header = branches.get(i);
                    path = findEntryPath(name, prjId, header.id);
                    if (path != null) return path;
                }
            }
        }

        return path;
    }

    // searches the children of parentKey, then its sub folders
    public final String findEntryPath(String name, String prjId, String parentKey) {

        String path = null;
        boolean findEnd = false;

        // Folders are set aside so that every file at this level is compared before any recursion;
        // recursion stops at the first folder subtree that returns a path.
        List<CloudFileInfo> branches = new ArrayList<>();
        for (CloudFileInfo item : listChildren(prjId, parentKey)) {
            if (item.folder) {
                branches.add(item);
                continue;
            }

            if (item.name.compareToIgnoreCase(name) == 0) {
                path = item.id + "." + item.fileType;
                findEnd = true;
                break;
            }
        }

        if (!findEnd) {
            for (int i = 0; i < branches.size(); i++) {
                CloudFileInfo header = branches.get(i);
                path = findEntryPath(name, prjId, header.id);
                if (path != null) return path;
            }
        }

        return path;
    }

    /**
     * In multi-user mode the name is replaced through the entry's tagValues when a mapping exists;
     * the entry must be cached then, since it is dereferenced unchecked.
     */
    public String resolveName(String id, String catalogueID, String name) {
        if (GApplication.getInstance().multiUserComments) {
            CloudFileInfo entry = getFileInfo(id, catalogueID);
            if (entry.tagValues.containsKey(name)) {
                name = entry.tagValues.get(name);
            }
        }

        return localStore.getMediaDir(id, catalogueID, name);
    }

    /**
     * Applies the same name mapping as resolveName, but resolves to the private file path.
     */
    public String getDisplayName(String catalogueID, String fileID, String name) {
        if (GApplication.getInstance().multiUserComments) {
            CloudFileInfo entry = getFileInfo(catalogueID, fileID);
            if (entry.tagValues.containsKey(name)) {
                name = entry.tagValues.get(name);
            }
        }

        return localStore.getPrivateFilePath(catalogueID, fileID, name);
    }

    /**
     * Applies no tagValues mapping, unlike getDisplayName.
     */
    public String buildPath(String id, String catalogueID, String name) {
        return localStore.getPrivateFilePath(id, catalogueID, name);
    }

    /**
     * Builds "/projectPath/ancestors/" for the entry's folder, without the entry's own name. Each
     * ancestor is inserted at index 1, behind the project path, so the upward walk ends
     * root-first. For folder A containing B containing the entry, the list grows [P], [P,B],
     * [P,A,B], giving "/P/A/B/". Any failed lookup returns null.
     */
    public String buildDirectory(String projectId, String key) {

        TreeCache project = findProject(projectId);
        if (project == null) return null;

        List<String> catalogues = new ArrayList<>();
        catalogues.add(project.getInfo().path);
        CloudFileInfo entry = getFileInfo(projectId, key);
        if (entry == null) return null;

        String parentKey = entry.parentId;
        while (!project.isRoot(parentKey)) {
            entry = getFileInfo(projectId, parentKey);
            if (entry == null) return null;

            catalogues.add(1, entry.name);
            parentKey = entry.parentId;
        }

        StringBuffer buffer = new StringBuffer();
        for (String item : catalogues) {
            buffer.append('/');
            buffer.append(item);
        }
        buffer.append('/');

        return buffer.toString();
    }

    /**
     * Both project and node must be cached, or nothing happens. After the cloud moves the drawing
     * to the recycle bin, the local files of the node's subtree are deleted, then the node is
     * removed and the project saved.
     */
    public void addTag(final String userId, final String nodeId, final ResultCallback<Void> callback) {
        final TreeCache project = findProject(userId);
        if (project == null) return;

        final TreeNode node = project.getNode(nodeId);
        if (node == null) return;

        final StringBuffer buffer = new StringBuffer();
        cloudApi.putDrawingInRecycleBin(userId, nodeId, buffer, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                storeTree(userId, node);
                project.removeNode(node);
                project.updateFileCount();

                project.setRemark(buffer.toString());
                localStore.saveProjectInfo(project);
                localStore.saveFileInfo(project);

                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Merges the cloud list into the cache without reloading any file tree. A new project gets an
     * empty remark and is marked modified. An existing one is marked modified only when the cloud
     * remark differs, and its info is then replaced. Cached projects absent from the cloud list
     * are dropped.
     */
    public void syncProjects(final ResultCallback<Void> callback) {

        final List<DrawingInfo> projectInfos = new ArrayList<>();

        cloudApi.listProjects(projectInfos, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                final int infoSize = projectInfos.size();
                final Set<String> infoNames = new HashSet<>();
                for (int i = 0; i < infoSize; i++) {
                    DrawingInfo info = projectInfos.get(i);
                    infoNames.add(info.name);

                    TreeCache project = null;
                    int count = projects.size();
                    for (int m = 0; m < count; m++) {
                        TreeCache item = projects.get(m);
                        if (info.name.equals(item.getName())) {
                            project = item;
                            break;
                        }
                    }

                    if (project == null) {
                        project = new TreeCache(info);
                        project.setRemark("");
                        project.setModified(true);

                        projects.add(project);
                        currentProject.addItem(project.getName());

                    } else {
                        // A differing remark marks the project as changed; isLocked reports it
                        // until syncFromCloud clears the flag.
                        boolean isModified = !info.remark.equals(project.getRemark());
                        project.setModified(isModified);
                        project.replaceInfo(info);
                    }

                    localStore.saveProjectInfo(project);
                }

                // Indices are collected first because removing inside this loop would shift later
                // entries.
                List<Integer> toRemove = new ArrayList<>();
                int size = projects.size();
                for (int i = 0; i < size; i++) {
                    TreeCache project = projects.get(i);
                    if (!infoNames.contains(project.getName())) {
                        toRemove.add(i);
                        currentProject.removeItem(project.getName());
                    }
                }

                // remove from the back so the remaining indices stay valid
                for (int i = toRemove.size() - 1; i >= 0; i--) {
                    int index = toRemove.get(i);
                    projects.remove(index);
                }

                syncing = false;

                localStore.saveProjectIds(currentProject);
                callback.onSuccess(null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * The cloud call fills info; this method changes nothing locally.
     */
    public void loadTags(final String projectId, List<PageInfo> info, final ResultCallback<Void> callback) {
        cloudApi.listEntStaffs(projectId, info, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Blocking; fills info and p1 from the cloud and copies the error buffers into the result.
     */
    public OperationResult applyTags(String projectId, String nodeId, List<VersionRecord> info, StringBuffer p1) {
        OperationResult result = new OperationResult();
        StringBuffer errorCode = new StringBuffer();
        StringBuffer errorMsg = new StringBuffer();
        result.success = cloudApi.getAllComments(projectId, nodeId, info, p1, errorCode, errorMsg);
        result.message = errorCode.toString();
        result.details = errorMsg.toString();
        return result;
    }

    /**
     * Appends the project's members to entries and sorts the whole list, including anything
     * already in it, by size with the largest first.
     */
    public void collectSortedTags(final String id, List<PageInfo> entries) {
        final TreeCache project = findProject(id);
        if (project == null) return;

        final int count = project.getEntryCount();
        for (int i = 0; i < count; i++) {
            PageInfo entry = project.getEntry(i);
            entries.add(entry);
        }

        Collections.sort(entries, new DescendingEntryComparator());
    }

    /**
     * Returns the value of the member whose key equals nickName; "" when none matches or the
     * project isn't cached.
     */
    public String getPropertyValue(String id, String nickName) {

        final TreeCache project = findProject(id);
        if (project != null) {
            final int count = project.getEntryCount();
            for (int i = 0; i < count; i++) {
                final PageInfo entry = project.getEntry(i);
                if (entry.key.equals(nickName)) return entry.value;
            }
        }

        return "";
    }

    /**
     * Orders by size descending: compare(size 2, size 1) returns 1 - 2 = -1, so the size-2 entry
     * comes first.
     */
    public class DescendingEntryComparator implements Comparator<PageInfo> {

        @Override
        public int compare(PageInfo lhs, PageInfo rhs) {
            return rhs.size - lhs.size;
        }
    }

    /**
     * Stores the value through setEntryValue and saves members only after the cloud accepts it.
     */
    public void setEntryValue(final String projectId, final String key, final String value,
                              final ResultCallback<Void> callback) {
        final TreeCache project = findProject(projectId);
        if (project == null) return;

        cloudApi.setUserName(projectId, key, value, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                project.setEntryValue(key, value);
                localStore.saveMembers(project);
                callback.onSuccess(null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Fills entries with the project's recycle-bin drawings; nothing is cached locally.
     */
    public void pushEntries(String projectId, List<CloudFileInfo> entries, final ResultCallback<Void> callback) {
        cloudApi.listRecycleBinDrawings(projectId, entries, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Fills infos with the recycle-bin projects; nothing is cached locally.
     */
    public void loadProjectInfos(List<DrawingInfo> infos, final ResultCallback<Void> callback) {
        cloudApi.listRecycleBinProjects(infos, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void getUpdateRecords(Map<String, String> keys, final ResultCallback<Void> callback) {
        cloudApi.getUpdateRecords(keys, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Cloud restore only; the local cache is not changed here.
     */
    public void reloadProject(final String projectId, final ResultCallback<Void> callback) {
        cloudApi.restoreProject(projectId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Blocking upload of a comment file beside its drawing, followed by registering the new
     * version through updateComment. Both project and node must be cached; otherwise success is
     * false with no message.
     */
    public OperationResult uploadEntry(String projectId, String nodeKey, final String localPath,
                                       VersionRecord modCnt, StringBuffer oper) {

        final OperationResult result = new OperationResult();
        String owner = GApplication.getInstance().userId;
        final TreeCache project = findProject(projectId);
        if (project != null) {
            final TreeNode node = project.getNode(nodeKey);
            if (node != null) {
                // no remote path yet: place the file beside the drawing, in the owner's folder
                if (modCnt.name == null) {
                    String drawingPath = node.getData().remotePath;
                    // E.g. remotePath "project-p1/drawings/abc.dwg" with owner "u7" gives
                    // "project-p1/drawings/abc/u7/private.gcrx" where the separator is "/".
                    String drawingBase = drawingPath.substring(0, drawingPath.lastIndexOf("."));
                    // Multi-user mode takes the owner from the record's remark instead of the
                    // logged-in user; an empty owner fails before any upload.
                    if (GApplication.getInstance().multiUserComments) {
                        owner = modCnt.remark;
                    }
                    if (owner.isEmpty()) {
                        result.success = false;
                        result.details = defaultError;
                        return result;
                    }
                    modCnt.name = new StringBuffer(drawingBase).append(File.separator).append(owner)
                            .append(File.separator).append("private.gcrx").toString();
                }

                // The upload is tagged with the next version, e.g. latestVersion 3 uploads as "4".
                String nextVersion = String.valueOf(modCnt.latestVersion + 1);
                GCloudFileOperator.OperationResult cloudResult =
                        cloudFileOperator.uploadFile(modCnt.name, nextVersion, localPath);

                // Code 0 means the transfer succeeded; the overall result then depends only on
                // updateComment.
                if (cloudResult.code == 0) {
                    StringBuffer errorCode = new StringBuffer();
                    StringBuffer errorMsg = new StringBuffer();
                    result.success = cloudApi.updateComment(projectId, nodeKey, modCnt, oper, errorCode,
                            errorMsg);
                    result.message = errorCode.toString();
                    result.details = errorMsg.toString();
                    return result;
                }

                // These error fields are kept, since the fall-through below only resets success.
                result.success = false;
                result.message = cloudResult.errorCode;
                result.details = cloudResult.errorMessage;
                if (result.details.length() < 1) {
                    result.details = defaultError;
                }
            }
        }

        result.success = false;
        return result;
    }

    /**
     * Blocking download of the file at the record's remote name into localPath; an empty error
     * text falls back to defaultError.
     */
    public OperationResult uploadPart(String projectId, String nodeKey, VersionRecord modCnt, String localPath) {
        final OperationResult result = new OperationResult();

        final String remotePath = modCnt.name;

        GCloudFileOperator.OperationResult cloudResult =
                cloudFileOperator.downloadFile(remotePath, localPath);
        if (cloudResult.code == 0) {
            result.success = true;
        } else {
            result.success = false;
            result.message = cloudResult.errorCode;
            result.details = cloudResult.errorMessage;
            if (result.details.length() < 1) {
                result.details = defaultError;
            }
        }

        return result;
    }

    /**
     * Reads the local comment file, rewrites flag bytes in a copy, and uploads the copy through
     * uploadEntry. On success it copies the result back over the original and saves the record as
     * version 1. Open or format errors return commentFileOpenFailed.
     */
    public OperationResult uploadCommentFile(String projectId, String key, String localPath,
                                             VersionRecord record) {
        final OperationResult result = new OperationResult();
        String openError = GApplication.appContext.getString(R.string.commentFileOpenFailed);

        FileInputStream input;
        try {
            input = new FileInputStream(localPath);
        } catch (FileNotFoundException e) {
            result.success = false;
            result.details = openError;
            return result;
        }

        try {
            // available() is used here as the file length.
            int available = input.available();
            // The buffer is a few bytes larger than the file, so read(data) fills the internal
            // buffer rather than bypassing it, and seek can later move within those bytes.
            PositionedInputStream reader = new PositionedInputStream(input, available + 4);
            if (available > 0) {
                byte[] data = new byte[available];
                reader.read(data);
                // Rewinds so the parser reads the same bytes that data holds, keeping reader
                // positions usable as indices into data.
                reader.seek(0);
                DataInputStream dataInput = new DataInputStream(reader);

                // header check
                if (!BinaryIO.readString(dataInput, 1).equals("CADReader")) {
                    result.success = false;
                    result.details = openError;
                    return result;
                }
                // Versions above 1 are rejected.
                if (BinaryIO.readInt(dataInput) > 1) {
                    result.success = false;
                    result.details = openError;
                    return result;
                }
                // After this int, the byte at the current position is cleared in the copy; the two
                // readByte calls then step over it and the following byte.
                BinaryIO.readInt(dataInput);
                data[reader.getPosition()] = 0;
                dataInput.readByte();
                dataInput.readByte();

                // set the flag byte of every item in the copy, skipping the item bodies
                byte groupCount = dataInput.readByte();
                // Item bodies are skipped by seeking to start plus length, where start is the
                // position right after the length field. E.g. a length field ending at offset 40
                // with length 12 resumes at 52, and the flag set is the byte after the next int,
                // at 44.
                for (int i = 0; i < groupCount; i++) {
                    BinaryIO.readString(dataInput, 2);
                    int itemCount = BinaryIO.readInt(dataInput);
                    for (int j = 0; j < itemCount; j++) {
                        BinaryIO.readShort(dataInput);
                        int length = BinaryIO.readInt(dataInput);
                        int start = reader.getPosition();
                        BinaryIO.readInt(dataInput);
                        data[reader.getPosition()] = 1;
                        reader.seek(start + length);
                    }
                }

                OutputStream output = null;
                try {
                    String tempPath = localPath + ".upload.tmp";
                    output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempPath)));
                    output.write(data);
                    output.close();

                    // The visible flag comes from isAllowed, keyed here by the project id.
                    record.setActive(isAllowed(projectId));
                    StringBuffer oper = new StringBuffer();
                    OperationResult uploaded = uploadEntry(projectId, key, tempPath, record, oper);
                    if (uploaded.success) {
                        File tempFile = new File(tempPath);
                        // If the copy back fails, the temp file stays and no version is saved, but
                        // success is still returned since the upload itself went through.
                        if (FileUtils.copyFile(tempFile, localPath)) {
                            record.currentVersion = 1;
                            record.latestVersion = 1;
                            List<VersionRecord> records = new ArrayList<>();
                            records.add(record);
                            saveTagValues(projectId, key, records, oper.toString());
                            tempFile.delete();
                        }
                        result.success = true;
                        return result;
                    }

                    // On a failed upload the temp file is removed and uploadEntry's error text is
                    // returned.
                    new File(tempPath).delete();
                    result.success = false;
                    result.message = uploaded.message;
                    result.details = uploaded.details;
                    return result;
                } catch (Exception e) {
                    // reported as a failure below
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            // Reached for an empty file or after an exception in the write-and-upload block; both
            // give failure without a message.
            input.close();
            result.success = false;
            return result;
        } catch (IOException e) {
            try {
                input.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            result.success = false;
            result.details = openError;
            return result;
        }
    }

    /**
     * Blocking; visibility is sent as 1 or 0.
     */
    public OperationResult setVisible(String projectId, String key, boolean visible, StringBuffer oper) {
        final OperationResult result = new OperationResult();
        StringBuffer errorCode = new StringBuffer();
        StringBuffer errorMsg = new StringBuffer();
        result.success = cloudApi.setCommentSharedStatus(projectId, key, visible ? 1 : 0,
                oper, errorCode, errorMsg);
        result.message = errorCode.toString();
        result.details = errorMsg.toString();
        return result;
    }

    /**
     * Blocking; oper is filled by the cloud call.
     */
    public OperationResult commitFile(String projectId, String nodeKey, StringBuffer oper) {
        final OperationResult result = new OperationResult();
        StringBuffer errorCode = new StringBuffer();
        StringBuffer errorMsg = new StringBuffer();
        result.success = cloudApi.getUpdateRecord(projectId, nodeKey, oper, errorCode, errorMsg);
        result.message = errorCode.toString();
        result.details = errorMsg.toString();

        return result;
    }

    /**
     * Reports the project's modified flag, which syncProjects sets when the remark changed and
     * syncFromCloud clears; false for an unknown project.
     */
    public boolean isLocked(String projectId) {
        TreeCache tree = findProject(projectId);
        if (tree != null) {
            return tree.isModified();
        }
        return false;
    }

    /**
     * Has no effect on an unknown project.
     */
    public void setLocked(String pid, boolean compLocked) {
        TreeCache tree = findProject(pid);
        if (tree != null) {
            tree.setModified(compLocked);
        }
    }

    /**
     * Adds users one at a time and stops at the first cloud failure. Each success is appended to
     * info and to the project's members. So when info holds any entries at a failure, the members
     * already added are saved before the error is returned.
     */
    public OperationResult saveTagsFrom(String entId, Iterator<PageInfo> entries, List<PageInfo> info) {

        OperationResult result = new OperationResult();
        TreeCache project = findProject(entId);
        if (project == null) {
            result.success = false;
            return result;
        }

        StringBuffer errorCode = new StringBuffer();
        StringBuffer errorMsg = new StringBuffer();

        while (entries.hasNext()) {

            PageInfo entry = entries.next();

            if (!cloudApi.addProjectUserSync(entId, entry, errorCode, errorMsg)) {
                result.success = false;
                result.message = errorCode.toString();
                result.details = errorMsg.toString();
                if (info.size() > 0) {
                    localStore.saveMembers(project);
                }
                return result;
            }

            info.add(entry);
            project.addEntry(entry);
        }

        localStore.saveMembers(project);
        result.success = true;
        return result;
    }

    /**
     * Refreshes the member list from the cloud and saves it; no callback is made when the project
     * isn't cached.
     */
    public void uploadProject(final String userId, final ResultCallback<Void> callback) {

        final TreeCache project = findProject(userId);
        if (project == null) {
            return;
        }

        cloudApi.listProjectUsers(project, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                localStore.saveMembers(project);
                callback.onSuccess(null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Builds a millisecond timestamp followed by five random digits from nextInt(9), each 0 to 8.
     */
    public String generateId() {
        String identifier = String.valueOf(System.currentTimeMillis());
        Random rand = new Random();
        for (int i = 0; i < 5; i++) {
            identifier += String.valueOf(rand.nextInt(9));
        }

        return identifier;
    }

    /**
     * Returns the node's local cache path, or "" when the project or node isn't cached.
     */
    public String getLocalFilePath(String id, String nodeId) {

        final TreeCache project = findProject(id);
        if (project != null) {
            final TreeNode node = project.getNode(nodeId);
            if (node == null) return "";
            return localStore.nodePath(id, node);
        }
        return "";
    }

    /**
     * Without a logged-in user, currentProject stays null, so listProjectInfos returns empty and
     * refreshProjectList builds the name list later.
     */
    public final void initProject() {
        if (GApplication.getInstance().isLoggedIn) {
            String userId = GApplication.getInstance().userId;
            currentProject = new NameList(userId, GApplication.getInstance().userName);
            restoreProjects();
        }
    }

    /**
     * Expects currentProject to be set. Ids are loaded first, then each project with its files and
     * members; an id without stored project data is skipped but stays in the name list.
     */
    public final void restoreProjects() {
        localStore.loadProjectIds(currentProject);
        localStore.loadShareState(permissionCache);
        final int count = currentProject.getItemCount();
        for (int i = 0; i < count; i++) {
            final String id = currentProject.getItem(i);
            TreeCache item = localStore.loadProject(id);
            if (item == null) continue;

            projects.add(item);
            localStore.loadFileInfo(item);
            localStore.loadMembers(item);
        }
    }
}
