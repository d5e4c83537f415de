// Stand-in for Tencent LiteAV's V2TXLivePlayerObserver: the player's events the app listens to.
package com.tencent.live2;

import android.graphics.Bitmap;

public abstract class V2TXLivePlayerObserver {
    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
    }
}
