package app.login;

import android.content.Context;

import app.service.ServiceClient;
import app.settings.ServiceSettings;

/**
 * Builds the ServiceClient of the statistics screen from the app context and the given settings.
 */
public class ServiceHelperFactory {

    private final Context context;

    public ServiceHelperFactory(Context context) {
        this.context = context;
    }

    public ServiceClient createHelper(ServiceSettings settings) {
        return new ServiceClient(context, settings);
    }
}
