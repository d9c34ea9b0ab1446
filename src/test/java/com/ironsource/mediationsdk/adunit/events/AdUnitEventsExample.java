/*
 * Plays the library caller: it supplies sessionDepth and placement for every event, then reports
 * events on an interstitial manager in MEDIATION mode and a rewarded video manager in PROVIDER
 * mode. Each reported event that has an id prints as one log line with the shared data merged in.
 * The last report comes after release, so its data carries only what the caller passes.
 */
package com.ironsource.mediationsdk.adunit.events;

import com.ironsource.mediationsdk.IronSource;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Usage example, run with: mvn -q test -Dtest=AdUnitEventsExample
 * It plays the library caller's part: it hands in the shared data and reports events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUnitEventsExample implements EventDataProvider {
    @Override
    public Map<String, Object> getEventData(AdUnitEventType eventType) {
        // A new map is built on each call, so no event shares a map with another.
        Map<String, Object> data = new HashMap<>();
        data.put("sessionDepth", 1);
        data.put("placement", "Home_Screen");
        return data;
    }

    @Test
    public void run() {
        // Sends Robolectric's captured log lines to standard output so that the run shows them.
        ShadowLog.stream = System.out;

        AdUnitEventManager interstitial = new AdUnitEventManager(IronSource.AD_UNIT.INTERSTITIAL,
                AdUnitEventManager.ReportingMode.MEDIATION, this);
        // Null caller data logs only the two shared entries.
        interstitial.reportEvent(AdUnitEventType.LOAD_AD, null, System.currentTimeMillis());
        interstitial.auctionEvents.sendAuctionRequest();
        // The 120 is logged as the event's duration.
        interstitial.auctionEvents.sendAuctionSuccess(120);
        interstitial.troubleshootEvents.reportLoadFailed(509, "no fill"); // rewarded only: dropped

        AdUnitEventManager rewarded = new AdUnitEventManager(IronSource.AD_UNIT.REWARDED_VIDEO,
                AdUnitEventManager.ReportingMode.PROVIDER, this);
        Map<String, Object> reward = new HashMap<>();
        reward.put("rewardAmount", 10);
        // The reward map is merged with the shared data, and on a clash the caller's key wins.
        rewarded.reportEvent(AdUnitEventType.AD_REWARDED, reward, System.currentTimeMillis());
        rewarded.auctionEvents.sendAuctionRequest(); // no provider id: dropped
        rewarded.troubleshootEvents.reportLoadFailed(509, "no fill");

        rewarded.release();
        // The data holds no shared entries, since release has already dropped the provider.
        rewarded.reportEvent(AdUnitEventType.AD_CLOSED, null, System.currentTimeMillis());
    }
}
