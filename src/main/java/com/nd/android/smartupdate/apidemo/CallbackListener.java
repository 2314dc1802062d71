package com.nd.android.smartupdate.apidemo;

/**
 * 版本检测回调接口
 */
public interface CallbackListener {

    /**
     * 接口返回
     *
     * @param response 网络返回包装
     */
    void callback(Response response);
}
