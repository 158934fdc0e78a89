/*
 * Holds one signal row for a stock code: time, price, change, the signal text and four labelled
 * levels (area, target, support, recommendation). Each level is kept as display text, a Double and
 * an int. setSignal rewrites the labels to match BULL, BEAR or any other value, and it resets
 * colValueRecommendation, so anything set by hand before it is overwritten; set the signal first.
 * Identity rests on the code alone, and getSortDescByTime orders rows newest first by dateTime.
 */
package com.dorravik.tradesmart.models;

import com.brarizo.etop.mobile.core.model.Model;

import java.util.Comparator;
import java.util.Date;

public class AROSignalModel extends Model{

    private String battery;
    /**
     * chg, price and percent start as "0" rather than null, so a row from the no-argument
     * constructor still shows a number. The five-argument constructor overwrites chg and price
     * with whatever it receives.
     */
    private String chg = "0";
    private String time;
    private String price = "0";
    private String signal;
    private String code;
    private Date dateTime;
    /**
     * A numeric change kept apart from the text chg; this class never converts one into the other,
     * so callers set both.
     */
    private double dchg;
    private Date date;
    private String percent = "0";
    private String technicalTrend = "";
    private String codeName = "";

    private String nameArea = "";
    private String nameTarget = "";
    private String nameSupport = "";
    private String nameRecommendation = "";

    private String valueArea = "";
    private String valueTarget = "";
    private String valueSupport = "";
    private String valueRecommendation = "";

    /**
     * -1 marks a level not yet supplied. These are boxed Doubles, so a setter can also store null,
     * which the getters return as is.
     */
    private Double dvalueArea = -1d;
    private Double dvalueTarget = -1d;
    private Double dvalueSupport = -1d ;
    private Double dvalueRecommendation = -1d;
    private Double prev = -1d;
    /**
     * The colValue fields default to -1 as an unset marker; setSignal puts only
     * colValueRecommendation back to -1.
     */
    private int colValueArea = -1;
    private int colValueTarget = -1;
    private int colValueSupport = -1;
    private int colValueRecommendation = -1;

    public String getChg() {
        return chg;
    }

    /**
     * Both constructors pass 0 to Model. This one leaves time, code, signal and both dates null.
     */
    public AROSignalModel(){
        super(0);
    }

    /**
     * signal is assigned directly here, bypassing setSignal, so the name labels stay empty until
     * setSignal is called.
     */
    public AROSignalModel(String time, String code, String price, String signal, String chg){
        super(0);
        this.time=time;
        this.code=code;
        this.price=price;
        this.signal=signal;
        this.chg=chg;
    }

    public void setChg(String chg) {
        this.chg = chg;
    }

    public String getTime ()
    {
        return time;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public String getPrice ()
    {
        return price;
    }

    public void setPrice (String price)
    {
        this.price = price;
    }

    public String getSignal ()
    {
        return signal;
    }

    public void setSignal (String signal)
    {
        this.signal = signal;

        initName();
    }

    private void initName(){

        // Resets first because only the BEAR branch sets a recommendation label. Without the
        // reset, a row switched from BEAR to BULL would keep "Prev BULL Recommendation".
        nameRecommendation="";
        colValueRecommendation=-1;

        // signal must be non-null, since equals is called on it. Matching is exact and
        // case-sensitive: "bull" falls to the last branch and gets the Key Support and Key
        // Resistance labels.
        if (signal.equals("BULL")){
            nameArea="BULL Area";
            nameTarget="Target Area";
            nameSupport="Support Area";
        }else if (signal.equals("BEAR")){
            nameArea="BEAR Area";
            nameTarget="Downside Area";
            nameSupport="Reversal Point";
            nameRecommendation="Prev BULL Recommendation";
        }else {                                         //NETRAL
            nameArea="Key Support";
            nameTarget="Key Resistance";
            nameSupport="";
        }
    }


    public String getCode ()
    {
        return code;
    }

    public void setCode (String code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [chg = "+chg+", time = "+time+", price = "+price+", code = "+code+"]";
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
    /**
     * Rows are equal when their codes match, whatever their time, price or signal, so a set of
     * rows keeps one entry per code. The argument is cast without a type check, and this row's
     * code must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        AROSignalModel b = (AROSignalModel) o;
        return (this.getCode().equals(b.getCode()))? true:false;
    }

    /**
     * Hashes the code alone to stay consistent with equals; a null code hashes to 0.
     */
    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
    /**
     * Comparing o2 against o1 reverses Date order: rows at 10:00 and 09:30 come out 10:00 then
     * 09:30. Every row being sorted needs dateTime set.
     */
    public static Comparator<AROSignalModel> getSortDescByTime(){
        return new Comparator<AROSignalModel>() {
            @Override
            public int compare(AROSignalModel o1, AROSignalModel o2) {
                return o2.getDateTime().compareTo(o1.getDateTime());
            }
        };
    }
    public double getDchg() {
        return dchg;
    }
    public void setDchg(double dchg) {
        this.dchg = dchg;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public String getPercent() {
        return percent;
    }
    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getTechnicalTrend() {
        return technicalTrend;
    }
    public void setTechnicalTrend(String technicalTrend) {
        this.technicalTrend = technicalTrend;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getNameArea() {
        return nameArea;
    }

    public void setNameArea(String nameArea) {
        this.nameArea = nameArea;
    }

    public String getNameTarget() {
        return nameTarget;
    }

    public void setNameTarget(String nameTarget) {
        this.nameTarget = nameTarget;
    }

    public String getNameSupport() {
        return nameSupport;
    }

    public void setNameSupport(String nameSupport) {
        this.nameSupport = nameSupport;
    }

    public String getNameRecommendation() {
        return nameRecommendation;
    }

    public void setNameRecommendation(String nameRecommendation) {
        this.nameRecommendation = nameRecommendation;
    }

    public String getValueArea() {
        return valueArea;
    }

    public void setValueArea(String valueArea) {
        this.valueArea = valueArea;
    }

    public String getValueTarget() {
        return valueTarget;
    }

    public void setValueTarget(String valueTarget) {
        this.valueTarget = valueTarget;
    }

    public String getValueSupport() {
        return valueSupport;
    }

    public void setValueSupport(String valueSupport) {
        this.valueSupport = valueSupport;
    }

    public String getValueRecommendation() {
        return valueRecommendation;
    }

    public void setValueRecommendation(String valueRecommendation) {
        this.valueRecommendation = valueRecommendation;
    }

    public Double getDvalueArea() {
        return dvalueArea;
    }

    public void setDvalueArea(Double dvalueArea) {
        this.dvalueArea = dvalueArea;
    }

    public Double getDvalueTarget() {
        return dvalueTarget;
    }

    public void setDvalueTarget(Double dvalueTarget) {
        this.dvalueTarget = dvalueTarget;
    }

    public Double getDvalueSupport() {
        return dvalueSupport;
    }

    public void setDvalueSupport(Double dvalueSupport) {
        this.dvalueSupport = dvalueSupport;
    }

    public Double getDvalueRecommendation() {
        return dvalueRecommendation;
    }

    public void setDvalueRecommendation(Double dvalueRecommendation) {
        this.dvalueRecommendation = dvalueRecommendation;
    }

    public int getColValueArea() {
        return colValueArea;
    }

    public void setColValueArea(int colValueArea) {
        this.colValueArea = colValueArea;
    }

    public int getColValueTarget() {
        return colValueTarget;
    }

    public void setColValueTarget(int colValueTarget) {
        this.colValueTarget = colValueTarget;
    }

    public int getColValueSupport() {
        return colValueSupport;
    }

    public void setColValueSupport(int colValueSupport) {
        this.colValueSupport = colValueSupport;
    }

    public int getColValueRecommendation() {
        return colValueRecommendation;
    }

    public void setColValueRecommendation(int colValueRecommendation) {
        this.colValueRecommendation = colValueRecommendation;
    }

    public Double getPrev() {
        return prev;
    }

    public void setPrev(Double prev) {
        this.prev = prev;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    /**
     * Does nothing, so each field keeps what a constructor or setter gave it.
     */
    @Override
    protected void convertType() {

    }
}
