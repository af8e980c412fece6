package app.rx.completable;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableObserveOn extends w3.b_2 {

    final w3.f_2 source;

    final w3.r_2 scheduler;

    public CompletableObserveOn(w3.f_2 source, w3.r_2 scheduler)
    {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void i(w3.d_2 observer)
    {
        source.a(new ObserveOnObserver(observer, scheduler));
    }

    /**
     * Both terminal events schedule this same Runnable, and run picks the event by whether error
     * is set.
     */
    static final class ObserveOnObserver extends AtomicReference implements w3.d_2,
        x3.c_2, Runnable
    {

        final w3.d_2 downstream;

        final w3.r_2 scheduler;

        Throwable error;

        ObserveOnObserver(w3.d_2 downstream, w3.r_2 scheduler)
        {
            this.downstream = downstream;
            this.scheduler = scheduler;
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
            // Must be written before scheduling, because run reads it on the scheduler's thread.
            error = e;
            A3.b_2.g(this, scheduler.d(this));
        }

        @Override
        public void a()
        {
            A3.b_2.g(this, scheduler.d(this));
        }

        @Override
        public void dispose()
        {
            A3.b_2.d(this);
        }

        // Runs on the scheduler and delivers the stored terminal event.
        @Override
        public void run()
        {
            Throwable ex = error;

            if (ex != null) {
                // Cleared so the Throwable is not kept after delivery.
                error = null;
                downstream.onError(ex);
            } else {
                downstream.a();
            }
        }

    }
}
