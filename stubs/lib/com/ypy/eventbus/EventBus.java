// Stand-in for com.ypy.eventbus.EventBus (EventBus 2 under another package; not served by Maven
// Central). It hands every call to the served de.greenrobot.event.EventBus 2.4.0, which finds the
// onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync handlers.
package com.ypy.eventbus;

/**
 * Only register, unregister and post exist here; the library also has sticky events.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
