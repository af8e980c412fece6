/*
 * Builds the app-level component for an Application by passing that same Application to both a
 * ContextModule and an AppModule.
 */
package app.wiring;

import android.app.Application;

import core.AppComponent;
import core.AppModule;

import storage.ContextModule;

public class ComponentProvider {
    public AppComponent createAppComponent(Application application) {
        return DaggerAppComponent.builder()
                .setContextModule(new ContextModule(application))
                .setAppModule(new AppModule(application))
                .build();
    }
}
