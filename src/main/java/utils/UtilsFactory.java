/*
 * Builds a new Utils around the current context on every get call, with no caching.
 */
package utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.app.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Utils needs only the context; the notifier and config providers are not asked.
 */
public final class UtilsFactory implements Factory<Utils> {
    /**
     * Read only inside get, so the context is resolved when a Utils is built, not when the factory
     * is created.
     */
    private final Provider<Context> contextProvider;

    private UtilsFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Utils get() {
        // Two get calls give two distinct Utils objects.
        return new Utils(contextProvider.get());
    }

    public static UtilsFactory create(Provider<Context> contextProvider,
            Provider<NotificationManagerCompat> notifierProvider, Provider<AppConfig> configProvider) {
        return new UtilsFactory(contextProvider);
    }
}
