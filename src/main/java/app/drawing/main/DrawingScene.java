/*
 * Holds one open drawing as a scene, for either a local file or a cloud-synced shared drawing,
 * with its annotation document, settings store, share records and favourite flag. openLocalDrawing
 * or openSharedDrawing must succeed first, because they load the scene and set the paths, ids and
 * session that most other methods read. The CadDocument is created lazily by getCadDocument, and
 * layout and visibility changes wait for it and run under a lock on the scene. Photo and voice
 * directories come from the local data path or, for remote drawings, from the cloud project
 * manager. External references are resolved by file name inside the drawing's cloud folder.
 */
package app.drawing.main;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.cache.tree.CloudFileInfo;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.VersionRecord;
import app.display.AssetCopier;
import app.display.Density;
import app.display.GlDrawable;
import app.display.ShapeGroup;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.CadDocument;
import app.drawing.dimension.EntityList;
import app.drawing.dimension.SettingsStore;
import app.drawing.shape.BoundingBox;
import app.files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrawingScene extends GScene
{
    /**
     * Owner and drawing ids are assigned only by openSharedDrawing and stay null for local
     * drawings.
     */
    public String ownerId;
    /**
     * Holds the user id that was current when openSharedDrawing ran; isForeignUser compares the
     * current user against it.
     */
    public String openerUserId;
    public String drawingId;

    public AssetCopier host;
    public SettingsStore session;
    public boolean remote;    // 此图纸是否是云同步文件
    public String shareInfo;    //图纸的共享信息
    public String filePath;
    /**
     * Created in the constructor with this scene; refreshViews clears and redraws it.
     */
    public EntityList layerManager;
    public List<VersionRecord> shareRecords;    //需要共享的人员列表
    /**
     * Set by loadFavoriteState from the current user's share record, or changed by setFavorite.
     */
    public boolean favorite = false;
    /*
     *对于普通图纸，存放图纸对应的批注数据目录
     */
    public String localPath;
    /**
     * The drawing's annotations; created by getCadDocument on first use.
     */
    public CadDocument snapFinder;

    /**
     * Starts as a local drawing with empty share data; localPath, the ids and session stay null
     * until an open method succeeds.
     */
    public DrawingScene(AssetCopier host)
    {
        this.host = host;
        this.layerManager = new EntityList(this);
        this.remote = false;
        this.shareRecords = new ArrayList<VersionRecord>();
        this.shareInfo = "";
        this.filePath = "";
    }

    public void refreshViews()
    {
        // The dirty mark is cleared before the layer manager is emptied and redrawn.
        this.layerManager.clearDirty();
        this.layerManager.clear();
        this.layerManager.redraw();
    }

    public String getDrawingId()
    {
        return this.drawingId;
    }

    public String getOwnerId()
    {
        return this.ownerId;
    }

    /**
     * The first share record whose key is the current user decides the flag. With no such record
     * it falls back to whether the cloud project manager allows the owner.
     */
    public final void loadFavoriteState()
    {
        String userId = GApplication.getInstance().userId;

        for (VersionRecord record : this.shareRecords)
        {
            if (record.key.equals(userId))
            {
                this.favorite = record.isActive();
                return;
            }
        }

        this.favorite = CloudProjectManager.getInstance().isAllowed(this.ownerId);
    }

    public List<VersionRecord> getShareRecords()
    {
        return this.shareRecords;
    }

    public CadDocument getCadDocument()
    {
        if (this.snapFinder == null)
        {
            this.snapFinder = new CadDocument(this, this.host);
        }

        return this.snapFinder;
    }

    public String getFilePath()
    {
        return this.filePath;
    }

    public String getShareInfo()
    {
        return this.shareInfo;
    }

    public boolean isFavorited()
    {
        return this.favorite;
    }

    /**
     * Remote drawings keep photos in the cloud-resolved directory for the current user. Local ones
     * use localPath/photo, so localPath must already be set by openLocalDrawing.
     */
    public String getPhotoDirectory()
    {
        return this.remote ? CloudProjectManager.getInstance().resolveName(this.ownerId, this.drawingId, GApplication.getInstance().userId) : FilePaths.getPhotoDirIn(this.localPath);
    }

    /**
     * For remote drawings this is the same directory that getPhotoDirectory returns; locally it is
     * localPath/voice.
     */
    public String getVoiceDirectory()
    {
        return this.remote ? CloudProjectManager.getInstance().resolveName(this.ownerId, this.drawingId, GApplication.getInstance().userId) : FilePaths.getVoiceDir(this.localPath);
    }

    public boolean isRemote()
    {
        return this.remote;
    }

    public boolean isReadyToRender()
    {
        // With no element at the current layout index the scene counts as ready; otherwise
        // readiness follows that element's visibility.
        SceneElement layer = (SceneElement) this.layoutScenes.get(this.layoutIndex);
        return layer != null ? layer.isVisible() : true;
    }

    public boolean isLoaded()
    {
        // Needs both the annotation document and an element for the current layout.
        return this.snapFinder != null && this.layoutScenes.get(this.layoutIndex) != null;
    }

    // 刷新对应的实体
    public void refreshItem(Annotation item)
    {

        // Looks up the item's shape in the current layout and writes it back into the same slot
        // under the scene lock. A missing layout, or a shape not in the layout, is left alone.
        ElementGroup layer = (ElementGroup) this.layoutScenes.get(this.layoutIndex);
        if (layer != null)
        {
            int pos = layer.indexOf(item.getShape());
            if (pos != -1)
            {
                synchronized (this)
                {
                    layer.setElement(pos, item.getShape());
                }
            }
        }

    }

    /**
     * True when the user who opened the shared drawing differs from the current user; openerUserId
     * is set only by openSharedDrawing.
     */
    public boolean isForeignUser()
    {
        return !this.openerUserId.equals(GApplication.getInstance().userId);
    }

    public void relocateItem(Annotation item)
    {
        // Clears every scene item first, so after this call the scene holds only the item's shape,
        // rebuilt at the current scale ratio.
        this.clearSceneItems();
        this.addSceneItem(item.buildShape(this.getScaleRatio()));
    }

    /**
     * Requires the annotation document to exist; true only for remote drawings whose document is
     * read-only.
     */
    public boolean isRemoteLoaded()
    {
        return this.remote && this.snapFinder.isReadOnly();
    }

    /**
     * Updates the layout copy of the item before rebuilding it as the single scene item.
     */
    public void applyItem(Annotation item)
    {
        this.refreshItem(item);
        this.relocateItem(item);
    }

    // 按文件名在云端项目中查找尚未加载的外部参照并加载，共三轮
    public final void loadExternalXrefs()
    {
        // The reference count is read again at the start of each pass, so a change in the count
        // between passes is picked up. References that are already loaded or have failed are
        // skipped.
        for (int pass = 3; pass != 0; --pass)
        {
            int count = this.getRefCount2();

            for (int i = 0; i < count; ++i)
            {
                GExternalXrefData ref = this.getExternalRef(i);
                if (ref != null && !ref.isLoaded && !ref.isError)
                {
                    String refName = ref.name;
                    // Only the file name is kept: the path is cut after the last platform
                    // separator, or after the last backslash if there is none. C:\plans\base.dwg
                    // therefore gives base.dwg on a slash-separated device, and a name with
                    // neither separator is kept whole.
                    int lastIndex = refName.lastIndexOf(File.separatorChar);
                    if (lastIndex == -1)
                    {
                        lastIndex = refName.lastIndexOf("\\");
                    }

                    String refFile = refName.substring(lastIndex + 1);
                    // The search runs in the folder that contains this drawing in the owner's
                    // cloud project; a null path leaves the reference unloaded for the next pass.
                    CloudFileInfo fileInfo = CloudProjectManager.getInstance().getFileInfo(this.ownerId, this.drawingId);
                    String refPath = CloudProjectManager.getInstance().findPath(refFile, this.ownerId, fileInfo.parentId);
                    if (refPath != null)
                    {
                        this.loadReference(i, refPath);
                    }
                }
            }
        }
    }

    public void resetLoader()
    {
        // session is null until an open method has succeeded.
        this.session.save();
    }

    /**
     * Built from the world point under the screen position and an extent of sizeDp converted to
     * pixels times the scale ratio. For example, 20 dp at 2 px per dp gives 40 px, and at ratio
     * 0.5 both sides are 20.
     */
    public BoundingBox createBounds(int screenX, int screenY, int sizeDp)
    {
        GVector2d point = this.screenToWorldPoint(screenX, screenY);
        float scale = this.getScaleRatio();
        int size = Density.getInstance().toPixels(sizeDp);
        double extent = size * scale;
        return new BoundingBox(point, extent, extent);
    }

    public void saveShareRecords()
    {
        // Writes the share records and share info to the cloud project manager under this
        // drawing's owner and id.
        CloudProjectManager.getInstance().saveTagValues(this.ownerId, this.drawingId, this.shareRecords, this.shareInfo);
    }

    public EntityList getDisplayManager()
    {
        return this.layerManager;
    }

    /**
     * Sets the local flag in every case, but returns true only when a share record for the current
     * user exists and was updated; it does not call saveShareRecords.
     */
    public boolean setFavorite(boolean flag)
    {
        this.favorite = flag;
        String userKey = GApplication.getInstance().userId;

        for (VersionRecord rec : this.shareRecords)
        {
            if (rec.key.equals(userKey))
            {
                rec.setActive(this.favorite);
                return true;
            }
        }

        return false;
    }

    public void setLayersVisible(boolean visible)
    {
        // Scene items are cleared and the layer views refreshed before visibility changes; the
        // visibility step is skipped until the annotation document exists.
        this.clearSceneItems();
        this.refreshViews();
        if (this.snapFinder != null)
        {
            synchronized (this)
            {
                SceneElement layer = (SceneElement) this.layoutScenes.get(this.layoutIndex);
                if (layer != null)
                {
                    layer.setVisible(visible);
                }
            }
        }

    }

    /**
     * Has the annotation document rebuild its shapes for the given layout under the scene lock. It
     * does not itself assign layoutIndex, and it does nothing before the document exists.
     */
    public void setLayout(int index)
    {
        if (this.snapFinder != null)
        {
            synchronized (this)
            {
                this.snapFinder.refreshShapes(index);
            }
        }

    }

    @Override
    public void destroy()
    {
        // Unless a stop was requested, a local drawing whose annotation document was created but
        // holds no shapes has its data directory at localPath deleted before the scene is torn
        // down.
        if (!this.stopRequested && !this.remote && this.snapFinder != null && !this.snapFinder.hasShapes())
        {
            File file = new File(this.localPath);
            if (file.exists())
            {
                FileUtils.deleteRecursively(file);
            }
        }

        super.destroy();
    }

    /**
     * Returns false with no fields changed when the scene fails to load. On success it records the
     * path, derives the data directory, creates the annotation document and loads settings keyed
     * by the file name.
     */
    public boolean openLocalDrawing(String path, boolean loadFlag)
    {
        if (!this.loadSceneFromFile(path, loadFlag))
        {
            return false;
        }
        else
        {
            this.filePath = path;
            this.localPath = FilePaths.resolveDataPath(path);
            this.remote = false;
            // The name runs from the last separator to the last dot, so it keeps the leading
            // separator: /a/plan.dwg gives /plan. A file name without a dot is kept whole.
            int nameStart = path.lastIndexOf(File.separator);
            int nameEnd = path.lastIndexOf(".");
            if (nameEnd < nameStart) {
                nameEnd = path.length();
            }
            String name = path.substring(nameStart, nameEnd);
            this.session = new SettingsStore(name, this.getCadDocument());
            this.session.load();
            return true;
        }
    }

    public void setShareInfo(String info)
    {
        this.shareInfo = info;
    }

    /**
     * Returns false when the scene fails to load. Otherwise it marks the drawing remote, stores
     * the ids and the opening user, and clears the share records. A requested stop returns true
     * right there, before references, share data and settings are loaded.
     */
    public boolean openSharedDrawing(String path, boolean loadFlag, String ownerId, String drawingId)
    {
        if (!this.loadSceneFromFile(path, loadFlag))
        {
            return false;
        }
        else
        {
            this.remote = true;
            this.ownerId = ownerId;
            this.drawingId = drawingId;
            this.openerUserId = GApplication.getInstance().userId;
            this.shareRecords.clear();
            if (this.stopRequested)
            {
                return true;
            }

            // External references are resolved before share data is read.
            this.loadExternalXrefs();
            StringBuffer sb = new StringBuffer();
            // The call receives the cleared record list and an empty buffer, and whatever text it
            // leaves in the buffer becomes shareInfo.
            CloudProjectManager.getInstance().saveTags(this.ownerId, this.drawingId, this.shareRecords, sb);
            this.shareInfo = sb.toString();
            // In enterprise mode the current user must appear in the share records. A missing user
            // gets a new record, active when the owner is allowed and with a generated remark, and
            // the records are saved at once.
            if (GApplication.getInstance().isEnterprise)
            {
                boolean missing = true;
                for (VersionRecord record : this.shareRecords)
                {
                    if (record.key.equals(GApplication.getInstance().userId))
                    {
                        missing = false;
                        break;
                    }
                }


                if (missing)
                {
                    VersionRecord rec = new VersionRecord();
                    rec.key = GApplication.getInstance().userId;
                    rec.setActive(CloudProjectManager.getInstance().isAllowed(this.ownerId));
                    rec.remark = CloudProjectManager.getInstance().generateId();
                    this.shareRecords.add(rec);
                    CloudProjectManager.getInstance().saveTagValues(this.ownerId, this.drawingId, this.shareRecords, this.shareInfo);
                }
            }

            // Favourite state is read only after the records are complete, and settings are keyed
            // by the drawing id instead of a file name.
            this.loadFavoriteState();
            this.session = new SettingsStore(this.drawingId, this.getCadDocument());
            this.session.load();
            return true;
        }
    }

    public void reloadExternalXref(int index, String path)
    {
        // Runs the name-based lookup only when the reference at index loads from the given path,
        // and only once; loadExternalXrefs makes three passes.
        if (this.loadReference(index, path))
        {
            int count = this.getRefCount2();

            for (int i = 0; i < count; ++i)
            {
                GExternalXrefData ref = this.getExternalRef(i);
                if (ref != null && !ref.isLoaded && !ref.isError)
                {
                    String refName = ref.name;
                    int lastIndex = refName.lastIndexOf(File.separatorChar);
                    if (lastIndex == -1)
                    {
                        lastIndex = refName.lastIndexOf("\\");
                    }

                    String refFile = refName.substring(lastIndex + 1);
                    CloudFileInfo fileInfo = CloudProjectManager.getInstance().getFileInfo(this.ownerId, this.drawingId);
                    String refPath = CloudProjectManager.getInstance().findPath(refFile, this.ownerId, fileInfo.parentId);
                    if (refPath != null)
                    {
                        this.loadReference(i, refPath);
                    }
                }
            }
        }
    }
}
