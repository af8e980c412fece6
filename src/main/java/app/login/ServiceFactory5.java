package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServiceFactory5 implements Factory<ServiceClient> {
  private final ServicesModule module;

  private final Provider<ServiceSettings> provider;

  private ServiceFactory5(ServicesModule module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ServiceFactory5 create(ServicesModule module, Provider<ServiceSettings> provider) {
    return new ServiceFactory5(module, provider);
  }

  /**
   * This static form builds the cache client without a factory instance; get() calls it with
   * settings fetched from the provider on every call.
   */
  public static ServiceClient provideCacheService(ServicesModule module, ServiceSettings settings) {
    return Preconditions.checkNotNullFromProvides(module.provideCacheService(settings));
  }

  @Override
  public ServiceClient get() {
    return provideCacheService(module, provider.get());
  }
}
