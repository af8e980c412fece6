/*
 * Wraps ServiceModule.provideConfigFactory as a Dagger Factory. get reads one AppConfig from the
 * stored Provider and passes it with the module to provideInstance, which returns a new
 * ConfigPresenterFactory.
 */
package app.di.providers;

import app.presenter.PresenterFactory;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConfigFactoryProvider implements Factory<PresenterFactory>
{
    private final ServiceModule module;
    private final Provider<AppConfig> provider;

    private ConfigFactoryProvider(ServiceModule module, Provider<AppConfig> provider)
    {
        this.module = module;
        this.provider = provider;
    }

    public static ConfigFactoryProvider create(ServiceModule module, Provider<AppConfig> provider)
    { return new ConfigFactoryProvider(module, provider); }
    /**
     * Static so the module can be called with a plain AppConfig; a null result makes
     * checkNotNullFromProvides throw.
     */
    public static PresenterFactory provideInstance(ServiceModule module, AppConfig config)
    { return (PresenterFactory) Preconditions.checkNotNullFromProvides(module.provideConfigFactory(config)); }
    @Override
    public PresenterFactory get() {
        return provideInstance(module, provider.get());
    }
}
