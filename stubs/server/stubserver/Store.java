/*
 * Backend stand-in for tests and the start, replacing the app's unavailable server:
 * coins (from seed.json), accounts, sessions, wallets, addresses and deposit/withdraw records,
 * all in memory, plus the two-language message table.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {
    static final String[] FIATS = {"USD", "CNY", "HKD", "KRW", "RUB", "JPY"};

    static class Coin {
        int id, digits, confirmNum;
        String shortName, fullName, englishName;
        boolean deposit, withdraw;
        BigDecimal feeRate, minWithdraw, maxWithdraw, btcPrice;
    }

    static class User {
        int id;
        String email, pw, pwTrade, googleCode;
        final Set<Integer> optional = new LinkedHashSet<Integer>();
        final Map<Integer, BigDecimal[]> wallet = new HashMap<Integer, BigDecimal[]>(); // coinId -> {available, locked}
        final List<JSONObject> withdrawAddrs = new ArrayList<JSONObject>();
        final List<JSONObject> deposits = new ArrayList<JSONObject>();
        final List<JSONObject> withdraws = new ArrayList<JSONObject>();
    }

    private static final String[][] MESSAGES = {
            {"ok", "Success", "成功"},
            {"notLogin", "Please log in", "请先登录"},
            {"badLogin", "Wrong account or password", "账号或密码错误"},
            {"gaNeeded", "Please enter the Google code", "请输入谷歌验证码"},
            {"gaWrong", "Wrong Google code", "谷歌验证码错误"},
            {"emailUsed", "This email is already registered", "该邮箱已注册"},
            {"pwMismatch", "The passwords do not match", "两次密码不一致"},
            {"badParam", "Invalid parameters", "参数错误"},
            {"noPair", "This market is not open", "该市场未开放"},
            {"noFunds", "Insufficient balance", "余额不足"},
            {"noMarket", "No orders to fill a market order", "无可成交的委托"},
            {"noOrder", "Order not found", "委托单不存在"},
            {"noCoin", "Coin not available", "币种不可用"},
            {"belowMin", "Below the minimum withdrawal", "低于最小提现数量"},
            {"aboveMax", "Above the maximum withdrawal", "高于最大提现数量"},
            {"notFound", "Not found", "不存在"},
            {"open", "Open", "未成交"},
            {"partial", "Partially filled", "部分成交"},
            {"filled", "Filled", "完全成交"},
            {"cancelled", "Cancelled", "已撤销"},
            {"credited", "Credited", "充值成功"},
            {"withdrawn", "Completed", "提现成功"},
    };

    final Map<Integer, Coin> coins = new LinkedHashMap<Integer, Coin>();
    final Map<String, BigDecimal> btcFiat = new LinkedHashMap<String, BigDecimal>();
    final Map<String, User> users = new LinkedHashMap<String, User>();  // lower-case email -> user
    final Map<String, User> sessions = new HashMap<String, User>();     // token -> user
    final Map<String, Object[]> addresses = new HashMap<String, Object[]>(); // address -> {user, coin}
    String lang = "en_US";
    private int nextUserId = 10001;
    private long nextRecordId = 1;

    Store(JSONObject seed) {
        JSONObject fiat = seed.getJSONObject("btcFiat");
        for (String f : FIATS) {
            btcFiat.put(f, fiat.getBigDecimal(f));
        }
        JSONArray list = seed.getJSONArray("coins");
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            Coin c = new Coin();
            c.id = o.getIntValue("id");
            c.shortName = o.getString("shortName");
            c.fullName = o.getString("fullName");
            c.englishName = o.getString("englishName");
            c.deposit = o.getBooleanValue("deposit");
            c.withdraw = o.getBooleanValue("withdraw");
            c.feeRate = o.getBigDecimal("feeRate");
            c.minWithdraw = o.getBigDecimal("minWithdraw");
            c.maxWithdraw = o.getBigDecimal("maxWithdraw");
            c.btcPrice = o.getBigDecimal("btcPrice");
            c.digits = o.getIntValue("digits");
            c.confirmNum = o.getIntValue("confirmNum");
            coins.put(c.id, c);
        }
    }

    String msg(String key) {
        for (String[] m : MESSAGES) {
            if (m[0].equals(key)) {
                return lang.startsWith("zh") ? m[2] : m[1];
            }
        }
        return key;
    }

    Coin coinByName(String shortName) {
        for (Coin c : coins.values()) {
            if (c.shortName.equalsIgnoreCase(shortName)) {
                return c;
            }
        }
        return null;
    }

    User user(String email) {
        return email == null ? null : users.get(email.trim().toLowerCase());
    }

    /** Returns null on success, else a message key. */
    String register(String email, String pw, String repw, String pwTrade, String repwTrade) {
        if (email == null || email.trim().isEmpty() || pw == null || pw.isEmpty()) {
            return "badParam";
        }
        if (!pw.equals(repw) || (pwTrade != null && repwTrade != null && !pwTrade.equals(repwTrade))) {
            return "pwMismatch";
        }
        if (user(email) != null) {
            return "emailUsed";
        }
        User u = new User();
        u.id = nextUserId++;
        u.email = email.trim();
        u.pw = pw;
        u.pwTrade = pwTrade;
        users.put(u.email.toLowerCase(), u);
        return null;
    }

    String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        return token;
    }

    BigDecimal[] wallet(User u, int coinId) {
        BigDecimal[] w = u.wallet.get(coinId);
        if (w == null) {
            w = new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
            u.wallet.put(coinId, w);
        }
        return w;
    }

    /** Adds to the available and locked amounts of a coin. */
    void move(User u, int coinId, BigDecimal available, BigDecimal locked) {
        BigDecimal[] w = wallet(u, coinId);
        w[0] = w[0].add(available);
        w[1] = w[1].add(locked);
    }

    String address(User u, Coin c) {
        for (Map.Entry<String, Object[]> e : addresses.entrySet()) {
            if (e.getValue()[0] == u && e.getValue()[1] == c) {
                return e.getKey();
            }
        }
        String a = c.shortName.toLowerCase() + UUID.randomUUID().toString().replace("-", "");
        addresses.put(a, new Object[]{u, c});
        return a;
    }

    void deposit(String address, BigDecimal amount) {
        Object[] owner = address == null ? null : addresses.get(address);
        if (owner == null || amount == null || amount.signum() <= 0) {
            throw new IllegalArgumentException("unknown address or bad amount: " + address + " " + amount);
        }
        User u = (User) owner[0];
        Coin c = (Coin) owner[1];
        move(u, c.id, amount, BigDecimal.ZERO);
        JSONObject r = record(c, amount, BigDecimal.ZERO, 200);
        r.put("recharge_virtual_address", address);
        r.put("txid", UUID.randomUUID().toString().replace("-", ""));
        u.deposits.add(0, r);
    }

    JSONObject record(Coin c, BigDecimal amount, BigDecimal fee, int status) {
        JSONObject r = new JSONObject();
        r.put("coinId", c.id);
        r.put("fid", String.valueOf(nextRecordId++));
        r.put("famount", amount.toPlainString());
        r.put("ffees", fee.toPlainString());
        r.put("fcreateTime", System.currentTimeMillis());
        r.put("fstatus", status);
        return r;
    }

    /** One page of deposit or withdraw records, newest first, in the FundRecord.DataBean shape. */
    JSONArray records(List<JSONObject> list, boolean deposit, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < list.size() && i < page * size; i++) {
            JSONObject r = list.get(i);
            Coin c = coins.get(r.getIntValue("coinId"));
            JSONObject coin = new JSONObject(true);
            coin.put("fid", String.valueOf(c.id));
            coin.put("fShortName", c.shortName);
            coin.put("fname", c.fullName);
            coin.put("englishName", c.englishName);
            coin.put("withdrawDigits", c.digits);
            coin.put("fconfirmNum", c.confirmNum);
            JSONObject sub = new JSONObject(true);
            for (String k : new String[]{"fid", "famount", "ffees", "fcreateTime", "fstatus",
                    "recharge_virtual_address", "withdraw_virtual_address"}) {
                if (r.containsKey(k)) {
                    sub.put(k, r.get(k));
                }
            }
            sub.put("flastUpdateTime", r.getLongValue("fcreateTime"));
            sub.put("fstatus_s", msg(deposit ? "credited" : "withdrawn"));
            sub.put("fconfirmations", String.valueOf(c.confirmNum));
            sub.put("fconfirmNum", String.valueOf(c.confirmNum));
            JSONObject row = new JSONObject(true);
            row.put("coin", coin);
            row.put(deposit ? "data" : "operation", sub);
            if (deposit) {
                row.put("txid", r.getString("txid"));
            }
            out.add(row);
        }
        return out;
    }
}
