/*
 * Injects MainActivity in two steps. The presenter loader goes to the base activity's injector as
 * a lazily resolved value. eventBus and appConfig are then taken from their providers immediately,
 * in that order. The static inject methods set one field each from a value the caller passes in.
 */
package com.galvadex.mpmpanel.ui;

import dagger.internal.DoubleCheck;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Untyped provider whose value only the base ViewActivity injector consumes.
   */
  private final Provider presenterLoaderLazyProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<AppConfig> appConfigProvider;

  private MainActivity_MembersInjector(
      Provider presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AppConfig> appConfigProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.eventBusProvider = eventBusProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<AppConfig> appConfigProvider) {
    return new MainActivity_MembersInjector(
        presenterLoaderLazyProvider, eventBusProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The loader provider is wrapped with DoubleCheck.lazy before it is handed to the base
    // injector.
    ViewActivity_MembersInjector.injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
    // Unlike the loader, these are resolved at injection time; a failing provider leaves appConfig
    // unset.
    instance.eventBus = eventBusProvider.get();
    instance.appConfig = appConfigProvider.get();
  }

  /**
   * Direct setter that bypasses the providers.
   */
  public static void injectEventBus(MainActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAppConfig(MainActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
