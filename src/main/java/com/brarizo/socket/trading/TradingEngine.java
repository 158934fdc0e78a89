package com.brarizo.socket.trading;

import android.util.Log;

import com.Ostermiller.util.MD5;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.model.StockSummary;
import com.brarizo.etop.mobile.trading.engine.Event;
import com.brarizo.etop.mobile.trading.engine.OrderIDGenerator;
import com.brarizo.etop.mobile.trading.engine.TradingParser;
import com.brarizo.etop.mobile.trading.engine.TradingSetting;
import com.brarizo.etop.mobile.trading.engine.TradingStore;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.trading.model.AccStock;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.trading.model.AdvanceOrderList;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.trading.model.Portfolio;
import com.brarizo.etop.mobile.trading.model.Stock;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.Utils;
import com.brarizo.socket.net.client.EQSSLTCPProcessor;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONSimpleArray;
import org.json.simple.JSONSimpleObject;
import org.json.simple.JSONValue;

import quickfix.Message;
import quickfix.StringField;
import quickfix.field.BeginString;
import quickfix.field.ClOrdID;
import quickfix.field.ClientID;
import quickfix.field.ComplianceID;
import quickfix.field.ContraBroker;
import quickfix.field.ContraTrader;
import quickfix.field.ExpireDate;
import quickfix.field.HandlInst;
import quickfix.field.IOIid;
import quickfix.field.MsgType;
import quickfix.field.OrdType;
import quickfix.field.OrderID;
import quickfix.field.OrderQty;
import quickfix.field.OrigClOrdID;
import quickfix.field.Price;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.SymbolSfx;
import quickfix.field.TimeInForce;
import quickfix.field.TransactTime;

public class TradingEngine {
	/**
	 * Transaction type names put in each request's typedata; NetworkListener dispatches replies by
	 * matching typedata against TR_ORDERLIST and TR_MATCHLIST by prefix and TR_ADVANCEORDERLIST by
	 * equality, and relogin2 matches TR_LOGIN and TR_MASTER by equality.
	 */
	public static String TR_LOGIN 				= "TRTradingLogin";
	public static String TR_CACTL 				= "TRCactl";
	
	public static String TR_ACCOUNT 			= "TRAccount";
	public static String TR_PORTFOLIO 			= "TRPortfolio";
	
	public static String TR_ENTRY_ORDER 		= "TREntryOrder";
	public static String TR_ORDERLIST 			= "TROrderList";
	public static String TR_ORDERPAD 			= "TROrderPad";
	
	public static String TR_MATCHLIST 			= "TRMatchList";
	public static String TR_ADVANCEORDERLIST 	= "TRAdvanceOrderList";
	public static String TR_MASTER_DATA 		= "TRMasterData";
	public static String TR_MASTER 				= "TRMasterMobileBulk";
	public static String TR_CHGPWD 				= "TRChgPassword";
	public static String TR_CHGPIN 				= "TRChgPin";
	public static String TR_CHECK_PIN 			= "TRCheckPin";
	public static String TR_HEARTBEAT 			= "TRHeartbeat";
	/**
	 * Second field of the login reply, stored by setLoginInfo and handed to OrderIDGenerator as
	 * the terminal id.
	 */
	public String clientIP = "";
	/**
	 * Pipe-separated server list built by initAddressList; it is stamped on each transaction by
	 * createTransaction and again just before each send.
	 */
	private String address							="";
	public String username;
	public String password;
	/**
	 * MD5 hash of password, recomputed by setUserInfo and login; the login payload carries this
	 * hash, not the plain password.
	 */
	public String passwordMD5 						="";
	private String token ="";
	/**
	 * First field of the login reply, stored by setLoginInfo and handed to OrderIDGenerator.
	 */
	public String sessionid;
	/**
	 * Serialized master data; a non-empty value other than "empty" lets isMasterReceived answer
	 * true without reading storage, and shutdown resets it so the next relogin loads the master
	 * again.
	 */
	private String jsonMaster ="";
	private NetworkListener networkListener;
	/**
	 * isDisconnected is set by onDisconnected and shutdown and cleared by a login reply; it starts
	 * false, so requests sent before any login go straight to the processor. isProgressRelogin is
	 * true while a relogin2 login is outstanding so a second one is not started. isKilled makes
	 * performTransaction and restartLogin return without sending and keeps onDisconnected from
	 * reporting tradingNotActive. onNeedKeepAlive gates heartbeats.
	 */
	private boolean isDisconnected = false, isProgressRelogin =false,isKilled=false,onNeedKeepAlive = false;
	/**
	 * Time the master data was last applied by setMaster or setMasterData.
	 */
	private Date masterReceivedDate = null;
	/**
	 * Set by shutdown and cleared by the constructor, reinit and restart; while true,
	 * performTransaction and restartLogin return at once.
	 */
	private boolean isShutdown = false;
	/**
	 * FIX timestamp format shared by getTime and convertDate; SimpleDateFormat keeps mutable
	 * state, so each use locks on the instance.
	 */
	private static SimpleDateFormat dateFormat 	 			= Utils.getDateFormat("yyyyMMdd-HH:mm:ss");
	/**
	 * yyyyMMdd format for GTC and expiry dates, shared by getGtcDate and convertDate2 under the
	 * same locking rule.
	 */
	private static SimpleDateFormat dateFormat2 	 			= new SimpleDateFormat("yyyyMMdd");
	/**
	 * Together with timeFormat, turns a numeric HHmmss executed time from the advance order list
	 * into HH:mm:ss.
	 */
	private static SimpleDateFormat timeFormatSimple 	 			= new SimpleDateFormat("HHmmss");
	private static SimpleDateFormat timeFormat 	 			= new SimpleDateFormat("HH:mm:ss");
	/**
	 * The single connection that carries every transaction; reinit and restart replace it, and
	 * listeners added through addListener stay on the old instance.
	 */
	private EQSSLTCPProcessor processor 			= null;

	/**
	 * Wires NetworkListener to a new processor named TRADING; if this throws, the exception is
	 * only printed and processor may stay null.
	 */
	public TradingEngine(){
			try{
				networkListener		= new NetworkListener();
				processor 			= new EQSSLTCPProcessor("TRADING");
				processor.addListener(networkListener);
				isShutdown = false;
			}catch (Exception e){
				e.printStackTrace();
			}
	}
	/**
	 * Adds to the current processor only, so a later reinit or restart drops this listener.
	 */
	public void addListener(EQSSLTCPProcessor.Listener listener){
		processor.addListener(listener);
	}
	public void removeListener(EQSSLTCPProcessor.Listener listener){
		processor.removeListener(listener);
	}

	public static synchronized TradingEngine getInstance(){
		return SingletonHolder.instance;
	}
	/**
	 * Loaded on the first getInstance call; class initialization runs the constructor once, giving
	 * one shared engine.
	 */
	private static class SingletonHolder{
		private static final TradingEngine instance = new TradingEngine();
	}



	/**
	 * Stops the processor and marks the engine disconnected and shut down, so performTransaction
	 * and restartLogin return early until restart, reinit or a new engine clears isShutdown.
	 * Clearing jsonMaster makes the next relogin load or re-read the master. With isKilled reset,
	 * the engine can log in again once isShutdown is cleared.
	 */
	public void shutdown(){
		processor.shutdown();
		isKilled = false;
		isDisconnected = true;
		isProgressRelogin = false;
		onNeedKeepAlive = false;
		isShutdown = true;
		jsonMaster = "";
	}

	/**
	 * Builds a fresh processor and listener as the constructor does; unlike restart it does not
	 * call shutdown, so the old processor is left as it is and the other flags keep their values.
	 */
	public void reinit(){
		try{
			networkListener		= new NetworkListener();
			processor 			= new EQSSLTCPProcessor("TRADING");
			processor.addListener(networkListener);
			isShutdown = false;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Splits on '|' and joins the items back with '|'; String.split drops trailing empty items, so
	 * "a|b||" becomes "a|b" while "a||b" keeps its empty middle item.
	 */
	public void initAddressList(String addressList){
		String adrItems[] = addressList.split("\\|");
		address ="";
		int ctr = 0;
		for(String adrItem:adrItems){
			if(ctr ==0){
				address +=adrItem;
			}
			else{
				address +="|"+adrItem;
			}

			ctr++;
		}
		LogManager.i(this, "initAddress = "+address);
	}

	/**
	 * Requests every order with the wildcard pair "%|%"; the TR_ORDERLIST reply handler then
	 * chains the match list and advance order list requests.
	 */
	public void realtimeOrder() {
		EQStringTCPTransaction transaction = createTransaction(TradingEngine.TR_ORDERLIST);
		transaction.setData("%"+"|"+"%");
		performTransaction(transaction);
	}

	/**
	 * Media tag sent as the third login field, formed as ANDROID- followed by the application
	 * type.
	 */
	private String getMedia(){
		return "ANDROID"+"-"+BrariZoApplication.APP_TYPE;
	}


	/**
	 * Stores credentials for later relogin2 calls without sending anything.
	 */
	public void setUserInfo(String username, String password,String token){
		this.username = username;
		this.password = password;
		this.token = token;
		passwordMD5 = MD5.getHashString(this.password);
		LogManager.i(this, "setuserinfo:"+username);
	}

	/**
	 * First login: it sends straight to the processor with a 10 second socket timeout, skipping
	 * performTransaction's shutdown, kill and disconnect checks. The payload is
	 * username|md5|media|token. The reply goes directly to client, so unlike relogin2 this method
	 * neither clears isDisconnected nor loads the master; setLoginInfo clears the connection flags
	 * when the caller passes it the reply fields. Clearing isKilled lets later sends through.
	 */
	public void login(String username, String password,String token,final NetworkClient client){
		try{
			this.username = username;
			this.password = password;
			this.passwordMD5 = MD5.getHashString(this.password);
			this.token = token;
			isKilled = false;
			EQStringTCPTransaction trx = createTransaction(TradingEngine.TR_LOGIN);
			trx.setNetworkClient(client);
			trx.setSoTimeout(10000);
			trx.setData(username+"|"+passwordMD5+"|"+getMedia()+"|"+token);
			processor.send(trx);
		}catch (Exception e){
			e.printStackTrace();
			// A send failure reaches client as a TransactionException; with a null client only the
			// stack trace is printed.
			if(client !=null){
				client.onExceptionThrown(processor, new TransactionException(e));
			}
		}
	}

	/**
	 * The engine's own listener on the processor: it tracks disconnects, answers keep-alive ticks
	 * with heartbeats and routes incoming transactions by typedata.
	 */
	private class NetworkListener implements EQSSLTCPProcessor.Listener{
		@Override
		public void onConnected(EQSSLTCPProcessor processor) {
		}
		@Override
		public void setActualServerAddress(EQSSLTCPProcessor processor,	String address) {
		}
		@Override
		public void onNeedHandShake(EQSSLTCPProcessor processor,DataInputStream is, DataOutputStream os) throws Exception {
		}
		@Override
		public void onDisconnected(EQSSLTCPProcessor processor) {
			// Clearing the relogin and heartbeat flags and setting isDisconnected makes the next
			// performTransaction start relogin2; the application is told trading is inactive
			// unless isKilled is set.
			LogManager.i(TradingEngine.this, "ondisconnect.trading");
			isDisconnected = true;
			onNeedKeepAlive = false;
			isProgressRelogin = false;
			if(!isKilled) TradingApplication.getInstance().tradingNotActive();
		}
		@Override
		public void onTransactionReceived(EQSSLTCPProcessor processor,Transaction receivedTrx) {
			// Dispatches by typedata: RTFIX types carry a raw FIX string that becomes a
			// TradingParser event, FRUpdateAccount updates a stored account in place, and the
			// three list replies rebuild order and advance order data. Any other type is only
			// logged.
			EQStringTCPTransaction tr = (EQStringTCPTransaction)receivedTrx;
			LogManager.i(this, "recv.order = "+tr.getTypedata()+":"+tr.getData());
			if(tr.getTypedata().startsWith("RTFIX")){
				try{
					// The event name is the FIX MsgType value, so a message whose MsgType is 8
					// becomes an Event named "8" carrying the parsed Message under PARAM_FIX;
					// parse errors are printed and the message is dropped.
					Message msg = new Message(tr.getData());
					HashMap map = new HashMap();
					map.put(TradingParser.PARAM_FIX, msg);
					TradingParser.instance.pushEvent(new Event(""+msg.getHeader().getField(new MsgType()).getValue(),map));
				}catch (Exception e){
					e.printStackTrace();
				}
			}else if(tr.getTypedata().contentEquals("FRUpdateAccount")){
				// Pipe fields by position: 0 trading id, 4 current ratio, 5 topup, 6 current TL,
				// then 7 to 15 market value, stock value, LQ value, bid, offer, buy, sell, net AC
				// and PL ratio; fields 1 and 2 are read into locals only. Fewer than 16 fields or
				// a non-numeric value throws out of this handler, since this branch has no catch.
				String[] data = tr.getData().split("\\|");
				String tradingId = data[0];
				String custId=data[1];
				String accName=data[2];
				// field 3 is parsed but not used
				Double.parseDouble(data[3]);
				Double currentRatio = Double.parseDouble(data[4]);
				Double topup = Double.parseDouble(data[5]);
				Double currtl=Double.parseDouble(data[6]);
				Double marketVal=Double.parseDouble(data[7]);
				Double stockval=Double.parseDouble(data[8]);
				Double lqvalue=Double.parseDouble(data[9]);
				Double bid=Double.parseDouble(data[10]);
				Double offer=Double.parseDouble(data[11]);
				Double buy=Double.parseDouble(data[12]);
				Double sell=Double.parseDouble(data[13]);
				Double netAc=Double.parseDouble(data[14]);
				Double plratio =Double.parseDouble(data[15]);
				// The account is looked up by trading id as key; an unknown id is logged and the
				// update is dropped.
				Account acc = (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{tradingId});
				if(acc !=null){
					acc.setTopup(topup);
					acc.setCurrTL(currtl);
					acc.setMarketVal(marketVal);
					acc.setStockVal(stockval);
					acc.setLQValue(lqvalue);
					acc.setBid(bid);
					acc.setOffer(offer);
					acc.setBuy(buy);
					acc.setSell(sell);
					acc.setNetAC(netAc);
					acc.setPRatio(plratio);
					acc.setCurrentRatio(currentRatio);
					TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(acc,false);
				}else{
					LogManager.i(this, "not found account = "+tradingId);
				}

			}else if(tr.getTypedata().startsWith(TradingEngine.TR_ORDERLIST)){
				// An order list reply turns heartbeats on. The match list request goes out before
				// the parsing below, so a parse failure does not stop the chain.
				onNeedKeepAlive = true;
				/*
				 * request the match list
				 */
				EQStringTCPTransaction trx = createTransaction(TradingEngine.TR_MATCHLIST);
				trx.setData("%");
				performTransaction(trx);

				// The order model is cleared here and filled from this reply; match rows from the
				// TR_MATCHLIST reply are added later without clearing, so this clear is what
				// resets both. Blank lines and the literal line "empty" are skipped.
				String[] temp = tr.getData().split("\n");
				TradingStore.instance.getModel(TradingStore.DATA_ORDER).clear();
				// A local formatter for this reply, so the parsing here does not use the shared
				// static one.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
				Vector<Order> vOrder = new Vector<Order>(100,10);
				for(int i=0;i<temp.length;i++){
					String[] data = temp[i].split("\\|");
					if(!temp[i].isEmpty() && !temp[i].equals("empty")){
						Order order = new Order(data,dateFormat);
						// The account name is copied onto the order when the trading id matches a
						// stored account.
						Account acc = (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByField(new Object[]{order.getTradingId()}, new int[]{Account.C_TRADINGID});
						if(acc !=null){
							order.setClientIDName(acc.getName());
						}
						order.calculate();
						vOrder.addElement(order);
					}
				}
				// A reply with only blank or "empty" lines leaves the model cleared with no addAll
				// or refresh call.
				if(vOrder.size()>0){
					TradingStore.instance.getModel(TradingStore.DATA_ORDER).addAll(vOrder);
					TradingStore.instance.getModel(TradingStore.DATA_ORDER).refresh();
				}
			} else if(tr.getTypedata().startsWith(TradingEngine.TR_MATCHLIST)){
				// Each line is one pipe-separated trade: field 11 is the order id, field 10 the
				// trading id, which is also used as the account id, fields 6 and 16 are skipped,
				// and field 25 is "1" for own-account trades. A line with fewer than 26 fields
				// throws ArrayIndexOutOfBoundsException, which this branch does not catch.
				String[] temp = tr.getData().split("\n");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
				Vector<Order> vOrder = new Vector<Order>(100,10);

				/**advance order list*/
				EQStringTCPTransaction trx = createTransaction(TradingEngine.TR_ADVANCEORDERLIST);
				trx.setData("%");
				performTransaction(trx);

				for(int i=0;i<temp.length;i++){
					String[] data = temp[i].split("\\|");
					if(!temp[i].isEmpty() && !temp[i].equals("empty")){
						Order order = new Order();
						order.setExchange(order.convertStr(data[0]));
						order.setTradeNo(order.convertStr(data[1]));
						order.setMarketOrderId(order.convertStr(data[2]));
						order.setMarketRef(order.convertStr(data[3]));
						order.setBroker(order.convertStr(order.convertStr(data[4])));
						order.setMatchTime(order.convertDate(data[5], dateFormat));
						String dummy = data[6];
						order.setEntryTime(order.convertDate( data[7], dateFormat));
						order.setStatus(order.convertStr( data[8]));
						order.setEntryBy(order.convertStr(data[9]));
						order.setTradingId(order.convertStr(data[10]));
						order.setId(order.convertStr(data[11]));
						order.setAccId(order.getTradingId());
						order.setInvType(order.convertStr(data[12]));
						order.setBoard(order.convertStr(data[13]));
						order.setContraBroker(order.convertStr(data[14]));
						order.setContraUser(order.convertStr(data[15]));
						dummy = data[16];
						order.setStock(order.convertStr(data[17]));
						order.setBOS(order.convertStr(data[18]));
						order.setPrice(order.convertDouble(data[19]));
						order.setLot(order.convertDouble(data[20]));
						order.setVolume(order.convertDouble(data[21]));
						order.setComplianceId(order.convertStr(data[22]));
						order.setUpdateDate(order.convertDate(data[23], dateFormat));
						order.setUpdateBy(order.convertStr(data[24]));
						order.setTerminalId("");
						order.setMyAccount(data[25].toString().equals("1") ? true  : false);
						order.setIsFloor("0");
						// Match rows in status W or A are stored as P; for example "A" becomes
						// "P", and any other status is kept.
						if((order.getStatus().equals("W") || order.getStatus().equals("A"))){
							order.setStatus("P");
						}
						// Rows with no update date take the match time, so UpdateDate always has a
						// value when a match time was parsed.
						if(order.getUpdateDate() ==null){
							order.setUpdateDate(order.getMatchTime());
						}
						Account acc = (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByField(new Object[]{order.getTradingId()}, new int[]{Account.C_TRADINGID});
						if(acc !=null){
							order.setClientIDName(acc.getName());
						}
						if(order.getIsFloor().equals("")){
							order.setIsFloor("0");
						}
						order.calculate();
						vOrder.addElement(order);
					}
				}
				if(vOrder.size()>0){
					TradingStore.instance.getModel(TradingStore.DATA_ORDER).addAll(vOrder);
					TradingStore.instance.getModel(TradingStore.DATA_ORDER).refresh();
				}
			}else if(tr.getTypedata().equals(TradingEngine.TR_ADVANCEORDERLIST)){
				// The reply is a JSON array parsed with json-simple; each object becomes an
				// AdvanceOrderList that is added and refreshed one at a time. Unlike the order
				// list, this model is not cleared first. A parse or cast error ends the loop
				// through the outer catch and keeps the rows already added.
				try {
					JSONSimpleArray jsonarray = (JSONSimpleArray) JSONValue.parse(tr.getData());
					int count = jsonarray.size();
					for (int i=0;i<count;i++){
						JSONSimpleObject jsonObject = (JSONSimpleObject)jsonarray.get(i);
						LogManager.i(this, "adv.data = "+jsonObject.toString());
						AdvanceOrderList adv	= new AdvanceOrderList();
						adv.setAccId(convertStr(jsonObject.get("accid")));
						adv.setBoard(convertStr(jsonObject.get("board")));
						adv.setBrokerId(convertStr(jsonObject.get("brokerid")));
						adv.setEntryBy(convertStr(jsonObject.get("entryby")));
						adv.setEntryDate(convertDate(jsonObject.get("entrydate")));
						adv.setEntryTerminal(convertStr(jsonObject.get("entryterminal")));
						adv.setEntryWithdraw(convertDate(jsonObject.get("entrywithdraw")));
						adv.setExchange(convertStr(jsonObject.get("exchange")));
						adv.setGtc(convertDate2(jsonObject.get("gtc_valid_date")));
						adv.setId(convertStr(jsonObject.get("orderid")));
						adv.setInvType(convertStr(jsonObject.get("invtype")));
						adv.setIsActive(convertStr(jsonObject.get("isactive")));
						adv.setLot(convertDouble(jsonObject.get("lot")));
						adv.setNote(convertStr(jsonObject.get("note")));
						adv.setOrderType(convertStr(jsonObject.get("ordertype")));
						adv.setOrdType(convertStr(jsonObject.get("ordtype")));
						adv.setPrice(convertDouble(jsonObject.get("price")));
						adv.setStatusId(convertStr(jsonObject.get("statusid")));
						adv.setStock(convertStr(jsonObject.get("stock")));
						adv.setTargetBuyOrSell(convertStr(jsonObject.get("bos")));
						adv.setTargetCondition(convertStr(jsonObject.get("target_cond")));
						adv.setTargetPrice(convertDouble(jsonObject.get("target_price")));
						adv.setTargetStockSumm(convertStr(jsonObject.get("target_stocksumm_type")));
						adv.setTargetType(convertStr(jsonObject.get("target_type")));
						adv.setVolume(convertDouble(jsonObject.get("volume")));
						adv.setWitdrawBy(convertStr(jsonObject.get("withdrawby")));
						adv.setExecutedPrice(convertDouble(jsonObject.get("executed_price")));
						adv.setExecutedDate(convertDate( jsonObject.get("executed_date")));
						adv.setExpiredDate(convertDate( jsonObject.get("expired_date")));
						adv.setTrailingstoppoint(convertDouble( jsonObject.get("trailingstoppoint")));
						// The time arrives as a number in HHmmss form without a leading zero, so
						// 08:00:00 to 09:59:59 have five digits; for example 93015 is padded to
						// "093015" and formatted as 09:30:15.
						int executedTime = convertDouble(jsonObject.get("executed_stocksumm_time")).intValue();
						if(executedTime >= 80000 && executedTime<=95959){
							String ss  = "0"+Integer.toString(executedTime);
							try {
								Date date = timeFormatSimple.parse(ss);
								adv.setExecutedTime(timeFormat.format(date));
							} catch (Exception e) {
								e.printStackTrace();
								adv.setExecutedTime("");
							}
						}else{
							// Six-digit values parse as they are, for example 143000 gives
							// 14:30:00; a value that does not parse leaves ExecutedTime empty.
							String ss  = Integer.toString(executedTime);
							try {
								Date date = timeFormatSimple.parse(ss);
								adv.setExecutedTime(timeFormat.format(date));
							} catch (Exception e) {
								e.getLocalizedMessage();
								adv.setExecutedTime("");
							}
						}
						TradingStore.instance.getModel(TradingStore.DATA_ADVANCE_ORDERLIST).add(adv,false);
						TradingStore.instance.getModel(TradingStore.DATA_ADVANCE_ORDERLIST).refresh(adv);
					}
				}catch (Exception e){e.printStackTrace();}
			}
		}
		@Override
		public void onNeedKeepAlive(EQSSLTCPProcessor processor,DataInputStream is, DataOutputStream os) {
			// Called on the processor's keep-alive tick. A TR_HEARTBEAT with data "empty" is sent
			// only while onNeedKeepAlive is true, which covers the time from a login reply or
			// order list reply up to a disconnect, a relogin start, close or shutdown. The
			// heartbeat reply is only logged.
			LogManager.i(TradingEngine.this, "onNeedKeepAlive "+onNeedKeepAlive);
			if(onNeedKeepAlive){
				EQStringTCPTransaction trx = createTransaction(TradingEngine.TR_HEARTBEAT);
				trx.setData("empty");
				trx.setNetworkClient(new NetworkClient() {
					@Override
					public void onStarted(NetworkProcessor networkProcessor) {
					}
					@Override
					public void onExceptionThrown(NetworkProcessor networkProcessor,TransactionException e) {
					}
					@Override
					public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction responseTrx) {
						EQStringTCPTransaction tr = (EQStringTCPTransaction)responseTrx;
						LogManager.i(TradingEngine.this, "on.rcv.heartbeat = "+tr.getTypedata()+":"+tr.getData());
					}
					@Override
					public void onEnded(NetworkProcessor networkProcessor) {
					}
				});
				// Sent through performTransaction, so the heartbeat obeys the same shutdown, kill
				// and relogin rules as any other request.
				performTransaction(trx);
			}
		}
	}

	/**
	 * True blocks sends through performTransaction and restartLogin and keeps onDisconnected from
	 * reporting trading as inactive; login and setKilled(false) clear it.
	 */
	public void setKilled(boolean b){
		isKilled = b;
	}

	/**
	 * Returns at once after shutdown. Otherwise it re-adds the engine's listener, creating it if
	 * needed, and starts relogin2 only when disconnected with no relogin already running; when
	 * killed it re-adds the listener but does not log in.
	 */
	public void restartLogin(final NetworkClient client){
		LogManager.i(this, "restartLogin.onDisconnected = "+isDisconnected+":isProgressRelogin="+isProgressRelogin +":isKilled="+isKilled+":is.shutdown = "+isShutdown);
		if(isShutdown){
			return;
		}

		if(networkListener ==null){
			networkListener  = new NetworkListener();
		}
		addListener(networkListener);

		if(isKilled){
			return;
		}
		isKilled = false;
		if(isDisconnected && !isProgressRelogin){
			relogin2(client);
		}
	}

	/**
	 * Central send path, synchronized on the engine. When connected it stamps the current address,
	 * sends and returns the transaction pid. When disconnected with no relogin running it starts
	 * relogin2 with a wrapper client that sends trx once the login chain reports success, and
	 * returns "" at once. When a relogin is already running it fails trx's client with "relogin in
	 * progress". An empty return means nothing was sent at this moment.
	 */
	public synchronized String performTransaction(Transaction trx){
		final EQStringTCPTransaction trxtp = (EQStringTCPTransaction)(trx);
		LogManager.i(this, "onDisconnected = "+isDisconnected +":"+trxtp.getTypedata() +":isProgressRelogin="+isProgressRelogin +":isKilled="+isKilled+":isShutdown = "+isShutdown);
		if(isShutdown){
			return "";
		}

		if(networkListener ==null){
			networkListener  = new NetworkListener();
		}
		addListener(networkListener);

		if(isKilled){
			return "";
		}

		isKilled = false;
		if(!isDisconnected){
			try{
				trx.setAddress(getAddress());
				processor.send(trx);
				return trx.getPid();
			}catch (Exception e){
				e.printStackTrace();
				NetworkClient client = trx.getNetworkClient();
				if(client !=null){
					client.onExceptionThrown(processor, new TransactionException(e));
				}
				return "";
			}

		}else{
			if(!isProgressRelogin){
				trx.setAddress(getAddress());
				// The wrapper passes onStarted and onEnded to trx's own client; its
				// onTransactionReceived fires only after the login, and the master load when one
				// is needed, have finished in relogin2, and only then sends trx.
				relogin2(new NetworkClient() {
					@Override
					public void onStarted(NetworkProcessor networkProcessor) {
						if(trx.getNetworkClient() !=null){
							trx.getNetworkClient().onStarted(networkProcessor);
						}
					}

					@Override
					public void onExceptionThrown(NetworkProcessor networkProcessor,	TransactionException e) {
						LogManager.i(this, "onExceptionThrown when login = "+trx.getNetworkClient()+":"+trxtp.getTypedata());
						if(trx.getNetworkClient() !=null){
							// isProgressRelogin is cleared here only when trx has a client, but
							// relogin2's handler clears it after this returns, so it ends false in
							// both cases.
							isProgressRelogin =false;
							trx.getNetworkClient().onExceptionThrown(networkProcessor,e);
						}
					}

					@Override
					public void onTransactionReceived(
							NetworkProcessor networkProcessor,Transaction responseTrx) {
						try{
							// The resend goes straight to the processor, skipping
							// performTransaction's checks; the address is stamped again in case
							// initAddressList ran meanwhile.
							trx.setAddress(getAddress());
							processor.send(trx);
						}catch (Exception e){
							e.printStackTrace();
							NetworkClient client = trx.getNetworkClient();
							if(client !=null){
								client.onExceptionThrown(processor, new TransactionException(e));
							}
						}

					}

					@Override
					public void onEnded(NetworkProcessor networkProcessor) {
						if(trx.getNetworkClient() !=null){
							trx.getNetworkClient().onEnded(networkProcessor);
						}
					}
				});
			}else{
				// A request arriving while a relogin is running is failed, not queued; the caller
				// must send it again later.
				NetworkClient client = trx.getNetworkClient();
				if(client !=null){
					client.onExceptionThrown(processor, new TransactionException(new Exception("relogin in progress")));
				}
			}
		}
		return "";
	}

	/**
	 * Sends whatever the isShutdown, isKilled or isDisconnected flags say; returns the pid, or ""
	 * after reporting the send error to the transaction's client.
	 */
	public String sendByPass(Transaction trx){
		try{
			trx.setAddress(getAddress());
			processor.send(trx);
			return trx.getPid();
		}catch (Exception e){
			e.printStackTrace();
			NetworkClient client = trx.getNetworkClient();
			if(client !=null){
				client.onExceptionThrown(processor, new TransactionException(e));
			}
			return "";
		}
	}

	/**
	 * Sends TR_LOGIN with the stored credentials and a 10 second timeout, marking a relogin in
	 * progress and pausing heartbeats. The internal handler sees two replies: after TR_LOGIN it
	 * stores session info and either requests TR_MASTER with a 75 second timeout through the same
	 * handler or, when the master is already available, reports success to client and calls
	 * realtimeOrder. After TR_MASTER it applies and saves the master before reporting success.
	 * client must be non-null, since the error and reply paths call it without a check.
	 */
	public void relogin2(final NetworkClient client){
		try{
			isProgressRelogin =true;
			onNeedKeepAlive = false;
			EQStringTCPTransaction trx = createTransaction(TradingEngine.TR_LOGIN);
			trx.setSoTimeout(10000);
			trx.setNetworkClient(new NetworkClient() {
				@Override
				public void onStarted(NetworkProcessor networkProcessor) {
					if(client !=null){
						client.onStarted(networkProcessor);
					}
				}
				@Override
				public void onExceptionThrown(NetworkProcessor networkProcessor,
						TransactionException e) {
					// The failure reaches client first; the relogin flag is then cleared so a
					// later performTransaction may try again.
					client.onExceptionThrown(networkProcessor, e);
					isProgressRelogin =false;
				}
				@Override
				public void onTransactionReceived(
						NetworkProcessor networkProcessor,Transaction responseTrx) {
					EQStringTCPTransaction tr = (EQStringTCPTransaction)responseTrx;
					// Any reply, TR_LOGIN or TR_MASTER, marks the engine connected and turns
					// heartbeats on before its type is checked.
					isProgressRelogin =false;
					isDisconnected = false;
					onNeedKeepAlive = true;
					if(tr.getTypedata().equals(TradingEngine.TR_LOGIN)){
						TradingApplication.getInstance().tradingActive();
						String loginInfo[] = tr.getData().split("\\|");
						// isMasterReceived may itself apply the master from storage via setMaster
						// when the saved copy dates from 08:00 today or later.
						boolean isMastrReceived = isMasterReceived();
						LogManager.i(this, "isMasterReceived = "+tr.getTypedata()+":"+tr.getData()+":"+isMastrReceived);
						// The reply must hold at least the session id and client IP as its first
						// two pipe fields.
						TradingEngine.getInstance().setLoginInfo(loginInfo);
						if(isMastrReceived == false){
							EQStringTCPTransaction trxMaster = createTransaction(TradingEngine.TR_MASTER);
							// Passing this handler means the TR_MASTER reply lands in the branch
							// below; performTransaction sends it at once because isDisconnected
							// was cleared above.
							trxMaster.setNetworkClient(this);
							trxMaster.setData("1");
							trxMaster.setSoTimeout(75000);
							performTransaction(trxMaster);
						}else{
							// Success is reported to client before realtimeOrder starts the order,
							// match and advance list chain, so a wrapper from performTransaction
							// resends its request first.
							client.onTransactionReceived(networkProcessor,responseTrx);
							realtimeOrder();
						}
					}else if(tr.getTypedata().equals(TradingEngine.TR_MASTER)){
						try {
							String data = tr.getData();
							// setMaster fills stocks, account types, haircuts, accounts and
							// limits; the raw string and the save time in milliseconds are stored
							// under tradingMaster and tradingMasterDate, which isMasterReceived
							// reads back.
							setMaster(new JSONObject(data));
							com.brarizo.data.Utils.putString("tradingMaster", data);

							com.brarizo.data.Utils.putLong("tradingMasterDate",new Long(new Date().getTime()));

							client.onTransactionReceived(networkProcessor,responseTrx);
							realtimeOrder();
						} catch (Exception e) {
							e.printStackTrace();
							// A bad master reply is reported through this handler's own
							// onExceptionThrown, which notifies client and clears the relogin
							// flag, and then the connection is closed, which also stops
							// heartbeats.
							TransactionException te = new TransactionException(e);
							te.setSentTransaction(tr);
							onExceptionThrown(networkProcessor,te);
							TradingEngine.this.close();
						}
					}
				}
				@Override
				public void onEnded(NetworkProcessor networkProcessor) {
				}
			});
			trx.setData(username+"|"+passwordMD5+"|"+getMedia()+"|"+token);
			processor.send(trx);
		}catch (Exception e){
			e.printStackTrace();
			if(client !=null){
				client.onExceptionThrown(processor, new TransactionException(e));
			}
		}
	}

	/**
	 * Same behaviour as sendByPass: no flag checks, returns the pid or "" after reporting the
	 * failure to the transaction's client.
	 */
	public String performTransaction___backup(Transaction trx){
		try{
			trx.setAddress(getAddress());
			processor.send(trx);
			return trx.getPid();
		}catch (Exception e){
			e.printStackTrace();
			NetworkClient client = trx.getNetworkClient();
			if(client !=null){
				client.onExceptionThrown(processor, new TransactionException(e));
			}
			return "";
		}
	}
	 
	/**
	 * Stamps the address and type only; callers set data, timeout and client before sending.
	 */
	public EQStringTCPTransaction createTransaction(String command){
		EQStringTCPTransaction trx = new EQStringTCPTransaction();
		trx.setAddress(getAddress());
		trx.setTypedata(command);

		return trx;
	}
	
	/**
	 * Reads login reply field 0 as the session id and field 1 as the client IP, so fewer than two
	 * fields throws ArrayIndexOutOfBoundsException. Both are pushed into OrderIDGenerator, and the
	 * engine is marked connected with no relogin running.
	 */
	public void setLoginInfo(String[] loginInfo){
		this.sessionid 	= loginInfo[0];
		this.clientIP 	= loginInfo[1];
		OrderIDGenerator.setTerminalId(clientIP);
		OrderIDGenerator.setSessionid(sessionid);
		isProgressRelogin =false;
		isDisconnected = false;
		LogManager.i(this, "setLoginInfo="+this.sessionid+":"+this.clientIP);
	}
	 
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Closes the connection and stops heartbeats; isDisconnected and the relogin flag change only
	 * when onDisconnected is called.
	 */
	public void close(){
		processor.close();
		onNeedKeepAlive = false;
	}

	/**
	 * Like setMaster but without the account list and quantity limits, so stored accounts and
	 * TradingSetting keep their current values.
	 */
	public void setMasterData(JSONObject master) throws Exception {
		setAccTypeSec(master.getJSONArray("acctypesec"));
		setSecurities(master.getJSONArray("securities"));
		setHairCut(master.getJSONArray("haircut"));
		LogManager.i(this, "load data master done ");
		this.jsonMaster = master.toString();
		this.masterReceivedDate = new Date();
	}

	/**
	 * Applies the sections in order and throws at the first missing or malformed one, leaving the
	 * sections already applied in place; jsonMaster and the receive time are set only after all
	 * five succeed.
	 */
	public void setMaster(JSONObject master) throws Exception{
		setAccTypeSec(master.getJSONArray("acctypesec"));
		setSecurities(master.getJSONArray("securities"));
		setHairCut(master.getJSONArray("haircut"));
		setAccountList(master.getJSONArray("accountlist"));
		setQtyLimit(master.getJSONObject("qtylimit"));
		LogManager.i(this, "load data master done ");
		this.jsonMaster = master.toString();
		this.masterReceivedDate = new Date();
	}

	/**
	 * qtylimit and valuelimit may arrive as Long, Double or Integer depending on how the JSON
	 * number was parsed, and each type is tried in that order; a Double 1.5E7 becomes 15000000.
	 * isrisk must be an Integer or the cast throws ClassCastException. The results go into the
	 * static TradingSetting fields.
	 */
	public void setQtyLimit(JSONObject ob) throws JSONException{
		Long userqtylimit=0L,userlimitvalue=0L;
		Integer isrisk=0;
		try{
			userqtylimit = (Long)ob.get("qtylimit");
		}catch (Exception e){
			e.printStackTrace();
			try{
				userqtylimit = ((Double)ob.get("qtylimit")).longValue();
			}catch (Exception e1){
				e1.printStackTrace();
				// If none of the three types matches, this last cast throws and setQtyLimit fails.
				userqtylimit =new Double(((Integer)ob.get("qtylimit")).intValue()).longValue();
			}
		}

		try{
			userlimitvalue = (Long)ob.get("valuelimit");
		}catch (Exception e){
			try{
				userlimitvalue = ((Double)ob.get("valuelimit")).longValue();
			}catch (Exception e1){
				e1.printStackTrace();
				userlimitvalue =new Double(((Integer)ob.get("valuelimit")).intValue()).longValue();
			}
		}

		isrisk = (Integer)ob.get("isrisk");
		TradingSetting.userQtyLimit = userqtylimit;
		TradingSetting.userValueLimit = userlimitvalue.longValue();
		TradingSetting.isRiskController = isrisk.intValue();
		EQLog.msg("userqtylimit "+userqtylimit+" "+userlimitvalue+":"+isrisk);
	}

	/**
	 * Clears the account model and rebuilds it; ids, name and numeric fields are required, since
	 * getString and getDouble throw JSONException when a key is missing, while acctype, invtype
	 * and flagict are skipped when absent or null.
	 */
	public void setAccountList(JSONArray jsonarray) throws JSONException{
		TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).clear();
		int count = jsonarray.length();
		for (int i=0;i<count;i++){
			JSONObject jsonObject = jsonarray.getJSONObject(i);
			Account acc = new Account();
			acc.setAccId(jsonObject.getString("accid"));
			acc.setTradingId(jsonObject.getString("tradingid"));
			acc.setCustId(jsonObject.getString("custid"));
			acc.setComplianceId(jsonObject.getString("complianceid"));
			acc.setfeeSell(jsonObject.getDouble("fee_sell"));
			acc.setFeeBuy(jsonObject.getDouble("fee_buy"));
			acc.setNetAC(jsonObject.getDouble("netac"));
			acc.setCreditLimit(jsonObject.getDouble("creditlimit"));
			acc.setBuy(jsonObject.getDouble("buy"));
			acc.setSell(jsonObject.getDouble("sell"));
			acc.setOffer(jsonObject.getDouble("offer"));
			acc.setBid(jsonObject.getDouble("bid"));
			acc.setName(jsonObject.getString("name"));
			if(!jsonObject.isNull("acctype"))
				acc.setAccType(jsonObject.getString("acctype"));
			if(!jsonObject.isNull("invtype"))
				acc.setInvType(jsonObject.getString("invtype"));
			if(!jsonObject.isNull("flagict"))
				acc.setFlagict(jsonObject.getString("flagict"));
			LogManager.i(this, "load data account = "+jsonObject.toString());
			TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(acc, false);
		}
		LogManager.i(this, "load data account = "+TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).size()+" ");
	}

	/**
	 * The server haircut is turned into a collateral percentage of 100 minus the haircut, so a
	 * haircut of 30 is stored as "70.0". Two StockParser maps are filled as well: secid to
	 * ismargin, and acctype#secid to that percentage; a later row with the same key overwrites the
	 * earlier one. Every key read here must be present, since JSONObject.get throws for a missing
	 * key.
	 */
	public void setHairCut(JSONArray ob) throws JSONException{
		int count = ob.length();
		Vector<AccStock> vAccStock = new Vector<AccStock>();
		TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK_COLLATERAL).clear();

		for(int i=0;i<count;i++){
			JSONObject temp = (JSONObject)ob.get(i);
			AccStock stock = new AccStock();
			stock.setAccType(temp.get("acctype").toString());
			stock.setStock(temp.get("secid").toString());
			stock.setHaircut(temp.get("haircut").toString());
			String ismargin =  temp.get("ismargin").toString();
			Double hairCut = 100.00-Double.parseDouble(stock.getHaircut());
			stock.setHaircut(hairCut.toString());
			vAccStock.add(stock);

			StockParser.stockAcctypeSecMargin.put(stock.getStock(), ismargin);
			StockParser.stockAcctypeSecCollateral.put(stock.getAccType()+"#"+stock.getStock(), hairCut);

			if(ismargin.equals("0")){
			}
		}
		TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK_COLLATERAL).addAll(vAccStock);

	}

	/**
	 * Builds an account from one pipe-separated TR_ACCOUNT reply and adds it to the store; the
	 * Account constructor maps the fields by position.
	 */
	public Account onTRAccount(String data){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		Account a = new Account(data.split("\\|"),sdf);
		TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).add(a,false);

		return a;
	}

	/**
	 * Each non-empty line becomes a Portfolio, sized with the stock's lot size, or
	 * Utils.defaultLotSize when the stock is not stored, and priced from the RG-board feed
	 * summary. A TOTAL row sums PL value, RA market value, last-price value and gross value, and
	 * its PL percent is recomputed from the totals at the end. The literal reply "empty" returns
	 * an empty list and stores nothing.
	 */
	public List<Portfolio> onTRPortfolio(String data){
		List<Portfolio> resultList = new ArrayList<Portfolio>();
		if(data.contentEquals("empty")){
			return resultList;
		}
		Stock stock = null;
		String[] portfData = data.split("\n");
		Portfolio portfolio = null;
		portfolio = new Portfolio();
		Portfolio portfolioTmp = new Portfolio();
		portfolioTmp.setPLPercent(0.00);
		portfolioTmp.setPLValue(0.00);
		portfolioTmp.setMarketValRA(0.00);
		portfolioTmp.setValueLastPrice(0.00);
		portfolioTmp.setGrossValue(0.00);
		for(int i=0;i<portfData.length;i++){
			LogManager.i(this, "portf="+portfData[i]);
			if(portfData[i].isEmpty()){

			}else{
				String[] data_port=portfData[i].split("\\|");
				stock = new Stock();
				// Field 1 is the stock code; this temporary Stock only carries the key for the
				// store lookup.
				stock.setSecurities(data_port[1]);
				stock = (Stock)TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new String[]{stock.getSecurities()});
				double lotSize = 1;
				if(stock != null){
					lotSize = stock.getLotSize().doubleValue();
				}else{
					lotSize = Utils.defaultLotSize.intValue();
				}
				portfolio= new Portfolio(data_port,lotSize);

	 			// Feed summaries are keyed as stock#board, so a stock XYZ is looked up as
	 			// "XYZ#RG"; the RG board is used for every line.
	 			String key = portfolio.getStock()+"#RG";

	 			StockSummary ss = (StockSummary)FeedParser.getInstance().get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(key);
	 			if(ss !=null ){
	 				// A closing price of 0 falls back to the previous price; with no feed summary
	 				// the last price stays as the Portfolio constructor set it.
	 				if(ss.getClosing() >0){
						portfolio.setLastPrice(ss.getClosing());
		 			}else{
		 				portfolio.setLastPrice(ss.getPrevious());
		 			}
	 			}
	 			portfolio.calculate();

	 			portfolioTmp.setTradingId(portfolio.getTradingId());
	 			portfolioTmp.setStock("TOTAL");
	 			// This per-line percent is added into the total only for now; the total's percent
	 			// is replaced after the loop.
	 			Double plpercent = (portfolio.getPLValue()/portfolio.getGrossValue())*100;
				portfolioTmp.setPLValue(portfolioTmp.getPLValue()+portfolio.getPLValue());
				portfolioTmp.setMarketValRA(portfolioTmp.getMarketValRA()+portfolio.getMarketValRA());
				portfolioTmp.setPLPercent(portfolioTmp.getPLPercent()+plpercent);
				portfolioTmp.setValueLastPrice(portfolioTmp.getValueLastPrice()+portfolio.getValueLastPrice());
				portfolioTmp.setGrossValue(portfolioTmp.getGrossValue()+portfolio.getGrossValue());
				TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO).add(portfolio,false);
				resultList.add(portfolio);
			}
		}
		// The total's percent comes from the summed values: PL values 100 and -50 over gross
		// values 1000 and 1000 give (50/2000)*100 = 2.5, and a zero gross gives 0.
		portfolioTmp.setPLPercent(portfolioTmp.getGrossValue() != 0 ? (portfolioTmp.getPLValue()/portfolioTmp.getGrossValue())*100 : 0.00);
		// The TOTAL row is stored only when its stock and trading id are non-empty, so lines
		// carrying an empty trading id add no summary row.
		if(!portfolioTmp.getStock().isEmpty() && !portfolioTmp.getTradingId().isEmpty()){
			TradingStore.instance.getModel(TradingStore.DATA_PORTFOLIO_SUMM).add(portfolioTmp, false);
		}
		return resultList;
	}

	/**
	 * Rebuilds the stock model from the master securities; every key read here must be present,
	 * since JSONObject.get throws for a missing key. Numeric fields go through convertDouble,
	 * which accepts Double, Long, String or Integer values. Preopening is true only when the value
	 * prints as "1", and remarks2 is also copied into StockParser.stockRemarks2 by secid.
	 */
	public void setSecurities(JSONArray jsonarray) throws JSONException {
		int count = jsonarray.length();
		TradingStore.instance.getModel(TradingStore.DATA_STOCK).clear();
		Vector<Stock> vStock = new Vector<Stock>();
		for(int i=0;i<count;i++){
			JSONObject temp = (JSONObject)jsonarray.get(i);
			Stock stock = new Stock();
			stock.setSecurities(temp.get("secid").toString());
			stock.setName(temp.get("secname")!=null?temp.get("secname").toString():"");
			stock.setLotSize(convertDouble(temp.get("seclotsize")));
			stock.setClosingPrice(convertDouble(temp.get("closingprice")));
			stock.setLastPrice(convertDouble(temp.get("marketprice")));
			stock.setPreopening(temp.get("ispreopening").toString().equals("1")?true:false);
			String remarks = temp.getString("remarks2");
			stock.setRemarks(remarks);
			StockParser.stockRemarks2.put(stock.getSecurities(), remarks );
			Log.i(this.getClass().toString(), "stock "+stock.getSecurities());
			vStock.add(stock);
		}
		TradingStore.instance.getModel(TradingStore.DATA_STOCK).addAll(vStock);
	}

	/**
	 * Rebuilds the account-type stock model and, for each account type, a comma-terminated list of
	 * its stocks passed to StockParser.putStockTypeBulk; rows (M,AAA), (M,BBB) and (R,AAA) give M
	 * as "AAA,BBB," and R as "AAA,". Hashtable iteration order is unspecified, so the types reach
	 * putStockTypeBulk in no fixed order.
	 */
	public void setAccTypeSec(JSONArray jsonarray) throws JSONException{
		int count = jsonarray.length();
		TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK).clear();
		Vector<AccStock> vAccStock = new Vector<AccStock>();
		Hashtable<String, String> typeStocks=new Hashtable<>();
		for(int i=0;i<count;i++){
			JSONObject temp = (JSONObject)jsonarray.get(i);
			AccStock stock = new AccStock();
			stock.setAccType(temp.get("acctype").toString());
			stock.setStock(temp.get("secid").toString());
			stock.setHaircut(temp.get("haircut").toString());
			vAccStock.add(stock);
			String stocks = typeStocks.get(stock.getAccType());
			if(stocks == null) stocks = "";
			stocks += stock.getStock()+",";
			typeStocks.put(stock.getAccType(), stocks);
		}
		LogManager.i(this, "EVENT_DATAACCSTOCK size "+typeStocks.size()+"");
		for(String key: typeStocks.keySet()){
			LogManager.i(this, "EVENT_DATAACCSTOCK size "+key+":"+typeStocks.get(key));
			StockParser.putStockTypeBulk(key, typeStocks.get(key));
		}
		TradingStore.instance.getModel(TradingStore.DATA_ACCSTOCK).addAll(vAccStock);
	}

	/**
	 * Builds an FD message to withdraw an advance order after stamping advOrder with the withdraw
	 * time and the upper-cased user; OrigClOrdID and ClOrdID both carry the advance order id.
	 * username must be set, since toUpperCase is called on it.
	 */
	public Message createWithdrawAdvance(AdvanceOrderList advOrder){
		advOrder.setEntryWithdraw(OrderIDGenerator.getTime());
		advOrder.setWitdrawBy(username.toUpperCase());
		Message msg = new Message();
		msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
		msg.getHeader().setField(new MsgType("FD"));
		msg.setField(new OrigClOrdID(advOrder.getId()));
		msg.setField(new ClOrdID(advOrder.getId()));
		msg.setField(new quickfix.field.Account(advOrder.getInvType()));
		msg.setField(new ClientID(advOrder.getWithdrawBy()));
		msg.setField(new Symbol(advOrder.getStock()));
		msg.setField(new SymbolSfx(advOrder.getBoard()));
		msg.setField(new OrderQty(advOrder.getVolume().doubleValue()));
		msg.setString(666677, advOrder.getWithdrawBy());//withdrawby 
		msg.setString(666679, advOrder.getWithdrawBy());//withdrawterminalid
		msg.setField(new HandlInst(advOrder.getHandInst()));
		msg.setString(666676, advOrder.getAccId());
		return msg;
	}

	/**
	 * Builds one F message per order, in input order; each order is first stamped with withdraw
	 * and update time, user and terminal, which the message then reads. Side is the first BOS
	 * character, with 'M' sent as '1'.
	 */
	public Vector<Message> createWithdrawMulti(Vector<Order> withdrawOrders){
		Vector<Message> vMessage = new Vector<Message>();
		for(int i=0;i<withdrawOrders.size();i++){
			Order order = withdrawOrders.elementAt(i);
			order.setWithdrawTime(OrderIDGenerator.getTime());
			order.setWithdrawBy(username.toUpperCase());
			order.setWithdrawTerminal(OrderIDGenerator.getTerminal());

			order.setUpdateBy(username.toUpperCase());
			order.setUpdateDate(OrderIDGenerator.getTime());

			Message msg = new Message();
			msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
			msg.getHeader().setField(new MsgType("F"));
			msg.setField(new OrigClOrdID(order.getId()));
			msg.setField(new OrderID(order.getMarketOrderId()));
			msg.setField(new ClOrdID(order.getId()));
			msg.setField(new quickfix.field.Account(order.getInvType()));
			msg.setField(new ClientID(order.getWithdrawBy()));
			msg.setField(new Symbol(order.getStock()));
			msg.setField(new SymbolSfx(order.getBoard()));
			msg.setField(new Side(order.getBOS().charAt(0) == 'M' ? '1' : order.getBOS().charAt(0)));
			msg.setField(new TransactTime(order.getWithdrawTime()));
			msg.setField(new OrderQty(order.getVolume().doubleValue()));
			msg.setField(getTime(666671, order.getWithdrawTime()));
			msg.setString(666674, order.getIsFloor());
			msg.setString(666677, order.getWithdrawBy());//withdrawby
			msg.setString(666679, order.getWithdrawTerminal());//withdrawterminalid
			msg.setField(new HandlInst(order.getHandInst()));
			msg.setString(8007, order.getIsBasketOrder());

			// This later setField replaces the OrderQty set above, so the message carries 2 when
			// HandlInst is '3' and 1 otherwise instead of the volume.
			if(order.getHandInst() == '3'){
				msg.setField(new OrderQty(2.00));
			}else{
				msg.setField(new OrderQty(1.00));
			}
			vMessage.add(msg);
		}
		return vMessage;
	}
	
	/**
	 * Builds an ADTSB message: a new-order body from ord plus advOrder's trailing stop settings in
	 * tags 12011 to 12021. Both objects are first set to status SE and stamped with the entry
	 * time, user and terminal. The stock must be in DATA_STOCK, since its preopening flag is read
	 * without a null check.
	 */
	public Message createAdvanceOrderListTrailingStopBuyFirst(Order ord,AdvanceOrderList advOrder){
		advOrder.setStatusId("SE");
		advOrder.setEntryDate(OrderIDGenerator.getTime());
		advOrder.setEntryBy(username.toUpperCase());
		advOrder.setEntryTerminal(OrderIDGenerator.getTerminal());
		advOrder.setEntryTerminal(OrderIDGenerator.getTerminal());
		ord.setStatus("SE");
		ord.setEntryTime(OrderIDGenerator.getTime());
		ord.setEntryBy(username.toUpperCase());
		ord.setEntryTerminal(OrderIDGenerator.getTerminal());

		ord.setUpdateBy(username.toUpperCase());
		ord.setUpdateDate(OrderIDGenerator.getTime());
		ord.setTerminalId(OrderIDGenerator.getTerminal());
		String stockId=ord.getStock();
		Stock stock= (Stock)TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new String[]{stockId});
		boolean preopening=stock.isPreopening();
		
		Message msg = new Message();
		msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
		msg.getHeader().setField(new MsgType("ADTSB"));
		msg.setField(new ClOrdID(ord.getId()));
		msg.setField(new ClientID(ord.getEntryBy()));
		msg.setField(new quickfix.field.Account(ord.getInvType()));
		msg.setField(new HandlInst(ord.getHandInst()));
		msg.setField(new Symbol(ord.getStock()));
		msg.setField(new SymbolSfx(ord.getBoard()));
		msg.setField(new Side(ord.getBOS().charAt(0) ));
		msg.setField(getTime(TransactTime.FIELD, ord.getEntryTime()));
		msg.setField(new OrderQty(ord.getVolume()));
		msg.setField(new OrdType(ord.getOrdType().charAt(0)));
		msg.setField(new Price(ord.getPrice()));
		msg.setField(new TimeInForce(ord.getOrderType().charAt(0)));
		msg.setString(ComplianceID.FIELD, ord.getComplianceId());
		msg.setField(getTime(666671,ord.getEntryTime()));
		msg.setDouble(666672, ord.getCounter());
		msg.setDouble(666673, ord.getSplitTo());
		msg.setString(666675, ord.getExchange());
		msg.setString(666676, ord.getAccId());
		msg.setString(666677, ord.getEntryBy());
		msg.setString(666678, ord.getMarketref());
		msg.setString(666679, ord.getEntryTerminal());
		msg.setString(8007, ord.getIsBasketOrder());
		msg.setString(7043, ord.getBroker());
		msg.setString(7044, ord.getCurrency());
		msg.setString(10008, preopening ?"1":"0");

		// Here GTC is chosen by the presence of a GTC date, whereas createOrder and
		// createOrderMulti use the isGtc flag.
		if(ord.getGtcDate() !=null){
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMdd");
			msg.setString(10010, "1");
			msg.setString(10011, dtf.format(ord.getGtcDate()));
		}else{
			msg.setString(10010,"0");
		}
		
		if(ord.getBasketTime() !=null){
			msg.setField(getTime(8008, ord.getBasketTime()));
		}
		msg.setString(12011, advOrder.getTargetCondition());
		msg.setString(12012, advOrder.getTargetType());
		msg.setDouble(12018,advOrder.getTrailingstoppoint());

		msg.setDouble(12019,advOrder.getPrice());
		msg.setDouble(12020,advOrder.getLot());
		msg.setString(12021, advOrder.getId());

		msg.setString(440, " ");
		return msg;
	}

	/**
	 * Builds a D message for one order after stamping it: status becomes SE when it was "o" and ST
	 * for any other value, entry and update user, terminal and time are set, and the basket flag
	 * becomes "0". Currency tag 7044 is fixed to IDR here. The stock must be in DATA_STOCK for the
	 * preopening flag.
	 */
	public Message createOrder(Order order) {
		// A blank Order whose compliance id fills tag 7052 for negotiated deals.
		Order cancelOrder = new Order();
		LogManager.i(this,"execute EVENT_CREATEORDER "+order.toString());
		order.setStatus(order.getStatus().equals("o") ?"SE":"ST" );
		order.setEntryTime(OrderIDGenerator.getTime());
		order.setEntryBy(username.toUpperCase());
		order.setEntryTerminal(OrderIDGenerator.getTerminal());
		order.setUpdateBy(username.toUpperCase());
		order.setUpdateDate(OrderIDGenerator.getTime());
		order.setTerminalId(OrderIDGenerator.getTerminal());
		order.setIsBasketOrder("0");
		String stockId=order.getStock();
		Stock stock= (Stock)TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new String[]{stockId});
		boolean preopening=stock.isPreopening();


		Message msg = new Message();
		msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
		msg.getHeader().setField(new MsgType("D"));
		msg.setField(new ClOrdID(order.getId()));
		msg.setField(new ClientID(order.getEntryBy()));
		msg.setField(new quickfix.field.Account(order.getInvType()));
		msg.setField(new HandlInst(order.getHandInst()));
		msg.setField(new Symbol(order.getStock()));
		msg.setField(new SymbolSfx(order.getBoard()));
		msg.setField(new Side(order.getBOS().charAt(0) ));
		msg.setField(getTime(TransactTime.FIELD, order.getEntryTime()));
		msg.setField(new OrderQty(order.getVolume()));
		msg.setField(new OrdType(order.getOrdType().charAt(0)));
		msg.setField(new Price(order.getPrice()));
		msg.setField(new TimeInForce(order.getOrderType().charAt(0)));
		msg.setString(ComplianceID.FIELD, order.getComplianceId());
		msg.setField(getTime(666671,order.getEntryTime()));
		msg.setDouble(666672, order.getCounter());
		msg.setDouble(666673, order.getSplitTo());
		msg.setString(666675, order.getExchange());
		msg.setString(666676, order.getAccId());
		msg.setString(666677, order.getEntryBy());
		msg.setString(666678, order.getMarketref());
		msg.setString(666679, order.getEntryTerminal());
		msg.setString(8007, order.getIsBasketOrder());
		msg.setString(7043, order.getBroker());
		msg.setString(7044, "IDR");
		msg.setString(10008, preopening ?"1":"0");

		// When isGtc is "1" the GTC date must be set, since formatting a null date throws.
		if(order.getIsGtc().equals("1") ){
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMdd");
			msg.setString(10010, "1");
			msg.setString(10011, dtf.format(order.getGtcDate()));
		}else{
			msg.setString(10010,"0");
		}

		if(order.getBasketTime() !=null){
			msg.setField(getTime(8008, order.getBasketTime()));
		}

		// HandlInst '3' adds the negotiated-deal fields: deal reference, contra broker and trader,
		// and contra order, account and investor type in tags 7045 to 7052.
		if(order.getHandInst() == '3'){
			msg.setField(new IOIid(order.getNegDealRef()));//negdealref
			msg.setField(new ContraBroker(order.getContraBroker()));
			msg.setField(new ContraTrader(order.getContraUser()));

			msg.setString(7045, order.getOrderIDContra());//orderidcontra
			msg.setString(7046, order.getAccIDContra());// accidcontra
			msg.setString(7047, order.getInvTypeContra());// invtypecontra
			msg.setString(7048, order.getContraBroker());//contraBroker
			msg.setString(7049, order.getContraUser());//contraUser
			msg.setString(7050, order.getNegDealRef());//NegDealRef
			msg.setString(7051, order.getContraBroker());
			msg.setString(7052, cancelOrder.getComplianceId());
		}
		msg.setString(440, " ");
		return msg;
	}
	

	/**
	 * Treats an amend as a replacement: oldOrder gets status SA and amend stamps, and newOrder
	 * gets status SE, entry stamps copied from the amend, its own id as market ref, and links back
	 * to oldOrder's ids and done volume while oldOrder links forward. The old row is refreshed and
	 * the new one added to the order store before the G message is built, so the store shows the
	 * pending amend once this returns. Unlike createOrder, username is used as given, not
	 * upper-cased.
	 */
	public Message createAmendOrder(Order oldOrder,Order newOrder){
		oldOrder.setAmendBy(username);
		oldOrder.setAmendTerminal(OrderIDGenerator.getTerminal());
		oldOrder.setAmendTime(OrderIDGenerator.getTime());
		oldOrder.setStatus("SA");
		oldOrder.setUpdateBy(username);
		oldOrder.setUpdateDate(OrderIDGenerator.getTime());
		oldOrder.setTerminalId(OrderIDGenerator.getTerminal());

		newOrder.setStatus("SE");
		newOrder.setEntryBy(oldOrder.getAmendBy());
		newOrder.setEntryTerminal(oldOrder.getAmendTerminal());
		newOrder.setEntryTime(oldOrder.getAmendTime());
		newOrder.setMarketRef(newOrder.getId());
		newOrder.setPrevOrderId(oldOrder.getId());
		newOrder.setPrevMarketOrderId(oldOrder.getMarketOrderId());
		newOrder.setPrevDoneVolume(oldOrder.getDoneVol());

		oldOrder.setNextOrderId(newOrder.getId());
		oldOrder.setNextMarketOrderId(newOrder.getMarketOrderId());

		newOrder.setUpdateBy(username);
		newOrder.setUpdateDate(OrderIDGenerator.getTime());
		newOrder.setTerminalId(OrderIDGenerator.getTerminal());
		// Order rows are keyed by order id and trade number.
		int idx = TradingStore.instance.getModel(TradingStore.DATA_ORDER).getIndexByKey(new String[]{oldOrder.getId(),oldOrder.getTradeNo()});
		TradingStore.instance.getModel(TradingStore.DATA_ORDER).refresh(idx);
		TradingStore.instance.getModel(TradingStore.DATA_ORDER).add(newOrder,false);

		Message msg = new Message();
		msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
		msg.getHeader().setField(new MsgType("G"));
		msg.setField(new OrderID(oldOrder.getMarketOrderId()));
		msg.setField(new ClientID(oldOrder.getAmendBy()));
		msg.setField(new OrigClOrdID(oldOrder.getId()));
		msg.setField(new ClOrdID(newOrder.getId()));
		msg.setField(new quickfix.field.Account(newOrder.getInvType()));
		msg.setField(new HandlInst(newOrder.getHandInst()));
		msg.setField(new Symbol(newOrder.getStock()));
		msg.setField(new Side(newOrder.getBOS().charAt(0)));
		msg.setField(getTime(TransactTime.FIELD, oldOrder.getAmendTime()));
		msg.setField(new OrderQty(newOrder.getVolume()));
		msg.setField(new OrdType(newOrder.getOrdType().charAt(0)));
		msg.setField(new Price(newOrder.getPrice()));
		msg.setField(new TimeInForce(newOrder.getOrderType().charAt(0)));
		msg.setString(ComplianceID.FIELD, newOrder.getComplianceId());
		msg.setField(getTime(666671,oldOrder.getAmendTime()));
		msg.setString(666674, oldOrder.getIsFloor());
		msg.setString(666677, oldOrder.getAmendBy());
		msg.setString(666678, newOrder.getMarketref());
		msg.setString(666679, oldOrder.getAmendTerminal());
		msg.setField(new HandlInst(newOrder.getHandInst()));
		msg.setField(new SymbolSfx(newOrder.getBoard()));
		msg.setString(666676, newOrder.getAccId());

		// Negotiated deals also carry the contra broker and user on the amend.
		if(newOrder.getHandInst() == '3'){
			msg.setString(7048, newOrder.getContraBroker());//contraBroker
			msg.setString(7049, newOrder.getContraUser());//contraUser
		}

		return msg;
	}

	
	/**
	 * Builds an AD message from an advance order: status becomes SE when it was "o" and ST
	 * otherwise. Side comes from the target buy or sell, counter and split are fixed at 1 and the
	 * basket flag at "0", and the target condition, type, stock summary, price and trailing points
	 * go in tags 12011 to 12018. GTC and expiry dates, when set, are sent as yyyyMMdd.
	 */
	public Message createAdvanceOrderList(AdvanceOrderList advOrder) {
		advOrder.setStatusId(advOrder.getStatusId().equals("o")?"SE":"ST" );
		advOrder.setEntryDate(OrderIDGenerator.getTime());
		advOrder.setEntryBy(username.toUpperCase());
		advOrder.setEntryTerminal(OrderIDGenerator.getTerminal());
		advOrder.setEntryTerminal(OrderIDGenerator.getTerminal());


		Message msg = new Message();
		msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
		msg.getHeader().setField(new MsgType("AD"));
		msg.setField(new ClOrdID(advOrder.getId()));
		msg.setField(new ClientID(advOrder.getEntryBy()));
		msg.setField(new quickfix.field.Account(advOrder.getInvType()));
		msg.setField(new HandlInst(advOrder.getHandInst()));
		msg.setField(new Symbol(advOrder.getStock()));
		msg.setField(new SymbolSfx(advOrder.getBoard()));
		msg.setField(new Side(advOrder.getTargetBuyOrSell().charAt(0) ));//target BUY OR SELL
		msg.setField(getTime(TransactTime.FIELD, advOrder.getEntryDate()));
		msg.setField(new OrderQty(advOrder.getVolume()));
		msg.setField(new OrdType(advOrder.getOrdType().charAt(0)));
		msg.setField(new Price(advOrder.getPrice()));
		msg.setField(new TimeInForce(advOrder.getOrderType().charAt(0)));
		msg.setString(ComplianceID.FIELD, advOrder.getComplianceId());
		msg.setField(getTime(666671,advOrder.getEntryDate()));
		msg.setDouble(666672, 1);
		msg.setDouble(666673, 1);
		msg.setString(666675, advOrder.getExchange());
		msg.setString(666676, advOrder.getAccId());
		msg.setString(666677, advOrder.getEntryBy());
		msg.setString(666678, advOrder.getId());
		msg.setString(666679, advOrder.getEntryTerminal());
		msg.setString(8007, "0");
		msg.setString(7043, advOrder.getBrokerId());
		msg.setString(7044, advOrder.getCurrency());
		msg.setString(12011, advOrder.getTargetCondition());
		msg.setString(12012, advOrder.getTargetType());
		msg.setString(12013, advOrder.getTargetStockSumm());
		msg.setDouble(12014, advOrder.getTargetPrice());
		msg.setDouble(12018,advOrder.getTrailingstoppoint());

		if(advOrder.getGtc() !=null){
			msg.setString(10010, "1");
			msg.setField(getGtcDate(10011, advOrder.getGtc()));
		}else{
			msg.setString(10010,"0");
		}
		if(advOrder.getExpiredDate() !=null){
			msg.setField(getGtcDate(ExpireDate.FIELD, advOrder.getExpiredDate()));
		}
		msg.setString(440, " ");
		return msg;
	}

	/**
	 * Formats the date as eight digits yyyyMMdd while holding the shared formatter's lock.
	 */
	public StringField getGtcDate(int tag,Date date){
		StringField time = null;
		synchronized (dateFormat2) {
			time = new StringField(tag,dateFormat2.format(date));
		}
		return time;
	}

	/**
	 * Builds one D message per order for a single stock whose preopening flag is read once from
	 * DATA_STOCK, which must hold it. Unlike createOrder, status, update fields and basket flag
	 * are left as each order holds them, and currency comes from each order.
	 */
	public Vector<Message> createOrderMulti(Vector<Order> orderMulti,String stockId) {
		Vector<Message> vMessage = new Vector<Message>();
		Stock stock= (Stock)TradingStore.instance.getModel(TradingStore.DATA_STOCK).getDataByKey(new String[]{stockId});
		boolean preopening=stock.isPreopening();

		for(int i=0;i<orderMulti.size();i++){
			Order order = orderMulti.elementAt(i);
			// stamped as createOrder stamps a single order: the message reads these
			order.setEntryTime(OrderIDGenerator.getTime());
			order.setEntryBy(username.toUpperCase());
			order.setEntryTerminal(OrderIDGenerator.getTerminal());
			
			Message msg = new Message();
			msg.getHeader().setField(new BeginString("FIX.4.0-EQ"));
			msg.getHeader().setField(new MsgType("D"));
			msg.setField(new ClOrdID(order.getId()));
			msg.setField(new ClientID(order.getEntryBy()));
			msg.setField(new quickfix.field.Account(order.getInvType()));
			msg.setField(new HandlInst(order.getHandInst()));
			msg.setField(new Symbol(order.getStock()));
			msg.setField(new SymbolSfx(order.getBoard()));
			msg.setField(new Side(order.getBOS().charAt(0) ));
			msg.setField(getTime(TransactTime.FIELD, order.getEntryTime()));
			msg.setField(new OrderQty(order.getVolume()));
			msg.setField(new OrdType(order.getOrdType().charAt(0)));
			msg.setField(new Price(order.getPrice()));
			msg.setField(new TimeInForce(order.getOrderType().charAt(0)));
			msg.setString(ComplianceID.FIELD, order.getComplianceId());
			msg.setField(getTime(666671,order.getEntryTime()));
			msg.setDouble(666672,order.getCounter());
			msg.setDouble(666673,order.getSplitTo());
			msg.setString(666675, order.getExchange());
			msg.setString(666676, order.getAccId());
			msg.setString(666677, order.getEntryBy());
			msg.setString(666678, order.getMarketref());
			msg.setString(666679, order.getEntryTerminal());
			msg.setString(8007, order.getIsBasketOrder());
			msg.setString(7043, order.getBroker());
			msg.setString(7044, order.getCurrency());
			msg.setString(10008, preopening ?"1":"0");

			if(order.getBasketTime() !=null){
				msg.setField(getTime(8008, order.getBasketTime()));
			}
			
			msg.setString(440, " ");

			if(order.getIsGtc().equals("1")){
				SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMdd");
				msg.setString(10010, "1");
				msg.setString(10011, dtf.format(order.getGtcDate()));
			}else{
				msg.setString(10010,"0");
			}
			vMessage.add(msg);
		}

		return vMessage;
	}

	/**
	 * Formats as yyyyMMdd-HH:mm:ss while holding the shared formatter's lock.
	 */
	private StringField getTime(int tag,Date date){
		StringField time = null;
		synchronized (dateFormat) {
			time = new StringField(tag,dateFormat.format(date));
		}
		return time;
	}

	/**
	 * Parses with the yyyyMMdd-HH:mm:ss pattern; null or unparseable input gives null rather than
	 * an exception.
	 */
	private Date convertDate(Object obj){
		Date date=null;
		try {
			if(obj !=null){
				synchronized (dateFormat) {
					date = dateFormat.parse(obj.toString());
				}
			}
		}catch (Exception e) {
		}
		return date;
	}

	/**
	 * Parses with the yyyyMMdd pattern; null or unparseable input gives null.
	 */
	private Date convertDate2(Object obj){
		Date date;
		synchronized (dateFormat2) {
			date = null;
			try {
				if(obj !=null){
					date = dateFormat2.parse(obj.toString());
				}
			}catch (Exception e) {
				return null;
			}
		}
		return date;
	}

	/**
	 * null becomes an empty string; a non-String value throws ClassCastException, which ends the
	 * advance list loop through its catch.
	 */
	private String convertStr(Object obj){
		String s = "";
		if(obj==null){
			s="";
		}else{
			s = (String)obj;
		}
		return s;
	}

	/**
	 * Answers true at once when jsonMaster holds data. Otherwise it reads the stored copy and its
	 * save time: a copy saved before 08:00 today counts as stale, so one saved yesterday evening
	 * or today at 07:59 gives false, while one saved today at 08:05 is applied through setMaster
	 * and gives true. A missing save time reads as 0, which is before any cutoff; any parse or
	 * setMaster failure returns false.
	 */
	public boolean isMasterReceived(){
		if(jsonMaster != null && !jsonMaster.isEmpty() && !jsonMaster.toLowerCase().equals("empty")){
			return true;
		}else{
			try {
				String key = "tradingMaster";
				String data = com.brarizo.data.Utils.getString(key, "");
				Long dtime =com.brarizo.data.Utils.getLong(key+"Date", 0l);
				
				Date refDate = new Date(dtime);
				Date today = new Date();
				
				// The cutoff is built by formatting today's date, appending 08:00:00 and parsing
				// it back, all in the device's default time zone.
				SimpleDateFormat dateF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				String str =  (new SimpleDateFormat("dd/MM/yyyy")).format(today)+" 08:00:00";
				Date date = dateF.parse(str);
				
				String dtnow = dateF.format(today);
				if(refDate.before(date)){
					LogManager.i(this, "trading.isMasterReceived.false.before.080000 dtime= "+dateF.format(refDate)+":endDate="+dateF.format(date));
					return false;
				}else{
					LogManager.i(this, "isMasterReceived.fromdb dtime= "+refDate+",data="+data);
					if(data == null || data.isEmpty()){
						return false;
					}
				}
				
				setMaster(new JSONObject(data));

				return true;
			}catch (Exception e){
				e.printStackTrace();
				return false;
			}
		}
	}

	public void reconnect() {
		
	}
	/**
	 * Shuts the current processor down, then builds a fresh processor and listener and clears
	 * isShutdown; isDisconnected stays true, so the next performTransaction starts relogin2.
	 * Listeners added through addListener are not moved to the new processor.
	 */
	public void restart() {
		shutdown();
		networkListener		= new NetworkListener();
		processor 			= new EQSSLTCPProcessor("TRADING");
		processor.addListener(networkListener);
		isShutdown = false;
	}


	/**
	 * key names a stored preference that holds an account id; when that id is not in the store the
	 * first stored account is returned instead, and null only when the store is empty.
	 */
	public Account getDefaultAccount(String key){
		String accid = com.brarizo.data.Utils.getString(key, "");
		Account acc = (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT).getDataByKey(new Object[]{accid});

		if(acc ==null && TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT.intValue()).size()>0){
			acc = (Account)TradingStore.instance.getModel(TradingStore.DATA_ACCOUNT.intValue()).getDataByIndex(0);
			return acc;
		}else{
			return acc;
		}
	}

	/**
	 * Accepts Double, Long, numeric String or Integer, tried in that order: Long 100 gives 100.0
	 * and "12.5" gives 12.5, and null gives null. Any other type makes the final Integer cast
	 * throw ClassCastException to the caller.
	 */
	private Double convertDouble(Object obj){
		Double l=null;
		try{
			if(obj !=null){
				l = (Double)obj;
			}
		}catch (Exception e){
			try{
				l = ((Long)obj).doubleValue();
			}catch (Exception e1){
				try {
					l = Double.parseDouble((String)obj);
				}catch (Exception e2){
					l =((Integer)obj).doubleValue();
				}
			}
		}
		return l;
	}
}
