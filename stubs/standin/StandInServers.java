// A stand-in server for tests and the start command: the one entry point that starts the stand-in feed
// (TLS, 127.0.0.1:18001), trading (TLS, 127.0.0.1:18002) and HTTP (127.0.0.1:18080) servers in this JVM,
// and the TLS framing both socket servers share (4-byte big-endian length + UTF-8 text,
// "type D pid D data D flag" in, "type D pid D data" out, D = EQStringTCPTransaction.DELIMITER).
package standin;

import com.brarizo.socket.net.transaction.EQStringTCPTransaction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public final class StandInServers {
    public static final String HOST = "127.0.0.1";
    public static final int FEED_PORT = 18001;
    public static final int TRADING_PORT = 18002;
    public static final int HTTP_PORT = 18080;
    static final String KEYSTORE = "target/standin-keystore.p12";
    static final char[] STOREPASS = "standin".toCharArray();

    public static final StandInData data = new StandInData();
    static FeedServer feed;
    static TradingServer trading;
    private static boolean started;

    private StandInServers() {
    }

    /** Starts the three servers once (daemon threads) and returns when they listen. */
    public static synchronized void start() throws Exception {
        if (started) return;
        data.load();
        SSLContext ctx = sslContext();
        feed = new FeedServer();
        trading = new TradingServer();
        listen(ctx, FEED_PORT, feed);
        listen(ctx, TRADING_PORT, trading);
        HttpStandIn.start();
        started = true;
    }

    /** Puts the state back to data.json (open connections stay, their logins too). */
    public static void reset() throws Exception {
        data.load();
    }

    /** Changes a stock's price as a market trade of one lot; subscribers get the pushes, open orders may match. */
    public static void setPrice(String code, double price) {
        data.setPrice(code, price);
    }

    /** Forced logout: pushes RTKill to the user's feed connections (the client then closes both engines). */
    public static void kill(String user, String message) {
        for (Conn c : feed.conns()) if (user.equalsIgnoreCase(c.user)) c.send("RTKill", null, message);
    }

    /** A network loss: the trading server drops the user's connections (the client logs in again on its next request). */
    public static void drop(String user) throws Exception {
        for (Conn c : trading.conns()) if (user.equalsIgnoreCase(c.user)) c.socket.close();
    }

    /** A self-made certificate for 127.0.0.1, generated once by the JDK's keytool. */
    public static SSLContext sslContext() throws Exception {
        File ks = new File(KEYSTORE);
        if (!ks.exists()) {
            ks.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=IP:" + HOST,
                    "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", new String(STOREPASS),
                    "-keypass", new String(STOREPASS), "-noprompt").inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        // the app checks the servers' certificates against the default trust store: this JVM
        // trusts the stand-in's, as a device trusts its servers'
        System.setProperty("javax.net.ssl.trustStore", ks.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STOREPASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, STOREPASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STOREPASS);
        SSLContext ctx = SSLContext.getInstance("TLSv1.2");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void listen(SSLContext ctx, int port, Handler handler) throws Exception {
        SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName(HOST));
        daemon(() -> {
            while (true) {
                try {
                    Conn c = new Conn((SSLSocket) server.accept(), handler);
                    daemon(c, "standin-conn-" + port);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "standin-accept-" + port);
    }

    static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** What a socket server does with one request; pushes go through Conn.send. */
    interface Handler {
        void handle(Conn c, String type, String pid, String data) throws Exception;

        List<Conn> conns();
    }

    /** One client connection: its login and its subscriptions. */
    static final class Conn implements Runnable {
        final SSLSocket socket;
        final Handler handler;
        private DataOutputStream out;
        /** Id of the user logged in on this connection (resolved again on each request, so reset() is safe). */
        volatile String user;
        volatile String session;
        final Set<String> subs = new HashSet<>();

        Conn(SSLSocket socket, Handler handler) {
            this.socket = socket;
            this.handler = handler;
        }

        public void run() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                handler.conns().add(this);
                while (true) {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    String msg = new String(b, StandardCharsets.UTF_8), d = EQStringTCPTransaction.DELIMITER;
                    int a = msg.indexOf(d), p = msg.indexOf(d, a + d.length()), z = msg.lastIndexOf(d);
                    if (a < 0 || p < 0 || z <= p) continue;
                    String type = msg.substring(0, a), pid = msg.substring(a + d.length(), p), data = msg.substring(p + d.length(), z);
                    try {
                        handler.handle(this, type, pid, data);
                    } catch (IllegalArgumentException e) {
                        error(type, pid, "Request", "INVALID_REQUEST", String.valueOf(e.getMessage()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        error(type, pid, "Server", "SERVER_ERROR", String.valueOf(e.getMessage()));
                    }
                }
            } catch (Exception e) {
                // closed by the client
            } finally {
                handler.conns().remove(this);
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }

        /** A reply (pid given) or a push (pid null); empty data goes out as "empty". */
        void send(String type, String pid, String data) {
            String d = EQStringTCPTransaction.DELIMITER;
            if (data == null || data.isEmpty()) data = "empty";
            byte[] b = ((pid == null ? type : type + d + pid) + d + data).getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                try {
                    out.writeInt(b.length);
                    out.write(b);
                    out.flush();
                } catch (Exception e) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        /** A login request (USER|md5(password)|...): false after sending the server's Login error, else the user is taken. */
        boolean login(String type, String pid, String[] p) {
            String err = data.checkLogin(p[0], p.length > 1 ? p[1] : "");
            if (err != null) {
                error(type, pid, "Login", err.substring(0, err.indexOf('|')), err.substring(err.indexOf('|') + 1));
                return false;
            }
            user = data.user(p[0]).id;
            return true;
        }

        /** Error reply as the client reads it: Name + "Exception|url|terminate|TYPE|message". */
        void error(String type, String pid, String name, String errType, String message) {
            send(type, pid, name + "Exception|" + HOST + "|0|" + errType + "|" + message.replace("|", "/").replace("\n", " "));
        }
    }
}
