package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import stubs.server.MarketModel.Index;
import stubs.server.MarketModel.Stock;

/**
 * Stand-in for the broker's WebSocket price stream, written from the JSON requests the app builds
 * (data/format/MessageBuilder and the fragments) and the records its handlers read
 * (MainActivity.onMessage, ServerMessageHandler, the fragments' update methods). Listens on
 * 127.0.0.1 only. Every reply is a JSON array holding one {"mt":type,"data":{...}} record computed
 * from the shared {@link MarketModel}; after each market tick the subscribed records are pushed.
 * <p>
 * A connection is signed in by the stream session id the HTTP stand-in issued (SSID cell of the
 * login page or getSSID.aspx), given either in the connect URL (?sid=) or in field 271 of the
 * "LG" message. Field 67 of a request is 0 to stop, 1 to answer and keep pushing, 2 to answer once.
 */
public final class PriceStreamServer extends WebSocketServer {

    /** What one connection is signed in as and subscribed to. */
    static final class Conn {
        String token, user;
        final Set<Integer> quotes = new HashSet<>(), depth = new HashSet<>(), tops = new HashSet<>();
        final Set<Integer> prices = new HashSet<>();                 // RP subscriptions: price and depth
        final Map<Integer, int[]> trades = new HashMap<>();          // stock id -> {tag, last sequence sent}
        final Map<Integer, List<String>> lists = new HashMap<>();    // list id -> stock codes
        Integer indexChart;
    }

    private final MarketModel model;
    private final BrokerServer broker;
    private final CountDownLatch started = new CountDownLatch(1);

    public PriceStreamServer(MarketModel model, BrokerServer broker, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.model = model;
        this.broker = broker;
        setReuseAddr(true);
        setConnectionLostTimeout(0);
        setDaemon(true);
        model.onTick(this::onTick);
    }

    /** Starts listening and waits until the port is bound. */
    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("price stream did not start");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        Conn c = new Conn();
        ws.setAttachment(c);
        String url = handshake.getResourceDescriptor();
        if (url != null && url.contains("sid=")) signIn(ws, c, url);
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket ws, Exception e) {
        if (ws == null) started.countDown();
        e.printStackTrace();
    }

    private void signIn(WebSocket ws, Conn c, String token) {
        String user = broker.userForToken(token);
        synchronized (c) {
            c.token = token;
            c.user = user;
        }
        JsonObject d = new JsonObject();
        d.addProperty("0", user == null ? 1 : 0);
        d.addProperty("16", user == null ? "" : user);
        d.addProperty("17", user == null ? "Session expired. Please log in again." : "OK");
        send(ws, "LR", d);
        if (user == null) {
            ws.close(1008, "Session expired");
            return;
        }
        for (Index x : model.indices.values()) send(ws, "II", model.index(x));
        send(ws, "MS", model.summary(null));
    }

    private static void send(WebSocket ws, String type, JsonObject data) {
        JsonObject rec = new JsonObject();
        rec.addProperty("mt", type);
        rec.add("data", data);
        JsonArray a = new JsonArray();
        a.add(rec);
        if (ws.isOpen()) ws.send(a.toString());
    }

    // ------------------------------------------------------------------ requests

    @Override
    public void onMessage(WebSocket ws, String text) {
        Conn c = ws.getAttachment();
        JsonObject msg, d;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
            d = msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String mt = msg.has("mt") ? msg.get("mt").getAsString() : "";
        if (mt.equals("LG")) {
            signIn(ws, c, d.has("271") ? d.get("271").getAsString() : "");
            return;
        }
        if (c.user == null || mt.equals("AC")) return;
        int mode = first(d, "67", 2);
        synchronized (c) {
            switch (mt) {
                case "1F": search(ws, d.has("5760") ? d.get("5760").getAsString() : ""); break;
                case "RS": quoteRequest(ws, c, d, mode); break;
                case "RP": priceRequest(ws, c, d, mode); break;
                case "RT": tradePage(ws, d); break;
                case "RR": tradeStream(ws, c, d, mode); break;
                case "RG": stock(first(d, "1", 0), s -> send(ws, "TG", model.tradeSummary(s))); break;
                case "RJ": quoteList(ws, c, d, mode); break;
                case "LI": topList(ws, c, d, mode); break;
                case "RI": indexChart(ws, c, first(d, "23", 0)); break;
                case "RV": send(ws, "VS", model.summary(first(d, "6", 0))); break;
                case "SS": sectorList(ws, first(d, "46", 0)); break;
                default: break;
            }
        }
    }

    /** An int field, or the first element when it is an array (RS/RP put ids and settings in arrays). */
    private static int first(JsonObject d, String key, int fallback) {
        List<String> v = strings(d, key);
        try {
            return v.isEmpty() ? fallback : Integer.parseInt(v.get(0).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<String> strings(JsonObject d, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = d.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        else out.add(e.getAsString());
        return out;
    }

    private void stock(int id, Consumer<Stock> then) {
        Stock s = model.stocks.get(id);
        if (s != null) then.accept(s);
    }

    private void search(WebSocket ws, String text) {
        List<Stock> found = text.trim().isEmpty() ? new ArrayList<>() : model.search(text);
        send(ws, "2F", model.columns(found.size() > 50 ? found.subList(0, 50) : found));
    }

    /**
     * RS: 66 = 7003 stock info (SG + SM), 7004 market depth with the stock info (SG + MD; the trade
     * screen sends only 7004 and learns the lot size from SG), 7005 price by code (SM).
     */
    private void quoteRequest(WebSocket ws, Conn c, JsonObject d, int mode) {
        int kind = first(d, "66", 7003);
        List<Stock> list = new ArrayList<>();
        for (String id : strings(d, "1")) stock(parse(id), list::add);
        list.addAll(model.byCodes(strings(d, "2")));
        for (Stock s : list) {
            Set<Integer> subs = kind == 7004 ? c.depth : c.quotes;
            if (mode == 0) { subs.remove(s.id); continue; }
            if (mode == 1) subs.add(s.id);
            if (kind == 7004) {
                send(ws, "SG", model.quote(s));
                send(ws, "MD", model.depth(s));
            } else {
                if (kind == 7003) send(ws, "SG", model.quote(s));
                send(ws, "SM", model.quote(s));
            }
        }
    }

    /**
     * RP (66 = 122): quote details (GX), price (SM) and market depth (MD) of the stocks in field 1;
     * the stock screen's depth page and the trade screen ask for their depth with it.
     */
    private void priceRequest(WebSocket ws, Conn c, JsonObject d, int mode) {
        for (String id : strings(d, "1"))
            stock(parse(id), s -> {
                if (mode == 0) { c.prices.remove(s.id); return; }
                if (mode == 1) c.prices.add(s.id);
                send(ws, "GX", model.quote(s));
                send(ws, "SM", model.quote(s));
                send(ws, "MD", model.depth(s));
            });
    }

    /** RT: a page of time and sales older than sequence 34 (-1 for the newest page), tagged 66. */
    private void tradePage(WebSocket ws, JsonObject d) {
        int before = first(d, "34", -1);
        stock(first(d, "1", 0), s -> send(ws, "ST", model.trades(s, 0, before <= 0 ? Integer.MAX_VALUE : before, first(d, "66", 1000), true)));
    }

    /** RR: trades newer than sequence 34 (all for -1), then pushes when 67 is 1; stock -1 stops all. */
    private void tradeStream(WebSocket ws, Conn c, JsonObject d, int mode) {
        int id = first(d, "1", -1), after = first(d, "34", -1), tag = first(d, "66", 1000);
        if (mode == 0) {
            if (id == -1) c.trades.clear(); else c.trades.remove(id);
            return;
        }
        stock(id, s -> {
            JsonObject rec = model.trades(s, Math.max(after, 0), Integer.MAX_VALUE, tag, after <= 0);
            if (mode == 1) c.trades.put(s.id, new int[]{tag, rec.get("33").getAsInt()});
            send(ws, "ST", rec);
        });
    }

    /** RJ: the quote list (FJ) of the codes in field 2, tagged with list id 66. */
    private void quoteList(WebSocket ws, Conn c, JsonObject d, int mode) {
        int listId = first(d, "66", 0);
        List<String> codes = strings(d, "2");
        if (mode == 0) { c.lists.remove(listId); return; }
        if (mode == 1) c.lists.put(listId, codes);
        send(ws, "FJ", listRecord(listId, codes));
    }

    private JsonObject listRecord(int listId, List<String> codes) {
        JsonObject r = model.columns(model.byCodes(codes));
        r.addProperty("66", listId);
        return r;
    }

    /** LI: top list 20 (0 active ... 5 value), at most 229 rows. */
    private void topList(WebSocket ws, Conn c, JsonObject d, int mode) {
        int listId = first(d, "20", 0);
        if (mode == 0) { c.tops.remove(listId); return; }
        if (mode == 1) c.tops.add(listId);
        send(ws, "LT", model.topList(listId, first(d, "229", 30)));
    }

    /** RI: the index (II) and its intraday chart points (ID), which are pushed while it moves. */
    private void indexChart(WebSocket ws, Conn c, int id) {
        Index x = model.indices.get(id);
        if (x == null) return;
        c.indexChart = id;
        send(ws, "II", model.index(x));
        send(ws, "ID", model.indexChart(x));
    }

    /** SS: field 46 is (sector code &lt;&lt; 16) + state letter; answers that sector's stocks (SU). */
    private void sectorList(WebSocket ws, int level) {
        JsonObject r = model.columns(model.sectorStocks(level >> 16, (char) (level & 0xFFFF)));
        r.addProperty("46", level);
        send(ws, "SU", r);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ pushes after each tick

    private void onTick() {
        List<Integer> moved, indices;
        synchronized (model) {
            moved = new ArrayList<>(model.changedStocks);
            indices = new ArrayList<>(model.changedIndices);
        }
        JsonObject summary = model.summary(null);
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c == null || c.user == null) continue;
            if (broker.userForToken(c.token) == null) {
                ws.close(1008, "Session expired");
                continue;
            }
            synchronized (c) {
                for (int id : moved) {
                    Stock s = model.stocks.get(id);
                    if (c.quotes.contains(id) || c.prices.contains(id)) send(ws, "SM", model.quote(s));
                    if (c.depth.contains(id) || c.prices.contains(id)) send(ws, "MD", model.depth(s));
                    int[] t = c.trades.get(id);
                    if (t != null) {
                        JsonObject rec = model.trades(s, t[1], Integer.MAX_VALUE, t[0], false);
                        t[1] = rec.get("33").getAsInt();
                        send(ws, "ST", rec);
                    }
                }
                if (!moved.isEmpty()) {
                    for (Map.Entry<Integer, List<String>> l : c.lists.entrySet()) {
                        for (Stock s : model.byCodes(l.getValue()))
                            if (moved.contains(s.id)) {
                                send(ws, "FJ", listRecord(l.getKey(), l.getValue()));
                                break;
                            }
                    }
                    for (int top : c.tops) send(ws, "LT", model.topList(top, 30));
                }
                for (int id : indices) {
                    send(ws, "II", model.index(model.indices.get(id)));
                    if (c.indexChart != null && c.indexChart == id) send(ws, "ID", model.indexChart(model.indices.get(id)));
                }
            }
            send(ws, "MS", summary);
        }
    }
}
