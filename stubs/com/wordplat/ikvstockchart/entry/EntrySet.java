// Stand-in for the unserved K-line chart library, with only the members this app calls: the
// candles of one chart, oldest first, and the indicators computed over them.
package com.wordplat.ikvstockchart.entry;

import java.util.ArrayList;
import java.util.List;

public class EntrySet {
    private final List<Entry> entryList = new ArrayList<>();

    public void addEntry(Entry entry) {
        entryList.add(entry);
    }

    public List<Entry> getEntryList() {
        return entryList;
    }

    /**
     * Works out, for every candle: MA5/10/20 of the close and MA5/10 of the volume (over the
     * candles there are while fewer than the period); MACD 12/26/9 (DIFF = EMA12 - EMA26 of the
     * close, DEA = EMA9 of DIFF, MACD = 2 x (DIFF - DEA)); KDJ 9/3/3; RSI 6/12/24 with Wilder's
     * smoothing; BOLL 20/2 (middle = MA20, bands = middle +- 2 standard deviations).
     */
    public void computeStockIndex() {
        float ema12 = 0, ema26 = 0, k = 50, d = 50;
        float[] gain = new float[3], loss = new float[3];
        int[] rsiPeriod = {6, 12, 24};
        for (int i = 0; i < entryList.size(); i++) {
            Entry e = entryList.get(i);
            e.ma5 = average(i, 5, false);
            e.ma10 = average(i, 10, false);
            e.ma20 = average(i, 20, false);
            e.volumeMa5 = average(i, 5, true);
            e.volumeMa10 = average(i, 10, true);

            ema12 = i == 0 ? e.close : ema12 + (e.close - ema12) * 2 / 13f;
            ema26 = i == 0 ? e.close : ema26 + (e.close - ema26) * 2 / 27f;
            e.diff = ema12 - ema26;
            e.dea = i == 0 ? e.diff : entryList.get(i - 1).dea + (e.diff - entryList.get(i - 1).dea) * 2 / 10f;
            e.macd = 2 * (e.diff - e.dea);

            float lowest = e.low, highest = e.high;
            for (int n = Math.max(0, i - 8); n < i; n++) {
                lowest = Math.min(lowest, entryList.get(n).low);
                highest = Math.max(highest, entryList.get(n).high);
            }
            float rsv = highest == lowest ? 50 : (e.close - lowest) / (highest - lowest) * 100;
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            e.k = k;
            e.d = d;
            e.j = 3 * k - 2 * d;

            float change = i == 0 ? 0 : e.close - entryList.get(i - 1).close;
            float[] rsi = new float[3];
            for (int r = 0; r < 3; r++) {
                gain[r] = (gain[r] * (rsiPeriod[r] - 1) + Math.max(change, 0)) / rsiPeriod[r];
                loss[r] = (loss[r] * (rsiPeriod[r] - 1) + Math.max(-change, 0)) / rsiPeriod[r];
                rsi[r] = gain[r] + loss[r] == 0 ? 50 : gain[r] / (gain[r] + loss[r]) * 100;
            }
            e.rsi1 = rsi[0];
            e.rsi2 = rsi[1];
            e.rsi3 = rsi[2];

            float squares = 0;
            int first = Math.max(0, i - 19);
            for (int n = first; n <= i; n++) {
                float gap = entryList.get(n).close - e.ma20;
                squares += gap * gap;
            }
            float deviation = (float) Math.sqrt(squares / (i - first + 1));
            e.mb = e.ma20;
            e.up = e.ma20 + 2 * deviation;
            e.dn = e.ma20 - 2 * deviation;
        }
    }

    /** The mean close (or volume) of the candles from end - period + 1 (or the first) to end. */
    private float average(int end, int period, boolean volume) {
        int first = Math.max(0, end - period + 1);
        float sum = 0;
        for (int n = first; n <= end; n++) {
            sum += volume ? entryList.get(n).volume : entryList.get(n).close;
        }
        return sum / (end - first + 1);
    }
}
