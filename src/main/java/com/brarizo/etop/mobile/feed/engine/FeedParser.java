/*
 * Sends each batch of feed lines to the parser for its record type, and sends subscription
 * requests to the parser registered under a key. One instance exists; it is built on the first
 * getInstance call, and building it creates and registers every parser. Several keys can lead to
 * one parser object, so one parser can receive several record types or request forms. After a
 * reconnect, resubscribe replays each parser's open subscriptions. The parse step runs on whatever
 * thread calls it.
 */
package com.brarizo.etop.mobile.feed.engine;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.feed.engine.parser.AROParser;
import com.brarizo.etop.mobile.feed.engine.parser.ArticleParser;
import com.brarizo.etop.mobile.feed.engine.parser.BrokerParser;
import com.brarizo.etop.mobile.feed.engine.parser.CurrencyParser;
import com.brarizo.etop.mobile.feed.engine.parser.GlobalIdxParser;
import com.brarizo.etop.mobile.feed.engine.parser.IndicesParser;
import com.brarizo.etop.mobile.feed.engine.parser.LiveTradeParser;
import com.brarizo.etop.mobile.feed.engine.parser.MarketParser;
import com.brarizo.etop.mobile.feed.engine.parser.MarketSummaryParser;
import com.brarizo.etop.mobile.feed.engine.parser.Parser;
import com.brarizo.etop.mobile.feed.engine.parser.ParserBrokerSumm;
import com.brarizo.etop.mobile.feed.engine.parser.QuoteParser;
import com.brarizo.etop.mobile.feed.engine.parser.RunningTradeParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockMarketInfoParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummParser;
import com.brarizo.etop.mobile.feed.engine.parser.StockSummarySingle;
import com.brarizo.etop.mobile.feed.engine.parser.TradeHistoryParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradePriceParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeSummBrokerParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeSummInvParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeSummSBParser;
import com.brarizo.etop.mobile.feed.engine.parser.TradeSummStockInvParser;
import com.brarizo.etop.mobile.feed.model.BulkData;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Owns one parser per kind of feed record. A PARSER_ key is the record type (second field of a
 * feed line), the name the parser is found under and the prefix of its subscription requests.
 */
public class FeedParser {

	public static final String PARSER_QUOTE = "1";
	public static final String PARSER_RUNNINGTRADE = "2";
	public static final String PARSER_STOCK = "3";
	public static final String PARSER_BROKER = "4";
	public static final String PARSER_STOCKSUMMARY = "5";
	public static final String PARSER_INDICES = "6";
	public static final String PARSER_MARKET = "M";
	public static final String PARSER_MARKET_SUMM = "MS";
	public static final String PARSER_TRADEPRICE = "TP";
	public static final String PARSER_TRADEHISTORY = "TH";
	public static final String PARSER_TRADESUMMBROKER = "TS";
	public static final String PARSER_TRADESUMMSB = "TSSB";
	public static final String PARSER_TRADESUMMSTOCKINV = "TSSI";
	public static final String PARSER_STOCK_MARKET_INFO = "SMI";
	public static final String PARSER_BROKER_SUMM_STOCK = "SMB";

	/**
	 * Prefix of the parsers' cache files.
	 */
	public static String session = "feed";

	/**
	 * Created on the first getInstance call. That method is synchronized, so two threads starting
	 * at the same moment cannot build two sets of parsers.
	 */
	private static FeedParser instance;

	/**
	 * A Hashtable, so single lookups and puts are synchronized. More than one key can point to the
	 * same Parser object.
	 */
	private Hashtable<String, Parser> parsers = new Hashtable<String, Parser>();

	public static synchronized FeedParser getInstance() {
		if (instance == null) {
			instance = new FeedParser();
		}
		return instance;
	}

	/**
	 * Runs only inside getInstance. Each parser receives this instance while it is still being
	 * built, and every registration is done before getInstance returns.
	 */
	private FeedParser() {
		add(new QuoteParser(this), PARSER_QUOTE);
		add(new RunningTradeParser(this), PARSER_RUNNINGTRADE);
		add(new StockParser(this), PARSER_STOCK);
		add(new BrokerParser(this), PARSER_BROKER);
		// "5B|board" asks for the summaries of a whole board
		add(new StockSummParser(this), PARSER_STOCKSUMMARY, "5B");
		add(new IndicesParser(this), PARSER_INDICES);
		add(new MarketParser(this), PARSER_MARKET);
		add(new MarketSummaryParser(this), PARSER_MARKET_SUMM);
		add(new TradePriceParser(this), PARSER_TRADEPRICE);
		add(new TradeHistoryParser(this), PARSER_TRADEHISTORY);
		add(new TradeSummBrokerParser(this), PARSER_TRADESUMMBROKER);
		add(new TradeSummSBParser(this), PARSER_TRADESUMMSB);
		add(new TradeSummStockInvParser(this), PARSER_TRADESUMMSTOCKINV);
		add(new StockMarketInfoParser(this), PARSER_STOCK_MARKET_INFO);
		add(new ParserBrokerSumm(this), PARSER_BROKER_SUMM_STOCK);
		// "5S|code#board" asks for the summary of one stock, "2S" for the live trades
		add(new StockSummarySingle(this), "5S");
		add(new LiveTradeParser(this), "2S");
		add(new TradeSummInvParser(this), "TSI");
		add(new GlobalIdxParser(this), "IND");
		add(new CurrencyParser(this), "FRX");
		add(new AROParser(this), "ARO");
		add(new ArticleParser(this), "NEWS");
	}

	/**
	 * Every key maps to the same parser object. setStart is called once per parser, after all its
	 * keys are in the map, however many keys there are: StockSummParser gets entries "5" and "5B"
	 * but only one setStart.
	 */
	private void add(Parser parser, String... keys) {
		for (String key : keys) {
			parsers.put(key, parser);
		}
		parser.setStart();
	}

	/**
	 * Returns null for any key not registered in the constructor.
	 */
	public Parser get(String key) {
		return parsers.get(key);
	}

	/**
	 * The key must be one registered in the constructor. For any other key, get returns null and
	 * this call throws NullPointerException; the same holds for unsubscribe.
	 */
	public void subscribe(String key, String request) {
		get(key).subscribe(request);
	}

	public void unsubscribe(String key, String request) {
		get(key).unsubscribe(request);
	}

	/**
	 * Sends again every subscription still in use, after a reconnect.
	 */
	public void resubscribe() {
		// The values are collected into a set, so a parser registered under two keys, such as "5"
		// and "5B", is asked to resubscribe once instead of once per key.
		for (Parser parser : new HashSet<Parser>(parsers.values())) {
			parser.resubscribe();
		}
	}

	/**
	 * Hands the lines to the parser of their record type, on the caller's thread.
	 */
	public void parse(BulkData data) {
		// Matching is exact, so records typed "5S" or "2S" go to their own parsers, not to the
		// ones under "5" or "2".
		Parser parser = parsers.get(data.getType());
		if (parser == null) {
			LogManager.i(this, "no parser for record type " + data.getType());
			return;
		}
		// The whole batch is handed over in one call; this method does not split it.
		parser.onMessage(data.getLines());
	}
}
