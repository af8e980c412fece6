package cache;

import android.content.Context;

import com.galvadex.mpmdagger.app.config.AppConfig;

/**
 * Provides the AppConfig over the application context.
 */
public class CacheModule {

    public AppConfig provideAppConfig(Context context) {
        return new AppConfig(context);
    }
}
