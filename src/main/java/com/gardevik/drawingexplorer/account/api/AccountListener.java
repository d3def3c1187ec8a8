/*
 * Result sink for AccountApi calls; this package's callbacks pass an empty code to onFailure.
 */
package com.gardevik.drawingexplorer.account.api;

// 结果回调接口
public interface AccountListener<T> {

    public void onSuccess(T object);     // 成功
    public void onFailure(String code, String reason); // 失败
}
