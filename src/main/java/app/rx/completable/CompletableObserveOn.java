/*
 * Moves delivery of a Completable's terminal event onto a Scheduler. The ObserveOnObserver
 * receives the source's event on whatever thread it arrives, records an error in its error field,
 * and schedules itself. run then emits onError or onComplete downstream on the scheduler's thread.
 * Its AtomicReference first holds the upstream disposable and later the scheduled task, so
 * downstream's dispose cancels whichever is current.
 */
package app.rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableObserveOn extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableObserveOn(CompletableSource source, Scheduler scheduler)
    {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer)
    {
        source.subscribe(new ObserveOnObserver(observer, scheduler));
    }

    static final class ObserveOnObserver extends AtomicReference implements CompletableObserver,
        Disposable, Runnable
    {

        final CompletableObserver downstream;

        final Scheduler scheduler;

        /**
         * Non-null only between onError and run; a null value in run means completion.
         */
        Throwable error;

        ObserveOnObserver(CompletableObserver downstream, Scheduler scheduler)
        {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e)
        {
            error = e;
            // The scheduled task replaces the upstream disposable in the slot without disposing
            // it, so a later dispose cancels the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete()
        {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void dispose()
        {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed()
        {
            return DisposableHelper.isDisposed((Disposable) get());
        }

        // Runs on the scheduler and delivers the stored terminal event.
        @Override
        public void run()
        {
            Throwable ex = error;

            if (ex != null) {
                // Cleared before delivery, so the field no longer holds the throwable once
                // downstream has it.
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }

    }
}
