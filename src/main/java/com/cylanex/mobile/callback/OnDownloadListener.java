package com.cylanex.mobile.callback;

import com.cylanex.mobile.enumm.FileOpenType;

import java.io.File;

/**
 * 下载监听
 */
public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(File file, FileOpenType fileOpenType);

    /**
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed(Exception e);
}
