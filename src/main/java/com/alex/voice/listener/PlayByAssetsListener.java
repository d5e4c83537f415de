/*
 * Single callback that receives the SMediaPlayer instance when it calls onCompletion.
 */
package com.alex.voice.listener;

import com.alex.voice.player.SMediaPlayer;

/**
 * 播放语音完成监听
 */
public interface PlayByAssetsListener {
    void onCompletion(SMediaPlayer player);
}
