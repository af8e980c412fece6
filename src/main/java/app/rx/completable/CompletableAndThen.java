package app.rx.completable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs source to completion, then subscribes next. Downstream sees one terminal event: from next
 * on success, or from source on error.
 */
public final class CompletableAndThen extends w3.b_2 {

    final w3.f_2 source;

    final w3.f_2 next;

    public CompletableAndThen(w3.f_2 source, w3.f_2 next)
    {
        this.source = source;
        this.next = next;
    }

    @Override
    protected void i(w3.d_2 observer)
    {
        source.a(new AndThenObserver(observer, next));
    }

    /**
     * Extends AtomicReference so that one object is both the observer of source and the handle
     * given to downstream. It holds whichever upstream disposable is current.
     */
    static final class AndThenObserver extends AtomicReference implements w3.d_2,
        x3.c_2
    {

        final w3.d_2 downstream;

        final w3.f_2 next;

        AndThenObserver(w3.d_2 downstream, w3.f_2 next)
        {
            this.downstream = downstream;
            this.next = next;
        }

        @Override
        public void c(x3.c_2 d)
        {
            if (A3.b_2.j(this, d)) {
                downstream.c(this);
            }
        }

        @Override
        public void onError(Throwable e)
        {
            // An error from source ends the chain here, and next is never subscribed.
            downstream.onError(e);
        }

        // The first source is done: continue with the next one.
        @Override
        public void a()
        {
            // NextObserver gets this as its parent, so its disposable goes into the same reference
            // behind the handle downstream already holds.
            next.a(new NextObserver(this, downstream));
        }

        @Override
        public void dispose()
        {
            A3.b_2.d(this);
        }

    }

    /**
     * Observes next and keeps no state of its own. It never calls downstream.c, because downstream
     * already has the parent as its handle.
     */
    static final class NextObserver implements w3.d_2 {

        final AtomicReference parent;

        final w3.d_2 downstream;

        NextObserver(AtomicReference parent, w3.d_2 downstream)
        {
            this.parent = parent;
            this.downstream = downstream;
        }

        // Swaps the parent's disposable for the one of the next source.
        @Override
        public void c(x3.c_2 d)
        {
            A3.b_2.g(parent, d);
        }

        @Override
        public void onError(Throwable e)
        {
            downstream.onError(e);
        }

        @Override
        public void a()
        {
            downstream.a();
        }

    }
}
