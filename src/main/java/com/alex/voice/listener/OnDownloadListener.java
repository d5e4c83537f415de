/*
 * Receives a download's outcome: the finished file, progress updates, or the failure's exception.
 */
package com.alex.voice.listener;

import java.io.File;

/**
 * description：下载监听
 * <p>
 */
public interface OnDownloadListener {
    void onDownloadSuccess(File file);
    //进度
    void onDownloading(int progress);
    //下载失败
    void onDownloadFailed(Exception e);
}
