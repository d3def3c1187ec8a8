/*
 * Copies bundled app assets to files on external storage and opens such files as streams. The
 * three file-system methods first check that external storage is mounted; if it is not, they
 * return null or false instead of throwing. copyAsset reads the asset through openAsset and writes
 * it through openFileForWrite, which creates any missing parent directories. openFileForRead wraps
 * a FileInputStream in a LimitedInputStream and passes the file length as its size.
 */
package app.display;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import app.ui.dialog.LimitedInputStream;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
	public AssetManager assets;

	public AssetCopier(Context context) {
		assets = context.getAssets();
	}
	
	public boolean isStorageMounted() {
		String storageState = Environment.getExternalStorageState();
		return storageState.equals(Environment.MEDIA_MOUNTED);
	}

	public LimitedInputStream openFileForRead(String dstName) throws IOException {
		LimitedInputStream closed = null;		
		if (isStorageMounted()) {
			File file = new File(dstName);
			if (file.exists()) {
				int initialSize = (int)file.length();
				closed = new LimitedInputStream(
						new FileInputStream(dstName), initialSize);
			}
		}
		return closed;
	}
	
	public DataOutputStream openFileForWrite(String dstName) throws IOException {
		DataOutputStream os = null;
		if (isStorageMounted()) {
			// The path must contain a separator, because lastIndexOf returns -1 otherwise and
			// substring then throws; for example "/sdcard/app/x.db" gives the directory
			// "/sdcard/app".
			String dirName = dstName.substring(0, dstName.lastIndexOf(File.separator));
			File dir = new File(dirName);
			if (!dir.exists()) {
				// The result of mkdirs is not checked; if the directory still cannot be created,
				// the FileOutputStream constructor below throws.
				dir.mkdirs();
			}
			BufferedOutputStream dataOut = new BufferedOutputStream(new FileOutputStream(dstName));
			os = new DataOutputStream(dataOut);
		}
		return os;
	}	
	
	public InputStream openAsset(String assetName) throws IOException {
		return assets.open(assetName);
	}
	
	public boolean copyAsset(String assetName, String dstName) {
		boolean result = false;

		if (isStorageMounted()) {
			InputStream in = null;
			DataOutputStream out = null;
			try {
				in = openAsset(assetName);

				File outFile = new File(dstName);
				if (outFile.exists()) {
					// An existing destination is removed first, so the copy replaces it rather
					// than merging with it.
					outFile.delete();
				}
				out = openFileForWrite(dstName);
				int nRead = 0;
				byte buffer[] = new byte[1024];
				// read returns -1 at the end of the asset, which ends the loop; each pass writes
				// only the nRead bytes actually filled.
				while ((nRead = in.read(buffer)) > 0) {
					out.write(buffer, 0, nRead);
				}

				// Closing inside the try lets a failure while flushing or closing count as a
				// failed copy; the second close in finally then does nothing.
				out.flush();
				out.close();
				in.close();

				result = true;
			} catch (IOException e) {
				// Any IOException makes the method return false, and a partly written destination
				// file may be left behind.
				result = false;
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
				}
				try {
					if (in != null) in.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}
}
