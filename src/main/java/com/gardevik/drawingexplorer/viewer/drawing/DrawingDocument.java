/*
 * Keeps a drawing's entities in one list per layout index, plus a list of extra EntityLayer
 * viewports, and keeps their render nodes in the scene through viewController. Edits, picking and
 * label search act on the current layout's list first, then on viewports that are both visible and
 * highlighted. Saves write a binary stream made of a header, a Model_Space section and one
 * "handle:name" section for each other layout. The stream goes first to filePath plus ".tmp" and
 * is then copied over filePath. readEntities and loadViewport parse that stream and keep unknown
 * or failing entities as flagged RawDataEntity records.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 绘图内容数据
 */
public class DrawingDocument {

    public RecordTable fileHeader;                      //文件头信息
    private AssetFileHelper storage;               //文件存储载体
    /**
     * Maps a layout index to a LinkedList of DrawElement. The constructor always puts a list at
     * the default layout index, and writeContent and writeFile read that list without a null
     * check.
     */
    private SparseArray entitiesByLayout;    //实体
    /**
     * Each EntityLayer here has its own entitiesByLevel, keyed by the same layout indexes. These
     * entities are searched, loaded and updated, but writeContent and writeFile never write them.
     */
    private List viewports;                  //附加的实体集合
    /**
     * The default layout is keyed "Model_Space" and every other layout by its name, as setScale
     * stores them and getViewScale reads them. Values are Float. Two layouts with the same name
     * share one entry.
     */
    private Map viewScales;                 //视口比例
    /**
     * Holds 1 or 0, set through setDirty. writeContent writes it, and readEntities reads it back
     * only when the read is not a full one.
     */
    private byte dirty;
    /**
     * Replaced by the section count that readEntities reads. The constructor sets it to 1.
     */
    private byte layerCount;
    private DrawingScene viewController;
    private String filePath;
    private boolean visibleFlag;
    private int backgroundColor;
    private String createdWith;
    private String createdBy;
    /**
     * Static, so every instance shares it. Each constructor resets it to "2.1", and readContent
     * replaces it with the version string from its stream.
     */
    private static String formatVersion;
    /**
     * dataFlagA, dataFlagB, dataFlagC, createdBy and createdWith are filled in only by
     * readContent.
     */
    private int dataFlagC;
    private int dataFlagB;
    private int dataFlagA;
    /**
     * writeContent stores this in the header slot that readEntities reads back into it. writeFile
     * puts its dataSize argument in the same slot.
     */
    private int revision;
    /**
     * Name of the viewport whose entity findEntityAt last returned. It is null when the result
     * came from the document's own list or when nothing was hit.
     */
    private String pickedViewportName;
    private boolean showHidden;

    /**
     * Starts with one empty list at the default layout index, no viewports and no scales. The
     * document starts visible, with hidden entities shown.
     */
    public DrawingDocument(DrawingScene viewcontroller, AssetFileHelper assetFileHelper) {
        fileHeader = new RecordTable();
        storage = assetFileHelper;
        formatVersion = "2.1";
        dataFlagA = 0;
        dataFlagB = 0;
        dataFlagC = 0;
        revision = 0;
        dirty = 0;
        layerCount = 1;
        viewController = viewcontroller;
        visibleFlag = true;
        backgroundColor = -16756250;
        entitiesByLayout = new SparseArray();
        LinkedList linkedlist = new LinkedList();
        // Because this list exists from the start, the writers can fetch it directly, and
        // readEntities appends Model_Space entities to it.
        entitiesByLayout.append(viewcontroller.getDefaultLayoutIndex(), linkedlist);
        viewports = new ArrayList();
        viewScales = new HashMap();
        showHidden = true;
    }

    public static String getVersion() {
        // Returns a new String copy of the shared static version.
        return new String(formatVersion);
    }

    /**
     * Passes flag to setMetric on each entity whose getLayerOrder is KIND_108, KIND_113 or
     * KIND_112, then refreshes it. Entities of other kinds are left untouched. Entities of those
     * three kinds are cast to DisplayElement, so each must be one.
     */
    private void updateEntities(Iterator entityIterator, boolean flag) {
        while (entityIterator.hasNext()) {
            DrawElement drawelement = (DrawElement) entityIterator.next();
            int layerOrder = drawelement.getLayerOrder();
            if (layerOrder == EntityType.KIND_108.getCode() || layerOrder == EntityType.KIND_113.getCode() || layerOrder == EntityType.KIND_112.getCode()) {
                DisplayElement display = (DisplayElement) drawelement;
                display.setMetric(flag);
                display.refresh();
            }
        }
    }

    /**
     * For a KIND_102 TextBlock, each line is a file name. Kind 1 resolves it in the photo folder
     * and kind 2 in the voice folder. A file is deleted only when it exists and its canonical path
     * lies under that folder.
     */
    private void deleteEntityFiles(DrawElement entity) {
        if (entity.getLayerOrder() == EntityType.KIND_102.getCode()) {
            String fileDir = "";
            TextBlock textBlock = (TextBlock) entity;
            if (textBlock.getKind() == 1) {
                fileDir = viewController.getPhotoPath();
            } else if (textBlock.getKind() == 2) {
                fileDir = viewController.getVoicePath();
            }
            Iterator textLineIterator = textBlock.getLines().iterator();
            File baseDir = new File(fileDir + File.separator);
            while (textLineIterator.hasNext()) {
                String fullFileName = fileDir + File.separator + (String) textLineIterator.next();
                File file = new File(fullFileName);
                // isInsideFolder runs first, so a name such as "../x" that resolves outside the
                // folder is never checked for existence or deleted. The result of delete is not
                // checked.
                if (isInsideFolder(baseDir, file) && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The separator appended to the base keeps a sibling path such as "/photos2/a" from
     * matching the base "/photos". Any IOException while resolving a path gives false.
     */
    private static boolean isInsideFolder(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the hit with the highest getSubType, and among hits of equal subtype the one with the
     * smaller getExtent. Example: A with subtype 2 and extent 10, then B with subtype 2 and extent
     * 4, picks B. A later C with subtype 3 then wins whatever its extent. Returns null when the
     * layer is not ready or nothing intersects the pick box.
     */
    public DrawElement findEntityAt(int x, int y, int pickSize) {
        DrawElement foundEntity = null;
        pickedViewportName = null;
        if (viewController.isLayerReady()) {
            GBox2d pickBox = viewController.getViewBoxAt(x, y, pickSize);
            float pickScale = viewController.getScaleRatio();
            if (visibleFlag) {
                List pickLayout = (List) entitiesByLayout.get(viewController.getCurrentLayoutIndex());
                if (pickLayout != null) {
                    for (Iterator iterator = (pickLayout).iterator(); iterator.hasNext(); ) {
                        DrawElement entity = (DrawElement) iterator.next();
                        if (entity.intersects(pickBox, pickScale)) {
                            // When this branch takes a new entity, the next test compares the
                            // entity with itself. Equal extents are not smaller, so that test
                            // changes nothing.
                            if (foundEntity == null || foundEntity.getSubType() < entity.getSubType()) {
                                foundEntity = entity;
                            }
                            if (foundEntity != null && foundEntity.getSubType() == entity.getSubType() && entity.getExtent() < foundEntity.getExtent()) {
                                foundEntity = entity;
                            }
                        }
                    }

                }
            }
            //在解析图纸中查找实体
            for (int j = 0; j < viewports.size(); j++) {
                EntityLayer entityLayer = (EntityLayer) viewports.get(j);
                // Only viewports that are both visible and highlighted are searched. Their
                // entities are searched even when the document itself is hidden.
                if (!entityLayer.isVisible()) {
                    continue;
                }
                if (!entityLayer.isHighlighted()) {
                    continue;
                }
                List layerEntities = (List) entityLayer.entitiesByLevel.get(viewController.getCurrentLayoutIndex());
                if (layerEntities == null) {
                    continue;
                }
                for (Iterator iterator = layerEntities.iterator(); iterator.hasNext(); ) {
                    DrawElement element = (DrawElement) iterator.next();
                    // In viewports only KIND_102 entities are candidates. The first one that beats
                    // the current result ends that viewport's scan, and the next viewport is
                    // scanned with that entity as the result to beat.
                    if (element.getLayerOrder() == EntityType.KIND_102.getCode() && element.intersects(pickBox, pickScale)) {
                        if (foundEntity == null || foundEntity.getSubType() < element.getSubType()) {
                            foundEntity = element;
                            pickedViewportName = entityLayer.getName();
                            break;
                        }
                        if (foundEntity != null && foundEntity.getSubType() == element.getSubType() && element.getExtent() < foundEntity.getExtent()) {
                            foundEntity = element;
                            pickedViewportName = entityLayer.getName();
                            break;
                        }
                    }
                }

            }
        }
        return foundEntity;
    }


    /**
     * Collects the start and end points of each KIND_114 Line whose render node hits the box, two
     * points per match. The document's current layout list is searched first, when the document is
     * visible, then visible and highlighted viewports. The match count idx is shared by both
     * passes, so at most three matches, or six points, come back. The list is empty when the layer
     * is not ready.
     */
    public List findLabels(GBox2d box) {
        int idx = 0;
        ArrayList labels = new ArrayList();
        if (viewController.isLayerReady()) {
            DrawElement entity;
            if (visibleFlag) {
                List entities = (List) entitiesByLayout.get(viewController.getCurrentLayoutIndex());
                if (entities != null) {
                    for (Iterator iterator = (entities).iterator(); iterator.hasNext(); ) {
                        entity = (DrawElement) iterator.next();
                        if (entity.getLayerOrder() == EntityType.KIND_114.getCode()) {
                            SceneElement sceneElement = entity.getRenderNode();
                            if (sceneElement != null && sceneElement.hitTest(box)) {
                                Line line = (Line) entity;
                                labels.add(line.getStart());
                                labels.add(line.getEnd());
                                idx++;
                            }
                            // This test runs after every KIND_114 entity, hit or not. idx grows by
                            // one per hit, so the search stops exactly at the third hit.
                            if (idx == 3) {
                                return labels;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < viewports.size(); i++) {
                EntityLayer entityLayer = (EntityLayer) viewports.get(i);
                if (!entityLayer.isVisible()) {
                    continue;
                }
                if (!entityLayer.isHighlighted()) {
                    continue;
                }
                List layerEntities = (List) entityLayer.entitiesByLevel.get(viewController.getCurrentLayoutIndex());
                if (layerEntities == null) {
                    continue;
                }
                for (Iterator iterator = (layerEntities).iterator(); iterator.hasNext(); ) {
                    entity = (DrawElement) iterator.next();
                    if (entity.getLayerOrder() == EntityType.KIND_114.getCode()) {
                        SceneElement sceneElement = entity.getRenderNode();
                        if (sceneElement != null && sceneElement.hitTest(box)) {
                            Line line = (Line) entity;
                            labels.add(line.getStart());
                            labels.add(line.getEnd());
                            idx++;
                        }
                        if (idx == 3) {
                            // Three matches end the search; later layers are not searched.
                            return labels;
                        }
                    }
                }

            }

        }
        return labels;
    }

    //设置当前布局视口比例
    public void setScale(float scale) {
        // The default layout is stored under "Model_Space" instead of its layout name, which is
        // the key getViewScale looks up for it.
        int layoutIndex = viewController.getCurrentLayoutIndex();
        if (layoutIndex == viewController.getDefaultLayoutIndex()) {
            viewScales.put("Model_Space", scale);
        } else {
            String layoutName = viewController.layoutNameAt(layoutIndex);
            viewScales.put(layoutName, scale);
        }
    }

    //设置背景颜色
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    //删除视口
    public void removeViewport(EntityLayer entityLayer) {
        // Layers are compared by identity, so only that exact instance is removed, and its
        // entities are cleared first. The method returns right after the removal, so the loop
        // never continues over the shortened list.
        for (int idx = 0, size = viewports.size(); idx < size; idx++) {
            EntityLayer layer = (EntityLayer) viewports.get(idx);
            if (layer == entityLayer) {
                layer.clearEntities();
                viewports.remove(layer);
                return;
            }
        }
    }

    //添加实体
    public void addEntity(DrawElement de) {
        // The entity joins the current layout's list, which is created on first use. Each addition
        // then marks the document dirty and rewrites the whole file through saveToStorage.
        int layoutIndex = viewController.getCurrentLayoutIndex();
        List entityList = (List) entitiesByLayout.get((layoutIndex));
        if (entityList == null) {
            entityList = new LinkedList();
            entitiesByLayout.append(layoutIndex, entityList);
        }
        entityList.add(de);
        synchronized (this) {
            SceneElement se = de.getRenderNode();
            if (se != null) {
                viewController.addItem(se);
                // Adding a rendered entity to a hidden document makes the document visible again
                // across all its layouts.
                if (!visibleFlag) {
                    setVisible(true);
                }
            }
            saveDocument(true);
        }
    }

    //保存文件到存储载体
    public boolean saveToStorage(AssetFileHelper storage) {

        OutputStream fout = null;
        // Content goes to filePath + ".tmp" first and is then copied over filePath. The temporary
        // file is deleted only when the copy succeeds, so load can fall back to it. False when the
        // write or the copy fails, so filePath does not hold the content.
        String backupName = filePath + ".tmp";

        try {
            fout = storage.openOutputFile(backupName);
            // The stream from openOutputFile is used as a DataOutputStream here, just as
            // writeFile does.
            writeContent((DataOutputStream) fout);
            fout.close();
            fout = null;
            File f = new File(backupName);
            if (FileUtils.copyFile(f, filePath)) {
                f.delete();
                return true;
            }
        } catch (Exception ex) {
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                    fout = null;
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    //写文件绘图内容
    public void writeContent(DataOutputStream dos) throws IOException {
        // The header is written in this order: the format tag, format version 1, revision, the
        // dirty byte, a constant 1 byte and the section count. readEntities and loadViewport read
        // the same fields and discard the constant byte.
        DataStreamUtils.writeString(dos, "CADReader", 1);
        DataStreamUtils.writeInt(dos, 1);
        DataStreamUtils.writeInt(dos, revision);
        dos.writeByte(dirty);
        dos.writeByte(1);
        // The count covers every layout list, including the default one written first as
        // Model_Space, so it equals the number of sections that follow.
        dos.writeByte(entitiesByLayout.size());
        List entityList = (List) entitiesByLayout.get(viewController.getDefaultLayoutIndex());

        GVector2d offset = viewController.getModelCenter2();
        // The context carries the origin of the section being written. It starts at the model
        // centre and moves to each layout's scene centre. The readers put the same centre in their
        // context when they meet that section name.
        LoadContext context = new LoadContext();
        context.version = 1;
        context.originX = offset.x;
        context.originY = offset.y;
        int nameLenBytes = 2;
        DataStreamUtils.writeString(dos, "Model_Space", nameLenBytes);
        DataStreamUtils.writeInt(dos, entityList.size());

        //写实体
        Iterator iterator = (entityList).iterator();
        while (iterator.hasNext()) {
            DrawElement entity = (DrawElement) iterator.next();
            // Entities whose layer is KIND_9999 get no type and length prefix here; only their
            // writeTo output goes out. Every other entity is preceded by a short type code and an
            // int byte count from getSerializedSize, which the readers use to mark and rewind.
            if (entity.layer != EntityType.KIND_9999) {
                short layer = (short) entity.layer.getCode();
                DataStreamUtils.writeShort(dos, layer);
                //写入实体数据长度
                DataStreamUtils.writeInt(dos, entity.getSerializedSize());
            }
            entity.writeTo(dos, context);
        }

        //依次写入非模型布局实体
        for (int j = 0; j < entitiesByLayout.size(); j++) {
            // The default layout is skipped here because it was already written as Model_Space.
            // Every other layout is named "handle:name", which the readers split at the first
            // colon.
            int layoutIndex = entitiesByLayout.keyAt(j);
            if (layoutIndex != viewController.getDefaultLayoutIndex()) {
                List entities = (List) entitiesByLayout.get(layoutIndex);
                String layoutName = viewController.getLayoutHandle(layoutIndex) + ":" + viewController.layoutNameAt(layoutIndex);
                GVector2d layoutOffset = viewController.getSceneCenter(layoutIndex);
                context.originX = layoutOffset.x;
                context.originY = layoutOffset.y;
                DataStreamUtils.writeString(dos, layoutName, nameLenBytes);
                DataStreamUtils.writeInt(dos, entities.size());
                for (Iterator layoutIterator = (entities).iterator(); layoutIterator.hasNext(); ) {
                    DrawElement entity = (DrawElement) layoutIterator.next();
                    if (entity.layer != EntityType.KIND_9999) {
                        short layer = (short) entity.layer.getCode();
                        DataStreamUtils.writeShort(dos, layer);
                        DataStreamUtils.writeInt(dos, entity.getSerializedSize());
                    }
                    entity.writeTo(dos, context);
                }
            }
        }

    }

    /**
     * Reads a different stream format that has its own tag. It holds a version string, three ints,
     * two strings, a RecordTable header, then an entity count and entities that each start with
     * one type byte. Each entity is created from the class name TypeNameRegistry gives for its
     * byte, filled by loadFields and appended to the default layout's list, and its render node is
     * added to the scene. A stream with any other tag is ignored.
     */
    public void readContent(InputStream in, GVector2d orign) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        DataInputStream dis = new DataInputStream(bis);
        int layerIndex;
        if (DataStreamUtils.readString(dis, 1).equals("GrandSoftVectorDrawing")) {
            formatVersion = DataStreamUtils.readString(dis, 1);
            dataFlagA = DataStreamUtils.readInt(dis);

            dataFlagB = DataStreamUtils.readInt(dis);
            dataFlagC = DataStreamUtils.readInt(dis);
            createdBy = DataStreamUtils.readString(dis, 4);
            createdWith = DataStreamUtils.readString(dis, 4);
            fileHeader.readItems(dis);
            List entityList = (List) entitiesByLayout.get(viewController.getDefaultLayoutIndex());
            // The int read into layerIndex is the number of entities that follow.
            layerIndex = DataStreamUtils.readInt(dis);
            for (int idx = 0; idx < layerIndex; idx++) {
                byte dataType = dis.readByte();
                String entityName = TypeNameRegistry.getInstance().getClassName(dataType);
                // A type byte with no registered class is passed over without reading any entity
                // data.
                if (entityName != null) {
                    try {
                        DrawElement entity = (DrawElement) Class.forName(entityName).newInstance();
                        entity.loadFields(dis, orign);
                        entityList.add(entity);
                        SceneElement sceneElement = entity.getRenderNode();
                        if (sceneElement != null) {
                            viewController.addItem(sceneElement);
                        }
                    } catch (Exception e) {
                        // A failure while creating an entity or in loadFields ends the read.
                        // Entities added before it stay in the list and the scene.
                        System.out.println("Class not exist!");
                        return;
                    }
                }
            }
        }
    }

    public void setFilePath(String filePath) {

        this.filePath = filePath;
    }

    //加载视图
    public void loadViewport(String handle, EntityLayer entitylayer) {
        // Reads a stream in the writeContent format from handle into entitylayer's entitiesByLevel
        // instead of the document's own lists. Revision, dirty and the constant byte are read and
        // dropped. A missing stream, another tag or a version above 1 returns with nothing loaded.
        // A failure while creating or reading an entity ends the load, and sections already merged
        // stay.
        InputStream inContext = null;
        try {
            inContext = storage.openInputFile(handle);
            if (inContext == null) {
                return;
            }
            BufferedInputStream bis = new BufferedInputStream(inContext);
            DataInputStream dis = new DataInputStream(bis);
            boolean match = DataStreamUtils.readString(dis, 1).equals("CADReader");
            if (!match) {
                return;
            }
            int version = DataStreamUtils.readInt(dis);
            if (version > 1) {
                return;
            }
            DataStreamUtils.readInt(dis);
            dis.readByte();
            dis.readByte();
            short layerCount = dis.readByte();
            for (int i = 0; i < layerCount; i++) {
                String layoutName = DataStreamUtils.readString(dis, 2);
                LoadContext context = new LoadContext();
                context.version = version;
                int layoutId;
                int datalength;
                short dataType;
                // Model_Space maps to the default layout and the model centre. Any other name is
                // "handle:name": the part before the first colon is looked up with
                // findLayoutIndexByHandle and, when that gives -1, the part after it with
                // findLayoutIndex. Example: "2A:Layout1" tries "2A" first, then "Layout1". A name
                // without a colon makes substring throw, which ends the load.
                if (layoutName.equals("Model_Space")) {
                    layoutId = viewController.getDefaultLayoutIndex();
                    GVector2d offset = viewController.getModelCenter2();
                    context.originX = offset.x;
                    context.originY = offset.y;
                } else {
                    int colonIndex = layoutName.indexOf(":");
                    String layoutTitle = layoutName.substring(0, colonIndex);
                    String handler = layoutName.substring(colonIndex + 1);
                    layoutId = viewController.findLayoutIndexByHandle(layoutTitle);
                    if (layoutId == -1) {
                        layoutId = viewController.findLayoutIndex(handler);
                    }
                    GVector2d offset = viewController.getSceneCenter(layoutId);
                    context.originX = offset.x;
                    context.originY = offset.y;
                }
                List entityList = new LinkedList();
                int entityCount = DataStreamUtils.readInt(dis);
                for (int j = 0; j < entityCount; j++) {
                    dataType = DataStreamUtils.readShort(dis);
                    datalength = DataStreamUtils.readInt(dis);
                    // The mark lets a failed read rewind to the start of the entity body. With the
                    // length as read limit, the buffer keeps at least that many bytes.
                    dis.mark(datalength);
                    String entityName = TypeNameRegistry.getInstance().getClassName(dataType);
                    if (entityName == null) {
                        // A type code with no registered class is kept as a flagged RawDataEntity
                        // built from the type and length, so it stays in the section's list.
                        RawDataEntity rawdataentity = new RawDataEntity(dataType, datalength);
                        rawdataentity.readFrom(dis, context);
                        rawdataentity.setFlagged(true);
                        entityList.add(rawdataentity);
                        continue;
                    }
                    try {
                        DrawElement entity = (DrawElement) Class.forName(entityName).newInstance();
                        int readResult = entity.readFrom(dis, context);
                        // A nonzero result from readFrom rewinds to the mark and keeps the entity
                        // as a flagged RawDataEntity instead.
                        if (readResult != 0) {
                            dis.reset();
                            RawDataEntity rawdataentity = new RawDataEntity(dataType, datalength);
                            rawdataentity.readFrom(dis, context);
                            rawdataentity.setFlagged(true);
                            entityList.add(rawdataentity);
                        } else {
                            entityList.add(entity);
                            SceneElement sceneelement = entity.getRenderNode();
                            if (sceneelement != null && layoutId != -1) {
                                // The new render node is visible only when the viewport is
                                // highlighted.
                                sceneelement.setVisible(entitylayer.isHighlighted());
                                viewController.addItemToLayout(sceneelement, layoutId);
                            }
                        }
                    } catch (Exception exception) {
                        return;
                    }
                }
                // A section whose layout was not found is still read through, which keeps the
                // stream in step for the next section, but its entities are dropped. Sections for
                // the same layout are merged into one list.
                if (layoutId != -1) {
                    List layerList = (List) entitylayer.entitiesByLevel.get(layoutId);
                    if (layerList != null) {
                        layerList.addAll(entityList);
                    } else {
                        entitylayer.entitiesByLevel.put(layoutId, entityList);
                    }
                }

            }

            if (inContext != null) {
                inContext.close();
                inContext = null;
            }
            return;
        } catch (Exception exception) {
        } finally {
            if (inContext != null) {
                try {
                    inContext.close();
                    inContext = null;
                } catch (Exception exception) {
                }
            }
        }

    }

    //加载绘图数据
    public void load(String file, boolean flag) {
        // Files with the drawing extension go to readContent. Any other file is read with
        // readEntities when the stream has bytes available. The temporary copy is read instead
        // only when that read failed or found no bytes, flag is false and the ".tmp" file exists.
        // Example: available() is 0, flag is false and the copy exists, so the copy is read; the
        // same case with flag true reads nothing. Exceptions are swallowed.
        InputStream in = null;
        try {
            in = storage.openInputFile(file);
            if (in != null) {
                if (file.endsWith(DrawingPaths.drawingExtension)) {
                    readContent(in, viewController.getModelCenter2());
                } else if (in.available() > 0 && tryReadEntities(in, flag) ||
                        flag || !new File(file + ".tmp").exists()) {
                } else {
                    //读取失败时改从临时文件加载
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                    in = storage.openInputFile(file + ".tmp");
                    // The failed read may already have appended entities and scene items, so every
                    // layout list and layout scene is cleared before the copy is read. An
                    // IOException from this read is swallowed by the outer catch.
                    entitiesByLayout.clear();
                    viewController.clearLayoutScenes();
                    readEntities(in, flag);
                }
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (Exception e22) {
                }
            }
        }
    }

    //收集涉及的文件
    public void collectReferencedFiles(List photos, List voices) {
        // Walks every layout of the document but not the viewports. A KIND_102 TextBlock of kind 2
        // sends its lines to voices, and any other kind sends them to photos. Names are appended
        // as they are, duplicates included.
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List entities = (List) entitiesByLayout.valueAt(i);
            for (Iterator iterator = entities.iterator(); iterator.hasNext(); ) {
                DrawElement entity = (DrawElement) iterator.next();
                if (entity.getLayerOrder() == EntityType.KIND_102.getCode()) {
                    boolean isVoice = false;
                    TextBlock block = (TextBlock) entity;
                    if (block.getKind() == 2) {
                        isVoice = true;
                    }
                    Iterator lineIterator = block.getLines().iterator();
                    while (lineIterator.hasNext()) {
                        String fileHandle = (String) lineIterator.next();
                        if (isVoice) {
                            voices.add(fileHandle);
                        } else {
                            photos.add(fileHandle);
                        }
                    }
                }
            }
        }
    }

    //保存文件数据
    public boolean saveDocument(boolean setDirty) {
        // Passing false leaves dirty as it was instead of clearing it, so readEntities can rewrite
        // the file without marking it changed. The result is that of saveToStorage.
        if (setDirty) {
            setDirty(setDirty);
        }
        return saveToStorage(storage);
    }

    /**
     * A file that ends or breaks inside its header throws instead of returning false; it counts
     * as a failed read, so load falls back to the temporary copy.
     */
    private boolean tryReadEntities(InputStream in, boolean full) {
        try {
            return readEntities(in, full);
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the writeContent format into the document's own lists and appends each section to any
     * list already at its layout index, so reading into a non-empty document adds entities rather
     * than replacing them. Returns false before any entity when the tag differs or the version is
     * above 1. When full is true, each entity loaded through its class is flagged and the stored
     * dirty byte is not applied.
     */
    public boolean readEntities(InputStream in, boolean full) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        DataInputStream dis = new DataInputStream(bis);
        boolean match = DataStreamUtils.readString(dis, 1).equals("CADReader");
        if (!match) {
            return false;
        }
        int version = DataStreamUtils.readInt(dis);
        if (version > 1) {
            return false;
        }
        revision = DataStreamUtils.readInt(dis);
        // The dirty byte is always read so the stream stays in step, but it is applied only when
        // full is false.
        byte dirty = dis.readByte();
        if (!full) {
            this.dirty = dirty;
        }
        dis.readByte();
        layerCount = dis.readByte();
        boolean needConvertToInch = false;
        for (int i = 0; i < layerCount; i++) {
            String layoutName = DataStreamUtils.readString(dis, 2);
            LoadContext context = new LoadContext();
            context.version = version;
            int layoutId;
            if (layoutName.equals("Model_Space")) {
                layoutId = viewController.getDefaultLayoutIndex();
                GVector2d offset = viewController.getModelCenter2();
                context.originX = offset.x;
                context.originY = offset.y;
            } else {
                // Same lookup as loadViewport: the part before the first colon is tried with
                // findLayoutIndexByHandle, and then the part after it with findLayoutIndex.
                int colonIndex = layoutName.indexOf(":");
                String layoutTitle = layoutName.substring(0, colonIndex);
                String handler = layoutName.substring(colonIndex + 1);
                layoutId = viewController.findLayoutIndexByHandle(layoutTitle);
                if (layoutId == -1) {
                    layoutId = viewController.findLayoutIndex(handler);
                }
                GVector2d offset = viewController.getSceneCenter(layoutId);
                context.originX = offset.x;
                context.originY = offset.y;
            }
            List entityList = new LinkedList();
            int entityCount = DataStreamUtils.readInt(dis);
            for (int j = 0; j < entityCount; j++) {
                short dataType = DataStreamUtils.readShort(dis);
                int datalength = DataStreamUtils.readInt(dis);
                dis.mark(datalength);
                String entityName = TypeNameRegistry.getInstance().getClassName(dataType);
                if (entityName == null) {
                    RawDataEntity rawdataentity = new RawDataEntity(dataType, datalength);
                    rawdataentity.readFrom(dis, context);
                    rawdataentity.setFlagged(true);
                    entityList.add(rawdataentity);
                    continue;
                }
                try {
                    DrawElement entity = (DrawElement) Class.forName(entityName).newInstance();
                    int readResult = entity.readFrom(dis, context);
                    if (readResult != 0) {
                        dis.reset();
                        RawDataEntity rawdataentity = new RawDataEntity((dataType), datalength);
                        rawdataentity.readFrom(dis, context);
                        rawdataentity.setFlagged(true);
                        entityList.add(rawdataentity);
                        continue;
                    }
                    entityList.add(entity);
                    SceneElement sceneelement = entity.getRenderNode();
                    if (sceneelement != null && layoutId != -1) {
                        viewController.addItemToLayout(sceneelement, layoutId);
                    }
                    // Full reads, such as the one purgeEntities triggers, flag each entity loaded
                    // through its own class. RawDataEntity records are flagged in every read.
                    if (full) {
                        entity.setFlagged(true);
                    }
                } catch (Exception exception) {
                    // An entity that fails to be created or read is rewound and kept as a flagged
                    // RawDataEntity too, so the entities after it still load. A file that ends
                    // inside it makes that read throw, and the read fails.
                    dis.reset();
                    RawDataEntity rawdataentity = new RawDataEntity((dataType), datalength);
                    rawdataentity.readFrom(dis, context);
                    rawdataentity.setFlagged(true);
                    entityList.add(rawdataentity);
                }
            }

            // A section whose layout is not found (-1) is read and dropped, and its render nodes
            // were not added either.
            if (layoutId != -1) {
                List layerList = (List) entitiesByLayout.get(layoutId);
                if (layerList != null) {
                    layerList.addAll(entityList);
                } else {
                    entitiesByLayout.put(layoutId, entityList);
                }
            }

            // If inMillimeters was set on any section's context during its reads, the file is
            // rewritten once after all sections, through saveDocument(false), so the dirty mark
            // stays as it was.
            if (context.inMillimeters) {
                needConvertToInch = true;
            }
        }

        if (needConvertToInch) {
            saveDocument(false);
        }
        return true;
    }

    //保存文件数据到存储载体
    public boolean writeFile(String file, int dataSize) {
        // Writes the same stream layout as writeContent straight to file, with dataSize in the
        // revision slot and a dirty byte of 0. Each prefixed entity is written with its flag
        // forced to true and then set back to its old value. Any exception returns false and
        // leaves whatever was written. The method returns true once the stream is closed.
        DataOutputStream out = null;
        try {
            out = storage.openOutputFile(file);
            DataStreamUtils.writeString(out, "CADReader", 1);
            DataStreamUtils.writeInt(out, 1);
            DataStreamUtils.writeInt(out, dataSize);
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(entitiesByLayout.size());
            List entityList = (List) entitiesByLayout.get((viewController.getDefaultLayoutIndex()));

            GVector2d offset = viewController.getModelCenter2();
            LoadContext context = new LoadContext();
            context.version = 1;
            context.originX = offset.x;
            context.originY = offset.y;
            int nameLenBytes = 2;
            DataStreamUtils.writeString(out, "Model_Space", nameLenBytes);
            DataStreamUtils.writeInt(out, entityList.size());
            for (Iterator iterator = (entityList).iterator(); iterator.hasNext(); ) {
                DrawElement entity = (DrawElement) iterator.next();
                if (entity.layer != EntityType.KIND_9999) {
                    short layer = (short) entity.layer.getCode();
                    DataStreamUtils.writeShort(out, layer);
                    DataStreamUtils.writeInt(out, entity.getSerializedSize());
                    boolean flagged = entity.isFlagged();
                    entity.setFlagged(true);
                    entity.writeTo(out, context);
                    entity.setFlagged(flagged);
                    continue;
                }
                entity.writeTo(out, context);
            }


            for (int i1 = 0; i1 < entitiesByLayout.size(); i1++) {
                int layoutIndex = entitiesByLayout.keyAt(i1);
                if (layoutIndex != viewController.getDefaultLayoutIndex()) {
                    List entities = (List) entitiesByLayout.get(layoutIndex);
                    String layoutDesc = viewController.getLayoutHandle(layoutIndex) + ":" + viewController.layoutNameAt(layoutIndex);
                    GVector2d layoutOffset = viewController.getSceneCenter(layoutIndex);
                    context.originX = layoutOffset.x;
                    context.originY = layoutOffset.y;
                    DataStreamUtils.writeString(out, layoutDesc, nameLenBytes);
                    DataStreamUtils.writeInt(out, entities.size());
                    for (Iterator layoutIterator = (entities).iterator(); layoutIterator.hasNext(); ) {
                        DrawElement de = (DrawElement) layoutIterator.next();
                        if (de.layer != EntityType.KIND_9999) {
                            short layer = (short) de.layer.getCode();
                            DataStreamUtils.writeShort(out, layer);
                            DataStreamUtils.writeInt(out, de.getSerializedSize());
                            boolean flagged = de.isFlagged();
                            de.setFlagged(true);
                            de.writeTo(out, context);
                            de.setFlagged(flagged);
                            continue;
                        }
                        de.writeTo(out, context);
                    }
                }
            }
            out.close();
            out = null;
            return true;
        } catch (Exception exception) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (Exception exception) {
                }
            }
        }
    }

    //收集指定的布局文件
    public boolean collectFilesForLayout(List files, String layoutName) {
        // Every KIND_102 block adds all its lines to files, whatever its kind. The result is true
        // when at least one of those blocks has kind 2. An unknown viewport name returns false
        // without adding anything.
        SparseArray entities;
        // The current user id selects the document's own entities. Any other name is looked up
        // among the viewports.
        if (layoutName.equals(GApplication.getInstance().userId)) {
            entities = entitiesByLayout;
        } else {
            EntityLayer entityLayer = findViewportByName(layoutName);
            if (entityLayer == null) {
                return false;
            }
            entities = entityLayer.entitiesByLevel;
        }
        boolean hasVoice = false;
        for (int i = 0; i < entities.size(); i++) {
            List entityList = (List) entities.valueAt(i);
            for (Iterator iterator = (entityList).iterator(); iterator.hasNext(); ) {
                DrawElement de = (DrawElement) iterator.next();
                if (de.getLayerOrder() == EntityType.KIND_102.getCode()) {
                    TextBlock block = (TextBlock) de;
                    if (block.getKind() == 2) {
                        hasVoice = true;
                    }
                    for (Iterator i2 = block.getLines().iterator(); i2.hasNext(); ) {
                        String filename = (String) i2.next();
                        files.add(filename);
                    }
                }
            }
        }
        return hasVoice;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public EntityLayer createViewport(String name, boolean highlighted) {
        // Each new viewport is appended, so getViewport indexes follow creation order.
        EntityLayer entityLayer = new EntityLayer(viewController, name, highlighted);
        viewports.add(entityLayer);
        return entityLayer;
    }

    //设置文件版本号
    public void setRevision(int version) {
        revision = version;
    }

    //移除实体
    public void removeEntity(DrawElement entity) {
        // Referenced files are deleted before the list check, so they are removed even when the
        // current layout has no list. Only the current layout's list is searched, and the render
        // node is removed from the scene only when that list exists.
        synchronized (this) {
            deleteEntityFiles(entity);
            List entities = (List) entitiesByLayout.get(viewController.getCurrentLayoutIndex());
            if (entities != null) {
                SceneElement sceneElement = entity.getRenderNode();
                if (sceneElement != null) {
                    viewController.removeItem(sceneElement);
                }
                entities.remove(entity);
            }
        }
    }

    //精简实体文件
    public void purgeEntities(String title) {
        // Entities are moved to a temporary list and the layout's own list is refilled, so the
        // same list object stays at each index. Flagged entities are dropped and their render
        // nodes removed from that layout; unflagged ones stay in order. load(title, true) then
        // reads the file again, and through readEntities its entities are appended after the kept
        // ones and flagged.
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List list = (List) entitiesByLayout.valueAt(i);
            int layoutIndex = entitiesByLayout.keyAt(i);
            List temp = new LinkedList();
            temp.addAll(list);
            list.clear();
            for (Iterator iterator = (temp).iterator(); iterator.hasNext(); ) {
                DrawElement de = (DrawElement) iterator.next();
                if (!de.isFlagged()) {
                    list.add(de);
                } else {
                    SceneElement sceneElement = de.getRenderNode();
                    viewController.removeItemFromLayout(sceneElement, layoutIndex);
                }
            }
        }
        load(title, true);
    }

    public void setDirty(boolean flag) {
        if (flag) {
            dirty = 1;
        } else {
            dirty = 0;
        }
    }

    public EntityLayer getViewport(int index) {
        // Any index outside the list, negative included, gives null.
        if ((index < viewports.size()) && (index >= 0)) {
            return (EntityLayer) viewports.get(index);
        }
        return null;
    }

    public Map getViewScales() {
        return viewScales;
    }

    public void resetAndDelete(String file) {
        // Clears the dirty mark and flags every entity, then copies file over filePath. The source
        // file is deleted only when the copy succeeds.
        setDirty(false);
        selectAll();
        File f = new File(file);
        if (FileUtils.copyFile(f, filePath)) {
            f.delete();
        }
    }

    public void setVisible(boolean visible) {
        // Does nothing when the state is unchanged. Only the document's own layouts are affected;
        // viewport entities keep their own visibility.
        if (visible != visibleFlag) {
            visibleFlag = visible;
            for (int i = 0; i < entitiesByLayout.size(); i++) {
                List list = (List) entitiesByLayout.valueAt(i);
                for (Iterator iterator = (list).iterator(); iterator.hasNext(); ) {
                    DrawElement de = (DrawElement) iterator.next();
                    SceneElement sceneElement = de.getRenderNode();
                    if (sceneElement != null) {
                        sceneElement.setVisible(visibleFlag);
                    }
                }
            }
        }
    }

    public float getViewScale() {
        // Uses the same keys as setScale, and a layout with no stored scale gives 1.0. Example:
        // setScale(2.5f) on the default layout stores 2.5 under "Model_Space", so this returns 2.5
        // there.
        int layoutIndex = viewController.getCurrentLayoutIndex();
        String layoutName = "Model_Space";
        if (layoutIndex != viewController.getDefaultLayoutIndex()) {
            layoutName = viewController.layoutNameAt(layoutIndex);
        }
        Float scale = (Float) viewScales.get(layoutName);
        if (scale == null) {
            scale = 1.0f;
        }
        return scale;
    }

    public EntityLayer findViewportByName(String name) {
        // Returns the first viewport whose name equals name, or null when none does.
        int size = viewports.size();
        for (int i = 0; i < size; i++) {
            EntityLayer entityLayer = (EntityLayer) viewports.get(i);
            if (entityLayer.getName().equals(name)) {
                return entityLayer;
            }
        }
        return null;
    }

    public void setShowHidden(boolean show) {
        showHidden = show;
    }

    public void clearEntities() {
        // The whole scene is cleared and refreshed before the current layout's entities are
        // removed one by one along with their referenced files. The list is then emptied and the
        // file is saved and marked dirty. Other layouts' lists are left as they are.
        viewController.clearSceneItems();
        viewController.refreshAll();
        synchronized (this) {
            List entities = (List) entitiesByLayout.get(viewController.getCurrentLayoutIndex());
            if (entities != null) {
                for (Iterator iterator = (entities).iterator(); iterator.hasNext(); ) {
                    DrawElement entity = (DrawElement) iterator.next();
                    viewController.removeItem(entity.getRenderNode());
                    deleteEntityFiles(entity);
                }
                entities.clear();
            }
        }
        saveDocument(true);
    }

    public boolean isDirty() {
        return dirty != 0;
    }

    public void selectAll() {
        // Flags every entity in every layout; flagged entities are the ones purgeEntities drops.
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List list = (List) entitiesByLayout.valueAt(i);
            for (Iterator iterator = (list).iterator(); iterator.hasNext(); ) {
                DrawElement de = (DrawElement) iterator.next();
                de.setFlagged(true);
            }
        }
    }

    public int countReferencedFiles() {
        // Counts the lines of every KIND_102 TextBlock in all layouts, the same names
        // collectReferencedFiles gathers, with duplicates counted each time.
        int count = 0;
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List list = (List) entitiesByLayout.valueAt(i);
            for (Iterator iterator = (list).iterator(); iterator.hasNext(); ) {
                DrawElement de = (DrawElement) iterator.next();
                if (de.getLayerOrder() == EntityType.KIND_102.getCode()) {
                    TextBlock block = (TextBlock) de;
                    count += block.getLines().size();
                }
            }
        }
        return count;
    }

    public boolean hasEntities() {
        // Stops at the first non-empty layout and gives false when every list is empty. Viewports
        // are not checked.
        boolean hasEntities = false;
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List list = (List) entitiesByLayout.valueAt(i);
            if (list.size() > 0) {
                hasEntities = true;
                break;
            }
        }
        return hasEntities;
    }

    public int countEntities() {
        // Sums the entity lists of all the document's layouts, leaving out the viewports.
        int entityCount = 0;
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List list = (List) entitiesByLayout.valueAt(i);
            entityCount += list.size();
        }
        return entityCount;
    }

    public boolean isVisible() {
        return visibleFlag;
    }

    public int getViewportCount() {
        return viewports.size();
    }

    public String getPickedViewportName() {
        return pickedViewportName;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public void updateVisibility() {
        // Passes the opposite of showHidden to setMetric for display entities in the document's
        // lists and in every viewport's lists. Null lists in a viewport are skipped.
        boolean flag = !showHidden;
        for (int i = 0; i < entitiesByLayout.size(); i++) {
            List list = (List) entitiesByLayout.valueAt(i);
            Iterator iterator = (list).iterator();
            updateEntities(iterator, flag);
        }

        for (int i = 0, size = viewports.size(); i < size; i++) {
            EntityLayer layer = (EntityLayer) viewports.get(i);
            for (int j = 0; j < layer.entitiesByLevel.size(); j++) {
                List list = (List) layer.entitiesByLevel.valueAt(j);
                if (list != null) {
                    updateEntities(list.iterator(), flag);
                }
            }
        }
    }
}
