/*
 * Dagger factory that gives out the AppConfig built by CacheModule over the provided Context. It
 * builds a new AppConfig on every get because the module constructs one each call.
 */
package cache;

import android.content.Context;

import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CacheModuleFactory implements Factory<AppConfig> {
    private final CacheModule module;

    private final Provider<Context> contextProvider;

    private CacheModuleFactory(CacheModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppConfig get() {
        return provideAppConfig(module, contextProvider.get());
    }

    public static CacheModuleFactory create(CacheModule module, Provider<Context> contextProvider) {
        return new CacheModuleFactory(module, contextProvider);
    }

    /**
     * Static entry point that lets a component call the module without a factory instance;
     * checkNotNullFromProvides throws if the module returns null.
     */
    public static AppConfig provideAppConfig(CacheModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideAppConfig(context));
    }
}
