// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): the app only declares a field of this type.
package master.flame.danmaku.ui.widget;

public class DanmakuView {
}
