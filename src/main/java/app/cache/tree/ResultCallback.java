package app.cache.tree;

/**
 * 结果回调类
 *
 */
public interface ResultCallback<T> {
    /**
     * 当操作成功时的回调
     * @param response    响应
     */
    void onSuccess(T response);

    /**
     * 当操作失败时的回调
     * @param message   错误信息
     * @param details   错误细节
     */
    void onError(String message, String details);
}
