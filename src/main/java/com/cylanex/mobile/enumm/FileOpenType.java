/*
 * Labels a fetched file's purpose; it travels with download results and update requests.
 */
package com.cylanex.mobile.enumm;

public enum FileOpenType {
    /**
     * 内部更新。
     */
    InnerUpdate,

    /**
     * 视频文件
     */
    VideoFile,

    /**
     * 文件共享
     */
    FileShare,

    /**
     * 默认值
     */
    NONE
}
