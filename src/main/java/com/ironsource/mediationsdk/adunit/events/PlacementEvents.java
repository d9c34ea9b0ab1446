/*
 * Adds nothing to BaseEventReporter, whose sendEvent stamps the current time.
 */
package com.ironsource.mediationsdk.adunit.events;

public final class PlacementEvents extends BaseEventReporter {
    public PlacementEvents(AdUnitEventManager eventManager) {
        super(eventManager);
    }
}
