/*
 * Plain data holder for a version response: an integer code, a display name, and two arrays of
 * IPConfig entries, one for feed and one for trading. Each field has a getter and a setter that
 * pass the value or array reference straight through.
 */
package com.brarizo.etop.mobile.core.engine.http.model;

import java.util.Arrays;

public class BrariZoVersion {

    private Integer versionCode;
    private String versionName;
    private IPConfig[] feedConfig;
    private IPConfig[] tradingConfig;

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public IPConfig[] getFeedConfig() {
        return feedConfig;
    }

    public void setFeedConfig(IPConfig[] feedConfig) {
        this.feedConfig = feedConfig;
    }

    public IPConfig[] getTradingConfig() {
        return tradingConfig;
    }

    public void setTradingConfig(IPConfig[] tradingConfig) {
        this.tradingConfig = tradingConfig;
    }

    /**
     * Arrays.toString prints each array element by element, and prints "null" for an array that
     * was never set.
     */
    @Override
    public String toString() {
        return "BrariZoVersion{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", feedConfig=" + Arrays.toString(feedConfig) +
                ", tradingConfig=" + Arrays.toString(tradingConfig) +
                '}';
    }
}
