/*
 * Turns auction outcomes into event payloads and passes each one, with its AdUnitEventType, to the
 * sendEvent inherited from BaseEventReporter. Durations, error codes and reasons go under fixed
 * keys, and waterfall strings go under ext1. In AdUnitEventManager's tables these event types have
 * only mediation codes.
 */
package com.ironsource.mediationsdk.adunit.events;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AuctionEvents extends BaseEventReporter {
    public AuctionEvents(AdUnitEventManager eventManager) {
        super(eventManager);
    }

    /**
     * Passes null rather than a map, since a request carries no fields of its own.
     */
    public final void sendAuctionRequest() {
        sendEvent(AdUnitEventType.AUCTION_REQUEST, null);
    }

    public final void sendAuctionSuccess(long auctionDuration) {
        Map<String, Object> eventData = new HashMap<>();

        // The long duration is boxed to Long in the map.
        eventData.put("duration", auctionDuration);
        sendEvent(AdUnitEventType.AUCTION_SUCCESS, eventData);
    }

    public final void sendAuctionFailed(long auctionDuration, int errorCode, String errorMessage) {
        Map<String, Object> eventData = new HashMap<>();

        eventData.put("duration", auctionDuration);
        eventData.put("errorCode", errorCode);
        // TextUtils.isEmpty treats null and "" alike, so the reason key is added only for a
        // non-empty message, while errorCode is always set.
        if (!TextUtils.isEmpty(errorMessage)) {
            eventData.put("reason", errorMessage);
        }

        sendEvent(AdUnitEventType.AUCTION_FAILED, eventData);
    }

    public final void sendAuctionRequestWaterfall(String providerWaterfallConfig) {
        // singletonMap makes an immutable one-entry map, and a null config is still stored as the
        // ext1 value.
        Map<String, Object> eventData = Collections.singletonMap("ext1", providerWaterfallConfig);
        sendEvent(AdUnitEventType.AUCTION_REQUEST_WATERFALL, eventData);
    }

    public final void sendAuctionResultWaterfall(String providerResults) {
        Map<String, Object> eventData = Collections.singletonMap("ext1", providerResults);
        sendEvent(AdUnitEventType.AUCTION_RESULT_WATERFALL, eventData);
    }

    public final void sendAdUnitCapped(String auctionId) {
        // The auction id is the only field, stored even when null.
        Map<String, Object> eventData = Collections.singletonMap("auctionId", auctionId);
        sendEvent(AdUnitEventType.AD_UNIT_CAPPED, eventData);
    }
}
