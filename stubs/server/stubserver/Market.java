/*
 * Backend stand-in for tests and the start, replacing the app's unavailable server:
 * trading areas and pairs (from seed.json), the order book with limit- and market-order matching, trades,
 * 24 h statistics, k-line bars, depth and the market JSON objects the app parses.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Market {
    static final String[] KEYS = {"time", "1min", "5min", "15min", "30min", "1hour", "1day", "1week"};
    static final long[] PERIODS = {60000L, 60000L, 300000L, 900000L, 1800000L, 3600000L, 86400000L, 604800000L};
    static final BigDecimal ZERO = BigDecimal.ZERO;

    static class Pair {
        int id, base, quote, area, decimalDigits, decimalNum, status;
    }

    static class Order {
        long id, created, updated;
        Store.User user;
        Pair pair;
        int side; // 0 buy, 1 sell
        BigDecimal price, count, left, amount = ZERO;
        boolean cancelled;

        boolean open() {
            return !cancelled && left.signum() > 0;
        }
    }

    static class Deal {
        long time;
        BigDecimal price, amount;
        int takerSide; // 0 buy taker, 1 sell taker
    }

    static class Stats {
        BigDecimal last = ZERO, high = ZERO, low = ZERO, vol = ZERO, turnover = ZERO, inc = ZERO;
        int flag = 2;
    }

    final Store store;
    final JSONArray areas;
    final Map<Integer, Pair> pairs = new LinkedHashMap<Integer, Pair>();
    final List<Order> orders = new ArrayList<Order>();
    final Map<Integer, List<Deal>> deals = new HashMap<Integer, List<Deal>>();
    final Map<String, long[]> sent = new HashMap<String, long[]>(); // client|pair -> last bar start sent per key
    private long nextOrderId = 1;

    Market(Store store, JSONObject seed) {
        this.store = store;
        areas = seed.getJSONArray("areas");
        JSONArray list = seed.getJSONArray("pairs");
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            Pair p = new Pair();
            p.id = o.getIntValue("id");
            p.base = o.getIntValue("base");
            p.quote = o.getIntValue("quote");
            p.area = o.getIntValue("area");
            p.decimalDigits = o.getIntValue("decimalDigits");
            p.decimalNum = o.getIntValue("decimalNum");
            p.status = o.getIntValue("status");
            pairs.put(p.id, p);
            deals.put(p.id, new ArrayList<Deal>());
        }
    }

    static BigDecimal normalize(BigDecimal v) {
        return v == null ? ZERO : v.signum() == 0 ? ZERO : v.stripTrailingZeros();
    }

    Pair pair(String id) {
        try {
            return id == null ? null : pairs.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String name(Pair p) {
        return store.coins.get(p.base).shortName + "/" + store.coins.get(p.quote).shortName;
    }

    // ---- orders ----

    /**
     * Places a limit order, or a market order (price ignored), and matches it; new trades go to out.
     * Returns null or a message key.
     */
    String place(Store.User u, Pair p, int side, boolean market, BigDecimal price, BigDecimal num, List<Deal> out) {
        if (p.status != 1) {
            return "noPair";
        }
        if (market && num != null && num.signum() > 0) {
            // A market order becomes a limit order at the last price it reaches in the other side's
            // book, best price first, for the part that the book can fill.
            List<Order> book = new ArrayList<Order>();
            for (Order r : orders) {
                if (r.pair == p && r.open() && r.side != side) {
                    book.add(r);
                }
            }
            Collections.sort(book, new Comparator<Order>() {
                @Override
                public int compare(Order a, Order b) {
                    return side == 0 ? a.price.compareTo(b.price) : b.price.compareTo(a.price);
                }
            });
            BigDecimal left = num;
            price = null;
            for (int i = 0; i < book.size() && left.signum() > 0; i++) {
                left = left.subtract(left.min(book.get(i).left));
                price = book.get(i).price;
            }
            if (price == null) {
                return "noMarket";
            }
            num = num.subtract(left);
        }
        if (price == null || num == null || price.signum() <= 0 || num.signum() <= 0) {
            return "badParam";
        }
        BigDecimal reserve = side == 0 ? price.multiply(num) : num;
        int coin = side == 0 ? p.quote : p.base;
        if (store.wallet(u, coin)[0].compareTo(reserve) < 0) {
            return "noFunds";
        }
        store.move(u, coin, reserve.negate(), reserve);
        Order o = new Order();
        o.id = nextOrderId++;
        o.user = u;
        o.pair = p;
        o.side = side;
        o.price = price;
        o.count = num;
        o.left = num;
        o.created = o.updated = System.currentTimeMillis();
        orders.add(o);
        while (o.left.signum() > 0) {
            Order best = null;
            for (Order r : orders) {
                if (r.pair != p || !r.open() || r.side == side
                        || (side == 0 ? r.price.compareTo(price) > 0 : r.price.compareTo(price) < 0)) {
                    continue;
                }
                if (best == null || (side == 0 ? r.price.compareTo(best.price) < 0 : r.price.compareTo(best.price) > 0)) {
                    best = r;
                }
            }
            if (best == null) {
                break;
            }
            Deal d = new Deal();
            d.time = System.currentTimeMillis();
            d.price = best.price;
            d.amount = o.left.min(best.left);
            d.takerSide = side;
            fill(side == 0 ? o : best, side == 0 ? best : o, d);
            deals.get(p.id).add(d);
            out.add(d);
        }
        return null;
    }

    private void fill(Order buy, Order sell, Deal d) {
        Pair p = buy.pair;
        BigDecimal value = d.amount.multiply(d.price);
        store.move(buy.user, p.quote, d.amount.multiply(buy.price).subtract(value), d.amount.multiply(buy.price).negate());
        store.move(buy.user, p.base, d.amount, ZERO);
        store.move(sell.user, p.base, ZERO, d.amount.negate());
        store.move(sell.user, p.quote, value, ZERO);
        for (Order o : new Order[]{buy, sell}) {
            o.left = o.left.subtract(d.amount);
            o.amount = o.amount.add(value);
            o.updated = d.time;
        }
    }

    void cancel(Order o) {
        BigDecimal r = o.side == 0 ? o.left.multiply(o.price) : o.left;
        store.move(o.user, o.side == 0 ? o.pair.quote : o.pair.base, r, r.negate());
        o.cancelled = true;
        o.updated = System.currentTimeMillis();
    }

    JSONObject orderJson(Order o) {
        JSONObject base = new JSONObject(true);
        base.put("fShortName", store.coins.get(o.pair.base).shortName);
        base.put("decimalDigits", o.pair.decimalDigits);
        base.put("decimalNum", o.pair.decimalNum);
        JSONObject quote = new JSONObject(true);
        quote.put("fShortName", store.coins.get(o.pair.quote).shortName);
        JSONObject j = new JSONObject(true);
        j.put("fid", o.id);
        j.put("fvirtualcointype", base);
        j.put("fvirtualcointypeTrade", quote);
        j.put("fcreateTime", o.created);
        j.put("flastUpdatTime", o.updated);
        j.put("fprize", normalize(o.price));
        j.put("fcount", normalize(o.count));
        j.put("fleftCount", normalize(o.left));
        j.put("fentrustType", o.side);
        j.put("fstatus_s", store.msg(o.cancelled ? "cancelled" : o.left.signum() == 0 ? "filled"
                : o.left.compareTo(o.count) < 0 ? "partial" : "open"));
        j.put("ffees", ZERO);
        j.put("fsuccessAmount", normalize(o.amount));
        return j;
    }

    // ---- statistics and valuation ----

    Stats stats(Pair p) {
        Stats s = new Stats();
        long since = System.currentTimeMillis() - 86400000L;
        BigDecimal close = null, first = null;
        for (Deal d : deals.get(p.id)) {
            if (d.time < since) {
                close = d.price;
            } else {
                if (first == null) {
                    first = d.price;
                    s.high = s.low = d.price;
                }
                s.high = s.high.max(d.price);
                s.low = s.low.min(d.price);
                s.vol = s.vol.add(d.amount);
                s.turnover = s.turnover.add(d.amount.multiply(d.price));
            }
            s.last = d.price;
        }
        if (first == null) {
            s.high = s.low = s.last;
        }
        BigDecimal ref = close != null ? close : first;
        if (ref != null && ref.signum() > 0) {
            s.inc = s.last.subtract(ref).multiply(BigDecimal.valueOf(100)).divide(ref, 2, RoundingMode.HALF_UP);
        }
        s.flag = s.inc.signum() > 0 ? 1 : s.inc.signum() < 0 ? 0 : 2;
        return s;
    }

    /** Value of one coin in BTC: the last price against BTC when there is one, else the seed's price. */
    BigDecimal btcValue(int coinId) {
        Store.Coin c = store.coins.get(coinId);
        Store.Coin btc = store.coinByName("BTC");
        if (btc != null && btc.id != coinId) {
            for (Pair p : pairs.values()) {
                BigDecimal last = stats(p).last;
                if (last.signum() > 0 && p.base == coinId && p.quote == btc.id) {
                    return last;
                }
                if (last.signum() > 0 && p.base == btc.id && p.quote == coinId) {
                    return BigDecimal.ONE.divide(last, 12, RoundingMode.HALF_UP);
                }
            }
        }
        return c.btcPrice;
    }

    /** {USD, CNY, HKD, KRW, RUB, JPY} value of an amount in BTC. */
    JSONObject fiat(BigDecimal btc) {
        JSONObject j = new JSONObject(true);
        for (String f : Store.FIATS) {
            j.put(f, normalize(btc.multiply(store.btcFiat.get(f)).setScale(4, RoundingMode.HALF_UP)));
        }
        return j;
    }

    JSONObject tradeJson(Pair p) {
        Stats s = stats(p);
        JSONObject j = new JSONObject(true);
        j.put("LDP", normalize(s.last));
        j.put("INC", normalize(s.inc));
        j.put("ODH", normalize(s.high));
        j.put("ODL", normalize(s.low));
        j.put("ODTN", normalize(s.vol));
        j.put("ODT", normalize(s.turnover));
        j.put("FFR", ZERO);
        JSONArray bids = bookSide(p, 0, 1), asks = bookSide(p, 1, 1);
        j.put("HBP", bids.isEmpty() ? ZERO : bids.getJSONObject(0).get("p"));
        j.put("LSP", asks.isEmpty() ? ZERO : asks.getJSONObject(0).get("p"));
        j.putAll(fiat(s.last.multiply(btcValue(p.quote))));
        j.put("DD", p.decimalDigits);
        j.put("DN", p.decimalNum);
        return j;
    }

    JSONObject tradingData(Pair p, Store.User u) {
        Stats s = stats(p);
        JSONObject j = new JSONObject(true);
        j.put("id", p.id);
        j.put("coinTypeId", p.area);
        j.put("coinType", name(p));
        j.put("latestDealPrize", normalize(s.last));
        j.put("prizeIncrease", normalize(s.inc));
        j.put("isOptional", u != null && u.optional.contains(p.id) ? 1 : 0);
        j.put("flag", s.flag);
        j.put("CoinRate", fiat(s.last.multiply(btcValue(p.quote))));
        j.put("coinId", p.base);
        j.put("subPrice", ZERO);
        j.put("totalNum", normalize(s.vol));
        j.put("total", normalize(s.turnover));
        j.put("decimalDigits", p.decimalDigits);
        j.put("decimalNum", p.decimalNum);
        j.put("status", p.status);
        return j;
    }

    JSONObject marketDetail(Pair p, Store.User u) {
        JSONObject j = new JSONObject(true);
        j.put("coinId", p.base);
        j.put("coinTypeId", p.area);
        j.put("isOptional", u != null && u.optional.contains(p.id) ? 1 : 0);
        j.put("coinShortName", store.coins.get(p.base).shortName);
        j.put("coinTypeShortName", store.coins.get(p.quote).shortName);
        j.put("flag", stats(p).flag);
        j.put("subPrice", ZERO);
        j.put("trade", tradeJson(p));
        j.put("decimalDigits", p.decimalDigits);
        j.put("decimalNum", p.decimalNum);
        return j;
    }

    JSONObject tradingInfo(Pair p, Store.User u) {
        Stats s = stats(p);
        JSONObject trade = fiat(s.last.multiply(btcValue(p.quote)));
        trade.put("LatestDealPrize", normalize(s.last));
        trade.put("flag", s.flag);
        JSONObject j = new JSONObject(true);
        j.put("coinShortName", store.coins.get(p.base).shortName);
        j.put("coinTypeShortName", store.coins.get(p.quote).shortName);
        j.put("decimalDigits", p.decimalDigits);
        j.put("decimalNum", p.decimalNum);
        j.put("userExcess", u == null ? ZERO : normalize(store.wallet(u, p.quote)[0]));
        j.put("coinExcess", u == null ? ZERO : normalize(store.wallet(u, p.base)[0]));
        j.put("B", bookSide(p, 0, 8));
        j.put("S", bookSide(p, 1, 8));
        j.put("trade", trade);
        j.put("CParam", fiat(btcValue(p.quote)));
        return j;
    }

    // ---- order book, trades, charts ----

    /** Open volume per price of one side, ascending price. */
    TreeMap<BigDecimal, BigDecimal> levels(Pair p, int side) {
        TreeMap<BigDecimal, BigDecimal> m = new TreeMap<BigDecimal, BigDecimal>();
        for (Order o : orders) {
            if (o.pair == p && o.side == side && o.open()) {
                BigDecimal c = m.get(o.price);
                m.put(o.price, c == null ? o.left : c.add(o.left));
            }
        }
        return m;
    }

    /** Best levels first (bids descending, asks ascending) as [{p, c}]. */
    JSONArray bookSide(Pair p, int side, int limit) {
        TreeMap<BigDecimal, BigDecimal> m = levels(p, side);
        JSONArray a = new JSONArray();
        for (Map.Entry<BigDecimal, BigDecimal> e : (side == 0 ? m.descendingMap() : m).entrySet()) {
            if (a.size() >= limit) {
                break;
            }
            JSONObject row = new JSONObject(true);
            row.put("p", normalize(e.getKey()));
            row.put("c", normalize(e.getValue()));
            a.add(row);
        }
        return a;
    }

    JSONObject depth(Pair p) {
        JSONObject j = new JSONObject(true);
        for (int side = 0; side < 2; side++) {
            TreeMap<BigDecimal, BigDecimal> m = levels(p, side);
            JSONArray a = new JSONArray();
            BigDecimal cum = ZERO;
            for (Map.Entry<BigDecimal, BigDecimal> e : (side == 0 ? m.descendingMap() : m).entrySet()) {
                cum = cum.add(e.getValue());
                JSONArray row = new JSONArray();
                row.add(normalize(e.getKey()));
                row.add(normalize(cum));
                if (side == 0) {
                    a.add(0, row);
                } else {
                    a.add(row);
                }
            }
            j.put(side == 0 ? "buy" : "sell", a);
        }
        return j;
    }

    /** Trades as [{t, p, a, et}], newest first. */
    JSONArray dealRows(List<Deal> list, int limit) {
        JSONArray a = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && a.size() < limit; i--) {
            Deal d = list.get(i);
            JSONObject row = new JSONObject(true);
            row.put("t", d.time);
            row.put("p", normalize(d.price));
            row.put("a", normalize(d.amount));
            row.put("et", d.takerSide);
            a.add(row);
        }
        return a;
    }

    JSONObject history(Pair p, List<Deal> list) {
        JSONObject j = new JSONObject(true);
        j.put("HIS", dealRows(list, 50));
        j.put("TR", tradeJson(p));
        j.put("DD", p.decimalDigits);
        j.put("DN", p.decimalNum);
        return j;
    }

    /**
     * Bars per period key, oldest first, each [timeMs, open, high, low, close, vol]. Only bars whose
     * start is after after[k] are included; after is then moved to the last bar start of each key.
     */
    JSONObject kline(Pair p, long[] after) {
        JSONObject j = new JSONObject(true);
        for (int k = 0; k < KEYS.length; k++) {
            TreeMap<Long, BigDecimal[]> bars = new TreeMap<Long, BigDecimal[]>();
            for (Deal d : deals.get(p.id)) {
                long start = d.time - d.time % PERIODS[k];
                BigDecimal[] b = bars.get(start);
                if (b == null) {
                    bars.put(start, new BigDecimal[]{d.price, d.price, d.price, d.price, d.amount});
                } else {
                    b[1] = b[1].max(d.price);
                    b[2] = b[2].min(d.price);
                    b[3] = d.price;
                    b[4] = b[4].add(d.amount);
                }
            }
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, BigDecimal[]> e : bars.tailMap(after[k], false).entrySet()) {
                JSONArray bar = new JSONArray();
                bar.add(e.getKey());
                for (BigDecimal v : e.getValue()) {
                    bar.add(normalize(v));
                }
                a.add(bar);
                after[k] = e.getKey();
            }
            j.put(KEYS[k], a);
        }
        return j;
    }
}
