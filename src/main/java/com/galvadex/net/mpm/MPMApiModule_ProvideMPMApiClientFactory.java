/*
 * Supplies MPMApi to the dependency graph; each get runs the module's provider method again, so it
 * builds a new client and rereads the upload URL.
 */
package com.galvadex.net.mpm;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class MPMApiModule_ProvideMPMApiClientFactory implements Factory<MPMApi> {
    private final MPMApiModule module;

    private MPMApiModule_ProvideMPMApiClientFactory(MPMApiModule module) {
        this.module = module;
    }

    @Override
    public MPMApi get() {
        return provideMPMApiClient(module);
    }

    public static MPMApiModule_ProvideMPMApiClientFactory create(MPMApiModule module) {
        return new MPMApiModule_ProvideMPMApiClientFactory(module);
    }

    public static MPMApi provideMPMApiClient(MPMApiModule instance) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // injection sites never receive null.
        return Preconditions.checkNotNullFromProvides(instance.provideMPMApiClient());
    }
}
