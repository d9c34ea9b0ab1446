/*
 * Adds nothing to BaseEventReporter, whose sendEvent stamps the current time.
 */
package com.ironsource.mediationsdk.adunit.events;

public final class MediationEvents extends BaseEventReporter {
    public MediationEvents(AdUnitEventManager eventManager) {
        super(eventManager);
    }
}
