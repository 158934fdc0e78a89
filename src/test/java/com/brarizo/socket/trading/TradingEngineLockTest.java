package com.brarizo.socket.trading;

import static org.junit.Assert.assertFalse;

import com.brarizo.socket.net.transaction.EQStringTCPTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLServerSocket;

/**
 * A reply that has the engine send again (the match list asks for the advance-order list) runs on
 * the receiving thread, while the main thread may be inside performTransaction: neither may wait
 * for the other.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TradingEngineLockTest {
    private static final String D = TradingEngineTest.D;

    /** The match-list reply sends again from the receiving thread while the caller is inside performTransaction. */
    @Test
    public void aReplyThatSendsAgainDoesNotLockOutACallerInsidePerformTransaction() throws Exception {
        final SSLServerSocket server = TradingEngineTest.tlsServer();
        Thread serverThread = new Thread(new Runnable() {
            public void run() {
                TradingEngineTest.serve(server, new CopyOnWriteArrayList<String>(), TradingEngine.TR_MATCHLIST + D + D + "empty");
            }
        });
        serverThread.setDaemon(true);
        serverThread.start();

        final TradingEngine engine = TradingEngine.getInstance();
        engine.initAddressList("127.0.0.1:" + server.getLocalPort());
        Thread caller = new Thread(new Runnable() {
            public void run() {
                synchronized (engine) {
                    EQStringTCPTransaction first = engine.createTransaction(TradingEngine.TR_HEARTBEAT);
                    first.setData("empty");
                    engine.performTransaction(first);
                    // stays inside the engine until the receiving thread waits for it
                    for (int i = 0; i < 100 && !receiverWaitsForTheEngine(); i++) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    EQStringTCPTransaction second = engine.createTransaction(TradingEngine.TR_HEARTBEAT);
                    second.setData("empty");
                    engine.performTransaction(second);
                }
            }
        });
        caller.setDaemon(true);
        caller.start();
        caller.join(10000);
        assertFalse("the caller's second send is not locked out", caller.isAlive());
    }

    private static boolean receiverWaitsForTheEngine() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            if (thread.getKey().getState() == Thread.State.BLOCKED && stack.length > 0
                    && stack[0].getMethodName().equals("performTransaction")) {
                return true;
            }
        }
        return false;
    }
}
