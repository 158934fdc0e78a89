/*
 * Sends blocking request/reply calls over the trading connection, one Request object per fixed
 * request key. A caller sends through its Request and waits until the trading side delivers the
 * matching reply through addReceive, or until the timeout runs out. The Request object's monitor
 * is shared by the sender, by addReceive and by release, and it also decides which of several
 * callers of the same kind goes next. isBlockingRequest lets incoming traffic be checked to see
 * whether it is one of these replies.
 */
package com.brarizo.etop.mobile.trading.engine;

import java.util.HashMap;

/**
 * Request/reply calls over the trading connection that block the calling thread. A request goes
 * out as "sessionid|key|param..." and its reply comes back as "key|data"; the caller gets data.
 */
public class BlockRequestSynchronized {

	public static final String REQUEST_REGEX = "regex";
	public static final String REQUEST_CHANGEPASSWORD = "changepassword";
	public static final String REQUEST_CHANGEPIN = "changepin";
	public static final String REQUEST_NEWCHGPWD = "newchangepassword";
	public static final String REQUEST_CHECKVALIDPIN = "checkvalidpin";
	public static final String REQUEST_CHECKPIN = "checkpin";
	public static final String REQUEST_TIME = "servertime";
	public static final String REQUEST_DATATLPORTFOLIO = "gettlbystock";
	public static final String REQUEST_DATA_USERQTY_LIMIT = "userqtylimit";
	public static final String REQUEST_DATAACCOUNT = "account";
	public static final String REQUEST_DATAACCOUNT_SIMPLE = "accountsimple";
	public static final String REQUEST_DATAPORTFOLIO = "portfolio";
	public static final String REQUEST_DATAPORTFOLIO_SIMPLE = "portfoliosimple";
	public static final String REQUEST_DATAORDER = "order";
	public static final String REQUEST_DATAORDER_SIMPLE = "ordersimple";
	public static final String REQUEST_DATAMATCH = "matchorder";
	public static final String REQUEST_DATAMATCH_SIMPLE = "matchordersimple";

	/**
	 * Each caller waits at most this long for its reply: 30 000 ms, which is 30 s.
	 */
	private static final long TIMEOUT = 30000;

	/**
	 * Built once in the constructor, one entry per key. get returns null for any key not listed
	 * there.
	 */
	private HashMap<String, Request> requests = new HashMap<String, Request>();

	public BlockRequestSynchronized() {
		String[] keys = { REQUEST_REGEX, REQUEST_CHANGEPASSWORD, REQUEST_CHANGEPIN, REQUEST_NEWCHGPWD,
				REQUEST_CHECKVALIDPIN, REQUEST_CHECKPIN, REQUEST_TIME, REQUEST_DATATLPORTFOLIO,
				REQUEST_DATA_USERQTY_LIMIT, REQUEST_DATAACCOUNT, REQUEST_DATAACCOUNT_SIMPLE, REQUEST_DATAPORTFOLIO,
				REQUEST_DATAPORTFOLIO_SIMPLE, REQUEST_DATAORDER, REQUEST_DATAORDER_SIMPLE, REQUEST_DATAMATCH,
				REQUEST_DATAMATCH_SIMPLE };
		for (String key : keys) {
			requests.put(key, new Request(key));
		}
	}

	public Request get(String key) {
		return requests.get(key);
	}

	/**
	 * True when the text before the first '|' names one of the requests.
	 */
	public boolean isBlockingRequest(String reply) {
		// For example, "servertime|42" gives "servertime", which is a key, so the result is true.
		// A reply with no '|' is checked as a whole.
		return requests.containsKey(reply.split("\\|")[0]);
	}

	/**
	 * Releases every caller still waiting; their calls fail.
	 */
	public void clearWaitingStateClient() {
		// Each caller still waiting leaves its wait loop with reply still null, so its call throws
		// "no reply for" followed by the key.
		for (Request request : requests.values()) {
			request.release();
		}
	}

	/**
	 * One request kind. Callers of the same kind take turns, each waiting at most TIMEOUT ms.
	 */
	public static class Request {

		private String key;
		/**
		 * Set by addReceive and read by the caller that owns the current turn.
		 */
		private String reply;
		/**
		 * While true, the owning caller keeps waiting. release clears it to end the wait early.
		 */
		private boolean waiting;
		/**
		 * True from the moment a caller takes its turn until its call returns or throws; later
		 * callers of the same kind wait on it.
		 */
		private boolean busy;

		Request(String key) {
			this.key = key;
		}

		public Object sendAndReceive() throws Exception {
			return sendAndReceiveWithParam();
		}

		public synchronized Object sendAndReceiveWithParam(String... params) throws Exception {
			// The message is built from sessionid at the time of the call. For example, sessionid
			// "S1", key "checkpin" and the param "abc" give "S1|checkpin|abc".
			StringBuilder msg = new StringBuilder(TradingConnection.instance.sessionid + "|" + key);
			for (String param : params) {
				msg.append('|').append(param);
			}
			// wait() releases this monitor, which lets addReceive, release and the finishing
			// caller get in while this caller is blocked.
			while (busy) {
				wait();
			}
			busy = true;
			try {
				// Cleared before sending, so a reply stored before this send is not returned.
				reply = null;
				if (!TradingConnection.instance.send(msg.toString())) {
					throw new Exception("trading server not connected");
				}
				waiting = true;
				long end = System.currentTimeMillis() + TIMEOUT;
				long left;
				// The time left is worked out again after every wakeup, so a notifyAll meant for
				// other callers does not push the total past TIMEOUT. For example, a caller woken
				// after 10 s waits at most 20 s more.
				while (waiting && reply == null && (left = end - System.currentTimeMillis()) > 0) {
					wait(left);
				}
				waiting = false;
				if (reply == null) {
					throw new Exception("no reply for " + key);
				}
				return reply;
			} finally {
				waiting = false;
				busy = false;
				notifyAll();
			}
		}

		public synchronized void addReceive(String message) {
			int idx = message.indexOf('|');
			// Only the text up to the first '|' is dropped: "order|a|b" gives "a|b", and a message
			// with no '|' gives "".
			reply = idx < 0 ? "" : message.substring(idx + 1);
			notifyAll();
		}

		synchronized void release() {
			waiting = false;
			notifyAll();
		}
	}
}
