package com.brarizo.etop.mobile.feed.model;

import java.util.Vector;

/**
 * Feed lines of one record type, as grouped on arrival.
 */
public class BulkData {

	private String type;
	private Vector<String> lines;

	public BulkData(String type, Vector<String> lines) {
		this.type = type;
		this.lines = lines;
	}

	public String getType() {
		return type;
	}

	public Vector<String> getLines() {
		return lines;
	}
}
