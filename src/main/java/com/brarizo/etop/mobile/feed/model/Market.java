/*
 * Holds one board's trading totals as a four-slot Model: the board name as a String, plus value,
 * volume and frequency parsed into Doubles by convertType. compareTo and getDefaultComparator rank
 * boards by a fixed list of name prefixes before falling back to text order, so both give the same
 * ordering. Equality uses only the board name. The formatted strings and colour ints are display
 * state kept outside the data vector.
 */
package com.brarizo.etop.mobile.feed.model;

import com.brarizo.etop.mobile.core.model.Model;
import com.brarizo.etop.mobile.utils.Utils;

import java.util.Comparator;
import java.util.Vector;

public final class Market extends Model implements Comparable {
    public static final int CIDX_BOARD = 0;
    public static final int CIDX_VALUE = 1;
    public static final int CIDX_VOLUME = 2;
    public static final int CIDX_FREQ = 3;
    public static final int CIDN_NUMBEROFFIELDS = 4;
    private static final long serialVersionUID = 7891111031929287100L;
    /**
     * Formatted text starts as empty strings rather than null, so it can be read before any
     * formatting is stored.
     */
    private String formattedValue = "";
    private String formattedVolume = "";
    private String formattedFreq = "";
    private int colValue;
    private int colVolume;
    private int colFreq;

    public Market() {
        super(CIDN_NUMBEROFFIELDS);
    }

    public Market(String elmt) {
        super(CIDN_NUMBEROFFIELDS, elmt);
    }

    public Market(Vector elmt) {
        super(CIDN_NUMBEROFFIELDS, elmt);
    }

    @Override
    protected void convertType() {
        // Only value, volume and frequency are parsed, with 0.0 as the fallback. The board slot
        // stays the String it arrived as, and the casts require the three numeric slots to still
        // hold Strings.
        for (int i = 0; i < CIDN_NUMBEROFFIELDS; i++) {
            if (i == CIDX_VALUE || i == CIDX_VOLUME || i == CIDX_FREQ) {
                vdata.setElementAt(new Double(Utils.strToDouble((String) vdata.elementAt(i), 0.0)), i);
            }
        }
    }

    public String getBoard() {
        return (String) getData(CIDX_BOARD);
    }

    public void setBoard(String pBoard) {
        setData(pBoard, CIDX_BOARD);
    }

    public Double getValue() {
        return (Double) getData(CIDX_VALUE);
    }

    public void setValue(Double pValue) {
        setData(pValue, CIDX_VALUE);
    }

    public Double getVolume() {
        return (Double) getData(CIDX_VOLUME);
    }

    public void setVolume(Double pVolume) {
        setData(pVolume, CIDX_VOLUME);
    }

    public Double getFreq() {
        return (Double) getData(CIDX_FREQ);
    }

    public void setFreq(Double pFreq) {
        setData(pFreq, CIDX_FREQ);
    }

    /**
     * Each board name is upper-cased and given a rank digit by prefix: RG 0, TS 1, NG 2, TN 3,
     * TOTAL 4, SPACE 5, FOREIGNBUY 6, FOREIGNSELL 7, FOREIGNNET 8. After one match the name starts
     * with a digit, so no later check in the chain can fire. For example, ng becomes 2NG and rg
     * becomes 0RG, so RG sorts ahead of NG. Names with no listed prefix get no digit; if they
     * start with a letter, they sort after every ranked board.
     */
    public int compareTo(Object obj) {
        Market partner = (Market) obj;
        String partBoard = partner.getBoard().toUpperCase();
        String thisBoard = getBoard().toUpperCase();
        if (partBoard.startsWith("RG")) {
            partBoard = "0" + partBoard;
        }
        if (partBoard.startsWith("TS")) {
            partBoard = "1" + partBoard;
        }
        if (partBoard.startsWith("NG")) {
            partBoard = "2" + partBoard;
        }
        if (partBoard.startsWith("TN")) {
            partBoard = "3" + partBoard;
        }
        if (partBoard.startsWith("TOTAL")) {
            partBoard = "4" + partBoard;
        }
        if (partBoard.startsWith("SPACE")) {
            partBoard = "5" + partBoard;
        }
        if (partBoard.startsWith("FOREIGNBUY")) {
            partBoard = "6" + partBoard;
        }
        if (partBoard.startsWith("FOREIGNSELL")) {
            partBoard = "7" + partBoard;
        }
        if (partBoard.startsWith("FOREIGNNET")) {
            partBoard = "8" + partBoard;
        }

        if (thisBoard.startsWith("RG")) {
            thisBoard = "0" + thisBoard;
        }
        if (thisBoard.startsWith("TS")) {
            thisBoard = "1" + thisBoard;
        }
        if (thisBoard.startsWith("NG")) {
            thisBoard = "2" + thisBoard;
        }
        if (thisBoard.startsWith("TN")) {
            thisBoard = "3" + thisBoard;
        }
        if (thisBoard.startsWith("TOTAL")) {
            thisBoard = "4" + thisBoard;
        }
        if (thisBoard.startsWith("SPACE")) {
            thisBoard = "5" + thisBoard;
        }
        if (thisBoard.startsWith("FOREIGNBUY")) {
            thisBoard = "6" + thisBoard;
        }
        if (thisBoard.startsWith("FOREIGNSELL")) {
            thisBoard = "7" + thisBoard;
        }
        if (thisBoard.startsWith("FOREIGNNET")) {
            thisBoard = "8" + thisBoard;
        }


        // Boards of the same rank fall back to plain string order, so 0RG comes before 0RGX. The
        // argument must be a Market with a non-null board, or the cast or the toUpperCase call
        // throws.
        return thisBoard.compareTo(partBoard);
    }

    public String toString() {
        return "Market [getBoard()=" + getBoard() + ", getValue()=" + getValue() + ", getVolume()=" + getVolume() + ", getFreq()=" + getFreq() + "]";
    }

    /**
     * Applies the same ranking as compareTo, with market1 in the role of this and market2 as the
     * partner, so sorting with it matches natural order. Any change to the prefix list has to be
     * made in both places.
     */
    public static Comparator<Market> getDefaultComparator() {
        return new Comparator<Market>() {
            public int compare(Market market1, Market market2) {

                String partBoard = market2.getBoard().toUpperCase();
                String thisBoard = market1.getBoard().toUpperCase();

                if (partBoard.startsWith("RG")) {
                    partBoard = "0" + partBoard;
                }
                if (partBoard.startsWith("TS")) {
                    partBoard = "1" + partBoard;
                }
                if (partBoard.startsWith("NG")) {
                    partBoard = "2" + partBoard;
                }
                if (partBoard.startsWith("TN")) {
                    partBoard = "3" + partBoard;
                }
                if (partBoard.startsWith("TOTAL")) {
                    partBoard = "4" + partBoard;
                }
                if (partBoard.startsWith("SPACE")) {
                    partBoard = "5" + partBoard;
                }
                if (partBoard.startsWith("FOREIGNBUY")) {
                    partBoard = "6" + partBoard;
                }
                if (partBoard.startsWith("FOREIGNSELL")) {
                    partBoard = "7" + partBoard;
                }
                if (partBoard.startsWith("FOREIGNNET")) {
                    partBoard = "8" + partBoard;
                }

                if (thisBoard.startsWith("RG")) {
                    thisBoard = "0" + thisBoard;
                }
                if (thisBoard.startsWith("TS")) {
                    thisBoard = "1" + thisBoard;
                }
                if (thisBoard.startsWith("NG")) {
                    thisBoard = "2" + thisBoard;
                }
                if (thisBoard.startsWith("TN")) {
                    thisBoard = "3" + thisBoard;
                }
                if (thisBoard.startsWith("TOTAL")) {
                    thisBoard = "4" + thisBoard;
                }
                if (thisBoard.startsWith("SPACE")) {
                    thisBoard = "5" + thisBoard;
                }
                if (thisBoard.startsWith("FOREIGNBUY")) {
                    thisBoard = "6" + thisBoard;
                }
                if (thisBoard.startsWith("FOREIGNSELL")) {
                    thisBoard = "7" + thisBoard;
                }
                if (thisBoard.startsWith("FOREIGNNET")) {
                    thisBoard = "8" + thisBoard;
                }


                return thisBoard.compareTo(partBoard);
            }
        };
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the board strings match exactly, case included. Value, volume and frequency
        // are ignored, and the cast throws for other types.
        Market other = (Market) obj;

        return this.getBoard().equals(other.getBoard());
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    public String getFormattedVolume() {
        return formattedVolume;
    }

    public void setFormattedVolume(String formattedVolume) {
        this.formattedVolume = formattedVolume;
    }

    public String getFormattedFreq() {
        return formattedFreq;
    }

    public void setFormattedFreq(String formattedFreq) {
        this.formattedFreq = formattedFreq;
    }

    public int getColValue() {
        return colValue;
    }

    public void setColValue(int colValue) {
        this.colValue = colValue;
    }

    public int getColVolume() {
        return colVolume;
    }

    public void setColVolume(int colVolume) {
        this.colVolume = colVolume;
    }

    public int getColFreq() {
        return colFreq;
    }

    public void setColFreq(int colFreq) {
        this.colFreq = colFreq;
    }




}
