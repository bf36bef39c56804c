/*
 * Attribution channels, each carrying the lowercase name that getValue returns.
 */
package com.peldevo.www.thirdad;

/**
 * 归因渠道
 */
public enum FTAdChannel {
    ADJUST("adjust"), APPFLYER("appflyer");

    private String value;

    FTAdChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
