package core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * A new EventBus; the component keeps one for the app. It needs no context.
 */
public final class BusFactory implements Factory<EventBus> {
    @Override
    public EventBus get() {
        return new EventBus();
    }

    public static BusFactory create(Provider<Context> contextProvider) {
        return new BusFactory();
    }
}
