/*
 * Builds order and group identifiers from a session prefix and daily counters, and holds small
 * trading helpers for the server-clock offset, fee-adjusted amounts, price tick steps and
 * maintenance windows. The session setters have to run before any gen method, because every ID
 * begins with the prefix they build and that prefix is empty until then. Every gen method advances
 * the static counter or counterGroup under the class lock, then calls save, which writes today's
 * date and both counters to sequence.dat. When the class loads, load restores the counters only if
 * that stored date is today, so a process started on a new day numbers from zero.
 */
package com.brarizo.etop.mobile.trading.engine;

import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.utils.Utils;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public final class OrderIDGenerator
{
	/**
	 * Shared by every gen method except genGroupno, and persisted alongside counterGroup by save.
	 */
	private static int counter;
	private static final String filename = "sequence.dat";
	
	private static final SimpleDateFormat formatdate2 = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Server time minus local time in milliseconds; setTime sets it and getTime adds it.
	 */
	private static long diff = 0; 
	private static Date realDate = null; 

	/**
	 * Zero-padded session prefixes, ending in # for order IDs and * for group IDs; only
	 * setSessionid and setSessionidold assign them.
	 */
	private static String sessionid = "";
	private static String sessionidgroup = "";
	private static String orisessionid = "";
	
	private static boolean shouldchgpwd = false;
	
	private static String terminal = ""; 
	
	private static String broker = "DR"; 
	private static String limitOrder = "7";
	
	private static int counterGroup = 0;
	
	static{
		// Runs before the address lookup; if the lookup fails, terminal stays empty and
		// getTerminal retries it later.
		load();
		try{
			terminal =  InetAddress.getLocalHost().getHostAddress();
		}catch(Exception e){
			
		}
	}
	
	public static String getBrokerCode(){
		return broker; 
	}
	
	public static String getLimitOrder(){
		return limitOrder; 
	}

	public static String getTerminal()
	{
		if(terminal==null) terminal = "";
		if(terminal.isEmpty())
			try{

				terminal =  InetAddress.getLocalHost().getHostAddress();

			}catch(Exception e){
				terminal = "127.0.0.1";
			}
			
		return terminal+"#ANDR";
	}
	
	public static void setShouldchgpwd(boolean pshouldchgpwd){
		shouldchgpwd = pshouldchgpwd; 
	}
	
	public static boolean isShouldchgpwd(){
		return shouldchgpwd; 
	}
	
	public static void setSessionidold(String id){
		orisessionid = id; 
		sessionid = addLeading(""+id, 6)+"#";
		sessionidgroup = addLeading(""+id, 5)+"*";
	}
	
	public static void setSessionid(String id){
		orisessionid = id; 
		// Example: id 12345 gives sessionid 000012345# and sessionidgroup 00012345*; an id longer
		// than the width is kept whole.
		sessionid = addLeading(""+id, 9)+"#";
		sessionidgroup = addLeading(""+id, 8)+"*";
	}
	
	public static void setTerminalId(String terminalId){
		terminal = terminalId; 
	}
	
	public static String getOriSessionId(){
		return orisessionid; 
	}
	
	public static synchronized String genold(String prifix){
		String lsessionid = sessionid; 
		// Wraps after 9999999, so the counter stays within the eight-digit pad.
		if(counter==9999999)
			counter = 0; 
		counter++;
		save();
		return lsessionid + addLeading(""+counter, 8); 
	}

	public static synchronized String gen(String prifix){
		String lsessionid = sessionid; 
		// Wraps after 99999, so the counter runs from 1 to 99999 and fits the five-digit pad;
		// prefix 000012345# with counter 1 gives 000012345#00001.
		if(counter==99999)
			counter = 0; 
		counter++;
		save();
		return lsessionid + addLeading(""+counter, 5); 
	}

	public static synchronized String genGroupnoold(String prifix){
		String lsessionid = sessionidgroup; 
		if(counter==9999999)
			counter = 0; 
		counter++;
		// Also advances the shared order counter; counterGroup wraps after 99, so the two-digit
		// suffix runs 01 to 99.
		if(counterGroup ==99 )
			counterGroup = 0; 
		counterGroup++;
		
		save();
		return lsessionid + addLeading(""+counterGroup, 2); 
	}
	public static synchronized String genGroupno(String prifix){
		String lsessionid = sessionidgroup; 
		if(counterGroup ==99 )
			counterGroup = 0; 
		counterGroup++;
		
		save();
		return lsessionid + addLeading(""+counterGroup, 2); 
	}
	
	public static synchronized String genWithGroup(String prifix, int group){
		String lsessionid = sessionidgroup; 
		if(counter==9999999)
			counter = 0; 
		counter++;
		save();
		// After the * prefix, group is padded to two digits and counter to twelve.
		return lsessionid + addLeading(""+group, 2) + addLeading(""+counter, 12); 
	}
	
	// maps a raw order status to the status code shown to the user
	public static String getOrderStatus(String raworderstatus)
	{
		if(raworderstatus.equals("R"))
		{
			return "W";
		}else
		if(raworderstatus.equals("o"))
		{
			return "R";
		}
		
		return raworderstatus;
		
	}
	
	public static synchronized String genWithGroupold(String prifix){
		if(counter==9999999)
			counter = 0; 
		counter++;
		// Pads the counter so that prefix and counter total 20 characters; with a prefix of 20 or
		// more characters, size is zero or negative and the counter is appended unpadded.
		int size = 20 - prifix.length(); 
		save();
		return prifix + addLeading(""+counter, size); 
	}
	
	public static synchronized String genWithGroup(String prifix){
		if(counter==99999)
			counter = 0; 
		counter++;
		int size = 20 - prifix.length(); 
		save();
		return prifix + addLeading(""+counter, size); 
	}
	
	/**
	 * Left-pads with zeros up to size; a value already that long, or a size of zero or less, comes
	 * back unchanged.
	 */
	private static String addLeading(String value, int size){
		if(value.length() < size){
			int addsize = size-value.length(); 
			for(int i=0; i< addsize; i++){
				value = "0".concat(value); 
			}
		}
		return value; 
	}
	
	
	public static void setTime(Date atime){
		long localTime = new Date().getTime();
		long serverTime = atime.getTime();
		// Positive when the server clock is ahead: server 10:00:05 against local 10:00:00 gives
		// 5000.
		diff = serverTime - localTime;  
		System.out.println("new lag time: "+ diff); 
		realDate = atime; 
	}
	
	public static Date getTimeServer(){
		// Returns the last server time exactly as received, without elapsed time added; before
		// setTime is first called, it returns the current local time.
		return realDate == null? new Date() : realDate; 
	}
	
	public static Date getTime()
	{
		Date alocal = new Date();
		return new Date(alocal.getTime() + diff); 
	}
	
	
	private static void save(){
		// Element order is date, counter, counterGroup, and load reads the elements back by these
		// indexes.
		Vector v = new Vector(2); 
		v.addElement(formatdate2.format(new Date())); 
		v.addElement(new Integer(counter)); 
		v.addElement(new Integer(counterGroup)); 
		Utils.writeFile(filename, v); 
	}
	
	public static void setCounter(int value){
		counter = value; 
	}
	
	public static void addCounter(){
		counter++; 
	}
	
	public static void resetCounter(){
		counter = 0; 
	}
	
	public static int getCurrent(){
		return counter; 
	}
	
	public static int getCurrentCounterGroup(){
		return counterGroup;
	}
	
	/**
	 * Wraps after 99 like genGroupno but does not save, so the new value reaches sequence.dat only
	 * on the next save.
	 */
	public static int getIncreamentCounterGroup(){
		if (counterGroup == 99)
		{
			counterGroup = 0;
		}
		counterGroup++;
		return counterGroup;
		
	}

	public static double getAmountWithFee(String type, double value, Account acc)
	{
		if(acc == null)
			return value;
		double result ;
		// The fee is a percentage: a BUY of 1000 at fee 0.15 becomes 1001.5, while any other type
		// subtracts the sell fee instead.
		double fee = type.equals("BUY") ? acc.getFeeBuy() : acc.getFeeSell();
		double ammount_fee = (fee * value) / 100;
		
		if(type.equals("BUY"))
			result = value + ammount_fee;
		else
			result = value - ammount_fee;
		
		return result;
	}
	
	private static void load(){
		Object stored = Utils.readFile(filename); 
		if(stored!=null){
			Vector v = (Vector)stored; 
			System.out.println("reading file seq: "+ v); 
			String ldateformat = v.elementAt(0).toString(); 
			// Only a file written today restores the counters; otherwise counter is reset and
			// counterGroup keeps its initial zero.
			if(ldateformat.equals(formatdate2.format(new Date()))){
				counter = (Integer)v.elementAt(1); 
				counterGroup =(Integer)v.elementAt(2); 
			}else{
				resetCounter(); 
			}
		}
	}

	public static int isMaintenanceSystem()
	{
		TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta"); 
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		sdf.setTimeZone(tz);
		// HHmmss read as an int in Jakarta time, so 23:45:10 is 234510 and leading zeros drop,
		// making 00:59:00 equal 5900.
		int currenttime = Integer.parseInt(sdf.format(new Date()));
		
		// Returns 1 from 00:00:00 through 01:00:00 and from 23:40:00 on, 2 from 06:13:00 through
		// 07:00:00, and 0 otherwise.
		if(currenttime >= 0 && currenttime <= 10000)
			return 1;
		if(currenttime >= 234000 && currenttime <= 235959)
			return 1;
		if(currenttime >= 61300 && currenttime <= 70000)
			return 2;
		return 0;
	}
	
	public static void main(String[] args) {
		String str = "ANUA001R00106*990100";
		// The * is escaped because split takes a regex; for this string it prints 2:99.
		String[] lastpos = str.split("\\*"); 
		System.out.println(lastpos.length +":"+lastpos[1].substring(0, 2));
	}
	
	/**
	 * Moves down one tick whose size depends on the band: 25 above 5000, 10 above 2000, 5 above
	 * 500, 2 above 200, else 1. A step that would cross a band floor stops at that floor, so 5010
	 * gives 5000 while 5100 gives 5075.
	 */
	public static double getPriceDown(double price)
	{
	    double result = 0.0;
	    if (price > 5000.0)
	    {
	      if (price - 25.0 > 5000.0) {
	        result = 25.0;
	      } else {
	        result = price - 5000.0;
	      }
	    }
	    else
	    {
	      if (price > 2000.0)
	      {
	        if (price - 10.0 > 2000.0) {
	          result = 10.0;
	        } else {
	          result = price - 2000.0;
	        }
	      }
	      else
	      {
	        if (price > 500.0)
	        {
	          if (price - 5.0 > 500.0) {
	            result = 5.0;
	          } else {
	            result = price - 500.0;
	          }
	        }
	        else
	        {
	          if (price > 200.0)
	          {
	            if (price - 2.0 > 200.0) {
	              result = 2.0;
	            } else {
	              result = price - 200.0;
	            }
	          }
	          else
	          {
	            result = 1.0;
	          }
	        }
	      }
	    }
	    // Clamps at zero, so price 0.5 minus a step of 1 gives 0.
	    if (price - result < 0.0) {
	      result = 0.0;
	    } else {
	      result = price - result;
	    }
	    return result;
	}
	
	/**
	 * Moves up one tick chosen by the band of the current price, capped at the next band floor:
	 * 4995 gives 5000, 1999 gives 2000, and 5000 gives 5025.
	 */
	public static double getPriceUp(double price)
	{
	    double result = 0.0;
	    if (price >= 5000.0)
	    {
	      result = 25.0;
	    }
	    else if (price + 10.0 >= 5000.0)
	    {
	      result = 5000.0 - price;
	    }
	    else if (price >= 2000.0)
	    {
	      result = 10.0;
	    }
	    else if (price + 5.0 >= 2000.0)
	    {
	      result = 2000.0 - price;
	    }
	    else if (price >= 500.0)
	    {
	      result = 5.0;
	    }
	    else if (price + 2.0 >= 500.0)
	    {
	      result = 500.0 - price;
	    }
	    else if (price >= 200.0)
	    {
	      result = 2.0;
	    }
	    else
	    {
	      result = 1.0;
	    }
	    return price + result;
	}
}
