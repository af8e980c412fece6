/*
 * Supplies the notify ServiceClient through the Dagger Factory interface. Each get reads
 * ServiceSettings from the provider and passes them to ServicesModule.provideNotifyService.
 */
package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServicesModule_ProvideNotifyServiceFactory implements Factory<ServiceClient> {
  private final ServicesModule module;

  private final Provider<ServiceSettings> provider;

  private ServicesModule_ProvideNotifyServiceFactory(ServicesModule module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ServicesModule_ProvideNotifyServiceFactory create(ServicesModule module, Provider<ServiceSettings> provider) {
    return new ServicesModule_ProvideNotifyServiceFactory(module, provider);
  }

  public static ServiceClient provideNotifyService(ServicesModule module, ServiceSettings settings) {
    // A static entry that needs no factory instance, and checkNotNullFromProvides throws if the
    // module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideNotifyService(settings));
  }

  @Override
  public ServiceClient get() {
    // Settings are read on each call, and provideNotifyService builds a new client every time.
    return provideNotifyService(module, provider.get());
  }
}
