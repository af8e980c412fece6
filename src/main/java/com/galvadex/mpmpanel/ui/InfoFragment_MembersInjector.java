/*
 * Fills InfoFragment's injected fields from three providers. injectMembers hands the presenter
 * loader, as a lazy wrapper, to the base fragment's injector, then assigns eventBus and appConfig
 * directly. The static inject methods each set a single field.
 */
package com.galvadex.mpmpanel.ui;

import dagger.internal.DoubleCheck;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class InfoFragment_MembersInjector
    implements MembersInjector<InfoFragment> {
  private final Provider presenterLoaderLazyProvider;

  private final Provider eventBusProvider;

  private final Provider appConfigProvider;

  private InfoFragment_MembersInjector(Provider presenterLoaderLazyProvider2,
      Provider eventBusProvider2, Provider appConfigProvider2) {
    presenterLoaderLazyProvider = presenterLoaderLazyProvider2;
    eventBusProvider = eventBusProvider2;
    appConfigProvider = appConfigProvider2;
  }

  public static MembersInjector<InfoFragment> create(
      Provider presenterLoaderLazyProvider2, Provider eventBusProvider2,
      Provider appConfigProvider2) {  
    return new InfoFragment_MembersInjector(presenterLoaderLazyProvider2, eventBusProvider2, appConfigProvider2);
  }

  @Override
  public void injectMembers(InfoFragment instance) {
    // DoubleCheck.lazy defers the provider until first use and then keeps that one instance. The
    // two fields below are fetched from their providers on every injectMembers call.
    ViewFragment_MembersInjector.injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
    // The providers are raw types, so each value is cast; a provider of the wrong type fails here
    // with a ClassCastException.
    instance.eventBus = (EventBus) eventBusProvider.get();
    instance.appConfig = (AppConfig) appConfigProvider.get();
  }

  public static void injectEventBus(InfoFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAppConfig(InfoFragment instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
