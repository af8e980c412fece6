/*
 * Builds MPMApiWrapper objects, fetching the MPMApi from its provider on each get, so every
 * wrapper gets whatever client that provider yields at that moment.
 */
package com.galvadex.net.mpm;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MPMApiWrapper_Factory implements Factory<MPMApiWrapper> {
    private final Provider<MPMApi> mpmApiProvider;

    private MPMApiWrapper_Factory(Provider<MPMApi> mpmApiProvider) {
        this.mpmApiProvider = mpmApiProvider;
    }

    @Override
    public MPMApiWrapper get() {
        return newInstance(mpmApiProvider.get());
    }

    public static MPMApiWrapper_Factory create(Provider<MPMApi> mpmApiProvider) {
        return new MPMApiWrapper_Factory(mpmApiProvider);
    }

    /**
     * Builds a wrapper directly from a client, without a provider.
     */
    public static MPMApiWrapper newInstance(MPMApi mpmApi) {
        return new MPMApiWrapper(mpmApi);
    }
}
