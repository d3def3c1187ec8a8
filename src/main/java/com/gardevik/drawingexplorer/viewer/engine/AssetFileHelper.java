/*
 * Copies files out of the app's asset bundle to paths on external storage, and opens such paths as
 * buffered data streams. Every file operation first checks that external storage is mounted. When
 * it is not, openInputFile and openOutputFile return null and copyAsset returns false. copyAsset
 * reads the source through openAsset and writes the destination through openOutputFile.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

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

public class AssetFileHelper {
    private AssetManager mgr;

    public AssetFileHelper(Context context) {
        this.mgr = context.getAssets();
    }

    public InputStream openAsset(String pathName) throws IOException {
        return this.mgr.open(pathName);
    }

    boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true only when the whole asset was copied and both streams were closed without
     * error. Any IOException, including a missing asset, leaves the result false. An existing
     * destination file is deleted before the copy starts.
     */
    public boolean copyAsset(String srcName, String destName) {
        InputStream in = null;
        DataOutputStream out = null;

        boolean result = false;
        if(this.isExternalStorageMounted()) {
            int bytesRead;
            try {
                in = this.openAsset(srcName);
                File f = new File(destName);
                if(f.exists()) {
                    f.delete();
                }
                out = this.openOutputFile(destName);
                byte[] buff = new byte[1024];
                bytesRead = 0;
                // Copies in 1024-byte chunks until read returns zero, or -1 at end of stream.
                while((bytesRead = in.read(buff)) > 0) {
                    out.write(buff, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();
                result = true;
            }
            catch(IOException e) {
                //do nothing
            }
            finally {
                // Runs on both the success and the error path, so streams opened before a failure
                // are closed. Exceptions from closing are ignored.
                try {
                    if(out != null) out.close();
                } catch(IOException e) {
                }
                try {
                    if(in != null) in.close();
                } catch(IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns null when storage is not mounted or the file does not exist, so callers must check
     * for null before reading.
     */
    public DataInputStream openInputFile(String pathName) throws FileNotFoundException {
        DataInputStream in = null;
        if(this.isExternalStorageMounted()) {
            File f = new File(pathName);
            if(f.exists()) {
                BufferedInputStream bIn = new BufferedInputStream(new FileInputStream(pathName));
                in = new DataInputStream(bIn);
            }
        }
        return in;
    }

    public DataOutputStream openOutputFile(String pathName) throws FileNotFoundException {
        DataOutputStream out = null;
        if(this.isExternalStorageMounted()) {
            // Creates the parent directory chain before opening; for "/data/out/a.bin" the parent
            // is "/data/out". The stream is buffered, so data reaches the file only on flush or
            // close.
            int index = pathName.lastIndexOf(File.separator);
            String path = pathName.substring(0, index);
            File f = new File(path);
            if(!f.exists()) {
                f.mkdirs();
            }
            BufferedOutputStream bOut = new BufferedOutputStream(new FileOutputStream((pathName)));
            out = new DataOutputStream(bOut);
        }
        return out;
    }

}
