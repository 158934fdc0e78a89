/*
 * Maintains one client connection to a trading server: it opens a Netty socket, sends a
 * pipe-delimited login, routes every reply that arrives, and keeps the session alive with
 * background threads. Incoming bytes go through receive(byte[]), which decompresses most messages
 * and then routes them by prefix. A login reply sets sessionid and starts the heartbeat and
 * server-time threads; master-data replies become Events pushed to TradingParser; replies that
 * BlockRequestSynchronized recognises wake the matching blocked request; anything else is parsed
 * as FIX. The flags blogout, isloggedin, isReconnect, isprogressReconnect and isready are shared
 * across these threads, and disconnect() reads them to choose between reconnecting, reporting
 * not-ready and reporting a login failure.
 */
package com.brarizo.etop.mobile.trading.engine;

import android.util.Log;

import com.brarizo.ClientSocket;
import com.brarizo.Receiver;
import com.brarizo.SocketInterface;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.core.engine.http.model.IPConfig;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.listener.onCloseApplication;
import com.brarizo.etop.mobile.listener.onLoadListener;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.listener.onProgressConnection;
import com.brarizo.etop.mobile.trading.listener.onRequestClose;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.netty.NettyClientBootstrap;
import com.brarizo.socket.HeartBeat;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.AdaptiveReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.handler.execution.MemoryAwareThreadPoolExecutor;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

import quickfix.Message;
import quickfix.field.MsgType;

/**
 * Acts as the lifecycle listener, socket receiver and progress listener at once, so all socket
 * callbacks and UI notifications for trading go through the single shared instance.
 */
public class TradingConnection implements onLoadListener, onCloseApplication, Receiver, onProgressConnection,onRequestClose {
	
	
	/**
	 * Persisted settings map: onLoad reads "username" from it and save() adds "ip" before writing
	 * it compressed to filename.
	 */
	private HashMap map = new HashMap();
	public String ipaddress = "";
	public int port;
	public String username = "";
	/**
	 * Shared instance; sendEvent reads the session id through this field rather than through this.
	 */
	public static TradingConnection instance = new TradingConnection();
	/**
	 * Session id from the login reply; a negative value means the login was rejected, and it
	 * prefixes every outgoing request, heartbeat and order.
	 */
	public Integer sessionid;
	protected static final String CMD_REQUEST = "RQT";
	private HeartBeat heartBeat;
	private SocketInterface socketInterface;
	public boolean blogout = false;
	public boolean isloggedin = false;
	public boolean isCheckpin = false;
	/**
	 * Loop condition for both service threads; it starts true so no loop runs until
	 * startupService() clears it after a successful login.
	 */
	private boolean isterminated = true;
	/**
	 * True while a reconnect loop is running; reconnect() will not start a second loop, and
	 * disconnect() skips reconnecting while it is set.
	 */
	private boolean isprogressReconnect = false;
	/**
	 * Read by the login-reply handler to choose reconnectOK() over the first-login path;
	 * reconnect() sets it and reconnectOK() clears it.
	 */
	private boolean isReconnect = false;
	private Integer sleepTimer = 10000;
	private Object lockHeartbeat;
	private Integer itimerConnection = 5000;
	/**
	 * Heartbeat payload "<sessionid>|heartbeat", built once per login so each beat sends the same
	 * bytes.
	 */
	private byte[] bdataHeartbyte;
	public Thread timer;
	private Object lockTimer;
	public String pintrading;
	private String filename = "configtrading.dat";
	public boolean isready = false;
	public Thread timerTime;
	public String statusProgress = "";
	private String error = "";
	public Integer ipConfigDefault = 0;
	private long timelogin = 0;
	private int reconnectCount = 0;
	private int heartbeatTimer = 10000;
	private int readTimeOut = 120000;
	/**
	 * Limit in seconds used by sendHeartbeat; once the heartbeat gap reaches 120 the socket is
	 * closed instead of sending another beat.
	 */
	private int readTimeOutSecond = 120;
	/**
	 * Set by reconnectFromRestartServiced; after a reconnect, true reloads all master data and
	 * false refreshes only account, portfolio, order and trade data.
	 */
	private boolean isLoadAll = false;

    public IPConfig[] ipConfig;
	
	
	/**
	 * Registry of synchronous request types; each sendAndReceive call blocks until receive()
	 * passes it a reply whose first pipe field matches its key.
	 */
	private BlockRequestSynchronized blockingRequest = new BlockRequestSynchronized();
	
	
	static {
		// Runs after the static instance field above is initialised, because static initialisers
		// run in textual order; otherwise a null would be registered.
		TradingApplication.getInstance().addManager(TradingConnection.instance);
	}
	
	@Override
	public void onClose() {
		{
			(TradingApplication.getInstance()).removeUIListener(onProgressConnection.class, this);
			save();
			close();
		}
	}

	/**
	 * Clears blogout, isloggedin and the reconnect flags before closing the socket, so the
	 * disconnect callback cannot take the reconnect branch, which needs !blogout && isloggedin.
	 */
	public void close() {
		LogManager.i(this, "onclose");
		
		this.blogout = true;
		this.isloggedin = false;
		this.isReconnect = false;
		this.isCheckpin = false;
		if (socketInterface != null && socketInterface.isConnected()) {
			socketInterface.closeSocket();
			socketInterface = null;
		}
		
		// The heartbeat thread is not interrupted; after its current wait it sees that timer no
		// longer refers to it and exits without sending.
		if (this.timer != null) {
			this.isterminated = true;
			this.timer = null;
		}
		// The server-time thread exits the same way after its 30-second sleep, once it finds
		// timerTime no longer points to it.
		if (this.timerTime!=null) {
			this.timerTime = null;
		}
		
		this.isterminated = true;
		this.isready = false;
		Log.i(this.getClass().toString(), "logout " + (this.socketInterface!=null?this.socketInterface.isConnected():null));
	}
	
	
	public TradingConnection() {
		
	}

	/**
	 * Replaces ipConfig with a single default entry and returns that same array.
	 */
	public IPConfig[] loadConfigDefault() {
		IPConfig config = new IPConfig();
		config.setDefault(true);
			config.setIpaddress("203.0.113.10");
			config.setPort(Integer.toString(7899));
		config.setName("DEFAULT");
		ipConfig = new IPConfig[]{config};
		return ipConfig;
	}
	
	@Override
	public void onLoad() {
		{
			ipaddress = "203.0.113.20";
			port = Integer.parseInt("7899");
		}
		username = (String) map.get("username");
		

		(TradingApplication.getInstance()).addUIListener(onProgressConnection.class, this);
		
			IPConfig config = new IPConfig();
			config.setDefault(true);
				config.setIpaddress(ipaddress);
				config.setPort(Integer.toString(port));
			config.setName("DEFAULT");
			ipConfig = new IPConfig[]{config};

		
		LogManager.i(this, "onLoad trading "+map.toString()+" "+ipaddress+" "+port);
		


	}

	/**
	 * Overrides the address and port later used by login() and reconnect(); name is used only as
	 * the label of the config entry.
	 */
	public void loadSettings(String ipaddress, int port, String name) {
		this.ipaddress = ipaddress;
		this.port = port;

		IPConfig config = new IPConfig();
		config.setDefault(true);
			config.setIpaddress(this.ipaddress);
			config.setPort(Integer.toString(port));
			config.setName(name);
		ipConfig = new IPConfig[]{config};

	}



	/**
	 * Blocks until the server answers a request carrying the upper-cased username, and returns the
	 * reply's string form.
	 */
	public String getRegex() throws Exception {
		return blockingRequest.get(BlockRequestSynchronized.REQUEST_REGEX).sendAndReceiveWithParam(this.username.toUpperCase()).toString();
	}
	
	public void save() {
		LogManager.i(this, "save trading "+this.map+" "+this.filename+" "+this.ipaddress+" "+this.port);
		if (map!=null) {
			// Stored as "host:port", for example "host:7899", in the same map that is written to
			// the file.
			map.put("ip", this.ipaddress+":"+this.port);
			Utils.writeFile(filename,Utils.objectToCompressedByte(map));
		}
	}

	@Override
	public void connected(ClientSocket sc) {
		String iPaddress = "";

		try {
			iPaddress = sc.getIPAddress(); 
			OrderIDGenerator.setTerminalId(iPaddress);
		}catch(Exception e) {
			
		}
		// The login uses the feed connection's password, not pintrading; the reply is handled by
		// the "login" branch of receive().
		boolean result = send("login|"+username+"|"+FeedConnection.getInstance().password);
		blogout = false;
		Log.i(getClass().getName(), "connected, trying login "+this.username+" with ip "+iPaddress+" "+result);
	}

	/**
	 * Returns false and sends nothing when there is no socket or it is not connected, so callers
	 * must check the result to know whether anything was sent.
	 */
	public boolean send(String text) {
		EQLog.msg("send "+maskCredentials(text)+" "+socketInterface);
		if (socketInterface != null && socketInterface.isConnected()) {
			socketInterface.sendMessage(text.getBytes());
			return true;
		}

		return false;
	}

	/**
	 * Keeps the command and username and hides the rest, e.g. "login|u1|pw" becomes
	 * "login|u1|***"; a login string with no second pipe is returned unchanged.
	 */
	private String maskCredentials(String text) {
		if (text != null && text.startsWith("login|")) {
			int idx = text.indexOf('|', "login|".length());
			return idx < 0 ? text : text.substring(0, idx + 1) + "***";
		}
		return text;
	}

	public String sendChangePassword(String oldPassword, String newPassword) throws Exception {
			// The request parameter is "<USERNAME>|<newPassword>" with the username upper-cased.
			return (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_CHANGEPASSWORD).sendAndReceiveWithParam(this.username.toUpperCase()+"|"+newPassword);
			
			
	}
	
	public String sendChangePin(String oldPin, String newPin) throws Exception {
		// The request parameter is "<USERNAME>|<newPin>"; the reply is cast to String.
		return (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_CHANGEPIN).sendAndReceiveWithParam(this.username.toUpperCase()+"|"+newPin);
	}

	/**
	 * Copies credentials from the feed connection and clears isprogressReconnect so reconnect()
	 * does not skip its loop; isReconnect then sends the login reply to reconnectOK().
	 */
	public void reconnectFromRestartServiced(boolean isLoadAll) {
		this.isprogressReconnect = false;
		this.username = FeedConnection.getInstance().username;
		pintrading = FeedConnection.getInstance().password;
		this.isLoadAll = isLoadAll;
		LogManager.i(getClass().toString(), "trading.reconnectFromRestartServiced with "+username);
			reconnect();
		
		
	}
	
	@Override
	public void disconnect(ClientSocket sc) {
		LogManager.i(this, "disconnected "+blogout+" "+isloggedin+" "+isReconnect+" "+isprogressReconnect+" isready "+this.isready);
		// Pending synchronous requests are handled first, before any branch, because they can no
		// longer get replies on this socket.
		blockingRequest.clearWaitingStateClient();
		// An unexpected drop while logged in starts a reconnect; while a reconnect loop is already
		// running, that loop handles its own failed attempts.
		if (!blogout && isloggedin ) {
			if (!isprogressReconnect) {
				TradingApplication.getInstance().disconnected();
				reconnect();
			}
				
		} else if (blogout && isready){
			stopService();
			isready = false;
			TradingApplication.getInstance().notready();
			Hawk.delete("PASSWORD");
		} else {
			// Every other case, such as a drop before login finished, is reported as a login
			// failure using the last socket error message or "login failed", and the error is then
			// cleared.
			stopService();
			isloggedin = false;
			TradingApplication.getInstance().loginfailed(error==null||error.isEmpty()?"login failed":error);
			error = "";
		}
		
		
		
		
	}
	public Double refreshTradingLimitByPortfolio(String portfolio,String exchange,String stock) throws Exception{
		
	return loadTradingLimitByPortfolio(portfolio,exchange,stock);
	
}
	/**
	 * Sends "portfolio|exchange|stock" and converts the plain reply text to a Double.
	 */
	public Double loadTradingLimitByPortfolio(String portfolio,String exchange,String stock) throws Exception{
	String str = (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_DATATLPORTFOLIO).sendAndReceiveWithParam(portfolio+"|"+exchange+"|"+stock);
	EQLog.msg("response "+str);
	return convertDouble(str);
}

	/**
	 * Expects a JSON reply and reads the "cactl" field from it instead of the plain reply text.
	 */
	public Double loadTradingLimitByPortfolio____(String portfolio,String exchange,String stock) throws Exception{
		String str = (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_DATATLPORTFOLIO).sendAndReceiveWithParam(portfolio+"|"+exchange+"|"+stock);
		JSONSimpleObject json = (JSONSimpleObject) JSONValue.parse(str);
		EQLog.msg("response "+json);
		return convertDouble(json.get("cactl"));
	}

	// accepts a Double, a Long or a numeric String
	private Double convertDouble(Object o) {
		// Casts are tried in turn: a Long 5 fails the Double cast and returns 5.0, and a String
		// "12.5" fails both casts and parses to 12.5; null returns null, and any other type throws
		// from the last step.
		try {
			return o==null?null:(Double) o;
		} catch(Exception E) {
			try{
			return new Double(((Long) o).doubleValue());
			} catch(Exception E2) {
				return new Double(Double.parseDouble((String) o));
			}
		}
	}

	@Override
	public void error(ExceptionEvent ce) {
		ce.getCause().printStackTrace();
		error = ce.getCause().getMessage();
		
	}

	@Override
	public void receive(ClientSocket sc, Object message) {
		
	}
	
	public void loadMasterBulk() {
		// Sends "<sessionid>|masterbulkmobile|<username>"; receive() ignores the reply with that
		// prefix.
		send(sessionid+"|masterbulkmobile|"+this.username);
	}
	
	public int newChangePassword(String oldPasswwod,String newPassword) throws Exception {
		// Sends the upper-cased username and the new password as separate parameters; a
		// non-numeric reply throws NumberFormatException to the caller.
		return Integer.parseInt(blockingRequest.get(BlockRequestSynchronized.REQUEST_NEWCHGPWD).sendAndReceiveWithParam(this.username.toUpperCase(),newPassword).toString());
	}
	
	public Integer checkPINWithResult(String username,String password) throws Exception {
		// Unlike checkpin(), this uses the username passed in and returns the server's numeric
		// code rather than a boolean.
		String result =  (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_CHECKVALIDPIN).sendAndReceiveWithParam(username.toUpperCase()+"|"+password);
		LogManager.i(this, "REQUEST_CHECKPIN result "+username+",result="+result);
		return Integer.parseInt(result);
	}

    @Override
	public void receive(ClientSocket sc, byte[] bmessage) {
	
		if (bmessage != null ) {
			// Decoded with the platform default charset only so the markers below can be tested.
			String message = new String(bmessage);			
			// these message types arrive uncompressed, everything else is compressed
			if (message.contains("8=FIX.4.0") || message.contains("gettlbystocksimple") || message.contains("servertime") || message.contains("heartbeat") || message.contains("ordersimple")
					|| message.contains("accountsimple") || message.contains("matchordersimple") || message.contains("portfoliosimple") || message.contains("gettlbystock")
					|| message.contains("updateaccount!") ||message.contains("margin.0!") ||message.contains("margin.1!")) {
				message = new String(bmessage);
			} else {
				// A marker found anywhere in the text, not only at its start, keeps the raw text;
				// everything else is decompressed before being routed.
				message = new String(Utils.decompress(bmessage));	
			}
			// Heartbeats and FIX traffic are not logged, because they arrive often.
			if (!message.startsWith("heartbeat")&&!message.contains("8=FIX.4.0")) {
				LogManager.i(this, "rcv."+message);
			}
			
			if (message.startsWith("login")) {
	    		
	    		// Expected format "login|<sessionid>[|<text>]"; a non-numeric second field throws
	    		// out of receive().
	    		String parts[] = message.split("\\|");
	    		sessionid = Integer.parseInt(parts[1]);
	    		Log.i(getClass().toString(),"receive.loggedin "+sessionid+" "+this.isReconnect+" "+this.isprogressReconnect+" "+this.isCheckpin+",isloadall="+this.isLoadAll);
	    		// A rejected login whose third field contains "session exception" triggers a
	    		// reconnect; any other rejection is reported as invalid credentials.
	    		if (sessionid < 0) {
					if (parts.length==3) {
	    				if (parts[2].contains("session exception")) {
	    					TradingApplication.getInstance().loginfailed("session exception");
	    					reconnect();
	    					return;
	    				}
	    			}
	    			
	    			TradingApplication.getInstance().loginfailed("invalid username or password");
	    			
	    		} else {
	    			// The HeartBeat and its payload are created before startupService(), because
	    			// the heartbeat thread reads both.
	    			isloggedin = true;
					OrderIDGenerator.setSessionid(sessionid.toString());
					
	    			heartBeat = new HeartBeat();
	    			bdataHeartbyte = (sessionid + "|heartbeat").getBytes();
	    			startupService();
	    			// A reconnect refreshes data through reconnectOK(); a first login notifies the
	    			// application and then starts loading master data.
	    			if (isReconnect) {
	    				reconnectOK();
	    			} else {
	    				TradingApplication.getInstance().loginsuccess();
	    				TradingApplication.getInstance().tradingconnected();
	    				loadMaster();
	    			}
	    			
	    		}
	    		
	    	}
			else if (message.startsWith("userprofile")) {

				// Replies to the userprofile request that loadMaster() sends; it then sends the
				// bulk master request.
				TradingApplication.getInstance().updateStatus("loading master(1%)...");
				TradingParser.instance.pushEvent(
						new Event("data.user.profile", true).setField(TradingParser.PARAM_DATA, message)
						);
				
				loadMasterBulk();
			}
			else if (message.startsWith("acctypeseccollateral")){		    		   
				// This test must stay ahead of the "acctypesec" and "acctype" branches, because
				// startsWith would also match those shorter prefixes; "acctypesec" must likewise
				// precede "acctype".
				TradingParser.instance.pushEvent(
						new Event("data.account.stock.collateral", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("acctypesec")){

				TradingApplication.getInstance().updateStatus("loading master(85%)...");
				TradingParser.instance.pushEvent(
						new Event("data.account.stock", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("acctype")){
		    		

					TradingApplication.getInstance().updateStatus("loading master(5%)...");
				TradingParser.instance.pushEvent(
						new Event("data.account.type", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("invtype")){

					TradingApplication.getInstance().updateStatus("loading master(15%)...");

					TradingParser.instance.pushEvent(
						new Event("data.inv.type", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("usertype")){	    		

					TradingApplication.getInstance().updateStatus("loading master(25%)...");
					TradingParser.instance.pushEvent(
						new Event("data.user.type", true).setField(TradingParser.PARAM_DATA, message)
						);

			}
			else if (message.startsWith("custtype")){	    		

					TradingApplication.getInstance().updateStatus("loading master(35%)...");

					TradingParser.instance.pushEvent(
						new Event("data.cust.type", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("exchange")){

					
					TradingApplication.getInstance().updateStatus("loading master(45%)...");

					TradingParser.instance.pushEvent(
						new Event("data.exchange", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("board")){	    		

					TradingApplication.getInstance().updateStatus("loading master(55%)...");
					TradingParser.instance.pushEvent(
						new Event("data.board", true).setField(TradingParser.PARAM_DATA, message)
				);
			}
			else if (message.startsWith("broker")){

					TradingApplication.getInstance().updateStatus("loading master(65%)...");
					TradingParser.instance.pushEvent(
						new Event("data.broker", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("statusacc")){

					TradingApplication.getInstance().updateStatus("loading master(75%)...");

					TradingParser.instance.pushEvent(
						new Event("data.account.status", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("statusorder")){

					TradingApplication.getInstance().updateStatus("loading master(85%)...");
					TradingParser.instance.pushEvent(
						new Event("data.order.status", true).setField(TradingParser.PARAM_DATA, message)
						);
			}
			else if (message.startsWith("branchlist")){
				// ignored
			}
			else if (message.startsWith("heartbeat")) {
	    		LogManager.i(this, "heartbeat reply");
	    		// Records the reply time in nanoseconds; sendHeartbeat measures the gap from this
	    		// value.
	    		heartBeat.setLastReceiveHeartBeat(System.nanoTime());
	    	}
			else if (message.startsWith("masterbulkmobile")) {
				// ignored
			}
			
			else if (message.startsWith("securities")) {
	    		
					// The securities list is the last master message, so status moves from 97% to
					// 100% and the loading of live data begins.
					TradingApplication.getInstance().updateStatus("loading master(97%)...");
					TradingParser.instance.pushEvent(
							new Event("data.stock", true).setField(TradingParser.PARAM_DATA, message)
							);
					TradingApplication.getInstance().updateStatus("loading master(100%)...");
					
					// Runs on its own thread because each load blocks waiting for a reply that
					// arrives through this receive method; each step has its own catch, so one
					// failure does not skip the rest, and ready() is always called.
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								TradingConnection.this.getServertime();
							} catch (Exception e1) {
							e1.printStackTrace();
							}
							try {
								TradingConnection.this.loadAccount_simple("%", true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Sales profiles skip portfolio loading; every other load still runs.
							if (TradingSetting.isUserSales) {
								EQLog.msg("user profile is sales, not loading data portfolio");
							} else {
								
								try {
									TradingConnection.this.loadPortfolio_simple("%", "%", true);
								} catch (Exception e) {
								e.printStackTrace();
								}
							}

							try {
								TradingConnection.this.loadOrder_simple("%","%", true);
							}catch(Exception E) {
								E.printStackTrace();
							}
							try {
								TradingConnection.this.loadTrade("%", true);
							}catch(Exception E) {
								E.printStackTrace();
							}
							TradingApplication.getInstance().ready();
							timelogin = System.nanoTime();
						}
						
					});
					t.start();
				
	    	}
			else if(blockingRequest.isBlockingRequest(message)) {
				
				// The key is the text before the first pipe, e.g. "abc|1|2" gives "abc", and the
				// whole message is handed to that waiting request.
				String key = message.split("\\|")[0];
				blockingRequest.get(key).addReceive(message);
				
			} else {
				LogManager.i(this, "recive fix "+message);
				// The pipe separators are turned back into the SOH (\001) field delimiter that FIX
				// parsing needs.
				String fixMessage = message.replace("|", "\001"); 
				try {
					Message fix = new Message(fixMessage);
					
					HashMap map = new HashMap();
					map.put(TradingParser.PARAM_FIX, fix);
					// The event name is the FIX MsgType value, so TradingParser handlers are
					// chosen by message type; messages that fail to parse are printed and dropped.
					Event ev = new Event(fix.getHeader().getField(new MsgType()).getValue(),map);
					TradingParser.instance.pushEvent(
							ev
					);
					
				}catch(Exception E) {
					E.printStackTrace();
				}
	    	}
		}
	}
	/**
	 * Reloads orders in the background without clearing existing data, then pushes refresh.ok, or
	 * refresh.failed with a message on any exception.
	 */
	public void refreshOrder(final String portfolio,final String stock) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					TradingConnection.this.loadOrder_simple(portfolio, stock, false);
					TradingParser.instance.pushEvent(new Event("refresh.ok")
					);
				} catch (Exception E) {
					TradingParser.instance.pushEvent(new Event("refresh.failed")
					.setField(TradingParser.PARAM_MESSAGE, "refresh failed, please try again"));
				}
			}
			
		});
		t.start();
	}

	/**
	 * Same as above, except that the caller decides whether existing order data is cleared.
	 */
	public void refreshOrder(final String portfolio,final String stock, final boolean isShowAll) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					TradingConnection.this.loadOrder_simple(portfolio, stock,isShowAll);
					TradingParser.instance.pushEvent(new Event("refresh.ok")
					);
				} catch (Exception E) {
					TradingParser.instance.pushEvent(new Event("refresh.failed")
					.setField(TradingParser.PARAM_MESSAGE, "refresh failed, please try again"));
				}
			}
			
		});
		t.start();		
	}
	
	
	

	
	/**
	 * On success this pushes "refresh.activity_portfolio.ok" rather than the generic "refresh.ok".
	 */
	public void refreshPortfolio(final String portfolio,final String stock) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// On failure a refresh.failed event is pushed so listeners learn the refresh
					// did not complete.
					try {
						TradingConnection.this.loadPortfolio_simple(portfolio, stock,false);
						TradingParser.instance.pushEvent(new Event("refresh.activity_portfolio.ok")
						);
					} catch (Exception e) {
						TradingParser.instance.pushEvent(new Event("refresh.failed")
						.setField(TradingParser.PARAM_MESSAGE, "refresh failed, please try again"));
					}
				}
			});
			t.start();
	}

	public void loadOrder___(String portfolio,String security,boolean clearall) throws Exception{
	    // The request parameter is "portfolio|security"; the reply feeds a "data.order" event.
	    String message = portfolio+"|"+security;
    	
		TradingParser.instance.pushEvent(
				new Event("data.order", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
				.setField(TradingParser.PARAM_DATA,(String)blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAORDER).sendAndReceiveWithParam(message))
				);
		
	}
	
	/**
	 * Blocks until trade data for the given client filter arrives, then pushes it together with
	 * the clear flag.
	 */
	public void loadTrade(String client,boolean clearall) throws Exception{
		TradingParser.instance.pushEvent(
				new Event("data.trade", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
				.setField(TradingParser.PARAM_DATA,(String)blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAMATCH).sendAndReceiveWithParam(client))
				);
	}
	/**
	 * A failure here is only printed; no refresh.failed event is pushed, unlike the other refresh
	 * methods.
	 */
	public void refreshTrade(final String filter,final boolean isShowall) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					TradingConnection.this.loadTrade(filter, isShowall);
					TradingParser.instance.pushEvent(new Event("refresh.ok")
					);
					}catch(Exception e) {
						e.printStackTrace();
					}

				
				
			}
			
		});
		t.start();
	}
	
	/**
	 * Returns true only for an exact "ok" reply; any other reply, or any exception, gives false.
	 */
	public boolean checkpin(String pin) {
		try {
			String result = (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_CHECKPIN).sendAndReceiveWithParam(this.username.toUpperCase()+"|"+pin);
			EQLog.msg("reply checkpin: "+result);
			if (result.equals("ok")) {
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
		
	}
	

	/**
	 * The only request here sent without a parameter; the reply goes into a "refresh.time.server"
	 * event.
	 */
	public void getServertime() throws Exception{
		TradingParser.instance.pushEvent(
				new Event("refresh.time.server").setField(TradingParser.PARAM_TIMESERVER, blockingRequest.get(BlockRequestSynchronized.REQUEST_TIME).sendAndReceive())
				);		
		
	}
	
	/**
	 * Pushes account data for tradingid, where the callers above pass "%", along with the clear
	 * flag.
	 */
	public void loadAccount_simple(String tradingid,boolean clearall) throws Exception{
		TradingParser.instance.pushEvent(
				new Event("data.account.simple", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
				.setField(TradingParser.PARAM_DATA,blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAACCOUNT_SIMPLE).sendAndReceiveWithParam(tradingid))
				);		  		
	}

	public void loadPortfolio_simple(String stock,String tradingid,boolean clearall) throws Exception{
		    // Parameter order is "stock|tradingid", matching the method signature.
		    String message = stock+"|"+tradingid;	    	
			TradingParser.instance.pushEvent(
					new Event("data.activity_portfolio.simple", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
					.setField(TradingParser.PARAM_DATA,blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAPORTFOLIO_SIMPLE).sendAndReceiveWithParam(message))
					);
	}

	public void loadAccount___(String portfolio,boolean clearall) throws Exception{
	    	// Sends portfolio as the parameter and pushes the reply as a "data.account" event.
	    	TradingParser.instance.pushEvent(
					new Event("data.account", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
					.setField(TradingParser.PARAM_DATA,blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAACCOUNT).sendAndReceiveWithParam(portfolio))
					);
	}

	public void loadPortfolio___(String stock,String tradingid,boolean clearall) throws Exception{
	    // Like loadPortfolio_simple, but it uses the full portfolio request and pushes
	    // "data.activity_portfolio".
	    String message = stock+"|"+tradingid;
    	
		TradingParser.instance.pushEvent(
				new Event("data.activity_portfolio", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
				.setField(TradingParser.PARAM_DATA,blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAPORTFOLIO).sendAndReceiveWithParam(message))
				);
	}
    
    
	/**
	 * Loads user limits first, then sends the userprofile request that starts the master-data
	 * chain handled in receive(); it runs on a thread because the limit request blocks.
	 */
	private void loadMaster() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				loadUserQtyLimit();
				}catch(Exception E) {
					E.printStackTrace();
				}
				TradingApplication.getInstance().updateStatus("loading master(1%)...");
				send(sessionid+"|userprofile|"+username);
			}

			
		});t.start();
		
	}
    
    /**
     * Reads limits from a JSON reply; qtylimit and valuelimit may come as Long or Double, and a
     * Double is truncated, e.g. {"qtylimit":500,"valuelimit":1.5E9,"isrisk":1} gives 500,
     * 1500000000 and 1.
     */
    public void loadUserQtyLimit() throws Exception{
		try {
		String json = (String) blockingRequest.get(BlockRequestSynchronized.REQUEST_DATA_USERQTY_LIMIT).sendAndReceiveWithParam(this.username.toUpperCase());
		EQLog.msg("response loadUserQtyLimit "+json);
		JSONSimpleObject obj  = (JSONSimpleObject) JSONValue.parse(json);
		Long qtylimit = Long.valueOf(0);
		try{
		qtylimit = (Long) obj.get("qtylimit");
		} catch(Exception E) {
			E.printStackTrace();
			qtylimit = ((Double) obj.get("qtylimit")).longValue();
		}
		Long valuelimit = Long.valueOf(0);
		try {
		valuelimit = (Long) obj.get("valuelimit");
		} catch(Exception E2) {
			valuelimit = ((Double) obj.get("valuelimit")).longValue();
		}
		// isrisk must be a Long; any failure in this block falls to the catch below, which sets
		// -1, -10 and 0, so no exception leaves the method.
		Long isriskController = (Long) obj.get("isrisk");
		
		
		TradingSetting.userQtyLimit = qtylimit;
		TradingSetting.userValueLimit = valuelimit;
		TradingSetting.isRiskController = isriskController.intValue();
		
		EQLog.msg("userqtylimit "+qtylimit+" "+valuelimit);
		}catch(Exception E) {
			E.printStackTrace();
			TradingSetting.userQtyLimit = (long) -1;
			TradingSetting.userValueLimit = (long) -10;
			TradingSetting.isRiskController = Integer.valueOf(0);
			E.printStackTrace();
		}
	}
	
	/**
	 * Replaces both thread references before starting new threads; any older threads still looping
	 * see the mismatch and exit.
	 */
	private void startupService() {
		Log.i(this.getClass().toString(), "startup services");
		if (timer!=null) {
			timer = null;
		}
		lockTimer = new Object();
		lockHeartbeat = new Object();
		this.isterminated = false;
		if (timer == null) {
			// Heartbeat loop: waits heartbeatTimer (10000 ms) on lockHeartbeat, then sends, until
			// isterminated is set or a newer heartbeat thread replaces it. An exception in one
			// round does not end the loop.
			timer =  new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(!isterminated) {

						try {
							synchronized (lockHeartbeat) {
								lockHeartbeat.wait(heartbeatTimer);
							}
							// Lets a thread that startupService() or close() has replaced stop
							// without sending a heartbeat.
							if (timer != Thread.currentThread()) {
								break;
							}
							sendHeartbeat();
						} catch(Exception e) {
							e.printStackTrace();
							
						
						}
					}
					LogManager.i(TradingConnection.this, "send heartbeat stop");
					// Clears the field only if it still points to this thread, so a newer
					// heartbeat thread is not lost.
					if (timer == Thread.currentThread()) {
						timer = null;
					}
				}
			});
			timer.start();
		}
		
		if (timerTime!=null) {
			timerTime = null;
		}
		
		if (timerTime==null) {
			// Asks for server time every 30 seconds until isterminated is set; an interrupt is
			// printed and the loop continues.
			timerTime = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(!isterminated) {

						try {
							Thread.sleep(30*1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if (timerTime != Thread.currentThread()) {
							break;
						}
						try {
							TradingConnection.this.getServertime();
						} catch(Exception e) {
							e.printStackTrace();
							
						
						}
					}
					Log.i(TradingConnection.this.getClass().toString(), "get server time stop "+isterminated);
				}
			});
			timerTime.start();
		}
		
	}
	
	/**
	 * Sets isterminated only when a heartbeat thread exists; both loops then end after their
	 * current wait or sleep.
	 */
	private void stopService() {
		if (timer != null) {
			this.isterminated = true;
		}
	}


	/**
	 * Resets the reconnect flags and count; with isLoadAll the full master chain runs again and
	 * ready() comes from the securities step, otherwise a lighter refresh runs on its own thread.
	 */
	private void reconnectOK() {
		this.isReconnect = false;
		this.isprogressReconnect = false;
		this.reconnectCount = 0;
		TradingApplication.getInstance().reconnectOK();
		LogManager.i(this, "reconnectOK with loadall = "+this.isLoadAll);
		if (this.isLoadAll) {
			loadMaster();
		} else {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TradingConnection.this.getServertime();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Each reconnect(String) call updates the progress text before the matching
					// load; each load has its own catch, so ready() is always reached.
					TradingApplication.getInstance().reconnect("refresh data account");
						try {
							TradingConnection.this.loadAccount_simple("%", true);
						}catch(Exception E) {
							E.printStackTrace();
						}
						if (TradingSetting.isUserSales) {
							EQLog.msg("user profile is sales, not loading data portfolio");
						} else {
							TradingApplication.getInstance().reconnect("refresh data portfolio");
								try {
									TradingConnection.this.loadPortfolio_simple("%", "%", true);
								}catch(Exception E) {
									E.printStackTrace();
								}	
						}
							TradingApplication.getInstance().reconnect("refresh data order");
							try {
								TradingConnection.this.loadOrder_simple("%", "%", true);
							}catch(Exception E) {
								E.printStackTrace();
							}
						TradingApplication.getInstance().reconnect("refresh data trade");
						try {
							TradingConnection.this.loadTrade("%", true);
						}catch(Exception E) {
							E.printStackTrace();
						}	
						TradingApplication.getInstance().ready();
						TradingApplication.getInstance().reconnectOK();
						TradingApplication.getInstance().tradingActive();
						timelogin = System.nanoTime();
					
				}
				
			});
			t.start();
		}
		
	}
	
	public String getPinTrading() {
		return pintrading;
	}

	public void setPinTrading(String pintrading) {
		this.pintrading = pintrading;
	}

	/**
	 * Connects to the address and port fields set earlier by onLoad() or loadSettings().
	 */
	public void login(String username, String pin) {
		
		LogManager.i(this, "login.trading "+username+":"+ipaddress+":"+port);
		doLogin(ipaddress, port, username, pin);
	}

	/**
	 * Forwards withdraw, amend and create-order events when a session exists; other event names
	 * are ignored in that case.
	 */
	public void sendEvent(Event e) {
		
		try {
			if (instance.sessionid > -1) {
				String name = e.getName();
				LogManager.i(this,"send to server: "+name+" ("+instance.sessionid+") "+" "+e.getField(TradingParser.PARAM_FIX));
				
				if(name.equals("request.withdraw")) {
					
	    			// Payload is "<sessionid>|" followed by the FIX text with SOH turned into
	    			// pipes, e.g. "42|8=FIX.4.0|35=D|...".
	    			entryWithdraw((instance.sessionid + "|" + e.getField(TradingParser.PARAM_FIX).toString().replace("\001", "|")).getBytes());
	    		}
	    		else if(name.equals("request.amend")) {
	    			entryAmend((instance.sessionid + "|" + e.getField(TradingParser.PARAM_FIX).toString().replace("\001", "|")).getBytes());
	    		} else if(name.equals("create.order")) {
	    			sendOrder((instance.sessionid + "|" + e.getField(TradingParser.PARAM_FIX).toString().replace("\001", "|")).getBytes());
	    		}
			
			} else {
				// Without a session, events that need an ACK, except CMD_REQUEST, are answered
				// with "<name>.nack" and a false result.
				if (!e.getName().equals(CMD_REQUEST) && e.isNeedACK()){
					HashMap param = e.getParam();
					param.put(TradingParser.PARAM_RESULT, new Boolean(false));
					TradingParser.instance.pushEvent(
							new Event(e.getName() + ".nack", param)
					);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
			// Any exception, including a null session id or socket, also gives a nack, except for
			// ".callback" events.
			if (!e.getName().equals(CMD_REQUEST) && e.isNeedACK() && !e.getName().endsWith(".callback")){
				HashMap param = e.getParam();
				param.put(TradingParser.PARAM_RESULT, new Boolean(false));
				TradingParser.instance.pushEvent(
						new Event(e.getName() + ".nack", param)
				);
			}
		}
	}
	
	
	
	/**
	 * Writes the bytes straight to the socket and always returns true; a null socket throws, and
	 * sendEvent catches it.
	 */
	public boolean sendOrder(Object o) throws Exception {
		socketInterface.sendMessage(o);
		return true;
	}
	
	public boolean entryAmend(Object o) throws Exception {
		socketInterface.sendMessage(o);
		return true;
	}
	public boolean entryWithdraw(Object o) throws Exception {
		socketInterface.sendMessage(o);
		return true;
	}
	
	/**
	 * Sends "portfolio|security" and pushes the reply as "data.order.simple" with the clear flag.
	 */
	public void loadOrder_simple(String portfolio,String security,boolean clearall) throws Exception{		   
	    String message = portfolio+"|"+security;
    	
		TradingParser.instance.pushEvent(
				new Event("data.order.simple", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
				.setField(TradingParser.PARAM_DATA,(String)blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAORDER_SIMPLE).sendAndReceiveWithParam(message))
				);
		
	}
	
	/**
	 * Pushes trade data for the client filter as "data.trade.simple".
	 */
	public void loadTrade_simple(String client,boolean clearall) throws Exception{		   
		TradingParser.instance.pushEvent(
				new Event("data.trade.simple", true).setField(TradingParser.PARAM_CLEAR, new Boolean(clearall))
				.setField(TradingParser.PARAM_DATA,(String)blockingRequest.get(BlockRequestSynchronized.REQUEST_DATAMATCH_SIMPLE).sendAndReceiveWithParam(client))
				);
		
	}
	/**
	 * Resets the session flags, then connects on a background thread; the login message itself is
	 * sent later by connected().
	 */
	private void doLogin(String ip, int portlogin, String id, String pin) {

		
		username = id;
		this.pintrading = pin;
		this.blogout = false;
		this.isready = false;
		isCheckpin = false;

		LogManager.i(this, "doLogin " + ip + " " + portlogin+" is null "+socketInterface);
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					timelogin = System.nanoTime();
					// getConnection() reuses an existing socketInterface and builds a new one only
					// when it is null.
					socketInterface = getConnection();
					
					socketInterface.start(ip, portlogin);
					
				} catch (Exception e) {
					// Connection failures are reported as login failures with the exception
					// message.
					LogManager.i(this, "login failed "+e.getMessage());
					TradingApplication.getInstance().loginfailed(e.getMessage());
				}
			}
		});
		t.start();
	}

	/**
	 * Reconnects only when a socket exists but is down, the user has not logged out, and a login
	 * had succeeded.
	 */
	protected void cekConnection() {
		
		LogManager.i(this, "cekConnection trading isconnected="+(this.socketInterface!=null?this.socketInterface.isConnected():null)+",blogout="+blogout+",isloggeddin="+isloggedin);
		if (this.socketInterface!=null&&!this.socketInterface.isConnected() && !blogout && isloggedin) {
			reconnect();
		}
	}

	/**
	 * Marks the session as reconnecting and retries connecting every 2 seconds on a thread until
	 * start() succeeds; the login reply then goes to reconnectOK().
	 */
	private void reconnect() {
		LogManager.i(this, "reconnect "+isprogressReconnect+" "+this.ipaddress+":"+this.port);
		if (!this.isprogressReconnect) {
				this.isReconnect = true;
				this.isprogressReconnect = true;
				this.isready = false;
				reconnectCount = 0;
				TradingApplication.getInstance().tradingNotActive();
				TradingApplication.getInstance().reconnect("trading reconnect");		
				Thread t = new Thread(new Runnable() {
                Object obj  = new Object();
					@Override
					public void run() {
						LogManager.i(this, "trading to reconnect trading");
						while (isprogressReconnect) {
							try{
								reconnectCount++;
								TradingApplication.getInstance().reconnect(reconnectCount);
								// After a failed start the same bootstrap is returned, because
								// getConnection() builds a new one only when the field is null.
								socketInterface = getConnection();
								LogManager.i(TradingConnection.this, "trying to reconnect Trading");
								boolean isconnected = socketInterface.start(ipaddress, port);
								LogManager.i(TradingConnection.this, "trying to reconnect Trading count("+reconnectCount+") is connected="+isconnected);
								if (isconnected) {
									isprogressReconnect = false;
								} else {
									TradingApplication.getInstance().reconnectCount(reconnectCount);
									synchronized (obj) {
									obj.wait(2*1000);
									}
								}
								
								
							} catch(Exception e){
								e.printStackTrace();
								LogManager.i(this, "reconnect error "+e.getMessage());
								// An exception clears the in-progress flag, so the loop ends after
								// this 2-second wait and no further attempts are made.
								isprogressReconnect = false;
								TradingApplication.getInstance().reconnectCount(reconnectCount);
								synchronized (obj) {
									try {
										obj.wait(2*1000);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
								
							}
						}
					}
			});
			t.start();
		}
	}

	public void sendHeartbeat() {
		// Called by the heartbeat thread every heartbeatTimer milliseconds while the session is
		// running.
		LogManager.i(TradingConnection.this, "trading send heartbeat "+sessionid+" "+heartBeat.getDiffHeartbeatInSecond()+" lastheartbeat="+heartBeat.getLastReceiveHeartBeat()+":"+heartBeat.getStartSendHeartBeat()+":diff_second:"+heartBeat.getDiffHeartbeatInSecond());
		if (this.socketInterface!=null) {
			// close the socket when no heartbeat reply arrived within the read timeout
			if ((heartBeat.getDiffHeartbeatInSecond()*-1)>=readTimeOutSecond) {
				// Closing the socket leaves recovery to the socket's disconnect callback rather
				// than sending another beat.
				this.socketInterface.closeSocket();
			} else {
				// Records the send time before writing, so the next check measures from this beat.
				this.heartBeat.setStartSendHeartBeat(System.nanoTime());
				this.socketInterface.sendMessage(bdataHeartbyte);
			}
			
		}
	}

	@Override
	public void updateProgressTrading(String status) {
		statusProgress = status;
	}

	@Override
	public void loginTradingFailed(String error) {
		isready = true;
	}

	@Override
	public void tradingReady() {
		isready = true;
	}
	
	/**
	 * Runs the create.order handler at once on the caller's thread, and only when isloggedin()
	 * holds.
	 */
	public boolean createOrder(Order order) {
		if (isloggedin()) {
			Event e = new Event("create.order")
			.setField(TradingParser.PARAM_ORDER, order)
			.setField(TradingParser.PARAM_OLDSTATUS, order.getStatus());
			TradingParser.instance.getEventHandler("create.order").execute(e);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Runs the "create.order.order" handler with a list of orders and status "o".
	 */
	public boolean createOrderMulti(Vector order) {
		if (isloggedin()) {
			
			Event e = new Event("create.order.order")
			.setField(TradingParser.PARAM_ORDER, order)
			.setField(TradingParser.PARAM_OLDSTATUS, "o");
			TradingParser.instance.getEventHandler("create.order.order").execute(e);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pushes a batch withdraw event without checking the login state.
	 */
	public void withdrawOrderMulti(Vector order) {
			Event e = new Event("request.withdraw.multi")
			.setField(TradingParser.PARAM_ORDER, order)
			.setField(TradingParser.PARAM_OLDSTATUS, "O");
			TradingParser.instance.pushEvent(e);
	}
	/**
	 * Pushes an amend event carrying the old order, the new order and the old order's status.
	 */
	public void amendOrder(Order oldOrder, Order newOrder) {
		TradingParser.instance.pushEvent(
				new Event("request.amend")
				.setField(TradingParser.PARAM_OLDORDER, oldOrder)
				.setField(TradingParser.PARAM_NEWORDER, newOrder)
				.setField(TradingParser.PARAM_OLDSTATUS, oldOrder.getStatus())
		);
	}
	

	
	/**
	 * Builds the client lazily: SSL on, client mode, one boss and one worker thread, and a receive
	 * buffer from 524288 bytes (512*1024) up to 1048576.
	 */
	public NettyClientBootstrap getConnection() {
		if (this.socketInterface==null) {
			// Memory-aware executor with one core thread and both memory limits 0, which turns
			// those limits off, plus a 50 ms keep-alive.
			MemoryAwareThreadPoolExecutor pool = new MemoryAwareThreadPoolExecutor(1, 0, 0, 50, TimeUnit.MILLISECONDS);			
			Boolean ssl = true;
			int serverPort = 0;
			Boolean isServer = false;
			String serverIp = "";
			Integer maxThreadBoss =1;
			Integer maxThreadWorker = maxThreadBoss;
			int minBufferKb = 512;
			int initialBufferKb = 512;
			int maxBufferKb = 1024;

			AdaptiveReceiveBufferSizePredictorFactory bufferFactory = new AdaptiveReceiveBufferSizePredictorFactory(minBufferKb*1024, initialBufferKb*1024,maxBufferKb*1024);
			this.socketInterface = new NettyClientBootstrap(this, pool, serverPort, serverIp, isServer,bufferFactory,ssl,false,"",maxThreadBoss,maxThreadWorker,2);
			
		}
		return (NettyClientBootstrap) this.socketInterface;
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

	public boolean isReconnect() {
		return isReconnect;
	}
	/**
	 * Derived from the live socket and a session id above zero, unlike the isloggedin field, which
	 * stays set across drops.
	 */
	public boolean isloggedin() {
		return socketInterface!=null && socketInterface.isConnected() && sessionid>0;
	}
	public long getReconnectCount() {
		return this.reconnectCount;
	}

	@Override
	public void onRequestClose() {
		Log.i(this.getClass().toString(), "onRequestClose ");
		onClose();
	}

	@Override
	public void loginTradingSuccessfully() {}
    
}
