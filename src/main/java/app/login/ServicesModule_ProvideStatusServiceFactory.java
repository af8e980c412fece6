/*
 * Supplies the status ServiceClient through the Dagger Factory interface. Each get reads
 * ServiceSettings from the provider and passes them to ServicesModule.provideStatusService.
 */
package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServicesModule_ProvideStatusServiceFactory implements Factory<ServiceClient> {
  private final ServicesModule module;

  private final Provider<ServiceSettings> provider;

  private ServicesModule_ProvideStatusServiceFactory(ServicesModule module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ServicesModule_ProvideStatusServiceFactory create(ServicesModule module, Provider<ServiceSettings> provider) {
    return new ServicesModule_ProvideStatusServiceFactory(module, provider);
  }

  public static ServiceClient provideStatusService(ServicesModule module, ServiceSettings settings) {
    // A static entry that needs no factory instance, and checkNotNullFromProvides throws if the
    // module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideStatusService(settings));
  }

  @Override
  public ServiceClient get() {
    // Settings are read on each call, and provideStatusService builds a new client every time.
    return provideStatusService(module, provider.get());
  }
}
