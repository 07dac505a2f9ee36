package com.renmera.sdk.common.event.bus;

/**
 * The app's event bus: every call goes to greenrobot's default bus, so subscribers registered
 * here also receive events posted with org.greenrobot.eventbus.EventBus.getDefault() and the
 * other way round.
 */
public class EventBus {

    private static final EventBus sInstance = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return sInstance;
    }

    private static org.greenrobot.eventbus.EventBus bus() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public void register(Object subscriber) {
        bus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public void post(Object event) {
        bus().post(event);
    }

    public void postSticky(Object event) {
        bus().postSticky(event);
    }

    public boolean removeStickyEvent(Object event) {
        return bus().removeStickyEvent(event);
    }
}
