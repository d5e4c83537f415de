// Stand-in backend: the api/consultant/* endpoints (certification, questions and answers, fans, stars, blacklist, income, withdrawals, time gifts).
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Answer;
import backend.Store.Ask;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Store.db;
import static backend.Store.m;

/**
 * Choices on open points:
 * - Certification: submitrz keeps the fields sent as an application and sets the status to 0
 *   (pending); a later submit while pending adds to it. The platform's review is
 *   {@link BackendServer#review}: approval puts the fields into the profile (status 1), rejection
 *   sets 2. A consultant approved once keeps answering and going live while a profile edit waits.
 * - Questions: a grab (getkw) opens an answer slot of 15 hours for the caller, at most `max_num`
 *   slots a question, one per consultant; a slot past its time no longer counts. A submitted answer
 *   earns the question's price (an income record and an order), a given-up slot is removed.
 *   `anwser_now_num` counts the live slots and answers. askinfo lists the submitted answers and the
 *   caller's own slot.
 * - querystarste only reads whether the caller has starred the user (`ouid`, or `oid`): data 1 or 0.
 *   The stars themselves come from the data file.
 * - fanslist (type=fans) lists the caller's fans and clears the "new fans" count of myinfo.
 * - Balance = all income less withdrawals not rejected; a withdrawal waits with status 0.
 * - Time gifts: sentimesdws without `ouid`/`dwid` lists the options, with them gives like
 *   sendlmtimes; each consultant may give `daily_send_minutes` a day, today_residue_sendtime
 *   answers what is left (minutes).
 */
final class Consultant {
    private static final long SLOT_SECONDS = 15 * 3600;
    private Consultant() { }

    static void register(Map<String, Api> routes) {
        routes.put("api/consultant/informationstate", r -> m("status", r.user().status));
        routes.put("api/consultant/submitrz", r -> {
            User u = r.user();
            Map<String, String> fields = new java.util.LinkedHashMap<>(r.params);
            fields.remove("token");
            fields.values().removeIf(String::isEmpty);
            if (fields.isEmpty()) throw new Fail("请填写资料");
            User other = Store.byMobile(fields.getOrDefault("mobile", ""));
            if (other != null && other.id != u.id) throw new Fail("手机号已被占用");
            if (u.status != 0 || u.apply == null) u.apply = new java.util.LinkedHashMap<>();
            u.apply.putAll(fields);
            u.status = 0;
            r.msg = "提交成功，请等待审核";
            return null;
        });
        routes.put("api/consultant/savelm_switch", r -> {
            User u = r.consultant();
            u.lm_switch = r.i("sta") == 1 ? 1 : 0;
            r.msg = "设置成功";
            return null;
        });
        routes.put("api/consultant/askhall", r -> {
            List<Object> rows = new ArrayList<>();
            for (Ask a : openAsks()) rows.add(askRow(a));
            return Store.page(rows, r);
        });
        routes.put("api/consultant/askinfo", r -> {
            User me = r.userOrNull();
            Ask a = ask(r.i("askid"));
            List<Object> answers = new ArrayList<>();
            for (Answer x : db.answers) {
                if (x.ask_id != a.id || !live(x) || (x.answer_status != 2 && (me == null || x.uuid != me.id))) continue;
                User c = Store.user(x.uuid);
                answers.add(m("id", x.id, "uuid", x.uuid, "nickname", c == null ? "" : c.nickname,
                        "avatar", c == null ? "" : r.url(c.avatar), "intro", c == null ? "" : c.intro, "coin", x.coin,
                        "answer_status", x.answer_status, "answer_info", r.url(x.answer_info), "asr_mis", x.asr_mis,
                        "answer_time", String.valueOf(x.answer_time > 0 ? x.answer_time : x.grab_time), "comments", x.comments));
            }
            return m("ask", askRow(a), "answer", answers);
        });
        routes.put("api/consultant/getkw", r -> {
            User me = r.consultant();
            Ask a = ask(r.i("askid"));
            if (a.status != 0) throw new Fail("该问题已关闭");
            for (Answer x : db.answers) if (x.ask_id == a.id && x.uuid == me.id && live(x)) throw new Fail("您已抢过该题");
            if (answerCount(a.id) >= a.max_num) throw new Fail("该问题解答名额已满");
            Answer x = new Answer();
            for (Answer y : db.answers) x.id = Math.max(x.id, y.id);
            x.id++;
            x.ask_id = a.id;
            x.uuid = me.id;
            x.grab_time = Store.now();
            x.deadline = x.grab_time + SLOT_SECONDS;
            db.answers.add(x);
            r.msg = "抢题成功";
            return m("anid", x.id);
        });
        routes.put("api/consultant/myhuida", r -> {
            User me = r.user();
            int status = r.i("type") == 2 ? 2 : 1;
            List<Object> rows = new ArrayList<>();
            for (int i = db.answers.size() - 1; i >= 0; i--) {
                Answer x = db.answers.get(i);
                Ask a = askOrNull(x.ask_id);
                if (x.uuid != me.id || x.answer_status != status || !live(x) || a == null) continue;
                rows.add(m("id", x.id, "aid", x.id, "ask_id", a.id, "answer_status", x.answer_status, "info", a.info,
                        "anwser_now_num", answerCount(a.id), "ask_price", a.ask_price, "ask_add_time", String.valueOf(a.add_time),
                        "found_time", (int) Math.max(0, status == 1 ? x.deadline - Store.now() : 0),
                        "answer_info", r.url(x.answer_info), "asr_mis", x.asr_mis));
            }
            return Store.page(rows, r);
        });
        routes.put("api/consultant/submitanser", r -> {
            User me = r.user();
            Answer x = mySlot(me, r.i("anid"));
            if (!r.has("anser_url")) throw new Fail("请上传语音解答");
            Ask a = ask(x.ask_id);
            x.answer_status = 2;
            x.answer_info = r.s("anser_url");
            x.asr_mis = r.i("asr_mis");
            x.answer_time = Store.now();
            x.coin = a.ask_price;
            me.help_num++;
            Store.Income in = new Store.Income();
            in.uid = me.id;
            in.from = a.uid;
            in.info = "解答问题：" + (a.info.length() > 20 ? a.info.substring(0, 20) + "…" : a.info);
            in.rmb_price = a.ask_price;
            in.addtime = x.answer_time;
            db.incomes.add(in);
            Store.Order o = new Store.Order();
            o.id = db.orders.size() + 1;
            o.uid = me.id;
            o.from = a.uid;
            o.info = in.info;
            o.price = a.ask_price;
            o.create_time = x.answer_time;
            db.orders.add(o);
            r.msg = "提交成功";
            return null;
        });
        routes.put("api/consultant/giveupanser", r -> {
            User me = r.consultant();
            db.answers.remove(mySlot(me, r.i("anid")));
            r.msg = "已放弃";
            return null;
        });
        routes.put("api/consultant/fanslist", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.follows.size() - 1; i >= 0; i--) {
                Store.Rel f = db.follows.get(i);
                User o = Store.user(f.uid);
                if (f.oid != me.id || o == null || o.deleted) continue;
                rows.add(m("id", o.id, "fans_id", o.id, "user_id", o.id, "nickname", o.nickname, "avatar", r.url(o.avatar),
                        "hxgz_msg", Store.hxgz(me.id, o.id), "createtime", String.valueOf(f.time)));
            }
            me.fans_seen = Store.now();
            return Store.page(rows, r);
        });
        routes.put("api/consultant/starslist", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.stars.size() - 1; i >= 0; i--) {
                Store.Rel s = db.stars.get(i);
                User o = Store.user(s.oid);
                if (s.uid != me.id || o == null || o.deleted) continue;
                rows.add(m("id", o.id, "uuid", o.id, "user_id", o.id, "nickname", o.nickname, "avatar", r.url(o.avatar),
                        "intro", o.intro, "hxgz_msg", Store.hxgz(me.id, o.id), "createtime", String.valueOf(s.time)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/consultant/heilist", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.blacks.size() - 1; i >= 0; i--) {
                Store.Rel b = db.blacks.get(i);
                User o = Store.user(b.oid);
                if (b.uid != me.id || o == null) continue;
                rows.add(m("hei_user_id", o.id, "user_info", m("id", o.id, "nickname", o.nickname, "avatar", r.url(o.avatar)),
                        "createtime", String.valueOf(b.time)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/consultant/querystarste", r -> {
            User me = r.user();
            int other = r.has("ouid") ? r.i("ouid") : r.i("oid");
            r.msg = "";
            return Store.rel(db.stars, me.id, other) != null ? 1 : 0;
        });
        routes.put("api/consultant/realdostates", r -> {
            User u = r.user();
            return m("status", u.real_status, "info", m("realname", u.realname, "idnum", u.idnum));
        });
        routes.put("api/consultant/realdosub", r -> {
            User u = r.user();
            if (!r.has("realname") || !r.has("idnum")) throw new Fail("请填写姓名和身份证号");
            u.realname = r.s("realname");
            u.idnum = r.s("idnum");
            u.real_status = 1;
            r.msg = "提交成功";
            return null;
        });
        routes.put("api/consultant/revenuelist", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.incomes.size() - 1; i >= 0; i--) {
                Store.Income in = db.incomes.get(i);
                if (in.uid != me.id) continue;
                User from = Store.user(in.from);
                rows.add(m("nickname", from == null ? "" : from.nickname, "avatar", from == null ? "" : r.url(from.avatar),
                        "info", in.info, "rmb_price", in.rmb_price, "addtime", String.valueOf(in.addtime)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/consultant/orderinfolist", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.orders.size() - 1; i >= 0; i--) {
                Store.Order o = db.orders.get(i);
                if (o.uid != me.id) continue;
                User from = Store.user(o.from);
                rows.add(m("id", o.id, "nickname", from == null ? "" : from.nickname, "avatar", from == null ? "" : r.url(from.avatar),
                        "info", o.info, "price", o.price, "create_time", String.valueOf(o.create_time)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/consultant/myshouyi", r -> {
            User me = r.user();
            long today = Store.today();
            long month = java.time.LocalDate.now().withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            double day = 0, mon = 0, all = 0;
            for (Store.Income in : db.incomes) {
                if (in.uid != me.id) continue;
                double v = Store.num(in.rmb_price);
                all += v;
                if (in.addtime >= month) mon += v;
                if (in.addtime >= today) day += v;
            }
            int todayOrders = 0, allOrders = 0;
            for (Store.Order o : db.orders) {
                if (o.uid != me.id) continue;
                allOrders++;
                if (o.create_time >= today) todayOrders++;
            }
            return m("today_money", Store.money(day), "month_money", Store.money(mon), "all_money", Store.money(all),
                    "today_order", todayOrders, "all_order", allOrders, "money", Store.money(balance(me)));
        });
        routes.put("api/consultant/submitmoney", r -> {
            User me = r.user();
            double amount = Store.num(r.s("jine"));
            int type = r.i("type");
            if (amount <= 0) throw new Fail("请输入正确的提现金额");
            if (amount > balance(me) + 1e-9) throw new Fail("可提现余额不足");
            if (type != 1 && type != 2) throw new Fail("请选择提现方式");
            if (type == 1 && (!r.has("real_name") || !r.has("mobile"))) throw new Fail("请填写支付宝姓名和账号");
            Store.Withdraw w = new Store.Withdraw();
            w.id = db.withdraws.size() + 1;
            w.uid = me.id;
            w.type = type;
            w.jine = Store.money(amount);
            w.real_name = r.s("real_name");
            w.mobile = r.s("mobile");
            w.createtime = Store.now();
            db.withdraws.add(w);
            r.msg = "提现申请已提交";
            return null;
        });
        routes.put("api/consultant/withdrawlog", r -> {
            User me = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = db.withdraws.size() - 1; i >= 0; i--) {
                Store.Withdraw w = db.withdraws.get(i);
                if (w.uid != me.id) continue;
                rows.add(m("id", w.id, "jine", w.jine, "money", w.jine, "type", w.type, "type_text", w.type == 1 ? "支付宝" : "微信",
                        "real_name", w.real_name, "mobile", w.mobile, "status", w.status,
                        "status_text", w.status == 1 ? "已到账" : w.status == 2 ? "已驳回" : "审核中",
                        "addtime", String.valueOf(w.createtime), "createtime", String.valueOf(w.createtime)));
            }
            return Store.page(rows, r);
        });
        routes.put("api/consultant/sentimesdws", r -> {
            if (r.has("ouid") || r.has("dwid")) return give(r);
            List<Object> rows = new ArrayList<>();
            for (Store.TimeOption o : db.time_options) {
                rows.add(m("id", o.id, "minutes", o.minutes, "time", o.minutes, "name", o.minutes + "分钟", "check", false));
            }
            r.msg = "";
            return rows;
        });
        routes.put("api/consultant/sendlmtimes", Consultant::give);
        routes.put("api/consultant/today_residue_sendtime", r -> {
            r.msg = "";
            return residue(r.user());
        });
    }

    /** The review of a pending application: see the class comment. */
    static boolean review(int userId, boolean approve) {
        User u = Store.user(userId);
        if (u == null || u.status != 0 || u.apply == null) return false;
        if (approve) {
            Map<String, String> f = u.apply;
            u.nickname = f.getOrDefault("counselor_name", u.nickname);
            u.gender = f.containsKey("sex") ? (int) Store.num(f.get("sex")) : u.gender;
            u.birthday = f.getOrDefault("birthday", u.birthday);
            u.area = f.getOrDefault("display", u.area);
            u.mobile = f.getOrDefault("mobile", u.mobile);
            u.wx_number = f.getOrDefault("wx_number", u.wx_number);
            u.id_img = f.getOrDefault("id_img", u.id_img);
            u.id_b_img = f.getOrDefault("id_b_img", u.id_b_img);
            u.intro = f.getOrDefault("introduction", u.intro);
            u.subjects = f.getOrDefault("service_type", u.subjects);
            u.main_images = f.getOrDefault("main_images", u.main_images);
            u.sounds = f.getOrDefault("sounds", u.sounds);
            u.sounds_ms = f.containsKey("sounds_ms") ? (int) Store.num(f.get("sounds_ms")) : u.sounds_ms;
            u.avatar = f.getOrDefault("avatar", u.avatar);
            u.status = 1;
            u.approved = true;
            u.isc = 1;
        } else {
            u.status = 2;
        }
        u.apply = null;
        Home.notify(u.id, approve ? "审核通过" : "审核未通过",
                approve ? "<p>您提交的咨询师资料已审核通过。</p>" : "<p>您提交的咨询师资料未通过审核，请修改后重新提交。</p>");
        return true;
    }

    /** Questions open for answers, newest first. */
    static List<Ask> openAsks() {
        List<Ask> list = new ArrayList<>();
        for (Ask a : db.asks) if (a.status == 0 && answerCount(a.id) < a.max_num) list.add(a);
        list.sort(Comparator.comparingLong((Ask a) -> a.add_time).reversed());
        return list;
    }

    static Map<String, Object> askRow(Ask a) {
        return m("id", a.id, "uid", a.uid, "info", a.info, "ask_price", a.ask_price, "anwser_now_num", answerCount(a.id),
                "add_time", String.valueOf(a.add_time));
    }

    /** Answers given and slots still open on a question. */
    static int answerCount(int askId) {
        int n = 0;
        for (Answer x : db.answers) if (x.ask_id == askId && live(x)) n++;
        return n;
    }

    private static boolean live(Answer x) {
        return x.answer_status == 2 || x.deadline >= Store.now();
    }

    private static Ask askOrNull(int id) {
        for (Ask a : db.asks) if (a.id == id) return a;
        return null;
    }

    private static Ask ask(int id) {
        Ask a = askOrNull(id);
        if (a == null) throw new Fail("问题不存在");
        return a;
    }

    private static Answer mySlot(User me, int anid) {
        for (Answer x : db.answers) if (x.id == anid && x.uuid == me.id && x.answer_status == 1 && live(x)) return x;
        throw new Fail("解答不存在或已超时");
    }

    private static double balance(User u) {
        double b = 0;
        for (Store.Income in : db.incomes) if (in.uid == u.id) b += Store.num(in.rmb_price);
        for (Store.Withdraw w : db.withdraws) if (w.uid == u.id && w.status != 2) b -= Store.num(w.jine);
        return b;
    }

    private static int residue(User u) {
        int used = 0;
        long today = Store.today();
        for (Store.Grant g : db.grants) if (g.uid == u.id && g.time >= today) used += g.minutes;
        return Math.max(0, db.daily_send_minutes - used);
    }

    private static Object give(Req r) {
        User me = r.consultant();
        User to = Store.need(r.i("ouid"), "用户不存在");
        Store.TimeOption option = null;
        for (Store.TimeOption o : db.time_options) if (o.id == r.i("dwid")) option = o;
        if (option == null) throw new Fail("请选择赠送时长");
        if (option.minutes > residue(me)) throw new Fail("今日可赠送时长不足");
        Store.Grant g = new Store.Grant();
        g.uid = me.id;
        g.ouid = to.id;
        g.minutes = option.minutes;
        g.time = Store.now();
        db.grants.add(g);
        r.msg = "赠送成功";
        return m("residue", residue(me));
    }
}
