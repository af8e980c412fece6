/*
 * Injects MonthlyStatsFragment: the presenter loader goes through the base fragment's injector as
 * a Lazy built by DoubleCheck.lazy, and utils is taken from its provider right away. create builds
 * the injector, and injectUtils sets utils directly from a value the caller passes in.
 */
package com.galvadex.mpmpanel.ui;

import dagger.internal.DoubleCheck;

import com.galvadex.misc.Utils;
import com.galvadex.mpmdagger.ui.ViewFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MonthlyStatsFragment_MembersInjector implements MembersInjector<MonthlyStatsFragment> {
  /**
   * Untyped provider whose value only the base ViewFragment injector uses.
   */
  private final Provider presenterLoaderLazyProvider;

  private final Provider<Utils> utilsProvider;

  private MonthlyStatsFragment_MembersInjector(
      Provider presenterLoaderLazyProvider,
      Provider<Utils> utilsProvider) {
    this.presenterLoaderLazyProvider = presenterLoaderLazyProvider;
    this.utilsProvider = utilsProvider;
  }

  public static MembersInjector<MonthlyStatsFragment> create(
      Provider presenterLoaderLazyProvider,
      Provider<Utils> utilsProvider) {
    return new MonthlyStatsFragment_MembersInjector(presenterLoaderLazyProvider, utilsProvider);
  }

  @Override
  public void injectMembers(MonthlyStatsFragment instance) {
    ViewFragment_MembersInjector.injectPresenterLoaderLazy(instance, DoubleCheck.lazy(presenterLoaderLazyProvider));
    // Resolved eagerly, so utils is ready as soon as the constructor's injection has run.
    instance.utils = utilsProvider.get();
  }

  public static void injectUtils(MonthlyStatsFragment instance, Utils utils) {
    instance.utils = utils;
  }
}
