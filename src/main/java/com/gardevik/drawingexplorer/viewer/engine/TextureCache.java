/*
 * Uploads every image listed in TextureRegistry as a GL texture and maps each registry id to the
 * resulting texture name. loadTextures makes GL calls, so it must run on the thread that owns the
 * GL context. getTexture answers only for ids stored by the last call.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

public class TextureCache {
    /**
     * Maps a registry id to a GL texture name, or to -1 when the image file could not be decoded.
     */
    private SparseArray textureIds = new SparseArray();

    public int getTexture(int index)
    {
        return (Integer)this.textureIds.get(index);
    }

    public void loadTextures()
    {
        // Starts from an empty map, so ids no longer in the registry stop resolving.
        this.textureIds.clear();
        int count = TextureRegistry.getInstance().getCount();
        for(int i = 0; i < count; ++i)
        {
            int handle = TextureRegistry.getInstance().getIdAt(i);
            String filePath = TextureRegistry.getInstance().getPathAt(i);
            Bitmap bm = BitmapFactory.decodeFile(filePath);
            if(bm == null)
            {
                // A failed decode still gets an entry, so the id resolves to -1 rather than being
                // absent.
                this.textureIds.put(handle, -1);
            }
            else
            {
                int[] textureIds = new int[1];
                GLES20.glEnable(3553);
                GLES20.glGenTextures(1, textureIds, 0);
                GLES20.glBindTexture(3553, textureIds[0]);
                GLES20.glTexParameterf(3553, 10241, 9728.0F);
                GLES20.glTexParameterf(3553, 10240, 9729.0F);
                GLES20.glTexParameterf(3553, 10242, 33071.0F);
                GLES20.glTexParameterf(3553, 10243, 33071.0F);
                GLUtils.texImage2D(3553, 0, bm, 0);
                this.textureIds.put(handle, textureIds[0]);
            }
        }
    }
}
