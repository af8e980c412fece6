package com.galvadex.mpmdagger.ui;

/**
 * A view that takes its presenter on the first resume after creation and gives it back when
 * destroyed.
 */
public interface PresentedView {

    void onAquirePresenter();

    void onReleasePresenter();
}
