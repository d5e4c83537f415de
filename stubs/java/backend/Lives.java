// Stand-in backend: the api/lives/* endpoints (live rooms: open, save, close, muted viewers).
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Room;
import backend.Store.User;

import java.util.Map;

import static backend.Store.db;
import static backend.Store.m;

/**
 * Choices on open points:
 * - Each certified consultant has one live room, made on the first openlives or savelives; its
 *   chat-room id (`ry_talks_room_id`, also `showid`) is 100000 + the room id. openlives puts it on
 *   air, overlives (`showid`) takes it off ("关播失败" when it is not the caller's room on air).
 * - Stream addresses are placeholders under consult-live.example; the video SDK only receives them.
 * - shutups/noshutups mute or unmute viewer `uid` in the room `rid` (the caller's own room when rid is
 *   not one); `cid` is ignored, the caller is the token's user.
 */
final class Lives {
    private Lives() { }

    static void register(Map<String, Api> routes) {
        routes.put("api/lives/openlives", r -> {
            User me = r.consultant();
            Room room = roomOf(me, true);
            room.title = r.has("title") ? r.s("title") : room.title.isEmpty() ? me.nickname + "的直播间" : room.title;
            room.thumb = r.has("thumb") ? r.s("thumb") : room.thumb.isEmpty() ? me.avatar : room.thumb;
            if (r.has("info_desc")) room.info_desc = r.s("info_desc");
            room.on = true;
            room.start_time = Store.now();
            // As the real server does on the IM server: the room's chat room exists once it is on air.
            io.rong.imlib.chatroom.base.RongChatRoomClient.createChatRoom(String.valueOf(room.room_id));
            me.lm_status = 0;
            r.msg = "开播成功";
            return m("id", room.id, "showid", room.room_id, "ry_talks_room_id", room.room_id, "title", room.title,
                    "thumb", r.url(room.thumb), "info_desc", room.info_desc, "stream", room.stream,
                    "push", "rtmp://consult-live.example/live/" + room.stream, "pull", pull(room),
                    "lm_push", "trtc://consult-live.example/push/" + room.stream + "?userId=" + me.id,
                    "lm_pull", "trtc://consult-live.example/play/" + room.stream);
        });
        routes.put("api/lives/savelives", r -> {
            User me = r.consultant();
            Room room = r.has("liveid") ? byId(r.i("liveid")) : null;
            if (room == null || room.uid != me.id) room = roomOf(me, true);
            if (r.has("title")) room.title = r.s("title");
            if (r.has("thumb")) room.thumb = r.s("thumb");
            if (r.has("info_desc")) room.info_desc = r.s("info_desc");
            r.msg = "保存成功";
            return m("id", room.id, "title", room.title, "thumb", r.url(room.thumb), "info_desc", room.info_desc);
        });
        routes.put("api/lives/overlives", r -> {
            User me = r.user();
            int showid = r.i("showid");
            Room room = null;
            for (Room x : db.rooms) if (x.room_id == showid || x.id == showid) room = x;
            if (room == null || room.uid != me.id || !room.on) throw new Fail("关播失败");
            room.on = false;
            room.end_time = Store.now();
            me.lm_status = 0;
            String prefix = room.room_id + "|";
            Store.mutes.removeIf(k -> k.startsWith(prefix));
            r.msg = "关播成功";
            return null;
        });
        routes.put("api/lives/shutups", r -> {
            Store.mutes.add(mutedKey(r));
            r.msg = "禁言成功";
            return null;
        });
        routes.put("api/lives/noshutups", r -> {
            Store.mutes.remove(mutedKey(r));
            r.msg = "解除禁言成功";
            return null;
        });
    }

    static String pull(Room room) {
        return "https://consult-live.example/live/" + room.stream + ".flv";
    }

    private static String mutedKey(Req r) {
        User me = r.user();
        User viewer = Store.need(r.i("uid"), "用户不存在");
        Room room = null;
        for (Room x : db.rooms) if (x.room_id == r.i("rid") && x.uid == me.id) room = x;
        if (room == null) room = roomOf(me, false);
        if (room == null) throw new Fail("直播间不存在");
        return room.room_id + "|" + viewer.id;
    }

    private static Room byId(int id) {
        for (Room x : db.rooms) if (x.id == id) return x;
        return null;
    }

    /** The user's room, made when asked to and there is none. */
    private static Room roomOf(User u, boolean make) {
        for (Room x : db.rooms) if (x.uid == u.id) return x;
        if (!make) return null;
        Room room = new Room();
        for (Room x : db.rooms) room.id = Math.max(room.id, x.id);
        room.id++;
        room.uid = u.id;
        room.room_id = 100000 + room.id;
        room.stream = "live_" + u.id + "_" + room.id;
        db.rooms.add(room);
        return room;
    }
}
