/*
 * Stands in for the SDK's platform server: it speaks the protocol of sdkcore's ServerService.
 * A small JVM program on loopback that keeps real state in memory:
 * accounts with passwords, guest accounts, SMS/email codes (printed to System.out, where a user
 * reads them), tokens checked on later calls, roles, orders, events, agreement texts, a language
 * pack and placeholder web pages. Payment is a billing service: no HTTP call ever marks an order
 * paid; only code holding this object can change Order.status. The request signature is not
 * verified.
 */
package platformserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves all requests on loopback through one handler, which merges query and form fields into one
 * map. A POST whose path ends in an API name runs api() while holding this object's lock. A
 * matching GET gets the language pack, an icon or an HTML page. Anything else gets 404, and an
 * exception gets 500. api() answers open calls first, then needs a token that maps to a user, then
 * an order owned by that user, and for pay info and post also its pay_token. Each JSON reply is a
 * code, msg, data and lang envelope, and each login-type reply issues a fresh user_token.
 */
public class PlatformServer {

    public static final int OK = 200;
    public static final int BAD_PARAM = 400;
    public static final int LOGIN_FAILED = 1001;
    public static final int TOKEN_INVALID = 1002;
    public static final int ALREADY_EXISTS = 1003;
    public static final int BAD_CODE = 1004;
    public static final int NO_ORDER = 1005;
    public static final int NOT_REGISTERED = 1006;
    public static final int NOT_PAID = 1007;

    /** Sms type the SDK uses when a code is requested for a forgotten password. */
    public static final int SMS_TYPE_RESET = 5;
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final String LANG_PATH = "lang/en.json";
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** An account; username is the login name (a mobile number or email for those registrations). */
    public static final class Account {
        public final String username;
        public final String memId;
        public final boolean guest;
        public volatile String password;
        public volatile String cpUserToken = "";
        volatile boolean claimed;
        public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

        Account(String username, String password, String memId, boolean guest) {
            this.username = username;
            this.password = password;
            this.memId = memId;
            this.guest = guest;
        }
    }

    /** An order from hw/preorder. status/cpStatus: "1" = unpaid/undelivered, "2" = paid/delivered. */
    public static final class Order {
        public final String orderId;
        public final String username;
        public final String cpOrderId;
        public final String productId;
        public final String productName;
        public final String currency;
        public final float price;
        public final String payToken;
        public final Map<String, String> role;
        public volatile String payway = "";
        public volatile String status = "1";
        public volatile String cpStatus = "1";

        Order(String orderId, String username, Map<String, String> p, float price, String payToken) {
            this.orderId = orderId;
            this.username = username;
            this.cpOrderId = p.get("order-cp_order_id");
            this.productId = str(p.get("order-product_id"));
            this.productName = str(p.get("order-product_name"));
            this.currency = p.get("order-currency") == null || p.get("order-currency").isEmpty() ? "USD" : p.get("order-currency");
            this.price = price;
            this.payToken = payToken;
            this.role = strip(p, "role-");
        }
    }

    private static final class Code {
        final String code;
        final int type;
        final long time = System.currentTimeMillis();

        Code(String code, int type) {
            this.code = code;
            this.type = type;
        }
    }

    /** username -> account */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** user_token -> username; remove an entry to make a token invalid */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** order_id -> order */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** hw/event reports: the event-* fields without prefix, plus "username" when the token is known */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** crash-msg of each hw/crash upload */
    public final List<String> crashes = new CopyOnWriteArrayList<>();
    public final AtomicInteger heartbeats = new AtomicInteger();

    // Settings a test may change before the client asks.
    /** get/user/protocol status: 1 = no privacy dialog needed, anything else shows it */
    public volatile int protocolStatus = 2;
    /** startup toggle: 2 asks the client to run its native init once more */
    public volatile int toggle = 1;
    /** startup hb_time in seconds (0 = no heartbeat) */
    public volatile int hbTime = 30;
    /** startup up_info.up_status: 1 opens the update page */
    public volatile int upStatus = 0;
    /** startup google_wallet.package_name; empty sends an empty wallet (no check) */
    public volatile String walletPackage = "";
    /** OrderInfo.check of new orders: 0 = SDK pay page, 1 = web pay page (url), 2 = Google Play */
    public volatile int payCheck = 0;
    /** User.url (real-name page) and User.bulletin_url given on login; empty by default */
    public volatile String realNameUrl = "";
    public volatile String loginBulletinUrl = "";
    public volatile String bulletinTitle = "Server notice";
    public volatile String bulletinContent = "Welcome! Servers are open around the clock.";

    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** "type:open_id" -> username */
    private final Map<String, String> oauthAccounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10000);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private volatile Order lastOrder;
    private HttpServer server;
    private ExecutorService executor;

    public static PlatformServer start(int port) {
        PlatformServer ps = new PlatformServer();
        try {
            ps.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        ps.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platformserver");
            t.setDaemon(true);
            return t;
        });
        ps.server.setExecutor(ps.executor);
        ps.server.createContext("/", ps::handle);
        ps.server.start();
        return ps;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        PlatformServer ps = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("[platformserver] platform server stand-in listening on " + ps.baseUrl());
    }

    // ===== accessors for tests =====

    /** The last unused code sent to a mobile number or email address, or null. */
    public String lastCode(String address) {
        Code c = codes.get(address);
        return c == null ? null : c.code;
    }

    /** The roles uploaded for an account (role-* fields without prefix), empty if none. */
    public List<Map<String, String>> roles(String username) {
        Account a = accounts.get(username);
        return a == null ? Collections.<Map<String, String>>emptyList() : a.roles;
    }

    public Order lastOrder() {
        return lastOrder;
    }

    /** Creates an account as hw/user/reg does; returns null if the name is taken. */
    public Account addAccount(String username, String password) {
        Account a = new Account(username, password, String.valueOf(nextId.incrementAndGet()), false);
        return accounts.putIfAbsent(username, a) == null ? a : null;
    }

    // ===== HTTP =====

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
                String api = route(path, API);
                if (api != null) {
                    JsonObject reply;
                    synchronized (this) {
                        reply = api(api, p, ex);
                    }
                    System.out.println("[platformserver] POST " + path + " -> " + reply.get("code"));
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes("UTF-8"));
                    return;
                }
            } else if ("GET".equals(ex.getRequestMethod())) {
                if (route(path, Collections.singletonList(LANG_PATH)) != null) {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(languagePack()).getBytes("UTF-8"));
                    return;
                }
                if (path.matches(".*/icon/\\w+\\.png")) {
                    send(ex, 200, "image/png", ICON);
                    return;
                }
                String page = route(path, PAGES.keySet());
                if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", page(page, p).getBytes("UTF-8"));
                    return;
                }
            }
            System.out.println("[platformserver] " + ex.getRequestMethod() + " " + path + " -> HTTP 404");
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static final List<String> API = Arrays.asList("get/user/protocol", "hw/startup", "hw/crash",
            "hw/heartbeat", "hw/event", "v8/app/getPluginList", "hw/user/regone", "hw/user/reg", "hw/user/regm",
            "hw/user/rege", "hw/user/login", "hw/sms/send", "hw/email/send", "hw/email/verify", "hw/user/logout",
            "hw/user/loginoauth", "hw/user/uprole", "wap/getbulletin", "hw/preorder", "hw/query_order",
            "hw/pay/info", "hw/pay/post", "v9/user/agreement", "v9/user/userPrivacy", "v9/user/thirdpartyshare",
            "google/checkorder");

    private JsonObject api(String api, Map<String, String> p, HttpExchange ex) {
        String base = base(ex);
        switch (api) {
            case "get/user/protocol":
                return ok(map("status", protocolStatus));
            case "hw/startup":
                JsonObject r = ok(startup(base));
                r.addProperty("lang", base + LANG_PATH);
                return r;
            case "hw/crash":
                crashes.add(str(p.get("crash-msg")));
                return ok(map());
            case "hw/event":
                Map<String, String> event = strip(p, "event-");
                String who = tokens.get(token(p, ex));
                if (who != null) {
                    event.put("username", who);
                }
                events.add(event);
                return ok(map());
            case "hw/heartbeat":
                // the SDK beats from startup on, before any login
                heartbeats.incrementAndGet();
                return ok(map("msg_cnt", 0, "url", ""));
            case "v8/app/getPluginList":
                return ok("[]");
            case "hw/user/regone":
                return regone();
            case "hw/user/reg":
                return reg(p.get("mem-username"), p.get("mem-password"), base);
            case "hw/user/login":
                return login(p.get("mem-username"), p.get("mem-password"), base);
            case "hw/sms/send":
                return sendCode("SMS", p.get("sms-mobile"), p.get("sms-type"));
            case "hw/email/send":
                return sendCode("EMAIL", p.get("sms-email"), p.get("sms-type"));
            case "hw/email/verify":
                return checkCode(p.get("sms-email"), p.get("sms-code")) == null
                        ? error(BAD_CODE, "Wrong or expired verification code") : ok(map());
            case "hw/user/regm":
                return regByCode(p.get("sms-mobile"), p.get("sms-code"), p.get("mem-password"), base);
            case "hw/user/rege":
                return regByCode(p.get("sms-email"), p.get("sms-code"), p.get("mem-password"), base);
            case "hw/user/loginoauth":
                return loginOauth(p, base);
            case "v9/user/agreement":
                return ok(map("post_title", PAGES.get("app/reg/agreement"), "post_content", AGREEMENT));
            case "v9/user/userPrivacy":
                return ok(map("post_title", "Privacy Policy", "post_content", PRIVACY));
            case "v9/user/thirdpartyshare":
                return ok(map("post_title", "Third-Party Information Sharing", "post_content", THIRD_PARTY));
            case "google/checkorder":
                Order o = orders.get(str(p.get("order-order_id")));
                if (o == null) {
                    return error(NO_ORDER, "Order not found");
                }
                return "2".equals(o.status) ? ok(map("order_id", o.orderId, "status", o.status, "cpStatus", o.cpStatus))
                        : error(NOT_PAID, "Order not paid");
            default:
                break;
        }
        // Everything below needs a valid login token.
        String token = token(p, ex);
        String user = tokens.get(token);
        if (user == null) {
            return error(TOKEN_INVALID, "Login expired, please log in again");
        }
        switch (api) {
            case "hw/user/logout":
                tokens.remove(token);
                return ok(map());
            case "hw/user/uprole":
                return upRole(user, strip(p, "role-"));
            case "wap/getbulletin":
                return ok(map("title", bulletinTitle, "content", bulletinContent));
            case "hw/preorder":
                return preorder(user, p, base);
            default:
                break;
        }
        Order o = orders.get(str(p.get("order-order_id")));
        if (o == null || !o.username.equals(user)) {
            return error(NO_ORDER, "Order not found");
        }
        if ("hw/query_order".equals(api)) {
            return ok(map("status", o.status, "cpStatus", o.cpStatus));
        }
        if (!o.payToken.equals(p.get("pay_token"))) {
            return error(BAD_PARAM, "Invalid pay token");
        }
        if ("hw/pay/info".equals(api)) {
            List<Object> types = new ArrayList<>();
            for (Map.Entry<String, String> w : PAY_WAYS.entrySet()) {
                types.add(map("name", w.getValue(), "payway", w.getKey(), "icon", base + "icon/" + w.getKey() + ".png",
                        "url", "", "mem_rate", 1, "rebate_cnt", 0, "mark", o.currency, "amount", o.price, "choice", false));
            }
            return ok(map("pay_token", o.payToken, "order_id", o.orderId, "product_name", o.productName,
                    "product_price", o.price, "real_amount", o.price, "ptb_cnt", 0, "ptb_rate", 0, "gm_cnt", 0,
                    "gm_rate", 0, "benefit_type", 0, "pay_type", types));
        }
        // hw/pay/post
        String payway = str(p.get("payway"));
        if (!PAY_WAYS.containsKey(payway)) {
            return error(BAD_PARAM, "Unknown pay way");
        }
        o.payway = payway;
        boolean nativePay = "nativepay".equals(payway);
        return ok(map("is_native", nativePay ? 2 : 1, "pay_type", payway, "order_id", o.orderId,
                "token", nativePay ? o.payToken : payPageUrl(base, o), "status", o.status, "real_amount", o.price));
    }

    // ===== accounts =====

    private JsonObject regone() {
        String name;
        do {
            name = "guest" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        Account a = new Account(name, randomString(8), String.valueOf(nextId.incrementAndGet()), true);
        accounts.put(name, a);
        return ok(map("username", a.username, "password", a.password, "type", 1, "mem_id", a.memId, "uid", a.memId));
    }

    private JsonObject reg(String username, String password, String base) {
        if (username == null || username.trim().isEmpty()) {
            return error(BAD_PARAM, "Please enter an account");
        }
        if (password == null || password.isEmpty()) {
            return error(BAD_PARAM, "Please enter a password");
        }
        Account a = accounts.get(username);
        if (a != null) {
            // The guest name offered by hw/user/regone is confirmed by registering it unchanged.
            if (!a.guest || a.claimed || !a.password.equals(password)) {
                return error(ALREADY_EXISTS, "This account already exists");
            }
            a.claimed = true;
        } else {
            a = addAccount(username, password);
        }
        return ok(user(a, base));
    }

    private JsonObject login(String username, String password, String base) {
        if (password == null || password.isEmpty()) {
            return error(BAD_PARAM, "Please enter a password");
        }
        Account a = username == null ? null : accounts.get(username);
        if (a == null || !a.password.equals(password)) {
            return error(LOGIN_FAILED, "Wrong account or password");
        }
        return ok(user(a, base));
    }

    private JsonObject sendCode(String kind, String address, String typeText) {
        if (address == null || address.trim().isEmpty()) {
            return error(BAD_PARAM, "EMAIL".equals(kind) ? "Please enter an email address" : "Please enter a mobile number");
        }
        int type = parseInt(typeText);
        boolean exists = accounts.containsKey(address);
        if (type == SMS_TYPE_RESET && !exists) {
            return error(NOT_REGISTERED, address + " is not registered");
        }
        if (type != SMS_TYPE_RESET && exists) {
            return error(ALREADY_EXISTS, address + " is already registered");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(address, new Code(code, type));
        System.out.println("[platformserver] " + kind + " code for " + address + " (type " + type + "): " + code);
        return ok(map());
    }

    private Code checkCode(String address, String code) {
        Code c = address == null ? null : codes.get(address);
        if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.time > CODE_LIFETIME_MS) {
            return null;
        }
        return c;
    }

    /** hw/user/regm and rege: registers the address, or resets its password when the code was sent for a reset. */
    private JsonObject regByCode(String address, String code, String password, String base) {
        if (address == null || address.trim().isEmpty()) {
            return error(BAD_PARAM, "Please enter a mobile number or email address");
        }
        if (password == null || password.isEmpty()) {
            return error(BAD_PARAM, "Please enter a password");
        }
        Code c = checkCode(address, code);
        if (c == null) {
            return error(BAD_CODE, "Wrong or expired verification code");
        }
        Account a = accounts.get(address);
        if (c.type == SMS_TYPE_RESET) {
            if (a == null) {
                return error(NOT_REGISTERED, address + " is not registered");
            }
            a.password = password;
        } else {
            if (a != null) {
                return error(ALREADY_EXISTS, address + " is already registered");
            }
            a = addAccount(address, password);
        }
        codes.remove(address);
        return ok(user(a, base));
    }

    private JsonObject loginOauth(Map<String, String> p, String base) {
        String openId = p.get("oauth-open_id");
        if (openId == null || openId.isEmpty()) {
            return error(BAD_PARAM, "Third-party login failed: no account id");
        }
        String type = str(p.get("oauth-type"));
        String key = type + ":" + openId;
        String name = oauthAccounts.get(key);
        if (name == null) {
            name = "oauth" + type + "_" + openId;
            addAccount(name, randomString(16));
            oauthAccounts.put(key, name);
        }
        return ok(user(accounts.get(name), base));
    }

    /** The User object of a login: issues a new user_token and cp_user_token. */
    private Map<String, Object> user(Account a, String base) {
        String token = randomString(32);
        tokens.put(token, a.username);
        a.cpUserToken = randomString(32);
        List<Object> floatList = new ArrayList<>();
        floatList.add(map("name", PAGES.get("cfloat/account.html"), "url", base + "cfloat/account.html"));
        floatList.add(map("name", PAGES.get("cfloat/service.html"), "url", base + "cfloat/service.html"));
        return map("username", a.username, "uid", a.memId, "mem_id", a.memId, "user_token", token,
                "cp_user_token", a.cpUserToken, "type", 0,
                "auth_info", map("id_card", "", "realName", "", "is_auth", 1, "birthday", "", "status", 1),
                "notice", map(), "float_point", map("list", floatList), "url", realNameUrl, "agent_game", "",
                "account_url", "", "bulletin_url", loginBulletinUrl);
    }

    // ===== roles and orders =====

    private JsonObject upRole(String user, Map<String, String> role) {
        if (str(role.get("role_id")).isEmpty() || str(role.get("server_id")).isEmpty()) {
            return error(BAD_PARAM, "Role id and server id are required");
        }
        List<Map<String, String>> roles = accounts.get(user).roles;
        roles.removeIf(r -> r.get("role_id").equals(role.get("role_id")) && r.get("server_id").equals(role.get("server_id")));
        roles.add(role);
        return ok(map());
    }

    private JsonObject preorder(String user, Map<String, String> p, String base) {
        float price;
        try {
            price = Float.parseFloat(str(p.get("order-product_price")));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (str(p.get("order-cp_order_id")).isEmpty() || !(price > 0)) {
            return error(BAD_PARAM, "Order id and a price above 0 are required");
        }
        String id = "P" + System.currentTimeMillis() + nextId.incrementAndGet();
        Order o = new Order(id, user, p, price, randomString(24));
        orders.put(id, o);
        lastOrder = o;
        int check = payCheck;
        return ok(map("check", check, "order_id", id, "url", check == 1 ? payPageUrl(base, o) : "", "pay_token", o.payToken));
    }

    private static String payPageUrl(String base, Order o) {
        return base + "pay/page?order_id=" + o.orderId;
    }

    // ===== startup, texts, pages =====

    private Map<String, Object> startup(String base) {
        String pkg = walletPackage;
        Map<String, Object> wallet = pkg.isEmpty()
                ? map("package_name", "", "pay_class", "", "down_url", "", "msg", "")
                : map("package_name", pkg, "pay_class", pkg + ".PayActivity", "down_url", base + "wallet/download",
                "msg", "Please install the wallet app to pay");
        String host = base.substring("http://".length(), base.length() - 1);
        return map("toggle", toggle, "user_token", "", "agent_game", "", "hb_time", hbTime,
                "up_info", map("up_status", upStatus, "url", base + "app/update"),
                "oauth_list", Arrays.asList(map("type", 11, "name", "google"), map("type", 9, "name", "facebook")),
                "google_wallet", wallet,
                "ai_help", map("app_key", "stub_app_key", "domain", host, "and_app_id", "stub_android_app"));
    }

    private static final String AGREEMENT = "<h3>User Agreement</h3><p>By creating an account you agree to play fair, "
            + "to keep your password to yourself and to follow the game rules.</p>";
    private static final String PRIVACY = "<h3>Privacy Policy</h3><p>We keep your account name, device information "
            + "and game records only to run the game and the account service.</p>";
    private static final String THIRD_PARTY = "<h3>Third-Party Information Sharing</h3><p>Sign-in providers "
            + "(Google, Facebook) receive only what is needed to log you in.</p>";

    private static final Map<String, String> PAGES = new LinkedHashMap<>();
    /** payway -> name of the pay types on the pay page; "nativepay" takes the native plugin path */
    private static final Map<String, String> PAY_WAYS = new LinkedHashMap<>();

    static {
        PAY_WAYS.put("webpay", "Card (web page)");
        PAY_WAYS.put("nativepay", "Wallet (app)");
        PAGES.put("wap/forgetpwd/index", "Forgot Password");
        PAGES.put("app/reg/agreement", "User Agreement");
        PAGES.put("cfloat/index.html", "User Centre");
        PAGES.put("cfloat/account.html", "My Account");
        PAGES.put("cfloat/service.html", "Customer Service");
        PAGES.put("pay/page", "Payment");
        PAGES.put("app/update", "Game Update");
        PAGES.put("wallet/download", "Wallet Download");
    }

    private String page(String key, Map<String, String> query) {
        String title = PAGES.get(key);
        String body;
        if ("app/reg/agreement".equals(key)) {
            body = AGREEMENT;
        } else if ("pay/page".equals(key)) {
            Order o = orders.get(str(query.get("order_id")));
            body = o == null ? "<p>Order not found.</p>" : "<p>Order " + esc(o.orderId) + ": " + esc(o.productName)
                    + ", " + o.price + " " + esc(o.currency) + "</p><p>Status: " + ("2".equals(o.status) ? "paid" : "unpaid")
                    + "</p><p>This stand-in takes no payment.</p>";
        } else {
            body = "<p>" + title + " page of the platform server stand-in.</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The language pack: the keys of sdkcore's LanguageUtil (including the one with a trailing space). */
    private static Map<String, String> languagePack() {
        String[] kv = {
                "app_name", "Game SDK", "user_login", "Account Login", "login_game", "Enter Game",
                "fast_register", "Quick Registration", "phone_register", "Mobile Registration",
                "phone_reg", "Mobile Registration", "username_register", "Account Registration",
                "username_name_register", "Account Registration", "one_key_register", "One-Tap Registration",
                "complete_register", "Complete Registration", "back_login", "Back to Login",
                "forget_password", "Forgot password?", "confirm", "Confirm", "huo_sdk_mine", "Me",
                "huo_hint_account", "Account", "huo_hint_password", "Password",
                "huo_user_digits", "6-16 letters or digits", "huo_input_hint_phone", "Mobile number",
                "huo_input_hint_phone_pwd", "Password (at least 6 characters)", "huo_input_hint_code", "Verification code",
                "huo_input_get_code", "Get Code", "huo_hint_real_name", "Real name", "huo_hint_cert", "ID number",
                "real_name_auth", "Real-Name Verification", "huo_sdk_agree", "I have read and agree to the",
                "huo_sdk_register_agreement", "User Agreement", "huo_sdk_forget_title", "Reset Password",
                "huo_sdk_forget_confirm", "Reset and Log In", "huo_sdk_login_third", "Other ways to log in",
                "huo_sdk_login_switch", "Switch Account",
                "huo_sdk_login_welcome", "Welcome back", "huo_sdk_login_wait", "Logging in...",
                "huo_sdk_login_no_google_title", "Google Play services are not available on this device",
                "huo_sdk_try_play", "Play as Guest", "huo_sdk_net_fail", "Network error, please check your connection",
                "huo_sdk_net_repeat", "Please do not repeat the request", "huo_sdk_init_fail", "SDK initialization failed",
                "huo_sdk_role_info_null", "Role information is missing", "huo_sdk_role_type_null", "Role event type is missing",
                "huo_sdk_role_id_null", "Role ID is missing", "huo_sdk_role_name_null", "Role name is missing",
                "huo_sdk_role_level_null", "Role level is invalid", "huo_sdk_role_vip_null", "Role VIP level is invalid",
                "huo_sdk_role_service_id_null", "Server ID is missing", "huo_sdk_role_service_name_null", "Server name is missing",
                "huo_sdk_pay_order_id_null", "Order number is missing", "huo_sdk_pay_goods_null", "Product ID is missing",
                "huo_sdk_pay_goods_name_null", "Product name is missing", "huo_sdk_pay_price_null", "Price is missing",
                "huo_sdk_pay_price_format_err", "Price format is invalid", "huo_sdk_pay_param_err", "Payment parameters are invalid",
                "huo_sdk_pay_please_login", "Please log in before paying", "huo_sdk_pay_product_title", "Product",
                "huo_sdk_pay_price", "Amount", "huo_sdk_pay_sure", "Pay Now"};
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    // ===== helpers =====

    private JsonObject ok(Object data) {
        return envelope(OK, "success", data);
    }

    private JsonObject error(int code, String msg) {
        return envelope(code, msg, null);
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", gson.toJsonTree(data));
        o.addProperty("lang", "");
        return o;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The fields with the given prefix, prefix removed. */
    private static Map<String, String> strip(Map<String, String> p, String prefix) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                m.put(e.getKey().substring(prefix.length()), e.getValue());
            }
        }
        return m;
    }

    /** The token from the form field "token", else from an HS-Token header (the client may add it twice). */
    private static String token(Map<String, String> p, HttpExchange ex) {
        String t = str(p.get("token"));
        List<String> headers = ex.getRequestHeaders().get("HS-Token");
        if (t.isEmpty() && headers != null) {
            for (String h : headers) {
                if (!h.isEmpty()) {
                    return h;
                }
            }
        }
        return t;
    }

    /** http://<Host header>/ ; every path prefix of the client's base URL is accepted by route(). */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
    }

    /** The key that the path ends with (as whole segments), or null. */
    private static String route(String path, java.util.Collection<String> keys) {
        int i = 0;
        while (true) {
            if (keys.contains(path.substring(i))) {
                return path.substring(i);
            }
            i = path.indexOf('/', i) + 1;
            if (i == 0) {
                return null;
            }
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String randomString(int len) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
