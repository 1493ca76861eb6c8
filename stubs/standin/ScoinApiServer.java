package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Scoin API server (the requests ScoinApiClient sends), on 127.0.0.1 at a free
 * port. It keeps real state: accounts bound to devices, tokens, balances, avatars, linked Facebook
 * and Google accounts, invites, push registrations and notifications. Each request is recorded.
 * Payments stay unpaid unless a test calls setPaid(true).
 */
public class ScoinApiServer {
    /** A recorded request: its path and its parameters (JSON body or query string). */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** A Scoin account. */
    public static final class User {
        public final String id;
        public String name;
        public String password = "";
        public String phone = "";
        public String idNumber = "";
        public long balance;
        public boolean locked;
        public boolean foreigner;
        public String fbId = "", fbName = "", fbEmail = "";
        public String ggId = "", ggName = "", ggEmail = "";
        public byte[] avatar;
        public final Set<String> invited = new LinkedHashSet<>();
        public final List<String> images = new ArrayList<>();
        /** Each {"id","title","content","is_read"}. */
        public final List<JSONObject> notifications = new ArrayList<>();

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public final List<Call> requests = new CopyOnWriteArrayList<>();
    public final Map<String, User> users = new HashMap<>();
    /** The game config's "data". */
    public final JSONObject config = new JSONObject();
    /** The version getGameConfig's update check offers: "version", "type", "url". */
    public final JSONObject update = new JSONObject();
    /** The file served under /download/. */
    public byte[] apk = new byte[0];
    /** Device id to account, push registration id per account, referrers, app events. */
    public final Map<String, User> devices = new HashMap<>();
    public final Map<String, String> pushRegistrations = new HashMap<>();
    public final List<String> referrers = new ArrayList<>();
    public final List<Map<String, String>> events = new ArrayList<>();
    /** Google's userinfo endpoint, where tests route https://www.googleapis.com: the profile of each OAuth token. */
    public final Map<String, JSONObject> googleProfiles = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private HttpServer server;
    private boolean paid;
    private int transactions;

    public ScoinApiServer() {
        try {
            config.put("app_status", "Active")
                    .put("login_methods", new JSONArray().put("LOGIN_SCOIN").put("LOGIN_FAST").put("LOGIN_GG").put("LOGIN_FB"))
                    .put("check_session", true).put("float_button", true)
                    .put("pending_message", "Chào mừng bạn đến với Scoin")
                    .put("rating", "Hãy đánh giá game 5 sao nhé!")
                    .put("reminder", "Đừng quên điểm danh hằng ngày");
            update.put("version", "1").put("type", "normal_update");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts listening and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            if (!update.has("url")) {
                update.put("url", baseUrl + "/download/update.apk");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        try {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!json.isNull(key)) {
                        params.put(key, json.getString(key));
                    }
                }
            }
            requests.add(new Call(path, params));
            if (path.startsWith("/avatar/")) {
                User user = users.get(path.substring("/avatar/".length()));
                if (user == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (user.avatar != null) {
                    send(exchange, 200, "image/jpeg", user.avatar);
                } else {
                    send(exchange, 200, "image/png", defaultAvatar(user));
                }
            } else if (path.startsWith("/download/")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("/accountapi/server/login.aspx")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><form action=\"channel_login.aspx\">"
                        + "<input name=\"user_name\" placeholder=\"Tài khoản\"><input name=\"password\" type=\"password\" placeholder=\"Mật khẩu\">"
                        + "<button type=\"submit\">Đăng nhập</button></form></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/accountapi/server/channel_login.aspx")) {
                send(exchange, 200, "text/plain; charset=utf-8", webLogin(params).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = answer(path, params);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/api/game/config":
                return ok("").put("data", config);
            case "/api/game/update":
                return new JSONObject().put("status", true).put("update", update);
            case "/api/user/check_device": {
                String device = p.get("device_id");
                if (empty(device)) {
                    return fail(1, "Không xác định được thiết bị");
                }
                User user = devices.get(device);
                boolean first = user == null;
                if (first) {
                    user = newUser(null);
                    devices.put(device, user);
                }
                return ok("").put("first_login", first ? 1 : 0).put("data", session(user));
            }
            case "/api/user/logout": {
                User user = users.get(p.get("user_id"));
                if (user == null) {
                    return new JSONObject().put("_code", "0").put("message", "Tài khoản không tồn tại");
                }
                tokens.values().removeIf(u -> u == user);
                return new JSONObject().put("_code", "1").put("message", "Đăng xuất thành công");
            }
            case "/api/event": {
                events.add(p);
                return ok("");
            }
            case "/api/notification/list": {
                User user = users.get(p.get("user_id"));
                return new JSONObject().put("Status", user == null ? 0 : 1)
                        .put("Data", new JSONArray(user == null ? new ArrayList<JSONObject>() : user.notifications));
            }
            case "/api/referrer":
                referrers.add(p.get("referrer"));
                return new JSONObject().put("Status", 1);
            case "/api/facebook/invite": {
                User user = users.get(p.get("user_id"));
                if (user == null) {
                    return new JSONObject().put("Status", 0);
                }
                for (String id : p.getOrDefault("recipients", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
                    if (!id.isEmpty()) {
                        user.invited.add(id);
                    }
                }
                return new JSONObject().put("Status", 1);
            }
            case "/api/device/register":
                if (empty(p.get("device_token")) || empty(p.get("user_id"))) {
                    return new JSONObject().put("error_code", 1);
                }
                pushRegistrations.put(p.get("user_id"), p.get("device_token"));
                return new JSONObject().put("error_code", 0);
            case "/api/login/facebook": {
                User user = social(p, "fb_id");
                return new JSONObject().put("Status", 1).put("DataFB", String.join(",", user.invited));
            }
            case "/api/login/google":
                social(p, "gg_id");
                return ok("Đăng nhập Google thành công");
            case "/userinfo/v2/me":
                // Only an access_token parameter is read. Google's endpoint also accepts the token
                // in an Authorization Bearer header, and it answers an unknown token with 401
                // where this gives 404.
                return googleProfiles.get(p.get("access_token"));
        }
        User user = tokens.get(p.get("access_token"));
        if (user == null) {
            return fail(401, "Phiên đăng nhập không hợp lệ");
        }
        switch (path) {
            case "/api/user/balance":
                return ok("").put("data", new JSONObject().put("balance", user.balance));
            case "/api/payment": {
                if (!paid) {
                    return fail(402, "unpaid");
                }
                user.balance += Long.parseLong(p.get("amount"));
                return ok("paid").put("data", new JSONObject().put("transaction_id", "T" + (++transactions)).put("balance", user.balance));
            }
            case "/api/user/mobile":
                return ok("").put("data", new JSONObject().put("mobile", user.phone));
            case "/api/user/upload_image":
                user.images.add(p.get("url"));
                return ok("Tải ảnh lên thành công");
            case "/api/user/info":
                return ok("").put("data", new JSONObject().put("user_id", user.id).put("user_name", user.name)
                        .put("avatar_url", baseUrlOf() + "/avatar/" + user.id).put("phone", user.phone).put("id_number", user.idNumber)
                        .put("is_locked", user.locked).put("is_foreigner", user.foreigner).put("has_own_account", !user.password.isEmpty())
                        .put("gg_id", user.ggId).put("gg_name", user.ggName).put("gg_email", user.ggEmail)
                        .put("fb_id", user.fbId).put("fb_name", user.fbName).put("fb_email", user.fbEmail));
            case "/api/user/avatar":
                user.avatar = Base64.getDecoder().decode(p.get("image"));
                return ok("Cập nhật ảnh đại diện thành công").put("data", new JSONObject().put("avatar_url", baseUrlOf() + "/avatar/" + user.id));
            case "/api/user/facebook/connect":
                return link(user, true, p.get("fb_id"), p.get("name"), p.get("email"), false);
            case "/api/user/facebook/link":
                return link(user, true, p.get("fb_id"), p.get("name"), p.get("email"), Boolean.parseBoolean(p.get("remove")));
            case "/api/user/google/link":
                return link(user, false, p.get("gg_id"), p.get("name"), p.get("email"), Boolean.parseBoolean(p.get("remove")));
        }
        return null;
    }

    /** Links (or, with remove, unlinks) a Facebook or Google account to the user. */
    private JSONObject link(User user, boolean facebook, String id, String name, String email, boolean remove) throws JSONException {
        String linked = facebook ? user.fbId : user.ggId;
        if (remove) {
            if (empty(id) || !id.equals(linked)) {
                return fail(3, "Tài khoản không khớp với tài khoản đã liên kết");
            }
            id = name = email = "";
        } else {
            for (User other : users.values()) {
                if (other != user && !empty(id) && id.equals(facebook ? other.fbId : other.ggId)) {
                    return fail(2, "Tài khoản đã được liên kết với tài khoản Scoin khác");
                }
            }
        }
        if (facebook) {
            user.fbId = id;
            user.fbName = name;
            user.fbEmail = email;
        } else {
            user.ggId = id;
            user.ggName = name;
            user.ggEmail = email;
        }
        return ok(remove ? "Hủy liên kết thành công" : "Liên kết thành công");
    }

    /** The account with this Facebook/Google id, else the device's account (which gets it linked), else a new one. */
    private User social(Map<String, String> p, String idKey) {
        String id = p.get(idKey);
        for (User user : users.values()) {
            if (!empty(id) && id.equals(idKey.equals("fb_id") ? user.fbId : user.ggId)) {
                return user;
            }
        }
        User user = devices.get(p.get("device_id"));
        if (user == null) {
            user = newUser(p.get("name"));
            if (!empty(p.get("device_id"))) {
                devices.put(p.get("device_id"), user);
            }
        }
        if (idKey.equals("fb_id")) {
            user.fbId = id;
            user.fbName = p.getOrDefault("name", "");
            user.fbEmail = p.getOrDefault("email", "");
        } else {
            user.ggId = id;
            user.ggName = p.getOrDefault("name", "");
            user.ggEmail = p.getOrDefault("email", "");
        }
        return user;
    }

    /** The web login's answer: signs in (or registers) the named account. */
    private JSONObject webLogin(Map<String, String> p) throws JSONException {
        String name = p.get("user_name");
        String password = p.getOrDefault("password", "");
        if (empty(name) || password.isEmpty()) {
            return fail(1, "Vui lòng nhập tài khoản và mật khẩu");
        }
        for (User user : users.values()) {
            if (name.equals(user.name)) {
                return password.equals(user.password) ? ok("").put("data", session(user)) : fail(2, "Sai mật khẩu");
            }
        }
        User user = newUser(name);
        user.password = password;
        return ok("").put("data", session(user));
    }

    private User newUser(String name) {
        String id = String.valueOf(100001 + users.size());
        User user = new User(id, empty(name) ? "scoin" + id : name);
        users.put(id, user);
        return user;
    }

    private JSONObject session(User user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return new JSONObject().put("access_token", token).put("user_id", user.id).put("user_name", user.name).put("account_type", 0);
    }

    private String baseUrlOf() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("error_code", 0).put("message", message);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("status", false).put("error_code", code).put("message", message);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A 64x64 PNG in a colour of the user's own. */
    private static byte[] defaultAvatar(User user) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((user.id.hashCode() % 360) / 360f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
