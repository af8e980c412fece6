/*
 * Base activity that keeps its presenter in a Loader so it outlives configuration changes.
 * onPostCreate starts the loader, which is first created from the injected lazy; onLoadFinished
 * stores the presenter, the next onResume attaches this view once, and onDestroy detaches it. The
 * presenterLoaderLazy field must be injected before onPostCreate.
 */
package com.galvadex.mpmdagger.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.galvadex.mpmdagger.presenters.Presenter;

import dagger.Lazy;

public abstract class ViewActivity<T extends Presenter> 
        extends BaseAppActivity 
        implements LoaderManager.LoaderCallbacks<T>, PresentedView {
    

    Lazy<Loader<T>> presenterLoaderLazy;
    public T presenter = null;
    private static String TAG = ViewActivity.class.getSimpleName();


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onAquirePresenter() {

        presenter.attachView(this);
    }

    @Override
    public void onReleasePresenter() {

        if(presenter != null) {
            presenter.detachView();
        }
    }

    private boolean viewRecreated = false;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        viewRecreated = true;
        // The subclass's class hash serves as the loader id, so each activity type gets its own
        // loader; an existing loader with that id is reused and onCreateLoader is not called.
        getSupportLoaderManager().initLoader(
                this.getClass().hashCode(), null, this);
        super.onPostCreate(savedInstanceState);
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
        this.presenter = null;
    }

    @Override
    public void onDestroy() {
        onReleasePresenter();
        super.onDestroy();
    }
}
