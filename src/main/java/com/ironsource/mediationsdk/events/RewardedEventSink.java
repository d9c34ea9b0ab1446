package com.ironsource.mediationsdk.events;

/**
 * The sink for rewarded video and offerwall events; it logs as DefaultEventSink does, under its own tag.
 */
public final class RewardedEventSink extends DefaultEventSink {
    /**
     * A separate singleton from DefaultEventSink's, so getClass() makes this class's name the log
     * tag.
     */
    private static final RewardedEventSink INSTANCE = new RewardedEventSink();

    private RewardedEventSink() {
    }

    public static RewardedEventSink getInstance() {
        return INSTANCE;
    }
}
