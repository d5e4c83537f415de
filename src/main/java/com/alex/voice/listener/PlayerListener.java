package com.alex.voice.listener;

import com.alex.voice.player.SMediaPlayer;

/**
 * description：监听
 * <p>
 */
public interface PlayerListener {
    /**
     * 加载完成
     */
    void LoadSuccess(SMediaPlayer player);
    /**
     * 加载中
     */
    void Loading(SMediaPlayer player,int progress);
    /**
     * 播放结束
     */
    void onCompletion(SMediaPlayer player);
    /**
     * 错误
     */
    void onError(Exception e);
}
