package com.ironsource.mediationsdk.events;

import org.json.JSONObject;

/**
 * One event as a sink receives it: its id, its timestamp and its merged data.
 */
public final class AdUnitEventData {
    /**
     * The id picked for the ad unit and mode; events lacking one never get here.
     */
    public int code;
    public long timestamp;
    public JSONObject data;

    public AdUnitEventData(int code, long timestamp, JSONObject data) {
        this.code = code;
        this.timestamp = timestamp;
        this.data = data;
    }
}
