// Stand-in backend: the in-memory state of the replacement server, loaded from stubs/backend/data.json.
package backend;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server's state. The data file holds the starting lists under the names of the fields below
 * (times in unix seconds, money as decimal strings, images as "/static/<file>" paths that are
 * answered as absolute URLs of the host asked). Everything is kept in memory and guarded by the
 * Store class lock, which the server holds around each call.
 */
final class Store {
    static Store db = new Store();
    static File dir = new File(".");

    // Per run only, not in the data file.
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, Sms> sms = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Set<String> mutes = new HashSet<>();
    static final Set<String> reads = new HashSet<>();

    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<String> banners = new ArrayList<>();
    Map<String, String> texts = new HashMap<>();
    List<Contact> contacts = new ArrayList<>();
    Map<String, Version> versions = new HashMap<>();
    List<TimeOption> time_options = new ArrayList<>();
    int daily_send_minutes = 60;
    List<Ask> asks = new ArrayList<>();
    List<Answer> answers = new ArrayList<>();
    List<Rel> follows = new ArrayList<>();
    List<Rel> blacks = new ArrayList<>();
    List<Rel> stars = new ArrayList<>();
    List<Gift> gifts = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<Income> incomes = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Withdraw> withdraws = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Room> rooms = new ArrayList<>();
    List<Grant> grants = new ArrayList<>();
    List<Feedback> feedbacks = new ArrayList<>();

    static final class User {
        int id, gender, isc, lm_switch, lm_status, youxuan, voice_call_price, sounds_ms;
        int help_num, good_com_num, lianmai_time_num, real_status;
        int status = 4;          // certification: 4 not applied, 0 pending, 1 approved, 2 rejected
        boolean approved;        // approved at least once (may answer and go live while an edit is pending)
        boolean deleted;
        long createtime, fans_seen;
        String username = "", mobile = "", password = "", nickname = "", avatar = "/static/avatar.png";
        String birthday = "", area = "", intro = "", sounds = "", main_images = "", subjects = "";
        String wx_number = "", id_img = "", id_b_img = "", openid = "", jpush_id = "", ry_token = "";
        String realname = "", idnum = "";
        Map<String, String> apply;  // the application or profile change waiting for review
    }

    static final class Category { int id; String name = "", image = ""; }
    static final class Contact { String name = "", value = ""; }
    static final class Version { int newversion; String downloadurl = ""; }
    static final class TimeOption { int id, minutes; }
    static final class Ask { int id, uid, max_num = 5, status; String info = "", ask_price = "0.00"; long add_time; }
    static final class Answer {
        int id, ask_id, uuid, answer_status = 1, asr_mis;
        long grab_time, deadline, answer_time;
        String answer_info = "", comments = "", coin = "0";
    }
    static final class Rel { int uid, oid; long time; }
    static final class Gift { int uid, from, gift_num = 1; String gift_name = "", gift_img = ""; long addtime; }
    static final class Review { int uid, from; String content = "", star = "5"; long comment_time; }
    static final class Income { int uid, from; String info = "", rmb_price = "0.00"; long addtime; }
    static final class Order { int id, uid, from; String info = "", price = "0.00"; long create_time; }
    static final class Withdraw { int id, uid, type, status; String jine = "0.00", real_name = "", mobile = ""; long createtime; }
    static final class Message { int id, uid; String title = "", content = ""; long time_publish; }
    static final class Room {
        int id, uid, room_id;
        boolean on;
        long start_time, end_time;
        String title = "", info_desc = "", thumb = "", stream = "";
    }
    static final class Grant { int uid, ouid, minutes; long time; }
    static final class Feedback { int uid; String content = "", imglist = ""; long time; }
    static final class Sms { String code; long expire; }

    static void load(File file) throws Exception {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Store s = BackendServer.GSON.fromJson(in, Store.class);
            for (User u : s.users) {
                u.approved |= u.status == 1;
                if (u.username.isEmpty()) u.username = u.mobile;
                if (u.ry_token.isEmpty()) u.ry_token = rongToken(u);
            }
            db = s;
            dir = file.getAbsoluteFile().getParentFile();
        }
        BackendServer.log("loaded " + db.users.size() + " users, " + db.asks.size() + " questions from " + file);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Midnight of today (server's zone), unix seconds. */
    static long today() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    static User user(int id) {
        for (User u : db.users) if (u.id == id) return u;
        return null;
    }

    /** A live (not deregistered) user by id; failing with the message when there is none. */
    static User need(int id, String msg) {
        User u = user(id);
        if (u == null || u.deleted) throw new BackendServer.Fail(msg);
        return u;
    }

    static User byMobile(String mobile) {
        for (User u : db.users) if (!u.deleted && !mobile.isEmpty() && mobile.equals(u.mobile)) return u;
        return null;
    }

    static int nextUserId() {
        int max = 0;
        for (User u : db.users) max = Math.max(max, u.id);
        return max + 1;
    }

    /** The IM token of a user, issued by the IM (as the real backend asks the IM server for it). */
    static String rongToken(User u) {
        return io.rong.imlib.RongIMClient.issueToken(String.valueOf(u.id));
    }

    static String newToken(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u.id);
        return t;
    }

    static Rel rel(List<Rel> list, int uid, int oid) {
        for (Rel r : list) if (r.uid == uid && r.oid == oid) return r;
        return null;
    }

    /** Adds or removes (uid → oid) in the list; true when it is there afterwards. */
    static boolean toggle(List<Rel> list, int uid, int oid) {
        Rel r = rel(list, uid, oid);
        if (r != null) {
            list.remove(r);
            return false;
        }
        r = new Rel();
        r.uid = uid;
        r.oid = oid;
        r.time = now();
        list.add(r);
        return true;
    }

    static boolean follows(int uid, int oid) {
        return rel(db.follows, uid, oid) != null;
    }

    /** The follow-button label between two users: mutual or not. */
    static String hxgz(int me, int other) {
        return follows(me, other) && follows(other, me) ? "互相关注" : "回关";
    }

    static int count(List<Rel> list, int uid, boolean byOwner) {
        int n = 0;
        for (Rel r : list) if ((byOwner ? r.uid : r.oid) == uid && live(byOwner ? r.oid : r.uid)) n++;
        return n;
    }

    static boolean live(int id) {
        User u = user(id);
        return u != null && !u.deleted;
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The paged list object: page from the `page` parameter (1-based), 10 rows a page. */
    static Map<String, Object> page(List<?> rows, BackendServer.Req r) {
        int per = 10;
        int page = Math.max(1, r.i("page"));
        int total = rows.size();
        int from = Math.min(total, (page - 1) * per);
        return m("total", total, "per_page", per, "current_page", page,
                "last_page", Math.max(1, (total + per - 1) / per),
                "data", new ArrayList<>(rows.subList(from, Math.min(total, from + per))));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(java.util.Locale.ROOT, "%.2f", d);
    }
}
