/*
 * Keeps process-wide stock reference data in static tables: the stock list, a sector map keyed by
 * stock code, comma-separated code lists per stock type, remark strings, margin and collateral
 * tables, and article and research lists. Stocks enter through doProcess (feed lines),
 * loadDataVector (stored vectors) or addStock. Each path fills in the stock's sector from its
 * remarks and may tag it as LQ45. Static lookups such as getSector, getSectorColor, isStockType
 * and getRemarkByCode read those same tables. Because every table is static, all parser instances
 * and all callers share the same state.
 */
package com.brarizo.etop.mobile.feed.engine.parser;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.feed.DataFeedApplication;
import com.brarizo.etop.mobile.feed.engine.FeedParser;
import com.brarizo.etop.mobile.feed.listener.onMessageReceiverListener;
import com.brarizo.etop.mobile.feed.listener.onStockReceiverListener;
import com.brarizo.etop.mobile.feed.model.Article;
import com.brarizo.etop.mobile.feed.model.Stock;
import com.brarizo.etop.mobile.feed.model.Subscriber;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class StockParser extends Parser{

	/* various specialize map*/
	public static HashMap stockSector			 		= new HashMap(200,5);

	/**
	 * Each stock appears once when added through doProcess or addStock, since both replace a
	 * matching element in place. loadDataVector appends without that check.
	 */
	private static Vector<Stock> vstock = new Vector<>();
	/**
	 * Maps a type name such as "LQ45" to a comma-separated list of stock codes. It is read and
	 * written under its own lock.
	 */
	public static Hashtable<String, String> stockType = new Hashtable<>();
	public static Hashtable<String, String> stockAcctypeSecMargin = new Hashtable<>();
	public static Hashtable<String, Double> stockAcctypeSecCollateral = new Hashtable<>();
	public static List<Article> listArticle = new ArrayList<>();
	public static List<Article> listResearch = new ArrayList<>();
	public static HashMap<String, String> remarksDetail = new HashMap<>();
	public static HashMap<String, String> stockRemarks2 = new HashMap<>();
	public static String APP_TYPE = "";

	public StockParser(FeedParser feedParser){
		// Every construction puts the same letter-to-text entries again, so creating more parsers
		// leaves remarksDetail unchanged.
		super(feedParser);

		remarksDetail.put("B", "Permohonan Pailit kepada Perusahaan Tercatat");
		remarksDetail.put("M", "Penundaan Kewajiban Pembyaran Utang (PKPU)");
		remarksDetail.put("E", "Ekuitas Negatif");
		remarksDetail.put("A", "Opini Laporan Keuangan Tidak Wajar (Advers)");
		remarksDetail.put("D", "Opini Laporan Keuangan Tidak Menyatakan Pendapat (Disclaimer)");
		remarksDetail.put("L", "Belum Menyampaikan Laporan Keuangan");
		remarksDetail.put("S", "Tidak Memiliki Pendapatan");
		remarksDetail.put("I", "Kejadian perkara hukum terhadap Perusahaan Tercatat dan/atau anggota direksi " +
				"dan Anggota Dewan Komisaris Perusahaan Tercatat yang berdampak material");
		remarksDetail.put("O", "Pembatasan kegiatan usaha utama Perusahaan Tercatat oleh regulator");
		remarksDetail.put("C", "Kejadian perkara hukum terhadap Perusahaan Tercatat Anak Perusahaan Tercatat " +
				"dan/atau anggota Direksi dan anggota Dewan Komisaris Perusahaan Tercatat yang berdampak Material");
		remarksDetail.put("Q", "Pembatasan kegiatan usaha Perusahaan Tercatat dan/atau Anak Perusahaan Tercatat " +
				"oleh regulator");
		remarksDetail.put("Y", "Perusahaan Tercatat yang belum menyelenggarakan Rapat Umum Pemegang Saham Tahunan " +
				"(RUPST) sampai dengan 6 (enam) bulan setelah tahun buku berakhir");
		remarksDetail.put("F", "Sanksi Administratif dan/atau Perintah Tertulis dari OJK yang dikenakan terhadap " +
				"Perusahaan Tercatat karena pelanggaran peraturan di bidang Pasar Modal dengan kategori Pelanggaran Ringan");
		remarksDetail.put("G", "Sanksi Administratif dan/atau Perintah Tertulis dari OJK yang dikenakan terhadap " +
				"Perusahaan Tercatat karena pelanggaran peraturan di bidang Pasar Modal dengan kategori Pelanggaran Sedang");
		remarksDetail.put("V", "Sanksi Administratif dan/atau Perintah Tertulis dari OJK yang dikenakan terhadap " +
				"Perusahaan Tercatat karena pelanggaran peraturan di bidang Pasar Modal dengan kategori Pelanggaran Berat");
	}

	/**
	 * Remarks of length 27 to 35 yield the nine flags at indices 18 to 26. Other lengths from 24
	 * to 26 read indices 18 to 23. A missing remark, or one shorter than 24 or longer than 35,
	 * gives "". For example, flags "B-E---" give "BE".
	 */
	public static String getRemarkByCode(String code) {
		String result = "";
		String remark = stockRemarks2.get(code);

		if (remark == null) {
			return result;
		} else if (remark != null && remark.length() >= 24 && remark.length() <= 35) {
			if (remark.length() >= 27) {
				result = (getParsingRemarks(String.valueOf(remark.charAt(18)))+
						getParsingRemarks(String.valueOf(remark.charAt(19)))+
						getParsingRemarks(String.valueOf(remark.charAt(20)))+
						getParsingRemarks(String.valueOf(remark.charAt(21)))+
						getParsingRemarks(String.valueOf(remark.charAt(22)))+
						getParsingRemarks(String.valueOf(remark.charAt(23)))+
						getParsingRemarks(String.valueOf(remark.charAt(24)))+
						getParsingRemarks(String.valueOf(remark.charAt(25)))+
						getParsingRemarks(String.valueOf(remark.charAt(26))));
				return result;
			} else {
				result = (getParsingRemarks(String.valueOf(remark.charAt(18)))+
						getParsingRemarks(String.valueOf(remark.charAt(19)))+
						getParsingRemarks(String.valueOf(remark.charAt(20)))+
						getParsingRemarks(String.valueOf(remark.charAt(21)))+
						getParsingRemarks(String.valueOf(remark.charAt(22)))+
						getParsingRemarks(String.valueOf(remark.charAt(23))));
				return result;
			}
		} else {
			return result;
		}
	}

	public static String[] getRemarkArrayByCode(String code) {
		// Works like getRemarkByCode but keeps one slot per flag position. The array has 9 entries
		// for lengths 27 to 35 and 6 for lengths 24 to 26, with "" where the flag was "-". Other
		// cases give an empty array.
		String[] result;
		String remark = stockRemarks2.get(code);

		if (remark == null) {
			return new String[]{};
		} else if (remark != null && remark.length() >= 24 && remark.length() <= 35) {
			if (remark.length() >= 27) {
				result = new String[]{getParsingRemarks(String.valueOf(remark.charAt(18))),
						getParsingRemarks(String.valueOf(remark.charAt(19))),
						getParsingRemarks(String.valueOf(remark.charAt(20))),
						getParsingRemarks(String.valueOf(remark.charAt(21))),
						getParsingRemarks(String.valueOf(remark.charAt(22))),
						getParsingRemarks(String.valueOf(remark.charAt(23))),
						getParsingRemarks(String.valueOf(remark.charAt(24))),
						getParsingRemarks(String.valueOf(remark.charAt(25))),
						getParsingRemarks(String.valueOf(remark.charAt(26)))};
				return result;
			} else {
				result = new String[]{getParsingRemarks(String.valueOf(remark.charAt(18))),
						getParsingRemarks(String.valueOf(remark.charAt(19))),
						getParsingRemarks(String.valueOf(remark.charAt(20))),
						getParsingRemarks(String.valueOf(remark.charAt(21))),
						getParsingRemarks(String.valueOf(remark.charAt(22))),
						getParsingRemarks(String.valueOf(remark.charAt(23)))};
				return result;
			}
		} else {
			return new String[]{};
		}
	}

	public static String getParsingRemarks(String code) {
		// A "-" placeholder becomes "", and any other text is returned unchanged. A null argument
		// throws.
		return code.equals("-") ? "" : code;
	}

	@Override
	public void doProcess(Vector vector) {
		// The status message is shown only when the batch has at least one line.
		if (vector.size() > 0){
			DataFeedApplication.getInstance().updateStatus("loading stock....");
			for (int i = 0; i < vector.size(); i++) {
				String v = (String) vector.elementAt(i);
				Stock stock = new Stock(v);
				// An existing sector entry is never overwritten here. Remarks shorter than 4
				// characters leave the code without a sector.
				if (stockSector.get(stock.getCode()) == null && stock.getRemarks().length() >= 4) {
					stockSector.put(stock.getCode(), stock.getRemarks().substring(0, 4));
				}
				setStockType(stock);
				// indexOf uses Stock.equals, so a stock that matches an existing element replaces
				// it at the same position instead of adding a duplicate.
				int idx = vstock.indexOf(stock);
				if (idx < 0)
					vstock.add(stock);
				else {
					vstock.set(idx, stock);
				}
				((Subscriber) hashSubscriber.get(stock.getType())).setSeqno((int) stock.getSeqno());
			}
		}
	}

	/**
	 * Follows the same sector, type and replace-or-append steps as doProcess but does not touch
	 * any subscriber.
	 */
	public static void addStock(Stock stock){
		if (stockSector.get(stock.getCode()) == null && stock.getRemarks().length() >= 4) {
			stockSector.put(stock.getCode(), stock.getRemarks().substring(0, 4));
		}
		setStockType(stock);
		int idx = vstock.indexOf(stock);
		if (idx < 0)
			vstock.add(stock);
		else {
			vstock.set(idx, stock);
		}
	}

	private static void setStockType(Stock stock) {
		// isStockLQ45 reads characters 4 and 5, so remarks of 5 or fewer characters are skipped. A
		// stock is only ever added to LQ45 here, never removed.
		if (stock.getRemarks().length() > 5) {
			if (isStockLQ45(stock.getCode(),stock.getRemarks()))
				putStockType("LQ45",stock.getCode());
		}
	}

	public static int getSectorColor(String code){
		// A code with no sector, or with a key outside "0001" to "0011", gets the foreground
		// color.
		int color = R.color.foreground;
		String sectorkey = (String) stockSector.get(code);
		if (sectorkey == null)
			sectorkey = "";
		if (sectorkey.equals("0001")) {
			color = R.color.idxenergy;
		} else if (sectorkey.equals("0002")) {
			color = R.color.idxbasic;
		} else if (sectorkey.equals("0003")) {
			color = R.color.idxindust;
		} else if (sectorkey.equals("0004")) {
			color = R.color.idxnoncyc;
		} else if (sectorkey.equals("0005")) {
			color = R.color.idxcyclic;
		} else if (sectorkey.equals("0006")) {
			color = R.color.idxhealth;
		} else if (sectorkey.equals("0007")) {
			color = R.color.idxfinance;
		} else if (sectorkey.equals("0008")) {
			color = R.color.idxpropert;
		} else if (sectorkey.equals("0009")) {
			color = R.color.idxtechno;
		} else if (sectorkey.equals("0010")) {
			color = R.color.idxinfras;
		} else if (sectorkey.equals("0011")) {
			color = R.color.idxtrans;
		}
		return color;
	}

	@Override
	public Vector<Model> getTemporaryData() {
		// Copies vstock into a new Vector, so callers can change the returned list without
		// changing vstock. The Stock objects themselves are shared.
		Vector vlist = new Vector();
		for (int i = 0; i < vstock.size(); i++) {
				vlist.add(vstock.get(i));
		}
		return vlist;
	}

	@Override
	public Model getSingleData(Object oCode) {
		// Finds the stock by building a probe Stock that carries the key and searching vstock with
		// indexOf, so the match follows Stock.equals. It returns null when nothing matches.
		Stock stock = new Stock();
		stock.setActiontype(oCode.toString());
		int idx = vstock.indexOf(stock);
		if (idx < 0)
			return null;
		return (Model) vstock.get(idx);
	}

	@Override
	public void loadDataVector(Vector vector, int seqno) {
		for (int i = 0; i < vector.size(); i++) {
			Vector v = (Vector) vector.elementAt(i);
			Stock stock = new Stock(v);
			try {
				// Stores only the fourth remark character as the sector. Remarks shorter than 4
				// characters throw, and the exception is logged so the loop moves on to the next
				// stock.
				if (stockSector.get(stock.getCode()) == null)
				{
					stockSector.put(stock.getCode(), ""+stock.getRemarks().charAt(3));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.i(this, "error on stock " + stock.getCode()+" remark "+stock.getRemarks());
			}
			setStockType(stock);
			// Appends without the replace check used in doProcess, so loading a stock that is
			// already present adds a second copy.
			vstock.add(stock);
		}
		LogManager.i(this.getClass(),"loadDataVector "+vstock.size());
	}

	@Override
	public Vector<Model> getDataVector(Subscriber subscriber) {
		// The subscriber argument is ignored, and the result is a fresh copy of the whole stock
		// list.
		Vector vlist = new Vector();
		for (int i = 0; i < vstock.size(); i++) {
			vlist.add(vstock.elementAt(i));
		}
		return vlist;
	}

	@Override
	public Vector<Model> getMultiData(Object obj) {
		return null;
	}

	@Override
	public Class<? extends onMessageReceiverListener> getListenerClass(){
		return onStockReceiverListener.class;
	}

	public static boolean isSectorStock(String stockKey, String sectorKey) {
		// Returns false when the stock has no sector. A null sectorKey throws.
		return sectorKey.equals(getSector(stockKey));
	}

	public static void setSector(String stockKey, String sectorKey) {
		stockSector.put(stockKey, sectorKey);
	}

	public static String getSector(String stockKey) {
		return (String) stockSector.get(stockKey);
	}

	public static void clearStockType(String eKey) {
		// Stores "" instead of removing the key, so isStockType then finds no codes under that
		// type.
		synchronized (stockType) {
			stockType.put(eKey, "");
		}
	}

	public static void putStockType(String key, String value) {
		// Locking stockType makes the read, duplicate check and write a single step against other
		// writers.
		synchronized (stockType) {
			String currval = stockType.get(key);
			if (currval == null) {
				currval = "";
			}
			// For example, with current "AAA,BBB", adding "BBB" changes nothing and adding "CCC"
			// stores "AAA,BBB,CCC".
			if (!currval.isEmpty()) {
				String keys[] = currval.split("\\,");
				for (String k : keys) {
					if (k.equals(value))
						return;
				}
				value = currval + "," + value;
			}
			value = value.trim();
			stockType.put(key, value);
		}

	}

	public static void putStockTypeBulk(String key, String value) {
		synchronized (stockType) {
			// Replaces the whole list with no duplicate check, so value should already be
			// comma-separated.
			stockType.put(key, value);
		}
	}

	/**
	 * Letters are added in the order S, M, L. M is never added in welnefen mode. A stock in SL and
	 * LQ45 gives "SL".
	 */
	public static String getStockTypeWelnefenAndLQ45(String code) {
		String status = "";
		if (StockParser.isStockType("SL", code))
			status = status + "S";

		if (!BrariZoApplication.isWelnefen() && StockParser.isStockType("MR", code))
			status = status + "M";
		if (StockParser.isStockType("LQ45", code))
			status = status + "L";
		return status;
	}

	public static boolean isStockLQ45(String stockCode,String remarks){

		// Takes the two flag characters at indices 4 and 5 and accepts the stock when the pair is
		// one of the listed codes. The caller must ensure the remarks are at least 6 characters
		// long.
		String lq45 = new String(new char[] {remarks.charAt(4),remarks.charAt(5)});
		if (lq45.equals("L-"))
			return true;
		if (lq45.equals("IL"))
			return true;
		if (lq45.equals("LK"))
			return true;
		if (lq45.equals("XX"))
			return true;
		if (lq45.equals("B1"))
			return true;
		if (lq45.equals("BX"))
			return true;
		if (lq45.equals("LB"))
			return true;
		if (lq45.equals("B3"))
			return true;
		if (lq45.equals("IL"))
			return true;
		return false;
	}

	public static boolean isStockType(String lq, String code) {
		String l = 	stockType.get(lq);
		if (l == null)
			return false;
		// An empty code returns false so that an empty entry in the list cannot match it.
		if (code.isEmpty())
			return false;
		// Each listed code is trimmed before comparison, so "AAA, BBB" still matches "BBB".
		for (String k : l.split("\\,")) {
			if (k.trim().equals(code))
				return true;
		}
		return false;
	}

	public static String getStockType(String lq) {
		return 	stockType.get(lq);
	}

	public static Double getStockValPercent(String securities_code) {
		// Returns 0 when the code has no account type. When the type exists but the collateral
		// table lacks the matching key, Hashtable.get makes the result null.
		Double result = 0D;
		String acctype = stockAcctypeSecMargin.get(securities_code);
		if (acctype != null)
			if (acctype.equals("0")) {
				result = stockAcctypeSecCollateral.get("RG#"+securities_code);
			} else {
				result = stockAcctypeSecCollateral.get("MR#"+securities_code);
			}
		return result;
	}

	@Override
	public String getDefaultFileName(){
		return FeedParser.PARSER_STOCK;
	}

	@Override
	public void removeModel(Subscriber s) {
	}

	public static void addArticle(Article article){
		// Duplicates are skipped according to Article.equals.
		if (listArticle.indexOf(article) < 0)
			listArticle.add(article);
	}

	public static int getSizeNews(){
		if (listArticle != null){
			return listArticle.size();
		}
		return 0;
	}

	public static void sortArticle() {
		Collections.sort(listArticle, new Comparator<Article>() {
			@Override
			public int compare(Article itemOne, Article itemTwo) {
				// Arguments are reversed in the comparison, so the most recent real date comes
				// first.
				return  itemTwo.getRealDate().compareTo(itemOne.getRealDate());
			}
		});
	}

	public static List<Article> getListResearch() {
		return listResearch;
	}

	public static void addResearch(Article article){
		// Duplicates are skipped according to Article.equals.
		if (listResearch.indexOf(article) < 0)
			listResearch.add(article);
	}

	public static void sortResearch() {
		Collections.sort(listResearch, new Comparator<Article>() {
			@Override
			public int compare(Article itemOne, Article itemTwo) {
				// Sorts newest first by getDate, while news articles are sorted by getRealDate
				// instead.
				return  itemTwo.getDate().compareTo(itemOne.getDate());
			}
		});
	}

	public static List<Article> getArticle(){
		return listArticle;
	}
}
