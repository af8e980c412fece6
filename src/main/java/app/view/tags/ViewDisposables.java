/*
 * Disposes the Disposables attached to Views, using tag ids from ViewTagIds as keys. disposeTree
 * covers a View and all its descendants, while disposeChildren covers only a group's direct
 * children. Both fetch each View's DisposableHolder through getOrCreateHolder and call disposeAll.
 * setFlag writes a boolean under a second tag key.
 */
package app.view.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

public abstract class ViewDisposables {

    private static final int holderKey = ViewTagIds.holderKeyId;
    private static final int flagKey = ViewTagIds.flagKeyId;

    public static final void disposeTree(View view)
    {
        Iterator iterator = ViewKt.getAllViews(view).iterator();
        while (iterator.hasNext()) {
            ViewDisposables.getOrCreateHolder(((View) iterator.next())).disposeAll();
        }
    }

    public static final void disposeChildren(ViewGroup group)
    {
        Iterator iterator = ViewGroupKt.getChildren(group).iterator();
        while (iterator.hasNext()) {
            ViewDisposables.getOrCreateHolder(((View) iterator.next())).disposeAll();
        }
    }

    private static final DisposableHolder getOrCreateHolder(View view)
    {
        // A View without a holder gets an empty one attached, so a dispose pass leaves a holder on
        // every View it visits.
        DisposableHolder holder = (DisposableHolder) view.getTag(ViewDisposables.holderKey);
        if (holder == null) {
            holder = new DisposableHolder();
            view.setTag(ViewDisposables.holderKey, holder);
        }
        return holder;
    }

    public static final void setFlag(View view, boolean value)
    {
        // The boolean is stored boxed under flagKey, separate from the holder's tag.
        view.setTag(flagKey, value);
    }
}
