// Stand-in for Tencent LiteAV's V2TXLivePusherObserver: the pusher's observer type (the app only clears it).
package com.tencent.live2;

public abstract class V2TXLivePusherObserver {
}
