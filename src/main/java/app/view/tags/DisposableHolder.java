package app.view.tags;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * One per view, kept as a tag by ViewDisposables and created empty.
 */
final class DisposableHolder {

    private final ArrayList disposables;

    public DisposableHolder()
    {
        super();
        this.disposables = new ArrayList();
    }

    public final void disposeAll()
    {
        // A non-empty list ends in a NullPointerException after the last entry is handed over.
        int lastIndex = CollectionsKt.getLastIndex(this.disposables);
        // An empty list gives -1, so disposeAll returns without doing anything.
        if (-1 < lastIndex) {
            android.support.v4.media.session.b_2.a(this.disposables.get(lastIndex));
            throw null;
        }
    }
}
