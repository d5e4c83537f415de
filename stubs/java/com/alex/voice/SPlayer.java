// Stand-in for SPlayer (com.alex.voice): plays one voice file or URL at a time through android.media.MediaPlayer.
package com.alex.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.alex.voice.listener.PlayerListener;
import com.alex.voice.player.SMediaPlayer;

public class SPlayer {
    private static final SPlayer INSTANCE = new SPlayer();

    private SMediaPlayer player;

    private SPlayer() {
    }

    public static SPlayer instance() {
        return INSTANCE;
    }

    /**
     * Stops what is playing and prepares {@code url} (a path or an http(s) address). The listener
     * gets LoadSuccess when it is ready (the caller starts it), Loading while it buffers,
     * onCompletion at its end and onError when it can't be played.
     */
    public void playByUrl(Context context, String url, final PlayerListener listener) {
        stop();
        final SMediaPlayer mediaPlayer = new SMediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> listener.LoadSuccess(mediaPlayer));
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.Loading(mediaPlayer, percent));
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(mediaPlayer));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release(mediaPlayer);
            listener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release(mediaPlayer);
            listener.onError(e);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // Not prepared yet: nothing to stop.
            }
            release(player);
        }
    }

    private void release(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        if (player == mediaPlayer) {
            player = null;
        }
    }
}
