package app.cache.tree;

/**
 * 缓存相关进度回调的接口
 *
 */
public interface ProgressCallback {
    /**
     * 当操作成功后的回调
     * @param message   响应消息
     */
    void onSuccess(String message);

    /**
     * 当操作过程中的回调
     * @param progress  当前进度
     */
    void onProgress(int progress);

    /**
     * 当操作失败后的回调
     * @param message   错误信息
     * @param details   错误细节
     */
    void onError(String message, String details);
}
