/*
 * Reports troubleshooting conditions by wrapping each method's arguments in a small map and
 * passing it, with its event type, to the inherited sendEvent. Most methods take one string and
 * store it under reason in an immutable singleton map. Methods that take an error code or extra
 * fields build a HashMap instead. Where AdUnitEventManager's tables list these types, they carry
 * the same code for both reporting modes, apart from the notification error, whose provider slot
 * is -1.
 */
package com.ironsource.mediationsdk.adunit.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TroubleshootEvents extends BaseEventReporter {
    public TroubleshootEvents(AdUnitEventManager adUnitEventManager) {
        super(adUnitEventManager);
    }

    /**
     * singletonMap keeps a null reason as the value rather than dropping it, and the map cannot be
     * changed afterwards.
     */
    public final void reportNetworkAdapterNotAvailable(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, data);
    }

    public final void reportAdAdapterNotAvailable(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, data);
    }

    public final void reportProviderSettingsMissing(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, data);
    }

    /**
     * The unexpected-state reporters that follow share one shape, so each differs only in the
     * event type it sends.
     */
    public final void reportUnexpectedInitSuccess(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, data);
    }

    public final void reportUnexpectedInitFailed(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, data);
    }

    public final void reportUnexpectedAuctionSuccess(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, data);
    }

    public final void reportUnexpectedAuctionFailed(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, data);
    }

    public final void reportUnexpectedLoadSuccess(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, data);
    }

    public final void reportUnexpectedLoadFailed(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, data);
    }

    public final void reportUnexpectedShowFailed(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, data);
    }

    public final void reportUnexpectedClosed(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_CLOSED, data);
    }

    public final void reportUnexpectedTimeout(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, data);
    }

    public final void reportInternalError(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_INTERNAL_ERROR, data);
    }

    /**
     * Logs under 88000 for both interstitial and rewarded, unlike the unit-specific codes of the
     * neighbouring methods.
     */
    public final void reportAdapterBridgeInternalError(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, data);
    }

    /**
     * The event type is spelled TROUBLESHOOTING_, not TROUBLESHOOT_; only the rewarded table lists
     * it, under 81318.
     */
    public final void reportWaterfallOverhead(String reason) {
        Map<String, Object> data = Collections.singletonMap("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOTING_WATERFALL_OVERHEAD, data);
    }

    /**
     * The provider name is stored under the reason key, not under a provider key.
     */
    public final void reportAdExpired(String providerName) {
        Map<String, Object> data = Collections.singletonMap("reason", providerName);
        sendEvent(AdUnitEventType.TROUBLESHOOT_AD_EXPIRED, data);
    }

    /**
     * The int code is boxed to Integer under errorCode. Only the rewarded table lists this type,
     * under 81001.
     */
    public final void reportLoadFailed(int code, String reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("errorCode", code);
        data.put("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_LOAD_FAILED, data);
    }

    /**
     * The notification goes under ext1, the same key AuctionEvents uses for waterfall strings. The
     * provider slot for this type is -1, so it is logged only with the mediation codes, 82317 or
     * 81317.
     */
    public final void reportNotificationError(int code, String reason, String notification) {
        Map<String, Object> data = new HashMap<>();
        data.put("errorCode", code);
        data.put("reason", reason);
        data.put("ext1", notification);
        sendEvent(AdUnitEventType.TROUBLESHOOT_NOTIFICATION_ERROR, data);
    }

    /**
     * Each of the five arguments gets its own key, so the adapter version and the SDK version are
     * kept apart; a null argument is still put into the HashMap.
     */
    public final void reportBiddingDataMissing(String provider, String versionProvider, String versionSDK, String spId, String reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("provider", provider);
        data.put("providerAdapterVersion", versionProvider);
        data.put("providerSDKVersion", versionSDK);
        data.put("spId", spId);
        data.put("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_BIDDING_DATA_MISSING, data);
    }

    /**
     * Only the interstitial table lists this type, under 88002 in both slots.
     */
    public final void reportAuctionSuccessfulRecoveryError(int code, String reason) {
        Map<String, Object> data = new HashMap<>();
        data.put("errorCode", code);
        data.put("reason", reason);
        sendEvent(AdUnitEventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, data);
    }
}
