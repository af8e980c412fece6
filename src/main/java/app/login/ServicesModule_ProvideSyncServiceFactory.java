/*
 * Supplies the sync ServiceClient through the Dagger Factory interface. Each get reads
 * ServiceSettings from the provider and passes them to ServicesModule.provideSyncService.
 */
package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServicesModule_ProvideSyncServiceFactory implements Factory<ServiceClient> {
  private final ServicesModule module;

  private final Provider<ServiceSettings> provider;

  private ServicesModule_ProvideSyncServiceFactory(ServicesModule module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ServicesModule_ProvideSyncServiceFactory create(ServicesModule module, Provider<ServiceSettings> provider) {
    return new ServicesModule_ProvideSyncServiceFactory(module, provider);
  }

  public static ServiceClient provideSyncService(ServicesModule module, ServiceSettings settings) {
    // A static entry that needs no factory instance, and checkNotNullFromProvides throws if the
    // module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideSyncService(settings));
  }

  @Override
  public ServiceClient get() {
    // Settings are read on each call, and provideSyncService builds a new client every time.
    return provideSyncService(module, provider.get());
  }
}
