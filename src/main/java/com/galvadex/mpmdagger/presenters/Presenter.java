/*
 * Declares presenter calls: start, plus attaching and detaching a view.
 */
package com.galvadex.mpmdagger.presenters;

public interface Presenter {

    public void start();
    
    void attachView(Object view);
    void detachView();

}
