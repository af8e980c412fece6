package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServiceFactory7 implements Factory<ServiceClient> {
  private final ServicesModule module;

  private final Provider<ServiceSettings> provider;

  private ServiceFactory7(ServicesModule module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ServiceFactory7 create(ServicesModule module, Provider<ServiceSettings> provider) {
    return new ServiceFactory7(module, provider);
  }

  /**
   * This static form builds the status client without a factory instance; get() calls it with
   * settings fetched from the provider on every call.
   */
  public static ServiceClient provideStatusService(ServicesModule module, ServiceSettings settings) {
    return Preconditions.checkNotNullFromProvides(module.provideStatusService(settings));
  }

  @Override
  public ServiceClient get() {
    return provideStatusService(module, provider.get());
  }
}
