/*
 * Keeps one shared feed connection and logs in over it, then loads the stock master list before
 * letting other requests go out. A login first sends the session-id login, then fetches the feed
 * master if none is held, then logs in to the trading engine and fetches its master if needed, and
 * only then reports success to the caller. Listener callbacks and every send path share the flags
 * isDisconnected, isProgressRelogin, isKilled, isShutdown and onNeedKeepAlive. Requests made while
 * the connection is down start a re-login and are queued, then sent once the feed master is loaded
 * again.
 */
package com.brarizo.socket.feed;

import com.Ostermiller.util.MD5;
import com.brarizo.data.Utils;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.WatchListStore;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.orhanobut.hawk.Hawk;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedEngine {

  /**
   * Type codes set as the typedata of outgoing transactions; replies are matched by comparing
   * their typedata to these same strings with equals.
   */
  public static String TR_TP ="TRTP" ;
  public static String TR_QUOTE ="TRQuote" ;
  public static String TR_HEARTBEAT ="TRHeartbeat" ;
  public static String TR_LOGIN_WITH_SESSIONID ="TRLoginWithSessionId" ;
  public static String TR_MOBILE_HOME ="TRMobileHome" ;
  public static String TR_MASTER ="TRMaster" ;
  public static String TR_CHGPASSWORD ="TRChgPassword" ;
  public static String TR_STOCKSUMM_HISTORY ="TRStockSummDailyHist" ;
  public static String TR_LOGOUT ="TRLogout" ;
  public static String TR_WATCHLIST ="TRWatchlist" ;
  public static String TR_STOCK_SUMM ="TR5S" ;
  public static String TR_GLOBAL_INDICE ="TRIND" ;
  public static String TR_STOCK_RANKING ="TRStockRanking" ;
  public static String TR_IQP_FINC ="TRIQPFinancial" ;
  public static String TR_CURRENCY ="TRFRX" ;
  public static String TR_STOCKSUMM_INV_HIST ="TRStockSummInv" ;
  public static String TR_STOCK ="TRStock" ;
  public static String TR_TIME ="TRTime" ;
  public static String TR_QUOTE_HOME ="TRQuoteMobile" ;
  public static String TR_QUOTE_STOCKSUMM ="TRQuoteStockSumm" ;
  public static String TR_6S ="TR6S" ;
  public static String TR_6 ="TR6" ;
  public static String TR_TH ="TRTradeHistory" ;


  public static String TR_VERSION ="TRVersion" ;
  public static String TR_HISTORY ="TRHistory" ;
  public static String TR_TSSB ="TRTSSB" ;
  public static String TR_TSBB ="TRTSBB" ;
  public static String TR_TSSI ="TRTSSI" ;
  public static String TR_AROS ="TRAROS" ;
  /**
   * Saved by login and setUserInfo, then reused by relogin, relogin2 and the trading login that
   * NetworkClientImpl starts, so setUserInfo or login must run first.
   */
  public String username ;
  public String password , passwordMD5 ;
  public String token ;
  /**
   * Filled by setMaster from the master's "stocks" array and cleared at the start of each
   * setMaster call.
   */
  public List<Stock> DATA_STOCK = new ArrayList<Stock>();
  /**
   * Kept so checkKilled, performTransaction and restartLogin can replay the kill notice to
   * listeners after the connection is closed.
   */
  private EQStringTCPTransaction trxKill =null ;
  /**
   * Set when the processor reports a disconnect or on shutdown; while true, performTransaction
   * re-logs in instead of sending.
   */
  private boolean isDisconnected = false;
  /**
   * True from the moment relogin2 sends until its reply or error arrives; while true,
   * performTransaction queues requests instead of starting a second re-login.
   */
  private boolean isProgressRelogin = false;
  private boolean isKilled = false;
  private NetworkListener networkListener;
  /**
   * Gates the heartbeat; it turns true only once a master is in place after login, and false on
   * disconnect, close or error.
   */
  private boolean onNeedKeepAlive = false;
  /**
   * Non-empty only after setMaster parsed the whole stocks array; isMasterReceived checks it
   * first.
   */
  private String jsonMaster = "";
  /**
   * Connection-level listener: reacts to the server kill notice, stores the working address index,
   * marks disconnects and sends heartbeats.
   */
  private class NetworkListener implements EQSSLTCPProcessor.Listener{

    @Override
    public void onTransactionReceived(EQSSLTCPProcessor processor,Transaction transaction) {
      EQStringTCPTransaction trxtp = (EQStringTCPTransaction)transaction;

      // A kill notice closes both the feed and the trading engine, and the flag makes later sends
      // replay this notice instead of reconnecting.
      if (trxtp.getTypedata().startsWith("RTKill")) {
        isKilled = true;
        close();
        TradingEngine.getInstance().setKilled(true);
        TradingEngine.getInstance().close();
        LogManager.i(this, "RTKill.data = " + trxtp.getData());
        trxKill = trxtp;
      }
    }

    @Override
    public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {

    }

    @Override
    public void onConnected(EQSSLTCPProcessor processor) {
      // Saves the index of the address that connected so initAddressList starts from it the next
      // time.
      Hawk.put("FEED_CONNECTION_IDX", FeedEngine.this.processor.getSelectedIdxConnection());
    }

    @Override
    public void onDisconnected(EQSSLTCPProcessor processor) {
      // Marking the feed as disconnected is what makes the next performTransaction or restartLogin
      // start relogin2; the heartbeat stops until the next login completes.
      reconnect();
      isDisconnected = true;
      onNeedKeepAlive = false;
      isProgressRelogin = false;
      LogManager.i(this,"onDisconnected");
    }

    @Override
    public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream DIS, DataOutputStream DOS) throws Exception {
    }

    @Override
    public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream DIS, DataOutputStream DOS) {
      LogManager.i(FeedEngine.this, "onNeedKeepAlive " + onNeedKeepAlive);
      // Heartbeats go out only after a full login, so a dead session does not send them; the reply
      // is only logged.
      if (onNeedKeepAlive) {
                EQStringTCPTransaction transaction = createTransaction(TR_HEARTBEAT);
                transaction.setData("empty");
                transaction.setNetworkClient(new NetworkClient() {

                    @Override
                    public void onExceptionThrown(NetworkProcessor processor, TransactionException e) {
                    }

                    @Override
                    public void onEnded(NetworkProcessor processor) {

                    }

                    @Override
                    public void onStarted(NetworkProcessor processor) {

                    }

                    @Override
                    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
                        EQStringTCPTransaction trxtp = (EQStringTCPTransaction) transaction;
                        LogManager.i(FeedEngine.this, "on.rcv.heartbeat = " + trxtp.getTypedata() + ":" + trxtp.getData());
                    }
                });
                performTransaction(transaction);

            }
        }

  }

  //singleton
  private static class SingletonHolder
  {
    private static final FeedEngine instance = new FeedEngine();
  }

  public void addListener(EQSSLTCPProcessor.Listener listener) {
    processor.addListener(listener);
  }

  public void removeListener(EQSSLTCPProcessor.Listener listener) {
    processor.removeListener(listener);
  }


  /**
   * The holder class is loaded on first access, so the shared instance is built on the first call.
   */
  public static synchronized FeedEngine getInstance()
  {
    return SingletonHolder.instance;//return singleton object
  }

  public String sessionid = "";

  private EQSSLTCPProcessor processor = null ;
  /**
   * Requests held while a re-login is running; they are sent or failed as a group when the
   * re-login ends, always under the FeedEngine lock.
   */
  private Vector<Transaction> vtemptrx = new Vector<Transaction>();

  /**
   * Builds the FEED processor and attaches the connection listener; an exception is only printed.
   */
  public FeedEngine()
  {
    try {
      networkListener = new NetworkListener();
      processor = new EQSSLTCPProcessor("FEED");
      processor.addListener(networkListener);
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Swaps in a fresh processor and listener and clears isShutdown, but leaves the login flags as
   * they are.
   */
  public void reinit(){
    try {
      networkListener = new NetworkListener();
      processor = new EQSSLTCPProcessor("FEED");
      processor.addListener(networkListener);
      isShutdown = false;
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  private String address = "";
  /**
   * Splits on '|' and joins again, so "a|b|c" stays "a|b|c" with count 3, while trailing empty
   * entries are dropped, e.g. "a|b|" becomes "a|b" with count 2.
   */
  public void initAddressList(String adr){
    String[] split = adr.split("\\|");
    address = "";
    int idx = 0 ;
    for (String s : split) {
      if(idx==0) {
        address += s;
      }else {
        address += "|" + s;
      }
      idx++;
    }

    // The last index saved in Hawk is reused, or 0 on first run; it is written back so the key is
    // always present.
    Integer idx_selected = Hawk.get("FEED_CONNECTION_IDX");
    if(idx_selected==null) {
      idx_selected = 0 ;
    }

    Hawk.put("FEED_CONNECTION_IDX", idx_selected);
    processor.setSelectedIdxConnection(idx_selected);

    LogManager.i(this,"initAddress = "+address + ",count = " + idx + ",FEED_CONNECTION_IDX = " + idx_selected);
  }

  int currentDateMasterEnd =   90000;
  int currentDateMasterStart = 70000;


  /**
   * Sends the version check straight to the processor, without the kill, shutdown or re-login
   * checks of performTransaction; send errors go to the client if one is given.
   */
  public void cekVersion(NetworkClient client){
    EQStringTCPTransaction transaction = createTransaction(TR_VERSION);
    transaction.setData(getMedia());
    transaction.setNetworkClient(client);
    try {
      processor.send(transaction);
    }catch(Exception e) {
      e.printStackTrace();
      if(client!=null) client.onExceptionThrown(processor, new TransactionException(e));
    }
  }

  /**
   * Media string sent inside the version check and both login payloads.
   */
  private String getMedia(){
    return "ANDROID-"+ BrariZoApplication.APP_TYPE;
  }


  /**
   * Runs a full login with the stored credentials, including the trading login chain.
   */
  public void relogin(final NetworkClient networkClient){
    login(username,password,token,networkClient);
  }


  private NetworkClientImpl loginAdapter;
  /**
   * Re-login used after a disconnect: it logs in to the feed again and reloads the feed master if
   * none is held, but does not log in to trading again; the caller is told of success only once a
   * master is in place.
   */
  public void relogin2(final NetworkClient networkClient){
    // Set before sending so concurrent performTransaction calls queue their requests rather than
    // starting another re-login.
    isProgressRelogin = true;
    try {
    EQStringTCPTransaction transaction = createTransaction(TR_LOGIN_WITH_SESSIONID);
    transaction.setSoTimeout(10000);
    transaction.setNetworkClient(new NetworkClient(){
      @Override
      public void onStarted(NetworkProcessor processor) {
        networkClient.onStarted(processor);
      }

      @Override
      public void onExceptionThrown(NetworkProcessor processor, TransactionException exception) {
        networkClient.onExceptionThrown(processor,exception);
        isProgressRelogin = false;
      }

      @Override
      public void onEnded(NetworkProcessor processor) {

      }

      @Override
      public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
        final EQStringTCPTransaction trxtp = (EQStringTCPTransaction)transaction;

        isProgressRelogin = false;
        isDisconnected = false;
        LogManager.i(this, "on.rcv = " + trxtp.getTypedata() + ":" + trxtp.getData());
        // The reply's typedata decides the step; a TR_MASTER reply reaches this same method
        // because the master request reuses this client.
        if (trxtp.getTypedata().equals(FeedEngine.TR_LOGIN_WITH_SESSIONID)) {
          boolean isMaster = isMasterReceived();
          String[] split = trxtp.getData().split("\\|");
          // The login reply is '|' separated, and its second field is stored as the session id for
          // the next login.
          setLastSessionId(split[1]);
          LogManager.i(this, "check is master received " + isMaster);
          // If no master is held, even after trying the stored copy, the master is requested with
          // data "1" before the caller is notified.
          if (!isMaster) {
            EQStringTCPTransaction masterTransaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_MASTER);
            masterTransaction.setNetworkClient(this);
            masterTransaction.setData("1");
            FeedEngine.getInstance().performTransaction(masterTransaction);
          } else {
            WatchListStore.getInstance().loadWatchList();
            networkClient.onTransactionReceived(processor, transaction);
            // Enabling heartbeats only now means they start after the watch list is loaded and the
            // caller has been told.
            onNeedKeepAlive = true;
          }
        } else if (trxtp.getTypedata().equals(FeedEngine.TR_MASTER)) {
          try {
            setMaster(new JSONObject(trxtp.getData()));
            WatchListStore.getInstance().loadWatchList();
            networkClient.onTransactionReceived(processor, trxtp);
            onNeedKeepAlive = true;
          } catch (Exception e1) {
            e1.printStackTrace();
            TransactionException tex = new TransactionException(e1);
            tex.setSentTransaction(trxtp);
            onExceptionThrown(processor, tex);
            close();
          }
        }
      }
    });
    // Payload is username|MD5 of password|media|token|last session id.
    transaction.setData(username+"|"+passwordMD5+"|"+getMedia()+"|"+token+"|"+getLastSessionId());
      processor.send(transaction);
    }catch(Exception e) {
      e.printStackTrace();
      if(networkClient!=null) networkClient.onExceptionThrown(processor, new TransactionException(e));
    }
  }

  /**
   * An empty id is treated as "-1", and "-1" is replaced by the value saved under "lastSessionId",
   * so the first login with nothing saved sends "-1".
   */
  public String getLastSessionId(){
    if(sessionid.isEmpty())sessionid = "-1";
    if(sessionid.contentEquals("-1")) sessionid = Utils.getString("lastSessionId","-1");
    return sessionid;
  }

  /**
   * Stored both in memory and under "lastSessionId" so it survives an app restart.
   */
  public void setLastSessionId(String session){
    sessionid = session;
    Utils.putString("lastSessionId", sessionid);
  }




  /**
   * Stores credentials and the password hash without sending anything; used before relogin2 when
   * login was not called in this process.
   */
  public void setUserInfo(String userid,String pwd,String tok){
    username = userid;
    password = pwd;
    token = tok;
    passwordMD5 = MD5.getHashString(password);
    LogManager.i(this, "setuserinfo:" + userid);
  }


  /**
   * Full login: clears any kill state, stops heartbeats, and sends the session-id login with a
   * socket timeout of 10000, wrapping the caller's client in NetworkClientImpl, which runs the
   * rest of the chain.
   */
  public void login(final String userid,String pwd,String tok, final NetworkClient networkClient){
    try {
      //save credetial
      username = userid;
      password = pwd;
      token =tok;

      isKilled = false;
      trxKill = null ;

      passwordMD5 = MD5.getHashString(password);

      onNeedKeepAlive = false;

      // Kept in a field as the adapter of the most recent login.
      loginAdapter = new NetworkClientImpl(networkClient);
      EQStringTCPTransaction transaction = createTransaction(TR_LOGIN_WITH_SESSIONID);
      transaction.setNetworkClient(loginAdapter);
      transaction.setData(username+"|"+passwordMD5+"|"+getMedia()+"|"+tok+"|"+getLastSessionId());
      transaction.setSoTimeout(10000);

      processor.send(transaction);
    }catch(Exception e) {
      e.printStackTrace();
      if(networkClient!=null) networkClient.onExceptionThrown(processor, new TransactionException(e));
    }
  }


  /**
   * Returns the kill flag; when killed it also marks the trading engine as killed and replays the
   * stored kill notice to listeners.
   */
  public boolean checkKilled(){
    if(isKilled) {
      TradingEngine.getInstance().setKilled(isKilled);
      processor.onTransactionReceivedOnListener(trxKill);
      return isKilled;
    }

    return isKilled;
  }


  private boolean isShutdown= false;
  /**
   * Single entry point for feed requests. It returns "" when shut down, killed, disconnected or on
   * a send error, and the transaction pid only when sent at once. When disconnected, the first
   * request starts relogin2 and later ones are queued until it finishes.
   */
  public synchronized String performTransaction(Transaction trx){
    final EQStringTCPTransaction trxtp = (EQStringTCPTransaction)trx;
    LogManager.i(this,"onDisconnected = " + isDisconnected+":"+trxtp.getTypedata()+":isProgressRelogin="+isProgressRelogin+":isKilled="+isKilled+":is.shutdown = "+isShutdown);

    if(isShutdown) return "";

    if(networkListener==null) {
      networkListener = new NetworkListener();
    }

    // The connection listener is added again on every call, so it is in place after restart or
    // reinit swapped the processor.
    addListener(networkListener);

    // After a kill no request is sent; listeners receive the stored kill notice instead.
    if(isKilled) {
      processor.onTransactionReceivedOnListener(trxKill);
      return "";
    }

    isKilled = false;

    // While disconnected the request is never sent directly; it is sent from the re-login callback
    // or from the queue.
    if (isDisconnected) {
      if(!isProgressRelogin) {
        // Queued requests from an earlier attempt are dropped before a new re-login starts.
        vtemptrx.clear();
        relogin2(new NetworkClient() {
          @Override
          public void onStarted(NetworkProcessor processor) {
            if(trx.getNetworkClient()!=null) trx.getNetworkClient().onStarted(processor);
          }

          @Override
          public void onExceptionThrown(NetworkProcessor processor, TransactionException exception) {
            if(trx.getNetworkClient()!=null){
              isProgressRelogin = false;
              trx.getNetworkClient().onExceptionThrown(processor, exception);
            }


            synchronized (FeedEngine.this) {
            for (Transaction transaction : vtemptrx) {
              try {
                EQStringTCPTransaction trxx = (EQStringTCPTransaction) transaction;
                trxx.getNetworkClient().onExceptionThrown(processor, exception);
              } catch (Exception e1) {
                e1.printStackTrace();
              }
            }

            vtemptrx.clear();
            }
          }

          @Override
          public void onEnded(NetworkProcessor processor) {
            if(trx.getNetworkClient()!=null) trx.getNetworkClient().onEnded(processor);
          }

          @Override
          public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
            // After a successful re-login the triggering request is sent again unless its type
            // starts with "FR"; such requests are not sent again and only clear the re-login flag.
            if (!trxtp.getTypedata().startsWith("FR")) {
              try {
                trx.setAddress(FeedEngine.this.getAddress());
                FeedEngine.this.processor.send(trx);
              } catch (Exception e) {
                e.printStackTrace();
                NetworkClient obserser = trx.getNetworkClient();
                if (obserser != null)
                  obserser.onExceptionThrown(FeedEngine.this.processor, new TransactionException(e));
              }
            }else{
              LogManager.i(this, "no send trx for realtime");
              isProgressRelogin = false;
            }

            // Requests queued during the re-login are sent with the current address; each send
            // error goes only to that request's own client.
            synchronized (FeedEngine.this) {
            LogManager.i(this, "vtemptrx.send = " + vtemptrx.size());
            for (Transaction transaction1 : vtemptrx) {
              try {
                transaction1.setAddress(FeedEngine.this.getAddress());
                FeedEngine.this.processor.send(transaction1);
              } catch (Exception e) {
                e.printStackTrace();
                NetworkClient obserser = transaction1.getNetworkClient();
                if (obserser != null)
                  obserser.onExceptionThrown(FeedEngine.this.processor, new TransactionException(e));
              }
            }
            vtemptrx.clear();
            }
          }
        });
        return "";
      }else{
        // Requests whose type starts with "FR" are dropped rather than queued while a re-login
        // runs.
        if(!trxtp.getTypedata().startsWith("FR")) {
          //wait master loaded
          vtemptrx.add(trx);
          LogManager.i(this, "add.temp.transaction = " + vtemptrx);
        }
        return "";
      }
    }else {
      try {
        // The address is set again on each send, since initAddressList may have changed it after
        // the transaction was created.
        trx.setAddress(getAddress());
        processor.send(trx);
        return trx.getPid();
      } catch (Exception e) {
        e.printStackTrace();
        NetworkClient obserser = trx.getNetworkClient();
        if(obserser!=null)obserser.onExceptionThrown(processor, new TransactionException(e));
      }
    }
    return "";
  }


  /**
   * Sends without the shutdown, kill and disconnect checks, so it goes out even during a re-login;
   * the pid is returned on success and "" on failure.
   */
  public String sendByPass(Transaction trx){
    try {
      trx.setAddress(getAddress());
      processor.send(trx);
      return trx.getPid();
    } catch (Exception e) {
      e.printStackTrace();
      NetworkClient obserser = trx.getNetworkClient();
      if(obserser!=null)obserser.onExceptionThrown(processor, new TransactionException(e));
    }
    return "";
  }



  /**
   * Same guards as performTransaction, but with no request to resend: it only starts relogin2 with
   * the caller's client when disconnected and no re-login is running, and otherwise does nothing.
   */
  public void restartLogin(NetworkClient networkClient){
    LogManager.i(this,"restartLogin.onDisconnected = " + isDisconnected+":isProgressRelogin="+isProgressRelogin+":isKilled="+isKilled+":is.shutdown = "+isShutdown);
    if(isShutdown) return;
    if(networkListener==null) {
      networkListener = new NetworkListener();
    }

    addListener(networkListener);
    if(isKilled) {
      processor.onTransactionReceivedOnListener(trxKill);
      return ;
    }
    isKilled = false;
    if (isDisconnected) {
      if(!isProgressRelogin) {
        relogin2(networkClient);
      }
    }
  }


  /**
   * Client for the full login chain: feed login, feed master if needed, trading login, trading
   * master if needed, and only then onEnded and onTransactionReceived on the wrapped client.
   */
  private class NetworkClientImpl implements NetworkClient {

    private NetworkClient client;

    public NetworkClientImpl(NetworkClient networkClient) {
      this.client= networkClient;
    }

    /**
     * Watches the trading connection while the chain runs; if it drops, the feed is closed and the
     * re-login flag cleared. It is removed once the trading master is in place.
     */
    private EQSSLTCPProcessor.Listener tradingListener = new EQSSLTCPProcessor.Listener(){
      @Override
      public void onTransactionReceived(EQSSLTCPProcessor processor, Transaction transaction) {

      }

      @Override
      public void setActualServerAddress(EQSSLTCPProcessor processor, String address) {

      }

      @Override
      public void onConnected(EQSSLTCPProcessor processor) {

      }

      @Override
      public void onDisconnected(EQSSLTCPProcessor processor) {
        isProgressRelogin = false;
        TradingEngine.getInstance().removeListener(tradingListener);
        close();
      }

      @Override
      public void onNeedHandShake(EQSSLTCPProcessor processor, DataInputStream DIS, DataOutputStream DOS) throws Exception {

      }

      @Override
      public void onNeedKeepAlive(EQSSLTCPProcessor processor, DataInputStream DIS, DataOutputStream DOS) {

      }
    };


    @Override
    public void onStarted(NetworkProcessor processor) {
      if(client!=null)  client.onStarted(processor);

    }

    /**
     * Any failure in the chain stops heartbeats; a failed trading login also closes the feed
     * before the error is passed on.
     */
    @Override
    public void onExceptionThrown(NetworkProcessor processor, TransactionException exception) {
      exception.printStackTrace();
      LogManager.i(this, "error " + exception.getMessage() + ":" + exception);
      onNeedKeepAlive = false;
      if(client!=null) {
        // The failed request's typedata tells which step failed; only the trading login step
        // closes the feed here.
        if(((EQStringTCPTransaction)exception.getSentTransaction()).getTypedata().equals(TradingEngine.TR_LOGIN)) {
          close();
        }
        client.onExceptionThrown(processor, exception);
      }
    }

    @Override
    public void onEnded(NetworkProcessor processor) {

    }

    @Override
    public void onTransactionReceived(NetworkProcessor processor, Transaction transaction) {
      final EQStringTCPTransaction trxtp = (EQStringTCPTransaction)transaction;
      LogManager.i(this,"on.rcv = "+trxtp.getTypedata()+":"+trxtp.getData());

            // Feed login reply: clears the disconnect and re-login flags and stores the new
            // session id from the second '|' field.
            if (trxtp.getTypedata().equals(FeedEngine.TR_LOGIN_WITH_SESSIONID)) {

                //cek master
                boolean isMaster = isMasterReceived();
                isProgressRelogin = false;
                isDisconnected = false;
                String[] split = trxtp.getData().split("\\|");
                setLastSessionId(split[1]);
                if (!isMaster) {
                    EQStringTCPTransaction masterTransaction = FeedEngine.getInstance().createTransaction(FeedEngine.TR_MASTER);
                    masterTransaction.setNetworkClient(this);
                    masterTransaction.setData("1");
                    // The master request reuses this client, so its reply comes back into the
                    // TR_MASTER branch below.
                    FeedEngine.getInstance().performTransaction(masterTransaction);

                } else {
                    onNeedKeepAlive = true;
                    WatchListStore.getInstance().loadWatchList();
                    // The trading listener is attached before the trading login so a drop during
                    // that login closes the feed.
                    TradingEngine.getInstance().addListener(tradingListener);
                    TradingEngine.getInstance().login(username, password, token, this);
                }
            } else if (trxtp.getTypedata().equals(FeedEngine.TR_MASTER)) {
        try{
                String data = trxtp.getData();
                setMaster(new JSONObject(data));

                onNeedKeepAlive = true;
                WatchListStore.getInstance().loadWatchList();

                // The raw master and the save time are stored so isMasterReceived can reuse them
                // later the same day.
                Utils.putString("feedMaster",data);
                Utils.putLong("feedMasterTime",new Long(new Date().getTime()));

                TradingEngine.getInstance().addListener(tradingListener);
                TradingEngine.getInstance().login(username,password,token,this);
            }catch(Exception e){
                e.printStackTrace();

                TransactionException tex = new TransactionException(e);
                tex.setSentTransaction(trxtp);
                onExceptionThrown(processor,tex);
                close();

            }
      }else if(trxtp.getTypedata().equals(TradingEngine.TR_LOGIN)) {

        // The trading login reply fields are handed to the trading engine as-is.
        String[] split =  trxtp.getData().split("\\|");
        TradingEngine.getInstance().setLoginInfo(split);

        // The trading master is requested with a longer timeout of 75000, again through this
        // client, so its reply enters the trading master branch.
        if(!TradingEngine.getInstance().isMasterReceived()) {

          EQStringTCPTransaction masterTransaction = TradingEngine.getInstance().createTransaction(TradingEngine.TR_MASTER);
          masterTransaction.setData("1");
          masterTransaction.setSoTimeout(75000);
          masterTransaction.setNetworkClient(this);
          TradingEngine.getInstance().performTransaction(masterTransaction);

        }else{

          // The caller gets onEnded before onTransactionReceived, and the trading login reply is
          // what it receives.
          TradingEngine.getInstance().realtimeOrder();

          client.onEnded(processor);

          client.onTransactionReceived(processor, trxtp);

          isDisconnected = false;

          //walaupun sudah login tunggu dibaca master order lalu remove
          TradingEngine.getInstance().removeListener(tradingListener);
        }
      }else if(trxtp.getTypedata().equals(TradingEngine.TR_MASTER)){

        try{

          // Parsed before anything is stored, so a malformed trading master saves nothing and
          // closes both engines.
          JSONObject jobj = new JSONObject(trxtp.getData());

          Utils.putString("tradingMaster",trxtp.getData());
          Utils.putLong("tradingMasterDate",new Long(new Date().getTime()));

          TradingEngine.getInstance().setMaster(jobj);
          TradingEngine.getInstance().realtimeOrder();

          client.onEnded(processor);

          client.onTransactionReceived(processor, trxtp);

          isDisconnected = false;

          //walaupun sudah login tunggu dibaca master order lalu remove
          TradingEngine.getInstance().removeListener(tradingListener);
        }catch(Exception e){
          e.printStackTrace();

          TransactionException tex = new TransactionException(e);
          tex.setSentTransaction(trxtp);
          onExceptionThrown(processor, tex);
          close();
          TradingEngine.getInstance().close();
        }
      }
    }
  }

  /**
   * New transactions take the current feed address and the given type code; the caller sets data
   * and client.
   */
  public EQStringTCPTransaction createTransaction(String typedata){
    EQStringTCPTransaction dt = new EQStringTCPTransaction();
    dt.setAddress(getAddress());
    dt.setTypedata(typedata);
    return dt;
  }



  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Closes the connection and stops heartbeats; the flags are left for the disconnect callback to
   * update.
   */
  public void close(){
    processor.close();
    onNeedKeepAlive = false;
  }

  /**
   * Rebuilds DATA_STOCK from the "stocks" array, registering each Stock with StockParser; the code
   * goes into actiontype and a null listedShare becomes 0.0. If an entry lacks a required key,
   * parsing stops there with the entries so far kept.
   */
  public void setMaster(JSONObject json){
    DATA_STOCK.clear();
    try {
      JSONArray arr = json.getJSONArray("stocks");

      for (int i = 0; i < arr.length(); i++) {

        JSONObject jjson = arr.getJSONObject(i);

        Stock g = new Stock();
        String code = jjson.getString("code");
        String name = jjson.getString("name");
        String status = jjson.getString("status");
        String remarks = jjson.getString("remarks2");

        Double d = 0.0D;
        if(!jjson.isNull("listedShare"))d = jjson.getDouble("listedShare");

        g.setActiontype(code);
        g.setName(name);
        g.setStatus(status);
        g.setRemarks(remarks);
        g.setListedShares(d);

        DATA_STOCK.add(g);

        StockParser.addStock(g);
      }

      LogManager.i(this, "set master stock.size = " + DATA_STOCK.size());
      // Stored only after the whole array parsed, so a partial parse leaves isMasterReceived
      // relying on the stored copy.
      jsonMaster = json.toString();
    }catch(Exception e){
      e.printStackTrace();
    }

  }

  /**
   * True when a master is already held in memory; otherwise it loads the stored master through
   * setMaster if it was saved at or after 09:00 today. Loading it has the side effect of refilling
   * DATA_STOCK.
   */
  public boolean isMasterReceived() {
    if(jsonMaster!=null && !jsonMaster.isEmpty()){

      // A master whose text is "empty", in any case, counts as not received.
      if(jsonMaster.toLowerCase().equals("empty")==false) {

        return true;
      }

    }

    try{
      // fall back to the stored master if it was saved today after 09:00
      Long date = Utils.getLong("feedMasterTime", 0L);
      Date dtime = new Date(date.longValue());
      Date current = new Date();
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
      String strdate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
      Date endDate = sdf.parse(strdate + " 09:00:00");
      String curr = sdf.format(new Date());
      // Example: a master saved today at 08:30, or yesterday at 10:00, is before today's 09:00 and
      // is refused, while one saved today at 09:15 is loaded; with no saved time the default 0 is
      // also refused.
      if (dtime.before(endDate)) {
        LogManager.i(FeedEngine.this, "isMasterReceived.false.before.090000 dtime= " + sdf.format(dtime) + ":endDate=" + sdf.format(endDate));
        return false;
      }

      String data = Utils.getString("feedMaster", "");

      LogManager.i(FeedEngine.this, "isMasterReceived.fromdb dtime= " + sdf.format(dtime) + "|" + curr + ",data=" + data);
      if (data != null && !data.isEmpty()) {

        setMaster(new JSONObject(data));

        return true;
      }

    }catch(Exception e){
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Marks the engine as shut down so performTransaction and restartLogin return at once, and sets
   * it as disconnected and clears the master so the next use after restart logs in and loads the
   * master again.
   */
  public void shutdown(){
    isKilled = false;
    isDisconnected = true;
    isProgressRelogin = false;
    onNeedKeepAlive = false;
    isShutdown = true;
    jsonMaster = "";
    processor.shutdown();
  }

  public void reconnect(){
  }

  /**
   * Shuts down, then builds a new processor and listener and clears isShutdown; the next request
   * re-logs in because isDisconnected stays true.
   */
  public void restart(){
    shutdown();
    networkListener = new NetworkListener();
    processor = new EQSSLTCPProcessor("FEED");
    processor.addListener(networkListener);
    isShutdown = false;
  }

}
