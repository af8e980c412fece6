/*
 * Fills LicenseActivity's injected fields from three providers. injectMembers passes a lazy
 * presenter loader to the base activity's injector, then assigns eventBus and appConfig. The
 * static inject methods each set one field.
 */
package com.galvadex.mpmpanel.ui;

import dagger.internal.DoubleCheck;

import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

import org.greenrobot.eventbus.EventBus;

public final class LicenseActivity_MembersInjector
    implements MembersInjector<LicenseActivity> {
  private final Provider presenterLoaderLazyProvider;

  private final Provider eventBusProvider;

  private final Provider appConfigProvider;

  private LicenseActivity_MembersInjector(Provider presenterLoaderLazyProvider2,
      Provider eventBusProvider2, Provider appConfigProvider2) {
    presenterLoaderLazyProvider = presenterLoaderLazyProvider2;
    eventBusProvider = eventBusProvider2;
    appConfigProvider = appConfigProvider2;
  }

  /**
   * Only stores the providers; nothing is fetched from them until injectMembers runs.
   */
  public static MembersInjector<LicenseActivity> create(
      Provider presenterLoaderLazyProvider2, Provider eventBusProvider2,
      Provider appConfigProvider2) {  
    return new LicenseActivity_MembersInjector(presenterLoaderLazyProvider2, eventBusProvider2, appConfigProvider2);
  }

  @Override
  public void injectMembers(LicenseActivity instance) {
    // DoubleCheck.lazy resolves the provider on the first get and then reuses that instance.
    // eventBus and appConfig, by contrast, are fetched and cast on every injectMembers call.
    ViewActivity_MembersInjector.injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
    instance.eventBus = (EventBus) eventBusProvider.get();
    instance.appConfig = (AppConfig) appConfigProvider.get();
  }

  public static void injectEventBus(LicenseActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectAppConfig(LicenseActivity instance, AppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
