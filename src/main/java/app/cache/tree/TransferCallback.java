/*
 * Callbacks for a transfer: success path, progress value, or error with path.
 */
package app.cache.tree;

public interface TransferCallback {
	void onSuccess(String filePath);
	void onProgress(int progress);
	void onError(String errMsg, String saveFilePath);
}
