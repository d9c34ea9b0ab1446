package com.ironsource.mediationsdk.events;

import android.util.Log;

/**
 * Writes each event to Android's log, one line an event, tagged with the sink's class name. The
 * server that would take the events is not part of this project.
 */
public class DefaultEventSink implements EventSink {
    private static final DefaultEventSink INSTANCE = new DefaultEventSink();

    DefaultEventSink() {
    }

    public static DefaultEventSink getInstance() {
        return INSTANCE;
    }

    @Override
    public void logEvent(AdUnitEventData eventData) {
        // The tag is the runtime class name, so subclasses log under their own tag; tests split
        // this line on its first two spaces, so data must stay last.
        Log.i(getClass().getSimpleName(), "id=" + eventData.code + " timestamp=" + eventData.timestamp + " data=" + eventData.data);
    }
}
