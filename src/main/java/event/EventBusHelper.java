package event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: EventBus's default instance, under both names its callers use.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
