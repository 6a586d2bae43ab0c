/*
 * Each request runs through handle, which merges query and body fields into one map (a body field
 * overrides a query field of the same name) and picks the answer by the lower-cased last path
 * segment, with the page logic held under the server's lock so that it and onTick do not
 * interleave. Pages other than the open ones need a live cookie session, whose last-seen time is
 * refreshed on each such request, and go through withSession; mtjvg.aspx passes on to trading by
 * its msg number. A new order waits in pending under a random token until confirmOrder moves it
 * into orders. onTick, driven by the MarketModel, then confirms, fills and settles orders and
 * drops expired sessions with their stream tokens. Code that takes both locks takes this first,
 * then model.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import stubs.server.MarketModel.Stock;

/**
 * Stand-in for the broker's HTTP server (the .aspx pages of api/MTradingService and the pages the
 * app opens in WebViews), written from what the app sends and what its parsers read. Listens on
 * 127.0.0.1 only and keeps users, sessions, accounts, holdings, favourite groups, orders, volume
 * alerts, trading ideas and news in memory; every answer is computed from that state and from the
 * shared {@link MarketModel}.
 * <p>
 * Formats: page-cell replies are {@code <td id="KEY">value</td>...} (LoginHtmlParser pastes them
 * into the table of the app's login.html and reads them by TD id); favourites answer XML with an
 * ErrMsg element; mtjvg.aspx answers the delimited text of OrderStatusParser ("DC"), the order
 * detail ("code#value*..."), new order ("DA,*mode*token[*text]"), confirm ("DB,ref*mode[*text]"),
 * amend ("DE,orderNo,ref*mode[*text]") and cancel ("DL,orderNo,ref*mode[*text]"); amend and
 * cancel give a rejected trading PIN as mode 2, the field the app reads to ask for the PIN again. A
 * request without a live session cookie answers the SESSEXPD cell the app checks for, except the
 * login, the public pages and the trading ideas, which the login screen asks for before anyone logs
 * in. A login from an app version older than LATEST_VERSION is refused with a newer-version message.
 * New orders for today are refused while the market is closed (see marketClosed); the app then
 * resends them for the next trading day (orderdate), and they wait as Queued until that day.
 */
public final class BrokerServer {

    static final String COOKIE = "SessionId";
    /** Keys the app passes to CryptoUtils.xorEncode / encrypt for PINs and passwords. */
    private static final String[] KEYS = {"SAMPLE_KEY", "ENCODE_KEY_PLACEHOLDER", "ENCRYPTION_KEY", "ENCRYPTION_KEY_PLACEHOLDER"};
    private static final String[] OPEN = {"Queued", "Confirmed", "Partially Matched", "Amended", "Reduced"};
    /** The app version now published; a login from an older one is refused (LoginTask's newer-version dialog). */
    private static final String LATEST_VERSION = "1.0.0";

    static final class Account {
        final String code, name, branch;
        double cash;
        final Map<String, int[]> holdings = new LinkedHashMap<>();   // code -> {shares, average cost in thousandths}

        Account(String code, String name, String branch, double cash) {
            this.code = code; this.name = name; this.branch = branch; this.cash = cash;
        }
    }

    static final class Group {
        int id;
        String name;
        final List<String> stocks = new ArrayList<>();

        Group(int id, String name, String... codes) {
            this.id = id; this.name = name;
            for (String c : codes) stocks.add(c);
        }
    }

    static final class User {
        final String id, name, pin, flag, message;
        String password, pwdChange;
        final boolean allowGtd;
        final List<Account> accounts = new ArrayList<>();
        final List<Group> groups = new ArrayList<>();
        final Map<String, Integer> volumeAlerts = new LinkedHashMap<>();

        User(String id, String password, String pin, String name, String flag, String message, boolean allowGtd) {
            this.id = id; this.password = password; this.pin = pin; this.name = name; this.flag = flag;
            this.message = message; this.allowGtd = allowGtd; this.pwdChange = "1";
        }
    }

    static final class Order {
        int ref, qty, prevQty, matched, price, statusId;
        String orderNo = "", status, validity, expiry, tradeDate;
        double matchedValue;
        char side;
        User user;
        Account account;
        Stock stock;
        Date entered, updated;
    }

    static final class Session {
        final User user;
        long lastSeen = System.currentTimeMillis();
        final List<String> tokens = new ArrayList<>();

        Session(User user) {
            this.user = user;
        }
    }

    /** News, research and trading ideas: {id, title, date, stock code or "", body}. */
    final List<String[]> masaNews = new ArrayList<>(), djNews = new ArrayList<>(), research = new ArrayList<>(), ideas = new ArrayList<>();

    private final MarketModel model;
    private final int port, streamPort;
    private final long sessionMillis;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> streamTokens = new HashMap<>();
    private final Map<String, Order> pending = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<Integer, Integer> newsMark = new HashMap<>();   // stock id -> last reported move in whole percent
    private int nextRef = 300001, nextOrderNo = 2500001, nextNews = 5001;
    private HttpServer server;

    public BrokerServer(MarketModel model, int port, int streamPort) {
        this.model = model;
        this.port = port;
        this.streamPort = streamPort;
        this.sessionMillis = Long.getLong("broker.session.minutes", 30) * 60000L;
        User demo = new User("demo", "demo123", "123456", "DEMO USER", "S", "Login successful.", true);
        Account cash = new Account("D0001234", "DEMO USER", "001", 50000);
        cash.holdings.put("1001", new int[]{2000, 8420});
        cash.holdings.put("1003", new int[]{5000, 4300});
        cash.holdings.put("7001", new int[]{10000, 310});
        Account margin = new Account("M0005678", "DEMO USER MARGIN", "002", 120000);
        margin.holdings.put("1004", new int[]{1000, 11200});
        demo.accounts.add(cash);
        demo.accounts.add(margin);
        demo.groups.add(new Group(1, "Banks", "1001", "1008"));
        demo.groups.add(new Group(2, "Watch List", "1002", "1003", "1005"));
        demo.volumeAlerts.put("1001", 150);
        demo.volumeAlerts.put("1005", 200);
        User second = new User("trader2", "pass456", "654321", "SECOND TRADER", "W",
                "Your password will expire in 7 days. Please change it soon.", false);
        Account acc2 = new Account("T0002222", "SECOND TRADER", "003", 8000);
        acc2.holdings.put("1006", new int[]{20000, 900});
        second.accounts.add(acc2);
        second.groups.add(new Group(1, "My List", "1006", "1007"));
        users.put(demo.id, demo);
        users.put(second.id, second);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        masaNews.add(new String[]{"4001", "ALPHBNK - Quarterly report for the financial period ended 30 Jun", today + " 08:00 AM", "1001", "Alpha Bank reports revenue growth of 6% for the quarter."});
        masaNews.add(new String[]{"4002", "GAMATEL - Entitlement: interim single-tier dividend", today + " 08:15 AM", "1003", "An interim single-tier dividend of 2.1 sen per share."});
        masaNews.add(new String[]{"4003", "LAMBDA - Suspension of trading pending an announcement", today + " 08:30 AM", "7002", "Trading in the securities is suspended pending a material announcement."});
        djNews.add(new String[]{"6001", "Asian shares steady as investors await rate decision", today + " 08:45 AM", "", "Regional markets traded in a narrow range."});
        djNews.add(new String[]{"6002", "Palm oil futures edge higher on export demand", today + " 09:05 AM", "", "Benchmark futures rose for a second day."});
        research.add(new String[]{"7001", "Alpha Bank - Maintain BUY, target 9.80", today, "1001", "Earnings in line; asset quality stable."});
        research.add(new String[]{"7002", "Plantation sector - Neutral on softer yields", today, "1002", "Output seasonally lower in the coming quarter."});
        ideas.add(new String[]{"901", "DELTPWR: breakout above resistance", today, "1004", "12600"});
        ideas.add(new String[]{"902", "EPSGLOV: rebound from support", today, "1005", "1700"});
        ideas.add(new String[]{"903", "ZETACON: contract win momentum", today, "1006", "980"});
        model.onTick(this::onTick);
    }

    // ------------------------------------------------------------------ lifecycle

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "broker-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    String streamUrl(String token) {
        return "ws://127.0.0.1:" + streamPort + "/stream?sid=" + token;
    }

    /** The user id a stream session id belongs to, or null when unknown or expired. */
    synchronized String userForToken(String tokenOrUrl) {
        if (tokenOrUrl == null) return null;
        String t = tokenOrUrl.contains("sid=") ? tokenOrUrl.substring(tokenOrUrl.indexOf("sid=") + 4).split("[&#]")[0] : tokenOrUrl;
        Session s = streamTokens.get(t);
        if (s == null || !alive(s)) return null;
        return s.user.id;
    }

    private boolean alive(Session s) {
        return sessions.containsValue(s) && System.currentTimeMillis() - s.lastSeen < sessionMillis;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        String type = "text/html; charset=utf-8";
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        try {
            synchronized (this) {
                Session s = session(ex);
                switch (page) {
                    case "dopwd.aspx": reply = login(ex, p); break;
                    case "forgot_pwd.aspx": reply = forgotPassword(p); break;
                    case "aboutus.html": reply = aboutUs(); break;
                    case "getmasanewslist.aspx": type = "text/xml"; reply = newsList("MasaNews", masaNews, p); break;
                    case "getdjnewslist.aspx": type = "text/xml"; reply = newsList("DJNews", djNews, p); break;
                    case "getresearchlist.aspx": type = "text/xml"; reply = newsList("Researches", research, p); break;
                    case "getmasanewsdetail.aspx": reply = newsDetail(masaNews, p.get("id")); break;
                    case "getdjnewsdetail.aspx": reply = newsDetail(djNews, p.get("id")); break;
                    case "getresearchdetail.aspx": reply = newsDetail(research, p.get("id")); break;
                    case "history_stock_land.asp": reply = chart(p.get("stock_code"), false); break;
                    case "history_index_land.asp": reply = chart(p.get("index_code"), true); break;
                    // the login screen offers the trading ideas before anyone has logged in
                    case "getusrtrdgidealist.aspx": reply = ideaList(); break;
                    case "getusrtrdgideadtl.aspx": reply = ideaDetail(p.get("NewsID")); break;
                    default:
                        if (s == null) {
                            reply = cells("SESSEXPD", "Your session has expired. Please log in again.");
                            break;
                        }
                        s.lastSeen = System.currentTimeMillis();
                        reply = withSession(page, s, p);
                        if (reply != null && reply.startsWith("<?xml")) type = "text/xml";
                        if (reply != null && reply.matches("^D[A-Z],.*")) type = "text/plain";
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = null;
        }
        byte[] body = reply == null ? "Not found".getBytes(StandardCharsets.UTF_8) : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String withSession(String page, Session s, Map<String, String> p) {
        User u = s.user;
        switch (page) {
            case "logout.aspx":
                sessions.values().remove(s);
                for (String t : s.tokens) streamTokens.remove(t);
                return cells("LGFLAG", "S", "LGMSG", "You have logged out.");
            case "chgpwd.aspx": return changePassword(u, p);
            case "getssid.aspx": return cells("SSID", newToken(s));
            case "mtjvg.aspx": return trading(u, p);
            case "getavaillimit.aspx": return cells("AVAILLIMIT", money(available(account(u, p.get("cid"))), true));
            case "getportfolio.aspx": return portfolio(account(u, p.get("cid")));
            case "getacctsummary.aspx": return accountSummary(u, p.get("brchcode"));
            case "getusrfavgroup.aspx": return groups(u);
            case "updusrfavgroup.aspx": return manageGroup(u, p);
            case "updusrfavstock.aspx": return manageGroupStocks(u, p);
            case "movusrfavstock.aspx": return moveStock(u, p);
            case "getusrstockvollist.aspx": return volumeAlerts(u);
            case "updusrstockvol.aspx": return updateVolumeAlert(u, p);
            default: return null;
        }
    }

    private Session session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String part : header.split(";")) {
                String kv = part.trim();
                if (kv.startsWith(COOKIE + "=")) {
                    Session s = sessions.get(kv.substring(COOKIE.length() + 1));
                    if (s != null && alive(s)) return s;
                }
            }
        return null;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Page cells as the app reads them: one TD per id, pasted by the app into its login.html table. */
    static String cells(String... idValue) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < idValue.length; i += 2)
            b.append("<td id=\"").append(idValue[i]).append("\">").append(html(idValue[i + 1])).append("</td>");
        return b.toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title><style>body{font-family:sans-serif;margin:12px}td,th{padding:4px 8px;text-align:left}"
                + ".up{color:#0a0}.down{color:#c00}</style></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>";
    }

    private String newToken(Session s) {
        String t = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        s.tokens.add(t);
        streamTokens.put(t, s);
        return streamUrl(t);
    }

    /**
     * Accepts the secret as typed, as CryptoUtils.encodeText gives it, or as CryptoUtils.xorEncode
     * gives it with any key the app uses, so the app's build mode does not matter.
     */
    static boolean secretMatches(String sent, String secret) {
        if (sent == null || sent.isEmpty()) return false;
        if (sent.equalsIgnoreCase(secret) || sent.equals(encodeText(secret))) return true;
        for (String key : KEYS) if (sent.equalsIgnoreCase(xorEncode(secret, key))) return true;
        return false;
    }

    /** Same transformation as the app's CryptoUtils.encodeText. */
    static String encodeText(String text) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toUpperCase().toCharArray()) {
            String d = String.valueOf(c + 7);
            hex.append(d);
            if (d.length() < 3) hex.append('*');
        }
        int len = hex.length(), mid = len / 2;
        if (len % 2 != 0 && mid % 2 != 0) mid++;
        mid--;
        String s1 = hex.substring(0, Math.min(Math.max(mid, 0), len)), s2 = hex.substring(Math.max(mid, 0));
        return new StringBuilder(s1).reverse().toString() + new StringBuilder(s2).reverse();
    }

    /** Same transformation as the app's CryptoUtils.xorEncode. */
    static String xorEncode(String text, String key) {
        byte[] k = keyDigits(key), t = text.toUpperCase().getBytes(StandardCharsets.US_ASCII);
        if (t.length > k.length) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < t.length; i++) out.append(String.format("%02x", k[i] ^ t[i]));
        return out.toString().toUpperCase();
    }

    /** The key as xorEncode uses it: the decimal codes of its characters, one after another. */
    private static byte[] keyDigits(String key) {
        StringBuilder digits = new StringBuilder();
        for (byte c : key.getBytes(StandardCharsets.US_ASCII)) digits.append(c);
        return digits.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Undoes xorEncode (the app sends a new password xor-encoded with its login key). */
    static String xorDecode(String hex, String key) {
        byte[] k = keyDigits(key);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < hex.length() && i / 2 < k.length; i += 2)
            out.append((char) (Integer.parseInt(hex.substring(i, i + 2), 16) ^ k[i / 2]));
        return out.toString();
    }

    // ------------------------------------------------------------------ login and account pages

    private String login(HttpExchange ex, Map<String, String> p) {
        if (older(p.getOrDefault("v", ""), LATEST_VERSION))
            return cells("LGFLAG", "F", "LGMSG", "A newer version (" + LATEST_VERSION + ") of the app is available. Please update it to log in.");
        User u = users.get(p.getOrDefault("u", "").trim().toLowerCase(Locale.ROOT));
        if (u == null || !secretMatches(p.get("p"), u.password))
            return cells("LGFLAG", "F", "LGMSG", "Invalid user ID or password.");
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        Session s = new Session(u);
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; path=/; HttpOnly");
        List<String> c = new ArrayList<>(List.of("LGFLAG", u.flag, "LGMSG", u.message));
        for (int i = 0; i < u.accounts.size(); i++) {
            Account a = u.accounts.get(i);
            c.addAll(List.of("CLNT" + (i + 1), a.code + "," + a.name + "," + a.branch + ",A"));
        }
        c.addAll(List.of("NEXTTDAY", nextTradingDay(), "MARKETDEPTHLVL", "5", "SSID", newToken(s),
                "ALLOWGTD", u.allowGtd ? "Y" : "N", "SMISWS", "NVT", "PWDCHGFLAG", u.pwdChange,
                "NEWSDOMAIN", baseUrl(), "CHARTDOMAIN", baseUrl()));
        return cells(c.toArray(new String[0]));
    }

    /** Whether version a (dotted numbers, e.g. 0.9.2) comes before b; an unreadable part counts as 0. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? number(x[i]) : 0, n = i < y.length ? number(y[i]) : 0;
            if (m != n) return m < n;
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String nextTradingDay() {
        Calendar c = Calendar.getInstance();
        do c.add(Calendar.DATE, 1); while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || holiday(new SimpleDateFormat("yyyyMMdd").format(c.getTime())));
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Exchange holidays (yyyyMMdd, comma separated) from system property broker.holidays, read on
     * each request, default none: the stand-in's market trades on every other day.
     */
    static boolean holiday(String yyyyMMdd) {
        return List.of(System.getProperty("broker.holidays", "").split(",")).contains(yyyyMMdd);
    }

    /**
     * Why the market takes no orders for today now, or null while it is open: today is a holiday, or
     * the time is outside the trading hours of system property broker.market.hours ("HHmm-HHmm",
     * read on each request; default 0000-2400, always open).
     */
    static String marketClosed() {
        if (holiday(today())) return "Today is not a trading day.";
        String[] h = System.getProperty("broker.market.hours", "0000-2400").split("-");
        int now = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
        return now < Integer.parseInt(h[0].trim()) || now >= Integer.parseInt(h[1].trim()) ? "Market is closed for the day." : null;
    }

    private String changePassword(User u, Map<String, String> p) {
        String old = p.getOrDefault("oldpwd", ""), now = xorDecode(p.getOrDefault("newpwd", ""), "ENCRYPTION_KEY_PLACEHOLDER");
        if (!secretMatches(old, u.password)) return cells("LGFLAG", "F", "LGMSG", "Current password is incorrect.");
        if (now.length() < 6 || now.equalsIgnoreCase(u.password)) return cells("LGFLAG", "F", "LGMSG", "New password must have at least 6 characters and differ from the current one.");
        u.password = now;
        u.pwdChange = "1";
        return cells("LGFLAG", "S", "LGMSG", "Your password has been changed.");
    }

    private String forgotPassword(Map<String, String> p) {
        String uid = p.get("uid");
        String body = "<form method=\"post\"><p>User ID <input name=\"uid\"></p><input type=\"submit\" value=\"Reset password\"></form>";
        if (uid != null)
            body = users.containsKey(uid.trim().toLowerCase(Locale.ROOT))
                    ? "<p>A temporary password has been sent to the e-mail address registered for " + html(uid.trim()) + ".</p>"
                    : "<p>User ID " + html(uid.trim()) + " was not found.</p>" + body;
        return page("Forgot Password", body);
    }

    private String aboutUs() {
        return page("About Us", "<p>Mobile trading for your stock-broking account: live prices, watch lists, orders and portfolio.</p>"
                + "<p>Stand-in server, " + users.size() + " users, " + model.stocks.size() + " listed stocks.</p>");
    }

    private Account account(User u, String code) {
        for (Account a : u.accounts) if (a.code.equalsIgnoreCase(code == null ? "" : code.trim())) return a;
        return u.accounts.get(0);
    }

    private double reserved(Account a) {
        double r = 0;
        for (Order o : orders) if (o.account == a && o.side == 'B' && open(o)) r += (o.qty - o.matched) * (o.price / 1000.0);
        return r;
    }

    private double available(Account a) {
        return a.cash - reserved(a);
    }

    /** A price in thousandths as text, e.g. 8650 as "8.650". */
    static String px(double thousandths) {
        return String.format(Locale.US, "%.3f", thousandths / 1000.0);
    }

    static String money(double v, boolean grouped) {
        return String.format(Locale.US, grouped ? "%,.2f" : "%.2f", v);
    }

    /** One cell per holding: "code,name,shares,average cost", as PortfoliosFragment splits it. */
    private String portfolio(Account a) {
        List<String> c = new ArrayList<>();
        int i = 1;
        for (Map.Entry<String, int[]> h : a.holdings.entrySet()) {
            Stock s = model.byCode(h.getKey());
            c.addAll(List.of("PF" + i++, s.code + "," + s.name + "," + h.getValue()[0] + "," + px(h.getValue()[1])));
        }
        return cells(c.toArray(new String[0]));
    }

    private String accountSummary(User u, String branch) {
        Account found = u.accounts.get(0);
        for (Account x : u.accounts) if (x.branch.equals(branch)) found = x;
        final Account a = found;
        StringBuilder b = new StringBuilder("<p>" + html(a.code + " - " + a.name) + "</p><table>");
        double market = 0, cost = 0;
        b.append("<tr><th>Stock</th><th>Qty</th><th>Avg cost</th><th>Last</th><th>Market value</th><th>P/L</th></tr>");
        synchronized (model) {
            for (Map.Entry<String, int[]> h : a.holdings.entrySet()) {
                Stock s = model.byCode(h.getKey());
                double mv = h.getValue()[0] * s.last / 1000.0, cv = h.getValue()[0] * h.getValue()[1] / 1000.0;
                market += mv;
                cost += cv;
                b.append("<tr><td>").append(s.name).append("</td><td>").append(h.getValue()[0]).append("</td><td>")
                        .append(px(h.getValue()[1])).append("</td><td>")
                        .append(px(s.last)).append("</td><td>").append(money(mv, true))
                        .append("</td><td class=\"").append(mv >= cv ? "up" : "down").append("\">").append(money(mv - cv, true)).append("</td></tr>");
            }
        }
        long openOrders = orders.stream().filter(o -> o.account == a && open(o)).count();
        b.append("</table><table><tr><td>Cash balance</td><td>").append(money(a.cash, true))
                .append("</td></tr><tr><td>Reserved for open buy orders</td><td>").append(money(reserved(a), true))
                .append("</td></tr><tr><td>Available trading limit</td><td>").append(money(available(a), true))
                .append("</td></tr><tr><td>Portfolio market value</td><td>").append(money(market, true))
                .append("</td></tr><tr><td>Unrealised gain/loss</td><td>").append(money(market - cost, true))
                .append("</td></tr><tr><td>Open orders</td><td>").append(openOrders).append("</td></tr></table>");
        return page("Account Summary", b.toString());
    }

    // ------------------------------------------------------------------ favourites (XML)

    private static String xml(String root, String... tagValue) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + ">");
        for (int i = 0; i < tagValue.length; i += 2)
            b.append('<').append(tagValue[i]).append('>').append(html(tagValue[i + 1])).append("</").append(tagValue[i]).append('>');
        return b.append("</").append(root).append('>').toString();
    }

    private String groups(User u) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FavouriteGroups>");
        for (Group g : u.groups)
            b.append("<Group><ID>").append(g.id).append("</ID><Name>").append(html(g.name)).append("</Name><Stocks>")
                    .append(String.join(",", g.stocks)).append("</Stocks></Group>");
        return b.append("</FavouriteGroups>").toString();
    }

    private Group group(User u, String id) {
        for (Group g : u.groups) if (String.valueOf(g.id).equals(id == null ? "" : id.trim())) return g;
        return null;
    }

    private String manageGroup(User u, Map<String, String> p) {
        String action = p.getOrDefault("action", ""), name = p.getOrDefault("name", "").trim();
        Group g = group(u, p.get("id"));
        switch (action) {
            case "a": {
                String err = name.isEmpty() ? "Please enter a group name." : u.groups.size() >= 10 ? "You can keep at most 10 groups." : "";
                for (Group x : u.groups) if (x.name.equalsIgnoreCase(name)) err = "A group named " + name + " already exists.";
                if (!err.isEmpty()) return xml("AddFavouriteGroup", "ErrMsg", err, "ID", "", "Name", name);
                int id = 1;
                while (group(u, String.valueOf(id)) != null) id++;
                u.groups.add(new Group(id, name));
                u.groups.sort((x, y) -> x.id - y.id);
                return xml("AddFavouriteGroup", "ErrMsg", "", "ID", String.valueOf(id), "Name", name);
            }
            case "e":
                if (g == null) return xml("UpdateFavouriteGroup", "ErrMsg", "Group not found.");
                if (name.isEmpty()) return xml("UpdateFavouriteGroup", "ErrMsg", "Please enter a group name.");
                g.name = name;
                return xml("UpdateFavouriteGroup", "ErrMsg", "");
            case "d":
                if (g == null) return xml("DeleteFavouriteGroup", "ErrMsg", "Group not found.");
                u.groups.remove(g);
                // the app takes a group id for its tab position plus one (FJ field 66), so the
                // groups after the deleted one move up a number
                for (int i = 0; i < u.groups.size(); i++) u.groups.get(i).id = i + 1;
                return xml("DeleteFavouriteGroup", "ErrMsg", "");
            default:
                return xml("UpdateFavouriteGroup", "ErrMsg", "Unknown action.");
        }
    }

    private String manageGroupStocks(User u, Map<String, String> p) {
        Group g = group(u, p.get("groupID"));
        boolean add = "a".equals(p.get("action"));
        String root = add ? "AddFavouriteStock" : "DeleteFavouriteStock";
        if (g == null) return xml(root, "ErrMsg", "Group not found.");
        int done = 0;
        for (String code : p.getOrDefault("stock", "").split(",")) {
            Stock s = model.byCode(code.trim());
            if (s == null) continue;
            if (add && !g.stocks.contains(s.code) && g.stocks.size() < 50) { g.stocks.add(s.code); done++; }
            if (!add && g.stocks.remove(s.code)) done++;
        }
        if (done > 0) return xml(root, "ErrMsg", "");
        return xml(root, "ErrMsg", add ? "The stock is already in " + g.name + " or is not listed." : "The stock is not in " + g.name + ".");
    }

    private String moveStock(User u, Map<String, String> p) {
        Group from = group(u, p.get("groupID1")), to = group(u, p.get("groupID2"));
        Stock s = model.byCode(p.getOrDefault("stock", ""));
        if (from == null || to == null || s == null || !from.stocks.contains(s.code))
            return xml("MovFavouriteStock", "ErrMsg", "The stock could not be moved.");
        if (to.stocks.contains(s.code)) return xml("MovFavouriteStock", "ErrMsg", s.name + " is already in " + to.name + ".");
        from.stocks.remove(s.code);
        to.stocks.add(s.code);
        return xml("MovFavouriteStock", "ErrMsg", "");
    }

    // ------------------------------------------------------------------ volume alerts, ideas, news

    private String volumeAlerts(User u) {
        List<String> c = new ArrayList<>();
        int i = 1;
        for (Map.Entry<String, Integer> e : u.volumeAlerts.entrySet())
            c.addAll(List.of("STKVOL" + i++, e.getKey() + "," + model.byCode(e.getKey()).name + "," + e.getValue()));
        return cells(c.toArray(new String[0]));
    }

    private String updateVolumeAlert(User u, Map<String, String> p) {
        String action = p.getOrDefault("action", "");
        Stock s = model.byCode(p.getOrDefault("stk", ""));
        if (s == null) return "Stock not found.";
        if (action.equals("d")) return u.volumeAlerts.remove(s.code) != null ? "Volume alert for " + s.name + " removed." : "No volume alert for " + s.name + ".";
        int ptg;
        try {
            // the app adds a stock without a trigger (its user edits it afterwards): the default is 100%
            ptg = action.equals("a") && p.getOrDefault("ptg", "").trim().isEmpty() ? 100 : Integer.parseInt(p.getOrDefault("ptg", "").trim());
        } catch (NumberFormatException e) {
            return "Please enter the trigger percentage as a whole number.";
        }
        if (ptg <= 0) return "The trigger percentage must be above zero.";
        if (action.equals("a") && u.volumeAlerts.containsKey(s.code)) return "A volume alert for " + s.name + " already exists.";
        if (action.equals("e") && !u.volumeAlerts.containsKey(s.code)) return "No volume alert for " + s.name + ".";
        u.volumeAlerts.put(s.code, ptg);
        return "Volume alert for " + s.name + (action.equals("a") ? " added." : " updated.");
    }

    private String ideaList() {
        List<String> c = new ArrayList<>();
        for (String[] i : ideas) c.addAll(List.of("TRDGIDEA" + i[0], i[0] + "|" + i[1] + "|" + i[2]));
        return cells(c.toArray(new String[0]));
    }

    private String ideaDetail(String id) {
        for (String[] i : ideas)
            if (i[0].equals(id)) {
                Stock s = model.byCode(i[3]);
                int target = Integer.parseInt(i[4]);
                double upside = (target - s.last) * 100.0 / s.last;
                return page(i[1], "<p>" + html(s.longName) + " (" + s.code + ")</p><table><tr><td>Last done</td><td>"
                        + px(s.last) + "</td></tr><tr><td>Target price</td><td>"
                        + px(target) + "</td></tr><tr><td>Potential upside</td><td class=\""
                        + (upside >= 0 ? "up" : "down") + "\">" + String.format(Locale.US, "%.2f%%", upside) + "</td></tr></table><p>Published " + i[2] + "</p>");
            }
        return page("Trading Idea", "<p>This trading idea is no longer available.</p>");
    }

    /**
     * News list XML, newest first, at most "total" items, only those of "stock" when given: one
     * element named after the category per item, as NewsListParser reads it.
     */
    private String newsList(String tag, List<String[]> items, Map<String, String> p) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><NewsList>");
        String stock = p.get("stock");
        int left = parseInt(p.get("total")) > 0 ? parseInt(p.get("total")) : 30;
        for (int n = items.size() - 1; n >= 0 && left > 0; n--) {
            String[] i = items.get(n);
            if (stock != null && !stock.isEmpty() && !stock.equals(i[3])) continue;
            left--;
            Stock s = i[3].isEmpty() ? null : model.byCode(i[3]);
            b.append('<').append(tag).append("><ID>").append(i[0]).append("</ID><Title>").append(html(i[1]))
                    .append("</Title><Date>").append(i[2]).append("</Date><StockName>").append(s == null ? "" : s.name)
                    .append("</StockName><SectorCode>").append(s == null ? "" : s.sector).append("</SectorCode><Status>")
                    .append(s == null ? "" : s.status).append("</Status></").append(tag).append('>');
        }
        return b.append("</NewsList>").toString();
    }

    private String newsDetail(List<String[]> items, String id) {
        for (String[] i : items) if (i[0].equals(id)) return page(i[1], "<p>" + i[2] + "</p><p>" + html(i[4]) + "</p>");
        return page("News", "<p>The news item was not found.</p>");
    }

    /** Landscape chart page: an SVG line of the stock's trades or the index's intraday values. */
    private String chart(String code, boolean index) {
        List<int[]> points = new ArrayList<>();
        String title;
        synchronized (model) {
            if (index) {
                MarketModel.Index x = model.indices.get(parseInt(code));
                if (x == null) return page("Chart", "<p>Unknown index.</p>");
                title = x.name;
                points.addAll(x.history);
            } else {
                Stock s = model.byCode(code == null ? "" : code);
                if (s == null) return page("Chart", "<p>Unknown stock.</p>");
                title = s.name + " (" + s.code + ")";
                for (MarketModel.Trade t : s.tradeList) points.add(new int[]{t.time, t.price});
            }
        }
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int[] pt : points) { min = Math.min(min, pt[1]); max = Math.max(max, pt[1]); }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            double x = points.size() < 2 ? 0 : i * 600.0 / (points.size() - 1);
            double y = max == min ? 100 : 190 - (points.get(i)[1] - min) * 180.0 / (max - min);
            line.append(String.format(Locale.US, "%.1f,%.1f ", x, y));
        }
        String f = index ? "%.2f" : "%.3f";
        double scale = index ? 100.0 : 1000.0;
        return page(title, "<svg viewBox=\"0 0 600 200\" width=\"100%\" height=\"200\"><polyline fill=\"none\" stroke=\"#06c\" points=\""
                + line + "\"/></svg><p>High " + String.format(Locale.US, f, max / scale) + " &middot; Low "
                + String.format(Locale.US, f, min / scale) + " &middot; " + points.size() + " points</p>");
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ orders (mtjvg.aspx)

    private String trading(User u, Map<String, String> p) {
        switch (p.getOrDefault("msg", "")) {
            case "6": return newOrder(u, p);
            case "7": return confirmOrder(u, p.get("token"));
            case "8": return orderSummary(u, p);
            case "9": return orderDetail(u, p.get("status"));
            case "10": return cancelOrder(u, p);
            case "11": return amendOrder(u, p);
            default: return "";
        }
    }

    private static boolean open(Order o) {
        for (String s : OPEN) if (s.equals(o.status)) return true;
        return false;
    }

    /** Price text ("8.650") in thousandths, or -1 when it is not a price. */
    private static int price(String text) {
        try {
            return (int) Math.round(Double.parseDouble(text.trim()) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String priceError(Stock s, int price) {
        if (price <= 0) return "Please enter a valid price.";
        if (price % MarketModel.tickSize(price) != 0) return "The price is not a valid tick for this stock.";
        if (price > MarketModel.upperLimit(s) || price < MarketModel.lowerLimit(s))
            return String.format(Locale.US, "The price must be between %.3f and %.3f.", MarketModel.lowerLimit(s) / 1000.0, MarketModel.upperLimit(s) / 1000.0);
        return null;
    }

    private String newOrder(User u, Map<String, String> p) {
        if (!secretMatches(p.get("pwd"), u.pin)) return "DA,*0*Order rejected: invalid trading pin";
        Account a = null;
        for (Account x : u.accounts) if (x.code.equalsIgnoreCase(p.getOrDefault("clnt", ""))) a = x;
        if (a == null) return "DA,*0*Invalid trading account.";
        Stock s = model.byCode(p.getOrDefault("sCode", ""));
        if (s == null) return "DA,*0*Invalid stock code.";
        if (s.status != 'A') return "DA,*0*The stock is suspended from trading.";
        int lots = parseInt(p.get("lot")), pr = price(p.getOrDefault("price", ""));
        if (lots <= 0) return "DA,*0*Please enter a quantity of at least 1 lot.";
        String err = priceError(s, pr);
        if (err != null) return "DA,*0*" + err;
        boolean gtd = "6".equals(p.get("ordervalidity")) || p.containsKey("expdate");
        if (gtd && !u.allowGtd) return "DA,*0*Good-till-date orders are not allowed for this account.";
        // an order for a later trading day (orderdate) waits for that day; one for today needs the market open
        String tradeDate = p.getOrDefault("orderdate", today());
        if (tradeDate.compareTo(today()) <= 0) {
            String closed = marketClosed();
            if (closed != null) return "DA,*0*" + closed;
            tradeDate = today();
        } else if (holiday(tradeDate)) return "DA,*0*The order date is not a trading day.";
        char side = "S".equals(p.get("orderType")) ? 'S' : 'B';
        Order o = new Order();
        o.user = u; o.account = a; o.stock = s; o.side = side; o.qty = lots * s.lot; o.price = pr;
        o.validity = gtd ? "GTD" : "Day";
        o.tradeDate = tradeDate;
        o.expiry = p.getOrDefault("expdate", tradeDate);
        String warning = null;
        if (side == 'B') {
            double value = o.qty * pr / 1000.0;
            if (value > available(a)) return "DA,*0*Insufficient trading limit. Available MYR " + money(available(a), false) + ".";
        } else {
            int held = a.holdings.containsKey(s.code) ? a.holdings.get(s.code)[0] : 0;
            for (Order x : orders) if (x.account == a && x.stock == s && x.side == 'S' && open(x)) held -= x.qty - x.matched;
            if (o.qty > held) warning = "Short of " + (o.qty - Math.max(held, 0)) + " shares";
        }
        String token = String.valueOf(10000000 + random.nextInt(90000000));
        pending.put(token, o);
        return warning == null ? "DA,*1*" + token : "DA,*2*" + token + "*" + warning;
    }

    private String confirmOrder(User u, String token) {
        Order o = token == null ? null : pending.get(token);
        if (o == null || o.user != u) return "DB,*0*The order has expired or was already placed.";
        pending.remove(token);
        o.ref = nextRef++;
        o.status = "Queued";
        o.statusId = 1;
        o.entered = o.updated = new Date();
        orders.add(o);
        return "DB," + o.ref + "*1";
    }

    private Order order(User u, String ref) {
        for (Order o : orders) if (o.user == u && String.valueOf(o.ref).equals(ref == null ? "" : ref.trim())) return o;
        return null;
    }

    private String amendOrder(User u, Map<String, String> p) {
        Order o = order(u, p.get("status"));
        if (o == null) return "DE,,*0*Order not found.";
        String head = "DE," + o.orderNo + "," + o.ref;
        if (!secretMatches(p.get("pwd"), u.pin)) return head + "*2*Request rejected: invalid trading pin";
        if (!open(o)) return head + "*0*The order can no longer be amended.";
        int lots = parseInt(p.get("lot")), pr = price(p.getOrDefault("price", ""));
        String err = priceError(o.stock, pr);
        if (err != null) return head + "*0*" + err;
        if (lots * o.stock.lot <= o.matched) return head + "*0*The new quantity must be above the matched quantity.";
        if (o.side == 'B' && (lots * o.stock.lot - o.matched) * pr / 1000.0 > available(o.account) + (o.qty - o.matched) * o.price / 1000.0)
            return head + "*0*Insufficient trading limit.";
        o.prevQty = o.qty;
        o.qty = lots * o.stock.lot;
        o.price = pr;
        o.status = "Amended";
        o.statusId = 6;
        o.updated = new Date();
        return head + "*1";
    }

    private String cancelOrder(User u, Map<String, String> p) {
        Order o = order(u, p.get("status"));
        if (o == null) return "DL,,*0*Order not found.";
        String head = "DL," + o.orderNo + "," + o.ref;
        if (!secretMatches(p.get("pwd"), u.pin)) return head + "*2*Request rejected: invalid trading pin";
        if (!open(o)) return head + "*0*The order can no longer be cancelled.";
        int lots = parseInt(p.get("lot")), remaining = (o.qty - o.matched) / o.stock.lot;
        if (lots <= 0 || lots >= remaining) {
            o.prevQty = o.qty;
            o.qty = o.matched;
            o.status = "Cancelled";
            o.statusId = 5;
        } else {
            o.prevQty = o.qty;
            o.qty -= lots * o.stock.lot;
            o.status = "Reduced";
            o.statusId = 7;
        }
        o.updated = new Date();
        return head + "*1";
    }

    private static String clean(String s) {
        return s == null ? "" : s.replace("*", " ").replace("#", " ").replace(",", " ");
    }

    /**
     * Order list ("DC,count*total" then 20 '*'-separated fields per order, newest first), in the
     * order OrderStatusParser reads them: stock code, reference, entry date (dd/M/yyyy), status,
     * order no, update time (HH:mm:ss), entry time, client code, branch, validity, side, quantity,
     * order value, stock name, price, matched quantity, tax, brokerage with tax, board code,
     * trading status letter.
     */
    private String orderSummary(User u, Map<String, String> p) {
        String clnt = p.get("clnt");
        boolean oneAccount = u.accounts.stream().anyMatch(a -> a.code.equals(clnt));
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.user == u && (!oneAccount || o.account.code.equals(clnt))) list.add(0, o);
        int from = Math.max(parseInt(p.get("ordIndex")), 0), count = parseInt(p.get("NOrder"));
        if (count <= 0) count = 999999;
        List<Order> pageList = list.subList(Math.min(from, list.size()), Math.min(list.size(), from + count));
        StringBuilder b = new StringBuilder("DC," + pageList.size() + "*" + list.size());
        SimpleDateFormat day = new SimpleDateFormat("dd/M/yyyy"), time = new SimpleDateFormat("HH:mm:ss");
        for (Order o : pageList) {
            double fee = Math.round(o.matchedValue * 0.1) / 100.0, tax = Math.round(fee * 6) / 100.0;
            String[] f = {o.stock.code, String.valueOf(o.ref), day.format(o.entered), o.status, o.orderNo, time.format(o.updated),
                    time.format(o.entered), o.account.code, o.account.branch, o.validity, String.valueOf(o.side),
                    String.valueOf(o.qty), money(o.qty * o.price / 1000.0, false), o.stock.name,
                    px(o.price), String.valueOf(o.matched), money(tax, false),
                    money(fee + tax, false), String.valueOf(o.stock.sector), String.valueOf(o.stock.status)};
            for (String x : f) b.append('*').append(clean(x));
        }
        return b.toString();
    }

    /**
     * Order detail ("code#value" pairs split by '*'), with the codes OrderStatusCallback reads:
     * 1 stock name, 2 order date, 3 price, 4 quantity, 5 order no, 9 stock code, 10 ISIN, 13 last
     * status, 15 matched quantity, 16 currency, 22 status, 23 entry type, 24 board code, 25 side,
     * 26 terminal id, 27 branch, 28 previous quantity, 29 last update, 30 last closing price,
     * 31 lot size, 32 matched value, 33 order time, 34 sequence no, 36 client code, 37 source,
     * 38 old sequence no, 59 expiry date, 61 validity, 64 dealer. Empty values are sent as "-".
     */
    private String orderDetail(User u, String ref) {
        Order o = order(u, ref);
        if (o == null) return "";
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy"), time = new SimpleDateFormat("HH:mm:ss");
        String expiry = o.expiry.length() == 8 ? o.expiry.substring(6) + "/" + o.expiry.substring(4, 6) + "/" + o.expiry.substring(0, 4) : o.expiry;
        Object[] f = {1, o.stock.name, 2, day.format(o.entered), 3, px(o.price), 4, o.qty,
                5, o.orderNo, 9, o.stock.code, 10, "MYL" + o.stock.code + "OO000", 13, o.status, 15, o.matched, 16, "MYR",
                22, o.status, 23, "0", 24, o.stock.sector, 25, o.side, 26, "MOB01", 27, o.account.branch,
                28, o.prevQty > 0 ? o.prevQty : o.qty, 29, day.format(o.updated) + " " + time.format(o.updated),
                30, px(o.stock.prevClose), 31, o.stock.lot, 32, money(o.matchedValue, false),
                33, time.format(o.entered), 34, o.ref, 36, o.account.code, 37, "Mobile", 38, o.prevQty > 0 ? o.ref : "",
                59, expiry, 61, o.validity, 64, "D001"};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < f.length; i += 2) {
            // an empty value would leave "code#" with no second part, which the app's split cannot read
            String v = clean(String.valueOf(f[i + 1])).trim();
            b.append(i == 0 ? "" : "*").append(f[i]).append('#').append(v.isEmpty() ? "-" : v);
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ what happens on each tick

    /**
     * Queued orders reach the exchange (Confirmed) one tick after they are placed; open orders
     * whose price the market crosses fill up to half their remaining lots per tick at the order
     * price, moving cash and holdings. Each further 5% move of a stock adds a market announcement to the news.
     */
    private synchronized void onTick() {
        SimpleDateFormat stamp = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        synchronized (model) {
            for (Order o : orders) {
                if (!open(o)) continue;
                if (o.status.equals("Queued")) {
                    if (o.tradeDate.compareTo(today()) > 0) continue;
                    o.status = "Confirmed";
                    o.statusId = 2;
                    o.orderNo = String.valueOf(nextOrderNo++);
                    o.updated = new Date();
                    continue;
                }
                Stock s = o.stock;
                if (s.status != 'A' || (o.side == 'B' ? s.last > o.price : s.last < o.price)) continue;
                int lots = (o.qty - o.matched) / s.lot, fill = (lots <= 2 ? lots : lots / 2) * s.lot;
                double value = fill * o.price / 1000.0;
                o.matched += fill;
                o.matchedValue += value;
                o.status = o.matched >= o.qty ? "Fully Matched" : "Partially Matched";
                o.statusId = o.matched >= o.qty ? 4 : 3;
                o.updated = new Date();
                int[] h = o.account.holdings.computeIfAbsent(s.code, k -> new int[]{0, 0});
                if (o.side == 'B') {
                    h[1] = (int) Math.round(((double) h[0] * h[1] + (double) fill * o.price) / (h[0] + fill));
                    h[0] += fill;
                    o.account.cash -= value;
                } else {
                    h[0] -= fill;
                    o.account.cash += value;
                    if (h[0] <= 0) o.account.holdings.remove(s.code);
                }
            }
            for (Stock s : model.stocks.values()) {
                // an announcement each time a stock first moves a further 5% away from its close
                int move = (int) ((s.last - s.prevClose) * 100L / s.prevClose) / 5 * 5, mark = newsMark.getOrDefault(s.id, 0);
                if (move == 0 || (Integer.signum(move) == Integer.signum(mark) && Math.abs(move) <= Math.abs(mark))) continue;
                newsMark.put(s.id, move);
                masaNews.add(new String[]{String.valueOf(nextNews++), String.format(Locale.US, "%s - Share price %s %d%% to %.3f",
                        s.name, move > 0 ? "up" : "down", Math.abs(move), s.last / 1000.0), stamp.format(new Date()), s.code,
                        String.format(Locale.US, "%s traded at %.3f against a previous close of %.3f, on volume of %,d shares.",
                                s.longName, s.last / 1000.0, s.prevClose / 1000.0, s.volume)});
            }
        }
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (!alive(s)) {
                for (String t : s.tokens) streamTokens.remove(t);
                it.remove();
            }
        }
    }
}
