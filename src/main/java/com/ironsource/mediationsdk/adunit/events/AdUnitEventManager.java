/*
 * Maps ad-unit lifecycle events to numeric event codes and logs each one, with merged context
 * data, to an event sink. The constructor picks the sink from the ad unit and fills one code table
 * for interstitial and one for rewarded video. It then builds five reporter objects, each of which
 * receives this manager. reportEvent looks up the event type in the table for the ad unit, takes
 * the mediation or provider code according to the reporting mode, merges the data provider's
 * fields with the caller's and logs the result as an AdUnitEventData. release drops the data
 * provider and the reporters but keeps the sink and the tables.
 */
package com.ironsource.mediationsdk.adunit.events;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.AdUnitEventData;
import com.ironsource.mediationsdk.events.DefaultEventSink;
import com.ironsource.mediationsdk.events.EventSink;
import com.ironsource.mediationsdk.events.RewardedEventSink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The public mutable fields are the shared state. adUnit and mode decide which table reportEvent
 * reads and which half of each EventCodes pair it takes.
 */
public final class AdUnitEventManager {
    /**
     * Selects the sink in the constructor and the code table in reportEvent; only INTERSTITIAL and
     * REWARDED_VIDEO have tables.
     */
    public IronSource.AD_UNIT adUnit;
    /**
     * reportEvent takes mediationCode when this is MEDIATION; any other value, including null,
     * takes providerCode.
     */
    public ReportingMode mode;
    /**
     * Keyed by event type and read only when adUnit is INTERSTITIAL.
     */
    public HashMap<AdUnitEventType, EventCodes> interstitialCodes;
    /**
     * Read only when adUnit is REWARDED_VIDEO. OFFERWALL shares the rewarded sink but matches
     * neither table, so reportEvent logs nothing for it.
     */
    public HashMap<AdUnitEventType, EventCodes> rewardedCodes;
    /**
     * Supplies per-event base fields that the caller's data is merged over; after release it is
     * null and only caller data is logged.
     */
    public EventDataProvider dataProvider;
    /**
     * Set once in the constructor and kept by release, so reportEvent can still log after release.
     */
    public EventSink eventSink;
    public AuctionEvents auctionEvents;
    public MediationEvents mediationEvents;
    public ProviderEvents providerEvents;
    public PlacementEvents placementEvents;
    public TroubleshootEvents troubleshootEvents;

    public enum ReportingMode {
        MEDIATION, PROVIDER
    }

    /**
     * Holds the pair of codes for one event type; -1 in a slot means the event is dropped in that
     * reporting mode. As a non-static inner class, each instance holds a reference to its manager.
     */
    public final class EventCodes {
        public int mediationCode;
        public int providerCode;

        public EventCodes(int mediationCode, int providerCode) {
            this.mediationCode = mediationCode;
            this.providerCode = providerCode;
        }
    }

    /**
     * adUnit must be non-null, because the sink choice calls adUnit.equals. REWARDED_VIDEO and
     * OFFERWALL log to the RewardedEventSink singleton, and every other unit logs to
     * DefaultEventSink.
     */
    public AdUnitEventManager(IronSource.AD_UNIT adUnit, ReportingMode reportingMode, EventDataProvider dataProvider) {
        this.adUnit = adUnit;
        this.mode = reportingMode;
        this.dataProvider = dataProvider;
        // choose sink destination
        eventSink = adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL)
                ?
                RewardedEventSink.getInstance() : DefaultEventSink.getInstance();

        // event ids per event type: mediation-level and provider-level
        interstitialCodes = new HashMap<>();
        interstitialCodes.put(AdUnitEventType.INIT_STARTED, new EventCodes(82312, -1));
        interstitialCodes.put(AdUnitEventType.INIT_ENDED, new EventCodes(82313, -1));
        // Example: SESSION_CAPPED is (-1, 2401), so in MEDIATION mode reportEvent finds -1 and
        // returns, while in PROVIDER mode it logs 2401. INIT_SUCCESS and INIT_FAILED are -1 in
        // both slots and are never logged.
        interstitialCodes.put(AdUnitEventType.SESSION_CAPPED, new EventCodes(-1, 2401));
        interstitialCodes.put(AdUnitEventType.PLACEMENT_CAPPED, new EventCodes(2400, -1));
        interstitialCodes.put(AdUnitEventType.AUCTION_REQUEST, new EventCodes(2000, -1));
        interstitialCodes.put(AdUnitEventType.AUCTION_SUCCESS, new EventCodes(2301, -1));
        interstitialCodes.put(AdUnitEventType.AUCTION_FAILED, new EventCodes(2300, -1));
        interstitialCodes.put(AdUnitEventType.AUCTION_REQUEST_WATERFALL, new EventCodes(2310, -1));
        interstitialCodes.put(AdUnitEventType.AUCTION_RESULT_WATERFALL, new EventCodes(2311, -1));
        interstitialCodes.put(AdUnitEventType.INIT_SUCCESS, new EventCodes(-1, -1));
        interstitialCodes.put(AdUnitEventType.INIT_FAILED, new EventCodes(-1, -1));
        interstitialCodes.put(AdUnitEventType.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        interstitialCodes.put(AdUnitEventType.AD_OPENED, new EventCodes(-1, 2005));
        interstitialCodes.put(AdUnitEventType.AD_CLOSED, new EventCodes(-1, 2204));
        interstitialCodes.put(AdUnitEventType.AD_CLICKED, new EventCodes(-1, 2006));
        // Events with two codes are logged in both modes; LOAD_AD gives 2001 in MEDIATION mode and
        // 2002 in PROVIDER mode.
        interstitialCodes.put(AdUnitEventType.LOAD_AD, new EventCodes(2001, 2002));
        interstitialCodes.put(AdUnitEventType.LOAD_AD_SUCCESS, new EventCodes(2004, 2003));
        interstitialCodes.put(AdUnitEventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(2110, 2200));
        interstitialCodes.put(AdUnitEventType.LOAD_AD_NO_FILL, new EventCodes(-1, 2213));
        interstitialCodes.put(AdUnitEventType.SHOW_AD, new EventCodes(2100, 2201));
        interstitialCodes.put(AdUnitEventType.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        interstitialCodes.put(AdUnitEventType.SHOW_AD_FAILED, new EventCodes(2111, 2203));
        interstitialCodes.put(AdUnitEventType.AD_UNIT_CAPPED, new EventCodes(2303, -1));

        // Troubleshoot entries carry the same code in both slots, so they are logged whatever the
        // mode. NOTIFICATION_ERROR at the end differs: it is logged only in MEDIATION mode.
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, new EventCodes(82010, 82010));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, new EventCodes(82011, 82011));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(82040, 82040));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(82041, 82041));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(82050, 82050));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(82051, 82051));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(82060, 82060));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(82061, 82061));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(82070, 82070));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(82071, 82071));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(82074, 82074));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(82075, 82075));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(82073, 82073));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(82072, 82072));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, new EventCodes(88000, 88000));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        // This recovery-error entry appears only in the interstitial table.
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        interstitialCodes.put(AdUnitEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(82317, -1));

        // The rewarded table follows the same -1 convention. It adds events that have no
        // interstitial entry, such as AD_REWARDED, AD_STARTED, AD_ENDED, the availability changes
        // and SHOW_AD_CHANCE.
        rewardedCodes = new HashMap<>();
        rewardedCodes.put(AdUnitEventType.INIT_STARTED, new EventCodes(81312, -1));
        rewardedCodes.put(AdUnitEventType.INIT_ENDED, new EventCodes(81313, -1));
        rewardedCodes.put(AdUnitEventType.SESSION_CAPPED, new EventCodes(-1, 1401));
        rewardedCodes.put(AdUnitEventType.PLACEMENT_CAPPED, new EventCodes(1400, -1));
        rewardedCodes.put(AdUnitEventType.AUCTION_REQUEST, new EventCodes(1300, -1));
        rewardedCodes.put(AdUnitEventType.AUCTION_SUCCESS, new EventCodes(1302, -1));
        rewardedCodes.put(AdUnitEventType.AUCTION_FAILED, new EventCodes(1301, -1));
        rewardedCodes.put(AdUnitEventType.AUCTION_REQUEST_WATERFALL, new EventCodes(1310, -1));
        rewardedCodes.put(AdUnitEventType.AUCTION_RESULT_WATERFALL, new EventCodes(1311, -1));
        rewardedCodes.put(AdUnitEventType.INIT_SUCCESS, new EventCodes(-1, -1));
        rewardedCodes.put(AdUnitEventType.INIT_FAILED, new EventCodes(-1, -1));
        rewardedCodes.put(AdUnitEventType.AD_VISIBLE, new EventCodes(-1, 1206));
        rewardedCodes.put(AdUnitEventType.AD_OPENED, new EventCodes(-1, 1005));
        rewardedCodes.put(AdUnitEventType.AD_CLOSED, new EventCodes(-1, 1203));
        rewardedCodes.put(AdUnitEventType.AD_STARTED, new EventCodes(-1, 1204));
        rewardedCodes.put(AdUnitEventType.AD_ENDED, new EventCodes(-1, 1205));
        rewardedCodes.put(AdUnitEventType.AD_CLICKED, new EventCodes(-1, 1006));
        rewardedCodes.put(AdUnitEventType.AD_REWARDED, new EventCodes(-1, 1010));
        // Availability changes are logged in both modes: 1111 or 1112 in MEDIATION mode, 1207 or
        // 1208 in PROVIDER mode.
        rewardedCodes.put(AdUnitEventType.AD_AVAILABILITY_CHANGED_TRUE, new EventCodes(1111, 1207));
        rewardedCodes.put(AdUnitEventType.AD_AVAILABILITY_CHANGED_FALSE, new EventCodes(1112, 1208));
        rewardedCodes.put(AdUnitEventType.LOAD_AD, new EventCodes(1000, 1001));
        rewardedCodes.put(AdUnitEventType.LOAD_AD_SUCCESS, new EventCodes(1003, 1002));
        rewardedCodes.put(AdUnitEventType.LOAD_AD_FAILED, new EventCodes(-1, 1200));
        rewardedCodes.put(AdUnitEventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(1220, 1212));
        rewardedCodes.put(AdUnitEventType.LOAD_AD_NO_FILL, new EventCodes(-1, 1213));
        rewardedCodes.put(AdUnitEventType.SHOW_AD, new EventCodes(1100, 1201));
        rewardedCodes.put(AdUnitEventType.SHOW_AD_CHANCE, new EventCodes(-1, 1209));
        rewardedCodes.put(AdUnitEventType.SHOW_AD_FAILED, new EventCodes(1113, 1202));
        rewardedCodes.put(AdUnitEventType.AD_UNIT_CAPPED, new EventCodes(1303, -1));

        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, new EventCodes(81010, 81010));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, new EventCodes(81011, 81011));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(81040, 81040));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(81041, 81041));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(81050, 81050));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(81051, 81051));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(81060, 81060));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(81061, 81061));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(81070, 81070));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(81071, 81071));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(81074, 81074));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(81075, 81075));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_LOAD_FAILED, new EventCodes(81001, 81001));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(81073, 81073));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(81072, 81072));
        // Adapter bridge and repository errors use 88000 and 88001 in both tables, unlike the
        // other troubleshoot codes, which differ per ad unit.
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, new EventCodes(88000, 88000));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        // WATERFALL_OVERHEAD and TROUBLESHOOT_LOAD_FAILED have codes only in this rewarded table.
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCodes(81318, 81318));
        rewardedCodes.put(AdUnitEventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(81317, -1));

        // Reporters are created last, so the manager they receive already has its sink and both
        // tables.
        mediationEvents = new MediationEvents(this);
        providerEvents = new ProviderEvents(this);
        auctionEvents = new AuctionEvents(this);
        placementEvents = new PlacementEvents(this);
        troubleshootEvents = new TroubleshootEvents(this);
    }

    /**
     * Resolves the code and drops the event when it is -1. Otherwise it logs one AdUnitEventData
     * built from the code, the given timestamp and the merged data. Example: INTERSTITIAL in
     * PROVIDER mode with LOAD_AD_SUCCESS resolves (2004, 2003) to 2003.
     */
    public final void reportEvent(AdUnitEventType eventType, Map<String, Object> data, long timestamp) {
        int code = -1;
        // Any exception thrown during the lookup is printed and swallowed, which leaves code at -1
        // unless a table had already matched.
        try {
            if (IronSource.AD_UNIT.INTERSTITIAL.equals(adUnit) && interstitialCodes.containsKey(eventType)) {
                EventCodes eventCodes = interstitialCodes.get(eventType);
                code = ReportingMode.MEDIATION.equals(mode) ? eventCodes.mediationCode : eventCodes.providerCode;
            }
            // The two checks exclude each other by ad unit, so at most one of them assigns code;
            // an event type absent from the matching table keeps -1.
            if (IronSource.AD_UNIT.REWARDED_VIDEO.equals(adUnit) && rewardedCodes.containsKey(eventType)) {
                EventCodes eventCodes = rewardedCodes.get(eventType);
                code = ReportingMode.MEDIATION.equals(mode) ? eventCodes.mediationCode : eventCodes.providerCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 covers an unknown event type, an ad unit without a table and a mode slot marked
        // unused, so in each of these cases nothing reaches the sink.
        if (-1 == code) return;

        // Provider fields go in first and caller fields second, so the caller wins on a shared
        // key. For example, provider {duration=1} plus caller {duration=5} gives duration=5.
        Map<String, Object> mergedData = new HashMap<>();
        if (dataProvider != null) {
            mergedData.putAll(dataProvider.getEventData(eventType));
        }

        if (data != null && !data.isEmpty()) {
            mergedData.putAll(data);
        }
        // org.json converts the map to a JSONObject, and entries with null values are left out by
        // that constructor.
        JSONObject jsonData = new JSONObject(mergedData);
        AdUnitEventData eventData = new AdUnitEventData(code, timestamp, jsonData);
        eventSink.logEvent(eventData);
    }

    /**
     * Clears the data provider and the reporter references. eventSink, adUnit, mode and the code
     * tables stay, so reportEvent still works afterwards but logs only caller-supplied data.
     */
    public final void release() {
        dataProvider = null;
        auctionEvents = null;
        mediationEvents = null;
        providerEvents = null;
        placementEvents = null;
        troubleshootEvents = null;
    }
}
