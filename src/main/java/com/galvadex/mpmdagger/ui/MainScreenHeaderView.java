package com.galvadex.mpmdagger.ui;

/**
 * Implemented by a host activity whose header follows the shown screen.
 */
public interface MainScreenHeaderView {
    void onMainScreenHeaderView(int index, int titleResId);
}
