package app.wiring;

import android.content.Context;

import dagger.internal.Provider;

import dagger.internal.Factory;

/**
 * Each get builds a new PreferencesStore from the context resolved at that moment. Sharing one
 * instance is left to the DoubleCheck.provider wrapper in DaggerAppComponent.
 */
public final class PreferencesStoreFactory implements Factory<PreferencesStore> {
  private final Provider<Context> prefsContextProvider;

  private PreferencesStoreFactory(Provider<Context> prefsContextProvider) {
    this.prefsContextProvider = prefsContextProvider;
  }

  @Override
  public PreferencesStore get() {
    return newInstance(prefsContextProvider.get());
  }

  public static PreferencesStoreFactory create(Provider<Context> prefsContextProvider) {
    return new PreferencesStoreFactory(prefsContextProvider);
  }

  public static PreferencesStore newInstance(Context prefsContext) {
    return new PreferencesStore(prefsContext);
  }
}
