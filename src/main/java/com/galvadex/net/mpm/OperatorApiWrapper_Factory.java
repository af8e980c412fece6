/*
 * Builds OperatorApiWrapper objects for the dependency graph; get asks the stored provider for an
 * OperatorApi each time, so whether wrappers share a client depends on that provider.
 */
package com.galvadex.net.mpm;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OperatorApiWrapper_Factory implements Factory<OperatorApiWrapper> {
    private final Provider<OperatorApi> operatorApiProvider;

    private OperatorApiWrapper_Factory(Provider<OperatorApi> operatorApiProvider) {
        this.operatorApiProvider = operatorApiProvider;
    }

    @Override
    public OperatorApiWrapper get() {
        return newInstance(operatorApiProvider.get());
    }

    public static OperatorApiWrapper_Factory create(Provider<OperatorApi> operatorApiProvider) {
        return new OperatorApiWrapper_Factory(operatorApiProvider);
    }

    /**
     * Builds a wrapper directly from a client, skipping the provider.
     */
    public static OperatorApiWrapper newInstance(OperatorApi operatorApi) {
        return new OperatorApiWrapper(operatorApi);
    }
}
