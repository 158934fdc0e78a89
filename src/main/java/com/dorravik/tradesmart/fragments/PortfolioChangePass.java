/*
 * Lets the user change their trading password. The submit handler checks the three text fields and
 * hashes the old password with MD5 to compare it with the hash of the password FeedEngine holds.
 * It then counts how many character categories the new password covers, and sends a TR_CHGPWD
 * transaction through TradingEngine with this fragment as its network client. The NetworkClient
 * callbacks show or hide progress and report errors. On an "ok" reply they write the new password
 * into FeedEngine, TradingEngine and Hawk storage, then clear the form.
 */
package com.dorravik.tradesmart.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Ostermiller.util.MD5;
import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.brarizo.socket.feed.FeedEngine;
import com.brarizo.socket.net.client.NetworkClient;
import com.brarizo.socket.net.client.NetworkProcessor;
import com.brarizo.socket.net.transaction.EQStringTCPTransaction;
import com.brarizo.socket.net.transaction.Transaction;
import com.brarizo.socket.net.transaction.TransactionException;
import com.brarizo.socket.trading.TradingEngine;
import com.orhanobut.hawk.Hawk;
import com.dorravik.tradesmart.R;
import com.dorravik.tradesmart.core.BaseFragment;
import com.dorravik.tradesmart.utils.SFUIRegular;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortfolioChangePass extends BaseFragment implements NetworkClient{
	
	/**
	 * Set in onCreateView; setUpLayout looks up every widget through it, so it must be assigned
	 * first.
	 */
	View view;
	EditText oldPassword, newPassword, confirmPassword;
	SFUIRegular btnSubmit;
	/**
	 * Each pattern is used with matches(), so the whole password must be 8 to 15 characters long
	 * and contain at least one character of that pattern's class.
	 */
	private String patterndec  = "((?=.*\\d).{8,15})";
	private String patternlower  = "((?=.*[a-z]).{8,15})";
	private String patterncap  = "((?=.*[A-Z]).{8,15})";
	/**
	 * A password whose only non-letter, non-digit characters fall outside this bracket set gets no
	 * credit for the special-character category.
	 */
	private String patternspesialchar  = "((?=.*[!@#$%^&*(),.?\":{}|<>]).{8,15})";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_portfolio_change_pass, container, false);
				
		// setUpLayout must run after the inflate above because it reads view; onLoad follows and
		// does nothing here.
		setUpLayout();
		onLoad();
		return view;
	}

	private void setUpLayout() {
		oldPassword = (EditText) view.findViewById(R.id.oldPassword);
		newPassword = (EditText) view.findViewById(R.id.newPassword);
		confirmPassword = (EditText) view.findViewById(R.id.confirmPassword);
		btnSubmit = (SFUIRegular) view.findViewById(R.id.btnSubmit);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks form an else-if chain, so only the first failing field gets an error
				// per click.
				if(oldPassword.getText().toString().isEmpty()){
					oldPassword.setError("cannot empty");
				}else if (newPassword.getText().toString().isEmpty()){
					newPassword.setError("cannot empty");
				}else if (confirmPassword.getText().toString().isEmpty()){
					confirmPassword.setError("cannot empty");
				}else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
					confirmPassword.setError("confirm password not same with new password");
				}else {
					String pwd = newPassword.getText().toString();
					// Only a minimum length is checked here; the upper bound comes from the {8,15}
					// in the patterns. A 16-character password matches none of them, scores 0, and
					// so gets the requirements dialog.
					if (pwd.length() <8 ){
						newPassword.setError("Minimum length for Password is 8");
						return;
					}
					String oldpwd=MD5.getHashString(oldPassword.getText().toString());
					String strNewPwd=MD5.getHashString(newPassword.getText().toString());
					String strNewConfirmPwd=MD5.getHashString(confirmPassword.getText().toString());
					// The old password is checked by hashing both the typed text and FeedEngine's
					// password and comparing the two digests.
					String oldPwdRegsiter = MD5.getHashString(FeedEngine.getInstance().password);
					LogManager.i(this, "oldpassword check");
					if( oldpwd.equals( oldPwdRegsiter ) ){
						// The new and confirm hashes are already equal after the text check above;
						// the second condition rejects a new password identical to the old one.
						if(strNewPwd.equalsIgnoreCase(strNewConfirmPwd) && !strNewPwd.equalsIgnoreCase(oldpwd)){
							// count how many of the four character categories the new password covers
							int regexsuccess=0;
							if(cekRegext(pwd,patterndec))
							regexsuccess++;
							if(cekRegext(pwd,patternlower))
							regexsuccess++;
							if(cekRegext(pwd,patterncap))
							regexsuccess++;
							if(cekRegext(pwd,patternspesialchar))
							regexsuccess++;
								LogManager.i(this, "cek result " +regexsuccess);
							// At least three of the four categories are required. "abcDEF12"
							// scores 3 (digit, lower, upper) and is sent, while "abcdefg1" scores
							// 2 and only shows the requirements.
							if(regexsuccess <=2   ){
								UtilsUI.showMessageDialog(genPasswordRequirement(),getActivity());
							}
							else {
								// The payload is the username and the MD5 of the new password
								// joined by "|". The reply arrives in onTransactionReceived
								// because this fragment is registered as the network client.
								EQStringTCPTransaction msg = TradingEngine.getInstance()
										.createTransaction(TradingEngine.TR_CHGPWD);
								msg.setNetworkClient(PortfolioChangePass.this);
								msg.setData(TradingEngine.getInstance().username + "|" + strNewPwd);
								TradingEngine.getInstance().performTransaction(msg);
							}
						}else{
							newPassword.setError("New Password is not valid");
						}
					}else{
						oldPassword.setError("Old Password is not valid");
					}

				}

			}
		});
	}

	/**
	 * The pattern is compiled on every call. Because matches() must cover the whole input, the
	 * trailing .{8,15} also limits length, not just the lookahead.
	 */
	public boolean cekRegext(String pwd,String patterntocek){
		Pattern pattern = Pattern.compile(patterntocek);
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}


	private void setUpLayout456(){
		oldPassword = (EditText) view.findViewById(R.id.oldPassword);
		newPassword = (EditText) view.findViewById(R.id.newPassword);
		confirmPassword = (EditText) view.findViewById(R.id.confirmPassword);
		btnSubmit = (SFUIRegular) view.findViewById(R.id.btnSubmit);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(oldPassword.getText().toString().isEmpty()){
					oldPassword.setError("cannot empty");
				}else if (newPassword.getText().toString().isEmpty()){
					newPassword.setError("cannot empty");
				}else if (confirmPassword.getText().toString().isEmpty()){
					confirmPassword.setError("cannot empty");
				}else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
					confirmPassword.setError("confirm password not same with new password");
				}else {
					String pwd = newPassword.getText().toString();
					if (pwd.length() <8 ){
						newPassword.setError("Minimum length for Password is 8");
						return;
					}
					if (pwd.length() >=15 ){
						newPassword.setError("Maximum length for Password is 15");
						return;
					}

					final String oldpwd=MD5.getHashString(oldPassword.getText().toString());
					final String strNewPwd=MD5.getHashString(newPassword.getText().toString());
					String strNewConfirmPwd=MD5.getHashString(confirmPassword.getText().toString());


					if( oldpwd.equals( FeedEngine.getInstance().password ) ){
						if(strNewPwd.equalsIgnoreCase(strNewConfirmPwd) && !strNewPwd.equalsIgnoreCase(oldpwd)){
							Pattern ptr = Pattern.compile("((?=.*\\d)(?=.*[a-z,A-Z]).{8,15})");
							Matcher mtch = ptr.matcher(pwd);
							if(mtch.matches() ){
								final AlertDialog d = UtilsUI.showMessageDialog("Please Wait",getActivity(),false);
								Thread thread =   new Thread(new Runnable() {
									public void run() {
										try{

											final int status= TradingConnection.instance.newChangePassword(oldpwd,strNewPwd);

											if(status > 0){
											   getActivity().runOnUiThread(new Runnable() {
												   @Override
												   public void run() {
													   d.setMessage("change password success");
													   d.setCancelable(true);
													   FeedConnection.getInstance().password = strNewPwd;
													   FeedConnection.getInstance().realPassword = newPassword.getText().toString();
												   }
											   });
											} else if(status ==-2){
											        getActivity().runOnUiThread(new Runnable() {
											            @Override
											            public void run() {
											                d.setMessage("change password failed, password you entered is exist in history password. try again...");
											                d.setCancelable(true);
											            }
											        });

											}else{
												getActivity().runOnUiThread(new Runnable() {
													@Override
													public void run() {
														d.setMessage("change password failed, please try again.");
														d.setCancelable(true);
													}
												});
											}

										}catch (Exception exx){
										    exx.printStackTrace();
										    final String m = exx.getMessage();
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    d.setCancelable(true);
                                                    d.setMessage("failed to change password :" + m );
                                                }
                                            });
										}

									}
								});
								thread.start();


							}else
							{
								UtilsUI.showMessageDialog(genPasswordRequirement(),getActivity());
							}

						}else{
							newPassword.setError("New Password is not valid");
						}
					}else{
						oldPassword.setError("Old Password is not valid");
					}




				}

			}
		});
	}

	/**
	 * Builds the text for the dialog shown when fewer than three categories match, which includes
	 * any password outside 8 to 15 characters.
	 */
	private String genPasswordRequirement(){
		StringBuilder sb = new StringBuilder();
		sb.append("New Password is not valid. Contain characters from three of the following four categories:");
		sb.append("\n");
		sb.append("English uppercase characters (A through Z) ");
		sb.append("\n\n");
		sb.append("English lowercase characters (a through z) ");
		sb.append("\n\n");
		sb.append("Base 10 digits (0 through 9)");
		sb.append("\n\n");
		sb.append("Non-alphabetic characters (e.g. #, $, %...)");
		sb.append("\n");
		return sb.toString();
	}

	public void onLoad() {
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * onStarted and onEnded bracket the transaction with the progress indicator; both post their
	 * UI work through runOnUIThread.
	 */
	@Override
	public void onStarted(final NetworkProcessor networkProcessor) {
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				showProgress();
			}
		});
	}

	@Override
	public void onEnded(NetworkProcessor networkProcessor) {
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				hideProgress();
			}
		});
	}

	@Override
	public void onExceptionThrown(final NetworkProcessor networkProcessor, final TransactionException transactionException) {
		// The stack trace is printed at once, and the dialog is posted to the UI thread through
		// showError.
		transactionException.printStackTrace();
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				showError(networkProcessor, transactionException);
			}
		});
	}

	@Override
	public void onTransactionReceived(NetworkProcessor networkProcessor, Transaction transaction) {
		final EQStringTCPTransaction msg = (EQStringTCPTransaction) transaction;
		
		// Logs the raw reply text before it is checked.
		log("rcv.reply = "+msg.getData());
		
		// The reply is lowercased before comparing, so "OK" or "Ok" also count as success; any
		// other text appears verbatim in the failure dialog.
		if(msg.getData().toLowerCase().equals("ok")){		
			// The engines read the new password from the field here, before the posted runnable
			// below clears the fields. Clearing first would store an empty password.
			FeedEngine.getInstance().password = newPassword.getText().toString();
			FeedEngine.getInstance().passwordMD5 = MD5.getHashString(newPassword.getText().toString());
			TradingEngine.getInstance().password = newPassword.getText().toString();
			TradingEngine.getInstance().passwordMD5 = MD5.getHashString(newPassword.getText().toString().getBytes());
			// Hawk persists FeedEngine's password under the key "PASSWORD" after the engines are
			// updated.
			Hawk.put("PASSWORD",FeedEngine.getInstance().password);
			
			runOnUIThread(new Runnable() {

				@Override
				public void run() {					
					UtilsUI.showMessageDialog("Password Changed", getActivity()).setCancelable(true);
					// All three fields are emptied only on success, so a failed attempt leaves the
					// typed values for another try.
					oldPassword.setText("");
					newPassword.setText("");
					confirmPassword.setText("");
				}
			});
		}else{
			runOnUIThread(new Runnable() {

				@Override
				public void run() {
					UtilsUI.showMessageDialog("change password failed : " + msg.getData(), getActivity()).setCancelable(true);
				}
			});
		}
		
	}

	@Override
	public void showError(NetworkProcessor networkProcessor, TransactionException transactionException) {
		// Reached from onExceptionThrown on the UI thread; the dialog shows the exception's
		// message and can be dismissed.
		UtilsUI.showMessageDialog(transactionException.getMessage(), getActivity()).setCancelable(true);		
	}

}
