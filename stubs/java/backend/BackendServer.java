// Stand-in backend: the app's server API replaced by a small in-memory JDK HTTP/HTTPS server (entry point and transport).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * All placeholder hosts are one API: requests are routed by path only ("api/home/myinfo"), whatever
 * the host or method. Parameters come from the query string and a form-encoded or multipart body;
 * the token from the {@code token} header, else the {@code token} parameter. Every answer is the
 * envelope {"code":1|0,"msg":…,"time":<unix seconds>,"data":…} with HTTP status 200. GET
 * {@code /static/<name>} serves the placeholder images beside the data file, GET {@code /uploads/…}
 * the uploaded files.
 */
public final class BackendServer {

    /** One API call: returns the {@code data} of a success, or throws {@link Fail}. */
    interface Api { Object call(Req r); }

    /** A failure answer (code 0) with its message and, where callers parse it anyway, a data body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Object data;
        Fail(String msg) { this(msg, null); }
        Fail(String msg, Object data) { super(msg, null, false, false); this.data = data; }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Paths are matched without regard to case. */
    @SuppressWarnings("serial")
    private static final Map<String, Api> ROUTES = new HashMap<String, Api>() {
        @Override
        public Api put(String path, Api api) {
            return super.put(path.toLowerCase(), api);
        }
    };
    private static HttpServer http;
    private static HttpsServer https;

    private BackendServer() { }

    public static void main(String[] args) {
        start();
    }

    /** Loads the data file and binds the ports once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            Store.load(new File(System.getProperty("backend.data", "stubs/backend/data.json")));
            Account.register(ROUTES);
            Home.register(ROUTES);
            Consultant.register(ROUTES);
            Lives.register(ROUTES);
            int httpPort = Integer.getInteger("backend.httpPort", 80);
            int httpsPort = Integer.getInteger("backend.httpsPort", 443);
            File keystore = new File(System.getProperty("backend.keystore", "target/backend/keystore.p12"));
            HttpServer h = HttpServer.create(new InetSocketAddress(httpPort), 0);
            h.createContext("/", BackendServer::handle);
            h.setExecutor(Executors.newCachedThreadPool(daemon()));
            h.start();
            http = h;
            log("HTTP on port " + h.getAddress().getPort());
            if (!keystore.isFile()) {
                log("no keystore at " + keystore + ": HTTPS not served");
                return;
            }
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(httpsPort), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(daemon()));
            s.start();
            https = s;
            log("HTTPS on port " + s.getAddress().getPort());
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** The last SMS code sent to a number for an event (register, resetpwd, zhuxiao, mobilelogin), or null. */
    public static String lastSmsCode(String mobile, String event) {
        synchronized (Store.class) {
            Store.Sms s = Store.sms.get(mobile + "|" + event);
            return s == null ? null : s.code;
        }
    }

    /**
     * The platform's review of a consultant application, which an operator does in the real
     * back office: approve (status 1, the submitted fields go into the profile) or reject (status 2).
     * Returns false when the user has no pending application.
     */
    public static boolean review(int userId, boolean approve) {
        synchronized (Store.class) {
            return Consultant.review(userId, approve);
        }
    }

    /** The platform's side: a consultant's star on a customer (the app only lists stars); a second call takes it off. */
    public static void star(int consultantId, int customerId) {
        synchronized (Store.class) {
            Store.toggle(Store.db.stars, consultantId, customerId);
        }
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; };
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").replaceAll("/+", "/");
            if (path.startsWith("static/") || path.startsWith("uploads/")) {
                serveFile(ex, path);
                return;
            }
            Req r = new Req(ex);
            Map<String, Object> env = new LinkedHashMap<>();
            Api api = ROUTES.get(path.toLowerCase());
            int code = 1;
            Object data = null;
            String msg;
            synchronized (Store.class) {
                try {
                    if (api == null) throw new Fail("接口不存在: " + path);
                    data = api.call(r);
                    msg = r.msg;
                } catch (Fail f) {
                    code = 0;
                    msg = f.getMessage();
                    data = f.data;
                } catch (RuntimeException e) {
                    log(path + " failed: " + e);
                    code = 0;
                    msg = "参数错误";
                }
            }
            env.put("code", code);
            env.put("msg", msg);
            env.put("time", Store.now());
            env.put("data", data);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("request failed: " + e);
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String path) throws Exception {
        byte[] body = null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("uploads/")) {
            synchronized (Store.class) { body = Store.uploads.get("/" + path); }
        } else if (!contentType(name).equals("application/octet-stream")) {
            File f = new File(Store.dir, name);
            if (f.isFile()) body = Files.readAllBytes(f.toPath());
        }
        if (body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(name), body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".m4a") || n.endsWith(".aac")) return "audio/mp4";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    /** One request: its parameters, uploaded files, token and the origin it was sent to. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final String token;
        final String origin;
        String msg = "操作成功";

        Req(HttpExchange ex) throws Exception {
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String t = ex.getRequestHeaders().getFirst("token");
            token = t != null && !t.isEmpty() ? t : params.get("token");
            String host = ex.getRequestHeaders().getFirst("Host");
            origin = (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                    + (host == null ? "127.0.0.1" : host);
        }

        private void parseForm(String s) throws Exception {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq <= 0) continue;
                try {
                    params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException e) {
                    params.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep);
                String content = part.substring(sep + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.put(name.group(1), bytes);
                    fileNames.put(name.group(1), new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }

        /** The parameter, trimmed, or "" when absent. */
        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return !s(name).isEmpty();
        }

        /** The parameter as an int, 0 when absent; a non-number is a failure. */
        int i(String name) {
            String v = s(name);
            if (v.isEmpty()) return 0;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("参数错误: " + name);
            }
        }

        /** The user the token names, or null. */
        Store.User userOrNull() {
            Integer id = token == null ? null : Store.tokens.get(token);
            Store.User u = id == null ? null : Store.user(id);
            return u == null || u.deleted ? null : u;
        }

        /** The user the token names; a call without a valid token fails. */
        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) throw new Fail("请先登录");
            return u;
        }

        /** The token's user, who must be a certified consultant. */
        Store.User consultant() {
            Store.User u = user();
            if (!u.approved) throw new Fail("请先认证咨询师身份");
            return u;
        }

        /** An absolute URL for a stored one: paths of this server ("/static/…") get this request's origin. */
        String url(String s) {
            return s == null ? "" : s.startsWith("/") ? origin + s : s;
        }

        /** A comma-separated list of URLs made absolute. */
        String urls(String s) {
            if (s == null || s.isEmpty()) return "";
            StringBuilder b = new StringBuilder();
            for (String p : s.split(",")) if (!p.trim().isEmpty()) b.append(b.length() > 0 ? "," : "").append(url(p.trim()));
            return b.toString();
        }
    }
}
