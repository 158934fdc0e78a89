package com.brarizo.etop.mobile.trading.engine;

import java.util.HashMap;

/**
 * A named trading event and its parameters (keys are TradingParser.PARAM_*). needACK marks events
 * whose failure to reach the server is reported back as "name.nack".
 */
public class Event {

	private String name;
	private boolean needACK;
	private HashMap param;

	public Event(String name) {
		this(name, false);
	}

	public Event(String name, boolean needACK) {
		this.name = name;
		this.needACK = needACK;
		this.param = new HashMap();
	}

	public Event(String name, HashMap param) {
		this.name = name;
		this.param = param;
	}

	public Event setField(String key, Object value) {
		param.put(key, value);
		return this;
	}

	public Object getField(String key) {
		return param.get(key);
	}

	public String getName() {
		return name;
	}

	public HashMap getParam() {
		return param;
	}

	public boolean isNeedACK() {
		return needACK;
	}
}
