/*
 * Static helpers. They classify broker codes into colors from a pipe-separated broker string,
 * split delimited strings while keeping empty fields, and parse and format numbers in a fixed US
 * locale. They also handle Java serialization to private files or to deflated byte arrays, and
 * answer device and installed-package queries. The byte helpers chain as objectToCompressedByte =
 * compress(objectToByte) and compressedByteToObject = readBinary(decompress). Most methods catch
 * their own exceptions and return null, false, an empty string or a caller-supplied default
 * instead of throwing.
 */
package com.brarizo.etop.mobile.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Utils {
	/**
	 * A single shared instance used by every caller.
	 */
	public static final SimpleDateFormat formatDate2 = new SimpleDateFormat("dd-MM-yyyy");	
	
	/**
	 * These three lists stay empty until setBroker fills them.
	 */
	private static Vector vGov = new Vector(10,5);	
	private static Vector vForeign = new Vector(20,5);	
	private static Vector vLocal = new Vector(50,5);
	
	public static Integer defaultLotSize = 100;
	
	public static void setBroker(String str){
		try{
			System.out.println("broker infoooo "+str);
			// For example, "G1,G2|F1|L1,L2" gives vGov [G1, G2], vForeign [F1] and vLocal [L1,
			// L2]. With only two parts, indexing part 2 throws and is swallowed, so vGov and
			// vForeign are replaced and vLocal keeps its old contents.
			String[] arrayString = str.split("\\|");
			vGov = parser(arrayString[0],",");
			vForeign = parser(arrayString[1],",");
			vLocal = parser(arrayString[2],",");
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * The government list is checked before the foreign list. Any code in neither list, known or
	 * not, gets the local color.
	 */
	public static int getBrokerColor(String brokCode){
		if(vGov.contains(brokCode))
			return BrariZoApplication.instance.getResources().getColor(R.color.bgov);
		else if(vForeign.contains(brokCode))
			return BrariZoApplication.instance.getResources().getColor(R.color.bforeign);
		else
			return BrariZoApplication.instance.getResources().getColor(R.color.blocal);
	}
	
    public static byte[] compress(byte[] data) {
        byte[] output = null;

        Deflater compresser = new Deflater();
        
        try {
			// The level is set to no compression, so the output is zlib-framed stored blocks,
			// slightly larger than the input.
			compresser.setLevel(Deflater.NO_COMPRESSION);
        	compresser.setInput(data);
            compresser.finish();
	        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

	        byte[] buf = new byte[1024];
	        // Drains the deflater in 1024-byte chunks until finish() has been fully honoured.
	        while (!compresser.finished()) {
	            int i = compresser.deflate(buf);
	            bos.write(buf, 0, i);
	        }
	        output = bos.toByteArray();
	        bos.close();
        }catch (Exception e) {
        	e.printStackTrace();
		}finally{
	        compresser.end();
		}
        return output;
    }

    public static byte[] decompress(byte[] data) {
        byte[] output = null;

        Inflater decompresser = new Inflater();
        
        try {
			decompresser.setInput(data);
	        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

	        byte[] buf = new byte[1024];
	        while (!decompresser.finished()) {
	            int i = decompresser.inflate(buf);
	            // A zero-length inflate that needs more input or a dictionary means the stream is
	            // truncated. Throwing ends the loop, which would otherwise spin forever, and the
	            // method then returns null.
	            if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
	                throw new DataFormatException("incomplete data");
	            }
	            bos.write(buf, 0, i);
	        }
	        output = bos.toByteArray();
	        bos.close();
        }catch (Exception e) {
        	e.printStackTrace();
		}finally{
			decompresser.end();
		}
        return output;
    }

	
	/**
	 * Returns the fields of str split on delimiterStr, each trimmed. A single-space delimiter
	 * instead splits on any whitespace run, so empty fields are dropped in that case.
	 */
	public static Vector parser(String str, String delimiterStr){		
		Vector vlist = new Vector(10,5);
		String st;
		StringTokenizer stn;
		StringBuffer strb = new StringBuffer(100);
		int currPos;
		if(!delimiterStr.equals(" ")){
			st = str+" ";
			strb.append(st);
			currPos = 0;
			// pad each delimiter with a space so empty fields still yield a token
			do{
				// Tracing "A,,B": the string becomes "A,,B " and then "A , ,B ", which tokenizes
				// to "A ", " ", "B " and trims to "A", "", "B". A trailing delimiter likewise
				// yields a final "".
				currPos = strb.toString().indexOf(delimiterStr, currPos);
				if(currPos!=-1){
					strb.insert(currPos," ");
					currPos+=2;
				}
			}while(currPos != -1);
			st = strb.toString();
			stn = new StringTokenizer(st,delimiterStr);
		}else{
			strb.append(str);
			st = strb.toString();
			stn = new StringTokenizer(st);
		}
		String temp;
		while(stn.hasMoreElements() ){
			// Each token is trimmed, which removes the padding spaces added above.
			temp = new String((String)stn.nextElement());
			temp = temp.trim();
			vlist.addElement(temp);
		}	    
		return vlist;
	}
	
	
	/**
	 * Parses with US grouping and decimal symbols, so "1,250.5" gives 1250.5. Stock.convertType
	 * uses it with default 0 for its numeric fields.
	 */
	public static double strToDouble(String str,double defDouble){
		return strToDouble(str, defDouble, true);
	}
	
	public static double strToDouble(String str, double defDouble, boolean includeDate){		
		NumberFormat nf = getNumberFormat();		
		try{	        
			str = str.trim();		
			// When includeDate is false, or the trimmed string is empty, the default is returned
			// without parsing. A null str fails at trim and also yields the default.
			if (includeDate && str.length()>0)
			{		
				ParsePosition pp = new ParsePosition(0);
				Number myNumber = nf.parse(str, pp);
				// The whole string must be consumed. For "12abc", parsing stops at index 2, not 5,
				// so the default is returned.
				if (pp.getIndex() == str.length())
					return myNumber.doubleValue();
				else {
					return defDouble;
				}			
			}else{
				return defDouble;
			}
		} catch (Exception e) {
	        return defDouble;
	    }
	}
	
	
	/**
	 * Same splitting as parser(String, String), but appends to the caller's vector without
	 * clearing it first.
	 */
	public static void parser(String str, String delimiterStr,Vector vlist){
		String st;
		StringTokenizer stn;
		StringBuffer strb;
		int currPos;
		if(!delimiterStr.equals(" ")){
			strb = new StringBuffer(str+" ");
			currPos = 0;
			do{
				currPos = strb.toString().indexOf(delimiterStr, currPos);
				if(currPos!=-1){
					strb.insert(currPos," ");
					currPos+=2;
				}
			}while(currPos != -1);
			st = strb.toString();
			stn = new StringTokenizer(st,delimiterStr);
		}else{
			strb = new StringBuffer(str);
			st = strb.toString();
			stn = new StringTokenizer(st);
		}
		
		String temp;
		while(stn.hasMoreElements() ){
			temp = new String((String)stn.nextElement());
			temp = temp.trim();
			vlist.addElement(temp);
		}	    
	}
	
	
	
	/**
	 * Serializes object into an app-private file, replacing any earlier contents. Returns true
	 * only after both streams closed. A null object leaves the file untouched and returns false.
	 */
	public static boolean writeFile(String filename, final Object object) {
		boolean result = false;
		
		if (object != null) {
			ObjectOutput output;
			
			try{
				FileOutputStream out = BrariZoApplication.instance.openFileOutput(filename, Context.MODE_PRIVATE);
				
				output = new ObjectOutputStream(out);
				
		        output.writeObject(object);
		        output.close();
		        out.close();
		        
		        result = true;
				Log.i("Utils.log", "write file " + out);

			} catch (Exception e) {			
				e.printStackTrace();
			}
		}

		return result;
	}
	
	
	public static Object readFile(String filename) {
		Object object = null;

		try {
			File file = new File(BrariZoApplication.instance.getApplicationContext().getFilesDir(), filename);
			boolean exists = file.exists();
			// A missing file is created empty. Reading that empty file then fails when the stream
			// header is read, so the method still returns null but leaves an empty file behind.
			if(!exists){
				BrariZoApplication.instance.openFileOutput(filename, Context.MODE_PRIVATE).close();
			}
			Log.i("Utils.log", "read file " + file.exists()  + " " + filename + " file_path: " + file.getAbsolutePath());
			FileInputStream in = BrariZoApplication.instance.openFileInput(filename);
			try {
				ObjectInputStream input = new ObjectInputStream(in);
				object = input.readObject();

				input.close();
			} finally {
				in.close();
			}

		} catch (Exception e) {
			object = null;
		}
		return object;
	}
	
	/**
	 * Returns null for a null object or when serialization throws.
	 */
	public static byte[] objectToByte(final Object object) {
		byte[] bytes = null;

		try {
			if (object != null) {
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				final ObjectOutput oo = new ObjectOutputStream(bos);
				oo.writeObject(object);
				oo.close();
				bytes = bos.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
	
	
	/**
	 * A malformed input makes decompress return null, and readBinary then fails and returns null,
	 * so bad bytes give null and never throw.
	 */
	public static Object compressedByteToObject(byte[] bytes) {
		Object obj = null;
		try {
			if (bytes != null) {				
				bytes = decompress(bytes);
				obj = readBinary(bytes);
			}
		} catch (Exception e) {
		}

		return obj;
	}
	
	
	public static Object readBinary(byte[] bytes) {
		Object object = null;
		try {
			// A null array or a stream that does not start with a serialization header lands in
			// the catch, giving null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			object = in.readObject();
			in.close();
		} catch (Exception e) {			
		}
		return object;
	}
	
	/**
	 * If serialization fails, compress receives null and returns null. The length log then throws
	 * and is caught, so the result is null.
	 */
	public static byte[] objectToCompressedByte(final Object object) {
		byte[] bytes = null;

		try {
			if (object != null) {				
				bytes = compress(objectToByte(object));
				LogManager.i("objectToCompressedByte", "objectToCompressedByte "+bytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
	
	public static DecimalFormat getDecimalFormat(String pattern){
		// The US locale fixes '.' as the decimal separator and ',' for grouping whatever the
		// device locale is.
		DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
		df.applyPattern(pattern);
		return df;
	}	
	
	public static DecimalFormat getDecimalRoundingFormat(String pattern, RoundingMode rm){
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
	    // The rounding mode survives applyPattern. For 1234.5 with pattern "#,##0", HALF_UP gives
	    // "1,235" and HALF_EVEN gives "1,234".
	    nf.setRoundingMode(rm);
        DecimalFormat df = (DecimalFormat)nf;
		df.applyPattern(pattern);
		return df;
	}
	
	
	/**
	 * Each call returns a new instance, with English month and day names.
	 */
	public static SimpleDateFormat getDateFormat(String pattern){
		return new SimpleDateFormat(pattern,Locale.ENGLISH);		
	}
	
	public static NumberFormat getNumberFormat(){
		return NumberFormat.getNumberInstance(Locale.US);
	}
	
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public static String getAppVersion(Context ctx){
		String appVersion = "";
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appVersion;
	}
	public static double getDeviceScreenSizeInInches(Context ctx){
		// ctx must be an Activity, because it is cast to one to reach the window manager.
		Display display= ((Activity)ctx).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		 
		display.getMetrics(outMetrics);
		
		 int actualWidth = outMetrics.widthPixels;
		 int actualHeight = outMetrics.heightPixels;
		 
		 int realWidth;
		int realHeight;
		
		// On API 14 to 16 the raw display size is read through reflection. On API 17 and above
		// getRealSize includes system bars. Below that, or when reflection fails, the window
		// metrics are used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    //reflection for this weird in-between time
		    try {
		        Method mGetRawH = Display.class.getMethod("getRawHeight");
		        Method mGetRawW = Display.class.getMethod("getRawWidth");
		        realWidth = (Integer) mGetRawW.invoke(display);
		        realHeight = (Integer) mGetRawH.invoke(display);
		    } catch (Exception e) {
		        //this may not be 100% accurate, but it's all we've got
		        realWidth = actualWidth;
		        realHeight = actualHeight;
		        
		    }	 
		 
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    //full physical size including system decorations
		    try {
		        Point realSize = new Point();
		        Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
		        realWidth = realSize.x;
		        realHeight = realSize.y;
		    } catch (Exception e) {
		        //this may not be 100% accurate, but it's all we've got
		        realWidth = actualWidth;
		        realHeight = actualHeight;
		        
		    }	 
		} else {
		    //This should be close, as lower API devices should not have window navigation bars
		    realWidth = actualWidth;
		    realHeight = actualHeight;
		}
		 
		// Width and height in inches come from dividing by each axis's dpi, and the diagonal
		// follows. For 1080×1920 at 480 dpi, that is 2.25 and 4.0, giving about 4.59 inches.
		float realX = realWidth/outMetrics.xdpi;
		float realY = realHeight/outMetrics.ydpi;				
		 
		return Math.sqrt(Math.pow(realX, 2.0)+ Math.pow(realY, 2.0));
	}
	
	public static List<PackageInfo> getListOfInstalledApps(Context ctx){
		return ctx.getPackageManager().getInstalledPackages(0);
	}
	
	/**
	 * Scans every installed package for an exact package-name match.
	 */
	public static boolean isApplicationExist(Context ctx,String packageName){
		 List<PackageInfo> packages = getListOfInstalledApps(ctx);
		 for (int i = 0; i < packages.size(); i++) {
		    PackageInfo p = packages.get(i);
		    if (p.packageName != null && p.packageName.equals(packageName)) {
		        return true;		        
		    }
		 }
		 return false;
	}
	
	/**
	 * The device counts as a tablet when its diagonal is at least minInches, so a 4.59-inch phone
	 * fails a threshold of 7.
	 */
	public static boolean isTablet(Context context,double minInches) {
		return getDeviceScreenSizeInInches(context)>=minInches;	   
	}
	
	/**
	 * Tries the store app's market URI first. If no activity can handle it, it opens the web store
	 * page for the same package instead.
	 */
	public static void navigateToPlayStore(Context ctx, final String packageName){
		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			ctx.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
