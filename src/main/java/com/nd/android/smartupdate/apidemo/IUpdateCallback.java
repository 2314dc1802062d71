package com.nd.android.smartupdate.apidemo;

public interface IUpdateCallback {

    /**
     * 下载开始
     *
     * @param length 总长度
     */
    void onDownloadStart(long length);

    /**
     * 下载进度
     *
     * @param has_down_size 已下载大小
     * @param total_size    总大小
     */
    void onDownloadProgress(long has_down_size, long total_size);

    /**
     * 下载完成
     */
    void onDownloadSuccess();

    /**
     * 下载失败
     */
    void onFail();

    /**
     * 安装开始
     */
    void onInstallStart();

    /**
     * 安装成功
     */
    void onInstallSuccess();
}
