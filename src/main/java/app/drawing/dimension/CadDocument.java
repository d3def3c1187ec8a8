/*
 * Holds one drawing as annotation shapes grouped by layout index, plus named dimension groups of
 * extra shapes, and keeps the viewer's scene in step as shapes are added, removed, shown or
 * reloaded. The document is written to and read from a binary format headed by "CADReader". Each
 * layer section is keyed by "Model_Space" or by "handle:name", and each entity is a type code, a
 * byte size and a body; entities that cannot be parsed are kept as raw blocks. Saving writes a
 * ".tmp" file first and copies it over the file path, and loading falls back to that temp file
 * when the main file does not parse. Hit testing and snap lookup search the current layout's
 * shapes first, then those of visible, highlighted groups.
 */
package app.drawing.dimension;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.AssetCopier;
import app.display.GlDrawable;
import app.drawing.main.DrawingScene;
import app.drawing.main.FilePaths;
import app.drawing.shape.BoundingBox;
import app.files.FileUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents a CAD or vector drawing loaded from file. Manages shapes across
 * layers, handles file persistence, and provides hit testing and snap support.
 */
public class CadDocument {

    /**
     * Scene that owns layout indexes, layout names and handles, scene centres and the renderables
     * added by this document.
     */
    public DrawingScene viewer;
    /**
     * Shapes keyed by layout index; the constructor seeds an empty list for the default layout,
     * which writeCadData and saveAs read without a null check.
     */
    public SparseArray<List<Annotation>> shapesByLayer;
    /**
     * Dimension groups searched in list order by name lookup, hit testing and snap lookup.
     */
    public List<DimensionGroup> subDocuments;
    /**
     * Store that opens the read and write streams used by loading and saving.
     */
    public AssetCopier fileStore;
    public String filePath;

    /**
     * Static, so it is shared by every instance: each constructor resets it and readVectorFile
     * overwrites it with the version read from a vector file.
     */
    public static String version;
    /**
     * Set from the layer-count byte of a CAD file; writeCadData does not read it and writes
     * shapesByLayer.size() instead.
     */
    public byte layerCount;
    /**
     * Written as the flags int of the header and replaced by the flags read from a CAD file.
     */
    public int formatFlags;
    /**
     * Written as a single header byte; any non-zero value makes isReadOnly true.
     */
    public byte readOnlyFlag;

    public int color;
    public boolean visible;
    /**
     * Unit and style settings passed to setUnitInfo of each shape added or loaded through this
     * document.
     */
    public StyleFlags context;

    /**
     * Scale per layout, keyed by "Model_Space" for the default layout and by layout name
     * otherwise.
     */
    public Map<String, Float> scales;

    public String hitLayerName; // sub-document containing the last hit result
    /**
     * Records filled only when a vector file is imported.
     */
    public RecordList viewState = new RecordList();

    /** Create a new empty drawing document. */
    public CadDocument(DrawingScene viewer, AssetCopier fileStore) {
        this.fileStore = fileStore;
        // Resets the shared static version for all instances.
        version = "2.1";
        formatFlags = 0;
        readOnlyFlag = 0;
        layerCount = 1;

        this.viewer = viewer;
        visible = true;
        color = 0xFF0051E6;
        shapesByLayer = new SparseArray<List<Annotation>>();
        List<Annotation> shapes = new LinkedList<Annotation>();
        // Gives the default layout a list from the start, so readVectorFile and the Model_Space
        // section of the writers find one.
        shapesByLayer.append(viewer.getDefaultLayoutIndex(), shapes);
        subDocuments = new ArrayList<DimensionGroup>();

        scales = new HashMap<String, Float>();

        context = new StyleFlags();
    }

    /**
     * Returns a new String holding the current shared version text.
     */
    public static String getVersion() { return new String(version); }

    /** Store the scale factor for the active layout. */
    public void setScale(float scale) {
        // Two layouts with the same name share one scale entry, since only the name forms the key.
        int layoutIndex = viewer.getCurrentLayoutIndex();
        if (layoutIndex == viewer.getDefaultLayoutIndex())
            scales.put("Model_Space", Float.valueOf(scale));
        else
            scales.put(viewer.layoutNameAt(layoutIndex), Float.valueOf(scale));
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public Map<String, Float> getScales() { return scales; }

    public void setReadOnly(boolean readOnly) {
        // Stored as a byte so it can be written straight into the file header.
        readOnlyFlag = readOnly ? (byte)1 : (byte)0;
    }

    public boolean isReadOnly() { return readOnlyFlag != 0; }

    public boolean isVisible() { return visible; }

    /** Refresh every shape, sub-documents included, that depends on the given setting. */
    public void refreshShapes(int setting) {
        // Only shapes whose hasFlag matches the setting are refreshed; layers are walked in key
        // order.
        for (int i = 0; i < shapesByLayer.size(); i++) {
            for (Annotation shape : shapesByLayer.valueAt(i)) {
                if (shape.hasFlag(setting))
                    shape.refreshShape();
            }
        }
        int subCount = subDocuments.size();
        for (int i = 0; i < subCount; i++) {
            DimensionGroup group = subDocuments.get(i);
            // Group lists can hold null entries, which are skipped.
            for (int k = 0; k < group.itemsByKind.size(); k++) {
                List<Annotation> shapes = group.itemsByKind.valueAt(k);
                if (shapes != null) {
                    for (Annotation shape : shapes) {
                        if (shape.hasFlag(setting))
                            shape.refreshShape();
                    }
                }
            }
        }
    }

    /** Set the file format flags. */
    public void setFormatFlags(int flags) {
        formatFlags = flags;
    }

    /** Show or hide all shapes; syncs viewer rendering. */
    public void setVisible(boolean on) {
        // The new value is stored even when unchanged, but renderables are only touched on a real
        // change.
        boolean valueChanged = (on != visible);

        visible = on;

        if (!valueChanged)
            return;

        // Only the document's own layers are toggled; renderables of dimension groups keep their
        // own visibility.
        for (int i = 0; i < shapesByLayer.size(); i++) {
            List<Annotation> shapes = shapesByLayer.valueAt(i);
            for (Annotation shape : shapes) {
                GlDrawable renderable = shape.getShape();
                if (renderable != null)
                    renderable.setVisible(visible);
            }
        }
    }

    public void setFilePath(String path) { filePath = path; }

    /** Drop the flagged shapes from the viewer and re-read the file. */
    public void reload(String path) {
        // Shapes whose hasState is true are treated as loaded from the file: they leave the list
        // and the scene, while the rest stay and the file content is merged back in after them.
        for (int i = 0; i < shapesByLayer.size(); i++) {
            List<Annotation> shapes = shapesByLayer.valueAt(i);
            int layerIndex = shapesByLayer.keyAt(i);

            // The list is copied because it is cleared and refilled while the copy is walked.
            List<Annotation> copy = new LinkedList<Annotation>();
            copy.addAll(shapes);
            shapes.clear();
            for (Annotation shape : copy) {
                if (!shape.hasState()) {
                    shapes.add(shape);
                    continue;
                }
                GlDrawable renderable = shape.getShape();
                viewer.removeItemFromLayout(renderable, layerIndex);
            }
        }

        // Passes true, so the file's read-only byte is ignored, every loaded entity is flagged
        // with setFilled(true) and no temp-file fallback is tried.
        loadFile(path, true);
    }

    /** Add a shape to the current layer, save the document, and show it. */
    public void addShape(Annotation shape) {
        // The list for the current layout is created on demand, so shapes can be added to a layout
        // that had none.
        int currentLayer = viewer.getCurrentLayoutIndex();
        List<Annotation> shapes = shapesByLayer.get(currentLayer);
        if (shapes == null) {
            shapes = new LinkedList<Annotation>();
            shapesByLayer.append(currentLayer, shapes);
        }
        shape.setUnitInfo(context);
        shapes.add(shape);
        // Scene change and save happen under the document lock, which removeShape and clear also
        // take.
        synchronized(this) {
            GlDrawable renderable = shape.getShape();
            if (renderable != null) {
                viewer.addItem(renderable);
                // Adding to a hidden document makes the whole document visible, which also shows
                // the new renderable.
                if (!visible)
                    setVisible(true);
            }
            // save(true) also sets readOnlyFlag to 1 before writing, so the saved header carries
            // that byte.
            save(true);
        }
    }

    /** Remove a shape from the current layer and delete its files. */
    public void removeShape(Annotation shape) {
        synchronized(this) {
            // The shape's media files are deleted even when it is not in the current layout's
            // list.
            deleteShapeFiles(shape);
            List<Annotation> shapes = shapesByLayer.get(viewer.getCurrentLayoutIndex());
            if (shapes != null) {
                GlDrawable renderable = shape.getShape();
                if (renderable != null)
                    viewer.removeItem(renderable);
                // The document is not saved here; the change reaches the file with the next save.
                shapes.remove(shape);
            }
        }
    }

    /** Total number of shapes across all layers. */
    public int countShapes() {
        int total = 0;
        for (int i = 0; i < shapesByLayer.size(); i++) {
            total += shapesByLayer.valueAt(i).size();
        }
        return total;
    }

    /** Scale factor for the current layout, defaulting to 1.0. */
    public float getScale() {
        String key;
        int layoutIndex = viewer.getCurrentLayoutIndex();
        // Same key rule as setScale; a layout with no stored scale yields 1.0, e.g. a new layout
        // before setScale is called.
        if (layoutIndex == viewer.getDefaultLayoutIndex())
            key = "Model_Space";
        else
            key = viewer.layoutNameAt(layoutIndex);
        Float scale = scales.get(key);
        if (scale == null)
            return 1.0f;
        return scale.floatValue();
    }

    public StyleFlags getContext() { return context; }

    public boolean save(boolean discard) {
        // Only true changes the read-only byte; save(false) keeps whatever it holds.
        if (discard)
            setReadOnly(discard);
        // Writes through the given store to filePath via the temp file; see saveToStore for the
        // failure result.
        return saveToStore(fileStore);
    }

    /** Create a named sub-document and add it to the list. */
    public DimensionGroup createSubDocument(String name, boolean makeVisible) {
        // The group is appended even when a group with the same name exists; findSubDocument then
        // returns the first one.
        DimensionGroup group = new DimensionGroup(viewer, name, makeVisible);
        subDocuments.add(group);
        return group;
    }

    public String getHitLayerName() { return hitLayerName; }

    /** Remove all shapes of the current layout from the scene and save. */
    public void clear() {
        // Clears the viewer's scene items before the loop also removes each shape's renderable one
        // by one.
        viewer.clearSceneItems();
        viewer.refreshViews();
        synchronized(this) {
            List<Annotation> shapes = shapesByLayer.get(viewer.getCurrentLayoutIndex());
            if (shapes != null) {
                for (Annotation shape : shapes) {
                    // Each shape's media files are deleted as it is removed, before the list is
                    // emptied.
                    viewer.removeItem(shape.getShape());
                    deleteShapeFiles(shape);
                }
                shapes.clear();
            }
        }
        // Saved after the lock is released, with the read-only byte set to 1.
        save(true);
    }

    public int countSubDocuments() { return subDocuments.size(); }

    /** Look up a sub-document by name, or null if not found. */
    public DimensionGroup findSubDocument(String name) {
        int count = subDocuments.size();
        for (int i = 0; i < count; ++i) {
            DimensionGroup group = subDocuments.get(i);
            // Names are compared exactly; the first match in list order wins.
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** Open and parse the file at the given path into shapes. */
    public void loadFile(String path, boolean suppressMissingThumbnails) {
        LimitedInputStream stream = null;
        try {
            // A null stream means the file could not be opened, and the document is left
            // unchanged.
            stream = fileStore.openFileForRead(path);
            if (stream == null)
                return;

            boolean parseOk = false;

            // Files with the vector extension are imported whole and have no temp-file fallback.
            if (path.endsWith(FilePaths.gvdExtension)) {
                GVector2d offset = viewer.getModelCenter2();
                readVectorFile(stream, offset);
            } else {
                // An empty stream is not parsed at all, so parseOk stays false and the fallback
                // below may run.
                boolean hasData = stream.available() > 0;
                if (hasData) {
                    try {
                        parseOk = readCadFile(stream, suppressMissingThumbnails);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // parseOk is false when the identifier or version was rejected or an IOException
                // was thrown; other exceptions go to the outer catch and skip this fallback.
                if (!parseOk && !suppressMissingThumbnails) {
                    // The ".tmp" file is the one saveToStore leaves behind when its copy over the
                    // main file fails.
                    String tempPath = path + ".tmp";
                    File tempFile = new File(tempPath);
                    if (tempFile.exists()) {
                        try { stream.close(); } catch (Exception ignore) {}
                        stream = fileStore.openFileForRead(tempPath);
                        // Layers and layout scenes are cleared first so that shapes from the
                        // failed partial parse are not kept alongside the temp file's content.
                        shapesByLayer.clear();
                        viewer.clearLayoutScenes();
                        // The result is not checked; the stream is closed by the finally block.
                        readCadFile(stream, suppressMissingThumbnails);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (stream != null)
                try { stream.close(); } catch (Exception ignored) {}
        }
    }

    /** Import a vector drawing file into the default layout. */
    public void readVectorFile(InputStream inputStream, GVector2d offset) throws IOException {
        LimitedInputStream stream = (LimitedInputStream)inputStream;
        // Header order: identifier, version, three ints, two strings read with argument 4, the
        // view-state records, then the shape count.
        String identifier = BinaryIO.readLengthPrefixedString(stream, 1);
        if (!identifier.equals("GrandSoftVectorDrawing"))
            return;
        version = BinaryIO.readLengthPrefixedString(stream, 1);
        // These three ints and the two strings after them are read only to move past them.
        BinaryIO.readInt(stream);
        BinaryIO.readInt(stream);
        BinaryIO.readInt(stream);
        BinaryIO.readLengthPrefixedString(stream, 4);
        BinaryIO.readLengthPrefixedString(stream, 4);
        // Read into the existing viewState, adding to any records already held.
        viewState.readRecords(stream);
        List<Annotation> defaultLayer = shapesByLayer.get(viewer.getDefaultLayoutIndex());
        // Each shape is one code byte followed by a body read by the shape class itself.
        int shapeCount = BinaryIO.readInt(stream);
        for (int i = 0; i < shapeCount; i++) {
            byte shapeCode = stream.readByte();
            String className = ElementRegistry.getInstance().getClassName(shapeCode);
            // An unknown code consumes no body, so the next byte is read as the next shape code.
            if (className == null)
                continue;
            try {
                @SuppressWarnings("rawtypes")
                Class cls = Class.forName(className);
                Annotation shape = (Annotation)cls.newInstance();
                shape.readBody(stream, offset);
                defaultLayer.add(shape);
                GlDrawable renderable = shape.getShape();
                if (renderable != null)
                    viewer.addItem(renderable);
            } catch (Exception ex) {
                // A failure ends the import; shapes added before it stay in the default layer and
                // the scene.
                System.out.println("Class not exist!");
                return;
            }
        }
    }

    /** Parse the proprietary CAD binary format (CADReader identifier). */
    public boolean readCadFile(InputStream inputStream, boolean isDraft) throws IOException {
        LimitedInputStream stream = (LimitedInputStream)inputStream;
        // The second argument matches the one passed by writeCadData and saveAs, so readers and
        // writers stay aligned.
        String identifier = BinaryIO.readLengthPrefixedString(stream, 1);
        if (!identifier.equals("CADReader"))
            return false;
        // Only versions up to 1 are read; a newer file returns false and lets loadFile try the
        // temp file.
        int fileVersion = BinaryIO.readInt(stream);
        if (fileVersion > 1)
            return false;
        // The flags are taken from the file even when it is a draft load.
        int ioFlags = BinaryIO.readInt(stream);
        formatFlags = ioFlags;
        byte roFlag = stream.readByte();
        // A draft load keeps the document's current read-only byte instead of the file's.
        if (!isDraft)
            readOnlyFlag = roFlag;
        // Writers always put 1 here; the reader skips it.
        stream.readByte();
        // A byte count over 127 reads as negative, e.g. 130 layers written as 0x82 read as -126,
        // and then no layer is parsed.
        byte layerTotal = stream.readByte();
        layerCount = layerTotal;
        boolean hasThumbnails = false;
        // Each layer section is a key string, an entity count, then the entities.
        for (int i = 0; i < layerCount; i++) {
            String layerKey = BinaryIO.readLengthPrefixedString(stream, 2);
            List<Annotation> shapes = new LinkedList<Annotation>();
            Origin dimOrigin = new Origin();
            int layerIndex;
            // The default layout uses the model centre as origin; other layouts use their own
            // scene centre.
            if (layerKey.equals("Model_Space")) {
                layerIndex = viewer.getDefaultLayoutIndex();
                GVector2d defaultOrigin = viewer.getModelCenter2();
                dimOrigin.x = defaultOrigin.x;
                dimOrigin.y = defaultOrigin.y;
            } else {
                // A key with no colon makes substring throw, which ends the parse and reaches
                // loadFile's outer catch.
                int sep = layerKey.indexOf(":");
                String layerName = layerKey.substring(0, sep);
                String layoutName = layerKey.substring(sep + 1);
                // The handle is tried first; the layout name is used only when no layout has that
                // handle.
                layerIndex = viewer.findLayoutIndexByHandle(layerName);
                if (layerIndex == -1)
                    layerIndex = viewer.findLayoutIndex(layoutName);
                GVector2d layerOrigin = viewer.getSceneCenter(layerIndex);
                dimOrigin.x = layerOrigin.x;
                dimOrigin.y = layerOrigin.y;
            }
            // Each entity is a short type code, an int body size, then the body.
            int entityCount = BinaryIO.readInt(stream);
            for (int j = 0; j < entityCount; j++) {
                short entityType = BinaryIO.readShort(stream);
                int blockBytes = BinaryIO.readInt(stream);
                // The mark spans the body so reset can return to its start when parsing fails.
                stream.mark(blockBytes);
                String className = ElementRegistry.getInstance().getClassName(entityType);
                if (className != null) {
                    Annotation entity;
                    try {
                        @SuppressWarnings("rawtypes")
                        Class cls = Class.forName(className);
                        entity = (Annotation)cls.newInstance();
                        // A status of 0 means the entity parsed; any other status rewinds and
                        // keeps the bytes as a RawBlock.
                        int readStatus = entity.readData(stream, dimOrigin, blockBytes);
                        if (readStatus == 0) {
                            entity.setUnitInfo(context);
                            shapes.add(entity);
                            GlDrawable renderable = entity.getShape();
                            if (renderable != null && layerIndex != -1)
                                viewer.addItemToLayout(renderable, layerIndex);
                            // Draft loads flag each parsed entity, which is what reload later uses
                            // to drop them.
                            if (isDraft)
                                entity.setFilled(true);
                        } else {
                            // RawBlock re-reads exactly blockBytes from the start of the body, so
                            // the next entity begins at the right offset.
                            stream.reset();
                            entity = new RawBlock(entityType, blockBytes);
                            entity.readData(stream, dimOrigin, blockBytes);
                            entity.setFilled(true);
                            shapes.add(entity);
                        }
                    } catch (Exception ex) {
                        // A block that throws is rewound and kept raw too, so the blocks after it
                        // still load; a file that ends inside it makes this read throw.
                        stream.reset();
                        entity = new RawBlock(entityType, blockBytes);
                        entity.readData(stream, dimOrigin, blockBytes);
                        entity.setFilled(true);
                        shapes.add(entity);
                    }
                } else {
                    Annotation entity = new RawBlock(entityType, blockBytes);
                    entity.readData(stream, dimOrigin, blockBytes);
                    entity.setFilled(true);
                    shapes.add(entity);
                }
            }
            // Layers whose layout could not be resolved are parsed to keep the stream aligned, but
            // their shapes are discarded.
            if (layerIndex != -1) {
                List<Annotation> existing = shapesByLayer.get(layerIndex);
                if (existing != null)
                    existing.addAll(shapes);
                else
                    shapesByLayer.put(layerIndex, shapes);
            }
            // An entity's readData can set enabled on the shared layer origin; one such entity in
            // any layer triggers a save after loading.
            if (dimOrigin.enabled == true)
                hasThumbnails = true;
        }
        // save(false) rewrites the file without changing the read-only byte.
        if (hasThumbnails)
            save(false);
        return true;
    }

    /**
     * Write the document to a temporary file, then copy it over the file path. False when the
     * write or the copy fails, so the file path does not hold the document.
     */
    public boolean saveToStore(AssetCopier eStore) {
        // On failure the temp file is left in place; loadFile reads it when the main file does not
        // parse.
        String backupPath = filePath + ".tmp";
        DataOutputStream out = null;
        try {
            // An exception from opening, writing or copying is caught below, and the method
            // returns false.
            out = eStore.openFileForWrite(backupPath);
            writeCadData(out);
            out.close();
            File backupFile = new File(backupPath);
            // The temp file is deleted only after the copy succeeds.
            if (FileUtils.copyFile(backupFile, filePath)) {
                backupFile.delete();
                return true;
            }
        } catch (Exception ex) {
        } finally {
            if (out != null)
                try { out.close(); } catch (Exception ignored) {}
        }
        return false;
    }

    /** Serialize all shapes across layers to the binary stream. */
    public void writeCadData(DataOutputStream out) throws IOException {
        // Header: identifier, version 1, flags, read-only byte, a constant 1, then the layer
        // count.
        BinaryIO.writeString(out, "CADReader", 1);
        int fileVersion = 1;
        BinaryIO.writeInt(out, fileVersion);
        BinaryIO.writeInt(out, formatFlags);
        out.writeByte(readOnlyFlag);
        out.writeByte(1);
        // Only the low 8 bits of the count are written; readers take it as a signed byte.
        out.writeByte(shapesByLayer.size());
        // The Model_Space section is always written first and needs the default layout's list to
        // exist.
        List<Annotation> defaultShapes = shapesByLayer.get(viewer.getDefaultLayoutIndex());
        GVector2d center = viewer.getModelCenter2();
        Origin origin = new Origin();
        origin.x = center.x;
        origin.y = center.y;
        // Written with argument 2, as readCadFile reads layer keys.
        BinaryIO.writeString(out, "Model_Space", 2);
        BinaryIO.writeInt(out, defaultShapes.size());
        for (Annotation shape : defaultShapes) {
            ShapeType style = shape.style;
            // Typed shapes get a type code and size prefix here; for UNTYPED shapes only
            // writeData's own output is written.
            if (style != ShapeType.UNTYPED) {
                BinaryIO.writeShort(out, (short)style.getCode());
                BinaryIO.writeInt(out, shape.getTotalSize());
            }
            shape.writeData(out, origin);
        }
        // Remaining layers follow in SparseArray key order, skipping the default layout already
        // written.
        for (int i = 0; i < shapesByLayer.size(); i++) {
            int layerKey = shapesByLayer.keyAt(i);
            if (layerKey != viewer.getDefaultLayoutIndex()) {
                List<Annotation> shapes = shapesByLayer.get(layerKey);
                // Key form "handle:name", which readCadFile splits at the first colon.
                String layerLabel =  viewer.getLayoutHandle(layerKey)
                                   + ":"
                                   + viewer.layoutNameAt(layerKey);
                GVector2d anchor = viewer.getSceneCenter(layerKey);
                origin.x = anchor.x;
                origin.y = anchor.y;
                BinaryIO.writeString(out, layerLabel, 2);
                BinaryIO.writeInt(out, shapes.size());
                for (Annotation shape : shapes) {
                    ShapeType style = shape.style;
                    if (style != ShapeType.UNTYPED) {
                        BinaryIO.writeShort(out, (short)style.getCode());
                        BinaryIO.writeInt(out, shape.getTotalSize());
                    }
                    shape.writeData(out, origin);
                }
            }
        }
    }

    /** Collect file paths and detect audio presence for a named document. */
    public boolean collectFiles(List<String> paths, String docName) {
        boolean hasAudio = false;
        // The application's user id names the document itself; any other name selects a dimension
        // group.
        boolean isMainDoc = docName.equals(GApplication.getInstance().userId);
        SparseArray<List<Annotation>> layers;
        if (isMainDoc) {
            layers = shapesByLayer;
        } else {
            DimensionGroup group = findSubDocument(docName);
            // An unknown group name returns false, the same result as a document with no audio.
            if (group == null)
                return false;
            layers = group.itemsByKind;
        }
        for (int i = 0; i < layers.size(); i++) {
            List<Annotation> shapes = layers.valueAt(i);
            for (Annotation shape : shapes) {
                // Only TEXT-coded shapes carry file names, and each is treated as a MediaNote.
                if (shape.getStyleId() != ShapeType.TEXT.getCode())
                    continue;
                MediaNote annot = (MediaNote)shape;
                // Style 2 marks audio; file names of every style are added to paths.
                boolean isAudio = (annot.getStyle() == 2);
                if (isAudio)
                    hasAudio = true;
                List<String> fileNames = annot.getLines();
                for (String fileName : fileNames)
                    paths.add(fileName);
            }
        }
        return hasAudio;
    }

    /** Find the shape hit at the given screen position; records the sub-document it came from. */
    public Annotation hitTest(int screenX, int screenY, int radius) {
        // Cleared at the start, so it stays null unless a group's shape wins.
        hitLayerName = null;
        if (!viewer.isReadyToRender())
            return null;
        BoundingBox bbox
            = viewer.createBounds(screenX, screenY, radius);
        // The scale ratio is passed to each shape's hit test along with the screen box.
        float scale = viewer.getScaleRatio();
        Annotation best = null;
        if (visible) {
            List<Annotation> shapes = shapesByLayer.get(viewer.getCurrentLayoutIndex());
            if (shapes != null) {
                for (Annotation shape : shapes) {
                    boolean hit = shape.hitTest(bbox, scale);
                    // The higher revision base wins; on equal revision the shorter length wins,
                    // e.g. two hits with base 3 and lengths 10 and 4 keep the one with length 4.
                    if (hit) {
                        if (best == null
                         || best.getRevisionBase() < shape.getRevisionBase())
                            best = shape;
                        // Right after a replacement this compares the shape with itself and
                        // changes nothing.
                        if (best != null
                         && best.getRevisionBase() == shape.getRevisionBase()
                         && shape.getLength() < best.getLength())
                            best = shape;
                    }
                }
            }
        }
        // Groups are searched only when visible and highlighted, and only their TEXT shapes can
        // win.
        int subCount = subDocuments.size();
        for (int i = 0; i < subCount; i++) {
            DimensionGroup group = subDocuments.get(i);
            if (group.isVisible() == false)
                continue;
            if (group.isHighlighted() == false)
                continue;
            List<Annotation> shapes = group.itemsByKind.get(viewer.getCurrentLayoutIndex());
            if (shapes == null)
                continue;
            for (Annotation shape : shapes) {
                if (shape.getStyleId() != ShapeType.TEXT.getCode())
                    continue;
                boolean hit = shape.hitTest(bbox, scale);
                if (hit) {
                    // The first group shape that beats the current best ends that group's loop;
                    // later groups can still replace it.
                    if (best == null
                     || best.getRevisionBase() < shape.getRevisionBase()) {
                        best = shape;
                        hitLayerName = group.getName();
                        // The break leaves only the inner loop, so later groups can still replace
                        // best.
                        break;
                    }
                    if (best != null
                     && best.getRevisionBase() == shape.getRevisionBase()
                     && shape.getLength() < best.getLength()) {
                        best = shape;
                        hitLayerName = group.getName();
                        break;
                    }
                }
            }
        }
        return best;
    }

    /** Restore the file from the given backup and mark all shapes dirty for redraw. */
    public void discardFile(String backupPath) {
        // Clears read-only and flags every shape before the file is replaced.
        setReadOnly(false);
        markAllDirty();
        File backupFile = new File(backupPath);
        // The backup is deleted only when the copy over the file path succeeds; otherwise it stays
        // on disk.
        if (FileUtils.copyFile(backupFile, filePath))
            backupFile.delete();
    }

    /** Flag every shape for a full repaint on the next frame. */
    public void markAllDirty() {
        for (int i = 0; i < shapesByLayer.size(); i++) {
            List<Annotation> annotations = shapesByLayer.valueAt(i);
            for (Annotation annotation : annotations) {
                // Also the flag that reload checks through hasState to decide which shapes to
                // drop.
                annotation.setFilled(true);
            }
        }
    }

    /** Load a sub-document into the given dimension group. */
    public void loadSubDocument(String subPath, DimensionGroup group) {
        LimitedInputStream stream = null;
        try {
            stream = fileStore.openFileForRead(subPath);
            if (stream == null)
                return;
            // Same format as readCadFile, but the header values are skipped and the document's own
            // flags stay unchanged.
            String identifier = BinaryIO.readLengthPrefixedString(stream, 1);
            if (!identifier.equals("CADReader"))
                return;
            int fileVersion = BinaryIO.readInt(stream);
            if (fileVersion > 1)
                return;
            // Flags, read-only byte and the constant byte are read only to reach the layer count.
            BinaryIO.readInt(stream);
            stream.readByte();
            stream.readByte();
            byte layerTotal = stream.readByte();
            // The same signed-byte limit on the layer count applies as in readCadFile.
            for (int i = 0; i < layerTotal; i++) {
                String layerKey = BinaryIO.readLengthPrefixedString(stream, 2);
                Origin dimOrigin = new Origin();
                int layerIndex;
                if (layerKey.equals("Model_Space")) {
                    layerIndex = viewer.getDefaultLayoutIndex();
                    GVector2d defaultOrigin = viewer.getModelCenter2();
                    dimOrigin.x = defaultOrigin.x;
                    dimOrigin.y = defaultOrigin.y;
                } else {
                    int sep = layerKey.indexOf(":");
                    String layerName = layerKey.substring(0, sep);
                    String layoutName = layerKey.substring(sep + 1);
                    layerIndex = viewer.findLayoutIndexByHandle(layerName);
                    if (layerIndex == -1)
                        layerIndex = viewer.findLayoutIndex(layoutName);
                    GVector2d layerOrigin = viewer.getSceneCenter(layerIndex);
                    dimOrigin.x = layerOrigin.x;
                    dimOrigin.y = layerOrigin.y;
                }
                List<Annotation> shapes = new LinkedList<Annotation>();
                int entityCount = BinaryIO.readInt(stream);
                for (int j = 0; j < entityCount; j++) {
                    short entityType = BinaryIO.readShort(stream);
                    int blockBytes = BinaryIO.readInt(stream);
                    // As in readCadFile, the mark lets a failed body be rewound and re-read as a
                    // RawBlock.
                    stream.mark(blockBytes);
                    String className = ElementRegistry.getInstance().getClassName(entityType);
                    // Unknown types are kept raw so the bytes that follow stay aligned.
                    if (className == null) {
                        Annotation entity = new RawBlock(entityType, blockBytes);
                        entity.readData(stream, dimOrigin, blockBytes);
                        entity.setFilled(true);
                        shapes.add(entity);
                        continue;
                    }
                    try {
                        Annotation entity;
                        @SuppressWarnings({ "rawtypes", "unchecked" })
                        Class cls = Class.forName(className);
                        entity = (Annotation)cls.newInstance();
                        int readStatus = entity.readData(stream, dimOrigin, blockBytes);
                        if (readStatus == 0) {
                            entity.setUnitInfo(context);
                            shapes.add(entity);
                            GlDrawable renderable = entity.getShape();
                            if (renderable != null && layerIndex != -1) {
                                // A group's renderables start shown or hidden according to whether
                                // the group is highlighted.
                                boolean visibility = group.isHighlighted();
                                renderable.setVisible(visibility);
                                viewer.addItemToLayout(renderable, layerIndex);
                            }
                        } else {
                            stream.reset();
                            entity = new RawBlock(entityType, blockBytes);
                            entity.readData(stream, dimOrigin, blockBytes);
                            entity.setFilled(true);
                            shapes.add(entity);
                        }
                    } catch (Exception ex) {
                        // A block that throws is rewound and kept raw too, so the blocks after it
                        // still load; a file that ends inside it makes this read throw.
                        stream.reset();
                        Annotation entity = new RawBlock(entityType, blockBytes);
                        entity.readData(stream, dimOrigin, blockBytes);
                        entity.setFilled(true);
                        shapes.add(entity);
                    }
                }
                // Shapes are merged into the group's list for the layout; unresolved layouts drop
                // them.
                if (layerIndex != -1) {
                    List<Annotation> existing = group.itemsByKind.get(layerIndex);
                    if (existing != null)
                        existing.addAll(shapes);
                    else
                        group.itemsByKind.put(layerIndex, shapes);
                }
            }
        } catch (Exception ex) {
            // ignore unreadable sub-documents
        } finally {
            if (stream != null)
                try { stream.close(); } catch (Exception ignored) {}
        }
    }

    /** Retrieve a sub-document by zero-based index, or null if out of range. */
    public DimensionGroup getSubDocument(int index) {
        // Negative or too large indexes return null instead of throwing.
        if (index >= subDocuments.size() || index < 0)
            return null;
        return subDocuments.get(index);
    }

    /** Remove a sub-document from the list. */
    public void removeSubDocument(DimensionGroup group) {
        int count = subDocuments.size();
        for (int i = 0; i < count; i++) {
            DimensionGroup candidate = subDocuments.get(i);
            // Groups are matched by identity, not by name.
            if (candidate == group) {
                // The group's items are detached before it leaves the list.
                candidate.detachAll();
                subDocuments.remove(candidate);
                break;
            }
        }
    }

    /** Export the document to a new file at the given path. */
    public boolean saveAs(String path, int flags) {
        DataOutputStream out = null;
        try {
            out = fileStore.openFileForWrite(path);
            // Writes directly to the target with no temp file; the header takes the given flags
            // instead of formatFlags.
            BinaryIO.writeString(out, "CADReader", 1);
            int fileVersion = 1;
            BinaryIO.writeInt(out, fileVersion);
            BinaryIO.writeInt(out, flags);
            // The exported file always carries read-only byte 0.
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(shapesByLayer.size());
            List<Annotation> defaultShapes = shapesByLayer.get(viewer.getDefaultLayoutIndex());
            GVector2d center = viewer.getModelCenter2();
            Origin origin = new Origin();
            origin.x = center.x;
            origin.y = center.y;
            BinaryIO.writeString(out, "Model_Space", 2);
            BinaryIO.writeInt(out, defaultShapes.size());
            for (Annotation shape : defaultShapes) {
                if (shape.style != ShapeType.UNTYPED) {
                    BinaryIO.writeShort(out, (short)shape.style.getCode());
                    BinaryIO.writeInt(out, shape.getTotalSize());
                    // The filled state read by hasState is set to true only while writing and
                    // restored after, so export leaves shape flags as they were.
                    boolean prevFilled = shape.hasState();
                    shape.setFilled(true);
                    shape.writeData(out, origin);
                    shape.setFilled(prevFilled);
                } else {
                    shape.writeData(out, origin);
                }
            }
            for (int i = 0; i < shapesByLayer.size(); i++) {
                int layerKey = shapesByLayer.keyAt(i);
                if (layerKey != viewer.getDefaultLayoutIndex()) {
                    List<Annotation> shapes = shapesByLayer.get(layerKey);
                    String layerLabel =  viewer.getLayoutHandle(layerKey)
                                       + ":"
                                       + viewer.layoutNameAt(layerKey);
                    GVector2d anchor = viewer.getSceneCenter(layerKey);
                    origin.x = anchor.x;
                    origin.y = anchor.y;
                    BinaryIO.writeString(out, layerLabel, 2);
                    BinaryIO.writeInt(out, shapes.size());
                    for (Annotation shape : shapes) {
                        if (shape.style != ShapeType.UNTYPED) {
                            BinaryIO.writeShort(out, (short)shape.style.getCode());
                            BinaryIO.writeInt(out, shape.getTotalSize());
                            boolean prevFilled = shape.hasState();
                            shape.setFilled(true);
                            shape.writeData(out, origin);
                            shape.setFilled(prevFilled);
                        } else {
                            shape.writeData(out, origin);
                        }
                    }
                }
            }
            // Closing inside the try lets a failed flush make the export return false.
            out.close();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (out != null)
                try { out.close(); } catch (Exception ignored) {}
        }
    }

    /** Gather the end points of line shapes that intersect the given bounds. */
    public List<GVector2d> findSnapPoints(BoundingBox bounds) {
        List<GVector2d> snapPoints = new ArrayList<GVector2d>();
        // Returns an empty list when the viewer cannot render yet.
        if (!viewer.isReadyToRender())
            return snapPoints;
        // Counts overlapping lines across the layout and the groups together; reaching 3 stops the
        // search with 6 points.
        int found = 0;
        if (visible) {
            List<Annotation> shapes = shapesByLayer.get(viewer.getCurrentLayoutIndex());
            if (shapes != null) {
                for (Annotation shape : shapes) {
                    if (shape.getStyleId() != ShapeType.LINE.getCode())
                        continue;
                    GlDrawable renderable = shape.getShape();
                    if (renderable != null) {
                        boolean overlap = renderable.hitTest(bounds);
                        if (overlap) {
                            LineAnnotation line = (LineAnnotation)shape;
                            snapPoints.add(line.getStart());
                            snapPoints.add(line.getEnd());
                            found++;
                        }
                    }
                    // Checked after each line shape, so at most three lines contribute their start
                    // and end points.
                    if (found == 3)
                        return snapPoints;
                }
            }
        }
        // Groups are searched only when visible and highlighted, and only for LINE shapes.
        int subCount = subDocuments.size();
        for (int i = 0; i < subCount; i++) {
            DimensionGroup group = subDocuments.get(i);
            if (group.isVisible() == false)
                continue;
            if (group.isHighlighted() == false)
                continue;
            List<Annotation> shapes = group.itemsByKind.get(viewer.getCurrentLayoutIndex());
            if (shapes == null)
                continue;
            for (Annotation shape : shapes) {
                if (shape.getStyleId() != ShapeType.LINE.getCode())
                    continue;
                GlDrawable renderable = shape.getShape();
                if (renderable != null) {
                    boolean overlap = renderable.hitTest(bounds);
                    if (overlap) {
                        LineAnnotation line = (LineAnnotation)shape;
                        snapPoints.add(line.getStart());
                        snapPoints.add(line.getEnd());
                        found++;
                    }
                }
                // Same shared limit as above, so group lines only fill the slots the layout left.
                if (found == 3)
                    return snapPoints;
            }
        }
        return snapPoints;
    }

    // Split the file names of all text shapes into images and voices (style 2).
    public void collectFileNames(List<String> images, List<String> voices) {
        for (int i = 0; i < shapesByLayer.size(); i++) {
            for (Annotation shape : shapesByLayer.valueAt(i)) {
                if (shape.getStyleId() != ShapeType.TEXT.getCode())
                    continue;
                MediaNote annot = (MediaNote)shape;
                // Style 2 sends every file name of the shape to voices; any other style sends them
                // to images.
                boolean isVoice = (annot.getStyle() == 2);
                for (String fileName : annot.getLines()) {
                    if (isVoice) {
                        voices.add(fileName);
                        continue;
                    }
                    images.add(fileName);
                }
            }
        }
    }

    // Collect shapes from the current layout, optionally including sub-docs.
    public void collectShapes(List<Annotation> dest, boolean includeSubDocs) {
        // Only the current layout's shapes are added, without copying the shapes themselves.
        List<Annotation> current = shapesByLayer.get(viewer.getCurrentLayoutIndex());
        if (current != null)
            dest.addAll(current);
        // Group shapes are added only from visible, highlighted groups.
        if (!includeSubDocs)
            return;
        int subCount = subDocuments.size();
        for (int i = 0; i < subCount; i++) {
            DimensionGroup group = subDocuments.get(i);
            if (group.isVisible() == false)
                continue;
            if (group.isHighlighted() == false)
                continue;
            List<Annotation> subShapes = group.itemsByKind.get(viewer.getCurrentLayoutIndex());
            if (subShapes != null)
                dest.addAll(subShapes);
        }
    }

    // Count image/voice file names across all layers.
    public int countImageFiles() {
        int count = 0;
        for (int i = 0; i < shapesByLayer.size(); i++) {
            List<Annotation> shapes = shapesByLayer.valueAt(i);
            for (Annotation shape : shapes) {
                if (shape.getStyleId() != ShapeType.TEXT.getCode())
                    continue;
                MediaNote annot = (MediaNote)shape;
                // Counts every file name of TEXT shapes, voice names included.
                count += annot.getLines().size();
            }
        }
        return count;
    }

    // True when any layer contains at least one shape.
    public boolean hasShapes() {
        for (int i = 0; i < shapesByLayer.size(); i++) {
            List<Annotation> shapes = shapesByLayer.valueAt(i);
            if (shapes.size() > 0)
                return true;
        }
        return false;
    }

    // Delete photo or audio files associated with a deleted annotation.
    public final void deleteShapeFiles(Annotation shape) {
        // Only TEXT shapes have files; other shapes return at once.
        if (shape.getStyleId() != ShapeType.TEXT.getCode())
            return;
        MediaNote annot = (MediaNote)shape;
        String baseDir = "";
        // Style 1 uses the photo directory and style 2 the voice directory; for any other style
        // baseDir stays empty.
        if (annot.getStyle() == 1)
            baseDir = viewer.getPhotoDirectory();
        else if (annot.getStyle() == 2)
            baseDir = viewer.getVoiceDirectory();
        List<String> fileNames = annot.getLines();
        // Names are joined to baseDir, and only files whose resolved path stays inside it are
        // deleted, e.g. "../x.jpg" is skipped.
        File baseFolder = new File(baseDir + File.separator);
        for (String fileName : fileNames) {
            String fullPath = baseDir + File.separator + fileName;
            File file = new File(fullPath);
            // Files that do not exist are skipped without error.
            if (!isInsideFolder(baseFolder, file))
                continue;
            if (file.exists())
                file.delete();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test; a
     * failure to resolve counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator keeps a sibling folder such as "photos2" from matching
            // "photos".
            if (!folderPath.endsWith(File.separator))
                folderPath += File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException ex) {
            return false;
        }
    }

}
