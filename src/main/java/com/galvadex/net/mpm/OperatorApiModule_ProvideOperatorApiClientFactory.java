/*
 * Supplies OperatorApi to the dependency graph; every get runs the module's provider method again,
 * so each caller gets a newly built Retrofit client.
 */
package com.galvadex.net.mpm;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class OperatorApiModule_ProvideOperatorApiClientFactory implements Factory<OperatorApi> {
    private final OperatorApiModule module;

    private OperatorApiModule_ProvideOperatorApiClientFactory(OperatorApiModule module) {
        this.module = module;
    }

    @Override
    public OperatorApi get() {
        return provideOperatorApiClient(module);
    }

    public static OperatorApiModule_ProvideOperatorApiClientFactory create(OperatorApiModule module) {
        return new OperatorApiModule_ProvideOperatorApiClientFactory(module);
    }

    public static OperatorApi provideOperatorApiClient(OperatorApiModule instance) {
        // A null from the module fails here with a NullPointerException instead of reaching an
        // injection site.
        return Preconditions.checkNotNullFromProvides(instance.provideOperatorApiClient());
    }
}
