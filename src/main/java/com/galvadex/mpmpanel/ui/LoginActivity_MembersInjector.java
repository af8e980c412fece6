/*
 * Fills LoginActivity's injected fields from four providers. create builds the injector, and
 * injectMembers sets the presenter loader through the base activity's injector, then eventBus,
 * utils and appConfig in that order. The static inject methods each set one field directly from a
 * value the caller already holds.
 */
package com.galvadex.mpmpanel.ui;

import dagger.internal.DoubleCheck;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets LoginActivity's injected members. The presenter loader goes through
 * ViewActivity_MembersInjector wrapped by DoubleCheck.lazy; the other three fields take get()
 * from their providers when injectMembers runs.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Raw Provider: its value goes straight to the base ViewActivity injector, so no type is checked
   * here.
   */
  private final Provider presenterLoaderLazyProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<AppConfig> appConfigProvider;

  private LoginActivity_MembersInjector(
      Provider presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Utils> utilsProvider,
      Provider<AppConfig> appConfigProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.eventBusProvider = eventBusProvider;
    this.utilsProvider = utilsProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider presenterLoaderLazyProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Utils> utilsProvider,
      Provider<AppConfig> appConfigProvider) {
    return new LoginActivity_MembersInjector(
        presenterLoaderLazyProvider, eventBusProvider, utilsProvider, appConfigProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // DoubleCheck.lazy wraps the provider in a Lazy that calls it only on the first get and caches
    // the result; each injectMembers call makes a new Lazy.
    ViewActivity_MembersInjector.injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
    // These three providers are called right away, unlike the presenter loader. If one throws, the
    // fields after it stay unset.
    instance.eventBus = eventBusProvider.get();
    instance.utils = utilsProvider.get();
    instance.appConfig = appConfigProvider.get();
  }

  /**
   * Sets a single field without any provider.
   */
  public static void injectEventBus(LoginActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectUtils(LoginActivity instance, Utils utils) {
    instance.utils = utils;
  }

  public static void injectAppConfig(LoginActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
