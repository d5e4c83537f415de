// Stand-in for SPlayer's SMediaPlayer (com.alex.voice.player): the android.media.MediaPlayer that SPlayer hands to the app's listeners.
package com.alex.voice.player;

import android.media.MediaPlayer;

public class SMediaPlayer extends MediaPlayer {
}
