// A stand-in server for tests and the start command: the trading server on 127.0.0.1:18002.
// Logs users in, answers account, portfolio and order requests from StandInData, takes the FIX orders
// inside TREntryOrder (QuickFIX/J) and pushes RTFIX execution reports and FRUpdateAccount.
package standin;

import static standin.StandInData.fmt;
import static standin.StandInData.n;
import static standin.StandInData.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import quickfix.FieldMap;
import quickfix.FieldNotFound;
import quickfix.Message;

import standin.StandInData.Account;
import standin.StandInData.Fill;
import standin.StandInData.Order;
import standin.StandInData.Stock;
import standin.StandInData.Trade;
import standin.StandInData.User;
import standin.StandInServers.Conn;

public class TradingServer implements StandInServers.Handler {
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final StandInData d = StandInServers.data;
    private long sessionSeq;

    public List<Conn> conns() {
        return conns;
    }

    public void handle(Conn c, String type, String pid, String data) throws Exception {
        synchronized (d) {
            String[] p = data.split("\\|");
            if (type.equals("TRTradingLogin")) {
                if (!c.login(type, pid, p)) return;
                sessionSeq = Math.max(sessionSeq + 1, System.currentTimeMillis() / 1000 % 1000000000L);
                c.session = String.valueOf(sessionSeq);
                c.send(type, pid, c.session + "|" + c.socket.getInetAddress().getHostAddress());
                return;
            }
            User u = d.user(c.user);
            if (u == null) {
                c.error(type, pid, "InvalidSession", "exception.InvalidSessionException", "Session expired, please login again");
                return;
            }
            switch (type) {
                case "TRHeartbeat":
                    c.send(type, pid, fmt("HHmmss", new Date()));
                    break;
                case "TRMasterMobileBulk":
                case "TRMasterData":
                    c.send(type, pid, master(u));
                    break;
                case "TROrderList":
                case "TRMatchList": {
                    StringBuilder b = new StringBuilder();
                    for (Order o : d.orders) {
                        if (o.acc.user != u || !(p[0].equals("%") || p[0].equals(o.acc.id)) || !(p.length < 2 || p[1].equals("%") || p[1].equals(o.code))) continue;
                        if (type.equals("TROrderList")) b.append(b.length() > 0 ? "\n" : "").append(orderLine(o));
                        else if (o.matches > 0) b.append(b.length() > 0 ? "\n" : "").append(matchLine(o));
                    }
                    c.send(type, pid, b.toString());
                    break;
                }
                case "TRAdvanceOrderList":
                    c.send(type, pid, advanceList(u));
                    break;
                case "TRAccount":
                    c.send(type, pid, accountLine(account(u, p[0])));
                    break;
                case "TRPortfolio":
                    c.send(type, pid, portfolio(account(u, p[0]), null));
                    break;
                case "TROrderPad": {
                    Account a = account(u, p[0]);
                    String stock = p.length > 2 && !p[2].equals("empty") ? p[2] : null;
                    c.send(type, pid, StandInData.json(obj("account", accountLine(a), "cactl", d.limit(a), "portfolio", portfolio(a, stock))));
                    break;
                }
                case "TRCactl": {
                    // custId|tradingId|stock or tradingId|custId|stock
                    Account a = d.account(u, p[0]) != null ? d.account(u, p[0]) : account(u, p[1]);
                    c.send(type, pid, StandInData.json(obj("cactl", d.limit(a))));
                    break;
                }
                case "TRCheckPin":
                    if (u.pinExpired) c.error(type, pid, "Pin", "PIN_EXPIRED", "Your PIN has expired, please change it");
                    else if (!u.pin.equalsIgnoreCase(data)) c.error(type, pid, "Pin", "INVALID_PIN", "Invalid PIN");
                    else c.send(type, pid, "ok");
                    break;
                case "TRChgPin":
                    // USER|md5(old)|md5(new)
                    if (p.length < 3 || !p[0].equalsIgnoreCase(u.id) || !u.pin.equalsIgnoreCase(p[1])) c.error(type, pid, "Pin", "INVALID_PIN", "Invalid old PIN");
                    else {
                        u.pin = p[2].toLowerCase();
                        u.pinExpired = false;
                        c.send(type, pid, "ok");
                    }
                    break;
                case "TRChgPassword":
                    // USER|md5(new)
                    if (p.length < 2 || !p[0].equalsIgnoreCase(u.id)) c.error(type, pid, "Password", "INVALID_PASSWORD", "Invalid user");
                    else {
                        u.pw = p[1].toLowerCase();
                        c.send(type, pid, "ok");
                    }
                    break;
                case "TREntryOrder": {
                    String why = entry(u, data);
                    if (why == null) c.send(type, pid, "ok");
                    else c.error(type, pid, "Order", "ORDER_REJECTED", why);
                    // the advance list after the reply, on which the client stores its own copy of a new advance order
                    if (data.contains("35=AD") || data.contains("35=FD")) push(u, "TRAdvanceOrderList", advanceList(u));
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown request " + type);
            }
        }
    }

    private Account account(User u, String id) {
        Account a = d.account(u, id);
        if (a == null) throw new IllegalArgumentException("Account " + id + " not found");
        return a;
    }

    // ---------------------------------------------------------------- orders in

    private static String f(FieldMap m, int tag) {
        try {
            return m.getString(tag);
        } catch (FieldNotFound e) {
            return "";
        }
    }

    /** One or more FIX messages (SOH written as '|', joined by '\n'); returns the first refusal or null. */
    private String entry(User u, String data) throws Exception {
        String refused = null;
        for (String part : data.replace("\n", "").split("(?=8=FIX)")) {
            if (part.trim().isEmpty()) continue;
            Message m = new Message(part.replace('|', '\u0001'));
            String kind = f(m.getHeader(), 35), why;
            Account a = d.account(u, f(m, 666676));
            if (a == null && !kind.equals("F")) why = "Account not found";
            else if (kind.equals("D") || kind.equals("ADTSB")) {
                why = d.enter(order(m, a, u));
                if (kind.equals("ADTSB") && why == null) d.advance.add(advance(m, a, f(m, 12021), "2", f(m, 12019), f(m, 12020)));
            } else if (kind.equals("G")) {
                why = d.amend(d.order(a, f(m, 41)), order(m, a, u));
            } else if (kind.equals("F")) {
                Order o = null;
                for (Account x : u.accounts) if (o == null) o = d.order(x, f(m, 41));
                why = d.withdraw(o, f(m, 666677));
            } else if (kind.equals("AD")) {
                d.advance.add(advance(m, a, f(m, 11), f(m, 54), f(m, 44), String.valueOf(Double.parseDouble(f(m, 38)) / 100)));
                d.checkAdvance(f(m, 55));
                why = null;
            } else if (kind.equals("FD")) {
                why = "Advance order not found";
                for (Map<String, Object> x : d.advance) {
                    if (x.get("orderid").equals(f(m, 41)) && x.get("accid").equals(a.id) && x.get("statusid").equals("o")) {
                        x.putAll(obj("statusid", "W", "isactive", "0", "withdrawby", f(m, 666677), "entrywithdraw", fmt("yyyyMMdd-HH:mm:ss", new Date())));
                        why = null;
                    }
                }
            } else why = "Unknown message type " + kind;
            if (why != null && refused == null) refused = why;
        }
        return refused;
    }

    private static Order order(Message m, Account a, User u) {
        Order o = new Order();
        o.acc = a; o.id = f(m, 11); o.code = f(m, 55); o.board = f(m, 65).isEmpty() ? "RG" : f(m, 65); o.bos = f(m, 54);
        o.ordType = f(m, 40); o.tif = f(m, 59); o.compliance = f(m, 376); o.terminal = f(m, 666679);
        o.entryBy = f(m, 666677).isEmpty() ? u.id : f(m, 666677);
        o.price = Double.parseDouble(f(m, 44)); o.vol = Double.parseDouble(f(m, 38));
        o.gtc = f(m, 10010).equals("1") ? f(m, 10011) : null;
        return o;
    }

    /** An advance order as TRAdvanceOrderList lists it. */
    private static Map<String, Object> advance(Message m, Account a, String id, String bos, String price, String lot) {
        double l = Double.parseDouble(lot);
        return obj("orderid", id, "accid", a.id, "board", f(m, 65), "brokerid", f(m, 7043), "entryby", f(m, 666677), "entrydate", fmt("yyyyMMdd-HH:mm:ss", new Date()),
                "entryterminal", f(m, 666679), "exchange", "IDX", "invtype", f(m, 1), "isactive", "1", "note", "", "ordertype", f(m, 59), "ordtype", f(m, 40),
                "statusid", "o", "stock", f(m, 55), "bos", bos, "target_cond", f(m, 12011), "target_stocksumm_type", f(m, 12013), "target_type", f(m, 12012),
                "withdrawby", "", "lot", l, "price", Double.parseDouble(price), "volume", l * 100, "target_price", f(m, 12014).isEmpty() ? 0.0 : Double.parseDouble(f(m, 12014)),
                "trailingstoppoint", f(m, 12018).isEmpty() ? 0.0 : Double.parseDouble(f(m, 12018)), "executed_price", 0.0, "executed_stocksumm_time", 0L,
                "gtc_valid_date", f(m, 10011), "expired_date", f(m, 432).isEmpty() ? "" : f(m, 432) + "-23:59:59");
    }

    private String advanceList(User u) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> x : d.advance) if (u.accounts.contains(d.accounts.get(x.get("accid").toString()))) l.add(x);
        return StandInData.json(l);
    }

    // ---------------------------------------------------------------- pushes

    private void push(User u, String type, String data) {
        for (Conn c : conns) if (u.id.equals(c.user)) c.send(type, null, data);
    }

    /** Execution report for an order (exec: 0 new, 2 filled, 4 withdrawn, 5 amended, 8 rejected), then the account. */
    void orderChanged(Order o, char exec, Trade t) {
        Message m = new Message();
        m.getHeader().setString(8, "FIX.4.0-EQ");
        m.getHeader().setString(35, "8");
        m.setString(37, o.mid.isEmpty() ? "0" : o.mid);
        m.setString(11, o.id);
        if (!o.prevId.isEmpty() || exec == '4') m.setString(41, exec == '4' ? o.id : o.prevId);
        m.setString(17, t != null ? String.valueOf(t.seq) : exec + o.id);
        m.setString(20, "0");
        m.setString(150, String.valueOf(exec));
        m.setString(39, String.valueOf(exec));
        m.setString(1, o.acc.s("invType"));
        m.setString(55, o.code);
        m.setString(65, o.board);
        m.setString(54, o.bos);
        m.setString(38, n(o.vol));
        m.setString(40, o.ordType);
        m.setString(44, n(o.price));
        m.setString(59, o.tif);
        m.setString(14, n(o.done));
        m.setString(151, n(o.status.equals("O") ? o.vol - o.done : 0));
        m.setString(6, t != null ? n(t.price) : "0");
        if (t != null) {
            m.setString(32, n(t.lot * 100));
            m.setString(31, n(t.price));
        }
        m.setString(60, fmt("yyyyMMdd-HH:mm:ss", o.update));
        if (!o.note.isEmpty()) m.setString(58, o.note);
        m.setString(109, o.entryBy);
        m.setString(376, o.compliance);
        m.setString(666676, o.acc.id);
        m.setString(7043, d.broker);
        m.setString(666675, "IDX");
        push(o.acc.user, "RTFIX", m.toString());
        accountChanged(o.acc);
    }

    void accountChanged(Account a) {
        double[] v = values(a);
        push(a.user, "FRUpdateAccount", a.id + "|" + a.s("custId") + "|" + a.s("name") + "|0|0|0|" + n(d.limit(a)) + "|" + n(v[1]) + "|" + n(v[0]) + "|" + n(v[1])
                + "|" + n(d.openValue(a, true)) + "|" + n(d.openValue(a, false)) + "|" + n(v[2]) + "|" + n(v[3]) + "|" + n(d.cash(a)) + "|0");
    }

    /** The user's advance orders, pushed as an unsolicited TRAdvanceOrderList (the trading engine reads any). */
    void advanceChanged(Account a) {
        push(a.user, "TRAdvanceOrderList", advanceList(a.user));
    }

    // ---------------------------------------------------------------- records

    private String master(User u) {
        List<Object> acctypesec = new ArrayList<>(), securities = new ArrayList<>(), haircut = new ArrayList<>(), accounts = new ArrayList<>();
        TreeSet<String> types = new TreeSet<>();
        for (Account a : u.accounts) types.add(a.s("accType"));
        for (Stock s : d.stocks.values()) {
            for (String t : types) acctypesec.add(obj("acctype", t, "secid", s.code, "haircut", "0"));
            // sharia securities (type SL): the members of the ISSI index
            for (StandInData.Index x : d.indices) if (x.code.equals("ISSI") && x.members.contains(s.code)) acctypesec.add(obj("acctype", "SL", "secid", s.code, "haircut", "0"));
            securities.add(obj("secid", s.code, "secname", s.name, "seclotsize", 100, "closingprice", s.prev, "marketprice", s.price(), "ispreopening", "0", "remarks2", s.remarks));
            boolean lq = s.remarks.charAt(4) == 'L';
            // the regular-board entry first: a stock's last entry gives its margin flag, and a non-margin stock is read as RG#code
            for (String t : new String[]{"RG", "MR"}) haircut.add(obj("acctype", t, "secid", s.code, "haircut", lq ? "30" : "100", "ismargin", lq ? "1" : "0"));
        }
        for (Account a : u.accounts) {
            double[] v = values(a);
            accounts.add(obj("accid", a.id, "tradingid", a.id, "custid", a.s("custId"), "complianceid", a.s("custId"), "fee_sell", a.feeSell, "fee_buy", a.feeBuy,
                    "netac", d.cash(a), "creditlimit", a.credit, "buy", v[2], "sell", v[3], "offer", d.openValue(a, false), "bid", d.openValue(a, true),
                    "name", a.s("name"), "acctype", a.s("accType"), "invtype", a.s("invType"), "flagict", "0"));
        }
        return StandInData.json(obj("acctypesec", acctypesec, "securities", securities, "haircut", haircut, "accountlist", accounts,
                "qtylimit", d.src.get("qtyLimit")));
    }

    /** {stock value at cost, market value, bought today, sold today}. */
    private double[] values(Account a) {
        double[] v = new double[4];
        for (Map.Entry<String, double[]> e : d.holdings(a, new Date(Long.MAX_VALUE / 2)).entrySet()) {
            v[0] += e.getValue()[0] * e.getValue()[1];
            v[1] += e.getValue()[0] * d.stocks.get(e.getKey()).price();
        }
        for (Fill f : a.fills) if (!f.date.before(StandInData.today())) v[f.side.equals("B") ? 2 : 3] += f.gross();
        return v;
    }

    String accountLine(Account a) {
        double cash = d.cash(a), start = d.cash(a, StandInData.today()), limit = d.limit(a), buyOpen = d.openValue(a, true);
        double[] v = values(a);
        String[] f = new String[78];
        Arrays.fill(f, "0");
        String[] head = {a.id, a.s("branch", 0), a.s("sales", 0), "I", n(a.credit), "0", n(limit), n(cash), n(v[2]), n(v[3]), n(cash), n(buyOpen),
                n(d.openValue(a, false)), n(v[0]), n(v[1]), n(v[1]), "0", "0", "1", a.id, a.s("name"), a.s("custId"), "A", "0", "0", a.s("invType"),
                a.s("phone"), a.s("handphone"), a.user.email, a.id, a.s("custId"), a.s("address"), a.s("accType"), n(Math.max(0, cash - buyOpen)),
                n(start), n(start), n(start)};
        System.arraycopy(head, 0, f, 0, head.length);
        f[43] = f[44] = n(cash);
        f[48] = n(a.feeSell);
        f[49] = n(a.feeBuy);
        for (int i = 50; i <= 55; i++) f[i] = n(cash);
        f[56] = f[60] = n(start);
        f[59] = n(cash);
        Calendar c = Calendar.getInstance();
        for (int i = 61; i <= 65; i++) {
            do c.add(Calendar.DATE, 1); while (!StandInData.weekday(c.getTime()));
            f[i] = fmt("yyyyMMdd-HH:mm:ss", c.getTime());
        }
        f[66] = a.s("sales", 1);
        f[69] = "A";
        f[73] = n(v[1]);
        return String.join("|", f);
    }

    /** Portfolio lines of an account (one stock or all): held today, traded today or with open orders. */
    String portfolio(Account a, String stock) {
        Map<String, double[]> now = d.holdings(a, new Date(Long.MAX_VALUE / 2)), beg = d.holdings(a, StandInData.today());
        TreeSet<String> codes = new TreeSet<>(now.keySet());
        for (Fill f : a.fills) if (!f.date.before(StandInData.today())) codes.add(f.code);
        for (Order o : d.orders) if (o.acc == a && o.status.equals("O")) codes.add(o.code);
        double total = 0;
        for (String c : now.keySet()) total += now.get(c)[0] * d.stocks.get(c).price();
        StringBuilder b = new StringBuilder();
        for (String c : codes) {
            if (stock != null && !stock.equals(c)) continue;
            Stock s = d.stocks.get(c);
            double[] h = now.getOrDefault(c, new double[2]);
            double begVol = beg.containsKey(c) ? beg.get(c)[0] : 0, buy = 0, sell = 0, openBuy = 0, openSell = d.openSellVol(a, c);
            for (Fill f : a.fills) if (!f.date.before(StandInData.today()) && f.code.equals(c)) { if (f.side.equals("B")) buy += f.lot * 100; else sell += f.lot * 100; }
            for (Order o : d.orders) if (o.acc == a && o.status.equals("O") && o.buy() && o.code.equals(c)) openBuy += o.vol - o.done;
            b.append(b.length() > 0 ? "\n" : "").append(String.join("|", a.id, c, n(begVol), n(h[0] - openSell), n(h[0] * h[1]), n(h[1]), n(s.prev), n(s.price()),
                    "1", a.id, n(h[0]), n(h[0]), n(openBuy), n(openSell), n(openBuy), n(-openSell), n(buy), n(sell), "0", "0", "0", "0",
                    n(total > 0 ? h[0] * s.price() / total * 100 : 0)));
        }
        return b.toString();
    }

    /** Order line, 78 fields. */
    String orderLine(Order o) {
        String t = "yyyyMMdd-HH:mm:ss";
        return String.join("|", "", "", "", "", o.ordType, o.id, fmt(t, o.entry), "IDX", "IDX", o.board, d.broker, o.bos, o.tif, o.code, "0", o.acc.id,
                o.acc.s("invType"), "", "", n(o.price), n(o.vol / 100), n(o.vol), "0", "null", o.status, "0", "0", "0", "0", "0", o.mid, n(o.done), "0",
                o.prevId, o.nextId, "", "", fmt(t, o.entry), o.entryBy, o.terminal, o.status.equals("R") ? fmt(t, o.update) : "null",
                o.mid.isEmpty() ? "null" : fmt(t, o.entry), o.mid.isEmpty() ? "null" : fmt(t, o.entry), fmt(t, o.amendTime), o.amendBy, "", fmt(t, o.amendTime),
                fmt(t, o.withdrawTime), o.withdrawBy, "", fmt(t, o.withdrawTime), "1", "", "", String.valueOf(o.matches), fmt(t, o.matchTime), "0", "1", "1",
                o.note, o.compliance, fmt(t, o.update), o.entryBy, o.entryBy, o.terminal, "0", "1", o.acc.id, "0", "0", "0", "0", "0", "0", "0", "0",
                o.gtc == null ? "0" : "1", o.gtc == null ? "0" : o.gtc + "-00:00:00");
    }

    /** Match line, 26 fields. */
    String matchLine(Order o) {
        String t = "yyyyMMdd-HH:mm:ss", tradeNo = "";
        double price = o.price;
        for (Fill f : o.acc.fills) if (o.id.equals(f.orderId)) { tradeNo = f.tradeNo; price = f.price; }
        return String.join("|", "IDX", tradeNo, o.mid, o.id, d.broker, fmt(t, o.matchTime), "", fmt(t, o.entry), "M", o.entryBy, o.acc.id, o.id,
                o.acc.s("invType"), o.board, d.contra, "", "", o.code, o.bos, n(price), n(o.done / 100), n(o.done), o.compliance, fmt(t, o.matchTime), o.entryBy, "1");
    }
}
