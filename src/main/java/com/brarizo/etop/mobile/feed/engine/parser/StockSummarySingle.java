/*
 * A parser that does no processing of its own. getSingleData forwards the key to the parser
 * registered under PARSER_STOCKSUMMARY. The other methods do nothing or return null. The
 * constructor makes its thread non-daemon and sets the inherited isrun flag to false.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.model.Subscriber;

import java.util.Vector;

public class StockSummarySingle extends Parser {

	public StockSummarySingle(FeedParser parser) {
		super(parser);
		setDaemon(false);
		isrun = false;
	}

	public void doProcess(Vector objdata) {

	}

	public Model getSingleData(Object key) {

		return parser.get(FeedParser.PARSER_STOCKSUMMARY).getSingleData(key);
	}

	public Vector<Model> getMultiData(Object key) {
		return null;
	}

	public void removeModel(Subscriber subscriber) {

	}

	public Vector<Model> getDataVector(Subscriber subscriber) {
		return null;
	}

	public Class<? extends onMessageReceiverListener> getListenerClass() {
		return null;
	}

	public Vector<Model> getTemporaryData() {
		return null;
	}

	public void loadDataVector(Vector alldata, int seqno) {

	}

}
