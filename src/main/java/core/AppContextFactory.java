/*
 * Dagger factory that asks AppModule for the context on every get call. checkNotNullFromProvides
 * throws if the module returns null, so a missing application fails here rather than later.
 */
package core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextFactory implements Factory<Context> {
    private final AppModule module;

    private AppContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static AppContextFactory create(AppModule module) {
        return new AppContextFactory(module);
    }

    public static Context provideContext(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideContext());
    }
}
