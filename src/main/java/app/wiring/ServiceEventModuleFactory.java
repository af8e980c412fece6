/*
 * Adapts ServiceEventModule to Dagger's Factory. It keeps the module and the context and bus
 * providers, and each get resolves both providers before asking the module for a handler. A null
 * handler from the module is rejected. The factory caches nothing itself; DaggerAppComponent wraps
 * it in DoubleCheck to keep one handler.
 */
package app.wiring;

import android.content.Context;

import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

import core.EventHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceEventModuleFactory implements Factory<EventHandler> {
  private final ServiceEventModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private ServiceEventModuleFactory(
      ServiceEventModule module,
      Provider<Context> contextProvider,
      Provider<EventBus> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
  }

  @Override
  public EventHandler get() {
    // Resolves context and bus on every call, so the handler uses whatever those providers return
    // at that moment.
    return provideEventHandler(module, contextProvider.get(), busProvider.get());
  }

  public static ServiceEventModuleFactory create(
      ServiceEventModule module,
      Provider<Context> contextProvider,
      Provider<EventBus> busProvider) {
    return new ServiceEventModuleFactory(module, contextProvider, busProvider);
  }

  public static EventHandler provideEventHandler(
      ServiceEventModule instance,
      Context context,
      EventBus bus) {
    // checkNotNullFromProvides throws NullPointerException if createEventHandler returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.createEventHandler(context, bus));
  }
}
