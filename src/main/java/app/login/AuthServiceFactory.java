/*
 * Supplies a ServiceClient through the Dagger Factory interface. Each get call reads
 * ServiceSettings from the provider and hands them to the module's createHelper.
 */
package app.login;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthServiceFactory implements Factory<ServiceClient> {
  private final ServiceHelperFactory module;

  private final Provider<ServiceSettings> provider;

  private AuthServiceFactory(ServiceHelperFactory module, Provider<ServiceSettings> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static AuthServiceFactory create(ServiceHelperFactory module, Provider<ServiceSettings> provider) {
    return new AuthServiceFactory(module, provider);
  }

  public static ServiceClient createHelper(ServiceHelperFactory module, ServiceSettings settings) {
    // This static form builds the client without a factory instance, and checkNotNullFromProvides
    // throws if createHelper returns null.
    return Preconditions.checkNotNullFromProvides(module.createHelper(settings));
  }

  @Override
  public ServiceClient get() {
    // Settings are fetched from the provider on every call, so nothing is cached here.
    return createHelper(module, provider.get());
  }
}
