/*
 * Builds ServiceClient instances from the Android Context given to the constructor and the
 * ServiceSettings passed to each method. All eight provide methods create a new client in the same
 * way, so they differ only in name and in the settings their callers pass.
 */
package app.login;

import android.content.Context;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

public class ServicesModule {

    // data context
    private final Context context;

    /**
     * The context is held for the module's lifetime and shared by every client it creates.
     */
    public ServicesModule(Context context) {
        // set corresponding fields
        this.context = context;
    }

    public ServiceClient provideAuthService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideSyncService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideUploadService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideNotifyService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideCacheService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideLogService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideStatusService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }

    public ServiceClient provideConfigService(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }
}
