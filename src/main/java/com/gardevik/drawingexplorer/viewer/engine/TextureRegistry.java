/*
 * Process-wide singleton that maps texture ids to image file paths, which TextureCache reads back
 * by position.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.util.SparseArray;

public class TextureRegistry {
    private static TextureRegistry instance = new TextureRegistry();
    private SparseArray paths;
    private TextureRegistry()
    {
        this.paths = new SparseArray();
    }

    public static final TextureRegistry getInstance()
    {
        return instance;
    }

    /**
     * Positions follow SparseArray's ascending key order, not insertion order. After addPath(7, a)
     * and addPath(3, b), getIdAt(0) is 3 and getPathAt(0) is b. Out-of-range positions give -1
     * here and null in getPathAt.
     */
    public int getIdAt(int textureIndex)
    {
        if((textureIndex >= 0) && (textureIndex < this.paths.size()))
        {
            return this.paths.keyAt(textureIndex);
        }
        else
        {
            return -1;
        }
    }

    public void addPath(int textureId, String path)
    {
        // Adding an id that is already present replaces its path.
        this.paths.put(textureId, path);
    }

    public int getCount()
    {
        return this.paths.size();
    }

    public String getPathAt(int textureIndex)
    {
        if((textureIndex >= 0) && (textureIndex < this.paths.size()))
        {
            return (String)this.paths.valueAt(textureIndex);
        }
        return null;
    }
}
