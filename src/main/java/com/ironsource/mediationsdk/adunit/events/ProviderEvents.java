/*
 * Adds nothing to BaseEventReporter, whose sendEvent stamps the current time.
 */
package com.ironsource.mediationsdk.adunit.events;

public final class ProviderEvents extends BaseEventReporter {
    public ProviderEvents(AdUnitEventManager eventManager) {
        super(eventManager);
    }
}
