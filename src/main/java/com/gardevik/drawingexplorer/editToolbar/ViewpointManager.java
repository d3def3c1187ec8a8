/*
 * Keeps the viewpoints of one drawing in memory, grouped by layout tag, and mirrors them to a JSON
 * .cvp file. load runs once in the constructor, and every add, rename or remove rewrites the whole
 * file through save. Local drawings get a file in a per-drawing subdirectory, named after the
 * drawing; cloud drawings get a file in the shared viewpoints directory, named after the key. The
 * lists from getViewpoints and the key set from getLayoutTags are the live internal ones, so
 * callers see changes at once.
 */
package com.gardevik.drawingexplorer.editToolbar;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.fileManager.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Viewpoint example:
 * <ul>
 *     <li>{
 *     <li>&nbsp&nbsp"viewpoints":[
 *     <li>&nbsp&nbsp&nbsp{
 *     <li>&nbsp&nbsp&nbsp"layoutTag":"Layout1",
 *     <li>&nbsp&nbsp&nbsp"params":[
 *     <li>&nbsp&nbsp&nbsp&nbsp{
 *     <li>&nbsp&nbsp&nbsp&nbsp&nbsp"name":"VPoint1",
 *     <li>&nbsp&nbsp&nbsp&nbsp&nbsp"posx":"-231.97",
 *     <li>&nbsp&nbsp&nbsp&nbsp&nbsp"posy":"-7.98",
 *     <li>&nbsp&nbsp&nbsp&nbsp&nbsp"width":"294.12",
 *     <li>&nbsp&nbsp&nbsp&nbsp&nbsp"rotateAngle":"0"
 *     <li>&nbsp&nbsp&nbsp&nbsp}
 *     <li>&nbsp&nbsp&nbsp]
 *     <li>&nbsp&nbsp}
 *     <li>]
 *     <li>}
 * </ul>
 */
public class ViewpointManager {
    private String viewpointsFile;
    private String directory;
    /**
     * Maps each layout tag to a LinkedList of Viewpoint in insertion order; removeViewpoint drops
     * a tag once its list is empty.
     */
    private HashMap viewpointsByLayout;
    /**
     * True for cloud drawings. It selects the global directory and keeps save from deleting that
     * directory.
     */
    private boolean global;

    public ViewpointManager(String nameOrPath, boolean global) {
        this.global = global;
        if (!global) {
            directory = DrawingPaths.getVPointsSubdirectory(nameOrPath);
            // The local file takes the drawing name without its extension: ".../plans/A1.dwg"
            // gives "A1.cvp". A name without a '.' is taken whole.
            int start = nameOrPath.lastIndexOf(File.separator);
            int end = nameOrPath.lastIndexOf(".");
            // A '.' before the last separator belongs to a directory. For example, ".../v1.2/plan"
            // gives end < start, so the whole final name "plan" is used.
            if (end < start) {
                end = nameOrPath.length();
            }
            String drawingName = nameOrPath.substring(start + 1, end);
            viewpointsFile = directory + File.separator + drawingName + ".cvp";
        } else {
            directory = DrawingPaths.getVPointsDirectory();
            viewpointsFile = directory + File.separator + nameOrPath + ".cvp";
        }
        viewpointsByLayout = new HashMap();
        load();
    }

    /**
     * Computes the same file path the constructor builds, without creating a manager or reading
     * the file.
     */
    public static String getViewpointsFilePath(String nameOrPath, boolean global) {
        String result;
        if (!global) {
            String dir = DrawingPaths.getVPointsSubdirectory(nameOrPath);
            int start = nameOrPath.lastIndexOf(File.separator);
            int end = nameOrPath.lastIndexOf(".");
            if (end < start) {
                end = nameOrPath.length();
            }
            result = dir + File.separator + nameOrPath.substring(start + 1, end)
                    + ".cvp";
        } else {
            result = DrawingPaths.getVPointsDirectory() + File.separator
                    + nameOrPath + ".cvp";
        }
        return result;
    }

    /**
     * Copies a drawing's local viewpoint file to the global file path for the shared name. The
     * local file is not deleted here, and nothing happens if it does not exist.
     */
    public static void moveViewpointsFile(String drawingPath, String sharedDrawingName) {
        String localFile = getViewpointsFilePath(drawingPath, false);
        String remoteFile = getViewpointsFilePath(sharedDrawingName, true);

        File file = new File(localFile);
        if (file.exists()) {
            FileUtils.copyFile(file, remoteFile);
        }
    }

    private void load() {
        // A malformed layout entry is skipped; the other layouts still load.
        viewpointsByLayout.clear();

        File file = new File(viewpointsFile);
        if (!file.exists()) {
            return;
        }
        {
            String value = "";
            // The file is read whole in 1024-char chunks; on an IOException, whatever was read so
            // far is still parsed.
            char[] b = new char[1024];

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(viewpointsFile));
                int n;
                while ((n = reader.read(b)) != -1) {
                    value += new String(b, 0, n);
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

            // An empty file leaves the map empty.
            if (value.length() < 1) {
                return;
            }

            try {
                JSONTokener rootTokener = new JSONTokener(value);
                // A root that is not a JSON object throws ClassCastException, which is caught
                // below as a RuntimeException, and nothing loads. A root without "viewpoints" also
                // loads nothing.
                JSONObject root = (JSONObject) rootTokener.nextValue();
                if (root.has("viewpoints")) {
                    JSONArray array = root.getJSONArray("viewpoints");
                    for (int i = 0; i < array.length(); ++i) {
                        try {
                        JSONObject obj = array.getJSONObject(i);
                        String layoutTag = obj.getString("layoutTag");
                        JSONArray paramsArray = obj.getJSONArray("params");
                        List vp = new LinkedList();
                        for (int j = 0; j < paramsArray.length(); ++j) {
                            JSONObject paramsObj = paramsArray.getJSONObject(j);
                            Viewpoint viewpoint = new Viewpoint(this);
                            viewpoint.name = paramsObj.getString("name");
                            // Numbers are stored as strings (see save). A bad value throws
                            // NumberFormatException, which is caught below and skips this layout.
                            viewpoint.posX = Float.parseFloat(paramsObj.getString("posx"));
                            viewpoint.posY = Float.parseFloat(paramsObj.getString("posy"));
                            viewpoint.width = Float.parseFloat(paramsObj.getString("width"));
                            viewpoint.rotateAngle = Float.parseFloat(paramsObj.getString("rotateAngle"));
                            vp.add(viewpoint);
                        }
                        // A layout tag repeated in the file keeps only its last entry, since put
                        // replaces the earlier one.
                        viewpointsByLayout.put(layoutTag, vp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void save() {
        boolean empty = viewpointsByLayout.isEmpty();

        File file = new File(viewpointsFile);
        try {
            // With no viewpoints left, the file is removed instead of written, and a local
            // drawing's subdirectory is removed too once it is empty.
            if (empty) {
                if (file.exists()) {
                    file.delete();
                    if (!global) {
                        File dir = new File(directory);
                        if (dir.list().length == 0) {
                            dir.delete();
                        }
                    }
                }
                return;
            }

            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            // Any failure while preparing the directory or file ends the save silently, without
            // writing.
            return;
        }

        BufferedWriter writer = null;
        File tmpFile = new File(viewpointsFile + ".tmp");
        boolean written = false;
        try {
            // The data goes to a temporary file, which replaces the real file only once complete.
            writer = new BufferedWriter(new FileWriter(tmpFile));
            // Create json object
            JSONObject root = new JSONObject();
            JSONArray viewpoints = new JSONArray();
            Iterator iter;
            for (iter = viewpointsByLayout.entrySet().iterator(); iter.hasNext(); ) {
                JSONObject vp = new JSONObject();
                Map.Entry entry = (Map.Entry) iter.next();
                String layoutTag = (String) entry.getKey();
                List param = (List) entry.getValue();
                // Layouts with empty lists are left out of the file.
                if (param.size() != 0) {
                    vp.put("layoutTag", layoutTag);

                    JSONArray paramArr = new JSONArray();
                    for (Iterator paramIter = param.iterator(); paramIter.hasNext(); ) {
                        Viewpoint viewpoint = (Viewpoint) paramIter.next();
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("name", viewpoint.name);
                        // Floats are written as strings; for example, -231.97f becomes "-231.97",
                        // which load parses back with Float.parseFloat.
                        paramObj.put("posx", String.valueOf(viewpoint.posX));
                        paramObj.put("posy", String.valueOf(viewpoint.posY));
                        paramObj.put("width", String.valueOf(viewpoint.width));
                        paramObj.put("rotateAngle", String.valueOf(viewpoint.rotateAngle));
                        paramArr.put(paramObj);
                    }

                    vp.put("params", paramArr);
                    viewpoints.put(vp);
                }
            }
            root.put("viewpoints", viewpoints);
            writer.write(root.toString());
            writer.close();
            writer = null;
            written = true;
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
        // If writing failed or the rename did not succeed, the temporary file is deleted and no
        // new data reaches the real file.
        if (!written || !tmpFile.renameTo(file)) {
            tmpFile.delete();
        }
    }

    List getViewpoints(String layoutTag) {
        // Returns the live list for the layout, or null when the layout has no viewpoints.
        return (List) viewpointsByLayout.get(layoutTag);
    }

    Set getLayoutTags() {
        // The key set is a live view of the map, so it changes as layouts are added or removed.
        return viewpointsByLayout.keySet();
    }

    void renameViewpoint(Viewpoint viewpoint, String newName) {
        // The same object sits in its layout list, so changing the name in place updates the list
        // before the save. Callers check that the name is unique; this method does not.
        viewpoint.name = newName;
        save();
    }

    void addViewpoint(String layoutTag, Viewpoint viewpoint) {
        // Appends to the end of the layout's list and creates the list for a layout's first
        // viewpoint; no duplicate check is made.
        List vp = (List) viewpointsByLayout.get(layoutTag);
        if (vp == null) {
            vp = new LinkedList();
        }
        vp.add(viewpoint);
        viewpointsByLayout.put(layoutTag, vp);
        save();
    }

    void removeViewpoint(String layoutTag, Viewpoint viewpoint) {
        List vp = (List) viewpointsByLayout.get(layoutTag);
        if (vp != null) {
            // Viewpoint does not override equals, so this removes that exact object, and only its
            // first occurrence.
            vp.remove(viewpoint);
            if (vp.size() == 0) {
                // Dropping the emptied layout makes getViewpoints return null, which
                // DeleteConfirmListener uses as its cue to rebuild the groups.
                viewpointsByLayout.remove(layoutTag);
            }
        }
        // The file is saved even when nothing was removed.
        save();
    }
}
