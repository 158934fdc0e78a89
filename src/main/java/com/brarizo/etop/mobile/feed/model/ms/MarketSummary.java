/*
 * Holds a summary message made of a header, a type tag, a sequence number and sixteen
 * MarketSummaryType sections, each carrying volume, value and frequency. setContent takes an array
 * that has already been split and fills the header fields and the sixteen sections from fixed
 * positions. It then calls calculateTotal, which builds the aggregate sections by adding or
 * subtracting the parsed ones. toString writes only the header and the sixteen parsed sections
 * back out, in the positions setContent reads, so the aggregates exist only on the object and are
 * rebuilt on each parse. All sections are created in the constructor and then updated in place.
 */
package com.brarizo.etop.mobile.feed.model.ms;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.text.NumberFormat;

public class MarketSummary extends Model{

	/**
	 * The sixteen sections from marketRG through marketSellD are the ones carried in the message.
	 * setContent fills them from array positions 3 to 18 in declaration order, and toString writes
	 * them in that same order.
	 */
	protected MarketSummaryType marketRG;
	protected MarketSummaryType marketTN;
	protected MarketSummaryType marketNG;
	protected MarketSummaryType marketPreopRG;
	protected MarketSummaryType marketPreopTN;
	protected MarketSummaryType marketPreopNG;
	protected MarketSummaryType marketMutiRG;
	protected MarketSummaryType marketMutiTN;
	protected MarketSummaryType marketMutiNG;
	protected MarketSummaryType marketWarrantRG;
	protected MarketSummaryType marketWarrantTN;
	protected MarketSummaryType marketWarrantNG;
	protected MarketSummaryType marketBuyF;
	protected MarketSummaryType marketBuyD;
	protected MarketSummaryType marketSellF;
	protected MarketSummaryType marketSellD;

	//Tambahan
	protected MarketSummaryType marketNonRGTotal;
	/**
	 * These fields, together with marketNonRGTotal above, are derived. calculateTotal overwrites
	 * them on every setContent and toString never writes them, so a value set through their
	 * setters lasts only until the next parse.
	 */
	protected MarketSummaryType marketNonRGTotalPreop;
	protected MarketSummaryType marketNonRGTotalMuti;
	protected MarketSummaryType marketTotal;
	protected MarketSummaryType marketTotalPreop;
	protected MarketSummaryType marketTotalMuti;
	protected MarketSummaryType marketWarrantTotal;
	protected MarketSummaryType marketNetBuy;
	protected MarketSummaryType marketNetSell;
	protected MarketSummaryType marketNetForeign;
	protected MarketSummaryType marketGrandTotal;
	
	/**
	 * Read from position 2 with Double.parseDouble and written back through format with the ###0
	 * pattern.
	 */
	protected double seqno;
	/**
	 * header and type start as IDX and MS and are replaced by the trimmed positions 0 and 1 of
	 * each parsed array.
	 */
	protected String header;
	protected String type;
	
	/**
	 * Separates the top-level fields in toString. Each section uses its own < delimiter inside one
	 * such field, so the two levels do not clash.
	 */
	protected static final String delimiter = "|";
	protected static final NumberFormat format = Utils.getDecimalFormat("###0");
	
	/**
	 * Every section is created here so that setContent and the calculate methods can update it in
	 * place without null checks. The labels passed here are only initial values:
	 * MarketSummaryType.setContent replaces each type with the first token of its own field.
	 */
	public MarketSummary(){
		super(0);
		this.marketRG = new MarketSummaryType("RG");
		this.marketTN = new MarketSummaryType("TN");
		this.marketNG = new MarketSummaryType("NG");
		this.marketPreopRG = new MarketSummaryType("ORDI_PREOPEN#RG");
		this.marketPreopTN = new MarketSummaryType("ORDI_PREOPEN#TN");
		this.marketPreopNG = new MarketSummaryType("ORDI_PREOPEN#NG");
		this.marketMutiRG = new MarketSummaryType("MUTI#RG");
		this.marketMutiTN = new MarketSummaryType("MUTI#TN");
		this.marketMutiNG = new MarketSummaryType("MUTI#NG");
		this.marketWarrantRG = new MarketSummaryType("WARI#RG");
		this.marketWarrantTN = new MarketSummaryType("WARI#TN");
		this.marketWarrantNG = new MarketSummaryType("WARI#NG");
		this.marketBuyF = new MarketSummaryType("BF");
		this.marketBuyD = new MarketSummaryType("BD");
		this.marketSellF = new MarketSummaryType("SF");
		this.marketSellD = new MarketSummaryType("SD");

		this.marketNonRGTotal = new MarketSummaryType("NonRGTotal");
		this.marketNonRGTotalPreop = new MarketSummaryType("NonRGTotalPreop");
		this.marketNonRGTotalMuti = new MarketSummaryType("NonRGTotalMuti");

		this.marketTotal = new MarketSummaryType("RGTotal");
		this.marketTotalPreop = new MarketSummaryType("RGTotalPreop");
		this.marketTotalMuti = new MarketSummaryType("RGTotalMuti");

		this.marketWarrantTotal = new MarketSummaryType("RGTotalWarrant");

		this.marketNetBuy= new MarketSummaryType("netBuy");
		this.marketNetSell= new MarketSummaryType("netSell");
		this.marketNetForeign= new MarketSummaryType("netForeign");
		this.marketGrandTotal= new MarketSummaryType("grandTotal");
		
		this.header = "IDX";
		this.type = "MS";
	}


	public MarketSummaryType getMarketRG() {
		return marketRG;
	}


	/**
	 * Replaces the section object itself. Passing null makes the next setContent, calculateTotal
	 * or toString throw a NullPointerException, because they dereference the field without a
	 * check.
	 */
	public void setMarketRG(MarketSummaryType marketRG) {
		this.marketRG = marketRG;
	}


	public MarketSummaryType getMarketTN() {
		return marketTN;
	}


	public void setMarketTN(MarketSummaryType marketTN) {
		this.marketTN = marketTN;
	}


	public MarketSummaryType getMarketNG() {
		return marketNG;
	}


	public void setMarketNG(MarketSummaryType marketNG) {
		this.marketNG = marketNG;
	}


	public MarketSummaryType getMarketPreopRG() {
		return marketPreopRG;
	}


	public void setMarketPreopRG(MarketSummaryType marketPreopRG) {
		this.marketPreopRG = marketPreopRG;
	}


	public MarketSummaryType getMarketPreopTN() {
		return marketPreopTN;
	}


	public void setMarketPreopTN(MarketSummaryType marketPreopTN) {
		this.marketPreopTN = marketPreopTN;
	}


	public MarketSummaryType getMarketPreopNG() {
		return marketPreopNG;
	}


	public void setMarketPreopNG(MarketSummaryType marketPreopNG) {
		this.marketPreopNG = marketPreopNG;
	}


	public MarketSummaryType getMarketMutiRG() {
		return marketMutiRG;
	}


	public void setMarketMutiRG(MarketSummaryType marketMutiRG) {
		this.marketMutiRG = marketMutiRG;
	}


	public MarketSummaryType getMarketMutiTN() {
		return marketMutiTN;
	}


	public void setMarketMutiTN(MarketSummaryType marketMutiTN) {
		this.marketMutiTN = marketMutiTN;
	}


	public MarketSummaryType getMarketMutiNG() {
		return marketMutiNG;
	}


	public void setMarketMutiNG(MarketSummaryType marketMutiNG) {
		this.marketMutiNG = marketMutiNG;
	}


	public MarketSummaryType getMarketWarrantRG() {
		return marketWarrantRG;
	}


	public void setMarketWarrantRG(MarketSummaryType marketWarrantRG) {
		this.marketWarrantRG = marketWarrantRG;
	}


	public MarketSummaryType getMarketWarrantTN() {
		return marketWarrantTN;
	}


	public void setMarketWarrantTN(MarketSummaryType marketWarrantTN) {
		this.marketWarrantTN = marketWarrantTN;
	}


	public MarketSummaryType getMarketWarrantNG() {
		return marketWarrantNG;
	}


	public void setMarketWarrantNG(MarketSummaryType marketWarrantNG) {
		this.marketWarrantNG = marketWarrantNG;
	}


	public MarketSummaryType getMarketBuyF() {
		return marketBuyF;
	}


	public void setMarketBuyF(MarketSummaryType marketBuyF) {
		this.marketBuyF = marketBuyF;
	}


	public MarketSummaryType getMarketBuyD() {
		return marketBuyD;
	}


	public void setMarketBuyD(MarketSummaryType marketBuyD) {
		this.marketBuyD = marketBuyD;
	}


	public MarketSummaryType getMarketSellF() {
		return marketSellF;
	}


	public void setMarketSellF(MarketSummaryType marketSellF) {
		this.marketSellF = marketSellF;
	}


	public MarketSummaryType getMarketSellD() {
		return marketSellD;
	}


	public void setMarketSellD(MarketSummaryType marketSellD) {
		this.marketSellD = marketSellD;
	}

	
	/**
	 * Needs at least three elements. Positions 0 and 1 are trimmed into header and type, and
	 * position 2 goes through Double.parseDouble, which throws NumberFormatException on
	 * non-numeric text; for example 12 gives a seqno of 12.0.
	 */
	public void setHeader(String[] header){
		this.header = header[0].trim();
		this.type = header[1].trim();
		this.seqno = Double.parseDouble(header[2]);
	}
	
	/**
	 * Expects at least 19 elements: header, type and seqno, then the sixteen sections at positions
	 * 3 to 18, each in type<volume<value<freq form. A short array or a bad number throws partway
	 * through, leaving the earlier sections already overwritten and the derived totals still
	 * holding the previous parse.
	 */
	public void setContent(String[] content){
		setHeader(content);
		this.marketRG.setContent(content[3]);
		this.marketTN.setContent(content[4]);
		this.marketNG.setContent(content[5]);
		this.marketPreopRG.setContent(content[6]);
		this.marketPreopTN.setContent(content[7]);
		this.marketPreopNG.setContent(content[8]);
		this.marketMutiRG.setContent(content[9]);
		this.marketMutiTN.setContent(content[10]);
		this.marketMutiNG.setContent(content[11]);
		this.marketWarrantRG.setContent(content[12]);
		this.marketWarrantTN.setContent(content[13]);
		this.marketWarrantNG.setContent(content[14]);
		this.marketBuyF.setContent(content[15]);
		this.marketBuyD.setContent(content[16]);
		this.marketSellF.setContent(content[17]);
		this.marketSellD.setContent(content[18]);
		
		// Must run after all sixteen sections are filled, since every derived value reads from
		// them.
		calculateTotal();
		
	}
	
	/**
	 * Order matters only for calculateGrandTotal, which reads marketTotal, marketTotalPreop,
	 * marketTotalMuti and marketWarrantTotal, so it must stay after the four methods that set
	 * them. The other steps read only parsed sections.
	 */
	private void calculateTotal(){
		calculateTotalNonRG();
		calculateTotalNonRGPreop();
		calculateTotalNonRGMuti();
		calculateAllTotal();
		calculateAllPreopTotal();
		calculateAllMutiTotal();
		calculateWarrantTotal();
		calculateNetBuy();
		calculateNetSell();
		calculateNetForeign();
		calculateGrandTotal();
	}
	
	/**
	 * Adds the four group totals field by field; for example, frequencies of 10, 2, 3 and 5 give
	 * 20. The NonRG totals and the net values are not included.
	 */
	private void calculateGrandTotal(){
		double freq = marketTotal.getFreq() + marketTotalPreop.getFreq() + marketTotalMuti.getFreq() + marketWarrantTotal.getFreq();
		double value = marketTotal.getValue() + marketTotalPreop.getValue() + marketTotalMuti.getValue() + marketWarrantTotal.getValue();
		double volume = marketTotal.getVolume() + marketTotalPreop.getVolume() + marketTotalMuti.getVolume() + marketWarrantTotal.getVolume();
		
		marketGrandTotal.setFreq(freq);
		marketGrandTotal.setValue(value);
		marketGrandTotal.setVolume(volume);
	}
	
	/**
	 * Subtracts marketSellF from marketBuyF for freq, value and volume, so the result goes
	 * negative when the SF side is larger; for example, value 800 minus 1000 gives -200.
	 */
	private void calculateNetForeign(){
		double freq = marketBuyF.getFreq() - marketSellF.getFreq(); 
		double value = marketBuyF.getValue() - marketSellF.getValue(); 
		double volume = marketBuyF.getVolume() - marketSellF.getVolume(); 
		
		marketNetForeign.setFreq(freq);
		marketNetForeign.setValue(value);
		marketNetForeign.setVolume(volume);
	}
	
	/**
	 * Computes marketSellD minus marketSellF per field, the sell-side counterpart of
	 * calculateNetBuy, and can also go negative.
	 */
	private void calculateNetSell(){
		double freq = marketSellD.getFreq() - marketSellF.getFreq(); 
		double value = marketSellD.getValue() - marketSellF.getValue(); 
		double volume = marketSellD.getVolume() - marketSellF.getVolume(); 
		
		marketNetSell.setFreq(freq);
		marketNetSell.setValue(value);
		marketNetSell.setVolume(volume);
	}
	
	/**
	 * Computes marketBuyD minus marketBuyF per field; for example, volumes of 5000 and 1200 give
	 * 3800.
	 */
	private void calculateNetBuy(){
		double freq = marketBuyD.getFreq() - marketBuyF.getFreq(); 
		double value = marketBuyD.getValue() - marketBuyF.getValue(); 
		double volume = marketBuyD.getVolume() - marketBuyF.getVolume(); 
		
		marketNetBuy.setFreq(freq);
		marketNetBuy.setValue(value);
		marketNetBuy.setVolume(volume);
		
	}
	
	/**
	 * Sums the three WARI sections per field into marketWarrantTotal, one of the four inputs to
	 * the grand total.
	 */
	private void calculateWarrantTotal(){
		double freq = marketWarrantRG.getFreq() + marketWarrantTN.getFreq() + marketWarrantNG.getFreq();
		double value = marketWarrantRG.getValue() + marketWarrantTN.getValue() + marketWarrantNG.getValue();
		double volume = marketWarrantRG.getVolume() + marketWarrantTN.getVolume() + marketWarrantNG.getVolume();
		
		marketWarrantTotal.setFreq(freq);
		marketWarrantTotal.setValue(value);
		marketWarrantTotal.setVolume(volume);
	
	}
	
	/**
	 * Sums the three MUTI sections per field into marketTotalMuti, which feeds the grand total.
	 */
	private void calculateAllMutiTotal(){
		double freq = marketMutiRG.getFreq() + marketMutiTN.getFreq() + marketMutiNG.getFreq();
		double value = marketMutiRG.getValue() + marketMutiTN.getValue() + marketMutiNG.getValue();
		double volume = marketMutiRG.getVolume() + marketMutiTN.getVolume() + marketMutiNG.getVolume();
		
		marketTotalMuti.setFreq(freq);
		marketTotalMuti.setValue(value);
		marketTotalMuti.setVolume(volume);
	}
	
	/**
	 * Sums the three ORDI_PREOPEN sections per field into marketTotalPreop, which feeds the grand
	 * total.
	 */
	private void calculateAllPreopTotal(){
		double freq = marketPreopRG.getFreq() + marketPreopTN.getFreq() + marketPreopNG.getFreq();
		double value = marketPreopRG.getValue() + marketPreopTN.getValue() + marketPreopNG.getValue();
		double volume = marketPreopRG.getVolume() + marketPreopTN.getVolume() + marketPreopNG.getVolume();
		
		marketTotalPreop.setFreq(freq);
		marketTotalPreop.setValue(value);
		marketTotalPreop.setVolume(volume);
	}
	
	/**
	 * Sums RG, TN and NG per field; for example, volumes of 100, 20 and 5 give 125 in marketTotal.
	 */
	private void calculateAllTotal(){
		double freq = marketRG.getFreq() + marketTN.getFreq() + marketNG.getFreq();
		double value = marketRG.getValue() + marketTN.getValue() + marketNG.getValue();
		double volume = marketRG.getVolume() + marketTN.getVolume() + marketNG.getVolume();
		
		marketTotal.setFreq(freq);
		marketTotal.setValue(value);
		marketTotal.setVolume(volume);
	}
	
	/**
	 * Adds only the MUTI TN and NG sections and leaves RG out. No other calculation here reads
	 * this total.
	 */
	private void calculateTotalNonRGMuti(){
		double freq = marketMutiTN.getFreq() + marketMutiNG.getFreq();
		double value = marketMutiTN.getValue() + marketMutiNG.getValue();
		double volume = marketMutiTN.getVolume() + marketMutiNG.getVolume();
		
		marketNonRGTotalMuti.setFreq(freq);
		marketNonRGTotalMuti.setValue(value);
		marketNonRGTotalMuti.setVolume(volume);
	}
	
	/**
	 * Adds only the preopen TN and NG sections and leaves RG out. No other calculation here reads
	 * this total.
	 */
	private void calculateTotalNonRGPreop(){
		double freq = marketPreopTN.getFreq() + marketPreopNG.getFreq();
		double value = marketPreopTN.getValue() + marketPreopNG.getValue();
		double volume = marketPreopTN.getVolume() + marketPreopNG.getVolume();
		
		marketNonRGTotalPreop.setFreq(freq);
		marketNonRGTotalPreop.setValue(value);
		marketNonRGTotalPreop.setVolume(volume);
	}
	
	/**
	 * Adds only TN and NG and leaves RG out, so it stays below marketTotal whenever RG is
	 * positive. No other calculation reads this total.
	 */
	private void calculateTotalNonRG(){
		double freq = marketTN.getFreq() + marketNG.getFreq();
		double value = marketTN.getValue() + marketNG.getValue();
		double volume = marketTN.getVolume() + marketNG.getVolume();
		
		marketNonRGTotal.setFreq(freq);
		marketNonRGTotal.setValue(value);
		marketNonRGTotal.setVolume(volume);
	}
	
	/**
	 * Produces header|type|seqno followed by the sixteen parsed sections, each rendered by
	 * MarketSummaryType.toString, in the positions setContent reads. The derived sections are left
	 * out.
	 */
	@Override
	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append(this.header);
		text.append(delimiter);
		text.append(type);
		text.append(delimiter);
		text.append(format.format(seqno));
		text.toString();
		text.append(delimiter); text.append(marketRG.toString());
		text.append(delimiter); text.append(marketTN.toString());
		text.append(delimiter); text.append(marketNG.toString());
		text.append(delimiter); text.append(marketPreopRG.toString());
		text.append(delimiter); text.append(marketPreopTN.toString());
		text.append(delimiter); text.append(marketPreopNG.toString());
		text.append(delimiter); text.append(marketMutiRG.toString());
		text.append(delimiter); text.append(marketMutiTN.toString());
		text.append(delimiter); text.append(marketMutiNG.toString());
		text.append(delimiter); text.append(marketWarrantRG.toString());
		text.append(delimiter); text.append(marketWarrantTN.toString());
		text.append(delimiter); text.append(marketWarrantNG.toString());
		text.append(delimiter); text.append(marketBuyF.toString());
		text.append(delimiter); text.append(marketBuyD.toString());
		text.append(delimiter); text.append(marketSellF.toString());
		text.append(delimiter); text.append(marketSellD.toString());
		return text.toString();
			
	}


	@Override
	protected void convertType() {
		
	}


	public MarketSummaryType getMarketWarrantTotal() {
		return marketWarrantTotal;
	}


	public void setMarketWarrantTotal(MarketSummaryType marketWarrantTotal) {
		this.marketWarrantTotal = marketWarrantTotal;
	}


	public MarketSummaryType getMarketNonRGTotal() {
		return marketNonRGTotal;
	}


	public void setMarketNonRGTotal(MarketSummaryType marketNonRGTotal) {
		this.marketNonRGTotal = marketNonRGTotal;
	}


	public MarketSummaryType getMarketNonRGTotalPreop() {
		return marketNonRGTotalPreop;
	}


	public void setMarketNonRGTotalPreop(MarketSummaryType marketNonRGTotalPreop) {
		this.marketNonRGTotalPreop = marketNonRGTotalPreop;
	}


	public MarketSummaryType getMarketNonRGTotalMuti() {
		return marketNonRGTotalMuti;
	}


	public void setMarketNonRGTotalMuti(MarketSummaryType marketNonRGTotalMuti) {
		this.marketNonRGTotalMuti = marketNonRGTotalMuti;
	}


	public MarketSummaryType getMarketTotal() {
		return marketTotal;
	}


	public void setMarketTotal(MarketSummaryType marketTotal) {
		this.marketTotal = marketTotal;
	}


	public MarketSummaryType getMarketTotalPreop() {
		return marketTotalPreop;
	}


	public void setMarketTotalPreop(MarketSummaryType marketTotalPreop) {
		this.marketTotalPreop = marketTotalPreop;
	}


	public MarketSummaryType getMarketTotalMuti() {
		return marketTotalMuti;
	}


	public void setMarketTotalMuti(MarketSummaryType marketTotalMuti) {
		this.marketTotalMuti = marketTotalMuti;
	}


	public MarketSummaryType getMarketNetBuy() {
		return marketNetBuy;
	}


	public void setMarketNetBuy(MarketSummaryType marketNetBuy) {
		this.marketNetBuy = marketNetBuy;
	}


	public MarketSummaryType getMarketNetSell() {
		return marketNetSell;
	}


	public void setMarketNetSell(MarketSummaryType marketNetSell) {
		this.marketNetSell = marketNetSell;
	}


	public MarketSummaryType getMarketNetForeign() {
		return marketNetForeign;
	}


	public void setMarketNetForeign(MarketSummaryType marketNetForeign) {
		this.marketNetForeign = marketNetForeign;
	}


	public MarketSummaryType getMarketGrandTotal() {
		return marketGrandTotal;
	}


	public void setMarketGrandTotal(MarketSummaryType marketGrandTotal) {
		this.marketGrandTotal = marketGrandTotal;
	}
}
