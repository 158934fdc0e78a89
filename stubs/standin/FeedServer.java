// A stand-in server for tests and the start command: the market-data (feed) server on 127.0.0.1:18001.
// Answers the feed requests from the state in StandInData, keeps each connection's FR subscriptions and
// pushes the matching RT records when the market changes.
package standin;

import static standin.StandInData.fmt;
import static standin.StandInData.list;
import static standin.StandInData.map;
import static standin.StandInData.num;
import static standin.StandInData.n;
import static standin.StandInData.obj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.StandInData.Index;
import standin.StandInData.Stock;
import standin.StandInData.Trade;
import standin.StandInServers.Conn;

/**
 * Answers the feed requests of client connections from the shared StandInData state and pushes
 * live RT records to them. handle runs each request under the data lock. Logins and password
 * changes are handled first, every other type needs a logged-in user, FR types edit the
 * connection's subscription set, and answer builds the reply text for the rest. changed is called
 * after a trade or a book change; it reads each connection's subscriptions and sends the matching
 * records. Those records come from the same formatters (ss, quote, rt, aro and the others) that
 * answer uses, so a push and a reply for one stock share one layout.
 */
public class FeedServer implements StandInServers.Handler {
    /**
     * Copy-on-write, so changed can walk the connections while the list is changed through conns()
     * without a ConcurrentModificationException.
     */
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final StandInData d = StandInServers.data;
    /**
     * Last session id given out; the first successful login gets 1001.
     */
    private int sessionSeq = 1000;

    public List<Conn> conns() {
        return conns;
    }

    /**
     * The lock on the shared data is held for the whole request, so no reply sees a change half
     * applied by another holder of that lock. The payload is split on '|' once here; answer gets
     * both the raw data and the parts.
     */
    public void handle(Conn c, String type, String pid, String data) throws Exception {
        synchronized (d) {
            String[] p = data.split("\\|");
            if (type.equals("TRLoginWithSessionId")) {
                // A refused login sends nothing more here; a successful one gets a new session id
                // and the reply USER|SESSION.
                if (!c.login(type, pid, p)) return;
                c.session = String.valueOf(++sessionSeq);
                c.send(type, pid, c.user + "|" + c.session);
            } else if (type.equals("TRChgPassword")) {
                // USER|md5(current)|md5(new), allowed before login (expired password)
                StandInData.User u = d.user(p[0]);
                // The length check runs before p[1] and p[2] are read. Hashes are compared
                // ignoring case and stored lower-case, so ABC1 and abc1 match.
                if (u == null || p.length < 3 || !u.pw.equalsIgnoreCase(p[1])) {
                    c.error(type, pid, "Password", "INVALID_PASSWORD", "Current password is wrong");
                } else if (p[2].equalsIgnoreCase(p[1])) {
                    c.error(type, pid, "Password", "INVALID_PASSWORD", "New password must differ from the current one");
                } else {
                    u.pw = p[2].toLowerCase();
                    u.pwExpired = false;
                    c.send(type, pid, "ok");
                }
            } else if (d.user(c.user) == null) {
                if (type.equals("TRHeartbeat")) c.error(type, pid, "Session", "NOT_LOGGED_IN", "Not logged in");
                else c.error(type, pid, "InvalidSession", "exception.InvalidSessionException", "Session expired, please login again");
            } else if (type.startsWith("FR")) {
                subscribe(c, type, data);
                c.send(type, pid, "ok");
                // the signal list subscription starts with today's signal of every stock
                if (type.equals("FRARO") && data.startsWith("1")) {
                    // Only switching FRARO on gets this snapshot: one ARO line per stock, joined
                    // by newlines, sent as an RTARO push with no request id.
                    StringBuilder b = new StringBuilder();
                    for (Stock s : d.stocks.values()) b.append(b.length() > 0 ? "\n" : "").append(aro(s));
                    c.send("RTARO", null, b.toString());
                }
            } else {
                // Every other type gets its reply from answer; an unknown type throws there, and
                // no reply is sent here.
                c.send(type, pid, answer(c, type, data, p));
            }
        }
    }

    private String answer(Conn c, String type, String data, String[] p) throws Exception {
        switch (type) {
            case "TRHeartbeat":
                // A heartbeat is answered with the server's local time as HHmmss.
                return fmt("HHmmss", new Date());
            case "TRMaster": {
                List<Object> l = new ArrayList<>();
                // Every stock is listed with status A.
                for (Stock s : d.stocks.values())
                    l.add(obj("code", s.code, "name", s.name, "status", "A", "remarks2", s.remarks, "listedShare", s.listed));
                return StandInData.json(obj("stocks", l));
            }
            case "TRMobileHome": {
                Index x = d.indices.get(0);
                // The first index's minute points are copied into a TreeMap so they come out in
                // HHmm key order. If there is no 0900 point, the previous close is added there, so
                // the line starts at yesterday's level. Each line is TIME|0|VALUE.
                TreeMap<String, Double> m = new TreeMap<>(x.minutes);
                m.putIfAbsent("0900", x.prev);
                StringBuilder h = new StringBuilder();
                for (Map.Entry<String, Double> e : m.entrySet()) h.append(h.length() > 0 ? "\n" : "").append(e.getKey()).append("|0|").append(n(e.getValue()));
                // The ranking part is built from this request's own parts, so its board, sort and
                // count follow ranking's rules.
                return StandInData.json(obj("history", h.toString(), "marketsumm", ms(), "stocksummary", ranking(p)));
            }
            case "TRStockRanking":
                return ranking(p);
            case "TR5S": {
                StringBuilder b = new StringBuilder();
                // Each part is one key; unknown or non-regular-board keys are skipped, so
                // AAA|BBB#TN yields only AAA's line.
                for (String k : p) if (stock(k) != null) b.append(b.length() > 0 ? "\n" : "").append(ss(stock(k)));
                return b.toString();
            }
            case "TRQuoteMobile": {
                Stock s = stock(data);
                // The whole payload is one key; each of the four parts is the text empty when the
                // stock is unknown.
                return StandInData.json(obj("quote", s == null ? "empty" : quote(s), "stocksummary", s == null ? "empty" : ss(s),
                        "smi", s == null ? "empty" : smi(s), "smb", s == null ? "empty" : smb(s)));
            }
            case "TRQuoteStockSumm": {
                Stock s = stock(data);
                return StandInData.json(obj("stocksumm", s == null ? "empty" : ss(s), "quote", s == null ? "empty" : quote(s)));
            }
            case "TRTP":
                // An unknown or non-regular-board stock gets the text empty.
                return stock(data) == null ? "empty" : tradePrice(stock(data));
            case "TRTradeHistory": {
                // CODE|0|limit: newest first; CODE|seq|limit: older than seq; CODE|seq|limit|first: seq and newer
                int seq = Integer.parseInt(p[1]), limit = Integer.parseInt(p[2]);
                boolean first = p.length > 3;
                StringBuilder b = new StringBuilder();
                // Walks the tape from newest back and counts only the lines written, so limit caps
                // the output. With first, trades at or above seq are kept, still newest first: for
                // trades 1 to 10 of the stock, CODE|5|3|1 gives 10, 9 and 8, and CODE|5|3 gives 4,
                // 3 and 2.
                for (int i = d.trades.size() - 1, k = 0; i >= 0 && k < limit; i--) {
                    Trade t = d.trades.get(i);
                    if (!t.code.equals(p[0]) || (seq > 0 && (first ? t.seq < seq : t.seq >= seq))) continue;
                    b.append(k++ > 0 ? "\n" : "").append(rt(t));
                }
                return b.toString();
            }
            case "TRIND":
                // Both lists come from the source data as read, not from the live market.
                return lines(list(d.src.get("globalIndices")), true);
            case "TRFRX":
                return lines(list(d.src.get("currencies")), false);
            case "TR6":
                return indices();
            case "TRTSSB":
                // Broker summary of the one stock p[0]; TRTSBB covers all trades and labels the
                // stock ALL.
                return brokerSumm(t -> t.code.equals(p[0]), p[0]);
            case "TRTSBB":
                return brokerSumm(t -> true, "ALL");
            case "TRTSSI":
                return foreign();
            case "TRStockSummInv":
                return foreignHistory(p);
            case "TRStockSummDailyHist":
                // The payload's first character (D, W or M) picks daily, weekly or monthly rows.
                return history(data.substring(0, 1), p);
            case "TRIQPFinancial":
                return financial(p);
            case "TRAROS": {
                StringBuilder b = new StringBuilder();
                // Unlike TR5S, the keys here are bare codes looked up directly, with no board
                // handling.
                for (String k : p) if (d.stocks.containsKey(k)) b.append(b.length() > 0 ? "\n" : "").append(aro(d.stocks.get(k)));
                return b.toString();
            }
            case "TRWatchlist":
                // A save stores the JSON after save|, passed through parseJson and json. Any other
                // payload reads back the stored list with live prices filled in.
                if (data.startsWith("save|")) {
                    d.user(c.user).watchlist = StandInData.json(StandInData.parseJson(data.substring(5)));
                    return "ok";
                }
                return StandInData.json(watchlist(StandInData.parseJson(d.user(c.user).watchlist)));
            default:
                // An unknown type throws, so handle sends no reply for it.
                throw new IllegalArgumentException("Unknown request " + type);
        }
    }

    /** "CODE#BOARD" (or CODE) of a regular-board stock, else null. */
    private Stock stock(String key) {
        // Only a missing board or RG is accepted: AAA and AAA#RG give stock AAA, while AAA#TN
        // gives null.
        String[] k = key.split("#");
        return k.length > 1 && !k[1].equals("RG") ? null : d.stocks.get(k[0]);
    }

    // ---------------------------------------------------------------- subscriptions and pushes

    /** FRx "1!K|K|" / "0!..", "K|1" / "K|0", "1|1" / "0|1", "1" / "0". */
    private void subscribe(Conn c, String type, String data) {
        // Turns the payload into keys and an on/off flag, then adds or removes TYPE:KEY entries;
        // market-wide subscriptions use an empty key, as in FRM:. With '!', the first character is
        // the flag and the keys follow, board suffixes cut and empties from a trailing '|'
        // dropped: 1!AAA#RG|BBB| subscribes AAA and BBB. Otherwise a leading 0 or 1 is the flag of
        // the market-wide key, else the first part is the key and the last part the flag: AAA|0
        // unsubscribes AAA.
        List<String> keys = new ArrayList<>();
        boolean on;
        if (data.contains("!")) {
            on = data.startsWith("1");
            for (String k : data.substring(data.indexOf('!') + 1).split("\\|")) if (!k.isEmpty()) keys.add(k.split("#")[0]);
        } else {
            String[] p = data.split("\\|");
            on = p[0].matches("[01]") ? p[0].equals("1") : p[p.length - 1].equals("1");
            keys.add(p[0].matches("[01]") ? "" : p[0].split("#")[0]);
        }
        // Locked on the set itself, the same lock changed takes while reading it.
        synchronized (c.subs) {
            for (String k : keys) {
                if (on) c.subs.add(type + ":" + k);
                else c.subs.remove(type + ":" + k);
            }
        }
    }

    /** After a trade (t) or a book change (t == null) of stock s: the RT records of every matching subscription. */
    void changed(Stock s, Trade t) {
        // Records carry the key CODE#RG; RTAROS and RTTH use the bare code.
        String c = s.code, key = c + "#RG";
        for (Conn conn : conns) {
            // Connections that have not logged in get no pushes.
            if (conn.user == null) continue;
            // Records are collected under the subscription lock and sent after it is released, so
            // sending does not hold the lock.
            List<String[]> out = new ArrayList<>();
            synchronized (conn.subs) {
                if (conn.subs.contains("FR5S:" + c) || conn.subs.contains("FRQuoteMobile:" + c) || conn.subs.contains("FRQuoteStocksumm:" + c))
                    out.add(new String[]{"RT5S|" + key, ss(s)});
                // FRQuoteMobile and FRQuoteStocksumm both get the summary and the quote. Only
                // FRQuoteMobile also gets the investor and broker records, and only after a trade.
                if (conn.subs.contains("FRQuoteMobile:" + c) || conn.subs.contains("FRQuoteStocksumm:" + c)) out.add(new String[]{"RT1|" + key, quote(s)});
                if (conn.subs.contains("FRQuoteMobile:" + c) && t != null) {
                    out.add(new String[]{"RTSMI|" + key, smi(s)});
                    // The set drops the second entry when one broker is on both sides, so that
                    // broker's record is sent once.
                    for (String k : new java.util.LinkedHashSet<>(List.of(t.buyer, t.seller))) out.add(new String[]{"RTSMB|" + key, smb(s, k)});
                }
                if (conn.subs.contains("FRAROS:" + c)) out.add(new String[]{"RTAROS|" + c, aro(s)});
                // A book change alone refreshes only the summary, quote and ARO records above;
                // everything below depends on the tape.
                if (t != null) {
                    if (conn.subs.contains("FRTP:" + c)) out.add(new String[]{"RTTP|" + key, tradePrice(s)});
                    if (conn.subs.contains("FRTH:" + c)) out.add(new String[]{"RTTH|" + c, rt(t)});
                    // Market-wide subscriptions end in a bare colon because subscribe stored them
                    // with an empty key.
                    if (conn.subs.contains("FR2S:")) out.add(new String[]{"RT2S", rt(t)});
                    if (conn.subs.contains("FRM:")) out.add(new String[]{"RTM", rt(t) + "\n" + ss(s)});
                    if (conn.subs.contains("FRMS:")) out.add(new String[]{"RTMS", ms()});
                    if (conn.subs.contains("FR6:")) out.add(new String[]{"RT6", indices()});
                    if (conn.subs.contains("FRARO:")) out.add(new String[]{"RTARO", aro(s)});
                    if (conn.subs.contains("FRTSSB:" + c)) out.add(new String[]{"RTTSSB|" + c, brokerSumm(x -> x.code.equals(c), c)});
                    if (conn.subs.contains("FRTSBB:")) out.add(new String[]{"RTTSBB", brokerSumm(x -> true, "ALL")});
                    if (conn.subs.contains("FRTSSI:")) out.add(new String[]{"RTTSSI", foreign()});
                }
            }
            for (String[] o : out) conn.send(o[0], null, o[1]);
        }
    }

    // ---------------------------------------------------------------- records

    private int seq() {
        // The tape length is the sequence number of every record, so records built between two
        // trades share one number.
        return d.trades.size();
    }

    /** Order book of a stock: market levels plus open client orders, {price, lot, freq}, best first. */
    private List<double[]> book(Stock s, boolean bids) {
        // Bids sort high to low and offers low to high, so index 0 is the best level on either
        // side.
        TreeMap<Double, double[]> m = new TreeMap<>(bids ? Comparator.<Double>reverseOrder() : Comparator.<Double>naturalOrder());
        // Market levels are cloned, so adding client orders never changes the stock's own arrays.
        for (double[] l : bids ? s.bids : s.offers) m.put(l[0], l.clone());
        for (StandInData.Order o : d.orders) {
            // Only open (status O) orders of this stock on the requested side count.
            if (!o.code.equals(s.code) || !o.status.equals("O") || o.buy() != bids) continue;
            double[] l = m.computeIfAbsent(o.price, k -> new double[]{k, 0, 0});
            // A client order adds its unfilled shares / 100 as lots and one to the count, at an
            // existing level or a new zero one. For a market bid at 1000 with 50 lots and 3
            // orders, plus an open buy at 1000 of 500 shares with 200 done, the level becomes
            // 1000|53|4.
            l[1] += (o.vol - o.done) / 100;
            l[2]++;
        }
        return new ArrayList<>(m.values());
    }

    /**
     * Change is 0 while the stock has not traded (last is 0). Best bid and offer volumes are lots
     * × 100, as shares. The average price is value / volume, or 0 with no volume, and the last
     * field is the volume in lots.
     */
    String ss(Stock s) {
        List<double[]> b = book(s, true), o = book(s, false);
        double chg = s.last > 0 ? s.last - s.prev : 0;
        return "IDX|5|" + seq() + "|" + s.code + "|RG|" + s.remarks + "|" + n(s.prev) + "|" + n(s.high) + "|" + n(s.low) + "|" + n(s.last) + "|" + n(chg)
                + "|" + n(s.vol) + "|" + n(s.val) + "|" + n(s.freq) + "|0|0|" + n(s.open)
                + "|" + (b.isEmpty() ? "0|0" : n(b.get(0)[0]) + "|" + n(b.get(0)[1] * 100)) + "|" + (o.isEmpty() ? "0|0" : n(o.get(0)[0]) + "|" + n(o.get(0)[1] * 100))
                + "|" + n(chg / s.prev * 100) + "|" + n(s.vol > 0 ? s.val / s.vol : 0) + "|" + s.name + "|" + n(s.vol / 100);
    }

    String quote(Stock s) {
        // The layout is a header with the previous close, then '<', then bids and offers in
        // brackets, up to ten levels each as price|lots|count joined by '>'. It ends with the
        // stock's last trade as price|lots, or empty brackets if there is none.
        StringBuilder q = new StringBuilder("IDX|1|" + seq() + "|" + fmt("HHmmss", new Date()) + "|" + s.code + "|RG|" + n(s.prev) + "<");
        for (boolean bids : new boolean[]{true, false}) {
            List<double[]> l = book(s, bids);
            q.append('[');
            for (int i = 0; i < l.size() && i < 10; i++) q.append(i > 0 ? ">" : "").append(n(l.get(i)[0])).append('|').append(n(l.get(i)[1])).append('|').append(n(l.get(i)[2]));
            q.append(']');
        }
        Trade t = null;
        // The loop keeps the last match, which is the stock's latest trade on the tape.
        for (Trade x : d.trades) if (x.code.equals(s.code)) t = x;
        return q.append('[').append(t == null ? "" : n(t.price) + "|" + n(t.lot)).append(']').toString();
    }

    private List<Trade> trades(Predicate<Trade> f) {
        List<Trade> l = new ArrayList<>();
        for (Trade t : d.trades) if (f.test(t)) l.add(t);
        return l;
    }

    /** freq|volume|value of trades. */
    private static String fvv(List<Trade> l) {
        // Volume is lots × 100 shares and value is shares × price: trades of 5 lots at 1000 and 3
        // at 1005 give count 2, volume 800 and value 801500, before n formats them.
        double v = 0, val = 0;
        for (Trade t : l) { v += t.lot * 100; val += t.lot * 100 * t.price; }
        return l.size() + "|" + n(v) + "|" + n(val);
    }

    String smi(Stock s) {
        // Four fvv groups follow the header: foreign buys, foreign sells, domestic buys, domestic
        // sells, each matched on the buyer's or the seller's investor type. Four zeros close the
        // line.
        StringBuilder b = new StringBuilder("IDX|SMI|" + seq() + "|" + s.code + "|RG");
        for (String inv : new String[]{"F", "D"}) {
            b.append('|').append(fvv(trades(t -> t.code.equals(s.code) && t.btype.equals(inv))));
            b.append('|').append(fvv(trades(t -> t.code.equals(s.code) && t.stype.equals(inv))));
        }
        return b.append("|0|0|0|0").toString();
    }

    String smb(Stock s) {
        // Per broker, the shares and trade count as buyer and as seller. TreeMaps give code order,
        // and the stable sort by volume, largest first, keeps that order among ties.
        Map<String, double[]> buy = new TreeMap<>(), sell = new TreeMap<>();
        for (Trade t : trades(t -> t.code.equals(s.code))) {
            double[] x = buy.computeIfAbsent(t.buyer, k -> new double[2]), y = sell.computeIfAbsent(t.seller, k -> new double[2]);
            x[0] += t.lot * 100; x[1]++; y[0] += t.lot * 100; y[1]++;
        }
        // Every trade adds to both maps, so an empty buy map means the stock has no trades.
        if (buy.isEmpty()) return "empty";
        StringBuilder b = new StringBuilder("IDX|SMB|" + s.code + "|RG<B[");
        for (Map<String, double[]> m : List.of(buy, sell)) {
            int i = 0;
            List<Map.Entry<String, double[]>> top = new ArrayList<>(m.entrySet());
            top.sort((x, y) -> Double.compare(y.getValue()[0], x.getValue()[0]));
            for (Map.Entry<String, double[]> e : top) b.append(i++ > 0 ? ">" : "").append(e.getKey()).append('|').append(n(e.getValue()[0])).append('|').append(n(e.getValue()[1]));
            // The buy group ends with ]S[ to open the sell group.
            b.append(m == buy ? "]S[" : "]");
        }
        return b.toString();
    }

    /** One broker in a stock, the form of the live push: broker at 5, then its buy and its sell volume, value, freq and lot, each as two parts the client adds (all in the first here). */
    String smb(Stock s, String broker) {
        StringBuilder b = new StringBuilder("IDX|SMB|" + seq() + "|" + s.code + "|RG|" + broker);
        for (boolean buy : new boolean[]{true, false}) {
            String[] f = fvv(trades(t -> t.code.equals(s.code) && (buy ? t.buyer : t.seller).equals(broker))).split("\\|");
            // f holds fvv's count, volume and value. Each written field is followed by a 0 part,
            // and lots are volume / 100.
            b.append('|').append(f[1]).append("|0|").append(f[2]).append("|0|").append(f[0]).append("|0|").append(n(Double.parseDouble(f[1]) / 100)).append("|0");
        }
        return b.toString();
    }

    String tradePrice(Stock s) {
        // One line per traded price, highest first. x holds lots, trade count, money value, then
        // lots of buyer-initiated and lots of seller-initiated trades; each line ends with the
        // previous close.
        TreeMap<Double, double[]> m = new TreeMap<>(Comparator.reverseOrder());
        for (Trade t : trades(t -> t.code.equals(s.code))) {
            double[] x = m.computeIfAbsent(t.price, k -> new double[5]);
            x[0] += t.lot; x[1]++; x[2] += t.lot * 100 * t.price; x[t.buyInit ? 3 : 4] += t.lot;
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Double, double[]> e : m.entrySet()) {
            double[] x = e.getValue();
            b.append(b.length() > 0 ? "\n" : "").append("IDX|TP|").append(seq()).append('|').append(s.code).append("|RG|").append(n(e.getKey()))
                    .append('|').append(n(x[0])).append('|').append(n(x[1])).append('|').append(n(x[2])).append('|').append(n(x[3])).append('|').append(n(x[4])).append('|').append(n(s.prev));
        }
        return b.toString();
    }

    String rt(Trade t) {
        Stock s = d.stocks.get(t.code);
        // Unlike ss, the best bid and offer volumes here are in lots, while the trade volume is
        // lots × 100. The sequence appears twice, and change and percent are measured against the
        // previous close.
        List<double[]> b = book(s, true), o = book(s, false);
        return "IDX|2|" + t.seq + "|" + t.time + "|" + t.code + "|RG|" + n(t.price) + "|" + n(t.lot * 100) + "|" + t.buyer + "|" + t.btype + "|" + t.seller + "|" + t.stype
                + "|" + (b.isEmpty() ? "0|0" : n(b.get(0)[0]) + "|" + n(b.get(0)[1])) + "|" + (o.isEmpty() ? "0|0" : n(o.get(0)[0]) + "|" + n(o.get(0)[1]))
                + "|" + t.seq + "|" + n(s.prev) + "|" + n(t.price - s.prev) + "|" + n((t.price - s.prev) / s.prev * 100);
    }

    String ms() {
        Index x = d.indices.get(0);
        // Only the regular board and the buyer and seller investor groups carry totals; every
        // other segment is written as zeros.
        StringBuilder b = new StringBuilder("IDX|MS|" + seq() + "|RG<" + fvv3(trades(t -> true)) + "|TN<0<0<0|NG<0<0<0");
        for (String seg : new String[]{"ORDI_PREOPEN#RG", "ORDI_PREOPEN#TN", "ORDI_PREOPEN#NG", "MUTI#RG", "MUTI#TN", "MUTI#NG", "WARI#RG", "WARI#TN", "WARI#NG"})
            b.append('|').append(seg).append("<0<0<0");
        b.append("|BF<").append(fvv3(trades(t -> t.btype.equals("F")))).append("|BD<").append(fvv3(trades(t -> t.btype.equals("D"))));
        b.append("|SF<").append(fvv3(trades(t -> t.stype.equals("F")))).append("|SD<").append(fvv3(trades(t -> t.stype.equals("D"))));
        int up = 0, down = 0, same = 0, none = 0;
        for (Stock s : d.stocks.values()) {
            // An untraded stock counts as none before any price is compared, so it is never up,
            // down or same.
            if (s.freq == 0) none++;
            else if (s.last > s.prev) up++;
            else if (s.last < s.prev) down++;
            else same++;
        }
        return b.append('|').append(n(x.last)).append("|0|0|").append(n(x.open)).append('|').append(n(x.high)).append('|').append(n(x.low)).append('|').append(n(x.prev))
                .append('|').append(up).append('|').append(down).append('|').append(same).append('|').append(none).toString();
    }

    /** volume<value<freq of trades. */
    private static String fvv3(List<Trade> l) {
        // Reorders fvv's count|volume|value into volume<value<count.
        String[] f = fvv(l).split("\\|");
        return f[1] + "<" + f[2] + "<" + f[0];
    }

    private String ranking(String[] p) {
        // Only the boards All and RG are ranked; any other board gets empty.
        if (!p[0].equals("All") && !p[0].equals("RG")) return "empty";
        List<Stock> l = new ArrayList<>(d.stocks.values());
        Comparator<Stock> by;
        switch (p.length > 1 ? p[1] : "Value") {
            // Descending orders negate the key; Loser % sorts the raw change ascending, so the
            // biggest drop comes first.
            case "Volume": by = Comparator.comparingDouble(s -> -s.vol); break;
            case "Freq": by = Comparator.comparingDouble(s -> -s.freq); break;
            case "Gainer %": by = Comparator.comparingDouble(s -> -(s.price() - s.prev) / s.prev); break;
            case "Loser %": by = Comparator.comparingDouble(s -> (s.price() - s.prev) / s.prev); break;
            default: by = Comparator.comparingDouble(s -> -s.val);
        }
        l.sort(by);
        StringBuilder b = new StringBuilder();
        // With parts missing, the defaults are Value order and 20 rows.
        int max = p.length > 2 ? Integer.parseInt(p[2]) : 20;
        for (int i = 0; i < l.size() && i < max; i++) b.append(i > 0 ? "\n" : "").append(ss(l.get(i)));
        return b.toString();
    }

    /** GlobalIndices (code, name, last, prev) or Currency (code, last, prev) lines. */
    private String lines(List<Object> a, boolean global) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.size(); i++) {
            List<Object> r = list(a.get(i));
            // Global rows hold code, name, last, prev, and currency rows hold code, last, prev, so
            // last sits at index 2 or 1. Lines are numbered from 1, and global lines end with the
            // name.
            int f = global ? 2 : 1;
            double last = num(r.get(f)), prev = num(r.get(f + 1));
            b.append(i > 0 ? "\n" : "").append(global ? "IDX|GI|" : "IDX|FRX|").append(i + 1).append('|').append(r.get(0)).append('|').append(n(last)).append('|')
                    .append(n(prev)).append('|').append(n(last - prev)).append('|').append(n((last - prev) / prev * 100)).append(global ? "|" + r.get(1) : "");
        }
        return b.toString();
    }

    String indices() {
        StringBuilder b = new StringBuilder();
        for (Index x : d.indices) {
            double base = 0, market = 0;
            // Base sums previous close × listed shares over the members, and market sums current
            // price × listed shares.
            for (String c : x.members) { Stock s = d.stocks.get(c); base += s.prev * s.listed; market += s.price() * s.listed; }
            b.append(b.length() > 0 ? "\n" : "").append("IDX|6|").append(seq()).append('|').append(x.code).append('|').append(n(base)).append('|').append(n(market))
                    .append('|').append(n(x.last)).append('|').append(n(x.open)).append('|').append(n(x.high)).append('|').append(n(x.low)).append('|').append(n(x.prev))
                    .append('|').append(x.time).append('|').append(n(x.last - x.prev)).append('|').append(n((x.last - x.prev) / x.prev * 100)).append("|0");
        }
        return b.toString();
    }

    /** TradeSummary line. */
    private String ts(String stock, String broker, String inv, List<Trade> buys, List<Trade> sells, String stockName, String brokerName) {
        // Each side's average price is value / volume, or 0 when that side is empty: buys of 800
        // shares worth 801500 average 1001.875. Lots are shares / 100, the totals add the two
        // sides, and the net fields subtract sell from buy.
        String[] bs = fvv(buys).split("\\|"), ss = fvv(sells).split("\\|");
        double bv = Double.parseDouble(bs[1]), bval = Double.parseDouble(bs[2]), sv = Double.parseDouble(ss[1]), sval = Double.parseDouble(ss[2]);
        return "IDX|TS|" + seq() + "|" + stock + "|RG|" + broker + "|" + inv + "|" + n(bv > 0 ? bval / bv : 0) + "|" + n(sv > 0 ? sval / sv : 0)
                + "|" + n(bv) + "|" + n(bval) + "|" + bs[0] + "|" + n(sv) + "|" + n(sval) + "|" + ss[0] + "|" + n(bv / 100) + "|" + n(sv / 100)
                + "|" + n(bv + sv) + "|" + n((bv + sv) / 100) + "|" + n(bval + sval) + "|" + (buys.size() + sells.size())
                + "|" + n(bv - sv) + "|" + n((bv - sv) / 100) + "|" + n(bval - sval) + "|" + stockName + "|" + brokerName;
    }

    private String brokerSumm(Predicate<Trade> f, String stock) {
        StringBuilder b = new StringBuilder();
        // Broker entries are {name, investor type}; brokers with no matching trade on either side
        // are left out.
        for (Map.Entry<String, String[]> e : d.brokers.entrySet()) {
            String k = e.getKey();
            List<Trade> buys = trades(t -> f.test(t) && t.buyer.equals(k)), sells = trades(t -> f.test(t) && t.seller.equals(k));
            if (buys.isEmpty() && sells.isEmpty()) continue;
            // When no stock has this code, as with ALL, the stock name is empty.
            Stock s = d.stocks.get(stock);
            b.append(b.length() > 0 ? "\n" : "").append(ts(stock, k, e.getValue()[1], buys, sells, s == null ? "" : s.name, e.getValue()[0]));
        }
        return b.toString();
    }

    private String foreign() {
        StringBuilder b = new StringBuilder();
        for (Stock s : d.stocks.values()) {
            // One line per stock and investor type with at least one trade, with the broker fields
            // left empty.
            for (String inv : new String[]{"F", "D"}) {
                List<Trade> buys = trades(t -> t.code.equals(s.code) && t.btype.equals(inv)), sells = trades(t -> t.code.equals(s.code) && t.stype.equals(inv));
                if (!buys.isEmpty() || !sells.isEmpty()) b.append(b.length() > 0 ? "\n" : "").append(ts(s.code, "", inv, buys, sells, s.name, ""));
            }
        }
        return b.toString();
    }

    /** CODE|F|yyyy-MM-dd|yyyy-MM-dd: one line a trading day, today's from the tape. */
    private String foreignHistory(String[] p) {
        Stock s = d.stocks.get(p[0]);
        // p is CODE|type|from|to; an unknown stock or an unparsed date gives empty.
        Date from = StandInData.parse("yyyy-MM-dd", p[2]), to = StandInData.parse("yyyy-MM-dd", p[3]);
        if (s == null || from == null || to == null) return "empty";
        StringBuilder b = new StringBuilder();
        for (Date day : StandInData.businessDays(from, to)) {
            int k = StandInData.tradingDaysAgo(day);
            double bv, sv, bval, sval;
            // Today's figures come from the tape, filtered on the requested investor type.
            if (k == 0) {
                String[] x = fvv(trades(t -> t.code.equals(s.code) && t.btype.equals(p[1]))).split("\\|"), y = fvv(trades(t -> t.code.equals(s.code) && t.stype.equals(p[1]))).split("\\|");
                bv = Double.parseDouble(x[1]); bval = Double.parseDouble(x[2]); sv = Double.parseDouble(y[1]); sval = Double.parseDouble(y[2]);
            } else {
                double[] h = StandInData.histDay(s, k);
                // Earlier days are derived from the day's volume h[4]. Buy and sell volume are
                // each 30% ± up to 10% of it, varied by sin and cos of k, rounded to 100 shares
                // and priced at the close h[3]. For volume 1,000,000 and k 1, buys are 384100 and
                // sells 354000.
                bv = Math.round(h[4] * (0.3 + 0.1 * Math.sin(k)) / 100) * 100; sv = Math.round(h[4] * (0.3 + 0.1 * Math.cos(k)) / 100) * 100;
                bval = bv * h[3]; sval = sv * h[3];
            }
            b.append(b.length() > 0 ? "\n" : "").append(fmt("yyyy-MM-dd", day)).append('|').append(s.code).append('|').append(p[1]).append('|').append(n(bv))
                    .append("|0|").append(n(sv)).append("|0|").append(n(bval)).append('|').append(n(sval));
        }
        return b.toString();
    }

    /** D!CODE|RG|yyyyMMdd|yyyyMMdd (also W!, M!): daily rows, or rows a week / month, newest first (the charts sort them). */
    private String history(String kind, String[] p) {
        // p[0] looks like D!CODE; the two characters before the code are dropped.
        Stock s = d.stocks.get(p[0].substring(2));
        Date from = StandInData.parse("yyyyMMdd", p[2]), to = StandInData.parse("yyyyMMdd", p[3]);
        if (s == null || from == null || to == null) return "empty";
        Map<String, double[]> rows = new LinkedHashMap<>();
        Calendar cal = Calendar.getInstance();
        for (Date day : StandInData.businessDays(from, to)) {
            int k = StandInData.tradingDaysAgo(day);
            // Today is left out until the stock has traded. Today's row comes from the live stock,
            // and earlier rows come from histDay.
            if (k == 0 && s.freq == 0) continue;
            double[] h = k == 0 ? new double[]{s.open, s.high, s.low, s.last, s.vol, s.freq} : StandInData.histDay(s, k);
            double prev = StandInData.histClose(s, k + 1);
            cal.setTime(day);
            // Weekly rows are keyed by the Monday of the week: Calendar.MONDAY is 2, so a
            // Wednesday (4) moves back two days. Monthly rows are keyed by the first of the month.
            if (kind.equals("W")) cal.add(Calendar.DATE, Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK));
            if (kind.equals("M")) cal.set(Calendar.DAY_OF_MONTH, 1);
            String key = kind.equals("D") ? fmt("yyyy-MM-dd", day) : fmt("yyyyMMdd", cal.getTime());
            double[] r = rows.get(key);
            // The first day of a period sets the open and the previous close. Later days raise the
            // high, lower the low, replace the close and add to volume and frequency.
            if (r == null) rows.put(key, new double[]{h[0], h[1], h[2], h[3], prev, h[4], h[5]});
            else { r[1] = Math.max(r[1], h[1]); r[2] = Math.min(r[2], h[2]); r[3] = h[3]; r[5] += h[4]; r[6] += h[5]; }
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, double[]> e : rows.entrySet()) {
            double[] r = e.getValue();
            String ohlc = n(r[0]) + "|" + n(r[1]) + "|" + n(r[2]) + "|" + n(r[3]) + "|" + n(r[4]) + "|" + n(r[5]);
            // Each row is inserted at the front, which reverses the map's order so the newest row
            // comes first; the newline goes after the inserted row when rows already follow. Daily
            // rows end with frequency, while weekly and monthly rows repeat the key and name the
            // kind instead.
            b.insert(0, (kind.equals("D") ? e.getKey() + "|" + s.code + "|RG|" + ohlc + "|" + n(r[6])
                    : e.getKey() + "|" + e.getKey() + "|" + kind + "|" + s.code + "|RG|" + ohlc) + (b.length() > 0 ? "\n" : ""));
        }
        return b.toString();
    }

    /** CODE|year|yearto|n: the stock's statements of those years as 66-field lines, ratios computed. */
    private String financial(String[] p) {
        Stock s = d.stocks.get(p[0]);
        if (s == null) return "empty";
        // p is CODE|fromYear|toYear; rows outside that year range are skipped.
        int y0 = Integer.parseInt(p[1]), y1 = Integer.parseInt(p[2]), now = Calendar.getInstance().get(Calendar.YEAR);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.fin.size(); i++) {
            double[] r = StandInData.nums(s.fin.get(i));
            // r[0] is years before the current year and r[1] the quarter; r[2] to r[8] are amounts
            // in millions.
            int year = now - (int) r[0], q = (int) r[1];
            if (year < y0 || year > y1) continue;
            double assets = r[2] * 1e6, liab = r[3] * 1e6, eq = r[4] * 1e6, sales = r[5] * 1e6, gross = r[6] * 1e6, op = r[7] * 1e6, net = r[8] * 1e6;
            String[] f = new String[66];
            java.util.Arrays.fill(f, "0");
            // The row number counts every statement row, so it can skip numbers where rows were
            // filtered out.
            f[0] = "IDX"; f[1] = "FIN"; f[2] = String.valueOf(i + 1); f[3] = s.code; f[4] = String.valueOf(year); f[5] = String.valueOf(q);
            // Quarter end is month q × 3, with day 31 for quarters 1 and 4 and 30 otherwise,
            // giving 03-31, 06-30, 09-30 and 12-31.
            f[6] = String.format(Locale.US, "%d-%02d-%02d", year, q * 3, q == 1 || q == 4 ? 31 : 30); f[7] = String.valueOf(year); f[8] = String.valueOf(q * 3);
            f[15] = n(assets); f[18] = n(liab); f[27] = n(eq); f[30] = n(sales); f[31] = n(sales - gross); f[32] = n(gross); f[33] = n(op); f[37] = n(net);
            // Per-share figures divide by listed shares. The other ratios divide net, operating or
            // gross profit by assets, equity or sales as percents, plus liab / eq and sales /
            // assets. Unset fields stay 0.
            f[38] = n(s.price()); f[40] = n(net / s.listed); f[41] = n(eq / s.listed); f[43] = n(liab / eq); f[44] = n(net / assets * 100);
            f[45] = n(net / eq * 100); f[46] = n(net / sales * 100); f[47] = n(op / sales * 100); f[58] = n(gross / sales * 100); f[59] = n(sales / assets);
            f[65] = fmt("yyyy-MM-dd", new Date());
            b.append(b.length() > 0 ? "\n" : "").append(String.join("|", f));
        }
        return b.toString();
    }

    /**
     * ARO signal of a stock from today's move: BUY above the previous close, SELL below, else HOLD. The battery is
     * its strength as the client draws it: "+" (BUY) or "-" (SELL) once a level, 1 to 5 by the move in percent.
     */
    String aro(Stock s) {
        // The day's low counts only once the stock has traded; otherwise lo is the current price.
        // t is the price step at that price.
        double last = s.price(), t = StandInData.tick(last), lo = s.freq > 0 ? Math.min(s.low, last) : last, hi = Math.max(s.high, last);
        double pct = (last - s.prev) / s.prev * 100, battery = -2;
        String sig = last > s.prev ? "BUY" : last < s.prev ? "SELL" : "HOLD";
        // -1 and -2 mark slots written as close and as the battery; the rest are prices one or two
        // steps from the day's low, high or current price.
        double[] f = sig.equals("BUY") ? new double[]{lo - t, lo, hi + t, hi + 2 * t, battery, last - t, last}
                : sig.equals("SELL") ? new double[]{last, last - t, -1, lo - 2 * t, lo - t, hi, battery}
                : new double[]{battery, last, hi, lo, hi, s.prev, last};
        // Repeats '+' or '-' min(5, 1 + floor(|pct|)) times: a 2.3% rise gives +++, a 0.4% fall
        // gives -, and any move of 4% or more gives five.
        String level = new String(new char[(int) Math.min(5, 1 + Math.floor(Math.abs(pct)))]).replace('\0', pct > 0 ? '+' : '-');
        StringBuilder b = new StringBuilder("IDX|ARO|" + s.code + "|" + fmt("MM-dd-yy", new Date()) + "|" + fmt("HH:mm:ss", new Date()) + "|" + sig
                + "|" + (sig.equals("BUY") ? "UPTREND" : sig.equals("SELL") ? "DOWNTREND" : "SIDEWAYS"));
        for (double v : f) b.append('|').append(v == -1 ? "close" : v == -2 ? (sig.equals("HOLD") ? "" : level) : n(v));
        // The open falls back to the previous close while it is 0.
        return b.append('|').append(n(last)).append('|').append(n(s.prev)).append('|').append(n(s.open > 0 ? s.open : s.prev)).append('|').append(n(s.vol)).toString();
    }

    /** The stored watch list with every stock's name and prices filled in from the market. */
    private Object watchlist(Object o) {
        // Walks lists and maps in place, so nested entries are filled too. A map with both code
        // and board gets the live fields of the stock with that code, whatever the board, plus
        // priority 0 if it has none.
        if (o instanceof List) for (Object e : list(o)) watchlist(e);
        if (!(o instanceof Map)) return o;
        Map<String, Object> w = map(o);
        for (Object v : w.values()) watchlist(v);
        Stock s = w.containsKey("code") && w.containsKey("board") ? d.stocks.get(w.get("code").toString()) : null;
        if (s != null) {
            w.putAll(obj("name", s.name, "last", s.price(), "open", s.open, "high", s.high, "low", s.low, "prev", s.prev,
                    "chg", s.last > 0 ? s.last - s.prev : 0.0, "freq", s.freq, "vol", s.vol, "val", s.val));
            w.putIfAbsent("priority", 0L);
        }
        return w;
    }
}
