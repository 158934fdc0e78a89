/*
 * Static Android UI helpers. The dialog builders pass their title, message and button labels
 * through getTitle and getMessage, which scale the whole text by a factor read from float
 * resources, and they resize the buttons once the dialog is showing. Other helpers convert
 * dimension resources from pixels into density-independent numbers, read a DatePicker into a Date
 * and hide the soft keyboard. The application singleton must already exist, since labels and sizes
 * come from its resources.
 */
package com.brarizo.etop.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import com.brarizo.etop.mobile.R;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.Calendar;
import java.util.Date;

public class UtilsUI 
{
	private static boolean isTablet;
	
	public static final int MAX_LOT = 50000;
	/**
	 * Null until setDeviceInfo stores a value.
	 */
	private static String deviceInfo;
	public static String cacheSize="";
	
	
	/**
	 * Shows an OK/Cancel dialog and reports the choice to response as C_YES_DLG or C_NO_DLG rather
	 * than the platform's button index; standard AlertDialog buttons dismiss the dialog after the
	 * listener runs.
	 */
	public static void showConfirmDialog(String title,String message, Activity activity,final DialogResponse response)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setPositiveButton(getMessage(BrariZoApplication.getInstance().getString(R.string.ok)), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				response.performClick(dialogInterface, DialogResponse.C_YES_DLG);
			}
		});
		builder.setNegativeButton(getMessage(BrariZoApplication.getInstance().getString(R.string.cancel)), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				response.performClick(dialogInterface, DialogResponse.C_NO_DLG);
			}
		});
		builder.setMessage(UtilsUI.getMessage(message));
		builder.setTitle(UtilsUI.getTitle(title));
		AlertDialog dialog = builder.create();
		// Button sizing must come after show(), because getButton only returns the buttons once
		// the dialog's views have been created.
		dialog.show();
		// getDimens yields a density-independent number and setTextSize(float) reads it as sp, so
		// a 36px dimension on a density-2 screen gives 18sp.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
	}
	
	/**
	 * Same as the four-argument version, but canceltouchout decides whether a tap outside closes
	 * the dialog; a close of that kind calls neither branch of response.
	 */
	public static void showConfirmDialog(String title,String message, Activity activity,boolean canceltouchout,final DialogResponse response)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setPositiveButton(getMessage(BrariZoApplication.getInstance().getString(R.string.ok)), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				response.performClick(dialogInterface, DialogResponse.C_YES_DLG);
			}
		});
		builder.setNegativeButton(getMessage(BrariZoApplication.getInstance().getString(R.string.cancel)), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i) 
			{
				response.performClick(dialogInterface, DialogResponse.C_NO_DLG);
			}
		});
		builder.setMessage(UtilsUI.getMessage(message));
		builder.setTitle(UtilsUI.getTitle(title));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceltouchout);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
			
	}
	
	/**
	 * Covers the whole text with a RelativeSizeSpan, so a factor of 1.2 makes the title 20%
	 * larger; the text must be non-empty, because setSpan rejects a zero-length
	 * exclusive-exclusive span.
	 */
	public static SpannableStringBuilder getTitle(String tit)
	{
		SpannableStringBuilder stringTitle = new SpannableStringBuilder(tit);
		TypedValue value = new TypedValue();
		// getFloat reads the raw resource data as a float, so the resource must be declared with
		// float format rather than as a dp or sp dimension.
		BrariZoApplication.getInstance().getResources().getValue(R.dimen.dialog_title_textsize, value, true);
		float textSize = value.getFloat();
		RelativeSizeSpan span = new RelativeSizeSpan(textSize);
		ForegroundColorSpan colorBlue = new ForegroundColorSpan(Color.BLUE);
		stringTitle.setSpan(span, 0, tit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return stringTitle;
		
	}
	
	/**
	 * Same scaling as getTitle but with the message factor; used for dialog bodies and button
	 * labels alike.
	 */
	public static SpannableStringBuilder getMessage(String msg)
	{
		SpannableStringBuilder stringMsg = new SpannableStringBuilder(msg);
		TypedValue value = new TypedValue();
		BrariZoApplication.getInstance().getResources().getValue(R.dimen.dialog_message_textsize, value, true);
		float textSize = value.getFloat();
		RelativeSizeSpan span = new RelativeSizeSpan(textSize);
		ForegroundColorSpan colorGray = new ForegroundColorSpan(Color.BLACK);
		stringMsg.setSpan(span, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return stringMsg;
		
	}
	
	
	/**
	 * Callback for the confirm dialogs; id is C_YES_DLG (0) for the OK button and C_NO_DLG (1) for
	 * Cancel.
	 */
	public interface DialogResponse
	{
		public static int C_YES_DLG = 0, C_NO_DLG = 1;
		void performClick(DialogInterface dialog,int id);
	}
	
	/**
	 * Informational dialog with a single OK button that only dismisses it; the shown dialog is
	 * returned so callers can close it themselves.
	 */
	public static AlertDialog showMessageDialog(String sMessage,Activity activity)
	{
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setMessage(getMessage(sMessage))
		 		.setTitle(getTitle("Information"));
		 builder.setPositiveButton(getMessage(BrariZoApplication.getInstance().getString(R.string.ok)), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		 
		 AlertDialog dialog = builder.create();
		 dialog.show();
		 dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
		 return dialog;
	}
	
	public static AlertDialog showMessageDialog(String sMessage,String messageok,Activity activity)
	{
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setMessage(getMessage(sMessage))
		 		.setTitle(getTitle("Information"));
		 builder.setPositiveButton(getMessage(messageok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		 
		 AlertDialog dialog = builder.create();
		 dialog.show();
		 dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(UtilsUI.getDimens(R.dimen.button_textsize));
		 return dialog;
	}
	
	/**
	 * Unstyled dialog with no buttons: it closes through the back key, through an outside tap when
	 * canceltouckout is true, or through the returned dialog.
	 */
	public static AlertDialog showMessageDialog(String sMessage,Activity activity,boolean canceltouckout)
	{
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setMessage(sMessage)
		 		.setTitle("Information");
		 
		 AlertDialog dialog = builder.create();
		 dialog.setCanceledOnTouchOutside(canceltouckout);
		 dialog.show();
		 return dialog;
	}
	
	
	private static ProgressDialog dialog;
	
	
	
	/**
	 * getDimension returns pixels already scaled by screen density, so dividing by density
	 * recovers the dp value; intValue truncates, so 50px at density 1.5 gives 33.
	 */
	public static int convertDimenToRealSize(int dimenid)
	{
		
		Float span_width_size = BrariZoApplication.instance.getResources().getDimension(dimenid);
		Float density_px = BrariZoApplication.instance.getResources().getDisplayMetrics().density;
		return new Float(span_width_size / density_px).intValue();
	}
	
	
	
	
	

/**
 * DatePicker months are zero-based like Calendar's and pass straight through; the Calendar is not
 * cleared, so the time of day is the current one and two calls for the same date give different
 * instants.
 */
public static Date getDateFromDatePicket(DatePicker datePicker){
    int day = datePicker.getDayOfMonth();
    int month = datePicker.getMonth();
    int year =  datePicker.getYear();

    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day);

    return calendar.getTime();
}

	/**
	 * Same conversion as convertDimenToRealSize, truncated by the int cast before widening back to
	 * float: 50px at density 1.5 returns 33.0.
	 */
	public static float getDimens(int dimenID)
	{
		float dim = BrariZoApplication.instance.getResources().getDimension(dimenID);
		float density = BrariZoApplication.instance.getResources().getDisplayMetrics().density;
		return (int) (dim / density);
	}
	
	public static boolean isTablet() 
	{
		return isTablet;
    }

    public static void setTablet(boolean isTablet) 
    {
    	UtilsUI.isTablet = isTablet;
    }


	public static String getDeviceInfo() 
	{
		return deviceInfo;
	}


	public static void setDeviceInfo(String deviceInfo) 
	{
		UtilsUI.deviceInfo = deviceInfo;
	}
	
	public static void hideKeyboard(Activity activity)
	{
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		
		View v = activity.getCurrentFocus();
		
		// With no focused view an unattached View is used instead, and its getWindowToken returns
		// null.
		if (v == null)
	        v = new View(activity);
		
		inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
	}

}
