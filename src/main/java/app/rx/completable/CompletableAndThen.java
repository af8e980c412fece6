/*
 * Runs one Completable after another. Downstream subscribes through a single AndThenObserver,
 * which receives the first source's events and, on completion, subscribes the second source with a
 * NextObserver. Both observers share the AndThenObserver's AtomicReference as the disposable slot,
 * so downstream's one handle refers to whichever source is currently running. An error from the
 * first source goes straight downstream, and the second source is never subscribed.
 */
package app.rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableAndThen extends Completable {

    final CompletableSource source;

    final CompletableSource next;

    public CompletableAndThen(CompletableSource source, CompletableSource next)
    {
        this.source = source;
        this.next = next;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer)
    {
        source.subscribe(new AndThenObserver(observer, next));
    }

    /**
     * The AtomicReference it extends holds the current upstream Disposable; dispose and isDisposed
     * act on that slot for both stages.
     */
    static final class AndThenObserver extends AtomicReference implements CompletableObserver,
        Disposable
    {

        final CompletableObserver downstream;

        final CompletableSource next;

        AndThenObserver(CompletableObserver downstream, CompletableSource next)
        {
            this.downstream = downstream;
            this.next = next;
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            // setOnce stores the first source's disposable. If the slot is already taken, d is
            // disposed and downstream gets no second onSubscribe.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e)
        {
            // next is skipped here, so a failure of the first source ends the whole chain.
            downstream.onError(e);
        }

        // The first source is done: continue with the next one.
        @Override
        public void onComplete()
        {
            next.subscribe(new NextObserver(this, downstream));
        }

        @Override
        public void dispose()
        {
            // Disposes whichever disposable is currently in the slot, from the first or the second
            // source.
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed()
        {
            return DisposableHelper.isDisposed((Disposable) get());
        }

    }

    /**
     * Observes next and keeps no state of its own. It never calls downstream.onSubscribe, because downstream
     * already has the parent as its handle.
     */
    static final class NextObserver implements CompletableObserver {

        /**
         * Typed as the bare AtomicReference so NextObserver can swap the shared slot without
         * depending on AndThenObserver.
         */
        final AtomicReference parent;

        final CompletableObserver downstream;

        NextObserver(AtomicReference parent, CompletableObserver downstream)
        {
            this.parent = parent;
            this.downstream = downstream;
        }

        // Swaps the parent's disposable for the one of the next source.
        @Override
        public void onSubscribe(Disposable d)
        {
            DisposableHelper.replace(parent, d);
        }

        @Override
        public void onError(Throwable e)
        {
            downstream.onError(e);
        }

        @Override
        public void onComplete()
        {
            downstream.onComplete();
        }

    }
}
