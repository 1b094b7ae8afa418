/*
 * Backend stand-in for tests and the start, replacing the app's unavailable server:
 * the HTTP JSON API of ApiService (com.sun.net.httpserver), the static terms pages and the three
 * websocket channels (Java-WebSocket), on 127.0.0.1 only, computed from Store and Market state.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Each HTTP request goes through Handler: a path queued by failNext answers 503; otherwise query,
 * form or flat JSON body fields merge into one parameter map, and the session comes from the Token
 * header, a token parameter or a token cookie. Under the store lock, AUTH paths without a session
 * get status -9, and other paths are dispatched by prefix to route, account, trade or funds. Pairs
 * changed by orders or cancels are pushed to the websocket clients whose path names them. Unknown
 * paths answer 404 and runtime exceptions answer 500. start must succeed before httpUrl, wsUrl or
 * stop are used, and reset restores the seed state on the same ports.
 */
public class StubServer {
    private static final String TAG = StubServer.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final List<String> AUTH = Arrays.asList("react/user/modifypwd", "react/user/IndividualCenter",
            "react/optional/base", "react/optional/createOptional", "react/optional/deleteOptional",
            "react/trade/buy", "react/trade/sell", "react/trade/queryorders", "react/trade/canceltrade.do",
            "react/trade/cancelAllTrade", "react/coin/userwallet", "react/finance/walletaddress.do",
            "react/finance/withdrawInformation", "react/userWithdrawAddr/findWithdrawAddrs",
            "react/userWithdrawAddr/saveWithdrawAddrs", "react/finance/withdrawsubmit",
            "react/finance/querydepositrecords", "react/finance/querywithdraws");

    private final JSONObject seed;
    private Store store;
    private Market market;
    private HttpServer http;
    private ExecutorService pool;
    private Ws ws;
    private final List<String> failing = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final Map<String, Integer> hits = new HashMap<String, Integer>();
    private final Map<String, String> queries = new HashMap<String, String>();

    private StubServer(JSONObject seed) {
        this.seed = seed;
        reset();
    }

    /** Back to the seed alone (no users, orders or trades), on the same ports. */
    public synchronized void reset() {
        store = new Store(seed);
        market = new Market(store, seed);
    }

    public static StubServer start() {
        return start(0, 0);
    }

    public static StubServer start(int httpPort, int wsPort) {
        try {
            StubServer s = new StubServer(JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF8)));
            s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TAG + "-http");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s.new Handler());
            s.http.start();
            s.ws = s.new Ws(wsPort);
            s.ws.start();
            if (!s.ws.started.await(10, TimeUnit.SECONDS) || s.ws.failure != null) {
                s.stop();
                throw new IllegalStateException("websocket server did not start", s.ws.failure);
            }
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort() + "/";
    }

    public void deposit(String address, String amount) {
        synchronized (store) {
            try {
                store.deposit(address, new BigDecimal(amount));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad amount " + amount);
            }
        }
    }

    public String walletAddress(String email, String coinShortName) {
        synchronized (store) {
            Store.User u = store.user(email);
            Store.Coin c = store.coinByName(coinShortName);
            if (u == null || c == null) {
                throw new IllegalArgumentException("unknown user or coin: " + email + " " + coinShortName);
            }
            return store.address(u, c);
        }
    }

    /** The next request to the path (e.g. "react/finance/querywithdraws") answers HTTP 503, as a server that is down. */
    public void failNext(String path) {
        failing.add(path);
    }

    public void setGoogleCode(String email, String code) {
        synchronized (store) {
            Store.User u = store.user(email);
            if (u == null) {
                throw new IllegalArgumentException("unknown user " + email);
            }
            u.googleCode = code;
        }
    }

    /** Requests that reached the path (e.g. "react/optional/base"), for tests that check nothing was sent. */
    public int hits(String path) {
        synchronized (hits) {
            Integer n = hits.get(path);
            return n == null ? 0 : n;
        }
    }

    /** The URL query of the last request to the path, or null when it had none. */
    public String query(String path) {
        synchronized (hits) {
            return queries.get(path);
        }
    }

    /** Open websocket connections on the path (e.g. "websocket/indexReact"). */
    public int clients(String path) {
        int n = 0;
        for (WebSocket conn : ws.getConnections()) {
            n += conn.getResourceDescriptor().replaceFirst("\\?.*", "").replaceFirst("^/+", "").equals(path) ? 1 : 0;
        }
        return n;
    }

    public void stop() {
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    // ---- HTTP ----

    private class Req {
        String path;
        final Map<String, String> params = new HashMap<String, String>();
        JSONObject json;
        Store.User user;
        String token, cookie, client;
        final Map<Integer, List<Market.Deal>> changed = new LinkedHashMap<Integer, List<Market.Deal>>();
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
                if (failing.remove(path)) {
                    send(ex, 503, "application/json; charset=utf-8", json(fail(503, "unavailable")));
                    return;
                }
                if (path.startsWith("static/termsOfUse")) {
                    boolean zh = path.contains("_ZH");
                    send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>" + (zh ? "用户协议" : "Terms of Use")
                            + "</h3><p>" + (zh ? "本服务为测试用替身服务器。" : "This service is a test stand-in server.")
                            + "</p></body></html>");
                    return;
                }
                Req r = new Req();
                r.path = path;
                synchronized (hits) {
                    hits.put(path, hits(path) + 1);
                    queries.put(path, ex.getRequestURI().getRawQuery());
                }
                parse(ex.getRequestURI().getRawQuery(), r.params);
                String body = new String(readAll(ex.getRequestBody()), UTF8).trim();
                if (body.startsWith("{")) {
                    r.json = JSON.parseObject(body);
                    for (Map.Entry<String, Object> e : r.json.entrySet()) {
                        if (e.getValue() != null && !(e.getValue() instanceof JSON)) {
                            r.params.put(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                } else {
                    parse(body, r.params);
                }
                List<String> tokens = new ArrayList<String>();
                tokens.add(ex.getRequestHeaders().getFirst("Token"));
                tokens.add(r.params.get("token"));
                String cookies = ex.getRequestHeaders().getFirst("Cookie");
                for (String c : cookies == null ? new String[0] : cookies.split(";")) {
                    if (c.trim().startsWith("token=")) {
                        tokens.add(c.trim().substring(6));
                    }
                }
                JSONObject out;
                synchronized (store) {
                    for (String t : tokens) {
                        if (r.user == null && t != null && store.sessions.containsKey(t)) {
                            r.user = store.sessions.get(t);
                            r.token = t;
                        }
                    }
                    r.client = (r.token != null ? r.token : ex.getRemoteAddress().getAddress().getHostAddress());
                    out = r.user == null && AUTH.contains(path) ? fail(-9, "notLogin") : route(r);
                    if (!r.changed.isEmpty()) {
                        push(r.changed);
                    }
                }
                if (r.cookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", r.cookie);
                }
                send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
                        json(out == null ? fail(404, "notFound") : out));
            } catch (RuntimeException e) {
                JSONObject err = fail(0, "badParam");
                err.put("msg", String.valueOf(e));
                send(ex, 500, "application/json; charset=utf-8", json(err));
            } finally {
                ex.close();
            }
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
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

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteBigDecimalAsPlain, SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteMapNullValue);
    }

    private JSONObject fail(int status, String key) {
        JSONObject j = new JSONObject(true);
        j.put("status", status);
        j.put("msg", store.msg(key));
        j.put("data", null);
        return j;
    }

    private JSONObject ok(Object data) {
        JSONObject j = fail(1, "ok");
        j.put("data", data);
        return j;
    }

    private static BigDecimal dec(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Returns the envelope, or null for an unknown path. */
    private JSONObject route(Req r) {
        Map<String, String> p = r.params;
        Store.User u = r.user;
        String path = r.path;
        if (path.startsWith("react/usercentre/") || path.startsWith("react/user/")) {
            return account(r);
        }
        if (path.startsWith("react/trade/")) {
            return trade(r);
        }
        if (path.startsWith("react/coin/") || path.startsWith("react/finance/") || path.startsWith("react/userWithdrawAddr/")) {
            return funds(r);
        }
        if (path.equals("react/index/updatelanguage")) {
            store.lang = p.get("lang") != null && p.get("lang").startsWith("zh") ? "zh_CN" : "en_US";
            return ok(null);
        }
        if (path.equals("react/index/getOpenTrading")) {
            return ok(market.areas);
        }
        JSONArray list = new JSONArray();
        if (path.equals("react/index/base") || path.equals("react/optional/base") || path.equals("react/index/seach")) {
            String key = p.get("keyWord") == null ? "" : p.get("keyWord").trim().toLowerCase();
            for (Market.Pair pair : market.pairs.values()) {
                if (path.equals("react/index/base") ? String.valueOf(pair.area).equals(p.get("coinType"))
                        : path.equals("react/optional/base") ? u.optional.contains(pair.id)
                        : market.name(pair).toLowerCase().contains(key)) {
                    JSONObject d = market.tradingData(pair, u);
                    if (path.equals("react/index/seach")) {
                        d.put("coinId", pair.area);
                    }
                    list.add(d);
                }
            }
            return ok(list);
        }
        if (path.equals("react/optional/createOptional") || path.equals("react/optional/deleteOptional")) {
            JSONObject v = r.json == null ? null : r.json.getJSONObject("fvirtualcointype");
            Market.Pair pair = v == null ? null : market.pair(v.getString("fid"));
            if (pair == null) {
                return fail(0, "badParam");
            }
            if (path.endsWith("createOptional")) {
                u.optional.add(pair.id);
            } else {
                u.optional.remove(pair.id);
            }
            return ok(null);
        }
        Market.Pair pair = market.pair(p.containsKey("fviFid") ? p.get("fviFid") : p.get("id"));
        if (path.equals("react/index/cotizaciones")) {
            return pair == null || pair.status != 1 ? fail(-2001, "noPair") : ok(market.marketDetail(pair, u));
        }
        if (!path.startsWith("react/index/")) {
            return null;
        }
        if (pair == null) {
            return fail(0, "noPair");
        }
        if (path.equals("react/index/findKLineByFviFid.do") || path.equals("react/index/findRealTimeDataByFviFid")) {
            String key = r.client + "|" + pair.id;
            long[] after = market.sent.get(key);
            if (after == null || path.endsWith(".do")) {
                after = new long[Market.KEYS.length];
                Arrays.fill(after, Long.MIN_VALUE);
            }
            JSONObject k = market.kline(pair, after);
            market.sent.put(key, after);
            return ok(k);
        }
        if (path.equals("react/index/findDepthDataByFviFid.do")) {
            return ok(market.depth(pair));
        }
        if (path.equals("react/index/entrusts")) {
            JSONObject j = new JSONObject(true);
            j.put("B", market.bookSide(pair, 0, Integer.MAX_VALUE));
            j.put("S", market.bookSide(pair, 1, Integer.MAX_VALUE));
            return ok(j);
        }
        if (path.equals("react/index/history")) {
            return ok(market.history(pair, market.deals.get(pair.id)));
        }
        if (path.equals("react/index/trade")) {
            return ok(market.tradingInfo(pair, u));
        }
        return null;
    }

    private JSONObject account(Req r) {
        Map<String, String> p = r.params;
        Store.User u = r.user;
        if (r.path.equals("react/usercentre/login")) {
            Store.User loginUser = store.user(p.get("email"));
            if (loginUser == null || !loginUser.pw.equals(p.get("pw"))) {
                return fail(0, "badLogin");
            }
            if (loginUser.googleCode != null && !loginUser.googleCode.equals(p.get("ga"))) {
                return fail(-3011, empty(p.get("ga")) ? "gaNeeded" : "gaWrong");
            }
            String token = store.newSession(loginUser);
            r.cookie = "token=" + token + "; Path=/";
            JSONObject j = new JSONObject(true);
            j.put("userId", loginUser.id);
            j.put("email", loginUser.email);
            j.put("nickName", loginUser.email.split("@")[0]);
            j.put("token", token);
            return ok(j);
        }
        if (r.path.equals("react/usercentre/logout")) {
            store.sessions.remove(r.token);
            r.cookie = "token=; Path=/; Max-Age=0";
            return ok(null);
        }
        if (r.path.equals("react/usercentre/checkOpenLoginGoogleValidate")) {
            Store.User loginUser = store.user(p.get("loginName"));
            JSONObject j = new JSONObject(true);
            j.put("fopenLoginGoogleValidate", loginUser != null && loginUser.googleCode != null ? 1 : 0);
            JSONObject out = ok(j);
            out.putAll(j);
            return out;
        }
        if (r.path.equals("react/usercentre/checklogin")) {
            if (u == null) {
                return fail(-9, "notLogin");
            }
            JSONObject j = new JSONObject(true);
            j.put("fopenGoogleValidate", u.googleCode != null);
            j.put("fopenTransferGoogleValidate", u.googleCode != null);
            JSONObject out = ok(j);
            out.putAll(j);
            return out;
        }
        if (r.path.equals("react/user/userRegister")) {
            String err = store.register(p.get("email"), p.get("pw"), p.get("repw"), p.get("pwtrade"), p.get("repwdtrade"));
            return err == null ? ok(null) : fail(0, err);
        }
        if (r.path.equals("react/user/modifypwd")) {
            if (!u.pw.equals(p.get("oldpw"))) {
                return fail(0, "badLogin");
            }
            if (empty(p.get("pw")) || !p.get("pw").equals(p.get("repw"))) {
                return fail(0, "pwMismatch");
            }
            u.pw = p.get("pw");
            return ok(null);
        }
        if (r.path.equals("react/user/IndividualCenter")) {
            JSONObject log = new JSONObject(true);
            log.put("fkey1", String.valueOf(u.id));
            log.put("fkey2", u.email);
            JSONObject j = new JSONObject(true);
            j.put("log", log);
            j.put("fisTelValidate", false);
            j.put("fhasRealValidate", false);
            j.put("fgoogleValidate", u.googleCode != null);
            return ok(j);
        }
        return null;
    }

    private JSONObject trade(Req r) {
        Map<String, String> p = r.params;
        Store.User u = r.user;
        if (r.path.equals("react/trade/buy") || r.path.equals("react/trade/sell")) {
            Market.Pair pair = market.pair(p.get("symbol"));
            if (pair == null) {
                return fail(0, "noPair");
            }
            List<Market.Deal> deals = new ArrayList<Market.Deal>();
            String err = market.place(u, pair, r.path.endsWith("buy") ? 0 : 1, "1".equals(p.get("limited")), dec(p.get("price")), dec(p.get("number")), deals);
            if (err != null) {
                return fail(0, err);
            }
            r.changed.put(pair.id, deals);
            JSONObject j = new JSONObject(true);
            j.put("userExcess", Market.normalize(store.wallet(u, pair.quote)[0]));
            j.put("coinExcess", Market.normalize(store.wallet(u, pair.base)[0]));
            return ok(j);
        }
        if (r.path.equals("react/trade/queryorders")) {
            boolean open = "1".equals(p.get("flag"));
            JSONArray list = new JSONArray();
            for (int i = market.orders.size() - 1; i >= 0; i--) {
                Market.Order o = market.orders.get(i);
                if (o.user == u && o.open() == open && (empty(p.get("symbol")) || p.get("symbol").equals(String.valueOf(o.pair.id)))) {
                    list.add(market.orderJson(o));
                }
            }
            return ok(list);
        }
        if (r.path.equals("react/trade/canceltrade.do") || r.path.equals("react/trade/cancelAllTrade")) {
            boolean all = r.path.endsWith("cancelAllTrade");
            boolean found = false;
            for (Market.Order o : market.orders) {
                if (o.user == u && o.open() && (all || String.valueOf(o.id).equals(p.get("id")))) {
                    market.cancel(o);
                    r.changed.put(o.pair.id, new ArrayList<Market.Deal>());
                    found = true;
                }
            }
            return found || all ? ok(null) : fail(0, "noOrder");
        }
        return null;
    }

    private JSONObject funds(Req r) {
        Map<String, String> p = r.params;
        Store.User u = r.user;
        if (r.path.equals("react/coin/allcoin")) {
            JSONArray list = new JSONArray();
            for (Store.Coin c : store.coins.values()) {
                list.add(Arrays.asList(c.shortName, String.valueOf(c.id), c.englishName, String.valueOf(c.digits),
                        c.feeRate.toPlainString(), String.valueOf(c.withdraw), c.fullName, String.valueOf(c.deposit)));
            }
            return ok(list);
        }
        if (r.path.equals("react/coin/userwallet")) {
            JSONArray list = new JSONArray();
            BigDecimal all = BigDecimal.ZERO;
            for (Store.Coin c : store.coins.values()) {
                BigDecimal[] w = store.wallet(u, c.id);
                BigDecimal total = w[0].add(w[1]);
                BigDecimal btc = total.multiply(market.btcValue(c.id)).setScale(8, RoundingMode.HALF_UP);
                all = all.add(btc);
                JSONObject row = new JSONObject(true);
                row.put("balance", Market.normalize(w[0]).toPlainString());
                row.put("lock", Market.normalize(w[1]).toPlainString());
                row.put("total", Market.normalize(total).toPlainString());
                row.put("coinId", String.valueOf(c.id));
                row.put("coinShortName", c.shortName);
                row.put("decimalDigits", c.digits);
                row.put("decimalNum", c.digits);
                row.put("englishName", c.englishName);
                row.put("totalBTC", Market.normalize(btc).toPlainString());
                list.add(row);
            }
            JSONObject j = new JSONObject(true);
            j.put("totalBTCAll", Market.normalize(all).toPlainString());
            j.put("coinRate", market.fiat(all));
            j.put("list", list);
            return ok(j);
        }
        if (r.path.equals("react/finance/walletaddress.do")) {
            Store.Coin c = store.coinByName(p.get("shortName"));
            return c == null || !c.deposit ? fail(0, "noCoin") : ok(store.address(u, c));
        }
        if (r.path.equals("react/finance/querydepositrecords") || r.path.equals("react/finance/querywithdraws")) {
            boolean deposit = r.path.endsWith("depositrecords");
            return ok(store.records(deposit ? u.deposits : u.withdraws, deposit,
                    Math.max(1, num(p.get("currentPage"), 1)), Math.max(1, num(p.get("pageSize"), 15))));
        }
        Store.Coin c = store.coins.get(num(p.containsKey("coinId") ? p.get("coinId")
                : p.containsKey("coinType") ? p.get("coinType") : p.get("symbol"), -1));
        if (c == null) {
            return fail(0, "noCoin");
        }
        if (r.path.equals("react/finance/withdrawInformation")) {
            JSONObject j = new JSONObject(true);
            j.put("balance", Market.normalize(store.wallet(u, c.id)[0]).toPlainString());
            j.put("decimalDigits", c.digits);
            j.put("decimalNum", c.digits);
            j.put("fee", c.feeRate);
            j.put("maxWithdraw", c.maxWithdraw);
            j.put("minWithdraw", c.minWithdraw);
            j.put("withdrawDigits", c.digits);
            return ok(j);
        }
        List<JSONObject> addrs = u.withdrawAddrs;
        if (r.path.equals("react/userWithdrawAddr/findWithdrawAddrs")) {
            JSONArray list = new JSONArray();
            for (JSONObject a : addrs) {
                if (a.getIntValue("coinId") == c.id) {
                    JSONObject row = new JSONObject(true);
                    for (String k : new String[]{"id", "labelName", "addressWithdraw", "isDefault"}) {
                        row.put(k, a.get(k));
                    }
                    list.add(row);
                }
            }
            return ok(list);
        }
        if (r.path.equals("react/userWithdrawAddr/saveWithdrawAddrs")) {
            if (empty(p.get("labelName")) || empty(p.get("addressWithdraw"))) {
                return fail(0, "badParam");
            }
            boolean first = true;
            for (JSONObject a : addrs) {
                first &= a.getIntValue("coinId") != c.id;
            }
            JSONObject a = new JSONObject(true);
            a.put("coinId", c.id);
            a.put("id", String.valueOf(addrs.size() + 1));
            a.put("labelName", p.get("labelName"));
            a.put("addressWithdraw", p.get("addressWithdraw"));
            a.put("isDefault", first ? 1 : 0);
            addrs.add(a);
            return ok(null);
        }
        if (r.path.equals("react/finance/withdrawsubmit")) {
            if (!c.withdraw) {
                return fail(0, "noCoin");
            }
            if (u.googleCode != null && !u.googleCode.equals(p.get("totpCode"))) {
                return fail(-39, "gaWrong");
            }
            BigDecimal amount = dec(p.get("famount"));
            if (amount == null || amount.signum() <= 0 || empty(p.get("withdrawVirtualAddress"))) {
                return fail(0, "badParam");
            }
            if (amount.compareTo(c.minWithdraw) < 0) {
                return fail(0, "belowMin");
            }
            if (amount.compareTo(c.maxWithdraw) > 0) {
                return fail(0, "aboveMax");
            }
            if (amount.compareTo(store.wallet(u, c.id)[0]) > 0) {
                return fail(0, "noFunds");
            }
            store.move(u, c.id, amount.negate(), BigDecimal.ZERO);
            JSONObject rec = store.record(c, amount, amount.multiply(c.feeRate).setScale(c.digits, RoundingMode.DOWN), 3);
            rec.put("withdraw_virtual_address", p.get("withdrawVirtualAddress").trim());
            u.withdraws.add(0, rec);
            return ok(null);
        }
        return null;
    }

    // ---- websockets ----

    private void push(Map<Integer, List<Market.Deal>> changed) {
        JSONArray index = new JSONArray();
        for (Integer id : changed.keySet()) {
            index.add(market.tradingData(market.pairs.get(id), null));
        }
        for (WebSocket conn : ws.getConnections()) {
            String path = conn.getResourceDescriptor().replaceFirst("\\?.*", "").replaceFirst("^/+", "");
            Object data = null;
            if (path.equals("websocket/indexReact")) {
                data = index;
            }
            for (Map.Entry<Integer, List<Market.Deal>> e : changed.entrySet()) {
                Market.Pair pair = market.pairs.get(e.getKey());
                if (path.equals("websocket/tradesMobile/" + pair.id)) {
                    JSONObject j = new JSONObject(true);
                    j.put("B", market.bookSide(pair, 0, Integer.MAX_VALUE));
                    j.put("S", market.bookSide(pair, 1, Integer.MAX_VALUE));
                    j.put("LDP", Market.normalize(market.stats(pair).last));
                    data = j;
                } else if (path.equals("websocket/mobileTransaction/" + pair.id)) {
                    data = market.history(pair, e.getValue());
                }
            }
            if (data != null) {
                JSONObject env = ok(data);
                env.put("msg", "");
                try {
                    conn.send(json(env));
                } catch (RuntimeException ignored) {
                    // closed meanwhile
                }
            }
        }
    }

    private class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Ws(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if ("heart_beat".equalsIgnoreCase(message.trim())) {
                conn.send("keep alive");
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
