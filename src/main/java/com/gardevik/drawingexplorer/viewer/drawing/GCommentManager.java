/*
 * Keeps the user's drawing comments per layout, loads them from GVD or GCRX binary files, writes
 * them back in GCRX form and mirrors each item's scene object into the drawing scene. Comment
 * items live in a SparseArray keyed by layout index, and snapping, counting and media queries walk
 * those same lists. Adding and clearing comments end in saveComments, which writes a temporary
 * file and copies it over sFileName, so setFilename must be called before anything is saved. Items
 * loaded from the server are flagged synchronized, which lets synchronizeWithOtherComments swap
 * them for a fresh server copy while keeping local-only items.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.GDrawingScene;
import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GCommentManager {

    public static final String GVD_IDENTIFY = "GrandSoftVectorDrawing"; //GVD文件的标识字符串
    public static final String CGVDFileFormatVersion = "2.1";
    /**
     * Static, so one value is shared by every instance: each constructor resets it to
     * CGVDFileFormatVersion and each GVD load overwrites it with the version read from the file.
     */
    private static String sGVDFileVersion; //GVD文件版本

    public static final String GCRX_IDENTIFY = "CADReader"; //GCRX文件的标识字符串
    public static final int CGCRXFileFormatVersion = 1; //GCRX文件格式版本


    public static final int CGCRXFileVersion = 0; //GCRX文件版本

    public static final String MODELSPACE_NAME = "Model_Space";
    private static final String LAYOUTTAG_CONNECTOR=":";

    public GDrawingLayers layers; //图层管理
    private String sRemark; //备注不使用
    private String sExtdata; //扩展数据不使用
    private String sFileName; //文件名
    private int nBackColor; //模型空间背景色
    private int nDrawingWidth; //页面宽
    private int nDrawingHeight; //页面高
    private boolean bVisible; //图纸可选不使用
    private int curCommentFileVersion; //当前批注文件版本
    /**
     * Kept as the raw 0 or 1 byte that SaveToBinStream writes and the GCRX loader reads back;
     * setModified and isModified convert it to and from a boolean.
     */
    private byte modified;   //批注文件是否修改过
    /**
     * Set from the GCRX header on load; SaveToBinStream writes commentItems.size() instead, so
     * this value plays no part in saving.
     */
    private byte layoutCount; //布局个数

    /**
     * Only the default layout has a list from construction; other layouts get one when a GCRX load
     * finds comments for them, so lookups for other layouts can return null.
     */
    private SparseArray<List<GBaseDrawingItem>> commentItems; //批注集合,key=layout index,value=list

    private GDrawingScene drawingScene; //图纸场景对象
    private AssetFileHelper fileIO;

    public GCommentManager(GDrawingScene owner, AssetFileHelper fileIO) {
        layers = new GDrawingLayers();

        this.fileIO = fileIO;
        sGVDFileVersion = CGVDFileFormatVersion;
        nBackColor = 0x00;
        nDrawingWidth = 0;
        nDrawingHeight = 0;
        bVisible = true;
        curCommentFileVersion = 0;
        modified = 0x00;
        layoutCount = 1;

        drawingScene = owner;

        commentItems = new SparseArray<List<GBaseDrawingItem>>();
        List<GBaseDrawingItem> modelItems = new LinkedList<GBaseDrawingItem>();
        // The default layout has a list from here on, so adding to it and writing the model-space
        // block never meet a missing entry.
        commentItems.append(owner.getDefaultLayoutIndex(), modelItems);
    }

    public static String getGVDVersion() {
        // Returns a new String copy of the shared static value.
        return new String(sGVDFileVersion);
    }

    public void setFilename(String filename) {
        sFileName = filename;
    }


    public void addComment(GBaseDrawingItem drawingItem) {
        // Comments go to whichever layout is current; if that layout has no list yet, the item is
        // dropped without being shown or saved.
        List<GBaseDrawingItem> itemList = commentItems.get(drawingScene.getCurrentLayoutIndex());
        if (itemList == null)
            return;

        itemList.add(drawingItem);
        // Showing the item's scene object and saving run under the same lock that deleteComment
        // and clearComments take.
        synchronized (this) {
            GBaseSceneObj sceneObj = drawingItem.getSceneObj();
            if (sceneObj != null) {
                drawingScene.addItem(sceneObj);
            }

            // Passing true marks the file modified before it is written, so the saved header
            // records the change.
            saveComments(true);
        }
    }

    /**
     * 保存批注文件
     * @param isModified 批注文件是否被修改过
     */
    public boolean saveComments(boolean isModified) {
        // Only true changes the flag; false leaves an earlier modified state in place, so callers
        // that need it cleared call setModified(false) first, as doAfterUploadComments does.
        if (isModified) {
            setModified(isModified);
        }

        return SaveToFile(fileIO);
    }

    /**
     * 删除某一个批注
     */
    public void deleteComment(GBaseDrawingItem drawingitem) {
        synchronized (this) {
            // Attachment files are deleted while the item is still at hand, before it leaves the
            // list; this method writes nothing to the comments file.
            deleteCommentItemAttachments(drawingitem);
            List<GBaseDrawingItem> itemList =commentItems.get(drawingScene.getCurrentLayoutIndex());
            if(itemList!=null)
            {
                GBaseSceneObj sceneObj = drawingitem.getSceneObj();
                if (sceneObj != null) {
                    drawingScene.removeItem(sceneObj);
                }

                itemList.remove(drawingitem);
            }
        }
    }

    /**
     * 清除所有批注
     */
    public void clearComments() {
        // Scene items and the selection set are cleared first; the loop below still removes each
        // item's scene object and deletes its attachment files.
        drawingScene.clearSceneItems();
        drawingScene.clearSelSet();

        synchronized (this) {
            List<GBaseDrawingItem> itemList =commentItems.get(drawingScene.getCurrentLayoutIndex());
            if(itemList!=null)
            {
                for (final GBaseDrawingItem item : itemList) {
                    drawingScene.removeItem(item.getSceneObj());
                    deleteCommentItemAttachments(item);
                }
                // Only the current layout's comments are cleared; lists for other layouts stay as
                // they are.
                itemList.clear();
            }
        }

        // Saved as modified even when the list was already empty or missing.
        saveComments(true);
    }

    /**
     * 同步服务器上的批注数据
     */
    public void synchronizeWithOtherComments(String fileName) {
        // In each layout, items not yet synchronized are kept and synchronized ones are dropped
        // from the list and from that layout in the scene. Example: a layout holding synced A and
        // local B keeps only B, and the server file then appends its items after B.
        for(int i=0;i<commentItems.size();i++)
        {
            List<GBaseDrawingItem> itemList = commentItems.valueAt(i);
            int layoutIndex = commentItems.keyAt(i);
            // Copied first, because the loop refills itemList while reading from the copy.
            List<GBaseDrawingItem> tmpItemList=new LinkedList<GBaseDrawingItem>();
            tmpItemList.addAll(itemList);
            itemList.clear();
            for(final GBaseDrawingItem item : tmpItemList)
            {
                if(!item.isSynchronized())
                    itemList.add(item);
                else
                {
                    drawingScene.removeItemFromLayout(item.getSceneObj(),layoutIndex);
                }
            }
        }
        // For a GCRX file, bFromServer=true flags every newly loaded item synchronized and keeps
        // the local modified flag.
        loadFromFile(fileName, true);
    }

    public void loadFromFile(String fileName, boolean bFromServer) {
        InputStream stream = null;
        // Any exception, including one thrown mid-file, ends the load quietly; items read before
        // it stay in the lists and the scene.
        try {
            stream = fileIO.openInputFile(fileName);
            if (stream != null) {
                // The file name alone picks the parser: names ending in the GVD comment extension
                // go to the GVD reader, every other name to the GCRX reader.
                if (fileName.endsWith(GDrawingPathConfig.gvdCommentFileExtName)) //GVD文件
                    loadFromGVDBinStream(stream);
                else
                    loadFromGCRXBinStream(stream, bFromServer);
            }
        } catch (Exception exp) {

        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads the GVD format into the default layout only; a stream whose identifier is not
     * GVD_IDENTIFY loads nothing.
     */
    public void loadFromGVDBinStream(InputStream stream) throws IOException {
        BufferedInputStream bufferIn = new BufferedInputStream(stream);
        DataInputStream binIn = new DataInputStream(bufferIn);

        String identify =  DataStreamUtils.readString(binIn, 1);
        if (identify.equals(GVD_IDENTIFY)) {
            // Header fields are read in this fixed order; remark and extended data are stored but
            // not used elsewhere in this class.
            sGVDFileVersion = DataStreamUtils.readString(binIn, 1);
            nBackColor = DataStreamUtils.readInt(binIn);
            nDrawingWidth = DataStreamUtils.readInt(binIn);
            nDrawingHeight = DataStreamUtils.readInt(binIn);
            sRemark = DataStreamUtils.readString(binIn, 4);
            sExtdata = DataStreamUtils.readString(binIn, 4);

            // Layer data sits between the header and the item count, so it must be consumed here
            // for the count to line up.
            layers.loadFromBinStream(binIn);

            // Items are appended after any already in the default layout's list.
            List<GBaseDrawingItem> itemList=commentItems.get(drawingScene.getDefaultLayoutIndex());
            int nItemCount = DataStreamUtils.readInt(binIn);
            for (int i = 0; i < nItemCount; i++) {
                byte itemType;
                // Each item starts with a one-byte type code that the registry maps to a class
                // name; a code with no class adds nothing and reads no item data.
                itemType = binIn.readByte();
                String itemClassName = GDrawingItemRegisty.getInstance().findClass(itemType);
                if (itemClassName != null) {

                    try {
                        // Items are built by reflection, so every registered class needs a public
                        // no-argument constructor. A failing item ends the load, as the stream
                        // cannot stay aligned past it.
                        GBaseDrawingItem item = (GBaseDrawingItem) Class.forName(itemClassName).newInstance();

                        item.loadFromBinStream(binIn);

                        itemList.add(item);

                        GBaseSceneObj sceneObj = item.getSceneObj();
                        if (sceneObj != null) {
                            drawingScene.addItem(sceneObj);
                        }
                    } catch (Exception e) {
                        // Returning here keeps the items loaded so far but skips the rest of the
                        // file.
                        System.out.println("Class not exist!");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the GCRX format that SaveToBinStream writes. A wrong identifier or a format version
     * above CGCRXFileFormatVersion leaves every field and list unchanged; accepted versions reach
     * each item through info.formatVersion.
     */
    public void loadFromGCRXBinStream(InputStream stream, boolean bFromServer) throws IOException {
        BufferedInputStream bufferIn = new BufferedInputStream(stream);
        DataInputStream binIn = new DataInputStream(bufferIn);

        final String identify = DataStreamUtils.readString(binIn, 1);
        if (identify.equals(GCRX_IDENTIFY)) {
            final int fileFormatVersion = DataStreamUtils.readInt(binIn);
            if (fileFormatVersion <= CGCRXFileFormatVersion) {
                // Overwritten even when loading from the server.
                curCommentFileVersion = DataStreamUtils.readInt(binIn);
                final byte isModified = binIn.readByte();
                // A server file does not overwrite the local modified flag, so the byte is read
                // but kept only for local loads.
                if (!bFromServer)
                    modified = isModified;

                // Read only to stay aligned; SaveToBinStream always writes 1 here.
                final byte reserved = binIn.readByte();
                layoutCount = binIn.readByte();

                boolean isUpgrade = false;

                for (int i = 0; i < layoutCount; i++) {
                    final String sLayoutTag = DataStreamUtils.readString(binIn, 2);
                    GCRXSerialInfo info = new GCRXSerialInfo();
                    info.formatVersion = fileFormatVersion;
                    int layoutIndex = -1;
                    // Model space maps to the default layout and hands the model center to its
                    // items; other layouts do not set the center here, while SaveToBinStream
                    // writes them with a zero center.
                    if (sLayoutTag.equals(MODELSPACE_NAME)) {
                        layoutIndex = drawingScene.getDefaultLayoutIndex();

                        GVector2d centerPt = drawingScene.getModelCenter2();
                        info.modelCenterX = centerPt.x;
                        info.modelCenterY = centerPt.y;
                    } else {
                        // Other tags have the form name:handle, as SaveToBinStream builds them,
                        // split at the first colon: for Layout1:2A the name is Layout1 and the
                        // handle 2A. The name is tried first, the handle only if no layout has
                        // that name.
                        final int connectorIndex = sLayoutTag.indexOf(LAYOUTTAG_CONNECTOR);
                        String layoutName = sLayoutTag.substring(0, connectorIndex);
                        String layoutHandle = sLayoutTag.substring(connectorIndex + 1);

                        layoutIndex = drawingScene.findLayoutIndex(layoutName);
                        if (layoutIndex == -1)
                            layoutIndex = drawingScene.findLayoutIndexByHandle(layoutHandle);
                    }

                    // Items are gathered into a new list and merged below, so a layout with index
                    // -1 is still read through to keep the stream aligned, then discarded.
                    List<GBaseDrawingItem> itemList = new LinkedList<GBaseDrawingItem>();
                    final int itemCount = DataStreamUtils.readInt(binIn);
                    for (int j = 0; j < itemCount; j++) {
                        short itemType = DataStreamUtils.readShort(binIn);
                        // dataLength is the byte size of the item body that follows, which lets an
                        // unreadable item be kept as an opaque block.
                        final int dataLength = DataStreamUtils.readInt(binIn);
                        // mark lets reset return to the start of the item body; a read limit of
                        // dataLength keeps that many bytes available for the rewind.
                        binIn.mark(dataLength);

                        String itemClassName = GDrawingItemRegisty.getInstance().findClass(itemType);
                        if (itemClassName != null) {
                            try {
                                GBaseDrawingItem item = (GBaseDrawingItem) Class.forName(itemClassName).newInstance();
                                // A result of 0 means the item read itself; any other result
                                // rewinds the stream and stores the body as a GUnknownCommentItem,
                                // which stays in the list and is saved with the others.
                                byte result = item.loadFromGCRXBinStream(binIn, info);
                                if (result == 0) {
                                    itemList.add(item);

                                    final GBaseSceneObj sceneObj = item.getSceneObj();
                                    // A scene object is added only when the layout exists in this
                                    // drawing.
                                    if (sceneObj != null && layoutIndex != -1) {
                                        drawingScene.addItemToLayout(sceneObj, layoutIndex);
                                    }

                                    if (bFromServer)
                                        item.setSynchronized();
                                } else {
                                    binIn.reset();

                                    GUnknownCommentItem unknownItem = new GUnknownCommentItem(itemType, dataLength);
                                    unknownItem.loadFromGCRXBinStream(binIn, info);
                                    // Unknown items are flagged synchronized, so
                                    // synchronizeWithOtherComments drops them along with the other
                                    // server items.
                                    unknownItem.setSynchronized();
                                    itemList.add(unknownItem);
                                }
                            } catch (Exception e) {
                                // An item that throws is rewound and kept as an unknown item too,
                                // so the items after it still load. A file that ends inside it
                                // makes that read throw, and the load stops.
                                binIn.reset();

                                GUnknownCommentItem unknownItem = new GUnknownCommentItem(itemType, dataLength);
                                unknownItem.loadFromGCRXBinStream(binIn, info);
                                unknownItem.setSynchronized();
                                itemList.add(unknownItem);
                            }
                        } else {
                            // Type codes with no registered class are read as opaque blocks of
                            // dataLength bytes rather than dropped.
                            GUnknownCommentItem unknownItem = new GUnknownCommentItem(itemType, dataLength);
                            unknownItem.loadFromGCRXBinStream(binIn, info);
                            unknownItem.setSynchronized();
                            itemList.add(unknownItem);
                        }
                    }

                    // 合并到已有的布局批注集合
                    if(layoutIndex!=-1) { //当前图纸中找不到该布局时，此布局的批注不加入集合
                        // Loaded items are appended after any already in that layout's list; a
                        // layout seen for the first time gets the new list itself.
                        final List<GBaseDrawingItem> existItemList = commentItems.get(layoutIndex);
                        if (existItemList != null)
                            existItemList.addAll(itemList);
                        else
                            commentItems.put(layoutIndex, itemList);
                    }
                    // Any layout whose items set info.isUpgrade marks the whole file for
                    // rewriting; the rewrite passes false, keeping the modified flag read from the
                    // file.
                    if (info.isUpgrade == true)
                        isUpgrade = true;
                }

                // 文件格式版本升级,立即以新版本格式保存到本地
                if (isUpgrade)
                    saveComments(false);
            } else {
                // A newer format loads nothing and triggers no save, so the file on disk is left
                // as it is.
                return;
            }
        }
    }


    /**
     * 保存批注到文件
     *
     * @param importer IO的导出接口
     * @return false when the write or the copy fails, so sFileName does not hold the comments
     */
    public boolean SaveToFile(AssetFileHelper importer) {
        OutputStream out = null;
        try {
            // Writing to sFileName plus .tmp and then copying over the real file means a write
            // that fails midway leaves the old comments file in place; for a.gcrx the temporary
            // file is a.gcrx.tmp.
            final String tmpDrawingName = sFileName + ".tmp";
            out = importer.openOutputFile(tmpDrawingName);
            // openOutputFile must return a DataOutputStream; any other stream type throws here and
            // the method returns false.
            SaveToBinStream((DataOutputStream) out);
            out.close();
            // Cleared so the finally block does not close the stream a second time.
            out = null;

            final File file = new File(tmpDrawingName);

            // The temporary file is removed only after a successful copy; a failed copy leaves it
            // on disk and the method returns false.
            if (FileCommonUtil.copyFile(file, sFileName)) {
                file.delete();
                return true;
            }
        } catch (Exception e) {

        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 将批注保存到流，以GCRX的格式保存
     */
    public void SaveToBinStream(DataOutputStream out) throws IOException {
        // The header mirrors what loadFromGCRXBinStream reads: identifier, format version, file
        // version, modified byte, a reserved byte written as 1, then the layout count.
        DataStreamUtils.writeString(out, GCommentManager.GCRX_IDENTIFY, 1);
        DataStreamUtils.writeInt(out, CGCRXFileFormatVersion);
        DataStreamUtils.writeInt(out, curCommentFileVersion);
        out.writeByte(modified);
        out.writeByte(1);
        // The count is the number of layout lists, model space included, and equals the number of
        // layout blocks written below.
        out.writeByte(commentItems.size());

        // Model space is written first, with the same model center the loader hands to model-space
        // items.
        final List<GBaseDrawingItem> itemList =commentItems.get(drawingScene.getDefaultLayoutIndex());
        GVector2d centerPt = drawingScene.getModelCenter2();
        GCRXSerialInfo info = new GCRXSerialInfo();
        info.formatVersion = CGCRXFileFormatVersion;
        info.modelCenterX = centerPt.x;
        info.modelCenterY = centerPt.y;

        // 保存模型空间
        DataStreamUtils.writeString(out, MODELSPACE_NAME, 2);
        int itemCount = itemList.size();
        DataStreamUtils.writeInt(out, itemCount);
        for (final GBaseDrawingItem item : itemList) {
            // No type and length prefix is written here for ditUnknown items, leaving all their
            // bytes to saveToBinStream.
            if (item.pType != GDrawingItemType.ditUnknown) {
                DataStreamUtils.writeShort(out, (short) item.pType.getValue());
                // getDataLength must match the bytes saveToBinStream writes, since the loader uses
                // it to mark and rewind item bodies and to size unknown items.
                DataStreamUtils.writeInt(out, item.getDataLength());
            }
            item.saveToBinStream(out, info);
        }

        // 保存布局空间
        for (int i=0;i<commentItems.size();i++) {
            int layoutIndex = commentItems.keyAt(i);
            // The default layout was written above and is skipped here; every other layout gets a
            // zero center and a name:handle tag that the loader splits back apart.
            if(layoutIndex!=drawingScene.getDefaultLayoutIndex()) {
                List<GBaseDrawingItem> items = commentItems.get(layoutIndex);
                String sceneTag = drawingScene.layoutNameAt(layoutIndex) + LAYOUTTAG_CONNECTOR + drawingScene.getLayoutHandle(layoutIndex);
                info.modelCenterX = 0;
                info.modelCenterY = 0;
                DataStreamUtils.writeString(out, sceneTag, 2);
                DataStreamUtils.writeInt(out, items.size());
                for (final GBaseDrawingItem item : items) {
                    if (item.pType != GDrawingItemType.ditUnknown) {
                        DataStreamUtils.writeShort(out, (short) item.pType.getValue());
                        DataStreamUtils.writeInt(out, item.getDataLength());
                    }
                    item.saveToBinStream(out, info);
                }
            }
        }
    }

    /**
     * 获取批注文件版本
     */
    public int getCommentFileVersion() {
        return curCommentFileVersion;
    }

    /**
     * 判断当前批注文件是否修改过
     *
     * @return 是=true 否=false
     */
    public boolean isModified() {
        return modified != 0x00;
    }

    public void setCommentFileVersion(int value) {
        curCommentFileVersion = value;
    }

    public void setModified(boolean value) {
        if (value)
            modified = 0x01;
        else
            modified = 0x00;
    }

    /**
     * 设置批注项目已同步状态为真
     */
    public void setItemsSynchronized() {
        for(int i=0;i<commentItems.size();i++) {
            List<GBaseDrawingItem> itemList=commentItems.valueAt(i);
            for (final GBaseDrawingItem item : itemList) {
                item.setSynchronized();
            }
        }
    }

    /**
     * 取批注列表中直接或间接包含的关联媒体名列表
     *
     * @param mediaList 关联媒体名列表
     * @return 是否包含音频
     */
    public boolean getMeidaListInComments(List<String> mediaList) {
        // Adds attachment names from image items in every layout to the caller's list, without
        // clearing it or removing duplicates; returns true when any image item has image type 2.
        boolean bContainAudio = false;
        for(int i=0;i<commentItems.size();i++) {
            List<GBaseDrawingItem> itemList = commentItems.valueAt(i);
            for (final GBaseDrawingItem item : itemList) {
                // The type value is checked before the cast, so only items reporting ditImage are
                // treated as GImageItem.
                if (item.getType() == GDrawingItemType.ditImage.getValue()) {
                    GImageItem imgItem = (GImageItem) item;
                    if (imgItem.getImageType() == 2) // 音频
                        bContainAudio = true;
                    final List<String> attachmentList = imgItem.getAttachmentList();
                    for (final String filename : attachmentList) {
                        mediaList.add(filename);
                    }
                }
            }
        }
        return bContainAudio;
    }

    /**
     * Sums attachment names over image items in all layouts; two image items with 2 and 3
     * attachments give 5.
     */
    public int getMediaCount() {
        int count = 0;
        for(int i=0;i<commentItems.size();i++) {
            List<GBaseDrawingItem> itemList = commentItems.valueAt(i);
            for (final GBaseDrawingItem item : itemList) {
                if (item.getType() == GDrawingItemType.ditImage.getValue()) {
                    GImageItem imgItem = (GImageItem) item;

                    final List<String> attachmentList = imgItem.getAttachmentList();
                    count += attachmentList.size();
                }
            }
        }
        return count;
    }

    /**
     * 判断是否含有批注项目
     *
     * @return 是=true 否=false
     */
    public boolean hasComment() {
        // Checks every layout, not only the current one, and stops at the first non-empty list;
        // unknown items count as comments.
        for(int i=0;i<commentItems.size();i++) {
            List<GBaseDrawingItem> itemList = commentItems.valueAt(i);
            if (itemList.size() > 0)
                return true;
        }

        return false;
    }


    /**
     * Returns null when comments are hidden, the current layout has no list, or nothing lies under
     * the snap box.
     */
    public GBaseDrawingItem SnapDrawingItem(int nScreenX, int nScreenY, int size) {
        GBaseDrawingItem snapItem = null;

        if (drawingScene.isCommentsVisible()) {
            final List<GBaseDrawingItem> items = commentItems.get(drawingScene.getCurrentLayoutIndex());
            if (items != null) {
                for (final GBaseDrawingItem item : items) {
                    // The box and ratio depend only on the arguments and the scene, so each pass
                    // of the loop computes the same values.
                    final GBox2d box = drawingScene.getWorldSnapBox(nScreenX, nScreenY, size);
                    final float ratio = drawingScene.getScaleRatio();
                    if (item.canSnapedByBox(box, ratio)) {
                        // Higher snap priority wins; on equal priority the smaller item wins, and
                        // on equal size the earlier one stays. Example: A (priority 1, size 50),
                        // then B (1, 20), then C (2, 100): A is taken, B replaces it as smaller, C
                        // replaces B by priority.
                        if ((snapItem == null) || (snapItem.getSnapPriority() < item.getSnapPriority())) {
                            snapItem = item;
                        }

                        // 优先级相同时，取尺寸较小的批注
                        if((snapItem != null) &&
                                (snapItem.getSnapPriority() == item.getSnapPriority()) &&
                                (item.getItemSize() < snapItem.getItemSize()))
                        {
                            snapItem = item;
                        }
                    }
                }
            }
        }

        return snapItem;
    }

    /**
     * 在上传服务器的批注文件批注后,执行扫尾工作
     */
    public void doAfterUploadComments() {
        // The flag is cleared first and saveComments gets false, so the file is written as
        // unmodified after every item is flagged synchronized.
        setModified(false);
        // 设置同步状态为真
        setItemsSynchronized();
        // 存盘到本地
        saveComments(false);
    }

    /**
     * Counts every item in every layout, unknown items included.
     */
    public int getCurrentUserCommentCount() {
        int count = 0;

        for(int i=0;i<commentItems.size();i++)
        {
            List<GBaseDrawingItem> itemList=commentItems.valueAt(i);
            count += itemList.size();
        }

        return count;
    }

    /**
     * Only image items have attachment files; image type 1 resolves names against the current
     * user's photo directory and type 2 against the voice directory, while other types keep an
     * empty directory string.
     */
    private void deleteCommentItemAttachments(final GBaseDrawingItem drawingitem) {
        if (drawingitem.getType() == GDrawingItemType.ditImage.getValue()) {
            final GImageItem imgItem = (GImageItem) drawingitem;

            String attachmentDir = "";
            if (imgItem.getImageType() == 1) // 照片
                attachmentDir = drawingScene.getPhotoDir(GApplication.getInstance().userId);
            else if (imgItem.getImageType() == 2) // 音频
                attachmentDir = drawingScene.getVoiceDir(GApplication.getInstance().userId);

            final List<String> attachmentList = imgItem.getAttachmentList();
            for (final String filename : attachmentList) {
                final String fullName = attachmentDir + File.separator + filename;
                File attachmentFile = new File(fullName);
                // A name that resolves outside the chosen directory, such as one holding .., is
                // skipped and not deleted.
                if (!isInsideDir(new File(attachmentDir + File.separator), attachmentFile))
                    continue;
                if (attachmentFile.exists())
                    attachmentFile.delete();
            }
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing; the added trailing separator
     * stops a sibling such as photos2 from matching photos. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator))
                dirPath += File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

}
