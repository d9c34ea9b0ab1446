package com.ironsource.mediationsdk.adunit.events;

import java.util.Map;

/**
 * Sends events of one group through the manager, stamped with the current time.
 */
public class BaseEventReporter {
    public AdUnitEventManager eventManager;

    public BaseEventReporter(AdUnitEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * The time is taken at send, so callers of these reporters cannot backdate; reportEvent
     * accepts any timestamp.
     */
    public final void sendEvent(AdUnitEventType eventType, Map<String, Object> data) {
        eventManager.reportEvent(eventType, data, System.currentTimeMillis());
    }
}
