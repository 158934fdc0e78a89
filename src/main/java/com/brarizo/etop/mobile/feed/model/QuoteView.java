/*
 * Pairs a bid Quote and an offer Quote for one code and board. Each of the four values is kept
 * both in a Java field and in the Model's data vector: bid data at slot 0, offer data at 1, code
 * at 2 and board at 3. Every setter for them writes both places, so the two stay in step.
 * Instances come from a nested Vector whose first two elements become Quotes, or from ready Quotes
 * and a date. equals also depends on the formatted price strings held for display.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class QuoteView extends Model implements Comparable<QuoteView>, Serializable {
    public static final int CIDX_QUOTE_BID = 0;
    public static final int CIDX_QUOTE_OFFER = 1;
    public static final int CIDX_QUOTE_CODE = 2;
    public static final int CIDX_QUOTE_BOARD = 3;
    public static final int CIDN_NUMBEROFFIELDS = 4;
    private Quote vbid;
    private Quote voffer;
    /**
     * Set only by the five-argument constructor or setLastdate, and never mirrored into the data
     * vector, so it stays null after the Vector constructor.
     */
    private Date lastdate;
    private String code;
    private String board;
    private String formattedBidPrice;
    private String formattedBidLot;
    private String formattedFreqBid;
    private String formattedOffPrice;
    private String formattedOffLot;
    private String formattedFreqOff;
    private int colorBidPrice;
    private int colorBidLot;
    private int colorFreqBid;
    private int colorOffPrice;
    private int colorOffLot;
    private int colorFreqOff;

    /**
     * Sets none of this class's fields, so the setters have to be called before the getters or
     * equals are used.
     */
    public QuoteView(int pFields) {
        super(pFields);
    }

    /**
     * Expects elements 0 and 1 to be Vectors of raw quote fields, which become the bid and offer
     * Quotes, and elements 2 and 3 to be the code and board Strings. Other types fail on the
     * casts.
     */
    public QuoteView(Vector pVdata) {
        super(CIDN_NUMBEROFFIELDS);
        setCode((String) pVdata.get(CIDX_QUOTE_CODE));
        setBoard((String) pVdata.get(CIDX_QUOTE_BOARD));
        setVbid(new Quote((Vector) pVdata.get(CIDX_QUOTE_BID)));
        setVoffer(new Quote((Vector) pVdata.get(CIDX_QUOTE_OFFER)));
    }

    public QuoteView(Quote bid, Quote offer, Date ddate, String code, String board) {
        // The fields are assigned and then the setters assign them again, which also copies code,
        // board and both quotes' data into the vector. Bid and offer must be non-null, since the
        // setters call getData on them.
        this(CIDN_NUMBEROFFIELDS);
        this.vbid = bid;
        this.voffer = offer;
        this.lastdate = ddate;
        this.code = code;
        this.board = board;
        setCode(code);
        setBoard(board);
        setVbid(bid);
        setVoffer(offer);
    }

    public Quote getVbid() {
        return vbid;
    }

    public void setVbid(Quote vbid) {
        this.vbid = vbid;
        // Slot 0 holds the result of the Quote's getData rather than the Quote itself. Reading the
        // vector therefore gives the raw quote fields, while getVbid gives the object.
        setData(vbid.getData(), CIDX_QUOTE_BID);
    }

    public Quote getVoffer() {
        return voffer;
    }

    public void setVoffer(Quote voffer) {
        this.voffer = voffer;
        setData(voffer.getData(), CIDX_QUOTE_OFFER);
    }

    /**
     * Nothing to parse here: every slot is filled by the setters with objects already in their
     * final type.
     */
    @Override
    protected void convertType() {
    }

    public Date getLastdate() {
        return lastdate;
    }

    public void setLastdate(Date lastdate) {
        this.lastdate = lastdate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        setData(code, CIDX_QUOTE_CODE);
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
        setData(board, CIDX_QUOTE_BOARD);
    }

    @Override
    public int compareTo(QuoteView another) {
        return 0;
    }

    /**
     * Equal when code, board and both formatted prices match; for example, the same code and board
     * with bid texts 100 and 101 are not equal. Code, board and both formatted prices must be set
     * on this instance, or the call throws. The cast throws for other types.
     */
    public boolean equals(Object other) {
        QuoteView o = (QuoteView) other;
        return this.getCode().equals(o.getCode()) && this.getBoard().equals(o.getBoard()) && this.formattedBidPrice.equals(o.formattedBidPrice) && this.formattedOffPrice.equals(o.formattedOffPrice);
    }

    public void setFormattedFreqBid(String formattedFreqBid) {
        this.formattedFreqBid = formattedFreqBid;
    }

    public void setFormattedBidLot(String formattedBidLot) {
        this.formattedBidLot = formattedBidLot;
    }

    public void setFormattedBidPrice(String formattedBidPrice) {
        this.formattedBidPrice = formattedBidPrice;
    }

    public void setFormattedFreqOff(String formattedFreqOff) {
        this.formattedFreqOff = formattedFreqOff;
    }

    public void setFormattedOffLot(String formattedOffLot) {
        this.formattedOffLot = formattedOffLot;
    }

    public void setFormattedOffPrice(String formattedOffPrice) {
        this.formattedOffPrice = formattedOffPrice;
    }

    public void setColorFreqBid(int colorFreqBid) {
        this.colorFreqBid = colorFreqBid;
    }

    public void setColorBidLot(int colorBidLot) {
        this.colorBidLot = colorBidLot;
    }

    public void setColorBidPrice(int colorBidPrice) {
        this.colorBidPrice = colorBidPrice;
    }

    public void setColorOffLot(int colorOffLot) {
        this.colorOffLot = colorOffLot;
    }

    public void setColorOffPrice(int colorOffPrice) {
        this.colorOffPrice = colorOffPrice;
    }

    public int getColorFreqOff() {
        return colorFreqOff;
    }

    public void setColorFreqOff(int colorFreqOff) {
        this.colorFreqOff = colorFreqOff;
    }

    public String getFormattedFreqBid() {
        return formattedFreqBid;
    }

    public String getFormattedBidLot() {
        return formattedBidLot;
    }

    public String getFormattedBidPrice() {
        return formattedBidPrice;
    }

    public String getFormattedFreqOff() {
        return formattedFreqOff;
    }

    public String getFormattedOffLot() {
        return formattedOffLot;
    }

    public String getFormattedOffPrice() {
        return formattedOffPrice;
    }

    public int getColorFreqBid() {
        return colorFreqBid;
    }

    public int getColorBidLot() {
        return colorBidLot;
    }

    public int getColorBidPrice() {
        return colorBidPrice;
    }

    public int getColorOffLot() {
        return colorOffLot;
    }

    public int getColorOffPrice() {
        return colorOffPrice;
    }
}
