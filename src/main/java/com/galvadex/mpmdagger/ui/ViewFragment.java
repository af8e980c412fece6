/*
 * Fragment counterpart of the loader-held presenter base. onCreate marks the fragment for
 * attaching, onViewCreated starts the loader, onLoadFinished stores the presenter, the following
 * onResume attaches this view if a presenter has arrived, and onDestroy detaches it.
 * presenterLoaderLazy must be injected before onViewCreated.
 */
package com.galvadex.mpmdagger.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.galvadex.mpmdagger.presenters.Presenter;

import dagger.Lazy;

public abstract class ViewFragment 
    <T extends com.galvadex.mpmdagger.presenters.Presenter> 
        extends BaseAppFragment 
        implements LoaderManager.LoaderCallbacks<T>, PresentedView {

    private static String TAG = ViewFragment.class.getSimpleName();

    Lazy<Loader<T>> presenterLoaderLazy;

    protected T presenter = null;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass whose onCreateView returns null gets an IllegalStateException here.
        if(view != null) {
            // The class hash gives each fragment type its own loader id in this fragment's
            // LoaderManager.
            LoaderManager.getInstance(this).initLoader(
                    this.getClass().hashCode(), null, this);
        } else {
          throw new IllegalStateException("Fragment has no layout!");
        }
    }
    
    @Override
    public void onAquirePresenter() {
        // Does nothing while no presenter has been delivered.
        if(presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onReleasePresenter() {

        if(presenter != null) {
            presenter.detachView();
        }
    }

    private boolean viewRecreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewRecreated = true;
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return presenterLoaderLazy.get();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<T> loader, T data) {
        this.presenter = data;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(viewRecreated) {
            viewRecreated = false;
            onAquirePresenter();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<T> loader) {
        // Cleared when the loader is reset, so release calls after that skip detachView.
        this.presenter = null;
    }

    @Override
    public void onDestroy() {
        onReleasePresenter();
        super.onDestroy();
    }
}
