/*
 * Runs as a daemon thread that turns queued feed strings into models and hands them to UI
 * listeners. Callers push strings through onMessage, run drains the queue in batches into the
 * subclass's doProcess, and subclasses deliver results through refreshListener to the listeners
 * registered for getListenerClass. Subscriptions are counted per request string in hashSubscriber:
 * the first subscriber sends a feed request, and the last unsubscribe cancels it and may save the
 * data to a compressed cache file that loadModel later reads back with its sequence number.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import android.util.Log;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedConnection;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.brarizo.etop.mobile.listener.WrapImessage;
import com.brarizo.etop.mobile.utils.Utils;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class Parser extends Thread {

	/**
	 * this class use for parsing message and passing it to activity
	 * 
	 */
	protected volatile Vector vmsg = new Vector(100, 10); // holds incoming messages waiting to be processed

	/**
	 * Cleared only by setStop; run re-checks it under the vmsg lock before waiting, so a stop
	 * cannot be missed.
	 */
	protected volatile boolean isrun = true;
	protected FeedParser parser;

	/**
	 * Maps each request string to its Subscriber, whose count tracks how many callers currently
	 * want that feed.
	 */
	protected Hashtable hashSubscriber = new Hashtable(10, 2.0f);

	/**
	 * These colours are static, so all parsers share them, and each new instance reloads them from
	 * the application resources.
	 */
	protected static int colorTS;
	protected static int colzero;
	protected static int colforeign;
	protected static int coldomestic;
	protected static int colorForeground;
	protected static int colplus;
	protected static int colminus;

	/**
	 * create parser as daemon thread and load the colour resources
	 */

	public Parser(FeedParser pa) {
		super();
		setDaemon(true);
		this.parser = pa;

		colorTS = BrariZoApplication.instance.getResources().getColor(
				R.color.TSDARKER);
		colzero = BrariZoApplication.instance.getResources().getColor(
				R.color.zero);
		colforeign = BrariZoApplication.instance.getResources().getColor(
				R.color.foreign);
		coldomestic = BrariZoApplication.instance.getResources().getColor(
				R.color.domestic);
		colorForeground = BrariZoApplication.instance.getResources().getColor(
				R.color.foreground);
		
		colplus = BrariZoApplication.instance.getResources().getColor(
				R.color.plus);
		colminus = BrariZoApplication.instance.getResources().getColor(
				R.color.minus);
	}

	/**
	 * receive onMessage from parser and add to vmsg
	 * 
	 * @param msg
	 */

	public void onMessage(String msg) {
		// The element is appended before the lock is taken; run re-checks isEmpty under the same
		// lock before waiting, so the message is still picked up.
		vmsg.addElement(msg);
		synchronized (vmsg) {
			vmsg.notify();
		}
	}

	/**
	 * Bypasses the queue: the batch is processed at once on the caller's thread.
	 */
	public void onMessage(Vector<String> v) {
		doProcess(v);
	}

	public abstract void doProcess(Vector v);

	public void setStart() {
		Log("setStart Parser " + isAlive());
	}

	/**
	 * refresh listener
	 * 
	 * @param m
	 */
	
	protected void refreshListener(Model m) {
		// An exception from any listener ends delivery to the remaining listeners and is only
		// printed.
		try {
			Iterator it = DataFeedApplication.getInstance()
					.getUIListeners(getListenerClass()).iterator();
			while (it.hasNext()) {
				onMessageReceiverListener h = (onMessageReceiverListener) it.next();
				// No feed manager readies the wrappers addUIListener makes, so delivery does.
				if (h instanceof WrapImessage) ((WrapImessage) h).ready();
				h.newMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void refreshListener(Vector<Model> m) {
		try {
			Iterator it = DataFeedApplication.getInstance()
					.getUIListeners(getListenerClass()).iterator();
			while (it.hasNext()) {
				onMessageReceiverListener h = (onMessageReceiverListener) it.next();
				// No feed manager readies the wrappers addUIListener makes, so delivery does.
				if (h instanceof WrapImessage) ((WrapImessage) h).ready();
				h.newMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public abstract Class<? extends onMessageReceiverListener> getListenerClass();

	@SuppressWarnings("unchecked")
	public void run() {
		// A non-empty queue is processed as one batch; otherwise the thread waits on vmsg until
		// onMessage or setStop notifies it. An exception from doProcess is printed and the loop
		// goes on, but the rest of that batch is lost because it was already removed from vmsg.
		while (isrun) {
			try {
				if (vmsg.size() > 0) {
					// Snapshot the queue so doProcess works on a fixed batch while onMessage keeps
					// appending to vmsg; the snapshot's leading entries are then dropped from the queue.
					Vector newmsg = (Vector) vmsg.clone();
					vmsg.subList(0, newmsg.size()).clear();
					doProcess(newmsg);
					sleep(1);
				} else {
					synchronized (vmsg) {
						// Checking both conditions under the lock avoids waiting forever when
						// setStop or onMessage ran after the size check.
						if (isrun && vmsg.isEmpty())
							vmsg.wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (Thread.currentThread() != this)
				this.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}
	

	/**
	 * A new request is built by genRequest, counted, stored and sent. For a known request the
	 * count rises, and only a rise from 0 to 1 reloads the cached seqno (when
	 * removeAfterUnsubscribe) and sends the request again; a second concurrent subscriber sends
	 * nothing.
	 */
	public synchronized void subscribe(String req) {
		Subscriber subscriber = (Subscriber) hashSubscriber.get(req);
		if (subscriber == null) {
			Log.i(getClass().toString(), "subscribe to : " + req + " " + subscriber
					+ " ");
			Subscriber s = genRequest(req);
			s.addSubscriber();
			hashSubscriber.put(req, s);
			sendRequest(s);
		} else {
			subscriber.addSubscriber();
			Log.i(getClass().toString(),
					"subscribe NOT NULL to : " + req + " " + subscriber + " "
							+ subscriber.getSubscriber() + " "
							+ removeAfterUnsubscribe());
			if (subscriber.getSubscriber() == 1) {
				if (removeAfterUnsubscribe())
					subscriber.setSeqno(loadModel(req, subscriber));
				sendRequest(subscriber);
			} else {
				LogManager.i(this, "cannot subscribe already subscriber");
			}
		}
		
	}

	public void resubscribe() {
		Log.i(getClass().toString(),
				"resubscribe all request with force " + hashSubscriber.size());
		// Only entries that still have subscribers are sent again; the forced send skips a second
		// count check.
		for (String key : (Set<String>)hashSubscriber.keySet()) {
			Subscriber s = (Subscriber) hashSubscriber.get(key);
			LogManager.i(this, "resubscribe with " + s.getRequest() + ":"
					+ s.hasSubscriber());
			if (s.hasSubscriber())
				sendRequestForce(s);
		}
	}

	/**
	 * The cache map holds rows under "data" and the sequence number under "seq". If memory already
	 * has as many rows, sameData is called; otherwise loadDataVector restores the rows. Returns
	 * the cached seq, or 0 when there is no file or any step throws. E.g. 40 cached rows and 0 in
	 * memory: the rows load and the cached seq is returned.
	 */
	protected int loadModel(String request, Subscriber s) {
		try {
			String f = genFilename(request);
			Object o = Utils.readFile(f);
			if (o != null) {
				HashMap h = (HashMap) Utils.compressedByteToObject((byte[]) o);
				Vector olddata = (Vector) h.get("data");
				int seqno = ((Integer) h.get("seq"));
				Vector<Model> data = getDataVector(s);
				int currentSize = data.size();
				Log.i(getClass().toString(), "activity_load model " + f + " "
						+ seqno + " data from file "
						+ ((olddata != null) ? olddata.size() : 0)
						+ " current data " + currentSize);

				if (currentSize == olddata.size()) {
					Log.i(getClass().toString(), "size current data same "
							+ currentSize);
					sameData(s, data);
				} else {
					loadDataVector(olddata, seqno);
					Log("updateting data with size " + olddata.size());
				}
				Log.i(getClass().toString(), "activity_load model done for file " + f
						+ " seqno " + seqno + " size data " + olddata.size());
				return seqno;
			} else
				Log.i(getClass().toString(), "activity_load model2 " + f + " " + o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	protected void sameData(Subscriber s, Vector data) {

	}

	/**
	 * When true, the last unsubscribe saves and drops the model, and a later subscribe reloads it
	 * from cache.
	 */
	protected boolean removeAfterUnsubscribe() {
		return true;
	}

	public void loadDataByCache() {
		Log("load data by cache with filename " + getDefaultFileName());
		// getDefaultFileName is empty by default, so nothing loads unless a subclass overrides it;
		// cached rows are used only when non-empty and different in size from the current data.
		if (!getDefaultFileName().isEmpty()) {
			try {
				String f = genFilename(getDefaultFileName());
				Object o = Utils.readFile(f);
				if (o != null) {
					HashMap h = (HashMap) Utils
							.compressedByteToObject((byte[]) o);
					Vector olddata = (Vector) h.get("data");
					int seqno = ((Integer) h.get("seq"));
					Vector<Model> data = getDataVector(null);
					if (data.size() != olddata.size() && olddata.size() > 0) {
						loadDataVector(olddata, seqno);
						Log("updateting data with size " + olddata.size());
					} else {
						Log("data cache same or data cache 0 " + olddata.size());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			Log("file data is empty");
	}

	public abstract Vector<Model> getDataVector(Subscriber s);

	public abstract void loadDataVector(Vector olddata, int seqno);

	public abstract void removeModel(Subscriber s);

	public String getDefaultFileName() {
		return "";
	}

	public synchronized void unsubscribe(String req) {
		Subscriber subscriber = (Subscriber) hashSubscriber.get(req);
		Log.i(getClass().toString(), "unsubscribe : " + req + " " + subscriber + " ");
		// Unknown requests and counts already at zero are ignored. At zero the feed is
		// unsubscribed and, if removeAfterUnsubscribe, saveModel runs before removeModel so it
		// still sees the data.
		if (subscriber != null && subscriber.getSubscriber() > 0) {
			int r = subscriber.removeSubsriber();
			Log.i(getClass().toString(), "remove subscriber : " + r
					+ " removeAfterUnsubscribe " + removeAfterUnsubscribe());
			if (r == 0) {
				synchronized (vmsg) {
					FeedConnection.getInstance().unsubscribe(req);
					if (removeAfterUnsubscribe()) {
						saveModel(subscriber);
						removeModel(subscriber);
					}
				}
			} else {
				LogManager.i(this, "cannot unsub already subscriber");
			}
		}
		
	}

	protected void saveModel(Subscriber subscriber) {
		String f = genFilename(subscriber.getKey());
		Vector v = new Vector(50, 10);
		Vector<Model> data = getDataVector(subscriber);
		Log.i(getClass().toString(), "save model " + f + " " + subscriber.getSeqno() + " "
				+ ((data != null) ? data.size() : 0)
				+ " get data vector with key subscriber " + subscriber.getKey());
		// Null or empty data writes nothing, leaving any older cache file in place; the map uses
		// the "seq" and "data" keys loadModel reads.
		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				Model m = data.elementAt(i);
				v.addElement(m.getData());
			}
			HashMap h = new HashMap(2);
			h.put("seq", new Integer(subscriber.getSeqno()));
			h.put("msg", subscriber.getKey());
			h.put("data", v);
			Utils.writeFile(f, Utils.objectToCompressedByte(h));
		}
		Log.i(getClass().toString(),
				"save model done " + f + " " + subscriber.getSeqno() + " "
						+ ((data != null) ? data.size() : 0) + " done");
	}

	protected String genFilename(String key) {
		// E.g. session S and key K give "S-K.cache".
		return FeedParser.session + "-" + key + ".cache";
	}

	protected void sendRequestForce(Subscriber r) {
		FeedConnection.getInstance().subscribe(r.getRequest());
	}

	protected void sendRequest(Subscriber r) {
		if (r.hasSubscriber()) {
			FeedConnection.getInstance().subscribe(r.getRequest());
		} else
			Log.i(getClass().toString(), "cannot send."
					+ "request " + r.getRequest()
					+ " because hashSubscriber " + r.hasSubscriber());
	}

	/**
	 * generate request depending on its subclass
	 * 
	 * @param r
	 */

	public Subscriber genRequest(String r) {
		// The cached sequence number, 0 when none, seeds the subscriber; loadModel gets null
		// because no subscriber exists yet.
		return new Subscriber(r, loadModel(r, null));
	}

	public FeedParser getParser() {
		return parser;
	}

	/**
	 * stop parser and release its subscribers
	 */

	public void setStop() {
		// Lowers each subscriber count by one, then clears isrun and notifies vmsg so run can
		// leave its loop.
		Log("setStop Parser " + hashSubscriber.size());
		for (String key : (Set<String>)hashSubscriber.keySet()) {
			Subscriber s = (Subscriber) hashSubscriber.get(key);
			if (removeAfterUnsubscribe()) {
				s.getSubscriber();
			}
			s.removeSubsriber();

		}
		isrun = false;
		synchronized (vmsg) {
			vmsg.notify();
		}
	}

	/**
	 * method support for DEBUGING
	 * 
	 * @param s
	 */

	public void Log(String s) {
		Log.d(getClass().toString(), s);
	}

	
	public abstract Model getSingleData(Object input);
	public abstract Vector<Model> getMultiData(Object input);
	public abstract Vector<Model> getTemporaryData();

}
