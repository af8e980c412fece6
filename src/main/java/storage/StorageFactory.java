/*
 * Dagger factory for ObservableProvider that calls ContextModule on every get, so each call yields
 * a new provider. checkNotNullFromProvides throws if the module returns null.
 */
package storage;

import app.store.ObservableProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageFactory implements Factory<ObservableProvider> {
    private final ContextModule module;

    private StorageFactory(ContextModule module) {
        this.module = module;
    }

    @Override
    public ObservableProvider get() {
        return provideObservableProvider(module);
    }

    public static StorageFactory create(ContextModule module) {
        return new StorageFactory(module);
    }

    /**
     * Static, so code holding only the module can build the provider without creating a factory
     * instance.
     */
    public static ObservableProvider provideObservableProvider(ContextModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideObservableProvider());
    }
}
