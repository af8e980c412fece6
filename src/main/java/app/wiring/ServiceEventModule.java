/*
 * Creates the app's EventHandler; each call returns a new ServiceEventDispatcher over the given
 * context and bus.
 */
package app.wiring;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import core.EventHandler;

public class ServiceEventModule {

    public EventHandler createEventHandler(
            Context context,
            EventBus bus) {
        return new ServiceEventDispatcher(context, bus);
    }
}
