/*
 * Holds the Application given at construction and returns it as the context, the same object on
 * every call.
 */
package core;

import android.app.Application;
import android.content.Context;

/**
 * Provides the application context.
 */
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Context provideContext() {
        return application;
    }
}
