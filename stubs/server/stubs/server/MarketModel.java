package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the broker's market data, shared by the stand-in HTTP server and the stand-in price
 * stream. Written from what the app sends and what its parsers read, not from the real service.
 * It keeps stocks, sectors, markets and indices in memory; a timer moves prices by exchange ticks,
 * records trades and refreshes the order book, and every record is computed from this state.
 * Prices are integers in thousandths (8650 = 8.650), index values in hundredths. The stock id
 * (record field "1") is the numeric value of the stock code (field "2"), so the app's comparisons
 * of the two agree.
 */
public final class MarketModel {

    /** One trade: sequence number, time as HHmmss, price, volume in shares, side 'B' or 'S'. */
    static final class Trade {
        final int seq, time, price, volume;
        final char side;

        Trade(int seq, int time, int price, int volume, char side) {
            this.seq = seq; this.time = time; this.price = price; this.volume = volume; this.side = side;
        }
    }

    static final class Stock {
        final int id, sector, lot = 100;
        final String code, name, longName;
        final long sharesIssued;
        char status;                     // 'A' active, 'S' suspended (the app treats U/S/T/R/D as halted)
        int prevClose, open, high, low, last, lastVol, volume, trades, buyVol, sellVol, seq;
        long value;
        char lastSide = 'B';
        final int[] bidQty = new int[5], askQty = new int[5], bidTrx = new int[5], askTrx = new int[5];
        final List<Trade> tradeList = new ArrayList<>();
        final int[] fin;                 // prior/last: date, revenue, profit, EPS, NAB, dividend

        Stock(String code, String name, String longName, int sector, int prevClose, long shares, int[] fin) {
            this.id = Integer.parseInt(code); this.code = code; this.name = name; this.longName = longName;
            this.sector = sector; this.prevClose = prevClose; this.sharesIssued = shares; this.fin = fin;
            this.status = 'A';
        }
    }

    static final class Index {
        final int id;
        final String name;
        final int[] members;             // stock ids; empty means every stock
        int prevClose, open, high, low, last;
        final List<int[]> history = new ArrayList<>();   // {HHmmss, value}

        Index(int id, String name, int[] members, int level) {
            this.id = id; this.name = name; this.members = members; this.prevClose = level;
        }
    }

    /** Sector code to {name, market id}. Codes 4xx are ACE and 7xx LEAP, as the app colours them. */
    static final Map<Integer, Object[]> SECTORS = new LinkedHashMap<>();
    /** Market id to name. */
    static final Map<Integer, String> MARKETS = new LinkedHashMap<>();

    static {
        MARKETS.put(1, "Main Market");
        MARKETS.put(2, "ACE Market");
        MARKETS.put(3, "LEAP Market");
        SECTORS.put(101, new Object[]{"Financial Services", 1});
        SECTORS.put(102, new Object[]{"Plantation", 1});
        SECTORS.put(103, new Object[]{"Telecommunications", 1});
        SECTORS.put(104, new Object[]{"Utilities", 1});
        SECTORS.put(105, new Object[]{"Construction", 1});
        SECTORS.put(430, new Object[]{"Technology", 2});
        SECTORS.put(700, new Object[]{"Industrial Products", 3});
    }

    final Map<Integer, Stock> stocks = new LinkedHashMap<>();
    final Map<Integer, Index> indices = new LinkedHashMap<>();
    private final Random random;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;
    private int lastTick;
    /** Ids of the stocks and indices that moved in the last tick. */
    final List<Integer> changedStocks = new ArrayList<>(), changedIndices = new ArrayList<>();

    public MarketModel(long seed) {
        random = new Random(seed);
        add("1001", "ALPHBNK", "Alpha Bank Bhd", 101, 8650, 12000000000L, 20240630, 25200000, 9100000, 75, 82000, 600);
        add("1002", "BETAPLT", "Beta Plantations Bhd", 102, 21400, 2300000000L, 20240630, 18900000, 2400000, 104, 125000, 550);
        add("1003", "GAMATEL", "Gamma Telecom Bhd", 103, 4120, 8100000000L, 20240630, 12400000, 1700000, 21, 15000, 80);
        add("1004", "DELTPWR", "Delta Power Bhd", 104, 11800, 5800000000L, 20240630, 50800000, 3600000, 62, 105000, 500);
        add("1005", "EPSGLOV", "Epsilon Gloves Bhd", 102, 1520, 6800000000L, 20240630, 2200000, 120000, 2, 9800, 10);
        add("1006", "ZETACON", "Zeta Construction Bhd", 105, 885, 2700000000L, 20240630, 4100000, 95000, 4, 11500, 15);
        add("1007", "ETAPROP", "Eta Property Bhd", 105, 455, 4900000000L, 20240630, 1800000, 45000, 1, 8200, 5);
        add("1008", "THETABK", "Theta Investment Bank Bhd", 101, 2310, 3300000000L, 20240630, 3900000, 520000, 16, 21000, 90);
        add("7001", "KAPPA", "Kappa Digital Bhd", 430, 325, 900000000L, 20240630, 210000, 21000, 2, 1300, 0);
        add("7002", "LAMBDA", "Lambda Robotics Bhd", 430, 1180, 600000000L, 20240630, 330000, 42000, 7, 4100, 0);
        add("7701", "MUWORKS", "Mu Works Bhd", 700, 260, 150000000L, 20240630, 52000, 3100, 2, 1800, 0);
        stocks.get(7002).status = 'S';
        indices.put(200, new Index(200, "FBM KLCI", new int[]{1001, 1002, 1003, 1004, 1005, 1008}, 160000));
        indices.put(840, new Index(840, "FBM EMAS", new int[0], 1180000));
        indices.put(826, new Index(826, "FINANCE", new int[]{1001, 1008}, 1890000));
        indices.put(828, new Index(828, "PLANTATION", new int[]{1002, 1005}, 720000));
        indices.put(300, new Index(300, "FBM ACE", new int[]{7001, 7002}, 520000));
        for (Stock s : stocks.values()) {
            // a morning's worth of trading so that every screen has data before the first tick
            s.open = s.high = s.low = s.last = s.prevClose;
            for (int i = 0; i < 12 && s.status == 'A'; i++) trade(s, 90000 + i * 500);
            refreshDepth(s);
        }
        for (Index x : indices.values()) {
            x.last = x.open = x.high = x.low = value(x);
            x.history.add(new int[]{90000, x.last});
        }
    }

    private void add(String code, String name, String longName, int sector, int prev, long shares, int... fin) {
        int[] f = {fin[0] - 10000, fin[1] * 9 / 10, fin[2] * 9 / 10, fin[3] * 9 / 10, fin[4] * 95 / 100, fin[5],
                fin[0], fin[1], fin[2], fin[3], fin[4], fin[5]};
        stocks.put(Integer.parseInt(code), new Stock(code, name, longName, sector, prev, shares, f));
    }

    // ------------------------------------------------------------------ price movement

    /** Starts the timer that moves prices every periodMs; listeners run after each move. */
    synchronized void start(long periodMs) {
        if (timer != null) return;
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "market-tick");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(() -> {
            try {
                tick();
                for (Runnable l : listeners) l.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (timer != null) timer.shutdownNow();
        timer = null;
    }

    void onTick(Runnable listener) {
        listeners.add(listener);
    }

    /** Moves about a third of the active stocks by one tick each and recomputes the indices. */
    synchronized void tick() {
        changedStocks.clear();
        changedIndices.clear();
        int now = hhmmss();
        if (now < lastTick) newDay();
        lastTick = now;
        for (Stock s : stocks.values()) {
            if (s.status != 'A' || random.nextInt(3) != 0) continue;
            trade(s, now);
            refreshDepth(s);
            changedStocks.add(s.id);
        }
        for (Index x : indices.values()) {
            int v = value(x);
            if (v == x.last) continue;
            x.last = v;
            x.high = Math.max(x.high, v);
            x.low = Math.min(x.low, v);
            x.history.add(new int[]{now, v});
            if (x.history.size() > 400) x.history.remove(0);
            changedIndices.add(x.id);
        }
    }

    /** One trade one tick away from the last price, kept inside the day's ±30% limits. */
    private void trade(Stock s, int time) {
        // a random walk pulled back towards the previous close, so prices stay near it
        double dev = (s.last - s.prevClose) / (double) s.prevClose, r = random.nextDouble();
        double up = Math.max(0.1, Math.min(0.6, 0.35 - dev * 4)), down = Math.max(0.1, Math.min(0.6, 0.35 + dev * 4));
        int step = r < up ? 1 : r < up + down ? -1 : 0;
        int price = s.last + step * tickSize(step < 0 ? s.last - 1 : s.last);
        if (price < lowerLimit(s) || price > upperLimit(s) || price <= 0) price = s.last;
        char side = step > 0 ? 'B' : step < 0 ? 'S' : (random.nextBoolean() ? 'B' : 'S');
        int vol = (random.nextInt(20) == 0 ? 100 + random.nextInt(1200) : 1 + random.nextInt(40)) * s.lot;
        s.last = price;
        s.high = Math.max(s.high, price);
        s.low = Math.min(s.low, price);
        s.lastVol = vol;
        s.lastSide = side;
        s.volume += vol;
        s.value += (long) price * vol / 1000;
        s.trades++;
        if (side == 'B') s.buyVol += vol; else s.sellVol += vol;
        s.tradeList.add(new Trade(++s.seq, time, price, vol, side));
        if (s.tradeList.size() > 5000) s.tradeList.remove(0);
    }

    /** After midnight the last prices become the previous closes and the day's totals restart. */
    private void newDay() {
        for (Stock s : stocks.values()) {
            s.prevClose = s.open = s.high = s.low = s.last;
            s.volume = s.trades = s.buyVol = s.sellVol = s.lastVol = 0;
            s.value = 0;
            s.tradeList.clear();
        }
        for (Index x : indices.values()) {
            x.prevClose = x.open = x.high = x.low = x.last;
            x.history.clear();
        }
    }

    private void refreshDepth(Stock s) {
        for (int i = 0; i < 5; i++) {
            s.bidQty[i] = (5 + random.nextInt(200)) * s.lot;
            s.askQty[i] = (5 + random.nextInt(200)) * s.lot;
            s.bidTrx[i] = 1 + random.nextInt(30);
            s.askTrx[i] = 1 + random.nextInt(30);
        }
    }

    private int value(Index x) {
        double now = 0, ref = 0;
        for (Stock s : members(x)) {
            now += s.last;
            ref += s.prevClose;
        }
        return ref == 0 ? x.prevClose : (int) Math.round(x.prevClose * now / ref);
    }

    List<Stock> members(Index x) {
        List<Stock> list = new ArrayList<>();
        if (x.members.length == 0) list.addAll(stocks.values());
        else for (int id : x.members) list.add(stocks.get(id));
        return list;
    }

    /** Bursa tick sizes in thousandths: 0.005 below 1.00, 0.01 below 10, 0.02 below 100, else 0.10. */
    static int tickSize(int price) {
        return price < 1000 ? 5 : price < 10000 ? 10 : price < 100000 ? 20 : 100;
    }

    static int upperLimit(Stock s) {
        return s.prevClose * 13 / 10;
    }

    static int lowerLimit(Stock s) {
        return Math.max(tickSize(s.prevClose), s.prevClose * 7 / 10);
    }

    int bestBid(Stock s) {
        return s.last - tickSize(s.last - 1);
    }

    int bestAsk(Stock s) {
        return s.last + tickSize(s.last);
    }

    static int hhmmss() {
        return Integer.parseInt(new SimpleDateFormat("HHmmss").format(new Date()));
    }

    // ------------------------------------------------------------------ look-ups

    synchronized Stock byCode(String code) {
        for (Stock s : stocks.values()) if (s.code.equalsIgnoreCase(code) || s.name.equalsIgnoreCase(code)) return s;
        return null;
    }

    synchronized List<Stock> search(String text) {
        List<Stock> found = new ArrayList<>();
        String t = text.trim().toUpperCase();
        for (Stock s : stocks.values())
            if (s.code.startsWith(t) || s.name.contains(t) || s.longName.toUpperCase().contains(t)) found.add(s);
        return found;
    }

    // ------------------------------------------------------------------ stream records

    static JsonArray arr(Iterable<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            if (v instanceof Number) a.add((Number) v);
            else if (v instanceof JsonArray) a.add((JsonArray) v);
            else a.add(String.valueOf(v));
        }
        return a;
    }

    static JsonArray ints(int... values) {
        JsonArray a = new JsonArray();
        for (int v : values) a.add(v);
        return a;
    }

    /**
     * Scalar fields of one stock, read by the stock info (SG), price (SM) and quote detail (GX)
     * handlers: 83/84 limits, 85/86 and 192/194 day high/low, 87 last, 88 last volume, 89 volume
     * in lots, 90 value (the quote page's VWAP is 90 / (89 * 78)), 91 number of trades (as the
     * depth record's 91 counts them per level), 92 last side (char code), 114/117 buy/sell volume, 133/136
     * best bid/ask, 134/137 their volumes, 153 previous close, 154 open, 212 trades, 250 status
     * (char code), 161-172 financials.
     */
    synchronized JsonObject quote(Stock s) {
        JsonObject d = new JsonObject();
        d.addProperty("1", s.id);
        d.addProperty("2", s.code);
        d.addProperty("3", s.name);
        d.addProperty("6", s.sector);
        d.addProperty("77", s.longName);
        d.addProperty("78", s.lot);
        d.addProperty("83", upperLimit(s));
        d.addProperty("84", lowerLimit(s));
        d.addProperty("85", s.high);
        d.addProperty("86", s.low);
        d.addProperty("87", s.last);
        d.addProperty("88", s.lastVol);
        d.addProperty("89", s.volume / s.lot);
        d.addProperty("90", s.value);
        d.addProperty("91", s.trades);
        d.addProperty("92", (int) s.lastSide);
        d.addProperty("114", s.buyVol);
        d.addProperty("117", s.sellVol);
        d.addProperty("120", 0);
        d.addProperty("123", 0);
        d.addProperty("133", bestBid(s));
        d.addProperty("134", s.bidQty[0]);
        d.addProperty("136", bestAsk(s));
        d.addProperty("137", s.askQty[0]);
        d.addProperty("141", s.sharesIssued);
        d.addProperty("147", 0);
        d.addProperty("148", 100);
        d.addProperty("150", (int) '0');
        d.addProperty("153", s.prevClose);
        d.addProperty("154", s.open);
        d.addProperty("160", 0);
        for (int i = 0; i < 12; i++) d.addProperty(String.valueOf(161 + i), s.fin[i]);
        d.addProperty("179", "Y");
        d.addProperty("180", "MYR");
        d.addProperty("192", s.high);
        d.addProperty("194", s.low);
        d.addProperty("212", s.trades);
        d.addProperty("223", buyRate(s.buyVol, s.sellVol));
        d.addProperty("250", (int) s.status);
        d.addProperty("265", (String) SECTORS.get(s.sector)[0]);
        d.addProperty("310", 0);
        d.addProperty("311", 0);
        d.addProperty("312", 0);
        d.addProperty("317", (String) SECTORS.get(s.sector)[0]);
        return d;
    }

    /** Buy share of the traded volume in hundredths of a percent, as fields 223 carry it. */
    static int buyRate(long buy, long sell) {
        return buy + sell == 0 ? 0 : (int) (buy * 10000 / (buy + sell));
    }

    /** Market depth (MD): full refresh (71 = 1), 79 bid levels then 80 ask levels in 209/210/91. */
    synchronized JsonObject depth(Stock s) {
        JsonObject d = new JsonObject();
        List<Integer> price = new ArrayList<>(), qty = new ArrayList<>(), trx = new ArrayList<>();
        int bid = bestBid(s), ask = bestAsk(s);
        for (int i = 0; i < 5 && bid > 0; i++) {
            price.add(bid); qty.add(s.bidQty[i]); trx.add(s.bidTrx[i]);
            bid -= tickSize(bid - 1);
        }
        int bids = price.size();
        for (int i = 0; i < 5; i++) {
            price.add(ask); qty.add(s.askQty[i]); trx.add(s.askTrx[i]);
            ask += tickSize(ask);
        }
        d.addProperty("1", s.id);
        d.addProperty("2", s.code);
        d.addProperty("71", 1);
        d.addProperty("79", bids);
        d.addProperty("80", 5);
        d.addProperty("153", s.prevClose);
        d.add("209", arr(price));
        d.add("210", arr(qty));
        d.add("91", arr(trx));
        return d;
    }

    /**
     * Time and sales (ST): the latest 50 trades with after &lt; sequence &lt; before, newest first
     * for a page or oldest first for a push, with 33/34 the newest/oldest sequence sent. 231 is the
     * hour as text, 232 the minute, 233 the second, 234 the side as a char code, 13 HHmmss.
     */
    synchronized JsonObject trades(Stock s, int after, int before, int tag, boolean newestFirst) {
        List<Trade> list = new ArrayList<>();
        for (Trade t : s.tradeList) if (t.seq > after && t.seq < before) list.add(t);
        if (list.size() > 50) list = new ArrayList<>(list.subList(list.size() - 50, list.size()));
        if (newestFirst) java.util.Collections.reverse(list);
        JsonArray seq = new JsonArray(), price = new JsonArray(), vol = new JsonArray(), hour = new JsonArray(),
                min = new JsonArray(), sec = new JsonArray(), side = new JsonArray(), time = new JsonArray();
        int newest = after, oldest = Integer.MAX_VALUE;
        for (Trade t : list) {
            seq.add(t.seq); price.add(t.price); vol.add(t.volume); time.add(t.time);
            hour.add(String.format("%02d", t.time / 10000)); min.add(t.time / 100 % 100); sec.add(t.time % 100);
            side.add((int) t.side);
            newest = Math.max(newest, t.seq);
            oldest = Math.min(oldest, t.seq);
        }
        JsonObject d = new JsonObject();
        d.addProperty("1", s.id);
        if (tag != 0) d.addProperty("66", tag);
        d.addProperty("33", newest);
        d.addProperty("34", list.isEmpty() ? after : oldest);
        d.addProperty("153", s.prevClose);
        d.add("230", seq); d.add("209", price); d.add("210", vol); d.add("231", hour);
        d.add("232", min); d.add("233", sec); d.add("234", side); d.add("13", time);
        return d;
    }

    /**
     * Trade summary (TG) of the whole day: 20 groups by price, 266 by volume band in lots (0: 1-99,
     * 1: 100-299, 2: 300-999, 3: 1000+, as the app labels them), with 36/267 each group's trades.
     */
    synchronized JsonObject tradeSummary(Stock s) {
        Map<Integer, List<Trade>> byPrice = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        Map<Integer, List<Trade>> byBand = new java.util.TreeMap<>();
        for (Trade t : s.tradeList) {
            byPrice.computeIfAbsent(t.price, k -> new ArrayList<>()).add(t);
            int lots = t.volume / s.lot;
            byBand.computeIfAbsent(lots < 100 ? 0 : lots < 300 ? 1 : lots < 1000 ? 2 : 3, k -> new ArrayList<>()).add(t);
        }
        JsonObject d = new JsonObject();
        d.addProperty("1", s.id);
        d.addProperty("153", s.prevClose);
        d.add("20", groups(byPrice, "209", d, "36"));
        d.add("266", groups(byBand, "266", d, "267"));
        return d;
    }

    private static JsonObject groups(Map<Integer, List<Trade>> groups, String keyField, JsonObject parent, String detailKey) {
        JsonObject g = new JsonObject(), detail = new JsonObject();
        JsonArray keys = new JsonArray(), total = new JsonArray(), buy = new JsonArray(), sell = new JsonArray();
        for (Map.Entry<Integer, List<Trade>> e : groups.entrySet()) {
            int b = 0, sl = 0;
            JsonObject one = new JsonObject();
            JsonArray p = new JsonArray(), tm = new JsonArray(), sd = new JsonArray(), v = new JsonArray();
            List<Trade> trades = e.getValue();
            for (int i = 0; i < trades.size(); i++) {
                Trade t = trades.get(i);
                if (t.side == 'B') b += t.volume; else sl += t.volume;
                if (i < trades.size() - 100) continue;   // each group lists its latest 100 trades
                p.add(t.price); tm.add(t.time); sd.add(String.valueOf(t.side)); v.add(t.volume);
            }
            one.add("209", p); one.add("13", tm); one.add("234", sd); one.add("210", v);
            detail.add(String.valueOf(e.getKey()), one);
            keys.add(e.getKey()); total.add(b + sl); buy.add(b); sell.add(sl);
        }
        g.add(keyField, keys); g.add("211", total); g.add("262", buy); g.add("263", sell);
        parent.add(detailKey, detail);
        return g;
    }

    /** Column lists shared by the quote list (FJ), search (2F) and sector listing (SU) records. */
    synchronized JsonObject columns(List<Stock> list) {
        List<Object> id = new ArrayList<>(), code = new ArrayList<>(), name = new ArrayList<>(), sector = new ArrayList<>(),
                last = new ArrayList<>(), vol = new ArrayList<>(), bid = new ArrayList<>(), ask = new ArrayList<>(),
                prev = new ArrayList<>(), type = new ArrayList<>(), rate = new ArrayList<>(), exch = new ArrayList<>(),
                status = new ArrayList<>(), lname = new ArrayList<>();
        for (Stock s : list) {
            id.add(s.id); code.add(s.code); name.add(s.name); sector.add(s.sector); last.add(s.last);
            vol.add(s.volume / s.lot); bid.add(bestBid(s)); ask.add(bestAsk(s)); prev.add(s.prevClose); type.add(0);
            rate.add(buyRate(s.buyVol, s.sellVol)); exch.add("MYX"); status.add(String.valueOf(s.status));
            lname.add(s.longName);
        }
        JsonObject d = new JsonObject();
        d.add("1", arr(id)); d.add("2", arr(code)); d.add("3", arr(name)); d.add("6", arr(sector));
        d.add("87", arr(last)); d.add("89", arr(vol)); d.add("133", arr(bid)); d.add("136", arr(ask));
        d.add("153", arr(prev)); d.add("160", arr(type)); d.add("223", arr(rate)); d.add("248", arr(exch));
        d.add("250", arr(status)); d.add("77", arr(lname)); d.addProperty("229", list.size());
        return d;
    }

    /** Stocks for a list of codes, in the order given; unknown codes are left out. */
    synchronized List<Stock> byCodes(Iterable<String> codes) {
        List<Stock> list = new ArrayList<>();
        for (String c : codes) {
            Stock s = byCode(c.trim());
            if (s != null && !list.contains(s)) list.add(s);
        }
        return list;
    }

    /**
     * Top list (LT) 0 active, 1 gainers, 2 gainers %, 3 losers, 4 losers %, 5 value. Status,
     * volume and ranking columns are text; 133/136/134/137 hold one-level arrays.
     */
    synchronized JsonObject topList(int listId, int max) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) if (s.status == 'A') list.add(s);
        java.util.Comparator<Stock> c;
        switch (listId) {
            case 1: c = java.util.Comparator.comparingInt(s -> -(s.last - s.prevClose)); break;
            case 2: c = java.util.Comparator.comparingDouble(s -> -(s.last - s.prevClose) / (double) s.prevClose); break;
            case 3: c = java.util.Comparator.comparingInt(s -> s.last - s.prevClose); break;
            case 4: c = java.util.Comparator.comparingDouble(s -> (s.last - s.prevClose) / (double) s.prevClose); break;
            case 5: c = java.util.Comparator.comparingLong(s -> -s.value); break;
            default: c = java.util.Comparator.comparingInt(s -> -s.volume);
        }
        list.sort(c);
        if (list.size() > max) list = list.subList(0, max);
        JsonObject d = new JsonObject();
        List<Object> id = new ArrayList<>(), code = new ArrayList<>(), name = new ArrayList<>(), vol = new ArrayList<>(),
                last = new ArrayList<>(), prev = new ArrayList<>(), buy = new ArrayList<>(), sell = new ArrayList<>(),
                side = new ArrayList<>(), status = new ArrayList<>(), lastVol = new ArrayList<>(), sector = new ArrayList<>(),
                rank = new ArrayList<>(), ref = new ArrayList<>(), type = new ArrayList<>(), bp = new ArrayList<>(),
                ap = new ArrayList<>(), bq = new ArrayList<>(), aq = new ArrayList<>();
        int r = 1;
        for (Stock s : list) {
            id.add(s.id); code.add(s.code); name.add(s.name); vol.add(String.valueOf(s.volume)); last.add(s.last);
            prev.add(s.prevClose); buy.add(s.buyVol); sell.add(s.sellVol); side.add((int) s.lastSide);
            status.add(String.valueOf(s.status)); lastVol.add(String.valueOf(s.lastVol)); sector.add(String.valueOf(s.sector));
            rank.add(String.valueOf(r++)); ref.add("0"); type.add("0");
            bp.add(ints(bestBid(s))); ap.add(ints(bestAsk(s))); bq.add(ints(s.bidQty[0])); aq.add(ints(s.askQty[0]));
        }
        d.addProperty("20", listId);
        d.add("1", arr(id)); d.add("2", arr(code)); d.add("3", arr(name)); d.add("89", arr(vol)); d.add("87", arr(last));
        d.add("153", arr(prev)); d.add("262", arr(buy)); d.add("263", arr(sell)); d.add("92", arr(side));
        d.add("250", arr(status)); d.add("88", arr(lastVol)); d.add("6", arr(sector)); d.add("28", arr(rank));
        d.add("152", arr(ref)); d.add("160", arr(type)); d.add("133", arr(bp)); d.add("136", arr(ap));
        d.add("134", arr(bq)); d.add("137", arr(aq));
        return d;
    }

    /** Index record (II): 23 id, 264 name, 24 previous close, 25-28 open/high/low/last, 211/221/222/223 totals. */
    synchronized JsonObject index(Index x) {
        long vol = 0, value = 0, buy = 0, sell = 0;
        int trades = 0;
        for (Stock s : members(x)) {
            vol += s.volume; value += s.value; trades += s.trades; buy += s.buyVol; sell += s.sellVol;
        }
        JsonObject d = new JsonObject();
        d.addProperty("23", x.id);
        d.addProperty("264", x.name);
        d.addProperty("24", x.prevClose);
        d.addProperty("25", x.open);
        d.addProperty("26", x.high);
        d.addProperty("27", x.low);
        d.addProperty("28", x.last);
        d.addProperty("211", vol);
        d.addProperty("221", value);
        d.addProperty("222", trades);
        d.addProperty("223", buyRate(buy, sell));
        return d;
    }

    /** Intraday points of one index (ID), for the index chart page: 13 times, 28 values. */
    synchronized JsonObject indexChart(Index x) {
        JsonObject d = new JsonObject();
        JsonArray t = new JsonArray(), v = new JsonArray();
        for (int[] p : x.history) { t.add(p[0]); v.add(p[1]); }
        d.addProperty("23", x.id);
        d.addProperty("264", x.name);
        d.addProperty("24", x.prevClose);
        d.add("13", t);
        d.add("28", v);
        return d;
    }

    /**
     * Summary rows (MS: "Whole Market" with id 0, then each market; VS: the sectors of one market,
     * or of all for id 0): 265 name, 6 market or sector id,
     * 211 volume, 221 value, 222 trades, 223 buy rate, 224 capitalisation, 214 up, 215 down,
     * 216 unchanged, 217 untraded, 219 suspended. MS also carries the date (12) and time (13).
     */
    synchronized JsonObject summary(Integer market) {
        Map<Integer, List<Stock>> groups = new LinkedHashMap<>();
        if (market == null) {
            groups.put(0, new ArrayList<>(stocks.values()));
            for (Integer m : MARKETS.keySet()) groups.put(m, new ArrayList<>());
            for (Stock s : stocks.values()) groups.get((Integer) SECTORS.get(s.sector)[1]).add(s);
        } else {
            for (Map.Entry<Integer, Object[]> e : SECTORS.entrySet())
                if (market == 0 || e.getValue()[1].equals(market)) groups.put(e.getKey(), new ArrayList<>());
            for (Stock s : stocks.values()) if (groups.containsKey(s.sector)) groups.get(s.sector).add(s);
        }
        List<Object> name = new ArrayList<>(), id = new ArrayList<>(), vol = new ArrayList<>(), val = new ArrayList<>(),
                trd = new ArrayList<>(), rate = new ArrayList<>(), cap = new ArrayList<>(), up = new ArrayList<>(),
                down = new ArrayList<>(), same = new ArrayList<>(), none = new ArrayList<>(), susp = new ArrayList<>();
        for (Map.Entry<Integer, List<Stock>> e : groups.entrySet()) {
            long v = 0, value = 0, c = 0, b = 0, sl = 0;
            int t = 0, u = 0, dn = 0, un = 0, nt = 0, su = 0;
            for (Stock s : e.getValue()) {
                v += s.volume; value += s.value; t += s.trades; b += s.buyVol; sl += s.sellVol;
                c += s.sharesIssued * s.last / 1000;
                if (s.status != 'A') su++;
                else if (s.trades == 0) nt++;
                else if (s.last > s.prevClose) u++;
                else if (s.last < s.prevClose) dn++;
                else un++;
            }
            name.add(market == null ? MARKETS.getOrDefault(e.getKey(), "Whole Market") : SECTORS.get(e.getKey())[0]);
            id.add(e.getKey()); vol.add(v); val.add(value); trd.add(t); rate.add(buyRate(b, sl)); cap.add(c);
            up.add(u); down.add(dn); same.add(un); none.add(nt); susp.add(su);
        }
        JsonObject d = new JsonObject();
        Date now = new Date();
        if (market == null) {
            d.addProperty("12", new SimpleDateFormat("yyyyMMdd").format(now));
            d.addProperty("13", new SimpleDateFormat("HHmmss").format(now));
        }
        d.add("265", arr(name)); d.add("6", arr(id)); d.add("211", arr(vol)); d.add("221", arr(val));
        d.add("222", arr(trd)); d.add("223", arr(rate)); d.add("224", arr(cap)); d.add("214", arr(up));
        d.add("215", arr(down)); d.add("216", arr(same)); d.add("217", arr(none)); d.add("219", arr(susp));
        return d;
    }

    /**
     * Stocks of one sector in one state: 'U' up, 'D' down, 'C' unchanged, 'T' untraded, 'S'
     * suspended. The code may also be a market id of the summary rows (0 the whole market), as the
     * market summary and the dashboard pass those.
     */
    synchronized List<Stock> sectorStocks(int sector, char state) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (sector != 0 && (MARKETS.containsKey(sector) ? !SECTORS.get(s.sector)[1].equals(sector) : s.sector != sector)) continue;
            char st = s.status != 'A' ? 'S' : s.trades == 0 ? 'T' : s.last > s.prevClose ? 'U' : s.last < s.prevClose ? 'D' : 'C';
            if (st == state) list.add(s);
        }
        return list;
    }
}
