package com.quavafen.luckyremove.business.net.bean;

/**
 * The analytics distinct id the server gives the user (or the device).
 */
public class SensorsDistinctId {
    private final String distinctId;

    public SensorsDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getDistinctId() {
        return distinctId;
    }
}
