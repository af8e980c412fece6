/*
 * Subscribes to a Completable on a Scheduler's thread instead of the caller's. subscribeActual
 * hands downstream a SubscribeOnObserver, then schedules it. Its run subscribes the source with
 * itself as the observer, and events pass straight through to downstream. Two disposables are
 * tracked: the AtomicReference holds the source's upstream, and task holds the scheduled work.
 * dispose releases both.
 */
package app.rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableSubscribeOn extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableSubscribeOn(CompletableSource source, Scheduler scheduler)
    {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer)
    {

        SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);

        // Downstream gets its handle before scheduling, so disposing at once can still cancel the
        // scheduled subscription through task.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // replace stores the task's handle without disposing an earlier one. If dispose already
        // ran, SequentialDisposable disposes f instead.
        parent.task.replace(f);
    }

    static final class SubscribeOnObserver extends AtomicReference implements CompletableObserver,
        Disposable, Runnable
    {

        final CompletableObserver downstream;

        final CompletableSource source;

        final SequentialDisposable task;

        SubscribeOnObserver(CompletableObserver downstream, CompletableSource source)
        {
            this.downstream = downstream;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Disposable d)
        {
            // The source's disposable is kept only so dispose can reach it; downstream already
            // holds this observer as its handle.
            DisposableHelper.setOnce(this, d);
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

        @Override
        public void dispose()
        {
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed()
        {
            return DisposableHelper.isDisposed((Disposable) get());
        }

        // Subscribes to the source on the scheduler's thread.
        @Override
        public void run()
        {
            source.subscribe(this);
        }

    }
}
