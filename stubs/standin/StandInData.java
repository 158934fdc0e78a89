// A stand-in server for tests and the start command: the state shared by the stand-in feed, trading and
// HTTP servers (market, users, accounts, orders), loaded from stubs/standin/data.json, with the rules
// that change it. Every method runs under the lock of this object.
package standin;

import com.Ostermiller.util.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StandInData {
    public static final String FILE = "stubs/standin/data.json";
    static final long DAY = 24L * 3600 * 1000;

    JSONObject src;
    String broker, contra;
    final Map<String, Stock> stocks = new LinkedHashMap<>();
    final List<Index> indices = new ArrayList<>();
    final List<Trade> trades = new ArrayList<>();
    final Map<String, String[]> brokers = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<JSONObject> advance = new ArrayList<>();
    final List<JSONObject> withdrawals = new ArrayList<>();
    final Map<String, JSONObject> registrations = new LinkedHashMap<>();
    final List<String> mails = new ArrayList<>();
    int marketOrderSeq;
    boolean loading;

    static class Stock {
        String code, name, remarks;
        double prev, listed, open, high, low, last, vol, val, freq;
        List<double[]> bids = new ArrayList<>(), offers = new ArrayList<>();
        JSONArray fin;
        double bid() { return bids.isEmpty() ? 0 : bids.get(0)[0]; }
        double offer() { return offers.isEmpty() ? 0 : offers.get(0)[0]; }
        double price() { return last > 0 ? last : prev; }
    }

    static class Index {
        String code; double prev, open, high, low, last; String time = "000000"; List<String> members = new ArrayList<>();
        TreeMap<String, Double> minutes = new TreeMap<>();
    }

    static class Trade {
        int seq; String time, code, buyer, btype, seller, stype; double price, lot; boolean buyInit;
    }

    static class User {
        String id, pw, pin, email, name, watchlist; boolean pwExpired, pinExpired; int failed; long lockUntil;
        List<Account> accounts = new ArrayList<>();
    }

    static class Account {
        String id; JSONObject j; User user; double feeBuy, feeSell, credit;
        List<Fill> fills = new ArrayList<>();
        List<Object[]> deposits = new ArrayList<>(); // {Date, amount, description}
        String s(String k) { return j.optString(k); }
        String s(String k, int i) { return j.getJSONArray(k).getString(i); }
    }

    static class Fill {
        Date date; String code, side, orderId, tradeNo; double lot, price;
        Fill(Date date, String code, String side, double lot, double price, String orderId, String tradeNo) {
            this.date = date; this.code = code; this.side = side; this.lot = lot; this.price = price; this.orderId = orderId; this.tradeNo = tradeNo;
        }
        double gross() { return lot * 100 * price; }
    }

    static class Order {
        String id, mid = "", prevId = "", nextId = "", code, board = "RG", bos, ordType = "7", tif = "0", compliance = "", entryBy, terminal = "",
                status, note = "", amendBy = "", withdrawBy = "", gtc;
        Account acc; double price, vol, done; int matches;
        Date entry, update, matchTime, amendTime, withdrawTime;
        boolean buy() { return !bos.equals("2"); }
    }

    // ---------------------------------------------------------------- loading

    synchronized void load() throws Exception {
        src = new JSONObject(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8));
        stocks.clear(); indices.clear(); trades.clear(); brokers.clear(); users.clear(); accounts.clear();
        orders.clear(); advance.clear(); withdrawals.clear(); registrations.clear(); mails.clear();
        marketOrderSeq = 0;
        loading = true;
        broker = src.getString("broker");
        contra = src.getString("contraBroker");
        for (Object o : list(src.getJSONArray("brokers"))) { JSONArray b = (JSONArray) o; brokers.put(b.getString(0), new String[]{b.getString(1), b.getString(2)}); }
        for (Object o : list(src.getJSONArray("stocks"))) {
            JSONObject j = (JSONObject) o;
            Stock s = new Stock();
            s.code = j.getString("code"); s.name = j.getString("name"); s.remarks = j.getString("remarks2");
            s.prev = j.getDouble("prev"); s.listed = j.getDouble("listedShare"); s.fin = j.getJSONArray("fin");
            for (Object l : list(j.getJSONArray("bids"))) s.bids.add(nums((JSONArray) l));
            for (Object l : list(j.getJSONArray("offers"))) s.offers.add(nums((JSONArray) l));
            stocks.put(s.code, s);
        }
        for (Object o : list(src.getJSONArray("indices"))) {
            JSONArray a = (JSONArray) o;
            Index x = new Index();
            x.code = a.getString(0); x.prev = x.open = x.high = x.low = x.last = a.getDouble(1);
            for (Object m : list(a.getJSONArray(2))) x.members.add(m.toString());
            if (x.members.contains("*")) x.members = new ArrayList<>(stocks.keySet());
            indices.add(x);
        }
        for (Object o : list(src.getJSONArray("trades"))) {
            JSONArray a = (JSONArray) o;
            Trade t = new Trade();
            t.time = a.getString(0); t.code = a.getString(1); t.price = a.getDouble(2); t.lot = a.getDouble(3);
            t.buyer = a.getString(4); t.btype = a.getString(5); t.seller = a.getString(6); t.stype = a.getString(7);
            Stock s = stocks.get(t.code);
            t.buyInit = t.price >= (s.last > 0 ? s.last : s.prev);
            record(t);
        }
        Map<String, Account> byId = new LinkedHashMap<>();
        for (Object o : list(src.getJSONArray("accounts"))) {
            JSONObject j = (JSONObject) o;
            Account a = new Account();
            a.id = j.getString("tradingId"); a.j = j; a.feeBuy = j.getDouble("feeBuy"); a.feeSell = j.getDouble("feeSell"); a.credit = j.getDouble("creditLimit");
            for (Object d : list(j.getJSONArray("deposits"))) { JSONArray x = (JSONArray) d; a.deposits.add(new Object[]{daysAgo(x.getInt(0)), x.getDouble(1), x.getString(2)}); }
            int n = 0;
            for (Object d : list(j.getJSONArray("trades"))) {
                JSONArray x = (JSONArray) d;
                String id = a.id + "H" + (++n);
                a.fills.add(new Fill(daysAgo(x.getInt(0)), x.getString(1), x.getString(2), x.getDouble(3), x.getDouble(4), id, id));
            }
            a.fills.sort((p, q) -> p.date.compareTo(q.date));
            byId.put(a.id, a);
        }
        JSONObject wl = src.getJSONObject("watchlists");
        for (Object o : list(src.getJSONArray("users"))) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = j.getString("id"); u.pw = MD5.getHashString(j.getString("password")); u.pin = MD5.getHashString(j.getString("pin"));
            u.email = j.getString("email"); u.name = j.getString("name");
            u.pwExpired = j.optBoolean("passwordExpired"); u.pinExpired = j.optBoolean("pinExpired");
            u.watchlist = wl.has(u.id) ? wl.getJSONObject(u.id).toString() : "{}";
            for (Object id : list(j.getJSONArray("accounts"))) { Account a = byId.get(id.toString()); a.user = u; u.accounts.add(a); accounts.put(a.id, a); }
            users.put(u.id, u);
        }
        loading = false;
    }

    static List<Object> list(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.get(i));
        return l;
    }

    static double[] nums(JSONArray a) {
        double[] r = new double[a.length()];
        for (int i = 0; i < r.length; i++) r[i] = a.getDouble(i);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    static String fmt(String pattern, Date d) { return d == null ? "null" : new SimpleDateFormat(pattern, Locale.US).format(d); }

    static Date parse(String pattern, String s) {
        try { return new SimpleDateFormat(pattern, Locale.US).parse(s); } catch (Exception e) { return null; }
    }

    static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static Date daysAgo(int n) { return new Date(today().getTime() - n * DAY + 10 * 3600 * 1000L); }

    static boolean weekday(Date d) {
        Calendar c = Calendar.getInstance(); c.setTime(d);
        int w = c.get(Calendar.DAY_OF_WEEK);
        return w != Calendar.SATURDAY && w != Calendar.SUNDAY;
    }

    /** Weekdays from..to (dates only, ascending). */
    static List<Date> businessDays(Date from, Date to) {
        List<Date> r = new ArrayList<>();
        Calendar c = Calendar.getInstance(); c.setTime(from);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        for (; !c.getTime().after(to); c.add(Calendar.DATE, 1)) if (weekday(c.getTime())) r.add(c.getTime());
        return r;
    }

    /** Number of weekdays after d up to today: 0 for today, 1 for the last trading day before today. */
    static int tradingDaysAgo(Date d) {
        Date t = today();
        if (!d.before(t)) return 0;
        return businessDays(new Date(d.getTime() + DAY), t).size() + (weekday(t) ? 0 : 1);
    }

    static double tick(double p) { return p < 200 ? 1 : p < 500 ? 2 : p < 2000 ? 5 : p < 5000 ? 10 : 25; }

    static double onTick(double p) { double t = tick(p); return Math.round(p / t) * t; }

    /** Close of a stock k trading days ago, a smooth walk anchored on the previous close (k = 1). */
    static double histClose(Stock s, int k) {
        if (k <= 0) return s.price();
        double h = Math.abs(s.code.hashCode() % 7);
        return onTick(s.prev * (1 + 0.06 * (Math.sin(k * 0.37 + h) - Math.sin(0.37 + h))));
    }

    /** {open, high, low, close, volume, freq} of a past trading day k >= 1. */
    static double[] histDay(Stock s, int k) {
        double c = histClose(s, k), o = histClose(s, k + 1), t = tick(c);
        double v = Math.round(s.listed / 20000000 * (1.5 + Math.sin(k * 1.3))) * 100;
        return new double[]{o, Math.max(o, c) + t, Math.min(o, c) - t, c, v, Math.round(v / 2000) + 1};
    }

    static double closeOn(Stock s, Date d) { return histClose(s, tradingDaysAgo(d)); }

    static String n(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
        return String.format(Locale.US, "%.2f", d);
    }

    /** JSON text with control over number types: a Double is always written with a decimal point. */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o == null || o == JSONObject.NULL) return "null";
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (long) d + ".0" : Double.toString(d);
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o; Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> it = j.keys(); it.hasNext(); ) { String k = it.next(); m.put(k, j.get(k)); }
            return json(m);
        }
        if (o instanceof JSONArray) {
            return json(list((JSONArray) o));
        }
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- users

    User user(String id) { return id == null ? null : users.get(id.toUpperCase()); }

    /** Checks user id and password hash; returns null or the error as "TYPE|message". */
    String checkLogin(String id, String md5) {
        User u = user(id);
        if (u == null) return "INVALID_LOGIN|Invalid user id or password";
        if (u.lockUntil > System.currentTimeMillis())
            return "PASSWORD_MAX_FAILED|Too many failed logins#" + fmt("dd/MM/yyyy HH:mm:ss", new Date(u.lockUntil));
        if (!u.pw.equalsIgnoreCase(md5)) {
            if (++u.failed >= 3) { u.failed = 0; u.lockUntil = System.currentTimeMillis() + 5 * 60 * 1000; }
            return "INVALID_LOGIN|Invalid user id or password";
        }
        u.failed = 0;
        if (u.pwExpired) return "PASSWORD_EXPIRED|Your password has expired, please change it";
        return null;
    }

    /** Account of a user by trading id or account id, or null. */
    Account account(User u, String id) {
        for (Account a : u.accounts) if (a.id.equalsIgnoreCase(id)) return a;
        return null;
    }

    // ---------------------------------------------------------------- market

    /** Adds a trade to the tape and updates the stock and the indices; the feed pushes it. */
    void record(Trade t) {
        t.seq = trades.size() + 1;
        trades.add(t);
        Stock s = stocks.get(t.code);
        if (s.freq == 0) s.open = s.high = s.low = t.price;
        s.high = Math.max(s.high, t.price); s.low = Math.min(s.low, t.price); s.last = t.price;
        s.vol += t.lot * 100; s.val += t.lot * 100 * t.price; s.freq++;
        for (Index x : indices) {
            if (!x.members.contains(t.code)) continue;
            double now = 0, base = 0;
            for (String c : x.members) { Stock m = stocks.get(c); now += m.price() * m.listed; base += m.prev * m.listed; }
            x.last = Math.round(x.prev * now / base * 100) / 100.0;
            if (x.minutes.isEmpty()) x.open = x.high = x.low = x.last;
            x.high = Math.max(x.high, x.last); x.low = Math.min(x.low, x.last); x.time = t.time;
            x.minutes.put(t.time.substring(0, 4), x.last);
        }
        if (!loading && StandInServers.feed != null) StandInServers.feed.changed(s, t);
    }

    /** Test hook: a market trade of one lot at the given price, the order book moved with it. */
    public synchronized void setPrice(String code, double price) {
        Stock s = stocks.get(code);
        double d = price - s.price();
        for (double[] l : s.bids) l[0] += d;
        for (double[] l : s.offers) l[0] += d;
        Trade t = new Trade();
        t.time = fmt("HHmmss", new Date()); t.code = code; t.price = price; t.lot = 1; t.buyInit = d >= 0;
        t.buyer = t.seller = contra; t.btype = t.stype = "D";
        record(t);
        for (Order o : new ArrayList<>(orders)) if (o.code.equals(code) && o.status.equals("O")) match(o);
        checkAdvance(code);
    }

    // ---------------------------------------------------------------- accounts

    double cash(Account a, Date until) {
        double c = 0;
        for (Object[] d : a.deposits) if (!((Date) d[0]).after(until)) c += (Double) d[1];
        for (Fill f : a.fills) if (!f.date.after(until)) c += f.side.equals("B") ? -f.gross() * (1 + a.feeBuy / 100) : f.gross() * (1 - a.feeSell / 100);
        for (JSONObject w : withdrawals) if (w.getString("accid").equals(a.id) && !new Date(w.getLong("time")).after(until)) c -= w.getDouble("cmyvalue");
        return c;
    }

    double cash(Account a) { return cash(a, new Date(Long.MAX_VALUE / 2)); }

    /** Holdings before a time: code -> {shares, average price}. */
    Map<String, double[]> holdings(Account a, Date before) {
        Map<String, double[]> h = new TreeMap<>();
        for (Fill f : a.fills) {
            if (!f.date.before(before)) continue;
            double[] x = h.computeIfAbsent(f.code, k -> new double[2]);
            double q = f.lot * 100;
            if (f.side.equals("B")) { x[1] = (x[0] * x[1] + q * f.price) / (x[0] + q); x[0] += q; } else x[0] -= q;
        }
        h.values().removeIf(x -> x[0] <= 0);
        return h;
    }

    double openValue(Account a, boolean buy) {
        double v = 0;
        for (Order o : orders) if (o.acc == a && o.status.equals("O") && o.buy() == buy) v += (o.vol - o.done) * o.price * (buy ? 1 + a.feeBuy / 100 : 1);
        return v;
    }

    double openSellVol(Account a, String code) {
        double v = 0;
        for (Order o : orders) if (o.acc == a && o.status.equals("O") && !o.buy() && o.code.equals(code)) v += o.vol - o.done;
        return v;
    }

    /** Trading limit: cash plus credit limit less what open buy orders hold. */
    double limit(Account a) { return cash(a) + a.credit - openValue(a, true); }

    double shares(Account a, String code) {
        double[] h = holdings(a, new Date(Long.MAX_VALUE / 2)).get(code);
        return h == null ? 0 : h[0];
    }

    // ---------------------------------------------------------------- orders

    Order order(Account a, String id) {
        for (Order o : orders) if (o.acc == a && o.id.equals(id)) return o;
        return null;
    }

    /** Why an order cannot be taken, or null. except = an order whose reservation is released (amend). */
    String reject(Order o, Order except) {
        Stock s = stocks.get(o.code);
        if (s == null) return "Unknown stock " + o.code;
        if (o.price <= 0 || o.vol <= 0 || o.vol % 100 != 0) return "Invalid price or volume";
        if (o.buy()) {
            double free = limit(o.acc) + (except == null ? 0 : (except.vol - except.done) * except.price * (1 + o.acc.feeBuy / 100));
            if (o.price * o.vol * (1 + o.acc.feeBuy / 100) > free) return "Insufficient trading limit";
        } else if (o.vol > shares(o.acc, o.code) - openSellVol(o.acc, o.code) + (except == null ? 0 : except.vol - except.done)) {
            return "Insufficient stock balance";
        }
        return null;
    }

    /** Takes a new order: rejected, or open and matched at once when it reaches the other side of the book. */
    String enter(Order o) {
        o.entry = o.update = new Date();
        orders.add(o);
        String why = reject(o, null);
        if (why != null) {
            o.status = "R"; o.note = why;
            push(o, '8', null);
            return why;
        }
        open(o);
        return null;
    }

    private void open(Order o) {
        o.status = "O"; o.mid = String.valueOf(++marketOrderSeq);
        push(o, '0', null);
        match(o);
        checkAdvance(o.code);
    }

    String amend(Order old, Order o) {
        if (old == null || !old.status.equals("O")) return "Order cannot be amended";
        String why = reject(o, old);
        if (why != null) return why;
        old.status = "A"; old.nextId = o.id; old.amendTime = old.update = new Date(); old.amendBy = o.entryBy;
        o.prevId = old.id; o.entry = o.update = old.amendTime;
        orders.add(o);
        push(old, '5', null);
        open(o);
        return null;
    }

    String withdraw(Order o, String by) {
        if (o == null || !o.status.equals("O")) return "Order cannot be withdrawn";
        o.status = "W"; o.withdrawTime = o.update = new Date(); o.withdrawBy = by;
        push(o, '4', null);
        return null;
    }

    /** Plain matching rule: an open buy at or above the best offer (a sell at or below the best bid) trades in full there. */
    void match(Order o) {
        Stock s = stocks.get(o.code);
        List<double[]> side = o.buy() ? s.offers : s.bids;
        if (side.isEmpty() || (o.buy() ? o.price < side.get(0)[0] : o.price > side.get(0)[0])) return;
        double[] lvl = side.get(0);
        double lots = (o.vol - o.done) / 100;
        lvl[1] -= lots; lvl[2] = Math.max(1, lvl[2] - 1);
        if (lvl[1] <= 0) side.remove(0);
        Trade t = new Trade();
        t.time = fmt("HHmmss", new Date()); t.code = o.code; t.price = lvl[0]; t.lot = lots; t.buyInit = o.buy();
        String inv = o.acc.s("invType");
        t.buyer = o.buy() ? broker : contra; t.btype = o.buy() ? inv : "D";
        t.seller = o.buy() ? contra : broker; t.stype = o.buy() ? "D" : inv;
        o.done = o.vol; o.status = "M"; o.matches++; o.matchTime = o.update = new Date();
        record(t);
        o.acc.fills.add(new Fill(o.matchTime, o.code, o.buy() ? "B" : "S", lots, t.price, o.id, String.valueOf(t.seq)));
        push(o, '2', t);
        checkAdvance(o.code);
    }

    private void push(Order o, char exec, Trade t) {
        if (StandInServers.trading != null) StandInServers.trading.orderChanged(o, exec, t);
    }

    /** Advance orders of a stock whose condition (=, >=, <= on last, bid or offer) now holds become orders. */
    void checkAdvance(String code) {
        Stock s = stocks.get(code);
        for (JSONObject a : new ArrayList<>(advance)) {
            if (!a.getString("statusid").equals("O") || !a.getString("stock").equals(code) || !a.getString("target_cond").matches("[123]")) continue;
            String w = a.getString("target_stocksumm_type");
            double v = w.equals("2") ? s.bid() : w.equals("3") ? s.offer() : s.price(), p = a.getDouble("target_price");
            String c = a.getString("target_cond");
            if (!(c.equals("1") ? v == p : c.equals("2") ? v >= p : v <= p)) continue;
            Order o = new Order();
            o.acc = accounts.get(a.getString("accid")); if (o.acc == null) continue;
            o.id = a.getString("orderid"); o.code = code; o.bos = a.getString("bos"); o.price = a.getDouble("price");
            o.vol = a.getDouble("volume"); o.entryBy = a.getString("entryby"); o.terminal = a.getString("entryterminal");
            o.tif = a.getString("ordertype"); o.compliance = o.acc.s("custId");
            a.put("statusid", "E").put("executed_price", v).put("executed_date", fmt("yyyyMMdd-HH:mm:ss", new Date()))
                    .put("executed_stocksumm_time", Long.parseLong(fmt("HHmmss", new Date())));
            enter(o);
            if (StandInServers.trading != null) StandInServers.trading.advanceChanged(o.acc);
        }
    }
}
