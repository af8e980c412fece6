/*
 * Module that builds a new ObservableProvider over the stored Application on each call, so the
 * provider is given the application rather than an activity.
 */
package storage;

import android.app.Application;

import app.store.ObservableProvider;

/**
 * Provides the connectivity ObservableProvider over the application context.
 */
public class ContextModule {

    private final Application application;

    public ContextModule(Application application) {
        this.application = application;
    }

    public ObservableProvider provideObservableProvider() {
        return new ObservableProvider(application);
    }
}
