/*
 * Keeps a list of Disposables for one View and releases them in reverse order on request.
 * ViewDisposables stores one holder per View as a tag.
 */
package app.view.tags;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class DisposableHolder {

    private final ArrayList disposables;

    public DisposableHolder()
    {
        super();
        this.disposables = new ArrayList();
    }

    public final void disposeAll()
    {
        // Disposes every entry, from the last to the first.
        int lastIndex = CollectionsKt.getLastIndex(this.disposables);
        // For an empty list getLastIndex is -1, so the loop does not run.
        for (int i = lastIndex; -1 < i; i--) {
            ((Disposable) this.disposables.get(i)).dispose();
        }
    }
}
