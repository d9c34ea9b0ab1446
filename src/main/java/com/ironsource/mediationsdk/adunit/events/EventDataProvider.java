package com.ironsource.mediationsdk.adunit.events;

import java.util.Map;

/**
 * Supplies the data shared by every event of one ad unit. The library's caller hands it to
 * AdUnitEventManager, which puts this data in before the per-call data.
 */
public interface EventDataProvider {
    /**
     * Called per event; a key also in the per-call data takes the per-call value.
     */
    Map<String, Object> getEventData(AdUnitEventType eventType);
}
