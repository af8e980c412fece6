/*
 * Supplies the auth ServiceClient through the Dagger Factory interface. Each get reads
 * ServiceSettings from the provider and passes them to ServicesModule.provideAuthService.
 */
package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServicesModule_ProvideAuthServiceFactory implements Factory<ServiceClient> {
  private final ServicesModule module;

  private final Provider<ServiceSettings> provider;

  private ServicesModule_ProvideAuthServiceFactory(ServicesModule module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ServicesModule_ProvideAuthServiceFactory create(ServicesModule module, Provider<ServiceSettings> provider) {
    return new ServicesModule_ProvideAuthServiceFactory(module, provider);
  }

  public static ServiceClient provideAuthService(ServicesModule module, ServiceSettings settings) {
    // A static entry that needs no factory instance, and checkNotNullFromProvides throws if the
    // module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideAuthService(settings));
  }

  @Override
  public ServiceClient get() {
    // Settings are read on each call, and provideAuthService builds a new client every time.
    return provideAuthService(module, provider.get());
  }
}
