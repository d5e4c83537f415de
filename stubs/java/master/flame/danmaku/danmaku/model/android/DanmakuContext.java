// Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku.danmaku.model.android): the app only declares a field of this type.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
}
