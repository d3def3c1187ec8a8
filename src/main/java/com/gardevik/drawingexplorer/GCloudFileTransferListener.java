package com.gardevik.drawingexplorer;

/**
 * 下载（上传）任务的监听接口。<br>
 */

public interface GCloudFileTransferListener {
    /**
     * 正在传输的回调函数。<br>
     * @param current 当前文件已经完成传输的字节大小
     */
    public void onProgress(int current);

    /**
     * 传输成功的回调函数。<br>
     */
    public void onSuccess();

    /**
     * 传输失败的回调函数。<br>
     * @param code
     * @param msg
     */
    public void onFailure(String code, String msg);
}
