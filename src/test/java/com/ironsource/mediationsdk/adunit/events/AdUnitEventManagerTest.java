/*
 * Checks AdUnitEventManager by what reaches Android's log. Each test builds a manager, reports
 * events either directly or through its auctionEvents and troubleshootEvents reporters, then reads
 * Robolectric's captured log lines under the sink's tag. Every manager gets a provider that
 * returns sessionId and duration, so the key counts show which side each key came from. Each line
 * is split into id, timestamp and data, and the data is parsed back as JSON, so these tests depend
 * on DefaultEventSink's line format.
 */
package com.ironsource.mediationsdk.adunit.events;

import static com.ironsource.mediationsdk.IronSource.AD_UNIT.INTERSTITIAL;
import static com.ironsource.mediationsdk.IronSource.AD_UNIT.OFFERWALL;
import static com.ironsource.mediationsdk.IronSource.AD_UNIT.REWARDED_VIDEO;
import static com.ironsource.mediationsdk.adunit.events.AdUnitEventManager.ReportingMode.MEDIATION;
import static com.ironsource.mediationsdk.adunit.events.AdUnitEventManager.ReportingMode.PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.RewardedEventSink;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdUnitEventManagerTest {
    /**
     * The tags are the sinks' simple class names, because DefaultEventSink logs under
     * getClass().getSimpleName() and RewardedEventSink inherits that method.
     */
    private static final String DEFAULT = "DefaultEventSink";
    private static final String REWARDED = "RewardedEventSink";

    /**
     * The provider ignores the event type and always returns the same two entries, so a logged
     * line with no caller data has exactly two keys.
     */
    private static AdUnitEventManager manager(IronSource.AD_UNIT adUnit, AdUnitEventManager.ReportingMode mode) {
        return new AdUnitEventManager(adUnit, mode, type -> Map.of("sessionId", "s1", "duration", 5));
    }

    /** Each logged line split as [id=N, timestamp=N, data={...}]. */
    private static List<String[]> logs(String tag) {
        // The limit of 3 keeps any spaces inside the JSON in the third piece instead of splitting
        // it further.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg.split(" ", 3)).collect(Collectors.toList());
    }

    /**
     * Keeps only the "id=N" piece of each line, in log order, so a whole sequence of calls can be
     * compared with one list.
     */
    private static List<String> ids(String tag) {
        return logs(tag).stream().map(line -> line[0]).collect(Collectors.toList());
    }

    private static JSONObject data(String[] line) throws Exception {
        // Strips the "data=" prefix and parses the rest, which is the JSONObject's string form as
        // printed by the sink.
        return new JSONObject(line[2].substring("data=".length()));
    }

    @Test
    public void reportEventLogsTheIdTimestampAndMergedData() throws Exception {
        // The timestamp is passed in explicitly, so the logged 42 shows that reportEvent uses the
        // given value and not the clock.
        manager(INTERSTITIAL, MEDIATION).reportEvent(AdUnitEventType.LOAD_AD, Map.of("reason", "r"), 42L);

        List<String[]> lines = logs(DEFAULT);
        assertEquals(1, lines.size());
        assertEquals("id=2001", lines.get(0)[0]);
        assertEquals("timestamp=42", lines.get(0)[1]);
        JSONObject data = data(lines.get(0));
        // The three keys are the provider's sessionId and duration plus the caller's reason.
        assertEquals(3, data.length());
        assertEquals("s1", data.getString("sessionId"));
        assertEquals("r", data.getString("reason"));
    }

    @Test
    public void auctionEventsLogWithCallerDataOverProviderData() throws Exception {
        AdUnitEventManager manager = manager(REWARDED_VIDEO, MEDIATION);
        // The auction calls take no timestamp, so the test can only bound the stamp between the
        // clock readings before and after.
        long before = System.currentTimeMillis();
        manager.auctionEvents.sendAuctionRequest();
        manager.auctionEvents.sendAuctionSuccess(9);
        manager.auctionEvents.sendAuctionFailed(3, 500, "");
        manager.auctionEvents.sendAuctionRequestWaterfall("config");
        manager.auctionEvents.sendAuctionResultWaterfall("results");
        manager.auctionEvents.sendAdUnitCapped("a1");

        // The ids follow the call order: request 1300, success 1302, failed 1301, request
        // waterfall 1310, result waterfall 1311, capped 1303.
        assertEquals(List.of("id=1300", "id=1302", "id=1301", "id=1310", "id=1311", "id=1303"), ids(REWARDED));
        List<String[]> lines = logs(REWARDED);
        long timestamp = Long.parseLong(lines.get(0)[1].substring("timestamp=".length()));
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        // null caller data sends the provider's alone; the caller's "duration" replaces the provider's
        assertEquals(2, data(lines.get(0)).length());
        assertEquals(9, data(lines.get(1)).getInt("duration"));
        JSONObject failed = data(lines.get(2));
        // Of the failure's arguments, 500 is logged as errorCode, and the empty reason string adds
        // no reason key.
        assertEquals(500, failed.getInt("errorCode"));
        assertFalse(failed.has("reason"));
        // The waterfall configuration string is logged under ext1.
        assertEquals("config", data(lines.get(3)).getString("ext1"));
        assertEquals("a1", data(lines.get(5)).getString("auctionId"));
    }

    @Test
    public void troubleshootReportsLogTheIdsOfTheUnitsTable() throws Exception {
        // There are twenty calls but only seventeen expected ids, so each index below counts only
        // the calls that were logged.
        TroubleshootEvents events = manager(INTERSTITIAL, MEDIATION).troubleshootEvents;
        events.reportNetworkAdapterNotAvailable("r");
        events.reportAdAdapterNotAvailable("r");
        events.reportProviderSettingsMissing("r");
        events.reportUnexpectedInitSuccess("r");
        events.reportUnexpectedInitFailed("r");
        events.reportUnexpectedAuctionSuccess("r");
        events.reportUnexpectedAuctionFailed("r");
        events.reportUnexpectedLoadSuccess("r");
        events.reportUnexpectedLoadFailed("r");
        events.reportUnexpectedShowFailed("r");
        events.reportUnexpectedClosed("r");
        events.reportUnexpectedTimeout("r");
        events.reportInternalError("r");
        events.reportAdapterBridgeInternalError("r");
        events.reportWaterfallOverhead("r");
        events.reportAdExpired("provider");
        events.reportLoadFailed(1, "r");
        events.reportNotificationError(2, "r", "n");
        events.reportBiddingDataMissing("p", "1.0", "2.0", "sp", "r");
        events.reportAuctionSuccessfulRecoveryError(3, "r");

        // waterfall overhead and load failed are only in the rewarded table, ad expired in neither
        assertEquals(List.of("id=82010", "id=82011", "id=82040", "id=82050", "id=82051", "id=82060", "id=82061",
                "id=82070", "id=82071", "id=82074", "id=82075", "id=82073", "id=82072", "id=88000", "id=82317",
                "id=82041", "id=88002"), ids(DEFAULT));
        // Indexes 14, 15 and 16 are the notification error, the missing bidding data and the
        // recovery error, the last three logged calls.
        List<String[]> lines = logs(DEFAULT);
        assertEquals("r", data(lines.get(0)).getString("reason"));
        assertEquals("n", data(lines.get(14)).getString("ext1"));
        assertEquals("sp", data(lines.get(15)).getString("spId"));
        assertEquals(3, data(lines.get(16)).getInt("errorCode"));
    }

    @Test
    public void reportsAfterReleaseLogWithoutProviderData() throws Exception {
        AdUnitEventManager manager = manager(INTERSTITIAL, MEDIATION);
        // After release the manager still logs, but the data is exactly the caller's single key,
        // with neither sessionId nor duration.
        manager.release();
        manager.reportEvent(AdUnitEventType.LOAD_AD, Map.of("reason", "r"), 1L);

        List<String[]> lines = logs(DEFAULT);
        assertEquals("id=2001", lines.get(0)[0]);
        assertEquals("{\"reason\":\"r\"}", data(lines.get(0)).toString());
    }

    @Test
    public void modePicksTheColumnAndMinusOneLogsNothing() {
        // In PROVIDER mode LOAD_AD logs 2002 instead of MEDIATION's 2001, and the other two types
        // are expected to log nothing.
        AdUnitEventManager manager = manager(INTERSTITIAL, PROVIDER);
        manager.reportEvent(AdUnitEventType.LOAD_AD, null, 1L);
        manager.reportEvent(AdUnitEventType.AUCTION_REQUEST, null, 1L);
        manager.reportEvent(AdUnitEventType.INIT_SUCCESS, null, 1L);

        assertEquals(List.of("id=2002"), ids(DEFAULT));
    }

    @Test
    public void typesMissingFromTheTableAndOfferwallLogNothing() {
        // This type logs nothing for an interstitial in MEDIATION mode.
        manager(INTERSTITIAL, MEDIATION).reportEvent(AdUnitEventType.AD_AVAILABILITY_CHANGED_TRUE, null, 1L);
        AdUnitEventManager offerwall = manager(OFFERWALL, MEDIATION);
        offerwall.reportEvent(AdUnitEventType.LOAD_AD, null, 1L);

        // Offerwall is given the rewarded sink, yet LOAD_AD logs under neither tag.
        assertSame(RewardedEventSink.getInstance(), offerwall.eventSink);
        assertTrue(logs(DEFAULT).isEmpty() && logs(REWARDED).isEmpty());
    }

    @Test
    public void typesOfOneTableLogOnlyForThatUnit() {
        TroubleshootEvents events = manager(REWARDED_VIDEO, MEDIATION).troubleshootEvents;
        // For rewarded video, a load failure logs 81001 even with a null reason, while the
        // recovery error, which an interstitial logs as 88002, logs nothing.
        events.reportLoadFailed(1, null);
        events.reportAuctionSuccessfulRecoveryError(3, "r");

        assertEquals(List.of("id=81001"), ids(REWARDED));
    }
}
