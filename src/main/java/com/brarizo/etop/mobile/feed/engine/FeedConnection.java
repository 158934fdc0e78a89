/*
 * Keeps one client session to a market data feed server over a Netty socket and turns its replies
 * into callbacks and parser input. Requests go out as compressed star-separated strings that carry
 * the session id, and replies arrive in receive as pipe-separated text dispatched on their first
 * field: to one-shot callbacks, to a first-in-first-out queue of history callbacks, or to
 * FeedParser as grouped bulk data. Login runs on a background thread, and the server's login reply
 * starts a heartbeat thread and the default subscriptions. An unexpected disconnect after a
 * successful login starts a retry loop, while close or kill stop that loop and mark the session as
 * logged out.
 */
package com.brarizo.etop.mobile.feed.engine;

import android.util.Log;

import com.Ostermiller.util.MD5;
import com.brarizo.ClientSocket;
import com.brarizo.Receiver;
import com.brarizo.SocketInterface;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.engine.http.model.IPConfig;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.listener.onFeedStatusListeners;
import com.brarizo.etop.mobile.feed.listener.onProgressConnection;
import com.brarizo.etop.mobile.feed.model.BulkData;
import com.brarizo.etop.mobile.listener.onCloseApplication;
import com.brarizo.etop.mobile.listener.onLoadListener;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.netty.NettyClientBootstrap;
import com.brarizo.socket.HeartBeat;
import com.orhanobut.hawk.Hawk;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.AdaptiveReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

/**
 * Passing this to the Netty bootstrap registers it for the socket callbacks connected, disconnect
 * and receive; the other interfaces tie it to the application's load, close and progress events.
 */
public class FeedConnection implements Receiver, onLoadListener, onCloseApplication, onProgressConnection {

    private static FeedConnection INSTANCE;
    public String username;
    public String password = "";
    public String realPassword = "";
    public Boolean isRemember = false;
    private CallBackWatchList callbackWatchList;
    public String ipaddress;
    private int port;
    private int sleepTimer = 1000 * 20;
    private Callback callbackfd;
    private byte[] bdataHeartbyte;
    private byte[] bdatatimebyte;
    private int itimerConnection = 1500;
    /**
     * Minus one means no session is held; any other value is what the server returned in its login
     * reply and is embedded in every outgoing request.
     */
    public int sessionid = -1;
    /**
     * Callbacks for sent history requests, answered strictly in send order by the history branch
     * of receive, so their order must match the order the requests went out.
     */
    private Vector<Callback> vhistcallback = new Vector<Callback>();
    private Callback callbackstocksummhist;
    private String filename = "config.dat";
    private boolean isterminated = true;
    private boolean loggedin = false;
    private boolean isprogressReconnect=false;
    private boolean isReconnect=false;
    public boolean isready=false;
    public String statusProgress="";
    private String error="";
    /**
     * Local clock minus server clock in milliseconds, set from the time reply and used by getTime.
     */
    private long diff = 0;
    public Integer ipConfigDefault=0;
    public String feedName="";
    private long timeLogin=0;
    private int reconnectCount=0;
    private boolean testisterminated=false;
    private int readTimeOutInSeconds = 10;
    /**
     * History requests made while disconnected, keyed by the full request string, replayed once
     * the BROKER history arrives after login.
     */
    private Hashtable<String,Callback> histtemp_request=new Hashtable<String, Callback>();
    private boolean isStreamingOn=false;
    private boolean isStreamingOff=false;
    public IPConfig[] ipConfig;
    private String streamingStatus = "";
    private HashMap map;
    /**
     * Lazily created under the class lock, so the instance is registered with DataFeedApplication
     * exactly once no matter how many threads call this first.
     */
    public static synchronized FeedConnection getInstance() {
        if(INSTANCE==null) {
            INSTANCE = new FeedConnection();
            DataFeedApplication.getInstance().addManager(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * Resets the session id so connected sends a fresh login without a previous session, unlike
     * reconnectLogin which keeps it.
     */
    public void login(String username,String password){
        sessionid = -1;
        setIsKilledFalse();
        doLogin(ipaddress,port,username, password);
    }

    public void reconnectLogin(String username,String password){
        setIsKilledFalse();
        doLogin(ipaddress,port,username,password);
    }

    /**
     * Sends the MD5 hash string of the password instead of the plain text; it is also what
     * connected later resends on every reconnect.
     */
    public void loginHash(String username,String password){
        String md5Pass=MD5.getHashString(password);
        setIsKilledFalse();
        doLogin(ipaddress,port,username, md5Pass);
    }
    private HeartBeat heartBeat;
    private SocketInterface socketInterface;
    public Thread timer;
    private boolean blogout;
    private boolean iskilled=false;
    public void setIsKilledFalse(){
        this.iskilled=false;
    }
    /**
     * Returns at once; the connection is built and started on a new thread, and a thrown exception
     * is reported through loginfailed instead of reaching the caller. On success the login itself
     * is sent from connected.
     */
    public void doLogin(final String ipaddress, final int port, String username, String password) {
        this.username=username;
        this.password=password;
        this.blogout=false;
        this.isready=false;
        statusProgress="";
        this.isready=false;
        LogManager.i(getClass().toString(),"doLogin with ip="+ipaddress+":"+port);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    timeLogin = System.nanoTime(); //mulai waktu login
                    Log.i(this.getClass().toString(), "doLogin to " + ipaddress + ":" + port+":"+username);
                    // Each login builds a new bootstrap, while reconnect reuses the existing one
                    // if it is set.
                    socketInterface = getConnection();
                    socketInterface.start(ipaddress,port);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.i(this,"login failed "+e.getMessage());
                    DataFeedApplication.getInstance().loginfailed(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Builds a fresh client with a single-thread boss pool whose zero per-channel and total memory
     * limits mean that executor applies no memory cap, and with a receive buffer predictor ranging
     * from 512 KB up to 1 MB, starting at 512 KB.
     */
    public NettyClientBootstrap getConnection(){
        MemoryAwareThreadPoolExecutor bossPool = new MemoryAwareThreadPoolExecutor(
                1, 0, 0, 50,TimeUnit.MILLISECONDS);
        Boolean tcpDelay=true;
        Boolean initOnConnect=false;
        Integer numHandlers=0;
        int minBufferSize = 512*1024;
        int bufferSize = 512*1024;
        int maxBufferSize = 1024*1024;

        AdaptiveReceiveBufferSizePredictorFactory rbsp = new AdaptiveReceiveBufferSizePredictorFactory(
                minBufferSize,
                bufferSize,
                maxBufferSize);
        return new NettyClientBootstrap(this, bossPool, numHandlers, "", false,
                rbsp, tcpDelay, initOnConnect, "",1,1,2);
    }
    /**
     * The login request is star-separated, e.g. login*user*pass*android, or
     * login*user*pass*42*android when session 42 is still held from before a reconnect.
     */
    public void connected(ClientSocket socket) {
        // if you need to send something to socket after connect
        LogManager.i(this, "connected, trying login " + this.username + ",last.sessionid="+sessionid);
        if (sessionid != -1) {
            socketInterface.sendMessage(Utils.compress(("login*" + this.username + "*" + this.password + "*" + sessionid+"*"+"android").getBytes()));
        } else {
            socketInterface.sendMessage(Utils.compress(("login*" + this.username + "*" + this.password+"*"+"android").getBytes()));
        }
        // Cleared here so a later drop of this connection goes down the reconnect path in
        // disconnect instead of being reported as a failed login.
        blogout=false;
    }

    /**
     * A drop after close or before any successful login is reported as a login failure, using the
     * stored error text or a default; any other drop starts reconnect.
     */
    public void disconnect(ClientSocket socket) {
        LogManager.i(this, "datafeed disconnected "+isprogressReconnect+" "+isReconnect+" "+!blogout+" "+loggedin);
        if(blogout || !loggedin) {
            DataFeedApplication.getInstance().loginfailed(error == null || error.isEmpty() ? "login failed" : error);
        }else{
            if(!isprogressReconnect) { //prevent multithread reconnect
                // Pending history callbacks are discarded because their replies can no longer
                // arrive over the lost connection.
                vhistcallback.clear();
                reconnect();
            }
        }
    }

    private void unSubscribeDefault(){
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_STOCK,FeedParser.PARSER_STOCK);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_STOCKSUMMARY,FeedParser.PARSER_STOCKSUMMARY);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_RUNNINGTRADE,FeedParser.PARSER_RUNNINGTRADE);
    }

    /**
     * Guarded by isprogressReconnect so only one retry loop runs at a time; the flag is cleared
     * again either when the socket starts or when the login reply arrives.
     */
    private void reconnect(){
        LogManager.i(this, "DataFeed reconnect "+ isprogressReconnect);
        if(!isprogressReconnect) {
            isReconnect=true;
            isprogressReconnect=true;
            statusProgress="";
            this.isready=false;
            vhistcallback.clear();
            reconnectCount=0;
            testisterminated=false;
            unSubscribeDefault();
            new Thread(new Runnable() {
                Object waitLock=new Object();
                @Override
                public void run() {
                    // Retries until the socket starts or close sets testisterminated, waiting one
                    // second after a refused start and two seconds after an exception.
                    while(!testisterminated) {
                        try {
                            reconnectCount++;
                            if(socketInterface==null){
                                socketInterface=getConnection();
                            }
                            LogManager.i(FeedConnection.this, "trying to reconnect DataFeed");
                            boolean isconnect=socketInterface.start(ipaddress, port);
                            LogManager.i(FeedConnection.this, "trying to reconnect DataFeed count(" + reconnectCount + ") is connected=" + isconnect);
                            if(!isconnect){
                                // Each failed attempt reports the running count, so the
                                // application can show 1, 2, 3 and so on while the loop keeps
                                // trying.
                                DataFeedApplication.getInstance().reconnectCount(reconnectCount);
                                synchronized (waitLock){
                                    waitLock.wait(1000);
                                }
                            }else{
                                // A successful start only means the socket is up; the session
                                // becomes usable once connected resends the login and the login
                                // reply reaches reconnectOK.
                                testisterminated=true;
                                isprogressReconnect = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager.i(FeedConnection.this,"reconnect DataFeed error"+e.getMessage());
                            try {
                                synchronized (waitLock){
                                    waitLock.wait(2000);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    LogManager.i(FeedConnection.this,"finished DataFeed reconnect "+isprogressReconnect+" "+testisterminated);
                    testisterminated=true;
                }
            }).start();
        }
    }

    /**
     * Setting blogout first makes the disconnect callback triggered by closing the socket report a
     * login failure rather than reconnect; isterminated stops the heartbeat thread after its
     * current sleep.
     */
    public void close() {
        blogout=true;
        loggedin=false;
        isReconnect=false;
        testisterminated=true;
        this.isready=false;
        if(socketInterface!=null)
            socketInterface.closeSocket();
        if(timer!=null){
            timer=null;
        }
        isterminated=true;
        vhistcallback.clear();
        EQLog.msg("FeedConnection close,is.logout="+((socketInterface!=null)?""+socketInterface.isConnected():"null"));
    }
    /**
     * Called when the server sends a kill message; closes the session, then tells every feed
     * status listener, and leaves iskilled set until the next login or reconnectLogin clears it.
     */
    public void kill(){
        close();
        timeLogin=0;
        for (Object listener : DataFeedApplication.getInstance().getUIListeners(onFeedStatusListeners.class)){
            ((onFeedStatusListeners) listener).onKilled("You have been sign out because you signed in on a different computer or device");
        }
        iskilled=true;
    }

    public void receive(ClientSocket socket, Object message) {

    }
    /**
     * Shares one callback slot with getStockSummInvHistory, so a second request before the first
     * reply replaces the earlier callback. Nothing is sent and the callback never fires when the
     * socket is down.
     */
    public void getStockSummHistory(String code,String freq,String startdate,String endId,Callback callback){
        this.callbackstocksummhist= callback;
        String inq = code + "*" + freq + "*" + startdate + "*" + endId;
        LogManager.i(this.getClass().toString(), "send.msg." + code);
        if(socketInterface !=null && socketInterface.isConnected()){
            socketInterface.sendMessage(Utils.compress(("stocksumm.history*"+ sessionid +"*" + inq).getBytes()));
        }
    }
    public void getStockSummInvHistory(String code,String freq,String startdate,String endId,Callback callback){
        this.callbackstocksummhist= callback;
        String inq = code + "*" + freq + "*" + startdate + "*" + endId;
        LogManager.i(this.getClass().toString(), "send.msg." + code);
        if(socketInterface !=null && socketInterface.isConnected()){
            socketInterface.sendMessage(Utils.compress(("stocksumm.inv.history*"+ sessionid +"*" + inq).getBytes()));
        }
    }
    /**
     * Scratch map reused by every bulk message in receive; it is emptied after each batch is
     * handed to FeedParser.
     */
    private Hashtable<String,Vector<String>> hdataBulk=new Hashtable<String, Vector<String>>();
    /**
     * Splits the decoded text on the pipe character and dispatches on its prefix or first field;
     * any exception, such as a missing field, is caught and the raw bytes are logged, so one bad
     * message does not stop the socket.
     */
    public void receive(ClientSocket socket, byte[] bytes) {
        try {
            String data;
            if(isCompressedData(bytes))  {
                data=new String(bytes);
            }else
                data=new String(Utils.decompress(bytes));
            String[] arr = data.split("\\|");

            if (data.startsWith("heartbeat")) {

                LogManager.i(this, "DataFeed heartbeat reply");
                heartBeat.setLastReceiveHeartBeat(System.nanoTime());
            } else if (data.startsWith("login")) {

                // The reply looks like login|42; a negative number is how the server rejects the
                // credentials.
                sessionid = Integer.parseInt(arr[1]);
                Log.i(this.getClass().toString(), "loggedin " + sessionid+" "+isReconnect+" "+isprogressReconnect);
                if(sessionid<0){
                    DataFeedApplication.getInstance().loginfailed("invalid username or password");
                }else {
                    loggedin=true;
                    // The heartbeat and time requests are built once per session here, because
                    // sendHeartbeat and sendServerTime send these byte arrays as they are.
                    bdataHeartbyte = ("heartbeat*" + sessionid).getBytes();
                    bdatatimebyte = ("time*" + sessionid).getBytes();

                    // Starts heartbeats before either branch below, so both a first login and a
                    // relogin after reconnect get a new heartbeat thread.
                    startupService();
                    isprogressReconnect = false;
                    // After a reconnect, subscriptions are restored without announcing a new
                    // login; a first login reports success, subscribes, and restarts the login
                    // timer.
                    if (isReconnect) {
                        reconnectOK();
                    } else {
                        DataFeedApplication.getInstance().loginsuccess();
                        subscribeDefault();
                        timeLogin = System.nanoTime(); //mulai waktu login
                    }
                }
            } else if (arr[0].equals("kill")) {
                LogManager.i(this, "killed ");
                kill();
            } else if(arr[0].equals("heartbeat")){
                if(arr[1].contains("expired")){
                    reconnect();
                }
            } else if (arr[0].equals("iqp.financial")) {
                // Only the first occurrence is meant to be the prefix, but replace removes every
                // occurrence of iqp.financial| anywhere in the reply.
                String reply=data.replace("iqp.financial|", "");
                LogManager.i(this,reply);
                if (callbackfd != null) {
                    callbackfd.onMessage(reply);
                    // One-shot: the callback is dropped after its reply, so a later unrequested
                    // reply is ignored.
                    callbackfd = null;
                }
            }else if (arr[0].equals("watchlist")) {
                if(arr[1].equals("get")) {
                    // A get reply looks like watchlist|get|key|json, with the JSON body in the
                    // fourth field; the callback is not cleared and serves later replies too.
                    JSONSimpleObject jsonGet = (JSONSimpleObject) JSONValue.parse(arr[3]);
                    if (callbackWatchList != null)
                        callbackWatchList.onResponseGet(jsonGet);
                }
                else if(arr[1].equalsIgnoreCase("save")){
                    String state = arr[3];
                    if (callbackWatchList != null)
                        callbackWatchList.onResponseSave(state);
                }
            }else if (arr[0].equals("time")) {
                LogManager.i(this,"get time "+arr[1]);
                long m = Long.parseLong(arr[1]);
                Date date = new Date();
                // E.g. a local clock of 1,000,500 ms and a server time of 1,000,000 ms give diff
                // 500, so getTime reports local time minus 500.
                diff=date.getTime() - m;
            } else if (arr[0].equals("stocksumm.history")) {
                String reply=data.replace("stocksumm.history|", "");
                if(callbackstocksummhist!=null){
                    callbackstocksummhist.onMessage(reply);
                    callbackstocksummhist=null;
                }
            } else if (arr[0].equals("stocksumm.inv.history")) {
                String reply=data.replace("stocksumm.inv.history|", "");
                LogManager.i(this,"test="+reply);
                if(callbackstocksummhist!=null){
                    callbackstocksummhist.onMessage(reply);
                    callbackstocksummhist=null;
                }
            }else if (arr[0].equals("history")) {
                String[] arrdata = data.split("\n",-2);
                int separatorIndex=data.indexOf("|");
                // Everything after the first pipe is handed on, so history|A|B|C yields A|B|C.
                String reply=data.substring(separatorIndex+1, data.length());
                LogManager.i(this, "rcv.history with callback size " + vhistcallback.size());
                if (vhistcallback.size() > 0) {
                    // history replies are answered in request order
                    vhistcallback.remove(0).onMessage(reply);
                }
            } else {
                // Any other message is treated as bulk updates, one per line, grouped by their
                // second field; lines X|STOCK|.. and Y|STOCK|.. become one BulkData keyed STOCK. A
                // non-empty line with no pipe throws here and ends the batch.
                String[] linesData = data.split("\n", -2);
                // group lines by their second field before parsing
                for (int i = 0; i <linesData.length; i++) {
                    if(linesData[i]==null || linesData[i].isEmpty()){
                        continue;
                    }
                    String[] strKey = linesData[i].split("\\|");
                    Vector<String> vBulkData = hdataBulk.get(strKey[1]);
                    if (vBulkData == null) {
                        vBulkData = new Vector<String>();
                        hdataBulk.put(strKey[1], vBulkData);
                    }
                    vBulkData.add(linesData[i]);
                }
                Enumeration<String> estr = hdataBulk.keys();
                while (estr.hasMoreElements()) {
                    String key = estr.nextElement();
                    BulkData bulkdata = new BulkData(key, hdataBulk.get(key));
                    FeedParser.getInstance().parse(bulkdata);
                }
                hdataBulk.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.i(this, "data = " + new String(bytes));
        }
    }
    public boolean isIskilled() {
        return iskilled;
    }

    /**
     * Only reconnects when both username and password are known from an earlier login or from
     * onLoad, since connected resends them.
     */
    public void reconnectFromRestartServiced(){
        LogManager.i(this, "reconnectFromRestartServiced with "+username);
        if(username==null || username.isEmpty() || password==null || password.isEmpty()){
            LogManager.i(this,"failed  reconnect");
        }else {
            reconnect();
        }
    }

    /**
     * Restores the parser's own subscriptions and then requests the default set, which also
     * replays queued history requests.
     */
    private void reconnectOK() {
        isReconnect = false;
        isprogressReconnect = false;
        FeedParser.getInstance().resubscribe();
        subscribeDefault();
        DataFeedApplication.getInstance().reconnectOK();
    }

    /**
     * The BROKER history is requested first, and everything else waits inside its callback, so
     * stock and index subscriptions, the watchlist load and the ready signal only happen once
     * broker data is stored.
     */
    private void subscribeDefault() {
        getHistory("BROKER", new Callback() {

            @Override
            public void onMessage(String message) {
                Utils.setBroker(message);
                LogManager.i(this,"masuk on message");
                FeedParser.getInstance().subscribe(FeedParser.PARSER_STOCK,FeedParser.PARSER_STOCK);
                FeedParser.getInstance().subscribe(FeedParser.PARSER_INDICES,FeedParser.PARSER_INDICES);
                WatchListStore.getInstance().loadWatchList();
                DataFeedApplication.getInstance().ready();
                LogManager.i(this, "reconnectOK histtemp_request " + histtemp_request.size());
                // Keys have the form history*<sessionid>*<args>, so a split limited to three parts
                // keeps args whole even when it contains stars; e.g. history*7*BROKER*X gives args
                // BROKER*X, resent under the current session id.
                synchronized (histtemp_request) {
                    Enumeration<String> skey = histtemp_request.keys();
                    while (skey.hasMoreElements()) {
                        String key = skey.nextElement();
                        Callback cb = histtemp_request.get(key);
                        String[] arrtemp=key.split("\\*", 3);
                        getHistory(arrtemp[2],cb);
                    }
                    histtemp_request.clear();
                }
            }
        });
    }

    private void unsubscribeDefault(){
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_RUNNINGTRADE, FeedParser.PARSER_RUNNINGTRADE);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_BROKER, FeedParser.PARSER_BROKER);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_STOCK, FeedParser.PARSER_STOCK);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_INDICES, FeedParser.PARSER_INDICES);
        FeedParser.getInstance().unsubscribe(FeedParser.PARSER_STOCKSUMMARY, FeedParser.PARSER_STOCKSUMMARY);
    }
    /**
     * Dropping the old thread reference makes a previous heartbeat thread leave its loop once it
     * wakes and finds it is no longer the current timer.
     */
    private void startupService() {
        if (timer != null) {
            timer = null;
        }
        heartBeat=new HeartBeat();
        isterminated=false;
        if (timer == null) {
            timer = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Every 20 seconds a heartbeat is sent, until close sets isterminated or a
                    // newer startupService replaces this thread.
                    while (!isterminated && timer == Thread.currentThread()) {

                        try {
                            Thread.sleep(sleepTimer);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendHeartbeat();

                    }
                }
            });
            timer.start();
        }
        // Asks the server for its clock right after login so getTime has an offset to work with.
        sendServerTime();
    }

    /**
     * Each request carries a random key after the pipe; the reply is routed only by its get or
     * save field, and one stored callback serves both operations.
     */
    public void getWatchList(CallBackWatchList callbackWatchList){
        String key= UUID.randomUUID().toString();
        String inqwatch = "watchlist*" + sessionid + "*get|"+key;
        this.callbackWatchList=callbackWatchList;
        if(socketInterface!=null){
            socketInterface.sendMessage(Utils.compress(inqwatch.getBytes()));
        }
    }
    public void saveWatchList(CallBackWatchList callbackWatchList, String body){
        String key= UUID.randomUUID().toString();
        String inqwatch = "watchlist*" + sessionid + "*save|"+key+"|"+body;
        this.callbackWatchList=callbackWatchList;
        if(socketInterface!=null){
            socketInterface.sendMessage(Utils.compress(inqwatch.getBytes()));
        }
    }
    /**
     * Nothing is sent and the callback is not stored when there is no socket; otherwise it
     * replaces any callback still waiting for an earlier financial reply.
     */
    public void getFincialCorporate(String code, Integer islocal, Integer isusd, Integer isLondon, Callback callback) {
        if (socketInterface != null) {
            String args = code+ "*" + islocal + "*" + isusd+"*"+isLondon;
            String inqfd = "iqp.financial*" + sessionid + "*" + args;
            this.callbackfd=callback;
            socketInterface.sendMessage(Utils.compress(inqfd.getBytes()));
        }
    }

    /**
     * Reconnects only for a session that logged in and was not closed deliberately but whose
     * socket is no longer connected.
     */
    protected void cekConnection() {
        if(socketInterface!=null && !socketInterface.isConnected() && !blogout && loggedin){
            reconnect();
        }

    }

    /**
     * If the gap HeartBeat reports reaches the 10-second read timeout, the socket is closed
     * instead, which leads to disconnect and, for a logged-in session, to reconnect.
     */
    public void sendHeartbeat() {
        if(socketInterface!=null) {
            if (heartBeat.getDiffHeartbeatInSecond()*1L >= readTimeOutInSeconds) {
                LogManager.i(this, "expired heartbeat " + heartBeat.getDiffHeartbeatInSecond()*1L + " " + readTimeOutInSeconds);
                socketInterface.closeSocket();
            } else {
                heartBeat.setStartSendHeartBeat(System.nanoTime());
                LogManager.i(this, "send heartbeat " + sessionid + " " + socketInterface.isConnected() + " " + heartBeat.getDiffHeartbeatInSecond());
                socketInterface.sendMessage(bdataHeartbyte);
            }
        }
    }

    /**
     * Relies on a socket and the time payload from the login reply, so it is only reached through
     * startupService after a successful login.
     */
    public void sendServerTime() {
        Log.i(this.getClass().toString(), "send server time "+sessionid+":"+bdatatimebyte);
        socketInterface.sendMessage(bdatatimebyte);
    }

    /**
     * Server time estimate in epoch milliseconds, using the offset from the last time reply;
     * before any reply the offset is zero and local time is returned.
     */
    public long getTime() {
        return new Date().getTime() - diff;

    }

    public static boolean isCompressedData(byte[] value){
        return (isIDXHeartbeattTag(value) || isIDXStartTag(value) || isIDXTimeTag(value));
    }
    public static boolean isIDXHeartbeattTag(byte[]data){
        if(!isCompressedData(data, new char[]{})){
            return false;
        }
        return true;
    }

    public static boolean isIDXTimeTag(byte[]data){
        if(!isCompressedData(data, new char[]{})){
            return false;
        }
        return true;
    }

    public static boolean isIDXStartTag(byte[]data){
        if(!isCompressedData(data, new char[]{})){
            return false;
        }
        return true;
    }
    /**
     * Prefix match: true only when value is strictly longer than cekd and starts with the same
     * characters, compared as byte values.
     */
    public static boolean isCompressedData(byte[] value,char[]cekd){

        if(value.length<=cekd.length){
            return false;
        }
        for(int i=0;i<cekd.length;i++){
            if(cekd[i]!=value[i]){
                return false;
            }
        }
        return true;
    }
    /**
     * Sent only while connected; there is no queue here, so a subscribe made during a reconnect is
     * dropped rather than sent later.
     */
    public void subscribe(String id) {
        String subscribeStr="subscribe*"+ sessionid +"*" +id;
        Log.i(this.getClass().toString(),subscribeStr);
        if(socketInterface!=null && socketInterface.isConnected())
            socketInterface.sendMessage(Utils.compress((subscribeStr).getBytes()));
    }



    public void unsubscribe(String id) {
        String usubscribeStr="unsubscribe*"+ sessionid +"*"+id;
        Log.i(this.getClass().toString(),usubscribeStr);
        if(socketInterface!=null && socketInterface.isConnected())
            socketInterface.sendMessage(Utils.compress(("unsubscribe*" + sessionid + "*" + id).getBytes()));
    }

    /**
     * While connected, the callback joins the first-in-first-out queue after the request is sent.
     * Otherwise the request is parked in histtemp_request, where a repeat of the same arguments
     * overwrites the earlier callback.
     */
    public void getHistory(String args, Callback callback) {
        Log.i(this.getClass().toString(), "send.msg." + args);
        if(socketInterface!=null && socketInterface.isConnected()) {
            socketInterface.sendMessage(Utils.compress(("history*" + sessionid + "*" + args).getBytes()));
            vhistcallback.add(callback);
        }else{
            LogManager.i(this,"cannor getHistory "+socketInterface);
            histtemp_request.put("history*" + sessionid + "*" + args,callback);
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Must run after onLoadConnection has loaded or created the config map; username and password
     * come from Hawk, while the remember flag and real password come from the map, and
     * realPassword stays null if the map has no password.real entry.
     */
    @Override
    public void onLoad() {
        onLoadConnection();
        username= (String) Hawk.get("USERNAME");
        if(!map.containsKey("isRemember")){
            map.put("isRemember",isRemember);
        }

        if(!map.containsKey("password")) {
            map.put("password", "");
        }
        isRemember= (Boolean) map.get("isRemember");
        realPassword=(String)map.get("password.real");
        password= (String) Hawk.get("PASSWORD");
        LogManager.i(this,"onLoad feed connection  "+map.toString()+", cek username="+username);
        // A new queue so no history callback from before loading survives.
        vhistcallback=new Vector<Callback>();
        DataFeedApplication.getInstance().addUIListener(onProgressConnection.class,this);
    }

    /**
     * Loads the saved config map from config.dat or writes a default one, then resets the server
     * address to an empty host and port 5555 with a single default IPConfig entry.
     */
    public void onLoadConnection(){
        Object savedConfig = Utils.readFile(filename);
        if (savedConfig != null) {
            map = (HashMap) Utils.compressedByteToObject((byte[]) savedConfig);
        }else{
            map=new HashMap<String, Object>();
            map.put("","");
            map.put("username", "");
            Utils.writeFile(filename, Utils.objectToCompressedByte(map));
        }
        LogManager.i(this,"onLoadConnection "+map);
        ipaddress= "";
        port= 5555;
        IPConfig iPConfig=new IPConfig();
        iPConfig.setDefault(true);
        iPConfig.setIpaddress(ipaddress);
        iPConfig.setPort(Integer.toString(port));
        iPConfig.setName("DEFAULT");
        ipConfig= new IPConfig[]{iPConfig};
    }

    public void loadSettings(String serverIP,int port,String name){
        this.ipaddress=serverIP;
        IPConfig iPConfig=new IPConfig();
        iPConfig.setDefault(true);
        iPConfig.setIpaddress(this.ipaddress);
        iPConfig.setPort(Integer.toString(5555));
        iPConfig.setName("DEFAULT");
        ipConfig= new IPConfig[]{iPConfig};
    }



    /**
     * Saves settings before close so the current address and username are written, then removes
     * the stored password from Hawk.
     */
    @Override
    public void onClose() {
        DataFeedApplication.getInstance().removeUIListener(onProgressConnection.class, this);
        save();
        close();
        Hawk.delete("PASSWORD");
    }
    /**
     * The map's empty key holds host and port joined by a colon, e.g. host:5555.
     */
    public void save(){
        if (map != null) {
            map.put("", ipaddress + ":" + port);
            map.put("username", username);
            map.put("isRemember",isRemember);
            Utils.writeFile(filename, Utils.objectToCompressedByte(map));
        }
    }

    @Override
    public void updateProgress(String msg) {
        this.statusProgress=msg;
        LogManager.i(this,"update progress "+msg);
    }

    @Override
    public void ready() {
        isready=true;
        statusProgress="";
        LogManager.i(this, "ready "+isready);
    }

    public void error(ExceptionEvent event){
    }
    public void loginFailed(String msg){
    }
    public void loginSuccessfully(){
    }

    public void streamingOff(){
        streamingStatus="off";
        sendStreamingStatus();
        LogManager.i(this,"update streamingstatus "+streamingStatus);

    }

    /**
     * Off unsubscribes the server feed with an empty id and drops the local stock summary parser;
     * any other status resubscribes it. The status is reset afterwards, so each call acts once.
     */
    public void sendStreamingStatus(){

        LogManager.i(this,"sendStreamingStatus "+streamingStatus+":"+ FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY));

        if(streamingStatus.equals("off")){
            FeedConnection.getInstance().unsubscribe("");
            FeedParser.getInstance().unsubscribe(FeedParser.PARSER_STOCKSUMMARY,FeedParser.PARSER_STOCKSUMMARY);
            isStreamingOff=true;
        }else{
            FeedParser.getInstance().subscribe(FeedParser.PARSER_STOCKSUMMARY,FeedParser.PARSER_STOCKSUMMARY);
        }
        streamingStatus = "";
    }


    /**
     * With the status cleared, sendStreamingStatus takes its subscribe branch.
     */
    public void streamingOn(){
        streamingStatus="";
        sendStreamingStatus();
        LogManager.i(this,"streamingstatus "+streamingStatus);
    }
}
