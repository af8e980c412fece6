/*
 * Dagger factory for NotificationManagerCompat: each get call reads the context provider and wraps
 * that context anew.
 */
package core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotifierFactory implements Factory<NotificationManagerCompat> {
    private final Provider<Context> contextProvider;

    private NotifierFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public NotificationManagerCompat get() {
        // The context is fetched here rather than in create, so the provider is asked only when a
        // manager is actually needed.
        return NotificationManagerCompat.from(contextProvider.get());
    }

    public static NotifierFactory create(Provider<Context> contextProvider) {
        return new NotifierFactory(contextProvider);
    }
}
