package com.ironsource.mediationsdk.events;

/**
 * Where AdUnitEventManager hands each event that has an id.
 */
public interface EventSink {
    /**
     * Only events with an id for the ad unit and mode arrive here.
     */
    void logEvent(AdUnitEventData eventData);
}
