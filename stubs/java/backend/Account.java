// Stand-in backend: account endpoints (SMS codes, register, login, WeChat login and binding, passwords, texts), uploads and the version check.
package backend;

import backend.BackendServer.Api;
import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.User;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import static backend.Store.db;
import static backend.Store.m;

/**
 * Choices on open points:
 * - SMS: `api/sms/send` (mobile, event). The SMS gateway is a device, so the 4-digit code is written
 *   to the log and kept per number and event for 10 minutes; a code is used up by the call it checks.
 *   `resetpwd` and `zhuxiao` need a registered number.
 * - Login: `api/user/login` with the number as `account` (also `mobile` or `phone`) and `password`;
 *   `api/user/mobilelogin` with `mobile` and `captcha` (event `mobilelogin`), registering an unknown
 *   number. Both answer like register: data.userinfo {id, username, mobile, nickname, avatar, token,
 *   ry_token} (ry_token is the IM token the app stores under "rong").
 * - WeChat: `api/user/wxlogin` with `code`, the auth code WXEntryActivity hands on. The exchange of
 *   the code for an openid is WeChat's, not reachable here, so the code itself stands for the
 *   WeChat account. A bound account answers data.userinfo with its mobile and is_bind 1; an unbound
 *   one gets a provisional account and answers the same shape with mobile "" and is_bind 0, msg
 *   "请绑定手机号", its token being the one `api/user/wxbindmobile` (phone, pass, code of event
 *   register) then binds: a number already registered must come with that account's password and
 *   takes the WeChat identity over (the provisional account is dropped), else the provisional
 *   account gets the number and password.
 * - Uploads are kept in memory and served back at /uploads/<day>/<name>; they need a login.
 */
final class Account {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() { }

    static void register(Map<String, Api> routes) {
        routes.put("api/sms/send", Account::smsSend);
        routes.put("api/user/register", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty() || !r.has("password")) throw new Fail("手机号和密码不能为空");
            if (Store.byMobile(mobile) != null) throw new Fail("手机号已被注册");
            checkCode(mobile, "register", r.s("code"));
            User u = create(mobile, r.s("password"), r.i("isc") == 1 ? 1 : 0);
            r.msg = "注册成功";
            return m("userinfo", userinfo(u, r));
        });
        routes.put("api/user/login", r -> {
            String account = r.has("account") ? r.s("account") : r.has("mobile") ? r.s("mobile") : r.s("phone");
            String password = r.has("password") ? r.s("password") : r.s("pass");
            if (account.isEmpty() || password.isEmpty()) throw new Fail("账号和密码不能为空");
            User u = Store.byMobile(account);
            if (u == null) throw new Fail("账号不存在");
            if (!password.equals(u.password)) throw new Fail("密码错误");
            r.msg = "登录成功";
            return m("userinfo", userinfo(u, r));
        });
        routes.put("api/user/mobilelogin", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty()) throw new Fail("手机号不能为空");
            checkCode(mobile, "mobilelogin", r.s("captcha"));
            User u = Store.byMobile(mobile);
            if (u == null) u = create(mobile, "", 1);
            r.msg = "登录成功";
            return m("userinfo", userinfo(u, r));
        });
        routes.put("api/user/resetpwd", r -> {
            String mobile = r.s("mobile");
            if (!r.has("newpassword")) throw new Fail("新密码不能为空");
            User u = Store.byMobile(mobile);
            if (u == null) throw new Fail("用户不存在");
            checkCode(mobile, "resetpwd", r.s("captcha"));
            u.password = r.s("newpassword");
            r.msg = "重置密码成功";
            return null;
        });
        routes.put("api/user/text", r -> {
            String text = db.texts.get(r.s("type"));
            if (text == null) throw new Fail("内容不存在");
            r.msg = "";
            return text;
        });
        routes.put("api/user/userlogoff", r -> {
            User u = r.user();
            checkCode(u.mobile, "zhuxiao", r.s("code"));
            u.deleted = true;
            Store.tokens.values().removeIf(id -> id == u.id);
            for (Store.Room room : db.rooms) if (room.uid == u.id) room.on = false;
            r.msg = "注销成功";
            return null;
        });
        routes.put("api/user/wxlogin", r -> {
            String openid = r.s("code");
            if (openid.isEmpty()) throw new Fail("微信授权失败");
            User u = null;
            for (User x : db.users) if (!x.deleted && openid.equals(x.openid)) u = x;
            if (u == null) {
                u = create("", "", 1);
                u.openid = openid;
                u.nickname = "微信用户" + u.id;
            }
            Map<String, Object> info = userinfo(u, r);
            info.put("is_bind", u.mobile.isEmpty() ? 0 : 1);
            r.msg = u.mobile.isEmpty() ? "请绑定手机号" : "登录成功";
            return m("userinfo", info, "is_bind", info.get("is_bind"));
        });
        routes.put("api/user/wxbindmobile", r -> {
            User wx = r.user();
            String phone = r.s("phone");
            if (phone.isEmpty() || !r.has("pass")) throw new Fail("手机号和密码不能为空");
            if (!wx.mobile.isEmpty()) throw new Fail("已绑定手机号");
            User owner = Store.byMobile(phone);
            if (owner != null && !r.s("pass").equals(owner.password)) throw new Fail("密码错误");
            checkCode(phone, "register", r.s("code"));
            User u = wx;
            if (owner != null) {
                owner.openid = wx.openid;
                wx.deleted = true;
                Store.tokens.values().removeIf(id -> id == wx.id);
                u = owner;
            } else {
                wx.mobile = phone;
                wx.username = phone;
                wx.password = r.s("pass");
            }
            r.msg = "绑定成功";
            Map<String, Object> info = userinfo(u, r);
            return m("token", info.get("token"), "mobile", u.mobile, "ry_token", u.ry_token,
                    "ry_uid", String.valueOf(u.id), "userinfo", info);
        });
        routes.put("api/common/upload", r -> {
            r.user();
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) throw new Fail("没有上传文件");
            String name = r.fileNames.getOrDefault("file", "");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
            String url = "/uploads/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                    + UUID.randomUUID().toString().replace("-", "") + ext;
            Store.uploads.put(url, data);
            r.msg = "上传成功";
            return m("url", url, "fullurl", r.url(url));
        });
        routes.put("api/index/version_save", r -> {
            String type = r.has("type") ? r.s("type") : "2";
            Store.Version v = db.versions.get(type);
            if (v == null) throw new Fail("版本信息不存在", m("newversion", 0, "downloadurl", ""));
            r.msg = "";
            return m("newversion", v.newversion, "downloadurl", r.url(v.downloadurl));
        });
    }

    private static Object smsSend(Req r) {
        String mobile = r.s("mobile");
        String event = r.has("event") ? r.s("event") : "register";
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号不正确");
        if (!event.matches("register|resetpwd|zhuxiao|mobilelogin")) throw new Fail("事件不正确");
        if (event.matches("resetpwd|zhuxiao") && Store.byMobile(mobile) == null) throw new Fail("未注册");
        Store.Sms s = new Store.Sms();
        s.code = String.valueOf(1000 + RANDOM.nextInt(9000));
        s.expire = Store.now() + 600;
        Store.sms.put(mobile + "|" + event, s);
        BackendServer.log("SMS to " + mobile + " event=" + event + " code=" + s.code);
        r.msg = "发送成功";
        return null;
    }

    /** Checks and uses up the code sent to the number for the event. */
    static void checkCode(String mobile, String event, String code) {
        Store.Sms s = Store.sms.get(mobile + "|" + event);
        if (code.isEmpty() || s == null || s.expire < Store.now() || !s.code.equals(code)) throw new Fail("验证码不正确");
        Store.sms.remove(mobile + "|" + event);
    }

    private static User create(String mobile, String password, int isc) {
        User u = new User();
        u.id = Store.nextUserId();
        u.mobile = mobile;
        u.username = mobile.isEmpty() ? "u" + u.id : mobile;
        u.password = password;
        u.isc = isc;
        u.nickname = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "用户" + u.id;
        u.createtime = Store.now();
        u.ry_token = Store.rongToken(u);
        db.users.add(u);
        return u;
    }

    /** The login answer: the user's fields the app keeps, a fresh token and the IM token. */
    static Map<String, Object> userinfo(User u, Req r) {
        return m("id", u.id, "user_id", u.id, "username", u.username, "mobile", u.mobile, "nickname", u.nickname,
                "avatar", r.url(u.avatar), "token", Store.newToken(u), "ry_token", u.ry_token,
                "ry_uid", String.valueOf(u.id), "status", u.status);
    }
}
