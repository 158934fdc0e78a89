package com.dorravik.tradesmart.chart.sci.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Price bars in the order they are added, read back one column at a time. Each column list is
 * built fresh on every call and has one entry per bar.
 */
public class PriceSeries extends ArrayList<PriceBar> {

    public List<Date> getDateData() {
        List<Date> list = new ArrayList<>(size());
        for (PriceBar bar : this) list.add(bar.date);
        return list;
    }

    public List<Double> getOpenData() {
        List<Double> list = new ArrayList<>(size());
        for (PriceBar bar : this) list.add(bar.open);
        return list;
    }

    public List<Double> getHighData() {
        List<Double> list = new ArrayList<>(size());
        for (PriceBar bar : this) list.add(bar.high);
        return list;
    }

    public List<Double> getLowData() {
        List<Double> list = new ArrayList<>(size());
        for (PriceBar bar : this) list.add(bar.low);
        return list;
    }

    public List<Double> getCloseData() {
        List<Double> list = new ArrayList<>(size());
        for (PriceBar bar : this) list.add(bar.close);
        return list;
    }

    public List<Long> getVolumeData() {
        List<Long> list = new ArrayList<>(size());
        for (PriceBar bar : this) list.add(bar.volume);
        return list;
    }
}
