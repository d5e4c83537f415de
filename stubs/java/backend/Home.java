// Stand-in backend: the api/home/* endpoints (profiles, consultant lists, follows, blacklist, lives on air, system messages, feedback).
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.db;
import static backend.Store.m;

/**
 * Choices on open points:
 * - `home` and `asklists` both answer the ten newest open questions; `home` also keeps a non-empty
 *   `jpush_id` for the caller.
 * - counList: only approved consultants; `youxuan=1` the platform's preferred ones, `lm_status=0`
 *   those free for a mic-link (switch on and not in one), `gender=1` men, `category_id` one
 *   specialty, `search` a word in the nickname or intro. `order_type` 1/2 price, 3/4 good reviews,
 *   5/6 mic-link time: odd ascending, even descending.
 * - fanslist here is the list of accounts the caller follows; `id`, `user_id` and `fans_id` are all
 *   the followed user's id. `hxgz_msg` is "互相关注" when both follow each other, else "回关".
 * - getuserinfos of an unknown id fails but still carries the four string keys, since some callers
 *   parse them without looking at the code.
 * - xitongsms marks the messages it lists as read (the detail screen makes no call).
 * - save_lm_sta sets the caller's own mic-link state; the `id` sent is not trusted (it may be 0).
 */
final class Home {
    private Home() { }

    static void register(Map<String, Api> routes) {
        routes.put("api/home/home", r -> {
            User u = r.userOrNull();
            if (u != null && r.has("jpush_id")) u.jpush_id = r.s("jpush_id");
            return m("asks", newestAsks());
        });
        routes.put("api/home/asklists", r -> m("asks", newestAsks()));
        routes.put("api/home/liveslist", r -> {
            List<Object> rows = new ArrayList<>();
            for (int i = db.rooms.size() - 1; i >= 0; i--) {
                Store.Room room = db.rooms.get(i);
                User o = Store.user(room.uid);
                if (!room.on || o == null || o.deleted) continue;
                rows.add(m("id", room.id, "uid", o.id, "title", room.title, "thumb", r.url(room.thumb),
                        "info_desc", room.info_desc, "avatar", r.url(o.avatar), "nickname", o.nickname,
                        "lm_status", o.lm_status, "islive", 1, "ry_talks_room_id", room.room_id,
                        "pull", Lives.pull(room)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/home/myinfo", r -> {
            User u = r.user();
            int newFans = 0;
            for (Store.Rel f : db.follows) if (f.oid == u.id && f.time > u.fans_seen && Store.live(f.uid)) newFans++;
            return m("id", u.id, "nickname", u.nickname, "avatar", r.url(u.avatar), "mobile", u.mobile,
                    "gender", u.gender, "birthday", u.birthday, "area", u.area, "intro", u.intro,
                    "sounds", r.url(u.sounds), "sounds_ms", u.sounds_ms, "main_images", r.urls(u.main_images),
                    "subjects", u.subjects, "lm_switch", u.lm_switch, "lm_status", u.lm_status, "status", u.status,
                    "fans_num", Store.count(db.follows, u.id, false), "guan_num", Store.count(db.follows, u.id, true),
                    "star_num", Store.count(db.stars, u.id, true), "black_num", Store.count(db.blacks, u.id, true),
                    "new_add_fans_num", newFans);
        });
        routes.put("api/home/contypes", r -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Category c : db.categories) rows.add(m("id", c.id, "name", c.name, "image", r.url(c.image), "check", false));
            return rows;
        });
        routes.put("api/home/consult", r -> {
            List<String> banner = new ArrayList<>();
            for (String b : db.banners) banner.add(r.url(b));
            return m("banner", banner);
        });
        routes.put("api/home/counList", Home::counList);
        routes.put("api/home/getCounDetail", r -> {
            User me = r.userOrNull();
            User c = Store.need(r.i("counselor_id"), "咨询师不存在");
            Map<String, Object> d = consultantRow(c, r);
            List<Object> gifts = new ArrayList<>();
            int giftNum = 0;
            for (Store.Gift g : db.gifts) {
                if (g.uid != c.id) continue;
                giftNum += g.gift_num;
                User from = Store.user(g.from);
                gifts.add(0, m("gift_name", g.gift_name, "gift_img", r.url(g.gift_img), "gift_num", g.gift_num,
                        "addtime", String.valueOf(g.addtime), "nickname", from == null ? "" : from.nickname));
            }
            List<Object> reviews = new ArrayList<>();
            for (Store.Review v : db.reviews) {
                if (v.uid != c.id) continue;
                User from = Store.user(v.from);
                reviews.add(0, m("nickname", from == null ? "" : from.nickname, "avatar", from == null ? "" : r.url(from.avatar),
                        "content", v.content, "star", v.star, "comment_time", String.valueOf(v.comment_time)));
            }
            d.put("main_images", r.urls(c.main_images));
            d.put("gift_num", giftNum);
            d.put("fans_num", Store.count(db.follows, c.id, false));
            d.put("is_guanzhu", me != null && Store.follows(me.id, c.id) ? 1 : 0);
            d.put("gift", gifts);
            d.put("yinxiang", reviews);
            return d;
        });
        routes.put("api/home/doguanzhu", r -> {
            User me = r.user();
            User o = Store.need(r.i("oid"), "用户不存在");
            if (o.id == me.id) throw new Fail("不能关注自己");
            r.msg = Store.toggle(db.follows, me.id, o.id) ? "关注成功" : "取消关注成功";
            return null;
        });
        routes.put("api/home/fanslist", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.follows.size() - 1; i >= 0; i--) {
                Store.Rel f = db.follows.get(i);
                User o = Store.user(f.oid);
                if (f.uid != me.id || o == null || o.deleted) continue;
                rows.add(m("id", o.id, "user_id", o.id, "fans_id", o.id, "nickname", o.nickname, "avatar", r.url(o.avatar),
                        "intro", o.intro, "hxgz_msg", Store.hxgz(me.id, o.id), "createtime", String.valueOf(f.time)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/home/doblackuser", r -> {
            User me = r.user();
            User o = Store.need(r.i("oid"), "用户不存在");
            if (o.id == me.id) throw new Fail("不能拉黑自己");
            r.msg = Store.toggle(db.blacks, me.id, o.id) ? "拉黑成功" : "取消拉黑成功";
            return null;
        });
        routes.put("api/home/getuserinfos", r -> {
            int id = r.has("uid") ? r.i("uid") : r.i("cid");
            User u = Store.user(id);
            if (u == null || u.deleted) throw new Fail("用户不存在", m("id", id, "nickname", "", "avatar", "", "intro", "", "area", ""));
            r.msg = "";
            return m("id", u.id, "nickname", u.nickname, "avatar", r.url(u.avatar), "intro", u.intro, "area", u.area);
        });
        routes.put("api/home/save_lm_sta", r -> {
            User me = r.user();
            me.lm_status = r.i("type") == 1 ? 1 : 0;
            return null;
        });
        routes.put("api/home/lianxiwe", r -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Contact c : db.contacts) rows.add(m("name", c.name, "value", c.value));
            return rows;
        });
        routes.put("api/home/xitongsms", r -> {
            User me = r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Message msg : messages(me)) {
                rows.add(m("id", msg.id, "title", msg.title, "content", msg.content,
                        "is_read", Store.reads.contains(me.id + "|" + msg.id) ? 1 : 0,
                        "time_publish", String.valueOf(msg.time_publish)));
            }
            Map<String, Object> page = Store.page(rows, r);
            for (Object row : (List<?>) page.get("data")) Store.reads.add(me.id + "|" + ((Map<?, ?>) row).get("id"));
            return page;
        });
        routes.put("api/home/xtnoreadnum", r -> {
            User me = r.user();
            int n = 0;
            for (Store.Message msg : messages(me)) if (!Store.reads.contains(me.id + "|" + msg.id)) n++;
            return m("no_read_num", n);
        });
        routes.put("api/home/doyjfk", r -> {
            User me = r.user();
            if (!r.has("content")) throw new Fail("请填写反馈内容");
            Store.Feedback f = new Store.Feedback();
            f.uid = me.id;
            f.content = r.s("content");
            f.imglist = r.s("imglist");
            f.time = Store.now();
            db.feedbacks.add(f);
            r.msg = "反馈成功";
            return null;
        });
    }

    /** The system messages a user sees (to everyone, uid 0, or to them), newest first. */
    static List<Store.Message> messages(User u) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message msg : db.messages) if (msg.uid == 0 || msg.uid == u.id) list.add(msg);
        list.sort(Comparator.comparingLong((Store.Message x) -> x.time_publish).reversed());
        return list;
    }

    /** Sends a system message to one user. */
    static void notify(int uid, String title, String content) {
        Store.Message msg = new Store.Message();
        int max = 0;
        for (Store.Message x : db.messages) max = Math.max(max, x.id);
        msg.id = max + 1;
        msg.uid = uid;
        msg.title = title;
        msg.content = content;
        msg.time_publish = Store.now();
        db.messages.add(msg);
    }

    private static List<Object> newestAsks() {
        List<Store.Ask> open = Consultant.openAsks();
        List<Object> rows = new ArrayList<>();
        for (Store.Ask a : open.subList(0, Math.min(10, open.size()))) rows.add(Consultant.askRow(a));
        return rows;
    }

    private static Object counList(Req r) {
        List<User> list = new ArrayList<>();
        String word = r.s("search");
        for (User u : db.users) {
            if (u.deleted || !u.approved) continue;
            if (r.has("youxuan") && r.i("youxuan") == 1 && u.youxuan != 1) continue;
            if (r.has("lm_status") && (u.lm_status != r.i("lm_status") || u.lm_switch != 1)) continue;
            if (r.has("gender") && u.gender != r.i("gender")) continue;
            if (r.has("category_id") && !("," + u.subjects + ",").contains("," + r.i("category_id") + ",")) continue;
            if (!word.isEmpty() && !u.nickname.contains(word) && !u.intro.contains(word)) continue;
            list.add(u);
        }
        int order = r.i("order_type");
        Comparator<User> by = order == 1 || order == 2 ? Comparator.comparingInt((User u) -> u.voice_call_price)
                : order == 3 || order == 4 ? Comparator.comparingInt((User u) -> u.good_com_num)
                : order == 5 || order == 6 ? Comparator.comparingInt((User u) -> u.lianmai_time_num)
                : Comparator.comparingInt((User u) -> u.youxuan).reversed();
        list.sort(order > 0 && order % 2 == 0 ? by.reversed() : by);
        List<Object> rows = new ArrayList<>();
        for (User u : list) rows.add(consultantRow(u, r));
        return Store.page(rows, r);
    }

    /** A consultant as the lists show one. */
    static Map<String, Object> consultantRow(User u, Req r) {
        return m("id", u.id, "nickname", u.nickname, "avatar", r.url(u.avatar), "intro", u.intro, "gender", u.gender,
                "area", u.area, "good_com_num", u.good_com_num, "help_num", u.help_num,
                "lianmai_time_num", u.lianmai_time_num, "voice_call_price", u.voice_call_price,
                "lm_status", u.lm_status, "lm_switch", u.lm_switch, "sounds", r.url(u.sounds), "sounds_ms", u.sounds_ms,
                "subjects", subjects(u.subjects));
    }

    /** The categories named by a comma-separated id list. */
    static List<Object> subjects(String ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (Store.Category c : db.categories) if (id.trim().equals(String.valueOf(c.id))) list.add(m("id", c.id, "name", c.name));
        }
        return list;
    }
}
