// A stand-in server for tests and the start command: the state shared by the stand-in feed, trading and
// HTTP servers (market, users, accounts, orders), loaded from stubs/standin/data.json, with the rules
// that change it. Every method runs under the lock of this object.
package standin;

import com.Ostermiller.util.MD5;

import org.json.simple.JSONValue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StandInData {
    public static final String FILE = "stubs/standin/data.json";
    static final long DAY = 24L * 3600 * 1000;

    public Map<String, Object> src;
    public String broker, contra;
    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public final List<Index> indices = new ArrayList<>();
    public final List<Trade> trades = new ArrayList<>();
    public final Map<String, String[]> brokers = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Map<String, Object>> advance = new ArrayList<>();
    public final List<Map<String, Object>> withdrawals = new ArrayList<>();
    public final Map<String, Map<String, Object>> registrations = new LinkedHashMap<>();
    public final List<String> mails = new ArrayList<>();
    int marketOrderSeq;
    boolean loading;

    public static class Stock {
        public String code, name, remarks;
        public double prev, listed, open, high, low, last, vol, val, freq;
        public List<double[]> bids = new ArrayList<>(), offers = new ArrayList<>();
        public List<Object> fin;
        double bid() { return bids.isEmpty() ? 0 : bids.get(0)[0]; }
        double offer() { return offers.isEmpty() ? 0 : offers.get(0)[0]; }
        double price() { return last > 0 ? last : prev; }
    }

    public static class Index {
        public String code, time = "000000";
        public double prev, open, high, low, last;
        public List<String> members = new ArrayList<>();
        public TreeMap<String, Double> minutes = new TreeMap<>();
    }

    public static class Trade {
        public int seq;
        public String time, code, buyer, btype, seller, stype;
        public double price, lot;
        public boolean buyInit;
    }

    public static class User {
        public String id, pw, pin, email, name, watchlist;
        public boolean pwExpired, pinExpired;
        public int failed;
        public long lockUntil;
        public List<Account> accounts = new ArrayList<>();
    }

    public static class Account {
        public String id;
        public Map<String, Object> j;
        public User user;
        public double feeBuy, feeSell, credit;
        public List<Fill> fills = new ArrayList<>();
        public List<Object[]> deposits = new ArrayList<>(); // {Date, amount, description}
        String s(String k) { return j.containsKey(k) ? j.get(k).toString() : ""; }
        String s(String k, int i) { return list(j.get(k)).get(i).toString(); }
    }

    public static class Fill {
        public Date date;
        public String code, side, orderId, tradeNo;
        public double lot, price;
        public Fill(Date date, String code, String side, double lot, double price, String orderId, String tradeNo) {
            this.date = date; this.code = code; this.side = side; this.lot = lot; this.price = price; this.orderId = orderId; this.tradeNo = tradeNo;
        }
        double gross() { return lot * 100 * price; }
    }

    public static class Order {
        public String id, mid = "", prevId = "", nextId = "", code, board = "RG", bos, ordType = "7", tif = "0", compliance = "", entryBy, terminal = "",
                status = "", note = "", amendBy = "", withdrawBy = "", gtc;
        public Account acc;
        public double price, vol, done;
        public int matches;
        public Date entry, update, matchTime, amendTime, withdrawTime;
        boolean buy() { return !bos.equals("2"); }
    }

    // ---------------------------------------------------------------- loading

    synchronized void load() throws Exception {
        src = map(parseJson(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8)));
        stocks.clear(); indices.clear(); trades.clear(); brokers.clear(); users.clear(); accounts.clear();
        orders.clear(); advance.clear(); withdrawals.clear(); registrations.clear(); mails.clear();
        marketOrderSeq = 0;
        loading = true;
        broker = src.get("broker").toString();
        contra = src.get("contraBroker").toString();
        for (Object o : list(src.get("brokers"))) { List<Object> b = list(o); brokers.put(b.get(0).toString(), new String[]{b.get(1).toString(), b.get(2).toString()}); }
        for (Object o : list(src.get("stocks"))) {
            Map<String, Object> j = map(o);
            Stock s = new Stock();
            s.code = j.get("code").toString(); s.name = j.get("name").toString(); s.remarks = j.get("remarks2").toString();
            s.prev = num(j.get("prev")); s.listed = num(j.get("listedShare")); s.fin = list(j.get("fin"));
            for (Object l : list(j.get("bids"))) s.bids.add(nums(l));
            for (Object l : list(j.get("offers"))) s.offers.add(nums(l));
            stocks.put(s.code, s);
        }
        for (Object o : list(src.get("indices"))) {
            List<Object> a = list(o);
            Index x = new Index();
            x.code = a.get(0).toString(); x.prev = x.open = x.high = x.low = x.last = num(a.get(1));
            for (Object m : list(a.get(2))) x.members.add(m.toString());
            if (x.members.contains("*")) x.members = new ArrayList<>(stocks.keySet());
            indices.add(x);
        }
        for (Object o : list(src.get("trades"))) {
            List<Object> a = list(o);
            Trade t = new Trade();
            t.time = a.get(0).toString(); t.code = a.get(1).toString(); t.price = num(a.get(2)); t.lot = num(a.get(3));
            t.buyer = a.get(4).toString(); t.btype = a.get(5).toString(); t.seller = a.get(6).toString(); t.stype = a.get(7).toString();
            Stock s = stocks.get(t.code);
            t.buyInit = t.price >= (s.last > 0 ? s.last : s.prev);
            record(t);
        }
        Map<String, Account> byId = new LinkedHashMap<>();
        for (Object o : list(src.get("accounts"))) {
            Map<String, Object> j = map(o);
            Account a = new Account();
            a.id = j.get("tradingId").toString(); a.j = j; a.feeBuy = num(j.get("feeBuy")); a.feeSell = num(j.get("feeSell")); a.credit = num(j.get("creditLimit"));
            for (Object d : list(j.get("deposits"))) { List<Object> x = list(d); a.deposits.add(new Object[]{daysAgo((int) num(x.get(0))), num(x.get(1)), x.get(2).toString()}); }
            int n = 0;
            for (Object d : list(j.get("trades"))) {
                List<Object> x = list(d);
                String id = a.id + "H" + (++n);
                a.fills.add(new Fill(daysAgo((int) num(x.get(0))), x.get(1).toString(), x.get(2).toString(), num(x.get(3)), num(x.get(4)), id, id));
            }
            a.fills.sort((p, q) -> p.date.compareTo(q.date));
            byId.put(a.id, a);
        }
        Map<String, Object> wl = map(src.get("watchlists"));
        for (Object o : list(src.get("users"))) {
            Map<String, Object> j = map(o);
            User u = new User();
            u.id = j.get("id").toString(); u.pw = MD5.getHashString(j.get("password").toString()); u.pin = MD5.getHashString(j.get("pin").toString());
            u.email = j.get("email").toString(); u.name = j.get("name").toString();
            u.pwExpired = Boolean.TRUE.equals(j.get("passwordExpired")); u.pinExpired = Boolean.TRUE.equals(j.get("pinExpired"));
            u.watchlist = wl.containsKey(u.id) ? json(wl.get(u.id)) : "{}";
            for (Object id : list(j.get("accounts"))) { Account a = byId.get(id.toString()); a.user = u; u.accounts.add(a); accounts.put(a.id, a); }
            users.put(u.id, u);
        }
        loading = false;
    }

    /** Maps, lists, Long, Double, String, Boolean (the client's JSONValue); refuses text that is not JSON. */
    static Object parseJson(String s) {
        Object o = JSONValue.parse(s);
        if (o == null) throw new IllegalArgumentException("Not JSON: " + s);
        return o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return (List<Object>) o; }

    static double num(Object o) { return ((Number) o).doubleValue(); }

    static double[] nums(Object a) {
        List<Object> l = list(a);
        double[] r = new double[l.size()];
        for (int i = 0; i < r.length; i++) r[i] = num(l.get(i));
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
        if (d == Math.rint(d) && Math.abs(d) < 1e18) return Long.toString((long) d);
        return String.format(Locale.US, "%.2f", d);
    }

    /** JSON text with control over number types: a Double is always written with a decimal point. */
    public static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o == null) return "null";
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (long) d + ".0" : Double.toString(d);
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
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
        for (Map<String, Object> w : withdrawals) if (w.get("accid").equals(a.id) && !new Date((long) num(w.get("time"))).after(until)) c -= num(w.get("cmyvalue"));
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
        String why = reject(o, null);
        orders.add(o);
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

    /** Execution report to the trading client; an order resting in, or leaving, the book also changes the quote. */
    private void push(Order o, char exec, Trade t) {
        if (StandInServers.trading != null) StandInServers.trading.orderChanged(o, exec, t);
        if ("045".indexOf(exec) >= 0 && StandInServers.feed != null) StandInServers.feed.changed(stocks.get(o.code), null);
    }

    /** Advance orders of a stock whose condition (=, >=, <= on last, bid or offer) now holds become orders. */
    void checkAdvance(String code) {
        Stock s = stocks.get(code);
        for (Map<String, Object> a : new ArrayList<>(advance)) {
            if (!a.get("statusid").equals("o") || !a.get("stock").equals(code) || !a.get("target_cond").toString().matches("[123]")) continue;
            String w = a.get("target_stocksumm_type").toString(), c = a.get("target_cond").toString();
            double v = w.equals("2") ? s.bid() : w.equals("3") ? s.offer() : s.price(), p = num(a.get("target_price"));
            if (!(c.equals("1") ? v == p : c.equals("2") ? v >= p : v <= p)) continue;
            Order o = new Order();
            o.acc = accounts.get(a.get("accid").toString()); if (o.acc == null) continue;
            o.id = a.get("orderid").toString(); o.code = code; o.bos = a.get("bos").toString(); o.price = num(a.get("price"));
            o.vol = num(a.get("volume")); o.entryBy = a.get("entryby").toString(); o.terminal = a.get("entryterminal").toString();
            o.tif = a.get("ordertype").toString(); o.compliance = o.acc.s("custId");
            a.put("statusid", "E"); a.put("executed_price", v); a.put("executed_date", fmt("yyyyMMdd-HH:mm:ss", new Date()));
            a.put("executed_stocksumm_time", Long.parseLong(fmt("HHmmss", new Date())));
            enter(o);
            if (StandInServers.trading != null) StandInServers.trading.advanceChanged(o.acc);
        }
    }
}
