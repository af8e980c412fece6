/*
 * Adapts a callback-style CompletableOnSubscribe into a Completable. Each subscription makes a
 * CreateEmitter, gives it to the observer as its Disposable, then runs the callback with it. The
 * emitter's AtomicReference holds either a resource the callback registered or the DISPOSED
 * marker. The first of onComplete, onError or dispose swaps in DISPOSED, so at most one terminal
 * event reaches downstream, and the resource is released after delivery.
 */
package app.rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Cancellable;
import io.reactivex.rxjava3.internal.disposables.CancellableDisposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class CompletableCreate extends Completable {

    final CompletableOnSubscribe source;

    public CompletableCreate(CompletableOnSubscribe source)
    {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer)
    {

        CreateEmitter parent = new CreateEmitter(observer);
        // The observer gets its handle before the callback runs, so it can dispose while the
        // callback is still working.
        observer.onSubscribe(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            // A throwing source is reported as an error. If a terminal event already went out,
            // onError passes it to RxJavaPlugins.onError instead.
            Exceptions.throwIfFatal(ex);
            parent.onError(ex);
        }

    }

    static final class CreateEmitter extends AtomicReference implements CompletableEmitter, Disposable
    {

        final CompletableObserver downstream;

        CreateEmitter(CompletableObserver downstream)
        {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            // The plain get check skips the atomic swap once terminated. getAndSet then decides
            // any race: of two concurrent terminal calls, only the one that read a non-DISPOSED
            // value delivers.
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = (Disposable) getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onComplete();
                    } finally {
                        // d is null when the callback never set a resource. Otherwise it is
                        // disposed even if downstream.onComplete threw.
                        if (d != null) {
                            d.dispose();
                        }
                    }
                }
            }
        }

        public void onError(Throwable e) {
            // A false result means the emitter was already terminated or disposed, so the error
            // goes to the global handler instead of being lost.
            if (!tryOnError(e)) {
                RxJavaPlugins.onError(e);
            }
        }

        public boolean tryOnError(Throwable e) {
            // A null throwable is replaced by a NullPointerException, so downstream always
            // receives a non-null error.
            if (e == null) {
                e = ExceptionHelper.createNullPointerException("onError called with a null Throwable.");
            }
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = (Disposable) getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onError(e);
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    // Returning true tells onError that downstream received the error.
                    return true;
                }
            }
            return false;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((Disposable) get());
        }

        @Override
        public void setDisposable(Disposable d) {
            // DisposableHelper.set disposes any resource set earlier. If the emitter is already
            // disposed, the new resource is disposed at once.
            DisposableHelper.set(this, d);
        }

        @Override
        public void setCancellable(Cancellable c) {
            setDisposable(new CancellableDisposable(c));
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }

    }
}
