package app.rx.completable;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableSubscribeOn extends w3.b_2 {

    final w3.f_2 source;

    final w3.r_2 scheduler;

    public CompletableSubscribeOn(w3.f_2 source, w3.r_2 scheduler)
    {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void i(w3.d_2 observer)
    {

        SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);

        // The handle goes downstream before scheduling, so it exists before the scheduled work is
        // stored in task.
        observer.c(parent);

        x3.c_2 f = scheduler.d(parent);

        parent.task.b(f);
    }

    static final class SubscribeOnObserver extends AtomicReference implements w3.d_2,
        x3.c_2, Runnable
    {

        final w3.d_2 downstream;

        final w3.f_2 source;

        final A3.e_2 task;

        SubscribeOnObserver(w3.d_2 downstream, w3.f_2 source)
        {
            this.downstream = downstream;
            this.source = source;
            this.task = new A3.e_2();
        }

        @Override
        public void c(x3.c_2 d)
        {
            // Not forwarded, because downstream already got this object as its handle.
            A3.b_2.j(this, d);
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

        @Override
        public void dispose()
        {
            A3.b_2.d(this);
            // Disposes both this reference and the task that holds the scheduled subscription.
            task.dispose();
        }

        // Subscribes to the source on the scheduler's thread.
        @Override
        public void run()
        {
            source.a(this);
        }

    }
}
