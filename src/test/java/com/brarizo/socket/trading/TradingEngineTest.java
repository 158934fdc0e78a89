/*
 * Runs TradingEngine against a TLS server on a free loopback port. The server answers every
 * request and pushes one FIX execution report after its first reply. The test seeds an old order,
 * sends a heartbeat, and polls TradingStore until the server's order appears. That wait covers the
 * whole chain: push, TradingParser, order-list request, reply. tlsServer and serve are also used
 * by TradingEngineLockTest.
 */
package com.brarizo.socket.trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.trading.model.StoreModel;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import quickfix.Message;

import standin.StandInServers;

/**
 * A pushed execution report (RTFIX) goes through TradingParser, which has the engine read the
 * order book again; the order-list reply then replaces the orders in TradingStore. The server is
 * a small TLS one on 127.0.0.1 that answers as the trading server does.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TradingEngineTest {
    /**
     * Shared with TradingEngineLockTest.
     */
    static final String D = EQStringTCPTransaction.DELIMITER;

    /** An order-list line: 78 fields, the ones set here are read by the store's order. */
    private static String orderLine(String id, String status, String doneVolume) {
        // Every field defaults to "0". The indices the loop names as dates get "null", and fields
        // 1 to 3 are empty.
        String[] f = new String[78];
        Arrays.fill(f, "0");
        f[1] = f[2] = f[3] = "";
        for (int date : new int[] {6, 23, 37, 40, 41, 42, 43, 46, 47, 50, 55, 61}) {
            f[date] = "null";
        }
        f[5] = id;
        f[9] = "RG";
        f[11] = "1";
        f[13] = "BBCA";
        f[15] = "DEMO01";
        f[19] = "9000";
        f[20] = "2";
        f[21] = "200";
        // The asserts read this status back through getStatus.
        f[24] = status;
        // A done volume of 200 is expected to give 2 done lots, i.e. 100 shares a lot.
        f[31] = doneVolume;
        return String.join("|", f);
    }

    static SSLServerSocket tlsServer() throws Exception {
        return (SSLServerSocket) StandInServers.sslContext().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    /** Answers each request ("empty" but for the order list) and pushes a message after the first. */
    static void serve(SSLServerSocket server, List<String> requests, String push) {
        try (SSLSocket socket = (SSLSocket) server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                // readInt takes the 4-byte length, most significant byte first, as the engine
                // frames it. readFully then waits for the whole body.
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                // Parts are type, pid and data, in that order.
                String[] request = new String(bytes, StandardCharsets.UTF_8).split(D);
                // Kept as "type data", e.g. "TROrderList %|%", for the assert on requests.
                requests.add(request[0] + " " + request[2]);
                String data = request[0].equals(TradingEngine.TR_ORDERLIST) ? orderLine("ORD1", "M", "200") : "empty";
                // The pid is echoed so the engine can match the reply to its request.
                send(out, request[0] + D + request[1] + D + data);
                // The push follows the first reply, so it lands after the heartbeat answer.
                if (requests.size() == 1) {
                    send(out, push);
                }
            }
        } catch (Exception closed) {
            // the client went away
        }
    }

    private static void send(DataOutputStream out, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    @Test
    public void pushedExecutionReportReplacesTheStoredOrdersWithTheServerBook() throws Exception {
        StoreModel<Order> orders = TradingStore.instance.getModel(TradingStore.DATA_ORDER);
        // An order under another ID with status "O", so the test can see that the reply replaces
        // the book instead of merging into it.
        orders.add(new Order(orderLine("OLD", "O", "0").split("\\|"), new SimpleDateFormat("yyyyMMdd-HH:mm:ss")), false);

        Message report = new Message();
        // FIX tag 8 is BeginString and 35 is MsgType, where "8" means an execution report. Tag 11
        // is ClOrdID and 39 is OrdStatus, where "2" means filled.
        report.getHeader().setString(8, "FIX.4.0-EQ");
        report.getHeader().setString(35, "8");
        report.setString(11, "ORD1");
        report.setString(39, "2");
        final SSLServerSocket server = tlsServer();
        final List<String> requests = new CopyOnWriteArrayList<>();
        final String push = "RTFIX" + D + report;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                serve(server, requests, push);
            }
        });
        thread.setDaemon(true);
        thread.start();

        TradingEngine engine = TradingEngine.getInstance();
        // The address list is given as "host:port".
        engine.initAddressList("127.0.0.1:" + server.getLocalPort());
        EQStringTCPTransaction first = engine.createTransaction(TradingEngine.TR_HEARTBEAT);
        first.setData("empty");
        // Only this heartbeat is sent by the test; every later request comes from the engine
        // reacting to the push.
        engine.performTransaction(first);

        // Waits up to 10 s for ORD1, keyed with "0", to appear.
        for (int i = 0; i < 100 && orders.getDataByKey(new Object[] {"ORD1", "0"}) == null; i++) {
            Thread.sleep(100);
        }
        assertTrue("the report has the order book read again: " + requests, requests.contains("TROrderList %|%"));
        Order order = orders.getDataByKey(new Object[] {"ORD1", "0"});
        assertEquals("M", order.getStatus());
        assertEquals(2, order.getDoneLot(), 0);
        // Done 200 of 200 leaves no balance.
        assertEquals(0, order.getBalLot(), 0);
        assertNull("the reply replaces the book", orders.getDataByKey(new Object[] {"OLD", "0"}));
    }
}
