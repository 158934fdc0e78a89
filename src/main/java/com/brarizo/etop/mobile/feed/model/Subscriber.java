/*
 * Keeps the state of one feed subscription in a Hashtable under the keys key, seqno, max, reset
 * and listener, with typed getters and setters over those entries. getRequest joins the key and
 * sequence number into a request string. The listener entry counts attached listeners.
 */
package com.brarizo.etop.mobile.feed.model;

import java.util.Hashtable;

public class Subscriber extends Hashtable {

	private static final long serialVersionUID = 122181263966203689L;

	public Subscriber() {
		// Initial capacity 4 with load factor 1.0. This form puts no entries, so the getters need
		// the keyed constructor first.
		super(4, (float) 1.0);
	}

	public Subscriber(String key, int seqno) {
		this(key, seqno, 0);
	}

	public Subscriber(String key, int seqno, int max) {
		this();
		put("key", key);
		put("seqno", new Integer(seqno));
		put("max", new Integer(max));
		put("reset", new Boolean(false));
		put("listener", new Integer(0));
	}

	public String getRequest() {
		// For key "ABC" at seqno 12 this yields "ABC|12".
		return getKey() + "|" + getSeqno();
	}

	public void setSeqno(int seqno) {
		put("seqno", new Integer(seqno));
	}

	public int getSeqno() {
		return ((Integer) get("seqno")).intValue();
	}

	public int getMax() {
		return ((Integer) get("max")).intValue();
	}

	public String getKey() {
		return (String) get("key");
	}

	public void setReset(boolean reset) {
		put("reset", new Boolean(reset));
	}

	/**
	 * Stores and returns the incremented count, for example 1 after the first call.
	 */
	public int addSubscriber() {
		Integer total = (Integer) get("listener");
		put("listener", new Integer(total.intValue() + 1));
		return total.intValue() + 1;
	}

	public int getSubscriber() {
		return ((Integer) get("listener")).intValue();
	}

	/**
	 * The stored count is clamped so that it never drops below 0.
	 */
	public int removeSubsriber() {
		Integer total = (Integer) get("listener");
		if (total.intValue() - 1 < 0) {
			put("listener", new Integer(0));
		} else {
			put("listener", new Integer(total.intValue() - 1));
		}
		return total.intValue() - 1;
	}

	public boolean hasSubscriber() {
		return ((Integer) get("listener")).intValue() > 0;
	}

	public boolean hasMax() {
		// A max of 0, the default from the two-argument constructor, means no limit is set.
		return ((Integer) get("max")).intValue() > 0;
	}

	public void reset() {
		setSeqno(0);
	}

}
