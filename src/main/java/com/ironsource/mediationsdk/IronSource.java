package com.ironsource.mediationsdk;

/**
 * The SDK's entry class, of which this project holds only the ad units that the event code names.
 */
public class IronSource {
    /**
     * Tests expect INTERSTITIAL events under DefaultEventSink, the other two under
     * RewardedEventSink.
     */
    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO, OFFERWALL
    }
}
