// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser): the app only declares a field of this type.
package master.flame.danmaku.danmaku.parser;

public abstract class BaseDanmakuParser {
}
