package com.galvadex.mpmdagger.ui;

/**
 * Click action of a drawer menu row; rows without one get the list's default handling.
 */
public abstract class MenuCallback {

    public abstract void action();
}
