/*
 * Holds user preferences in three stores: a per-layout table of display settings and window layout
 * saved under data/layout, a notification-preference map saved to configsettings.dat, and fixed
 * trading-session times. The static block creates the single instance and passes it to
 * TradingApplication through addManager. Its onLoad fills the session times and loads or creates
 * the notification map, and the instance accessors depend on that having run. The static load and
 * save move hcolor and hlayout together through hconfig, and tradingcurrent.dat records the name
 * of the layout saved last.
 */
package com.brarizo.etop.mobile.trading.engine;

import android.graphics.Color;
import android.media.RingtoneManager;
import android.util.Log;

import com.brarizo.etop.mobile.listener.onCloseApplication;
import com.brarizo.etop.mobile.listener.onLoadListener;
import com.brarizo.etop.mobile.trading.TradingApplication;
import com.brarizo.etop.mobile.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

public class TradingSetting implements onLoadListener, onCloseApplication
{
	
	public static final String C_ZERO = "color.zero"; 
	public static final String C_PLUS = "color.plus";
	public static final String C_MINUS = "color.minus";
	public static final String C_BUY = "color.buy";
	public static final String C_SELL = "color.sell";
	public static final String C_FOREGROUND = "color.foreground";
	public static final String C_BACKGROUND = "color.background";
	public static final String C_BACKGROUNDEVEN = "color.background.even";
	public static final String C_ORDER_AMMEND = "color.ammend";
	public static final String C_OTHER = "color.other";
	public static final String C_FONT = "default.font"; 
	public static final String C_LOGOFF_TIME = "logoff.timer";
	public static final String C_POPUP = "popup";
	public static final String C_SOUND = "sound";
	
	public static final Integer MAX_LOT = 50000; 
	
	public static String C_FIRST_PREOP = "first_preop";
	public static String C_END_PREOP = "end_preop";
	
	public static String C_FIRST_FRIDAY_SES2 = "first_ses2_friday";
	public static String C_FIRST_SES1 = "first_ses1";
	public static String C_END_SES1 = "end_ses1";
	public static String C_END_FRIDAY_SES1 = "end_ses1_friday";
	public static String C_FIRST_SES2 = "first_ses2";
	public static String C_END_SES2 = "end_ses2";
	public static String C_FIRST_POSTTRADING = "first_post_trading";
	public static String C_END_POSTTRADING = "end_post_trading";
	
	public static String C_ISPOPUP_OPEN= "O"; //open
	public static String C_ISPOPUP_WITHDRAW= "W"; //withdraw
	public static String C_ISPOPUP_AMEND= "A"; //amend
	public static String C_ISPOPUP_MATCH= "M"; //match
	public static String C_ISPOPUP_REJECT= "R"; //reject
	public static String C_ISPOPUP_TAKER= "taker"; //taker
	
	public static String C_ISVIBRATE= "isvibrate"; //isvibrate
	
	public static String C_ISSOUND= "issound"; //issound
	public static String C_SOUND_URI= "sound.url";
	public static String C_CURRENT_LAYOUT;
	
	public static int LOTSIZE = 100;

	/**
	 * Notification flags keyed by the C_ISPOPUP_ names, C_ISVIBRATE and C_ISSOUND, plus the
	 * C_SOUND_URI string; it is null until onLoad runs.
	 */
	private HashMap	hsettings;
	
	private String filesettings = "configsettings.dat"; 
	
	public static Long userQtyLimit = -1L;
	public static Long userValueLimit = -1L;
	
	public static Integer isRiskController = 0;
	public static boolean isUserSales = false;
	
	//welnefen popup msg
	public static String popup_sl_error_margin = "Transaksi Anda Di Tolak Karena terindikasi Riba \nYour transaction is Rejected Since Riba is indicated \nDan Allah menghalalkan jual beli  dan mengharamkan riba \nAnd Allah has allowed trade and forbidded usury (Q.S. Al Baqarah (2)2:275)";
	public static String popup_sl_error_short_selling = "Transaksi Anda Ditolak karena termasuk Ba'l al-maksyuf \nYour Transaction is Rejected Because it's Ba'l al-maksyuf \nJanganlah menjual sesuatu yang tidak ada padamu \nDo not sell anything you do not have (HR. Tirmidzi/V.139)";
	public static String popup_sl_error_not_welnefen = "Saham yang ditransaksikan bukan saham welnefen \nShares that are transacted are not Sharia shares \nPada dasarnya, segala bentuk mu`amalah boleh dilakukan sampai ada dalil yang mengharamkannya \nBasically, anything in mu'amalah is allowed, unless it is declared illegal by an argument (al-Fiqhiyah)";
	
	
	
	/**
	 * Holds the popup, sound and logoff-timer values as well as colors; save stores it in hconfig
	 * under COLOR.
	 */
	private static Hashtable hcolor;
	
	private static Hashtable hlayout = new Hashtable(); 
	public static Hashtable hconfig  = new Hashtable();
	
	public static TradingSetting instance; 
	
	/**
	 * Session start and end times as HH:mm:ss strings, filled only in onLoad.
	 */
	private Hashtable<String, String> hdatapreop = new Hashtable<String, String>();
	
	static{
		// defaultColor runs first so that the static accessors have a table before any layout is
		// loaded.
		defaultColor();
		instance = new TradingSetting();
		TradingApplication.instance.addManager(instance); 
	}
	
	/**
	 * Returns null for an unknown key, or for any key before onLoad has run.
	 */
	public static String getDateSession(String key){
		return instance.hdatapreop.get(key); 
	}
	
	private static void defaultColor(){
		// Replaces the whole table with one holding only popup and sound set to false, so any
		// stored colors or logoff time are dropped.
		hcolor = new Hashtable(); 
		hcolor.put(C_POPUP, new Boolean(false));
		hcolor.put(C_SOUND, new Boolean(false));
	}
	
	public static void saveLayout(String anama){
		C_CURRENT_LAYOUT = anama;
		save(); 
	}
	
	public static void save(){
		// hconfig takes references to the live tables, so the file captures them as they are at
		// this moment; tradingcurrent.dat then records this layout name.
		hconfig.put("COLOR", hcolor);
		hconfig.put("LAYOUT", hlayout);
		Utils.writeFile("data/layout/"+C_CURRENT_LAYOUT+".dat", hconfig);
		Utils.writeFile("data/layout/tradingcurrent.dat", C_CURRENT_LAYOUT); 
	}
	
	public static void loadLayout(String anama){
		C_CURRENT_LAYOUT = anama; 
		load();
	}

	public static void load(){
		Object lobj = Utils.readFile("data/layout/"+C_CURRENT_LAYOUT+".dat");
		// Falls back to the _tradingdefault layout and switches the current name to it; if neither
		// file exists, the tables already in memory stay as they are.
		if(lobj==null){
			//file not found!
			C_CURRENT_LAYOUT = "_tradingdefault";
			lobj = Utils.readFile("data/layout/_tradingdefault.dat");
		}
		if(lobj!=null ){
			hconfig = (Hashtable)lobj;
			
			hcolor = (Hashtable)hconfig.get("COLOR");
			// A stored config without COLOR or LAYOUT gets fresh defaults rather than a null
			// table.
			if(hcolor==null){
				defaultColor(); 
			}
			
			hlayout = (Hashtable)hconfig.get("LAYOUT");
			if(hlayout==null){
				hlayout = new Hashtable();
			}
		}
	}
	
	public static void putLayout(String akey, Object avalue){
		hlayout.put(akey, avalue); 
	}
	
	public static void removeLayout(String akey){
		hlayout.remove(akey); 
	}
	
	public static Object getLayout(String akey){
		return hlayout.get(akey);
	}
	
	public static void putColor(String akey, Color acolor){
		hcolor.put(akey, acolor); 
	}
	
	public static Object getSetting(String akey){
		return hcolor.get(akey); 
	}
	
	public static void putSetting(String akey, Object avalue){
		hcolor.put(akey, avalue); 
	}
	
	public static Color getColor(String akey){
		return (Color)hcolor.get(akey); 
	}
	
	public static Hashtable getLayout(){
		return hlayout; 
	}
	
	public static Hashtable getColor(){
		return hcolor; 
	}
	
	public static void setPopup(boolean popup){
		hcolor.put(C_POPUP, new Boolean(popup));
		
	}
	
	public static void setSound(boolean sound){
		hcolor.put(C_SOUND, new Boolean(sound));
	}
	
	public static boolean getSound(){
		Object sound = hcolor.get(C_SOUND); 
		// A missing entry reads as false, so a table without the key behaves as sound off.
		if(sound == null){
			return false; 
		}
		return (Boolean)sound; 
	}
	
	
	public static void setLogoffTime(Integer logoffTime){
		hcolor.put(C_LOGOFF_TIME, logoffTime);
	}
	
	public static Integer getLogoffTime(){
		Object logofftime = hcolor.get(C_LOGOFF_TIME); 
		if(logofftime==null){
			// On first read the default of 30 is put into the table, so the next save writes it
			// out.
			logofftime = new Integer(30); //default
			setLogoffTime((Integer)logofftime); 
		}
		return (Integer)logofftime; 
	}
	
	public static boolean getPopup(){
		Object popup = hcolor.get(C_POPUP); 
		if(popup == null){
			return false; 
		}
		return (Boolean)popup; 
	}
	
	@Override
	public void onLoad() {
		try{
			File fqueue = new File("config-queue.properties"); 
			// These times are fixed here and are not read from any file.
			hdatapreop.put(C_FIRST_PREOP, "08:45:00");
			hdatapreop.put(C_END_PREOP, "08:55:00");
			hdatapreop.put(C_FIRST_SES1, "09:00:00");
			hdatapreop.put(C_END_SES1, "12:00:00");
			hdatapreop.put(C_END_FRIDAY_SES1, "11:30:00");
			hdatapreop.put(C_FIRST_SES2, "13:30:00");
			hdatapreop.put(C_END_SES2, "16:00:00");
			hdatapreop.put(C_FIRST_FRIDAY_SES2, "14:00:00");
			hdatapreop.put(C_FIRST_POSTTRADING, "16:05:00");
			hdatapreop.put(C_END_POSTTRADING, "16:15:00");
			
			Object hsetlogin = Utils.readFile(filesettings); 
			// An existing file is used as stored; only when none exists are the defaults written,
			// with every flag true and the system default notification sound.
			if(hsetlogin != null){
				hsettings = (HashMap)hsetlogin;
			}else{
				hsettings = new HashMap(); 
				hsettings.put(C_ISPOPUP_AMEND, new Boolean(true)) ;
				hsettings.put(C_ISPOPUP_MATCH, new Boolean(true)) ;
				hsettings.put(C_ISPOPUP_OPEN, new Boolean(true)) ;
				hsettings.put(C_ISPOPUP_REJECT, new Boolean(true)) ;
				hsettings.put(C_ISPOPUP_WITHDRAW, new Boolean(true)) ;
				hsettings.put(C_ISVIBRATE, new Boolean(true)) ;
				hsettings.put(C_ISSOUND, new Boolean(true)) ;
				String msound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(); 
				hsettings.put(C_SOUND_URI, msound); 
				Utils.writeFile(filesettings, hsettings);
			}
			
			// Adds the taker flag, set to true, to any map that lacks it, including a freshly
			// created one, and writes the file again.
			if(!hsettings.containsKey(C_ISPOPUP_TAKER))
			{
				hsettings.put(C_ISPOPUP_TAKER, true);
				Utils.writeFile(filesettings, hsettings);
			}	
			
			Log.i(getClass().toString(), "activity_load preop "+ hdatapreop.get(C_FIRST_PREOP));
			Log.i(getClass().toString(), "onLoad data settings "+ hsettings.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClose() {
		
	}
	
	public boolean isSound(){
		// Unboxes the stored value directly, so it needs onLoad to have run and the key to be
		// present.
		return (Boolean)hsettings.get(C_ISSOUND);
	} 
	
	public String getSoundUri(){
		return (String)hsettings.get(C_SOUND_URI); 
	}
	
	public boolean isVibrate(){
		return (Boolean)hsettings.get(C_ISVIBRATE); 
	}
	
	public Object getSettings(String akey){
		return hsettings.get(akey); 
	}
	
	public void putSettings(String akey, Object avalue){
		// Changes stay in memory until saveSettings writes the map to the file.
		hsettings.put(akey, avalue); 
	}
	
	public void saveSettings(){
		Utils.writeFile(filesettings, hsettings);
	}
	
	public boolean isAllowedPopup(String akey){
		// Status P shares the match flag; any other key uses its own flag if present, and
		// otherwise the result is false.
		if(akey.equals("P"))
			return (Boolean)hsettings.get(C_ISPOPUP_MATCH);
		if(hsettings.containsKey(akey))
			return (Boolean)hsettings.get(akey);
		return false; 
	}
	
	public boolean isAllowedPopupSound(){
		return (Boolean)hsettings.get(C_ISSOUND);
	}
	
	public boolean isAllowedPopupVibarte(){
		return (Boolean)hsettings.get(C_ISVIBRATE);
	}
	
	public  boolean isOrderShowNotifByOrderStatus(String status){

		// Maps status codes to flags: 8 or R to reject, O to open, A to amend, P or M to match,
		// and W to withdraw; any other status returns false.
		if(status.equals("8") || status.equals("R"))
		{
			return (Boolean)hsettings.get(C_ISPOPUP_REJECT);
		}
		else if(status.equals("O"))
		{
			return (Boolean)hsettings.get(C_ISPOPUP_OPEN);
		}
		else
		if(status.equals("A"))
		{
			return (Boolean)hsettings.get(C_ISPOPUP_AMEND);
		}
		else
		if(status.equals("P") || status.equals("M"))
		{
			return (Boolean)hsettings.get(C_ISPOPUP_MATCH);
		}
		else
		if(status.equals("W"))
		{
			return (Boolean)hsettings.get(C_ISPOPUP_WITHDRAW);
		}
		return false;

	}
	
	public  boolean isOrderShowNotifByTaker(){
		return (Boolean)hsettings.get(C_ISPOPUP_TAKER);
	}
	
	public final static Integer C_MAXSPLIT = 5000;
}
