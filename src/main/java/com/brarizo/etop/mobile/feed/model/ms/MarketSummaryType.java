/*
 * Holds one summary section as a type label plus volume, value and frequency, which MarketSummary
 * parses, sums and prints.
 */
package com.brarizo.etop.mobile.feed.model.ms;

public class MarketSummaryType {

	protected String type = "";
	protected double volume;
	protected double freq;
	protected double value;
	public static final String delimiter = "<";
	
	public MarketSummaryType(){
		this.type = "";
		volume = 0;
		freq = 0;
		value = 0;
	}
	
	public MarketSummaryType(String type){
		this.type = type;
	}
	
	public MarketSummaryType(String type, double volume, double freq, double value) {
		super();
		this.type = type;
		this.volume = volume;
		this.freq = freq;
		this.value = value;
	}
	
	/**
	 * Splits on the literal <, then reads type, volume, value and freq in that order; for example,
	 * RG<1500<3000000<12 gives volume 1500, value 3000000 and freq 12. Fewer than four tokens
	 * throws.
	 */
	public void setContent(String content){
		String[] data = content.split(delimiter);
		this.type = data[0];
		this.volume = Double.parseDouble(data[1]);
		this.value = Double.parseDouble(data[2]);
		this.freq = Double.parseDouble(data[3]);
	}
	
	/**
	 * Each call counts one trade: freq rises by one while volume and value accumulate, so two
	 * calls of add(100, 5000) from zero give freq 2, volume 200 and value 10000.
	 */
	public void add(double volume, double value) {
		this.freq++;
		this.volume += volume;
		this.value += value;
	}
	
	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public double getVolume() {
		return volume;
	}


	public void setVolume(double volume) {
		this.volume = volume;
	}


	public double getFreq() {
		return freq;
	}


	public void setFreq(double freq) {
		this.freq = freq;
	}


	public double getValue() {
		return value;
	}


	public void setValue(double value) {
		this.value = value;
	}


	@Override
	public String toString() {
		StringBuffer summary = new StringBuffer();
		summary.append(type);
		summary.append(delimiter);
		summary.append(volume);
		summary.append(delimiter);
		summary.append(value);
		summary.append(delimiter);
		summary.append(freq);
		return summary.toString();
	}
}
