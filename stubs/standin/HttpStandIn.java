// A stand-in server for tests and the start command: the HTTP server on http://127.0.0.1:18080 (JDK
// com.sun.net.httpserver): version check, news and research, back-office (history, account info,
// withdrawals, password/PIN recovery), reports, and the registration API under /regapi.
package standin;

import static standin.StandInData.fmt;
import static standin.StandInData.list;
import static standin.StandInData.map;
import static standin.StandInData.num;
import static standin.StandInData.obj;

import com.Ostermiller.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInData.Account;
import standin.StandInData.Fill;
import standin.StandInData.Order;
import standin.StandInData.User;

/**
 * Answers every request path through one handler, exchange. The query string and any urlencoded or
 * multipart body are merged into one field map, the path picks a route, and the route's result is
 * written back as a PDF, plain text or JSON according to its Java type. Every route runs under one
 * lock on the shared StandInServers.data, so requests see and change users, accounts, orders,
 * withdrawals and registrations one at a time. Back-office routes check credentials given in the
 * path or in a Basic header, and the /regapi routes check an API key instead. Ledgers, profit and
 * realized gains are worked out on each call from an account's deposits, fills and withdrawals.
 */
public class HttpStandIn {
    private static final StandInData d = StandInServers.data;
    /**
     * Timestamp pattern of the back-office date fields in the ledger, statement, profit and
     * realized reports.
     */
    private static final String TS = "yyyy-MM-dd HH:mm:ss";

    static void start() throws Exception {
        // Backlog 0 leaves the queue length to the system default; every path goes to exchange,
        // which does its own routing.
        HttpServer server = HttpServer.create(new InetSocketAddress(StandInServers.HOST, StandInServers.HTTP_PORT), 0);
        server.createContext("/", HttpStandIn::exchange);
        // Handlers run on a cached pool of daemon threads, so open connections never keep the JVM
        // alive.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        // the dispatcher thread takes the daemon flag of the thread that starts the server
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        // Waiting here means start() returns only after server.start has returned, so the
        // dispatcher is already running when the caller goes on.
        t.join();
    }

    private static void exchange(HttpExchange x) {
        try {
            // Query fields come first; body fields are merged over them, so a body field wins over
            // a query field of the same name.
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            byte[] body = readAll(x.getRequestBody());
            // A missing Content-Type becomes the text "null" and matches neither branch, leaving
            // only the query fields.
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) q.putAll(multipart(body, ct.substring(ct.indexOf("boundary=") + 9)));
            else if (ct.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            String path = x.getRequestURI().getPath();
            Object r;
            synchronized (d) {
                // The /regapi prefix is cut to seven characters so the leading slash stays:
                // "/regapi/master/x" is routed as "/master/x".
                r = path.startsWith("/regapi/") ? registration(x, path.substring(7), q) : route(x, path, q, new String(body, StandardCharsets.UTF_8));
            }
            // The result's type picks the encoding: byte[] is sent as is, a String as UTF-8 text,
            // and anything else goes through StandInData.json.
            byte[] out = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : StandInData.json(r)).getBytes(StandardCharsets.UTF_8);
            String type = r instanceof byte[] ? "application/pdf" : r instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
            x.getResponseHeaders().set("Content-Type", type);
            // Handled requests always get HTTP 200, even when the JSON body reports "failed"; only
            // thrown exceptions give other codes.
            x.sendResponseHeaders(200, out.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(out);
            }
        } catch (Exception e) {
            // Bad input (IllegalArgumentException) and bad credentials (SecurityException) are
            // expected outcomes, so only other exceptions print a stack trace.
            if (!(e instanceof IllegalArgumentException || e instanceof SecurityException)) e.printStackTrace();
            try {
                byte[] out = StandInData.json(obj("status", "failed", "info", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
                // SecurityException from auth gives 401, every other exception 400; the body
                // carries the message under "info".
                x.sendResponseHeaders(e instanceof SecurityException ? 401 : 400, out.length);
                // A failure while sending the error is ignored, since the response may already be
                // committed.
                x.getResponseBody().write(out);
            } catch (Exception ignored) {
            }
        } finally {
            // Runs on every path so the exchange is always released.
            x.close();
        }
    }

    // ---------------------------------------------------------------- request helpers

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read reports no more bytes; a zero-length request body gives an empty array.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static Map<String, String> form(String s) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        // Null or empty input gives an empty map.
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                // Pairs without '=' or with an empty name are dropped; a repeated name keeps its
                // last value. URLDecoder also turns '+' into a space.
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    /** multipart/form-data fields; a file part is kept as "file:<name>:<size>". */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> m = new LinkedHashMap<>();
        // ISO-8859-1 maps each byte to one char and back without loss, so binary file content
        // survives the string splitting and its length in chars equals its byte count.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        // Quotes around the boundary value are removed before splitting on "--boundary".
        for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            // The preamble and the closing "--" tail have no blank line or no name and are
            // skipped.
            if (h < 0 || !name.find()) continue;
            // The value runs from after the blank line to the part's end, minus the CRLF that
            // precedes the next boundary: a part "name=\"a\"\r\n\r\nxyz\r\n" gives a=xyz.
            String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            // Text fields are turned back into bytes and decoded as UTF-8 to recover non-Latin
            // characters; file parts keep only their name and size.
            m.put(name.group(1), file.find() ? "file:" + file.group(1) + ":" + v.length() : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The user of path credentials (/x/USER/MD5) or of a Basic USER:MD5 header; else SecurityException. */
    private static User auth(HttpExchange x, String[] seg) {
        String user = null, secret = null, h = x.getRequestHeaders().getFirst("Authorization");
        // Path credentials are taken when there are at least four segments and the first is not
        // "api": "/orderHistoryRange/U/S" splits into ["", "orderHistoryRange", "U", "S"]. The
        // /api routes always use the header.
        if (seg.length >= 4 && !seg[1].equals("api")) { user = seg[2]; secret = seg[3]; }
        else if (h != null && h.startsWith("Basic ")) {
            String up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            // Without a ':' the user becomes the empty text and the whole decoded value is the
            // secret.
            user = up.substring(0, Math.max(0, up.indexOf(':')));
            secret = up.substring(up.indexOf(':') + 1);
        }
        User u = d.user(user);
        // The secret may be the stored MD5 hex itself, compared ignoring case, or the plain
        // password, which is hashed and compared.
        if (u == null || !(u.pw.equalsIgnoreCase(secret) || u.pw.equals(MD5.getHashString(secret)))) throw new SecurityException("Invalid user or password");
        return u;
    }

    private static Account acc(User u, String id) {
        // A null id throws without a lookup; the IllegalArgumentException is answered with 400.
        Account a = id == null ? null : d.account(u, id);
        if (a == null) throw new IllegalArgumentException("Account " + id + " not found");
        return a;
    }

    private static Date day(String pattern, String s, boolean end) {
        Date t = StandInData.parse(pattern, s);
        if (t == null) throw new IllegalArgumentException("Bad date " + s);
        // With end set, StandInData.DAY less one millisecond is added so the bound covers the
        // whole day, and in() keeps events up to its last instant.
        return end ? new Date(t.getTime() + StandInData.DAY - 1) : t;
    }

    private static Date time(Map<String, Object> w) {
        // A withdrawal's "time" entry holds milliseconds, as saved by moneytrans/save.
        return new Date((long) num(w.get("time")));
    }

    private static boolean in(Date t, Date from, Date to) {
        // Both bounds are inclusive.
        return !t.before(from) && !t.after(to);
    }

    // ---------------------------------------------------------------- routes

    private static Object route(HttpExchange x, String path, Map<String, String> q, String body) throws Exception {
        // "/check/user/pin/recovery" splits into ["", "check", "user", "pin", "recovery"], so
        // seg[1] picks the route and seg[3] the kind of recovery.
        String[] seg = path.split("/");
        String p = seg.length > 1 ? seg[1] : "";
        // Only these paths skip auth here; "api" routes authenticate inside api().
        switch (p) {
            case "version":
                return d.src.get("version");
            case "check": {
                // /check/user/{password|pin|passwordpin}/recovery?username=&email=
                User u = d.user(q.get("username"));
                // The user id and e-mail must both match (the e-mail ignoring case and surrounding
                // spaces); a mismatch gives a failure body with HTTP 200.
                if (u == null || !u.email.equalsIgnoreCase(String.valueOf(q.get("email")).trim())) return obj("status", "failed", "info", "User id and email do not match");
                Random r = new Random();
                StringBuilder sent = new StringBuilder();
                if (seg[3].contains("password")) {
                    // 100000000 to 999999999 written in base 36 always gives six characters, since
                    // 36^5 is 60466176 and 36^6 is 2176782336.
                    String pw = Long.toString(100000000L + r.nextInt(900000000), 36);
                    // Only the MD5 hash is stored, and the password is marked expired.
                    u.pw = MD5.getHashString(pw);
                    u.pwExpired = true;
                    sent.append("password ").append(pw).append(' ');
                }
                if (seg[3].contains("pin")) {
                    // Six decimal digits, 100000 to 999999, likewise stored only as a hash.
                    String pin = String.valueOf(100000 + r.nextInt(900000));
                    u.pin = MD5.getHashString(pin);
                    sent.append("PIN ").append(pin);
                }
                // The plain new values are recorded in d.mails as "email|New ...", the only place
                // they can be read back.
                d.mails.add(u.email + "|New " + sent.toString().trim());
                // "passwordpin" contains both words, so both branches run and the message names
                // both.
                return obj("status", "success", "info", "A new " + seg[3].replace("passwordpin", "password and PIN") + " has been sent to " + u.email);
            }
            case "aro": {
                StringBuilder b = new StringBuilder();
                // Each stock's line from the feed's aro builder, minus its first eight characters,
                // one stock per line; sent as plain text.
                for (StandInData.Stock s : d.stocks.values()) b.append(StandInServers.feed.aro(s).substring(8)).append('\n');
                return b.toString();
            }
            case "api":
                return api(x, seg, q, body);
        }
        User u = auth(x, seg);
        switch (p) {
            case "tradeHistoryRange":
            case "orderHistoryRange":
                // Both history routes use dd/MM/yyyy dates; the end date is stretched to the end
                // of its day.
                return history(acc(u, q.get("tradingId")), p.startsWith("trade"), day("dd/MM/yyyy", q.get("tradeDateFrom"), false), day("dd/MM/yyyy", q.get("tradeDateTo"), true));
            case "accountInfo": {
                Account a = acc(u, q.get("tradingId"));
                // A one-element list, unlike the other routes, which wrap rows in an object.
                return List.of(obj("account", a.id, "acc_name", a.s("name"), "no_id", a.s("noId"), "clientcategory", "Individual", "kscabang", a.s("branch", 0),
                        "namacabang", a.s("branch", 1), "salesid", a.s("sales", 0), "npwp", a.s("npwp"), "bank", a.s("bank", 0), "hold_pr", "F", "sid", a.s("sid"),
                        "email", u.email, "phone1", a.s("phone"), "phone2", a.s("handphone"), "bank_rdn", a.s("rdn", 0), "bank_no_rdn", a.s("rdn", 1)));
            }
            case "TCSOAListFiles": {
                Account a = acc(u, q.get("tradingId"));
                List<Object> l = new ArrayList<>();
                // yyyyMMdd texts sort in date order, so each day with fills gives one confirmation
                // file, oldest first, without duplicates.
                java.util.TreeSet<String> days = new java.util.TreeSet<>();
                for (Fill f : a.fills) days.add(fmt("yyyyMMdd", f.date));
                for (String dd : days) l.add(obj("path", "/TCSOAFiles", "fileName", "TC-" + dd + ".pdf", "tradingId", a.id));
                Calendar c = Calendar.getInstance();
                // Going to the 1st and back one day lands on the previous month's last day; three
                // rounds from a day in month M give the last days of M-1, M-2 and M-3, and
                // document() matches the "_soa" + ddMMyy name these produce.
                for (int i = 0; i < 3; i++) {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.DATE, -1);
                    l.add(obj("path", "/TCSOAFiles", "fileName", a.id + "_soa" + fmt("ddMMyy", c.getTime()) + ".pdf", "tradingId", a.id));
                }
                return obj("records", l);
            }
            case "TCSOAFiles":
                // Returns PDF bytes, which exchange sends as application/pdf.
                return document(acc(u, q.get("tradingId")), q.get("filename"));
            case "taxEngine": {
                Account a = acc(u, q.get("accid"));
                List<Object> l = new ArrayList<>();
                for (Fill f : a.fills) {
                    // Only fills whose year equals the taxYear field are listed.
                    if (!fmt("yyyy", f.date).equals(q.get("taxYear"))) continue;
                    // The fee rate is a percentage; a 0.1% withholding applies to sells only.
                    // Example: a sell grossing 1,000,000 at feeSell 0.25 gives fee 2500, wht 1000,
                    // levy 300, vat 275 (11% of fee), net 996500.
                    double g = f.gross(), fee = g * (f.side.equals("B") ? a.feeBuy : a.feeSell) / 100, wht = f.side.equals("S") ? g * 0.001 : 0;
                    l.add(obj("dInv", fmt("yyyy-MM-dd", f.date), "board", "RG", "share", f.code, "price", f.price, "qty", f.lot * 100, "gross", g,
                            "brokerFee", Math.round(fee), "levy", Math.round(g * 0.0003), "wht", Math.round(wht), "vat", Math.round(fee * 0.11),
                            "net", Math.round(f.side.equals("B") ? g + fee : g - fee - wht)));
                }
                return obj("taxList", obj("list", l));
            }
            case "cashLedger":
            case "soaEngine":
                // These back-office routes take MM/dd/yyyy dates, unlike the dd/MM/yyyy history
                // routes.
                return ledger(acc(u, q.get("accid")), p.equals("soaEngine"), day("MM/dd/yyyy", q.get("startDate"), false), day("MM/dd/yyyy", q.get("endDate"), true));
            case "profitRest":
                return profit(acc(u, q.get("accid")), day("MM/dd/yyyy", q.get("startDate"), false), day("MM/dd/yyyy", q.get("endDate"), true));
            case "portfolioRealizedVer2":
            case "portfolioRealized":
                // A code of "ALL" selects every stock; a missing code becomes the text "null" and
                // matches none.
                return realized(acc(u, q.get("accid")), p.endsWith("Ver2"), String.valueOf(q.get("code")),
                        day("MM/dd/yyyy", q.get("startDate"), false), day("MM/dd/yyyy", q.get("endDate"), true));
        }
        // Reached also for authenticated requests with an unknown first segment.
        throw new IllegalArgumentException("Unknown path " + path);
    }

    private static Object api(HttpExchange x, String[] seg, Map<String, String> q, String body) throws Exception {
        // Drops the empty segment and "api": "/api/iqplus/list" becomes "iqplus/list".
        String p = String.join("/", java.util.Arrays.copyOfRange(seg, 2, seg.length));
        if (p.equals("iqplus/list") || p.equals("iqplus/research")) {
            // news, or (iqplus/research) research reports as subject "R" records whose story is the report's document address
            auth(x, seg);
            Date from = day("dd/MM/yyyy", q.get("from"), false), to = day("dd/MM/yyyy", q.get("to"), true);
            List<Object> l = new ArrayList<>();
            boolean news = p.equals("iqplus/list");
            // News rows are [id, subject, headline, story, days ago]; research rows are [id,
            // headline, text, days ago], dated by StandInData.daysAgo.
            for (Object o : list(d.src.get(news ? "news" : "research"))) {
                List<Object> n = list(o);
                Date t = StandInData.daysAgo((int) num(n.get(news ? 4 : 3)));
                // Items whose date falls outside the inclusive from..to range are left out.
                if (!in(t, from, to)) continue;
                l.add(news ? obj("newsId", num(n.get(0)), "subject", n.get(1), "headline", n.get(2), "story", n.get(3), "newsDate", t.getTime())
                        : obj("newsId", num(n.get(0)), "subject", "R", "headline", n.get(1), "newsDate", t.getTime(),
                        "story", "http://" + StandInServers.HOST + ":" + StandInServers.HTTP_PORT + "/api/research/file?id=" + n.get(0)));
            }
            return obj("records", l);
        }
        if (p.equals("research/file")) {
            // Needs no credentials, so the address handed out as a research story can be fetched
            // directly; the text goes out as text/plain.
            for (Object o : list(d.src.get("research"))) if (list(o).get(0).toString().equals(q.get("id"))) return list(o).get(2).toString();
            throw new IllegalArgumentException("No research " + q.get("id"));
        }
        User u = auth(x, seg);
        switch (p) {
            case "moneytrans/list": {
                Date from = day("dd/MM/yyyy", q.get("from"), false), to = day("dd/MM/yyyy", q.get("to"), true);
                List<Map<String, Object>> l = new ArrayList<>();
                // Only withdrawals of the given account, if it belongs to the caller, with a time
                // inside the range.
                for (Map<String, Object> w : d.withdrawals) if (w.get("accid").equals(acc(u, q.get("accid")).id) && in(time(w), from, to)) l.add(w);
                // Oldest first unless the sort[0][direction] field is "desc".
                l.sort(Comparator.comparing(HttpStandIn::time));
                if ("desc".equals(q.get("sort[0][direction]"))) java.util.Collections.reverse(l);
                return obj("records", l);
            }
            case "account/getCashOnHand":
            case "account/getCashOnHandDueDate": {
                Account a = acc(u, q.get("tradingid"));
                // Cash on hand is the account's cash less the value of its open buy orders, never
                // below zero; moneytrans/save checks a request against the same amount.
                return StandInData.n(Math.max(0, d.cash(a) - d.openValue(a, true)));
            }
            case "moneytrans/save":
            case "moneytrans/saveWithDueDate": {
                Map<String, Object> w = map(StandInData.parseJson(body));
                // stored as the back office keeps a request: no "null" placeholders, no class constant
                w.values().removeIf("null"::equals);
                // The entries equal to the text "null" are removed first, so the String.valueOf
                // checks below see an absent key as "null" and fill in defaults.
                w.remove("TRN_WD");
                Account a = d.account(u, String.valueOf(w.get("cacidacc")));
                // A cmyvalue that is not a JSON number counts as zero and is refused below.
                double v = w.get("cmyvalue") instanceof Number ? num(w.get("cmyvalue")) : 0;
                if (a == null) return obj("status", "failed", "info", "Account not found");
                // !(v > 0) also refuses NaN. Example: cash 5,000,000 with open buys of 1,200,000
                // allows at most 3,800,000.
                if (!(v > 0) || v > d.cash(a) - d.openValue(a, true)) return obj("status", "failed", "info", "Amount exceeds the cash available for withdrawal");
                // Ids count from the number of stored withdrawals: with two stored, the next is
                // WD3 and REQ3.
                String id = "WD" + (d.withdrawals.size() + 1);
                w.putAll(obj("cmyid", id, "cmyrequestno", "REQ" + (d.withdrawals.size() + 1), "entryby", u.id, "entrydate", fmt("dd-MM-yyyy", new Date()),
                        "accid", a.id, "time", System.currentTimeMillis(), "cmyvalue", v));
                if (String.valueOf(w.get("cmydate")).equals("null")) w.put("cmydate", fmt("dd-MM-yyyy", new Date()));
                // A missing due date takes the request date, itself defaulting to today.
                if (String.valueOf(w.get("cmyduedate")).equals("null")) w.put("cmyduedate", w.get("cmydate"));
                d.withdrawals.add(w);
                StandInServers.trading.accountChanged(a);
                return obj("status", "success", "info", "Withdrawal request " + id + " saved");
            }
            case "moneytrans/deleteWithDueDate":
                for (Map<String, Object> w : d.withdrawals) {
                    // Only a request on an account owned by the caller can be cancelled.
                    if (w.get("cmyid").equals(q.get("cmyid")) && d.accounts.get(w.get("accid").toString()).user == u) {
                        // The method returns right after removing, so the loop never continues
                        // over the changed list.
                        d.withdrawals.remove(w);
                        StandInServers.trading.accountChanged(d.accounts.get(w.get("accid").toString()));
                        return obj("status", "success", "message", "Withdrawal request " + q.get("cmyid") + " cancelled");
                    }
                }
                return obj("status", "failed", "message", "Withdrawal request not found");
            case "getListBusinessDate": {
                // Defaults to three dates; zero or a negative value gives an empty list.
                int max = Integer.parseInt(q.getOrDefault("maxdate", "3"));
                List<Object> l = new ArrayList<>();
                Calendar c = Calendar.getInstance();
                c.setTime(StandInData.today());
                // Counts forward from today, skipping weekend days only; the days are labelled T1,
                // T2 and so on, and none is ever marked a holiday.
                while (l.size() < max) {
                    c.add(Calendar.DATE, 1);
                    if (StandInData.weekday(c.getTime())) l.add(obj("date", c.getTimeInMillis(), "isholiday", false, "holidayDesc", "", "t", "T" + (l.size() + 1)));
                }
                return obj("records", l);
            }
            case "bank/list": {
                Account a = acc(u, q.get("tradingid"));
                return obj("records", List.of(obj("bankaccountno", a.s("bank", 1), "bankaccountid", a.s("bank", 0), "bankaccountrecipient", a.s("bank", 2))));
            }
            case "getItFeeTransfer": {
                // Called only to make sure the account exists and belongs to the caller; the fee
                // table is the same for every account.
                acc(u, q.get("accid"));
                List<Object> l = new ArrayList<>();
                for (Object o : list(d.src.get("transferFees"))) {
                    List<Object> f = list(o);
                    // Fee rows are [transfer by, bank, fee].
                    l.add(obj("trfFee", num(f.get(2)), "itFeeTransferId", obj("trfBy", f.get(0), "trfBank", f.get(1))));
                }
                return obj("records", l);
            }
        }
        throw new IllegalArgumentException("Unknown path " + x.getRequestURI().getPath());
    }

    // ---------------------------------------------------------------- back office

    /** Trades (fills) or orders of an account in a date range, today's open and refused orders included. */
    private static List<Object> history(Account a, boolean trades, Date from, Date to) {
        List<Object> l = new ArrayList<>();
        // Fills are kept only when inside the range; each is matched to the last order in d.orders
        // with the same id, if any.
        for (Fill f : a.fills) {
            if (!in(f.date, from, to)) continue;
            Order o = null;
            for (Order x : d.orders) if (x.id.equals(f.orderId)) o = x;
            String bos = f.side.equals("B") ? "1" : "2", by = o == null ? a.user.id : o.entryBy, time = fmt("yyyyMMdd-HH:mm:ss", f.date);
            long entry = o == null ? f.date.getTime() : o.entry.getTime();
            // Trade rows: one per fill, with volume in shares at 100 a lot.
            if (trades) l.add(obj("xchid", "IDX", "markettradeid", f.tradeNo, "marketorderid", o == null ? f.orderId : o.mid, "marketref", f.orderId,
                    "tradeTime", time, "orderTime", entry, "statusid", "M", "entryorderby", by, "tradingid", a.id, "orderid", f.orderId,
                    "invtype", a.s("invType"), "brdid", "RG", "brokerid", d.broker, "contrabrokerid", d.contra, "contraMarketUserid", "", "secid", f.code,
                    "buyorsell", bos, "price", f.price, "lot", f.lot, "volume", f.lot * 100, "complianceid", a.s("custId"), "updateby", by,
                    "entryrtterminal", o == null ? "" : o.terminal, "myacc", "1", "isfloor", "0", "tradeDate", fmt("yyyyMMdd", f.date)));
            else if (o == null) l.add(order(a, f.orderId, f.orderId, bos, f.code, f.price, f.lot * 100, f.lot * 100, "M", by, "", f.date));
        }
        // Every order of the account entered in the range, with its own status and done volume.
        if (!trades)
            for (Order o : d.orders)
                if (o.acc == a && in(o.entry, from, to))
                    l.add(order(a, o.id, o.mid, o.bos, o.code, o.price, o.vol, o.done, o.status, o.entryBy, o.terminal, o.entry));
        return l;
    }

    private static Map<String, Object> order(Account a, String id, String mid, String bos, String code, double price, double vol, double done, String status,
                                             String by, String terminal, Date entry) {
        // Lot is derived from the share volume (100 a lot); matchcounter is 1 once any volume is
        // done.
        return obj("orderid", id, "orderdate", fmt("yyyyMMdd-HH:mm:ss", entry), "xchid", "IDX", "brdid", "RG", "brokerid", d.broker, "buyorsell", bos, "ordtype", "7",
                "ordertype", "0", "secid", code, "tradingid", a.id, "invtype", a.s("invType"), "contrabrokerid", "", "contrauserid", "", "price", price,
                "lot", vol / 100, "volume", vol, "isbasketorder", "0", "statusid", status, "marketorderid", mid, "donevolume", done, "entryrttime", entry.getTime(),
                "entryrtby", by, "entryrtterminal", terminal, "splitto", 1, "matchcounter", done > 0 ? 1 : 0, "counter", 1, "totalcountersplit", 1, "note", "",
                "complianceid", a.s("custId"), "updatedate", entry.getTime(), "updateby", by, "terminalid", terminal, "isfloor", "0", "myacc", "1", "accid", a.id);
    }

    /** Cash movements of an account: {Date, debit, credit, reference, description, due}. */
    private static List<Object[]> moves(Account a) {
        List<Object[]> l = new ArrayList<>();
        // Deposit rows are [date, amount, description] and count as credits due on the same day.
        for (Object[] dep : a.deposits) l.add(new Object[]{dep[0], 0.0, dep[1], "DEP", dep[2], dep[0]});
        for (Fill f : a.fills) {
            boolean b = f.side.equals("B");
            // Buys cost gross plus the buy fee and sells bring gross less the sell fee, both as
            // percentages: 1,000,000 gross at feeBuy 0.15 costs 1,001,500.
            double net = b ? f.gross() * (1 + a.feeBuy / 100) : f.gross() * (1 - a.feeSell / 100);
            Calendar c = Calendar.getInstance();
            c.setTime(f.date);
            // The due date is the second weekday after the trade: a fill on a Friday is due on
            // Tuesday.
            for (int i = 0; i < 2; ) { c.add(Calendar.DATE, 1); if (StandInData.weekday(c.getTime())) i++; }
            l.add(new Object[]{f.date, b ? net : 0.0, b ? 0.0 : net, f.tradeNo, (b ? "Buy " : "Sell ") + StandInData.n(f.lot) + " lot " + f.code + " @ " + StandInData.n(f.price), c.getTime()});
        }
        for (Map<String, Object> w : d.withdrawals)
            if (w.get("accid").equals(a.id)) l.add(new Object[]{time(w), num(w.get("cmyvalue")), 0.0, w.get("cmyid"), "Withdrawal", time(w)});
        // List.sort is stable, so movements with the same date keep the order deposits, fills,
        // withdrawals.
        l.sort(Comparator.comparing(m -> (Date) m[0]));
        return l;
    }

    private static Map<String, Object> ledger(Account a, boolean soa, Date from, Date to) {
        double saldo = 0;
        List<Object> l = new ArrayList<>();
        for (Object[] m : moves(a)) {
            // The balance runs over every movement from the first, so the first row in range
            // already carries everything before it.
            saldo += (Double) m[2] - (Double) m[1];
            if (!in((Date) m[0], from, to)) continue;
            // The statement form marks deposits and withdrawals as CASH and trades as EQUITY and
            // carries due dates.
            l.add(soa ? obj("trxDate", fmt(TS, (Date) m[0]), "dueDate", fmt(TS, (Date) m[5]), "divisi", m[3].equals("DEP") || m[4].equals("Withdrawal") ? "CASH" : "EQUITY",
                    "referenceNo", m[3], "description", m[4], "dbamount", m[1], "cramount", m[2], "saldo", saldo, "ttlday", 0, "interest", 0)
                    : obj("trxDate", fmt(TS, (Date) m[0]), "clacno", m[3], "description", m[4], "dbamount", m[1], "cramount", m[2], "saldo", saldo));
        }
        // The cash ledger reports "statusCode" 404 when no row falls in range and 201 otherwise,
        // inside an HTTP 200 response.
        return soa ? obj("soaValueList", obj("list", l)) : obj("statusCode", l.isEmpty() ? 404 : 201, "list", obj("list", l));
    }

    /** One row a trading day, latest first: asset = cash + holdings at that day's close. */
    private static Map<String, Object> profit(Account a, Date from, Date to) {
        List<Object> l = new ArrayList<>();
        Double before = null;
        // Starts a week before the range so the first day in range has the previous business day's
        // asset to compare with; days after now are never reported.
        for (Date day : StandInData.businessDays(new Date(from.getTime() - 7 * StandInData.DAY), to.after(new Date()) ? new Date() : to)) {
            Date end = new Date(day.getTime() + StandInData.DAY - 1);
            double cash = d.cash(a, end), asset = cash, flows = 0, out = 0;
            // Each holding's quantity (index 0) is valued at the stock's close on that day.
            for (Map.Entry<String, double[]> h : d.holdings(a, end).entrySet()) asset += h.getValue()[0] * StandInData.closeOn(d.stocks.get(h.getKey()), day);
            for (Object[] dep : a.deposits) if (in((Date) dep[0], day, end)) flows += (Double) dep[1];
            for (Map<String, Object> w : d.withdrawals) if (w.get("accid").equals(a.id) && in(time(w), day, end)) out += num(w.get("cmyvalue"));
            // Deposits and withdrawals are taken out of the day's change. Example: asset
            // 10,000,000 the day before, 10,150,000 today, 100,000 deposited and nothing withdrawn
            // gives a gain of 50,000, a yield of 0.5%.
            double gain = before == null ? 0 : asset - before - flows + out;
            // Days before the range only set the previous asset; rows go in at index 0, so the
            // latest day comes first.
            if (!day.before(from)) l.add(0, obj("tanggal", fmt(TS, day), "asset", asset, "withdrawal", out, "profit", gain,
                    "yield", before == null || before == 0 ? 0.0 : gain / before * 100, "cash", cash));
            before = asset;
        }
        return obj("profitValueList", obj("list", l));
    }

    /** Realized gain of sells in a range at the average buy price (Ver2), or every trade with totals. */
    private static Map<String, Object> realized(Account a, boolean ver2, String code, Date from, Date to) {
        Map<String, double[]> avg = new TreeMap<>();
        Map<String, Date> lastBuy = new TreeMap<>();
        List<Object> rows = new ArrayList<>();
        Map<String, double[]> totals = new LinkedHashMap<>();
        for (Fill f : a.fills) {
            // Per stock, h[0] is the shares held and h[1] their average buy price; every fill
            // updates them, even outside the range or the chosen code.
            double[] h = avg.computeIfAbsent(f.code, k -> new double[2]);
            double q = f.lot * 100, g = f.gross();
            boolean b = f.side.equals("B"), want = in(f.date, from, to) && (code.equals("ALL") || code.equals(f.code));
            if (want && ver2 && !b) {
                // A sell is costed at the average before it: after buying 100 at 1000 and 100 at
                // 1200 the average is 1100, so selling 100 at 1300 has cost 110000 and gross
                // 130000, before fees.
                double cost = q * h[1], netSell = g * (1 - a.feeSell / 100), netBuy = cost * (1 + a.feeBuy / 100);
                rows.add(obj("noShare", f.code, "board", "RG", "invoiceSell", fmt("MM/dd/yyyy", f.date), "invoice", fmt(TS, lastBuy.get(f.code)), "qtySell", q,
                        "qtyBuy", q, "priceSell", f.price, "priceBuy", h[1], "grossSell", g, "grossBuy1", cost, "netSell", netSell, "netBuy1", netBuy, "gainLoss", netSell - netBuy));
            } else if (want && !ver2) {
                double fee = g * (b ? a.feeBuy : a.feeSell) / 100, net = b ? g + fee : g - fee;
                rows.add(obj("noShare", f.code, "board", "RG", "invDate", fmt("MM/dd/yyyy", f.date), "bors", b ? "B" : "S", "qty", q, "price", f.price,
                        "gross", g, "fee", fee, "net", net, "netPrice", net / q));
                // Totals are keyed by code, side and date; the LinkedHashMap keeps the order in
                // which each key first appeared.
                double[] t = totals.computeIfAbsent(f.code + "|" + (b ? "B" : "S") + "|" + fmt("MM/dd/yyyy", f.date), k -> new double[4]);
                t[0] += q; t[1] += g; t[2] += fee; t[3] += net;
            }
            // The average changes only on buys and is updated after the row is built; sells only
            // lower the quantity held.
            if (b) { h[1] = (h[0] * h[1] + g) / (h[0] + q); h[0] += q; lastBuy.put(f.code, f.date); } else h[0] -= q;
        }
        // "statusCode" is text here, unlike the number in the cash ledger.
        Map<String, Object> r = obj("statusCode", rows.isEmpty() ? "404" : "201", "list", obj("portfolio", rows));
        if (!ver2) {
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, double[]> e : totals.entrySet()) {
                // The key is split on a literal '|' (escaped for the regex) into code, side and
                // date.
                String[] k = e.getKey().split("\\|");
                double[] t = e.getValue();
                // Price is the volume-weighted mean, gross over quantity.
                l.add(obj("noShare", k[0], "board", "RG", "invDate", k[2], "bors", k[1], "qty", t[0], "price", t[1] / t[0], "gross", t[1], "fee", t[2], "net", t[3], "netPrice", t[3] / t[0]));
            }
            r.put("listTotal", obj("portfolio", l));
        }
        return r;
    }

    /** A one-page PDF: the trade confirmation of a day (TC-yyyyMMdd.pdf) or the month's statement (..._soaDDMMYY.pdf). */
    private static byte[] document(Account a, String name) {
        List<String> lines = new ArrayList<>();
        Matcher tc = Pattern.compile("TC-(\\d{8})\\.pdf").matcher(String.valueOf(name)), soa = Pattern.compile(".*_soa(\\d{6})\\.pdf").matcher(String.valueOf(name));
        if (tc.matches()) {
            lines.add("Trade confirmation " + a.id + " " + tc.group(1));
            for (Fill f : a.fills) if (fmt("yyyyMMdd", f.date).equals(tc.group(1))) lines.add((f.side.equals("B") ? "Buy " : "Sell ") + f.code + " " + StandInData.n(f.lot) + " lot @ " + StandInData.n(f.price));
        } else if (soa.matches()) {
            // The six digits are read as ddMMyy and stretched to the end of that day; the
            // statement covers the 1st of that month up to it.
            Date end = day("ddMMyy", soa.group(1), true);
            lines.add("Statement of account " + a.id + " " + fmt("MM/yyyy", end));
            Calendar c = Calendar.getInstance();
            c.setTime(end);
            c.set(Calendar.DAY_OF_MONTH, 1);
            for (Object[] m : moves(a)) if (in((Date) m[0], c.getTime(), end)) lines.add(fmt("dd/MM/yyyy", (Date) m[0]) + " " + m[4]);
            lines.add("Closing balance " + StandInData.n(d.cash(a, end)));
        } else throw new IllegalArgumentException("No document " + name);
        // PDF text operators: font F1 at 11 points, start at (50, 780), 14-point leading; each
        // "(...) '" moves down one line and shows the string.
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL");
        // Backslashes are escaped before parentheses; the other order would double the backslashes
        // added for the parentheses.
        for (String s : lines) text.append(" (").append(s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        // Objects 1 to 5: catalog, page tree, one A4 page of 595 x 842 points, its content stream
        // and the Helvetica font; the "n 0 R" references depend on this order.
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            // Each object's offset is taken before it is written, for the cross-reference table.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        // Each entry is exactly 20 bytes: a 10-digit offset, generation 00000 and "n" with its
        // space and newline; entry 0 above is the free list head.
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        // In ISO-8859-1 one char is one byte, so the /Length and the offsets counted in chars
        // match the bytes sent, as long as the text stays within Latin-1.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- registration API

    private static Object registration(HttpExchange x, String p, Map<String, String> q) {
        // The Authorization header must equal the apiKey exactly; no Basic form is read here. The
        // failure comes as a body code inside HTTP 200.
        if (!d.src.get("apiKey").equals(x.getRequestHeaders().getFirst("Authorization"))) return obj("code", "401", "status", "Unauthorized");
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("/master/")) {
            Map<String, Object> m = map(d.src.get("regMaster"));
            String name = p.substring(8);
            if (!m.containsKey(name)) return obj("code", "404", "status", "Master " + name + " not found");
            // The first row of a master table holds the column names: rows [["id","name"],[1,"A"]]
            // give [{"id":1,"name":"A"}].
            List<Object> rows = list(m.get(name)), keys = list(rows.get(0));
            List<Object> l = new ArrayList<>();
            for (int i = 1; i < rows.size(); i++) {
                Map<String, Object> r = new LinkedHashMap<>();
                for (int k = 0; k < keys.size(); k++) r.put(keys.get(k).toString(), list(rows.get(i)).get(k));
                l.add(r);
            }
            return obj("code", "200", "status", "success", "data", l);
        }
        switch (p) {
            case "/registration/validate_bca": {
                // The account number must be exactly ten digits and the name not blank; the
                // outcome is sent as the text "true" or "false".
                boolean ok = String.valueOf(q.get("norek")).matches("\\d{10}") && !String.valueOf(q.getOrDefault("namarek", "")).trim().isEmpty();
                return obj("code", "200", "status", "success", "message", obj("message", ok ? "Rekening valid" : "Nomor rekening tidak valid", "status", String.valueOf(ok)));
            }
            case "/registration/form_data": {
                // Each of the four fields must be present and not blank; the first missing one is
                // named in the reply.
                for (String k : new String[]{"nama_lengkap", "no_hp", "email", "nomor_identitas"})
                    if (q.getOrDefault(k, "").trim().isEmpty()) return obj("code", "400", "status", "failed", "message", "Field " + k + " wajib diisi");
                // A second registration with the same nomor_identitas is refused with code 409.
                for (Map<String, Object> r : d.registrations.values())
                    if (r.get("nomor_identitas").equals(q.get("nomor_identitas"))) return obj("code", "409", "status", "failed", "message", "Nomor identitas sudah terdaftar");
                String id = "REG" + (d.registrations.size() + 1);
                // A copy of the fields is stored so the map that came in is not shared; the new id
                // is added to it.
                d.registrations.put(id, new LinkedHashMap<>(q));
                d.registrations.get(id).put("id_registrasi", id);
                return obj("code", "200", "status", "success", "data", obj("id_registrasi", id));
            }
        }
        // "/registration/" is 14 characters, so "/registration/profil_resiko" stores the fields
        // under "profil_resiko"; a later upload under the same name replaces the earlier one.
        if (p.startsWith("/registration/")) {
            // profil_resiko (data_skor), signature and document uploads: stored with the registration
            Map<String, Object> r = d.registrations.get(q.get("id_registrasi"));
            if (r == null) return obj("code", "404", "status", "failed", "message", "Registrasi tidak ditemukan");
            r.put(p.substring(14), new LinkedHashMap<>(q));
            return obj("code", "200", "status", "success", "data", obj("id_registrasi", q.get("id_registrasi")));
        }
        // Anything else under /regapi gets code 404 in an HTTP 200 response.
        return obj("code", "404", "status", "Not found");
    }
}
