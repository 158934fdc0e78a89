/*
 * Singleton child application for the trading module that turns connection, login and order events
 * into calls on registered listeners. Each notifier fetches one listener type from the registry
 * inherited from BaseChildApplication and usually locks the returned collection while iterating.
 * It then either posts each call to the UI thread through BrariZoApplication.runOnUiThread or
 * invokes it directly on the caller's thread. isTradingActive is switched by the ready and
 * active/not-active notifiers and read by isTradingNotActiveAndShow, which keeps at most one
 * DialogReconnect while trading is inactive.
 */
package com.brarizo.etop.mobile.trading;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.BaseChildApplication;
import com.brarizo.etop.mobile.core.ui.DialogReconnect;
import com.brarizo.etop.mobile.listener.onActivityResultListener;
import com.brarizo.etop.mobile.trading.engine.TradingConnection;
import com.brarizo.etop.mobile.trading.listener.onAccountChangeListener;
import com.brarizo.etop.mobile.trading.listener.onOrderClickListener;
import com.brarizo.etop.mobile.trading.listener.onProgressConnection;
import com.brarizo.etop.mobile.trading.listener.onRequestClose;
import com.brarizo.etop.mobile.trading.listener.onTradingReconnect;
import com.brarizo.etop.mobile.trading.listener.onTradingStateConnectionListener;
import com.brarizo.etop.mobile.trading.model.Account;
import com.brarizo.etop.mobile.utils.EQLog;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.Collection;
import java.util.Hashtable;

public class TradingApplication extends BaseChildApplication {
	
	/**
	 * Static fields initialise in textual order, so this runs before instance. It reads a string
	 * resource through BrariZoApplication.instance at class load.
	 */
	public static String IP_HISTORY = BrariZoApplication.instance.getString(R.string.ip_history);
	/**
	 * Toggled only by lock() and unlock() and read only through isLock() in this class.
	 */
	private boolean isLock;
	/**
	 * Set true by ready() and tradingActive() and false by tradingNotActive(). The reconnect
	 * dialog and its button callback read it.
	 */
	public boolean isTradingActive = false;
	
	/**
	 * This is the only instance. It is created, initialised and registered with BrariZoApplication
	 * when the class loads, so BrariZoApplication.instance must already exist by then.
	 */
	public static TradingApplication instance = new TradingApplication();
	/**
	 * Cleared after either button is handled or when showing throws, so the next inactive check
	 * builds a fresh dialog.
	 */
	private DialogReconnect dialogReconnect;
	
	static {
		// onCreate runs before addManager, so the instance is initialised before it is registered
		// as a manager.
		instance.onCreate();
		BrariZoApplication.instance.addManager(instance);
	}
	
	@Override
	public int getResourceManagers() {
		return R.array.manager_trading;
	}

	/**
	 * method untuk update status perubahan koneksi trading ke listener UI.
	 * 
	 * @param title
	 */
	public void updateStatus(final String title) {
		// The collection is locked only while the Runnables are queued. The progress callbacks
		// themselves run later on the UI thread, outside the lock.
		Collection<onProgressConnection> temp = getInstance().getUIListeners(onProgressConnection.class);
		synchronized (temp) {
			for(final onProgressConnection progress : temp) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.updateProgressTrading(title);
					}
				});
			}
		}
	}
	
	public void ready() {
		Collection<onProgressConnection> temp = getInstance().getUIListeners(onProgressConnection.class);
		// The flag is set before any tradingReady callback is posted, so listeners that check it
		// on the UI thread already see true.
		isTradingActive = true;
		synchronized (temp) {
			for(final onProgressConnection progress : temp) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.tradingReady();	
					}
				});
			}
		}
	}
	
	public void notready() {
		// Unlike the other notifiers, this goes straight to the main UI through getUiMain()
		// instead of registered listeners, and it leaves isTradingActive unchanged.
		BrariZoApplication.getInstance().getUiMain().notreadyTrading();
		
	}
	
	
	public void loginfailed(final String message) {
		Collection<onProgressConnection> temp = getInstance().getUIListeners(onProgressConnection.class);
		synchronized (temp) {
			EQLog.msg("TradingApplication.loginfailed size "+temp.size());
			for(final onProgressConnection progress : temp) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.loginTradingFailed(message);
					}
				});
			}
		}
	}
	
	public void loginsuccess() {
		Collection<onProgressConnection> temp = getInstance().getUIListeners(onProgressConnection.class);
		synchronized (temp) {
			for(final onProgressConnection progress : temp) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.loginTradingSuccessfully();
					}
				});
			}
		}
	}
	 
	public void requestClose (){
		// Uses getManagers rather than getUIListeners, so close requests reach manager objects
		// implementing onRequestClose. Each call is posted to the UI thread.
		Collection<onRequestClose> temp = getManagers(onRequestClose.class);
		synchronized (temp) {
			for(final onRequestClose progress : temp) {
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.onRequestClose();
					}
				});
			}
		}
	}

	public void changeAccount (final Account account) {
		// Every onAccountChangeListener receives the same Account through newMessage, posted to
		// the UI thread. The count and the class of each listener are logged.
		Collection<onAccountChangeListener> temp = getUIListeners(onAccountChangeListener.class);
		synchronized (temp) {
			Log.i(getClass().toString(), "changeAccount listener "+temp.size());
			for(final onAccountChangeListener progress : temp) {
				Log.i(getClass().toString(), "cek class "+progress.getClass().toString());
				BrariZoApplication.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.newMessage(account);
					}
				});
			}
		}
	}
	
	public void reconnect (final long time){
		// Calls each onTradingReconnect listener directly on the calling thread while holding the
		// collection lock, unlike the UI-thread notifiers above.
		Collection<onTradingReconnect> temp = getUIListeners(onTradingReconnect.class);
		synchronized (temp) {
			Log.i(getClass().toString(), "reconnect listener "+temp.size());
			for(onTradingReconnect progress : temp) {
				Log.i(getClass().toString(), "cek class " + progress.getClass().toString());
				progress.reconnect(time);
			}
		}
	}
	
	public void amendClick (final Hashtable params){
		Log.i(getClass().toString(), "changeAccount listener "+getInstance().getUIListeners(onAccountChangeListener.class).size());
		// No lock is taken on the collection here. Each onOrderClickListener gets the same params
		// table through onAmendClick on the UI thread.
		for(final onOrderClickListener progress : getInstance().getUIListeners(onOrderClickListener.class)) {
			Log.i(getClass().toString(), "cek class "+progress.getClass().toString());
			BrariZoApplication.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.onAmendClick(params);
				}
			});
		}
	}
	
	/**
	 * Same dispatch pattern as amendClick, but calls onOrderListClick with the shared params
	 * table.
	 */
	public void orderListClick (final Hashtable params){
		Log.i(getClass().toString(), "changeAccount listener "+getInstance().getUIListeners(onOrderClickListener.class).size());
		for(final onOrderClickListener progress : getInstance().getUIListeners(onOrderClickListener.class)) {
			Log.i(getClass().toString(), "cek class "+progress.getClass().toString());
			BrariZoApplication.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.onOrderListClick(params);
				}
			});
		}
	}
	
	/**
	 * Same dispatch pattern as amendClick, but calls onTradeListClick with the shared params
	 * table.
	 */
	public void tradeListClick(final Hashtable params) {
		Log.i(getClass().toString(), "changeAccount listener "+getInstance().getUIListeners(onOrderClickListener.class).size());
		for(final onOrderClickListener progress : getInstance().getUIListeners(onOrderClickListener.class)) {
			Log.i(getClass().toString(), "cek class "+progress.getClass().toString());
			BrariZoApplication.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.onTradeListClick(params);
				}
			});
		}
	}
	
	/**
	 * Forwards the result synchronously to each onActivityResultListener, without locking or
	 * switching threads.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(getClass().toString(), "onActivityResultListener listener "+getInstance().getUIListeners(onActivityResultListener.class).size());
		for(onActivityResultListener progress : getInstance().getUIListeners(onActivityResultListener.class)) {
			progress.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * method untuk mengambil objek instance dari TradingApplication.
	 * @return
	 */
	public static TradingApplication getInstance() {
		return TradingApplication.instance;
	}

	/**
	 * method untuk mengembalilkan state trading sudah login.
	 * @return
	 */
	public boolean isReady() {
		// Reads TradingConnection's login flag rather than isTradingActive, so ready here means
		// logged in.
		return TradingConnection.instance.isloggedin;
	}

	/**
	 * method untuk mengetahu apakah trading sedang di lock.
	 * @return
	 */
	public boolean isLock() {
		return isLock;
	}
	public void unlock() {
		isLock = false;
		
	}
	
	public void lock() {
		isLock = true;
	}

	public void disconnected() {
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				
				// Each call is caught separately, so one failing listener is logged and the
				// remaining listeners are still notified.
				try {
					listener.tradingDisconnect();
				} catch (Exception e) {
					e.printStackTrace();
					LogManager.i(this, "error on " + listener.getClass());
				}
			}
		}
	}


	/**
	 * meneruskan jumlah percobaan reconnect ke listener UI.
	 * @param time
	 */
	public void reconnectCount(int time) {
		// Delivers the attempt count directly on the calling thread while the collection is
		// locked.
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				listener.tradingReconnectCount(time);
			}
		}
		
	}

	public void tradingNotActive() {
		// The flag changes before any listener runs, so listeners observe the new inactive state.
		isTradingActive = false;
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				listener.tradingNotActive();

			}
		}
		LogManager.i(this,"trading not active");
	}
	
	public void tradingActive() {
		// Set before notifying for the same reason as in tradingNotActive.
		isTradingActive = true;
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				listener.tradingActive();

			}
		}
		LogManager.i(this,"trading active");
	}

	/**
	 * Unlike reconnect(long), this targets onTradingStateConnectionListener and passes the tick
	 * text unchanged.
	 */
	public void reconnect(String tradingServerReconnectTick) {
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				listener.tradingReconnect(tradingServerReconnectTick);
			}
		}
	}
	
	public void reconnectOK() {
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				listener.tradingReconnectOK();
			}
		}
	}

	public void tradingconnected() {
		Collection<onTradingStateConnectionListener> temp = getInstance().getUIListeners(onTradingStateConnectionListener.class);
		synchronized (temp) {
			for(onTradingStateConnectionListener listener : temp) {
				listener.tradingConnected();
			}
		}	
	}

	/**
	 * Returns false and does nothing while trading is active. Otherwise it returns true after
	 * showing the dialog or reusing the existing one. For example, the first inactive call creates
	 * and shows a DialogReconnect; a second call before any button press reuses that same object.
	 */
	public boolean isTradingNotActiveAndShow(final UtilsUI.DialogResponse dialogResponse, AppCompatActivity mainActivity) {
		
		LogManager.i(this, "isTradingNotActiveAndShow " + isTradingActive + " " + dialogReconnect);
		if(!getInstance().isTradingActive) {
			
			if(dialogReconnect==null) {
				dialogReconnect = new DialogReconnect(mainActivity, new UtilsUI.DialogResponse() {
					@Override
					public void performClick(DialogInterface dialog, int which) {
						
						// The caller's response is forwarded only if trading is still inactive
						// when the button is pressed. The negative path also asks the application
						// to close when its service is started.
						if(which==DialogInterface.BUTTON_POSITIVE) {
							if(dialogResponse!=null && !isTradingActive)dialogResponse.performClick(dialogReconnect, which);
						} else {
							
							if(dialogResponse!=null && !isTradingActive)dialogResponse.performClick(dialogReconnect, which);
							if(BrariZoApplication.getInstance().isServiceStarted()) {
								BrariZoApplication.getInstance().requestClose();
							}
						}
						
						dialogReconnect = null;
					}
				});
			}
			
			try {
				// Non-cancelable, so the dialog can only end through its buttons, which is what
				// clears dialogReconnect.
				dialogReconnect.setCanceledOnTouchOutside(false);
				dialogReconnect.setCancelable(false);
				// On a finishing activity the show is skipped, but the dialog is kept and true is
				// still returned.
				if(!mainActivity.isFinishing()) {
					
					dialogReconnect.show();
					dialogReconnect.updatetextTitle("Reconnecting Trading...");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Dropping the reference lets a later call retry with a new dialog; this call
				// still returns true.
				dialogReconnect = null;
			}
			return true;
		}
		return false;
	}
}
