/*
 * Dagger members injector that sets a ViewActivity's presenterLoaderLazy field from a provider of
 * presenter loaders.
 */
package com.galvadex.mpmdagger.ui;

import dagger.internal.DoubleCheck;

import androidx.loader.content.Loader;

import com.galvadex.mpmdagger.presenters.Presenter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ViewActivity_MembersInjector<T extends Presenter> implements MembersInjector<ViewActivity<T>> {
  private final Provider<Loader<T>> presenterLoaderLazyProvider;

  private ViewActivity_MembersInjector(Provider<Loader<T>> presenterLoaderLazyProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
  }

  public static <T extends Presenter> MembersInjector<ViewActivity<T>> create(
      Provider<Loader<T>> presenterLoaderLazyProvider) {
    return new ViewActivity_MembersInjector<T>(presenterLoaderLazyProvider);
  }

  @Override
  public void injectMembers(ViewActivity<T> instance) {
    // DoubleCheck.lazy wraps the provider so the loader is created on the first get and the same
    // one is returned afterwards.
    injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
  }

  public static <T extends Presenter> void injectPresenterLoaderLazy(
      ViewActivity<T> instance, Lazy<Loader<T>> presenterLoaderLazy) {
    // Writes the package-private field directly, which is why this class sits in the same package.
    instance.presenterLoaderLazy = presenterLoaderLazy;
  }
}
